/*
 * Mutable order record with a getter and setter pair for each of its nine String fields, including
 * the amount, so no numeric parsing or validation happens here. It implements Serializable, so an
 * instance can be put into an Intent or Bundle extra and passed between screens.
 */
package com.quavovik.freesheep.bean;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfoBean implements Serializable {
    /**
     * Order id; the order number is kept separately in mNumber.
     */
    private String mId;
    /** 金额 */
    private String mAmount;
    /** 支付状态 */
    private String mPayStatus;
    /** 支付方式 */
    private String mPayType;
    /** 订单状态 */
    private String mOrderStatus;
    /** 备注 */
    private String mRemark;
    /** 商品 */
    private String mProducts;
    /** 订单号 */
    private String mNumber;
    /**
     * Image address for the order, stored as given.
     */
    private String mImgUrl;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * The amount is kept as text; no range or format check is made.
     */
    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getPayStatus() {
        return mPayStatus;
    }

    public void setPayStatus(String payStatus) {
        mPayStatus = payStatus;
    }

    public String getPayType() {
        return mPayType;
    }

    public void setPayType(String payType) {
        mPayType = payType;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        mOrderStatus = orderStatus;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getProducts() {
        return mProducts;
    }

    public void setProducts(String products) {
        mProducts = products;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }
}
