/*
 * Sends a broadcast with action "exit" to every receiver registered for that action.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.content.Intent;

//退出全局类
public class Exit {

    public static void exit(Context context){
        Intent intent=new Intent();
        intent.setAction("exit");
        context.sendBroadcast(intent);
    }
}
