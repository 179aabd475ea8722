/*
 * Lists the user's orders and opens an order's details on tap. create wires an OrderCenter to this
 * activity as both its spinner listener and its result listener. initView binds the views,
 * attaches an empty adapter and starts the first request, and pull-to-refresh repeats that
 * request. Results arrive in getAllOrderListener, which copies them into mDataList and switches
 * between the list and the no-data text. The five status tabs only change mPageStatus and their
 * colors. The back key and onDestroy cancel any pending request.
 */
package com.quavovik.freesheep.activity.orderCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.orderCenter.inter.OnOrderCenterRefreshListener;
import com.quavovik.freesheep.activity.orderDetails.OrderDetailsActivity;
import com.quavovik.freesheep.adapter.OrderCenterAdapter;
import com.quavovik.freesheep.bean.OrderCenterPageStatus;
import com.quavovik.freesheep.bean.OrderInfoBean;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中心
 */

public class OrderCenterActivity extends BaseCompatActivity implements OnOrderCenterRefreshListener,
        SwipeRefreshLayout.OnRefreshListener, OrderCenter.OnOrderCenterListener, View.OnClickListener,
        OrderCenterAdapter.OnItemClickListener{

    /** 刷新**/
    private SwipeRefreshLayout mRefreshLayout;

    /** 列表控件**/
    private RecyclerView mRecyclerView;

    private TextView mNoDataTv;

    private TextView mAllTv;

    private TextView mWaitPayTv;

    private TextView mWaitSendTv;

    private TextView mWaitReceiptTv;

    private TextView mFinishTv;

    /**
     * Tab views in index order 0 to 4 (all, wait pay, wait send, wait receipt, finish), matching
     * the positions passed to setTopView.
     */
    private TextView [] mTvArr;

    /**
     * The currently selected tab starts at ALL, so a first tap on the all tab changes nothing.
     */
    private OrderCenterPageStatus mPageStatus = OrderCenterPageStatus.ALL;

    private List<OrderInfoBean> mDataList;

    private OrderCenterAdapter mAdapter;

    /**
     * 列表请求
     */
    private OrderCenter mOrderCenter;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_order_center);
        // Both listeners are set right after the OrderCenter is made, so every request it later
        // sends can reach this activity.
        mOrderCenter = new OrderCenter();
        mOrderCenter.setOnOrderCenterRefreshListener(this);
        mOrderCenter.setOnOrderCenterListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_center_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.order_center_recycler_view);
        mNoDataTv = (TextView) findViewById(R.id.order_center_no_data_tv);
        mAllTv = (TextView) findViewById(R.id.order_center_all_tv);
        mWaitPayTv = (TextView) findViewById(R.id.order_center_wait_pay_tv);
        mWaitSendTv = (TextView) findViewById(R.id.order_center_wait_sender_tv);
        mWaitReceiptTv = (TextView) findViewById(R.id.order_center_wait_receipt);
        mFinishTv = (TextView) findViewById(R.id.order_center_finish_tv);

        mTvArr = new TextView[]{mAllTv, mWaitPayTv, mWaitSendTv, mWaitReceiptTv, mFinishTv};
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderCenterAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mTitle.setText(R.string.setting_order_center);
        Utils.setRefreshViewColor(mRefreshLayout);
        mNoDataTv.setVisibility(View.GONE);
        getOrderAll();
    }

    private void getOrderAll(){
        String uid = FreeSheep.getInstance().getCurrentUserId();
        String token = FreeSheep.getInstance().getToken();
        // The request is sent only when Utils.loginTimeOut returns false for the current user id
        // and token. Otherwise nothing is posted and the spinner is not shown.
        if (!Utils.loginTimeOut(uid, token, this)) {
            /**请求参数**/
            JSONObject json = new JSONObject();
            try {
                // The body carries only uid and token, so the selected tab has no effect on the
                // request.
                json.put("uid", uid);
                json.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOrderCenter.getOrder(json);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(this);
        mAllTv.setOnClickListener(this);
        mWaitPayTv.setOnClickListener(this);
        mWaitSendTv.setOnClickListener(this);
        mWaitReceiptTv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_center_all_tv:
                // Each tab case runs only when that tab is not already selected, so repeat taps
                // leave the colors as they are.
                if(mPageStatus != OrderCenterPageStatus.ALL){
                    mPageStatus = OrderCenterPageStatus.ALL;
                    setTopView(0);
                }
                break;
            case R.id.order_center_wait_pay_tv:
                if(mPageStatus != OrderCenterPageStatus.WAIT_PAY){
                    mPageStatus = OrderCenterPageStatus.WAIT_PAY;
                    setTopView(1);
                }
                break;
            case R.id.order_center_wait_sender_tv:
                if(mPageStatus != OrderCenterPageStatus.WAIT_SEND){
                    mPageStatus = OrderCenterPageStatus.WAIT_SEND;
                    setTopView(2);
                }
                break;
            case R.id.order_center_wait_receipt:
                if(mPageStatus != OrderCenterPageStatus.WAIT_RECEIPT){
                    mPageStatus = OrderCenterPageStatus.WAIT_RECEIPT;
                    setTopView(3);
                }
                break;
            case R.id.order_center_finish_tv:
                if(mPageStatus != OrderCenterPageStatus.FINISH){
                    mPageStatus = OrderCenterPageStatus.FINISH;
                    setTopView(4);
                }
                break;
            default:
                break;
        }
    }

    private void setTopView(int position){
        // Highlights the tab at position and paints the others black. For example, setTopView(2)
        // colors mWaitSendTv rgb(41,172,137) and the other four black. A position of 5 or more
        // fails the inner check and leaves every color unchanged.
        for(int i = 0; i < mTvArr.length; i++){
            if(position < mTvArr.length){
                if(position == i){
                    mTvArr[i].setTextColor(Color.rgb(41,172,137));
                }else{
                    mTvArr[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    private void closeSwipeRefresh(){
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void openSwipeRefresh(){
        // Skipping when already refreshing avoids setting a pull-started animation again when the
        // request reports its start.
        if(mRefreshLayout != null && !mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void openRefreshListener() {
        openSwipeRefresh();
    }

    @Override
    public void closeSwipeRefreshListener() {
        closeSwipeRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull reloads the whole list through the same login check as the first load.
        getOrderAll();
    }

    @Override
    public void itemClickListener(int position) {
        // Positions at or beyond the current list size are ignored.
        if(position < mDataList.size()){
            OrderInfoBean bean = mDataList.get(position);
            Bundle bundle = new Bundle();
            // The bean goes into the bundle with putSerializable, so OrderInfoBean has to be
            // Serializable. FLAG_ACTIVITY_REORDER_TO_FRONT brings an already open details activity
            // forward instead of stacking a new one.
            bundle.putSerializable("bundle_order_details_key", bean);
            StartActivityUtils.startActivity(this, OrderDetailsActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    @Override
    public void getAllOrderListener(List<OrderInfoBean> list) {
        // The list is cleared and refilled rather than pointed at the argument, because
        // OrderCenter reuses and clears that same list on its next reply.
        if(mDataList != null){
            mDataList.clear();
        }else{
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(list);
        // With zero orders, the no-data text replaces the list and the adapter is left untouched.
        // With one or more orders, the list shows and the adapter gets mDataList.
        if(mDataList != null && mDataList.size() > 0){
            mNoDataTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setItems(mDataList);
        }else{
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
    //----------------------------请求释放资源-------------------------------//

    /**
     * 手机按钮处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Pressing back cancels pending order requests, and then the default back handling
            // runs.
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancel(){
        if(mOrderCenter != null){
            mOrderCenter.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling again here covers exits that do not go through the back key.
        super.onDestroy();
        cancel();
    }
}
