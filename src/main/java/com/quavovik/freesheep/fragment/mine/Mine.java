/*
 * Fetches the current user's profile with a tagged Volley POST and hands a filled UserInfoBean to
 * one registered listener. getUserInfo shows the shared loading dialog, and both callbacks dismiss
 * it. A response whose result code is "200" goes to parseJson; any other code, and any network
 * error, only shows a toast. parseJson fills the bean returned by FreeSheep.getUserBean(), or a
 * new bean when that returns null, and passes it to the listener. cancel drops pending requests
 * that carry this class's tag.
 */
package com.quavovik.freesheep.fragment.mine;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.UserInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Mine(我的控制类)
 */
public final class Mine {

    /** 网络请求标签:获取用户信息 */
    private static final String GET_USER_INFO_TAG = "getUserInfoTag";

    /** LoadingDialog */
    private DialogLoadingDialog mLoading;

    /** 监听接口 */
    private OnMineInfoListener mInfoListener;

    public Mine(DialogLoadingDialog mLoading) {
        this.mLoading = mLoading;
    }

    /**
     * 获取用户信息
     * @param json json数据
     */
    public void getUserInfo(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.GetUser";
        // The tag is what lets cancel() find and drop this request in the shared queue.
        VolleyRequest.RequestPost(url, GET_USER_INFO_TAG, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse result) {
                mLoading.dismiss();
                if (null != result) {
                    Logger.i(result.getResponseStr());
                    Logger.i(result.getResponseMsg());
                    Logger.json(result.getJsonData().toString());
                    String code = result.getResultCode();
                    // The code is compared as a string, so any other value, null included, leads
                    // to the toast and the listener is not called.
                    if ("200".equals(code)) {
                        JSONObject jsonData = result.getJsonData();
                        parseJson(jsonData);
                    } else {
                        ToastUtils.makeText(FreeSheep.getInstance(), R.string.address_list_init_error,
                                Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析json并返回bean
     * @param userJson json对象
     */
    private void parseJson(JSONObject userJson) {
        // Without a listener, the response is neither parsed nor stored.
        if (null != mInfoListener) {
            UserInfoBean bean = FreeSheep.getInstance().getUserBean();
            if (null == bean) {
                bean = new UserInfoBean();
            }
            JSONObject json = userJson.optJSONObject("userinfo");
            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than null.
            bean.setScore(json.optString("score"));
            bean.setGender(json.optString("gender"));
            bean.setNickname(json.optString("nickname"));
            bean.setCreated(json.optString("created"));
            bean.setMobile(json.optString("mobile"));
            // The avatar URL is read from the response key "avator".
            bean.setAvatar(json.optString("avator"));

            mInfoListener.getUserInfoListener(bean);
        }
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // The tag is a static constant, so this cancels every pending request with that tag in the
        // app-wide queue, not only requests started by this instance.
        FreeSheep.getHttpQueue().cancelAll(GET_USER_INFO_TAG);
    }

    public void setOnMineInfoListener(OnMineInfoListener infoListener) {
        this.mInfoListener = infoListener;
    }

    public interface OnMineInfoListener {

        void getUserInfoListener(UserInfoBean bean);
    }
}
