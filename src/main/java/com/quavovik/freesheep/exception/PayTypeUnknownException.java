/*
 * Checked exception signalling an unknown order type, with a fixed message.
 */
package com.quavovik.freesheep.exception;

/**
 * 未知的订单类型
 */
public class PayTypeUnknownException extends Exception {

  public PayTypeUnknownException() {
    super("未知的订单类型，请检查订单类型");
  }

}
