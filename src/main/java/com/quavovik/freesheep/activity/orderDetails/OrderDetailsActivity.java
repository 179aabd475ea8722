/*
 * Shows one order passed in the intent, then asks the server for its details and redraws with the
 * result. The intent's OrderInfoBean is drawn at once, so the screen is filled before the reply.
 * OrderDetails sends the request using the shared loading dialog and calls orderDetailsListener
 * with the fetched order. A new intent to a running instance repeats the same steps, and the
 * pending request is cancelled on back and on destroy.
 */
package com.quavovik.freesheep.activity.orderDetails;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.bean.OrderInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseCompatActivity implements OrderDetails.OnOrderDetailsListener {

    private TextView mOrderIdTv;//订单号
    private TextView mProductsTv;//商品
    private TextView mNumberTv;//数量
    private TextView mAmountTv;//金额
    private TextView mPayStatusTv;//支付状态
    private TextView mRemarkTv;//备注
    private ImageView mImg;//商品图片

    private DialogLoadingDialog mLoading;//加载动画
    /**
     * Created in create() before initView(), since initView ends with initData(), which may send a
     * request through it.
     */
    private OrderDetails mOrderDetails;//订单详情请求
    /**
     * The order on screen: first the one from the intent, then the one returned by the server.
     * getDetails reads its id.
     */
    private OrderInfoBean mBean;//当前订单

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_order_details);
        mLoading = new DialogLoadingDialog(this);
        mOrderDetails = new OrderDetails(mLoading);
        mOrderDetails.setOnOrderDetailsListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mOrderIdTv = (TextView) findViewById(R.id.order_details_id_tv);
        mProductsTv = (TextView) findViewById(R.id.order_details_products_tv);
        mNumberTv = (TextView) findViewById(R.id.order_details_number_tv);
        mAmountTv = (TextView) findViewById(R.id.order_details_amount_tv);
        mPayStatusTv = (TextView) findViewById(R.id.order_details_pay_status_tv);
        mRemarkTv = (TextView) findViewById(R.id.order_details_remark_tv);
        mImg = (ImageView) findViewById(R.id.order_details_img);

        mTitle.setText("订单详情");
        // Called only after every view is found, because setOrderView writes to them.
        initData(getIntent());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this latest intent rather than the one that started
        // the activity.
        setIntent(intent);
        initData(intent);
    }

    /**
     * 显示传入的订单，再请求订单详情
     */
    private void initData(Intent intent) {
        OrderInfoBean bean = (OrderInfoBean) intent.getSerializableExtra("bundle_order_details_key");
        // Without an order in the extra, nothing is drawn and no request is sent.
        if (bean != null) {
            mBean = bean;
            setOrderView(mBean);
            getDetails();
        }
    }

    private void getDetails() {
        String uid = FreeSheep.getInstance().getCurrentUserId();
        String token = FreeSheep.getInstance().getToken();
        // The request is sent only when loginTimeOut returns false for the current uid and token.
        if (!Utils.loginTimeOut(uid, token, this)) {
            /**请求参数**/
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("token", token);
                json.put("id", mBean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOrderDetails.getDetails(json);
        }
    }

    /**
     * 显示订单
     */
    private void setOrderView(OrderInfoBean bean) {
        mOrderIdTv.setText("订单号：" + bean.getId());
        mProductsTv.setText(bean.getProducts());
        mNumberTv.setText("数量：" + bean.getNumber());
        mAmountTv.setText("金额：¥" + bean.getAmount());
        // Only the string "1" counts as paid; any other value, null included, shows as unpaid.
        mPayStatusTv.setText("1".equals(bean.getPayStatus()) ? "已支付" : "未支付");
        mRemarkTv.setText("备注：" + bean.getRemark());
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), mImg);
    }

    @Override
    public void orderDetailsListener(OrderInfoBean bean) {
        mBean = bean;
        setOrderView(mBean);
    }

    //----------------------------请求释放资源-------------------------------//

    /**
     * 手机按钮处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This only cancels the request. The key is still passed to super, so the activity
            // goes back as usual.
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancel() {
        if (mOrderDetails != null) {
            mOrderDetails.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the title back button, which calls finish() without passing through
        // onKeyDown.
        cancel();
        if (mLoading != null) {
            mLoading.cancel();
        }
    }
}
