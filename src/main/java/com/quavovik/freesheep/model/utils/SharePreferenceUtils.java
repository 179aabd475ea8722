/*
 * Wraps Android SharedPreferences with typed save and read helpers for string, int and boolean
 * values, plus a clear. The short forms use the file named by SP_DEFAULT_NAME and pass through to
 * the ...ToFile and ...OfFile forms, which open the named file in private mode on every call. Each
 * save or clear writes with commit, so it finishes before returning. The key constants here are
 * the names other classes use, such as the remembered-login values written by LoginBiz.
 */
package com.quavovik.freesheep.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 这个类是配合SharePreferences的Util类，要修改请确保了解SharePreferences的原理
 */
public class SharePreferenceUtils {
    /**
     * 默认的文件名称
     */
    public static final String SP_DEFAULT_NAME = "sp_sheep";

    // 定义一些Key，一改全改，易于记住，方便覆盖，要注意不要使用重复的Key
    /**
     * 记住登陆的电话号码，方便登录
     */
    public static final String SP_AutoLogin_Phone = "sp_autologin_phone";
    /**
     * 自动登录的用户ID
     */
    public static final String SP_AutoLogin_UserID = "sp_autologin_userid";
    /**
     * 登录密码
     */
    public static final String SP_AutoLogin_Password = "sp_autologin_password";
    /**
     * 登录头像
     */
    public static final String SP_AutoLogin_Avatar = "sp_autologin_avatar";
    /**
     * 登录token
     */
    public static final String SP_AutoLogin_Token = "sp_autologin_token";

    /**
     * 引导页的版本
     */
    public static final String SP_Guide_Version = "sp_guide";

    /**
     * 保存单个属性到默认的 SP_DEFAULT_NAME
     */
    public static void saveValue(Context context, String key, String value) {
        // The string, int and boolean overloads share one key space, so saving another type under
        // the same key replaces the earlier value.
        saveValueToFile(context, key, value, SP_DEFAULT_NAME);
    }

    /**
     * 保存单个属性到默认的 SP_DEFAULT_NAME
     */
    public static void saveValue(Context context, String key, int value) {
        saveValueToFile(context, key, value, SP_DEFAULT_NAME);
    }

    /**
     * 保存单个属性到默认的 SP_DEFAULT_NAME
     */
    public static void saveValue(Context context, String key, boolean value) {
        saveValueToFile(context, key, value, SP_DEFAULT_NAME);
    }


    /**
     * 读取单个属性
     */
    public static String getStringValue(Context context, String key, String def) {
        return getStringValueOfFile(context, key, def, SP_DEFAULT_NAME);
    }

    /**
     * 读取单个属性
     */
    public static int getIntValue(Context context, String key, int def) {
        return getIntValueOfFile(context, key, def, SP_DEFAULT_NAME);
    }

    /**
     * 读取单个属性
     */
    public static boolean getBooleanValue(Context context, String key, boolean def) {
        return getBooleanValueOfFile(context, key, def, SP_DEFAULT_NAME);
    }

    // --------- 指定文件操作 --------------

    /**
     * 指定文件名称的保存单个属性
     */
    public static void saveValueToFile(Context context, String key, String value, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller.
        editor.commit();
    }

    /**
     * 指定文件名称的保存单个属性
     */
    public static void saveValueToFile(Context context, String key, int value, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 指定文件名称的保存单个属性
     */
    public static void saveValueToFile(Context context, String key, boolean value, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 指定文件名的读取单个属性，类型不符时返回默认值
     */
    public static String getStringValueOfFile(Context context, String key, String def, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            // If the key holds a value of another type, getString throws ClassCastException, which
            // is swallowed so def comes back. Example: after saveValue(ctx, k, 5),
            // getStringValue(ctx, k, "x") returns "x".
            def = sp.getString(key, def);
        } catch (ClassCastException e) {

        }
        return def;
    }

    /**
     * 指定文件名的读取单个属性
     */
    public static int getIntValueOfFile(Context context, String key, int def, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Unlike the string reader, this does not catch a type clash, so a key holding a string
        // throws ClassCastException to the caller; the boolean reader behaves the same way.
        return sp.getInt(key, def);
    }

    /**
     * 指定文件名的读取单个属性
     */
    public static boolean getBooleanValueOfFile(Context context, String key, boolean def, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /**
     * 清空指定的文件
     *
     * @param fileName 文件名称
     * @return 是否清空成功
     */
    public static boolean clearFile(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Removes every key in the named file, including the login values when fileName is
        // SP_DEFAULT_NAME, and returns commit's success flag.
        return sp.edit().clear().commit();
    }

}
