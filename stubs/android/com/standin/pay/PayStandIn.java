/*
 * Stand-in for the payment service (the Alipay SDK call PayUtils makes): no money moves.
 * It answers unpaid, unless a test itself has called setPaid(true).
 */
package com.standin.pay;

/**
 * 支付服务的替身
 */
public class PayStandIn {

    private static volatile boolean sPaid = false;

    /**
     * 支付一笔订单
     *
     * @return true 已支付；默认false（未支付）
     */
    public static boolean pay(String orderNum, String price, String goodsName) {
        return sPaid;
    }

    /**
     * 只供测试使用：设置之后的支付结果
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }
}
