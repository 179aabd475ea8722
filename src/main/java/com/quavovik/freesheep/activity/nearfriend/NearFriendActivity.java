/*
 * Shows a pull-to-refresh list of nearby friends. During initView it creates a NearFriendGetInfo,
 * registers itself as its listener and asks for data. The result arrives in
 * nearFriendInfoListener, which builds or refreshes the adapter. Pulling to refresh only hides the
 * spinner and reloads nothing, and item clicks are ignored.
 */
package com.quavovik.freesheep.activity.nearfriend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.nearfriend.inter.OnNearFriendInfoListener;
import com.quavovik.freesheep.adapter.NearFriendAdapter;
import com.quavovik.freesheep.bean.FriendInfoBean;
import com.quavovik.freesheep.utils.Utils;

import java.util.List;

/**
 * 附近的朋友
 *
 */

public class NearFriendActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnNearFriendInfoListener,
    NearFriendAdapter.OnItemClickListener{

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private TextView mNoDataTv;

    private List<FriendInfoBean> mDataList;

    private NearFriendAdapter mAdapter;

    /**
     * 以下操作请参考：{@link NearFriendGetInfo}，
     * 在这里设置监听，获取数据信息后在回调里设置数据
     */
    private NearFriendGetInfo mFriendInfo;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_near_friend);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mTitle.setText(R.string.near_friend);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.near_friend_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.near_friend_recycler_view);
        mNoDataTv = (TextView) findViewById(R.id.near_friend_no_data_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty-state text stays hidden on this screen; no code path here shows it.
        mNoDataTv.setVisibility(View.GONE);
        Utils.setRefreshViewColor(mRefreshLayout);

        /**
         * 监听设置与数据请求
         */
        mFriendInfo = new NearFriendGetInfo();
        // The listener has to be set before getInfo, because getInfo hands its list straight to
        // the listener and drops it when none is set.
        mFriendInfo.setOnNearFriendInfoListener(this);
        mFriendInfo.getInfo();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh only stops the spinner; no new data is requested.
        closeSwipeRefresh();
    }

    private void closeSwipeRefresh(){
        // The guard skips setRefreshing(false) when the layout is missing or already idle.
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void nearFriendInfoListener(List<FriendInfoBean> dataList) {
        mDataList = dataList;
        // The first delivery creates the adapter around the list and attaches it. Later deliveries
        // keep the existing adapter and only ask it to redraw.
        if(mAdapter == null){
            mAdapter = new NearFriendAdapter(mDataList);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void itemClickListener(int position, FriendInfoBean bean) {}
}
