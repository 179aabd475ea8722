/*
 * Checked exception signalling an empty order number, with a fixed message.
 */
package com.quavovik.freesheep.exception;

/**
 * 订单号不能为空异常
 */
public class OrderInfoIsNumException extends Exception {

  public OrderInfoIsNumException() {
    super("订单号不能为空");
  }

}
