/*
 * Holds one order in private fields: buyer, chosen colour, delivery address, line items, message,
 * tracking code, feedback and deal.
 */
package com.quavovik.freesheep.model.entity;

import java.util.ArrayList;

public class Order {
    private String id;
    private String userId;
    /**
     * 购买订单的时候选择的颜色
     */
    private String color;
    private User.Address address;
    private ArrayList<OrderOne> ones;
    /**
     * 返回的留言
     */
    private String message;
    /**
     * 物流单号（授权码）
     */
    private String expressCheck;

    class OrderOne {
        String productId;
        String count;
        String price;
    }

    private Feedback feedback;
    private String deal;
}
