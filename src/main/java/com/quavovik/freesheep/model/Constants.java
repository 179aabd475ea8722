/*
 * Request codes used to tell screen results apart, and the cache folder path under external
 * storage, with a trailing slash.
 */
package com.quavovik.freesheep.model;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

    public final static int REQUEST_CODE_REGISTER = 1;
    public final static int REQUEST_CODE_LOGIN = 2;
    public final static int REQUEST_CODE_RESET = 3;

    public static final String LOCALCACHE_PATH = Environment.getExternalStorageDirectory() + "/freesheep_cache/";

}
