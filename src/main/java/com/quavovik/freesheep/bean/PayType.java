/*
 * Payment methods offered to the user; PayUtils accepts only ALIPAY and rejects WECHAT.
 */
package com.quavovik.freesheep.bean;

/**
 * 支付方式：支付宝、微信
 */
public enum PayType {
    ALIPAY, WECHAT
}
