/*
 * A popup showing a list of sort choices from layout_sort_popup. A click on a row marks that
 * position in the adapter and then passes the position to the listener. setAdapter has to come
 * before refreshData, which does nothing while no adapter is set.
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.adapter.SortPopupAdapter;

import java.util.List;

/**
 *         排序方式的下拉列表弹出窗口
 */
public class ShopSortPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mListView;
    private SortPopupAdapter mAdapter;
    private SortPopupAdapter.IOnItemSelectListener mItemSelectListener;

    public ShopSortPopup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     *         初始化
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sort_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a non-null background, lets the popup take the back key and
        // touches outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The list gets its adapter only through setAdapter, so rows, and thus clicks, exist only
        // once an adapter is set.
        mListView = (ListView) view.findViewById(R.id.sort_popup_list_view);
        mListView.setOnItemClickListener(this);
    }

    public void setAdapter(SortPopupAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setItemListener(SortPopupAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * 刷新列表数据和选中项
     */
    @SuppressWarnings("unchecked")
    public void refreshData(List<?> list, int selIndex) {
        if (mAdapter != null) {
            mAdapter.refreshData(list, selIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is marked before the listener runs, so the listener sees the adapter
        // already updated.
        mAdapter.setSelectIndex(position);
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
    }
}
