/*
 * Wraps three registration POST calls: sending an SMS code, checking whether a phone number is
 * registered, and creating the account. Each call shows the shared loading dialog, posts
 * caller-built JSON through VolleyRequest, dismisses the dialog in both callbacks, and on a "200"
 * result code notifies its own optional listener. Non-200 replies toast the server's message, and
 * network errors toast a fixed string. cancel() dismisses the dialog and drops the register and
 * code tags. Listeners must be set before the replies come back.
 */
package com.quavovik.freesheep.activity.register;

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
 * Holds one listener per call; each setter replaces the previous one, and a missing listener just
 * means the success is not reported.
 */
public final class Register {

    private static final String TAG_REGISTER = "register_tag";//注册标志
    private static final String TAG_GET_CODE = "register_get_code";//获取验证码标志
    /**
     * Same string as TAG_REGISTER, so cancelAll(TAG_REGISTER) also matches anything sent with this
     * tag; checkPhone itself uses TAG_REGISTER.
     */
    private static final String TAG_CHECK_PHONE = "register_tag";//手机号验证

    /**
     * Response field read by checkPhone. "1" leads to a toast, and any other value counts as
     * success, including "" from optString when the field is absent.
     */
    private static final String PHONE_STATE_KEY = "state";//手机号
    /**
     * This key and USER_ID_KEY are read from the register reply only when type is "1".
     */
    private static final String TOKEN_KEY = "token";//token
    private static final String USER_ID_KEY = "userid";//userid

    private DialogLoadingDialog mLoading;//加载动画

    private OnRegisterGetCodeListener mListener;//获取验证码接口
    private OnRegisterListener mRegisterListener;//注册监听
    private OnCheckPhoneListener mCheckPhoneListener;//手机号验证接口

    public interface OnRegisterGetCodeListener {
        void getRegisterCode(String code);
    }

    public interface OnRegisterListener {
        void registerSuccess();
    }

    public interface OnCheckPhoneListener {
        void checkSuccess();
    }

    /**
     * The dialog belongs to the caller and must be non-null; every request method shows it first.
     */
    public Register(DialogLoadingDialog loadingDialog) {
        mLoading = loadingDialog;
    }

    /**
     * 注册
     *
     * @param json
     * @param url
     * @param type 注册类型
     */
    public void register(final JSONObject json, final String url, final String type) {
        // The url comes from the caller, so this method serves any registration endpoint that
        // takes the same reply shape.
        mLoading.show();
        VolleyRequest.RequestPost(url, TAG_REGISTER, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                mLoading.dismiss();
                if (response != null) {
                    String code = response.getResultCode();
                    Logger.i(response.getResponseStr());
                    if ("200".equals(code)) {
                        JSONObject dataJson = response.getJsonData();
                        Logger.json(dataJson.toString());
                        // Type "1" saves userid and token in a new UserInfoBean on the app
                        // instance; optString yields "" for missing keys. The "2" branch does
                        // nothing.
                        if (dataJson != null && "1".equals(type)) {
                            UserInfoBean bean = new UserInfoBean();
                            bean.setId(dataJson.optString(USER_ID_KEY));
                            bean.setToken(dataJson.optString(TOKEN_KEY));
                            FreeSheep.getInstance().setUserBean(bean);
                        } else if (dataJson != null && "2".equals(type)) {

                        }
                        // Any "200" reply reaches the listener, whatever the type and whether or
                        // not data was stored.
                        if (mRegisterListener != null) {
                            mRegisterListener.registerSuccess();
                        }
                    } else {
                        // Non-200 replies show the server's own message as the toast text.
                        String msg = response.getResponseMsg();
                        Logger.i(msg);
                        ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检测手机号是否注册过
     */
    public void checkPhone(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.CheckMobile";
        // Tagged with TAG_REGISTER, so cancel() aborts this check as well.
        VolleyRequest.RequestPost(url, TAG_REGISTER, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                mLoading.dismiss();
                if (response != null) {
                    String code = response.getResultCode();
                    if ("200".equals(code)) {
                        String state = response.getJsonData().optString(PHONE_STATE_KEY);
                        Logger.i(state);
                        // State "1" shows the register_phone_no_register toast and skips the
                        // listener; any other state calls checkSuccess.
                        if ("1".equals(state)) {
                            ToastUtils.makeText(FreeSheep.getInstance(),
                                    R.string.register_phone_no_register,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (mCheckPhoneListener != null) {
                                mCheckPhoneListener.checkSuccess();
                            }
                        }
                    } else {
                        String msg = response.getResponseMsg();
                        ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(),
                        R.string.network_request_error, Toast
                                .LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param json
     */
    public void getCode(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.Smscode";
        // Uses its own tag, so this request can be cancelled apart from register and check calls
        // only by cancelAll on TAG_GET_CODE.
        VolleyRequest.RequestPost(url, TAG_GET_CODE, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                mLoading.dismiss();
                if (response != null) {
                    String code = response.getResultCode();
                    if ("200".equals(code)) {
                        Logger.i(response.getJsonData().toString());
                        // Stays null when the data object is missing; otherwise optString gives ""
                        // for an absent "code". The listener receives either one.
                        String msgCode = null;
                        JSONObject json = response.getJsonData();
                        if (json != null) {
                            msgCode = json.optString("code");
                        }
                        if (mListener != null) {
                            mListener.getRegisterCode(msgCode);
                        }
                    } else {
                        String msg = response.getResponseMsg();
                        ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(),
                        R.string.network_request_error, Toast
                                .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置获取验证码监听
     *
     * @param listener
     */
    public void setOnRegisterGetCodeListener(OnRegisterGetCodeListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置注册监听
     *
     * @param listener
     */
    public void setOnRegisterListener(OnRegisterListener listener) {
        this.mRegisterListener = listener;
    }

    /**
     * 设置检查手机号监听
     *
     * @param listener
     */
    public void setOnCheckPhoneListener(OnCheckPhoneListener listener) {
        this.mCheckPhoneListener = listener;
    }


    public void cancel() {
        // The dialog is dismissed here because cancelled requests never reach the callbacks that
        // would otherwise dismiss it.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        // Both tags are cleared; phone checks are covered too, since they share TAG_REGISTER.
        FreeSheep.getHttpQueue().cancelAll(TAG_GET_CODE);
        FreeSheep.getHttpQueue().cancelAll(TAG_REGISTER);
    }
}
