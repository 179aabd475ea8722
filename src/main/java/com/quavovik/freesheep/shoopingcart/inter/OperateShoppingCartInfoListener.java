/*
 * Single-method callback signalling that a cart operation succeeded; it carries no data.
 */
package com.quavovik.freesheep.shoopingcart.inter;

public interface OperateShoppingCartInfoListener {

    public void operateCartSuccessListener();

}
