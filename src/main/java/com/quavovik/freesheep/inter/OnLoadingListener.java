/*
 * Callbacks for showing a loading indicator, with or without a message, and dismissing it.
 */
package com.quavovik.freesheep.inter;

public interface OnLoadingListener {
    void show();
    void show(String msg);
    void dismiss();
}
