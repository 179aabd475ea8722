/*
 * Confirms a submitted order, pays for it through Alipay, and then reports the payment to the
 * server. onCreate runs initView, initEvent and initData in that order, because initData writes
 * into the text views. PayUtils is built afterwards from the order number read in initData.
 * Tapping the Alipay row or its icon calls aliPay. When PayUtils reports success,
 * paySuccessListener checks the stored login, builds a JSON body and posts it through confirm. A
 * server code "200" with state "1" shows a success toast, opens BuySuccessActivity and closes this
 * screen.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.bean.PayType;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.exception.OrderInfoIsNumException;
import com.quavovik.freesheep.exception.PayTypeUnknownException;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.pay.PayUtils;
import com.quavovik.freesheep.pay.inter.OnPayListener;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 确认订单
 */

public class ConfirmOrderActivity extends BaseActivity implements OnPayListener {
    private LinearLayout mAliPayLayout;
    private ImageView mAliPayImg;
    private TextView mOrderNumTv;
    private TextView mPriceTv;
    private ImageView mBackImg;

    private String mOrderNum;
    private String mPrice;
    private String mGoodsName;

    private DialogLoadingDialog mLoading;
    /**
     * 确认订单过程的标志
     */
    private static final String CONFIRM_ORDER_TAG = "ConfirmOrderActivityConfirmOrderTag";

    private PayUtils mPay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        initView();
        initEvent();
        initData();

        // Created before any payment callback can reach confirm, which shows it and dismisses it
        // in both the success and the error callback.
        mLoading = new DialogLoadingDialog(this);

        // If PayUtils rejects the order number or pay type, the exception is only printed and mPay
        // stays null, which makes aliPay return without doing anything.
        try {
            mPay = new PayUtils(PayType.ALIPAY, mOrderNum, this);
            mPay.setOnPayListener(this);
        } catch (OrderInfoIsNumException e) {
            e.printStackTrace();
        } catch (PayTypeUnknownException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // The extra keys must match the ones used by whoever starts this activity; a missing
            // key reads as null.
            mOrderNum = intent.getStringExtra("bundle_submit_order_num");
            mPrice = intent.getStringExtra("bundle_submit_order_price");
            mGoodsName = intent.getStringExtra("bundle_submit_order_goods_name");

            mOrderNumTv.setText(mOrderNum);
            mPriceTv.setText(mPrice);
        }

        // This only warns the user: the screen stays open, and mPay is still constructed from
        // whatever order number was read.
        if (TextUtils.isEmpty(mOrderNum) || TextUtils.isEmpty(mPrice)) {
            ToastUtils.makeText(FreeSheep.getInstance(), "数据初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        mBackImg = (ImageView) this.findViewById(R.id.confirm_title_back);
        mAliPayLayout = (LinearLayout) this.findViewById(R.id.confirm_ali_pay_layout);
        mAliPayImg = (ImageView) this.findViewById(R.id.confirm_alipay_img);
        mOrderNumTv = (TextView) this.findViewById(R.id.confirm_order_num_tv);
        mPriceTv = (TextView) this.findViewById(R.id.confirm_order_price_tv);
    }

    private void initEvent() {
        mAliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay();
            }
        });
        mAliPayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay();
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void aliPay() {
        // mPay is null when PayUtils construction threw in onCreate.
        if (mPay == null) {
            return;
        }
        mPay.aliPay(mPrice, mGoodsName);
    }

    private void confirm(JSONObject jsonObject) {
        mLoading.show();
        String url = "https://203.0.113.20/freesheeps/?service=User.ConfirmOrder";

        VolleyRequest.RequestPost(url, CONFIRM_ORDER_TAG, jsonObject, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse result) {
                mLoading.dismiss();
                if (null != result) {
                    Logger.i(result.getResponseStr());
                    if (null != result.getJsonData()) {
                        Logger.json(result.getJsonData().toString());
                    }

                    String code = result.getResultCode();
                    // Only the result code string "200" counts as success; every other code falls
                    // through to the server-message toast below.
                    if ("200".equals(code)) {
                        JSONObject json = result.getJsonData();

                        if (null != json) {
                            String state = json.opt("state").toString();
                            // Only state "1" counts as paid; any other value leaves the screen
                            // open and shows no message.
                            if ("1".equals(state)) {
                                ToastUtils.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                                StartActivityUtils.startActivity(ConfirmOrderActivity.this, BuySuccessActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                finish();
                            }
                        }
                    } else {
                        String msg = result.getResponseMsg();
                        ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
                        Logger.i(msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void paySuccessListener() {
        String uid = FreeSheep.getInstance().getCurrentUserId();
        String token = FreeSheep.getInstance().getToken();

        // Returns early when Utils.loginTimeOut returns true for this uid and token, in which case
        // the payment is not reported to the server.
        if (Utils.loginTimeOut(uid, token, this)) {
            return;
        }

        /** 支付成功*/
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            json.put("oid", mOrderNum);
            // The amount is the price string exactly as it arrived in the intent, with no parsing
            // or formatting.
            json.put("pay_status", "1");
            json.put("pay_type", "2"); // 支付宝
            json.put("amount", mPrice);
        } catch (JSONException e) {
            // A JSON error aborts the report, so confirm is never called.
            e.printStackTrace();
            return;
        }

        confirm(json);
    }

    @Override
    public void payFailedListener() {

    }
}
