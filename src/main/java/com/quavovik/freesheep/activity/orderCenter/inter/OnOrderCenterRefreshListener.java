/*
 * Declares two callbacks: one to open refresh listening, one to close swipe refresh.
 */
package com.quavovik.freesheep.activity.orderCenter.inter;

public interface OnOrderCenterRefreshListener {
    void openRefreshListener();
    void closeSwipeRefreshListener();
}
