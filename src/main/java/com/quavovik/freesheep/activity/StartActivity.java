/*
 * Runs the launch screen: it checks whether the server offers a newer app version, then moves
 * either to the download screen or, after a one-second pause, to login. With no network it goes
 * straight to the delayed login jump; otherwise it posts a version request, and an error or a
 * non-200 result code also falls back to login. On a 200 reply parseJson compares the server
 * version with the installed versionName. A newer server version leads to DownloadActivity
 * directly on Wi-Fi, or through UpdateDialog otherwise, whose setUpdate and setFinish callbacks
 * choose between update and login. cancel stops the pending timer and the tagged request when the
 * screen goes away.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.dialog.UpdateDialog;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements UpdateDialog.UpdateInter {
    private UpdateDialog mDialog;
    private Timer mTimer;
    private String mUrl, mVersion;
    /**
     * Tag attached to the version request so that cancel can remove it from the shared Volley
     * queue.
     */
    private static final String GET_VERSION_TAG = "getVersionTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getData();

        mDialog = new UpdateDialog(this);
    }

    private void getData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            jumpLogin();
        } else {
            getUpdateInfo();
        }
    }

    private void getUpdateInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("system", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.GetVersion", GET_VERSION_TAG, json,
                new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                if (response != null) {
                    Logger.i(response.getResponseStr());
                    Logger.i(response.getResponseMsg());
                    if (response.getJsonData() != null) {
                        Logger.json(response.getJsonData().toString());
                    }
                    String code = response.getResultCode();
                    // The result code is compared as a string, and only "200" leads to parsing.
                    if ("200".equals(code)) {
                        JSONObject json = response.getJsonData();
                        if (json != null) {
                            parseJson(json);
                        }
                    } else {
                        jumpLogin();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                jumpLogin();
            }
        });
    }

    private void parseJson(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("version");
        if (jsonObject != null) {
            mUrl = jsonObject.optString("url");
            String version = jsonObject.optString("version");
            // Versions are compared only in three-part dotted form; "1.2", or a local versionName
            // left as "", splits into fewer parts and falls through to login.
            String[] serverVersion = version.split("\\.");
            PackageManager pm = getPackageManager();
            String versionName = "";
            try {
                versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mVersion = version;
            String[] localVersion = versionName.split("\\.");
            if (serverVersion.length == 3 && localVersion.length == 3) {
                if (isUpdate(serverVersion, localVersion)) {
                    // Off Wi-Fi the user is asked first through the dialog; on Wi-Fi the download
                    // starts without asking.
                    if (!NetworkUtils.isWifiConnect()) {
                        mDialog.show(this);
                    } else {
                        update(mUrl, mVersion);
                    }
                    // Returning skips the jumpLogin below, so only one of update or login is
                    // started.
                    return;
                }
            }
        }
        jumpLogin();
    }

    /**
     * Compares the parts in turn and stops at the first difference. Example: server 1.2.0 against
     * local 1.1.9 ties at index 0, then 2 > 1 at index 1 gives true; server 1.2.5 against local
     * 1.3.0 breaks at index 1 with false; equal versions pass all three parts and return false.
     */
    private boolean isUpdate(String[] serverVersion, String[] localVersion) {
        boolean updated = false;
        for (int i=0; i<serverVersion.length; i++) {
            int server = Utils.parseInt(serverVersion[i]);
            int local = Utils.parseInt(localVersion[i]);
            if (local > server) {
                break;
            } else if (server > local) {
                updated = true;
                break;
            }
        }
        return updated;
    }

    private void update(String url, String version) {
        Bundle bundle = new Bundle();
        // Extras carry the download url and the server version string stored in mVersion.
        bundle.putString("bundle_update_url", url);
        bundle.putString("bundle_update_version_name", mVersion);
        StartActivityUtils.startActivity(this, DownloadActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        finish();
    }

    private void jumpLogin() {
        // A new Timer is made on each call and stored in mTimer, so cancel stops only the latest
        // one.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so starting the activity is posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        StartActivityUtils.startActivity(StartActivity.this,
                                LoginActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        finish();
                    }
                });
            }
        }, 1000L);
    }

    private void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Removes the version request from the app-wide queue so its callbacks do not fire after
        // this screen is gone.
        FreeSheep.getHttpQueue().cancelAll(GET_VERSION_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back consumes the event after stopping the timer and the request, so leaving here starts
        // neither login nor download.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void setUpdate() {
        update(mUrl, mVersion);
    }

    @Override
    public void setFinish() {
        jumpLogin();
    }
}
