/*
 * Callback interface that hands one SheepInfoBean to whoever implements it.
 */
package com.quavovik.freesheep.fragment.homePage.inter;

import com.quavovik.freesheep.bean.SheepInfoBean;

public interface OnRelocationListener {

    void relocationListener(SheepInfoBean sheepInfoBean);
}
