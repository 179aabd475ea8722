/*
 * Builds an explicit Intent for cls, adds optional extras and flags, and starts it from the given
 * context.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动Activity工具类
 */
public class StartActivityUtils {

    /**
     * @param bundle 附加数据，合并到Intent的extras中，可为null
     * @param flags  Intent标志
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Flags are ORed into the Intent; pass 0 for none.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
