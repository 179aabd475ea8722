/*
 * Fetches one order's details by posting a caller-built JSON body to the order service through
 * VolleyRequest, with the loading dialog shown while the request runs. On a "200" result code, the
 * "order" object in the response data goes through OrderCenter.parseOrder and the result is handed
 * to the registered listener. Other result codes and network errors show toasts instead. The
 * request carries a fixed tag, so cancel() can drop it from the shared queue. The listener must be
 * set before the reply arrives, or the parsed order is discarded.
 */
package com.quavovik.freesheep.activity.orderDetails;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.orderCenter.OrderCenter;
import com.quavovik.freesheep.bean.OrderInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 订单详情
 */
public final class OrderDetails {

    /**
     * Shared by getDetails and cancel; cancelAll removes every request with this tag, so several
     * pending detail requests are cancelled together.
     */
    private static final String GET_ORDER_DETAILS_TAG = "getOrderDetailsTag";//获取订单详情标志

    private DialogLoadingDialog mLoading;//加载动画
    private OnOrderDetailsListener mListener;//订单详情监听

    public interface OnOrderDetailsListener {
        void orderDetailsListener(OrderInfoBean bean);
    }

    /**
     * The dialog belongs to the caller; this class only shows and dismisses it, so it must be
     * non-null before getDetails is called.
     */
    public OrderDetails(DialogLoadingDialog loadingDialog) {
        mLoading = loadingDialog;
    }

    /**
     * 获取订单详情
     *
     * @param json
     */
    public void getDetails(JSONObject json) {
        // Both callbacks dismiss the dialog as their first step, so it closes on any delivered
        // reply or error.
        mLoading.show();
        VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.GetOrder", GET_ORDER_DETAILS_TAG, json,
                new VolleyInterface() {
                    @Override
                    public void onMySuccess(HttpResponse response) {
                        mLoading.dismiss();
                        // A null response closes the dialog but gives neither a listener call nor
                        // a toast.
                        if (response != null) {
                            Logger.i(response.getResponseStr());
                            Logger.i(response.getResponseMsg());
                            Logger.json(response.getJsonData().toString());
                            String code = response.getResultCode();
                            // Putting the literal first sends a null result code to the error
                            // branch instead of throwing.
                            if("200".equals(code)){
                                JSONObject item = response.getJsonData().optJSONObject("order");
                                if(mListener != null){
                                    // A missing "order" object becomes an empty JSONObject, so
                                    // parseOrder never gets null; the listener receives whatever
                                    // that produces.
                                    mListener.orderDetailsListener(OrderCenter.parseOrder(item == null ? new JSONObject() : item));
                                }
                            }else{
                                // Non-200 replies show a fixed resource string, not the server's
                                // message.
                                ToastUtils.makeText(FreeSheep.getInstance(),
                                        R.string.address_list_init_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        mLoading.dismiss();
                        ToastUtils.makeText(FreeSheep.getInstance(),
                                R.string.network_request_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Volley does not deliver cancelled requests to their callbacks, so neither the listener
        // nor the toasts fire after this.
        FreeSheep.getHttpQueue().cancelAll(GET_ORDER_DETAILS_TAG);
    }

    /**
     * 获取到订单详情监听
     *
     * @param listener
     */
    public void setOnOrderDetailsListener(OnOrderDetailsListener listener) {
        // Replaces any earlier listener; passing null drops results while the error toasts still
        // appear.
        this.mListener = listener;
    }

}
