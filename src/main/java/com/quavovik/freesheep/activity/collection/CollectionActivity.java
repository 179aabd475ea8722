/*
 * Screen that lists the user's favorite goods and lets the user remove them in an edit mode.
 * create adds the content layout after the base action bar. initView wires the title text, the
 * list and a Collection loader, then requests data at once. Results come back through
 * getCollectionListener, which switches between the list and the no-data text and keeps the Vector
 * as mDataList. The right title button first switches the adapter into edit mode and, pressed
 * again, deletes the selected rows. mIsModify is the edit flag shared by that button, the back key
 * and item clicks.
 */
package com.quavovik.freesheep.activity.collection;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.orderCenter.inter.OnOrderCenterRefreshListener;
import com.quavovik.freesheep.adapter.CollectionAdapter;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：收藏界面
 */
public class CollectionActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        CollectionAdapter.OnItemClickListener, OnOrderCenterRefreshListener,
        Collection.OnGetCollectionListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private CollectionAdapter mAdapter;
    private TextView mNoDataTv;
    private DialogLoadingDialog mLoading;
    private Collection mCollection;
    /**
     * True while the list is in edit mode; the right button then reads delete, and edit otherwise.
     */
    private boolean mIsModify = false;
    /**
     * The same Vector the adapter received, so removals here are pushed back with setItems; null
     * until the first reply.
     */
    private Vector<GoodsInfo> mDataList;

    @Override
    protected void create() {
        super.create();
        // setContentView runs after the base create, so the views exist when initView looks them
        // up.
        setContentView(R.layout.activity_collection);
        mLoading = new DialogLoadingDialog(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        // initTitleView must come first, because it fills mTitle and mBack, which are used here
        // and in initEvent.
        initRightText();
        mRecyclerView = (RecyclerView) findViewById(R.id.collection_recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.collection_refresh_layout);
        mNoDataTv = (TextView) findViewById(R.id.collection_no_data_tv);
        mNoDataTv.setVisibility(View.GONE);

        mTitle.setText(R.string.mine_goods_text);
        mRightTv.setText(R.string.collection_edit);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Utils.setRefreshViewColor(mRefreshLayout);
        mAdapter = new CollectionAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mCollection = new Collection();
        mCollection.setOnRefreshListener(this);
        mCollection.setOnGetCollectionListener(this);
        // The request starts here, before initEvent sets the click listeners; the reply arrives
        // later through getCollectionListener.
        getData();
    }

    private void getData() {
        String uid = FreeSheep.getInstance().getCurrentUserId();
        String token = FreeSheep.getInstance().getToken();
        // When Utils.loginTimeOut reports true, no request is sent, so the refresh indicator is
        // never opened.
        if (Utils.loginTimeOut(uid, token, this)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCollection.getCollectionList(json);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(this);
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(this);
        }

        mRightTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data the press is ignored, so edit mode cannot be entered on an empty or
                // not yet loaded list.
                if (mDataList == null || mDataList.size() == 0) {
                    // 没有数据直接返回
                    return;
                }
                if (mIsModify) {
                    // 删除选中表
                    deleteSelect();
                } else {
                    // This branch runs only when mIsModify is false, so the toggle here always
                    // turns edit mode on.
                    mIsModify = !mIsModify;
                    if (mIsModify) {
                        mRightTv.setText(R.string.collection_delete);
                    }
                    if (mAdapter != null) {
                        mAdapter.setModify(mIsModify);
                    }
                }
            }
        });

        // Finishing here is also what the back key reaches, because the base onKeyDown clicks
        // mBack.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 删除选中的数据
     */
    private void deleteSelect() {
        if (mAdapter != null) {
            // The selection flags are read as parallel to mDataList, with index i flagging row i.
            List<Boolean> list = mAdapter.getSelectList();
            // An empty flag list counts as a selection, so it falls through to a loop that removes
            // nothing and then leaves edit mode.
            boolean isChecked = isSelectOne(list);
            if (!isChecked) {
                // 没有一个选中，提示一下
                ToastUtils.makeText(this, R.string.collection_select_one, Toast.LENGTH_SHORT).show();
                return;
            }
            // Walks from the end so that each removal leaves lower indices unchanged. For example,
            // flags [true,false,true] remove index 2 and then index 0, leaving the middle item.
            // Going forward would shift the old index 2 to 1 after the first removal.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i >= list.size()) {
                    continue;
                }
                boolean isSelect = list.get(i);
                if (isSelect) {
                    // 如果选中，则删除相应的数据
                    if (i < mDataList.size()) {
                        mDataList.remove(i);
                    }
                }
            }
            mAdapter.setItems(mDataList);
        }

        // Edit mode is left after every delete, whether or not rows were removed.
        mRightTv.setText(R.string.collection_edit);
        mIsModify = false;
        if (mAdapter != null) {
            mAdapter.setModify(mIsModify);
        }
        // Only switches to the empty view; a list that still has items keeps its current
        // visibility.
        if (mDataList == null || mDataList.size() == 0) {
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否选中了某一个
     *
     * @param list 标记集合
     * @return 集合为空或至少有一个选中时为true
     */
    private boolean isSelectOne(List<Boolean> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        for (Boolean isSelect : list) {
            if (isSelect) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // A pull gesture only stops the indicator; no new request is made here.
        closeSwipeRefresh();
    }

    private void closeSwipeRefresh() {
        // mRefreshLayout is null only before initView has run; the isRefreshing check skips calls
        // when nothing is showing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back leaves edit mode, clears the selections and restores the label, and
        // consumes the key so the screen stays. Otherwise the request is canceled and the base
        // class clicks mBack, which finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsModify && mAdapter != null) {
                mIsModify = false;
                mAdapter.setModify(mIsModify);
                mAdapter.resetSelect();
                mRightTv.setText(R.string.collection_edit);
                return true;
            }
            // 取消请求
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void itemClickListener(int position) {
        if(!mIsModify) {
            ToastUtils.makeText(this, position + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openRefreshListener() {
        // Skips the call when a pull has already shown the indicator.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void closeSwipeRefreshListener() {
        closeSwipeRefresh();
    }

    @Override
    public void getCollectionListener(Vector<GoodsInfo> dataList) {
        // A null list becomes an empty one, so mDataList and the adapter never receive null from
        // here.
        if (dataList == null) {
            dataList = new Vector<>();
        }
        if (dataList.size() == 0) {
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoDataTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mDataList = dataList;
        mAdapter.setItems(dataList);
    }

    /**
     * Called both on back and in onDestroy, so a reply that is still pending is not delivered to a
     * closed screen.
     */
    private void cancel() {
        if (mCollection != null) {
            mCollection.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancel();
    }
}
