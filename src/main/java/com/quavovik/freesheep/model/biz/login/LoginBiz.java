/*
 * Turns a login response into its uid and token and joins them into a "Token <id>:<token>" string.
 * It also stores or wipes the remembered-login values in the default shared preferences file
 * through SharePreferenceUtils.
 */
package com.quavovik.freesheep.model.biz.login;

import android.content.Context;

import com.quavovik.freesheep.model.utils.SharePreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz {

    /**
     * 从网络返回数据中提取登录返回的数据
     *
     * @param jsonObject 返回的登录的json文件
     * @return 返回的key集合，0为uid, 1为token
     */
    public static ArrayList<String> login(JSONObject jsonObject) {
        ArrayList<String> keys = new ArrayList<>();

        // Callers rely on the order: index 0 is uid and 1 is token. A missing uid leaves an empty
        // list and a missing token leaves only the uid, because the exception skips the rest of
        // the block; check the size before reading index 1.
        try {

            String uid = jsonObject.getString("uid");
            keys.add(uid);// userId

            String token = jsonObject.getString("token");
            keys.add(token);// token

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * 生成一个Token字符串
     */
    public static String makeToken(String meId, String token) {
        // Example: meId "12" and token "ab" give "Token 12:ab"; a null argument appears as the
        // text "null".
        return "Token " + meId + ":" + token;
    }

    /**
     * 保存自动登录数据。
     */
    public static void autoLogin(Context context, boolean auto, String userId, String phone, String password, String portraitPath, String token) {
        SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Phone, phone);// 每次登陆都保存Phone，其他的按照需求是否清空
        if (auto) {
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_UserID, userId);
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Password, password);
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Avatar, portraitPath);
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Token, token);
        } else {
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_UserID, "");
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Password, "");
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Avatar, "");
            SharePreferenceUtils.saveValue(context, SharePreferenceUtils.SP_AutoLogin_Token, "");
        }
    }

}
