/*
 * Screen that lists the user's addresses and lets them be refreshed, added, edited, deleted, made
 * default or picked for an order. It registers itself as listener on the shared Address fetcher
 * and on an OperateAddress instance. Every fetch goes through getAddressList, and its result
 * arrives in getAddressInfoListener, which copies it into mDataList, the same Vector the adapter
 * shows. Delete and set-default requests go through OperateAddress, and their success callbacks
 * trigger a fresh fetch. The back key and onDestroy cancel pending requests of both helpers.
 */
package com.quavovik.freesheep.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.address.add.AddressOperateActivity;
import com.quavovik.freesheep.activity.address.add.OperateAddress;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.quavovik.freesheep.adapter.AddressAdapter;
import com.quavovik.freesheep.bean.AddressInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        Address.OnGetAddressInfoListener,
        AddressAdapter.OnAddressOperateListener,
        OperateAddress.OnDeleteAddressListener,
        OperateAddress.OnAddAddressListener{
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mNoDataTv;

    private AddressAdapter mAdapter;
    private DialogLoadingDialog mLoading;
    private Address mAddress;
    /**
     * Passed once to the adapter and refilled in place, never reassigned, so the adapter keeps
     * showing it after notifyDataSetChanged.
     */
    private Vector<AddressInfoBean> mDataList = new Vector<>();
    private OperateAddress mOperateAddress;

    @Override
    protected void create(){
        super.create();
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void initView(){
        super.initView();
        initTitleView();
        initRightImg();
        mTitle.setText(R.string.address_admin);
        mRightImg.setImageResource(R.drawable.discover_add_icon);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.address_recycler_view);
        mNoDataTv = (TextView) findViewById(R.id.address_no_data_tv);

        mNoDataTv.setVisibility(View.GONE);
        Utils.setRefreshViewColor(mRefreshLayout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAddressOperateListener(this);

        mLoading = new DialogLoadingDialog(this);
        // The singleton keeps only one listener, so this registration replaces any earlier
        // screen's.
        mAddress = Address.getInstance();
        mAddress.setOnGetAddressInfoListener(this);

        mOperateAddress = new OperateAddress(mLoading);
        mOperateAddress.setOnDeleteAddressListener(this);
        mOperateAddress.setOnAddAddressListener(this);

        // The first load shows the loading dialog, while pull-to-refresh loads rely on the swipe
        // indicator instead.
        getAddressList(true);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // An existing instance brought back to the front arrives here rather than in initView, so
        // the list is fetched again.
        getAddressList(true);
    }

    @Override
    protected void initEvent(){
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(this);
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the mode value is passed here; editAddress sends "modifyAddress" together
                // with the bean and its position.
                bundle.putString("addressKey",
                        "addAddress");
                StartActivityUtils.startActivity(AddressActivity.this,
                        AddressOperateActivity.class,bundle,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the uid/token body and hands it to Address; when Utils.loginTimeOut returns true,
     * nothing is sent and no dialog appears.
     */
    private void getAddressList(boolean isShowLoading){
        String uid = FreeSheep.getInstance().getCurrentUserId();
        final String token = FreeSheep.getInstance().getToken();
        if(Utils.loginTimeOut(uid,token,this)){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAddress.getAddressInfo(mLoading, json, isShowLoading);
    }

    /**
     * Reached from both the fetch result and closeRefresh, so it checks the indicator before
     * turning it off.
     */
    private void closeSwipeRefresh(){
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        getAddressList(false);
    }

    @Override
    public void closeRefresh() {
        closeSwipeRefresh();
    }

    /**
     * A null list, sent for a non-200 result, empties the screen and shows the no-data text.
     * Otherwise the entries are copied over, so later edits to the Address cache appear here only
     * after the next fetch.
     */
    @Override
    public void getAddressInfoListener(Vector<AddressInfoBean> list) {
        closeSwipeRefresh();
        if(mDataList != null && list != null){
            mDataList.clear();
            mDataList.addAll(list);
        } else {
            mDataList.clear();
        }
        if(mDataList == null || mDataList.size() == 0){
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mNoDataTv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if(mAdapter == null) {
            mAdapter = new AddressAdapter(mDataList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteAddress(int position) {
        // The position is checked before the bean's id is read; only the id, uid and token go to
        // the server.
        if(mDataList == null || position >= mDataList.size() || mOperateAddress == null) {
            return;
        }
        AddressInfoBean bean = mDataList.get(position);
        String uid = FreeSheep.getInstance().getCurrentUserId();
        final String token = FreeSheep.getInstance().getToken();
        if(Utils.loginTimeOut(uid,token,this)){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            json.put("aid", bean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mOperateAddress.deleteAddress(json);
    }

    @Override
    public void setDefaultAddress(int position) {
        if(mDataList == null || position >= mDataList.size() || mOperateAddress == null) {
            return;
        }
        AddressInfoBean bean = mDataList.get(position);
        String uid = FreeSheep.getInstance().getCurrentUserId();
        final String token = FreeSheep.getInstance().getToken();
        if(Utils.loginTimeOut(uid,token,this)){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("aid", bean.getId());
            json.put("uid", uid);
            json.put("token", token);
            json.put("recipients", bean.getName());
            json.put("mobile", bean.getPhone());
            json.put("province", bean.getProvince());
            json.put("city", bean.getCity());
            json.put("county", bean.getCounty());
            json.put("detail", bean.getDetail());
            json.put("zipcode", bean.getZipCode());
            json.put("isDefault", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mOperateAddress.addAddress(json, true);
    }

    @Override
    public void onItemClickListener(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ADDRESS", mDataList.get(position));
        StartActivityUtils.startActivity(this,ProductsOrderActivity2.class,
                bundle,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        finish();
    }

    @Override
    public void editAddress(int position) {
        if(mDataList == null || position >= mDataList.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("addressKey",
                "modifyAddress");
        bundle.putSerializable("addressInfoKey",
                mDataList.get(position));
        bundle.putInt("modifyPositionKey", position);
        StartActivityUtils.startActivity(AddressActivity.this,
                AddressOperateActivity.class,bundle,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, pending delete and fetch requests are cancelled before finishing, and the event
        // is still passed to the superclass afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mOperateAddress != null) {
                mOperateAddress.deleteCancel();
            }
            if(mAddress != null) {
                mAddress.cancel();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy(){
        // Cancelling here also covers exits other than the back key, such as the title's back
        // button calling finish.
        super.onDestroy();
        if(mAddress != null){
            mAddress.cancel();
        }
        if(mOperateAddress != null) {
            mOperateAddress.deleteCancel();
        }
    }

    @Override
    public void deleteSuccess() {
        getAddressList(true);
    }

    @Override
    public void addSuccess() {
        getAddressList(true);
    }
}
