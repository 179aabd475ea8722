package com.quavovik.freesheep.activity.shoppingcart.inter;

/**
 * Callback for a changed quantity of a cart item.
 */
public interface OnGoodsNumChangeListener {
    /**
     * 购物车商品数量发生改变
     *
     * @param num      发生改变之后的商品数量
     * @param position
     */
    void goodsNumChangeListener(int num, int position);
}
