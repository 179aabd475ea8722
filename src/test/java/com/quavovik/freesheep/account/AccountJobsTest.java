/*
 * Drives the account screens end to end under Robolectric against the server in sServer from
 * JobTestBase: the start screen's version check and update dialog, the download screen, login,
 * registration through both the screens and AppAction, password recovery, logout and password
 * change. Each test builds an activity, fills its fields through type, clicks, and takes the
 * intent that screen starts as the input of the next activity, so one step's output feeds the
 * next. loginScreen forces auto-login off before any login screen is built, logIn and typeCode
 * return the next started intent, and Result turns AppAction's callbacks into a value the test
 * waits for.
 */
package com.quavovik.freesheep.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.DownloadActivity;
import com.quavovik.freesheep.activity.SettingActivity;
import com.quavovik.freesheep.activity.StartActivity;
import com.quavovik.freesheep.activity.forgetpwd.ForgetPwdSecondActivity;
import com.quavovik.freesheep.activity.forgetpwd.PasswordActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.modifyPwd.ModifyPwdActivity;
import com.quavovik.freesheep.activity.register.RegiestActivity;
import com.quavovik.freesheep.activity.register.RegisterSecondActivity;
import com.quavovik.freesheep.core.ActionCallbackListener;
import com.quavovik.freesheep.model.utils.SharePreferenceUtils;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号相关的用户任务：版本检查、下载更新、登录、注册、找回密码、修改密码、退出登录
 */
public class AccountJobsTest extends JobTestBase {

    /**
     * Some tests raise the server version, so each test starts from 1.0.0 whatever version the
     * previous one set.
     */
    @After
    public void resetVersion() {
        sServer.setVersion("1.0.0");
    }

    /**
     * A server version of 1.0.1 makes the start screen show its update dialog. The confirm button
     * must start DownloadActivity with the version name and a URL under the server's /update/
     * path, and must finish the start screen. The dialog comes only after the check's reply, so
     * the test waits for a showing dialog before it clicks.
     */
    @Test
    public void newerVersionOnMobile_showsUpdateDialog_okOpensDownload() throws Exception {
        sServer.setVersion("1.0.1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_dialog_make_sure).performClick();
        Intent download = shadowOf(start).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("1.0.1", download.getStringExtra("bundle_update_version_name"));
        assertTrue(download.getStringExtra("bundle_update_url").startsWith(sServer.getBaseUrl() + "/update/"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void downloadShowsProgressAndSavesTheFile() throws Exception {
        // With a connected Wi-Fi network the start screen starts DownloadActivity at once, as the
        // next assertion checks, with no dialog to confirm.
        sServer.setVersion("1.0.2");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent download = nextStarted(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        // Only create(): setup() would idle the looper and reach downloadOver, which exits the process.
        // Tasks then run one by one, up to the one that shows 100 %; downloadOver comes after it.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, download).create().get();
        TextView text = (TextView) activity.findViewById(R.id.download_progress_tv);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.download_download_progressbar);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // This one five-second deadline covers both waits below.
        long end = System.currentTimeMillis() + 5000;
        // Progress reaches the label through main-looper tasks that the test runs itself. Each
        // pass runs one queued task, or sleeps briefly while none is queued yet, until the label
        // reads exactly "100%".
        while (!"100%".equals(text.getText().toString())) {
            assertTrue("download timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        // The bar is checked at the moment the label first shows 100%.
        assertEquals(100, bar.getProgress());
        // let the download thread post its last task before the test ends (the sandbox's reset drops it)
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The file name joins freesheep_ and the version, so 1.0.2 gives freesheep_1.0.2.apk. Its
        // first line must start with FreeSheep and the same version.
        File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "freesheep_1.0.2.apk");
        assertTrue(new Scanner(file, "UTF-8").nextLine().startsWith("FreeSheep 1.0.2"));
    }

    @Test
    public void logInWithPhoneAndPassword_savesSession() throws Exception {
        // loginNewUser returns the new account's phone number. Clearing the user bean afterwards
        // means the session checked below comes from this manual login.
        String mobile = loginNewUser("pass123");
        FreeSheep.getInstance().setUserBean(null);
        Intent main = logIn(new Intent(app(), LoginActivity.class), mobile, "pass123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The token must be non-empty, held by FreeSheep and stored under the auto-login token
        // key. The plain password goes under the auto-login password key. The auto-login flag,
        // kept through SharedPreferencesUtils rather than SharePreferenceUtils, must be on.
        String token = FreeSheep.getInstance().getToken();
        assertFalse(FreeSheep.getInstance().getCurrentUserId().isEmpty());
        assertFalse(token.isEmpty());
        assertEquals(token, SharePreferenceUtils.getStringValue(app(), SharePreferenceUtils.SP_AutoLogin_Token, ""));
        assertEquals("pass123", SharePreferenceUtils.getStringValue(app(),
                SharePreferenceUtils.SP_AutoLogin_Password, ""));
        assertTrue(SharedPreferencesUtils.getBooleanData(app(), "shared_is_auto_login_key", false));
    }

    @Test
    public void registerThroughAppAction_createsTheAccount() throws Exception {
        // Registration and login go through AppAction without any screen, with the code taken from
        // smsCode for the regis type. The uid in the register reply must equal the one in the
        // login reply.
        String mobile = newMobile();
        Result reg = new Result();
        FreeSheep.getInstance().getAppAction().register(mobile, "pass123", smsCode(mobile, "regis"), reg);
        JSONObject data = (JSONObject) reg.await();
        Result login = new Result();
        FreeSheep.getInstance().getAppAction().login(mobile, "pass123", login);
        assertEquals(data.getString("uid"), ((JSONObject) login.await()).getString("uid"));
    }

    @Test
    public void registerFromLoginScreen_thenLogIn() throws Exception {
        // The path is login screen, register link, phone and code, then two passwords. The second
        // screen must show the success toast and start the login screen, and that same intent then
        // logs in with the new account.
        LoginActivity login = loginScreen(new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.login_register_tv).performClick();
        RegiestActivity first = Robolectric.buildActivity(RegiestActivity.class, nextStarted(login)).setup().get();
        String mobile = newMobile();
        Intent second = typeCode(first, mobile);
        assertEquals(RegisterSecondActivity.class.getName(), second.getComponent().getClassName());
        RegisterSecondActivity pwd = Robolectric.buildActivity(RegisterSecondActivity.class, second).setup().get();
        Intent toLogin = confirmPasswords(pwd, "abc123");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), logIn(toLogin, mobile, "abc123").getComponent().getClassName());
    }

    @Test
    public void forgottenPassword_setsANewOne() throws Exception {
        // Recovery reuses the register screens' view ids, with PasswordActivity taking phone and
        // code and ForgetPwdSecondActivity taking the new password. It must end with the reset
        // toast on the login screen, where new456 must then log in.
        String mobile = loginNewUser("old123");
        LoginActivity login = loginScreen(new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.login_forget_pwd_tv).performClick();
        PasswordActivity first = Robolectric.buildActivity(PasswordActivity.class, nextStarted(login)).setup().get();
        Intent second = typeCode(first, mobile);
        assertEquals(ForgetPwdSecondActivity.class.getName(), second.getComponent().getClassName());
        ForgetPwdSecondActivity pwd = Robolectric.buildActivity(ForgetPwdSecondActivity.class, second).setup().get();
        Intent toLogin = confirmPasswords(pwd, "new456");
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), logIn(toLogin, mobile, "new456").getComponent().getClassName());
    }

    @Test
    public void logoutDialog_turnsAutoLoginOff_andOpensLogin() throws Exception {
        // Auto-login is switched on first so the later assertion proves the confirm button turned
        // it off. The flag is read back with a default of true, so a missing key would also fail.
        loginNewUser("pass123");
        SharedPreferencesUtils.saveBooleanData(app(), "shared_is_auto_login_key", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        settings.findViewById(R.id.setting_logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_make_sure).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK with no other bits set, so the login
        // screen starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(SharedPreferencesUtils.getBooleanData(app(), "shared_is_auto_login_key", true));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePasswordFromSettings_newOneLogsIn() throws Exception {
        // The modify screen takes the old password, the new one and the new one again. A save with
        // the correct old password must start a screen whose intent then logs in with new456.
        String mobile = loginNewUser("old123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        settings.findViewById(R.id.setting_modify_pwd_layout).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, nextStarted(settings)).setup().get();
        type(modify, R.id.modify_pwd_old_et, "old123");
        type(modify, R.id.modify_pwd_new_et, "new456");
        type(modify, R.id.modify_pwd_new_again_et, "new456");
        // the ripple layout hands its click listener to its child, the text
        modify.findViewById(R.id.title_right_text_tv).performClick();
        Intent toLogin = nextStarted(modify);
        assertEquals(MainActivity.class.getName(), logIn(toLogin, mobile, "new456").getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the text with setText, which EditText inherits from TextView. No key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next activity the screen starts, waiting for the stand-in's reply. */
    /** A login screen that does not log in by itself. */
    private static LoginActivity loginScreen(Intent intent) {
        // The flag is cleared before the screen is built because, with it on, LoginActivity starts
        // the main screen by itself, as autoLoginOnAndOff in AccountRulesTest shows.
        SharedPreferencesUtils.saveBooleanData(app(), "shared_is_auto_login_key", false);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types phone and password on the login screen and returns the screen it opens. */
    private static Intent logIn(Intent intent, String mobile, String password) throws Exception {
        // Every login here goes through loginScreen, so auto-login is off and only the typed phone
        // and password decide where the screen goes.
        LoginActivity login = loginScreen(intent);
        type(login, R.id.login_phone_et, mobile);
        type(login, R.id.login_password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return nextStarted(login);
    }

    /** Gets the SMS code on a register or forgot-password screen, types it and presses next. */
    private static Intent typeCode(Activity activity, String mobile) throws Exception {
        // The register and forgot-password screens both use the register_* ids for phone, code and
        // buttons, so one helper serves both.
        type(activity, R.id.register_phone_et, mobile);
        final TextView getCode = (TextView) activity.findViewById(R.id.register_get_code_tv);
        getCode.performClick();
        // Only a code request that went through starts the countdown, whose text ends in 秒后重新获取.
        // Invalid numbers leave the button's text unchanged, as phoneRule shows. The assertion
        // then checks that the button is disabled during the countdown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return getCode.getText().toString().endsWith("秒后重新获取");
            }
        });
        assertFalse(getCode.isEnabled());
        // the code the stand-in's SMS gateway sent; the screen itself is never told it
        type(activity, R.id.register_code_et,
                sServer.sentSmsCode(mobile, activity instanceof PasswordActivity ? "find" : "regis"));
        activity.findViewById(R.id.register_next_btn).performClick();
        return nextStarted(activity);
    }

    private static Intent confirmPasswords(Activity activity, String password) throws Exception {
        // The second screens of registration and recovery share the register_second ids. Both
        // fields get the same password, so the match check passes and the flow must end on
        // LoginActivity.
        type(activity, R.id.register_second_pwd_et, password);
        type(activity, R.id.register_second_again_pwd_et, password);
        activity.findViewById(R.id.register_second_make_sure_btn).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Keeps what AppAction hands back. */
    private static class Result implements ActionCallbackListener {
        /**
         * mDone marks completion apart from mData, because a success may carry null data. mCode
         * stays null unless onFailure ran.
         */
        Object mData;
        String mCode;
        boolean mDone;

        public void onSuccess(Object data) {
            mData = data;
            mDone = true;
        }

        public void onFailure(String code, String message) {
            mCode = code + ": " + message;
            mDone = true;
        }

        /**
         * Waits until either callback has run. If it was a failure, the test fails and the message
         * shows the stored code and text. Otherwise it returns the success data, which callers
         * cast to JSONObject.
         */
        Object await() throws Exception {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return mDone;
                }
            });
            assertEquals(null, mCode);
            return mData;
        }
    }
}
