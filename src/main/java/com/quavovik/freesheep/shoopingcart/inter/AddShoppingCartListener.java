package com.quavovik.freesheep.shoopingcart.inter;

public interface AddShoppingCartListener {

    /**
     * Called with the id of the new cart entry when adding to the cart succeeds.
     */
    public void addCartInfoSuccess(String cartId);

    /**
     * Called with no detail when adding to the cart fails.
     */
    public void addCartInfoFailed();
}
