/*
 * Checks an order number and payment type up front, then runs a payment call off the main thread
 * and reports its outcome through OnPayListener on the UI thread. Only ALIPAY passes the
 * constructor; the type itself is not stored.
 */
package com.quavovik.freesheep.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.quavovik.freesheep.bean.PayType;
import com.quavovik.freesheep.exception.OrderInfoIsNumException;
import com.quavovik.freesheep.exception.PayTypeUnknownException;
import com.quavovik.freesheep.pay.inter.OnPayListener;
import com.standin.pay.PayStandIn;

/**
 * 支付工具类，目前只支持支付宝
 */
public class PayUtils {

    private String mOrderNum;
    private Activity mActivity;
    private OnPayListener mListener;

    /**
     * @throws OrderInfoIsNumException  订单号为空
     * @throws PayTypeUnknownException 不支持的支付方式
     */
    public PayUtils(PayType payType, String orderNum, Activity activity)
            throws OrderInfoIsNumException, PayTypeUnknownException {
        // Checked first, so an empty order number throws OrderInfoIsNumException even with an
        // unsupported type; null counts as empty.
        if (TextUtils.isEmpty(orderNum)) {
            throw new OrderInfoIsNumException();
        }
        if (payType != PayType.ALIPAY) {
            throw new PayTypeUnknownException();
        }
        mOrderNum = orderNum;
        mActivity = activity;
    }

    public void setOnPayListener(OnPayListener listener) {
        mListener = listener;
    }

    /**
     * 支付宝支付：在子线程中调用支付，结果在主线程回调
     *
     * @param price     价格（元）
     * @param goodsName 商品名称
     */
    public void aliPay(final String price, final String goodsName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; its boolean result selects success or failure below.
                final boolean paid = PayStandIn.pay(mOrderNum, price, goodsName);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mListener is read when the result arrives, so a listener set after
                        // aliPay but before then is still called; with none the result is dropped.
                        if (mListener == null) {
                            return;
                        }
                        if (paid) {
                            mListener.paySuccessListener();
                        } else {
                            mListener.payFailedListener();
                        }
                    }
                });
            }
        }).start();
    }
}
