/*
 * Static read, write and clear helpers over four app-private SharedPreferences files: "config",
 * "guide", "bra" and "notice". Each file's handle is cached in a static field on first use, so
 * only the first call's Context opens it and later calls reuse the handle. Every write goes
 * through commit(), which writes synchronously on the calling thread; its boolean result is
 * discarded.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SP存储工具类
 */
public class SharedPreferencesUtils {

    /**
     * Handle for the "config" file, shared by the string, set and boolean helpers and by
     * cleanSpData.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Handle for the "guide" file used by saveGuideData and getGuideData.
     */
    private static SharedPreferences sp;
    /**
     * Handle for the "bra" file.
     */
    private static SharedPreferences spBracelet;
    /**
     * Handle for the "notice" file, which cleanNoticeData empties.
     */
    private static SharedPreferences spNotice;

    /**
     * sharep数据存储
     * @param context
     * @param key
     * @param value
     */
    public static void saveStringData(Context context,String key,String value){
        // Lazy open: the Context is read only while the cached handle is null. Each helper below
        // repeats this check for its own file.
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        }
        // One edit and commit per value. A key holds a single type, so reading a key stored as a
        // boolean with getString throws ClassCastException.
        sharedPreferences.edit().putString(key,value).commit();
    }

    /**
     * sharep数据读取
     * @param context
     * @param key
     * @param defValue
     * @return value
     */
    public static String getStringData(Context context,String key,String defValue){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 保存HashSet到sharep
     * @param context
     * @param key
     * @param value
     */
    public static void saveSetData(Context context,String key,Set<String> value){
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putStringSet(key,value).commit();
    }

    /**
     * 读取HashSet从sharep
     * @param context
     * @param key
     * @return Set<String> value
     */
    public static Set<String> getSetData(Context context,String key){
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns null, not an empty set, when the key has no value.
        return sharedPreferences.getStringSet(key, null);
    }

    /**
     * sharep数据存储
     * @param context
     * @param key
     * @param value
     */
    public static void saveBooleanData(Context context,String key,boolean value){
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key,value).commit();
    }

    /**
     * sharep数据读取
     * @param context
     * @param key
     * @param defValue
     * @return value
     */
    public static boolean getBooleanData(Context context,String key,boolean defValue){
        if(sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        }
       return sharedPreferences.getBoolean(key,defValue);
    }

    /**
     * 清除config里面的数据
     * @param context
     */
    public static void cleanSpData(Context context){
        if(sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);

        }
        // Removes every key in "config" only; the guide, bra and notice files are untouched.
        sharedPreferences.edit().clear().commit();
    }

    // ################################guide.xml
    public static void saveGuideData(Context context,String key,String value){
        if (sp==null){
            sp = context.getSharedPreferences("guide",Context.MODE_PRIVATE);
        }
        sp.edit().putString(key,value).commit();
    }

    public static String getGuideData(Context context,String key,String defValue){
        if (sp == null) {
            sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }

    /**
     * 保存手环名字
     */
    public static void saveBraName(Context context,String key,String value){
        if (spBracelet == null){
            spBracelet = context.getSharedPreferences("bra", Context.MODE_PRIVATE);
        }
        spBracelet.edit().putString(key, value).commit();
    }

    /**
     * 取出手环名字
     */
    public static String getBraName(Context context,String key,String value){
        if (spBracelet == null){
            spBracelet = context.getSharedPreferences("bra",Context.MODE_PRIVATE);
        }
        // value is the default returned when key is missing from "bra".
        return spBracelet.getString(key,value);
    }

    /**
     *保存提示时间
     */
    public static void saveNoticeData(Context context,String key,String value){
        if(spNotice == null){
            spNotice = context.getSharedPreferences("notice",Context.MODE_PRIVATE);
        }
        spNotice.edit().putString(key,value).commit();
    }

    /**
     * 获取提示时间
     */
    public static String getNoticeData(Context context,String key,String value){
        if(spNotice == null){
            spNotice = context.getSharedPreferences("notice",Context.MODE_PRIVATE);
        }
       // value serves as the default when key is absent.
       return spNotice.getString(key,value);
    }

    /**
     * 清除提示时间
     */
    public static void cleanNoticeData(Context context){
        if(spNotice == null){
            spNotice = context.getSharedPreferences("notice",Context.MODE_PRIVATE);
        }
        // Empties the whole "notice" file, not a single key.
        spNotice.edit().clear().commit();
    }
}
