/*
 * Shows live-video entries in a two-column staggered grid under three tabs (live, hot, history),
 * each backed by its own data source. initView builds the views and sources, registers this
 * activity as every source's full-list and load-more listener, then selects tab 0. setSelectView
 * restyles the tabs and asks the chosen source for data through setData. Full results replace
 * mLiveVideoData, while scrolling to the end sets mIsLoad and asks the current source for more,
 * and those results are appended. mPosition decides which source each request goes to, and
 * pull-to-refresh reloads the current tab.
 */
package com.quavovik.freesheep.activity.LiveVideo;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoListener;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoLoadListener;
import com.quavovik.freesheep.activity.SearchActivity;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.adapter.LiveVideoAdapter;
import com.quavovik.freesheep.bean.LiveVideoInfoBean;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.Utils;
import com.quavovik.freesheep.views.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 直播
 */

public class LiveVideoActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener ,OnLiveVideoListener,OnLiveVideoLoadListener{

    /**
     * 直播表格按钮
     */
    private TextView mLiveVideoTv;
    /**
     * 热门表格按钮
     */
    private TextView mHotTv;
    /**
     * 历史表格按钮
     */
    private TextView mHistoryTv;
    /**
     * 直播选中下滑线
     */
    private View mLiveVideoLine;
    /**
     * 热门选中下滑线
     */
    private View mHotLine;
    /**
     * 历史选中下滑线
     */
    private View mHistoryLine;
    /**
     * 滚动刷新控件
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 视频列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 历史表格下的菜单
     */
    private LinearLayout mHistoryLayout;
    /**
     * 没数据时提示字段
     */
    private TextView mNoDataTv;
    /**
     * 加载更多图标
     */
    private LinearLayout mFootLayout;

    /**
     * 当前选中面板
     * 0 = 直播
     * 1 = 热门
     * 2 = 历史
     */
    private int mPosition;

    /**
     * Stays null until the first non-empty full list arrives; it is then bound to mLiveVideoData
     * itself, so later changes to that list only need notifyDataSetChanged.
     */
    private LiveVideoAdapter mLiveVideoAdapter;
    /**
     *  直播数据源
     */
    private List<LiveVideoInfoBean> mLiveVideoData = new ArrayList<>();
    /**
     * 按钮集合
     */
    private TextView[] mTvArr;
    /**
     * 下划线集合
     */
    private View[] mLineArr;
    /**
     * 直播数据操作类
     */
    private LiveVideo mLiveVideo;
    /**
     * 热门数据操作类
     */
    private Hot mHot;
    /**
     * 历史数据操作类
     */
    private History mHistory;
    /**
     * 列表滑动管理
     */
    private StaggeredGridLayoutManager mManager;
    /**
     * 判断是否在加载更多数据
     */
    private boolean mIsLoad = false;

    /**
     * The layout must be set here because initView looks up every view by id in it.
     */
    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_live_video);
    }

    /**
     * Order matters: the arrays and data sources are created before setSelectView(0) at the end,
     * which indexes mTvArr and mLineArr and calls the sources.
     */
    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        initRightImg();

        mLiveVideoTv = (TextView)findViewById(R.id.live_video_live_table_tv);
        mHotTv = (TextView)findViewById(R.id.live_video_hot_table_tv);
        mHistoryTv = (TextView)findViewById(R.id.live_video_history_table_tv);
        mLiveVideoLine = findViewById(R.id.live_video_live_table_line);
        mHotLine = findViewById(R.id.live_video_hot_line);
        mHistoryLine = findViewById(R.id.live_video_history_line);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.live_video_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.live_video_list_recycler_view);
        mHistoryLayout = (LinearLayout)findViewById(R.id.live_video_history_menu_layout);
        mNoDataTv = (TextView)findViewById(R.id.live_video_no_data_tv);
        mFootLayout = (LinearLayout)findViewById(R.id.live_video_foot_layout);

        //隐藏菜单
        mHistoryLayout.setVisibility(View.GONE);
        // The no-data text starts hidden because the scroll listener only loads more while it is
        // not visible.
        mNoDataTv.setVisibility(View.GONE);
        mFootLayout.setVisibility(View.GONE);

        //初始化按钮集合
        mTvArr = new TextView[]{mLiveVideoTv,mHotTv,mHistoryTv};
        //初始化下滑线集合
        mLineArr = new View[]{mLiveVideoLine,mHotLine,mHistoryLine};

        // The scroll listener reads the span count from this manager to size its array of last
        // visible positions, so changing the column count here changes that array too.
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        // The spacing value is 32/2, which is 16.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(32/2);
        mRecyclerView.addItemDecoration(spacesItemDecoration);

        //设置刷新动画颜色
        Utils.setRefreshViewColor(mRefreshLayout);

        //初始化标题
        mTitle.setText(R.string.home_page_live);
        //初始化右边搜索图片
        mRightImg.setImageResource(R.drawable.live_video_search);

        //初始化数据操作类
        mLiveVideo = new LiveVideo();
        // All three sources report to this activity for both callbacks, so one list and one
        // adapter serve whichever tab is selected.
        mLiveVideo.setOnLiveVideoListener(this);
        mLiveVideo.setOnLiveVideoLoadListener(this);

        mHot = new Hot();
        mHot.setOnLiveVideoListener(this);
        mHot.setOnLiveVideoLoadListener(this);

        mHistory = new History(this,this);
        mHistory.setOnLiveVideoListener(this);
        // History is created here, before the default selection, so the history menu calls in
        // setSelectView reach a real object.
        mHistory.setOnLiveVideoLoadListener(this);

        //设置默认选中按钮及加载数据
        setSelectView(0);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // A pull gesture calls onRefresh, which reloads only the current tab.
        mRefreshLayout.setOnRefreshListener(this);

        //点击返回按钮
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels only the live source before finishing; the hot and history sources are
                // not touched.
                if (mLiveVideo != null){
                    mLiveVideo.cancel();
                }
                finish();
            }
        });

        //点击直播面板
        mLiveVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so it neither restyles
                // nor reloads.
                if (mPosition != 0){
                    setSelectView(0);
                }
            }
        });

        //点击热门面板
        mHotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition != 1){
                    setSelectView(1);
                }
            }
        });

        //点击历史面板
        mHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition != 2){
                    setSelectView(2);
                }
            }
        });

        //监听滚动,判断到最底部，即加载更多数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Can fire many times during one fling; mIsLoad keeps this to one load request
                // until liveVideoLoadListener clears it.
                super.onScrolled(recyclerView, dx, dy);

                //判断是否显示无数据标题，如果不显示，正常加载数据,否则不往下操作
                if (mNoDataTv.getVisibility() != View.VISIBLE){
                    //获得总条数
                    int totalCount = mManager.getItemCount();
                    //获得最后一个显示得item索引位置
                    int[] lastPositions = new int[mManager.getSpanCount()];
                    // Each column reports its own last visible item, and with two columns they end
                    // at different items, so the array is sorted and its largest value is taken as
                    // the overall last visible position.
                    mManager.findLastVisibleItemPositions(lastPositions);
                    if (lastPositions.length > 0){
                        Arrays.sort(lastPositions);
                        // The load condition below, totalCount < lastPosition + 2, holds only when
                        // the last item is visible: with 10 items, lastPosition 9 gives 10 < 11
                        // and loads, while lastPosition 8 gives 10 < 10 and does not.
                        int lastPosition = lastPositions[lastPositions.length - 1];

                        //如果到最后一条数据
                        if (!mIsLoad && totalCount < (lastPosition + 2)){
                            //重置为正在加载
                            mIsLoad = true;
                            //显示正在加载控件
                            mFootLayout.setVisibility(View.VISIBLE);
                            //加载数据
                            loadData();
                        }
                    }
                }
            }
        });

        //点击右边搜索按钮
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT is passed along with the target, which in Android
                // brings an existing search activity to the front instead of stacking a new one.
                StartActivityUtils.startActivity(LiveVideoActivity.this, SearchActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
    }


    /**
     * 加载更多数据
     */
    private void loadData() {
        // Sends the load-more request to the source of the current tab; a position other than 0, 1
        // or 2 does nothing, and mIsLoad would then stay set.
        switch (mPosition){
            case 0: //加载更多直播数据
                if (mLiveVideo != null){
                    mLiveVideo.loadData();
                }
                break;

            case 1: //加载更多热门数据
                if (mHot != null){
                    mHot.loadData();
                }
                break;

            case 2: //加载更多历史数据
                if (mHistory != null){
                    mHistory.loadData();
                }
                break;
        }
    }

    /**
     * 更改选中状态
     * @param position
     */
    private void setSelectView(int position){
        // Stored first, so scroll-triggered loads and pull-to-refresh go to the new tab from now
        // on.
        this.mPosition = position;
        //循环更改按钮颜色与下滑线显示与否
        for (int i = 0; i < mTvArr.length; i++){
            // The loop visits every tab; the selected one gets the highlight color and a visible
            // underline, and each of the others gets black text and an invisible underline.
            if (i == position){
                mTvArr[i].setTextColor(Color.rgb(41, 172, 137));
                mLineArr[i].setVisibility(View.VISIBLE);

                // The history tab is last in the array, so when it is selected, the hide calls
                // made for tabs 0 and 1 run before this show and do not undo it.
                if (position == 2){
                    //如果是历史记录按钮，显示菜单按钮
                    mHistoryLayout.setVisibility(View.VISIBLE);
                    if (mHistory != null){
                        mHistory.showSetView();
                    }
                }
            }else{
                mTvArr[i].setTextColor(Color.BLACK);
                mLineArr[i].setVisibility(View.INVISIBLE);
                // When tab 0 or 1 is selected, this runs for the history tab as well, so the
                // history menu is always hidden away from that tab.
                mHistoryLayout.setVisibility(View.GONE);
                if (mHistory != null){
                    //隐藏历史记录菜单面板
                    mHistory.hideSetTimeLayout();
                }
            }
        }
        // Each selection, including the default one from initView, requests a fresh full list,
        // which replaces whatever the grid showed.
        setData(position);
    }

    /**
     * 加载数据
     * @param position
     * position = 0 加载直播数据
     * position = 1 加载热门数据
     * position = 2 加载历史数据
     */
    private void setData(int position){
        // Maps a tab index to its source's full-list request; an index outside 0 to 2 requests
        // nothing, so the refresh spinner would keep spinning.
        switch (position){
            case 0: //直播数据加载
                if (mLiveVideo != null){
                    mLiveVideo.getData();
                }
                break;

            case 1: //热门数据加载
                if (mHot != null){
                    mHot.getData();
                }
                break;

            case 2: //历史数据加载
                if (mHistory != null){
                    mHistory.getData();
                }
                break;
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner started by the gesture is stopped in liveVideoListener through
        // closeSwipeRefresh.
        setData(mPosition);
    }

    /**
     * 关闭下拉刷新视图
     */
    private void closeSwipeRefresh(){
        // Checks isRefreshing so that full loads started by tab taps, where no spinner is showing,
        // leave the layout untouched.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * 返回直播监听
     * @param beans
     */
    @Override
    public void liveVideoListener(List<LiveVideoInfoBean> beans) {

        // A null or empty list shows the no-data text and hides the grid; the visible text also
        // stops the scroll listener from asking for more.
        if (beans == null || beans.size() == 0){
            //没有数据,显示无数据面板
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            closeSwipeRefresh();
        }else{
            mNoDataTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The list is changed in place rather than replaced, because the adapter holds this
            // same list object.
            mLiveVideoData.clear();
            this.mLiveVideoData.addAll(beans);

            // Only the first non-empty result creates and attaches the adapter; later results
            // reuse it.
            if (mLiveVideoAdapter == null){
                mLiveVideoAdapter = new LiveVideoAdapter(mLiveVideoData);
                mRecyclerView.setAdapter(mLiveVideoAdapter);
            }else{
                mLiveVideoAdapter.notifyDataSetChanged();
            }
            closeSwipeRefresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The history source gets the first chance at the back key; when back() returns true the
        // key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mHistory != null && mHistory.back()){
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载更多数据返回
     * @param beans
     */
    @Override
    public void liveVideoLoadListener(List<LiveVideoInfoBean> beans) {
        //隐藏正在加载控件
        mIsLoad = false;
        // mIsLoad is cleared first, so the next scroll to the bottom can request another page.
        mFootLayout.setVisibility(View.GONE);

        // A null list only hides the footer; otherwise the new entries are appended after the
        // existing ones and the grid is refreshed.
        if (mLiveVideoData != null && beans != null){
            mLiveVideoData.addAll(beans);
            mLiveVideoAdapter.notifyDataSetChanged();
        }
    }
}
