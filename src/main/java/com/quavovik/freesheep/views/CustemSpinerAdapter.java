/*
 * Binds SortPopupAdapter to CustemObject items and only passes the context on to its constructor.
 */
package com.quavovik.freesheep.views;

import android.content.Context;

import com.quavovik.freesheep.adapter.SortPopupAdapter;

public class CustemSpinerAdapter extends SortPopupAdapter<CustemObject> {

    public CustemSpinerAdapter(Context context) {
        super(context);
    }
}
