/*
 * Describes one goods item for the cart, favourites and orders: ids, buy count, unit price, title,
 * image, description and limit. It is Serializable, so it can travel in an Intent extra. The cart
 * adapter reads its title, image, price and count for each row.
 */
package com.quavovik.freesheep.bean;

import java.io.Serializable;

/**
 * 商品信息（购物车、收藏、订单）
 */
public class GoodsInfo implements Serializable {
    /**
     * Kept separately from mPrId and mOrderId.
     */
    private String mId;
    private String mUserId;
    /** 商品id */
    private String mPrId;
    private String mOrderId;
    /** 购买数量 */
    private int mBuyNum;
    /** 单价，单位元 */
    private float mPrice;
    private String mGoodsTitle;
    private String mGoodsImgUrl;
    private String mGoodsDescription;
    /** 购买数量上限 */
    private int mGoodsSheng;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setPrId(String prId) {
        mPrId = prId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    /**
     * Returns 0 until set, since the field is a primitive int.
     */
    public int getBuyNum() {
        return mBuyNum;
    }

    public void setBuyNum(int buyNum) {
        mBuyNum = buyNum;
    }

    /**
     * A float in yuan; ShoppingCartAdapter shows it with two decimals, so 8.0 appears as ¥8.00.
     */
    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    public String getGoodsTitle() {
        return mGoodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        mGoodsTitle = goodsTitle;
    }

    public String getGoodsImgUrl() {
        return mGoodsImgUrl;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        mGoodsImgUrl = goodsImgUrl;
    }

    public String getGoodsDescription() {
        return mGoodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        mGoodsDescription = goodsDescription;
    }

    public void setGoodsSheng(int goodsSheng) {
        mGoodsSheng = goodsSheng;
    }
}
