/*
 * Callback interface that hands a list of SheepInfoBean records to one implementer.
 */
package com.quavovik.freesheep.fragment.homePage.inter;

import com.quavovik.freesheep.bean.SheepInfoBean;

import java.util.List;

public interface OnSheepInfoListener {

    void sheepInfoListener(List<SheepInfoBean> infoBeanList);
}
