/*
 * Shows a swipe-to-refresh list of friends in a RecyclerView, and the adapter reports deletions
 * back to this activity. getData fills the list locally with six entries built from a fixed array
 * of image URLs and numbered names. mData keeps the list handed to the adapter. A deletion removes
 * the entry from mData and calls notifyDataSetChanged. Pulling to refresh does not reload
 * anything: it closes every open item layout in the adapter and stops the spinner.
 */
package com.quavovik.freesheep.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.adapter.FriendListAdapter;
import com.quavovik.freesheep.bean.FriendInfoBean;
import com.quavovik.freesheep.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 好友列表
 */

public class FriendListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, FriendListAdapter.OnFriendOperateListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FriendListAdapter mAdapter;
    private TextView mNoDataTv;

    private List<FriendInfoBean> mData;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_friend_list);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mTitle.setText(R.string.mine_friend_center_text);
        mRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.friend_list_refresh_layout);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.friend_list_recycler_view);
        mNoDataTv = (TextView) this.findViewById(R.id.friend_list_no_data_tv);

        mNoDataTv.setVisibility(View.GONE);

        // The layout manager, adapter and listener are all set before getData runs, so setItems
        // has a ready adapter to fill.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Utils.setRefreshViewColor(mRefreshLayout);
        mAdapter = new FriendListAdapter();
        mAdapter.setOnFriendOperateListener(this);
        mRecyclerView.setAdapter(mAdapter);

        /** 获取好友列表数据*/
        getData();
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

    /**
     * 获取好友列表数据
     */
    private void getData() {
        String[] arr = {
                "http://img3.imgtn.bdimg.com/it/u=2829449498,1505915693&fm=26&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=148579834,2759492076&fm=26&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=509536697,2259099938&fm=26&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3550143800,2524681769&fm=26&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3729186643,1018079835&fm=26&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=487372855,3481161038&fm=26&gp=0.jpg"
        };

        List<FriendInfoBean> list = new ArrayList<>();

        // The bound 6 equals the length of arr, so every index has a URL; the names run from 用户名0
        // to 用户名5.
        for (int i = 0; i < 6; i++) {
            FriendInfoBean bean = new FriendInfoBean();
            bean.setHeadUrl(arr[i]);
            bean.setName("用户名" + i);
            list.add(bean);
        }

        mData = list;
        mAdapter.setItems(mData);
    }

    @Override
    public void onRefresh() {
        // Open item layouts are closed first so that no row stays open after the pull.
        if (null != mAdapter) {
            mAdapter.closeAllLayout();
        }
        closeSwipeRefresh();
    }

    private void closeSwipeRefresh() {
        // The indicator is reset only while it is spinning.
        if (null != mRefreshLayout && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void deleteListener(int position) {
        // Positions at or past the end are ignored, for example position 6 on a six-item list.
        if (null == mData || position >= mData.size()) {
            return;
        }

        mData.remove(position);
        // notifyDataSetChanged redraws the whole list rather than just the removed row.
        mAdapter.notifyDataSetChanged();
    }
}
