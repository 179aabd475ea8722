/*
 * Shows a screen built from the nearby-friend layout. Its list holds only a header view from
 * header_sheep_circle and no data rows. Pull-to-refresh just stops the spinner, and the back
 * button closes the activity.
 */
package com.quavovik.freesheep.activity.nearfriend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.adapter.SheepCircleAdapter;
import com.quavovik.freesheep.utils.Utils;

public class SheepCircleActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist before anything the base
        // class runs during creation.
        setContentView(R.layout.activity_near_friend);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        // These view ids come from activity_near_friend, the same layout NearFriendActivity uses.
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.near_friend_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.near_friend_recycler_view);
        mNoDataTv = (TextView) findViewById(R.id.near_friend_no_data_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mNoDataTv.setVisibility(View.GONE);
        // The adapter gets null data, so the list shows only the header set on the next line.
        SheepCircleAdapter adapter = new SheepCircleAdapter(this, null);
        adapter.setHeader(R.layout.header_sheep_circle);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.scrollTo(0, 0);
        Utils.setRefreshViewColor(mRefreshLayout);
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
        // No reload happens here; refreshing only ends the animation.
        closeSwipeRefresh();
    }

    private void closeSwipeRefresh(){
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }
}
