/*
 * Callback that receives the cart's goods, as a Vector of GoodsInfo, once they are fetched.
 */
package com.quavovik.freesheep.shoopingcart.inter;

import com.quavovik.freesheep.bean.GoodsInfo;

import java.util.Vector;

public interface GetShoppingCartInfoListener {

    public void getCartInfoListener(Vector<GoodsInfo> shoppingcartGoodsInfos);

}
