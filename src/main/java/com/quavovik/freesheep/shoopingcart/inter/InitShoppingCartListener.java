/*
 * Cart-loading callback: it delivers the initial goods list and opens or closes a loading
 * indicator.
 */
package com.quavovik.freesheep.shoopingcart.inter;

import com.quavovik.freesheep.bean.GoodsInfo;

import java.util.Vector;

public interface InitShoppingCartListener {

    public void initCartListener(Vector<GoodsInfo> shoppingcartGoodsInfos);

    public void openLoadingListener();

    public void closeLoadingListener();

}
