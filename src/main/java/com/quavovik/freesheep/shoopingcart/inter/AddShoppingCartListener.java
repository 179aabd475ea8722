package com.quavovik.freesheep.shoopingcart.inter;

public interface AddShoppingCartListener {

    /**
     * s is passed through unchanged from the caller reporting success.
     */
    public void addCartInfoSuccess(String s);

    /**
     * Called with no detail when adding to the cart fails.
     */
    public void addCartInfoFailed();
}
