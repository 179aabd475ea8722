/*
 * Enum with one constant per order-center tab; declaration order fixes each ordinal().
 */
package com.quavovik.freesheep.bean;

/**
 * 订单中心的页面：全部、待付款、待发货、待收货、已完成
 */
public enum OrderCenterPageStatus {
    ALL, WAIT_PAY, WAIT_SEND, WAIT_RECEIPT, FINISH
}
