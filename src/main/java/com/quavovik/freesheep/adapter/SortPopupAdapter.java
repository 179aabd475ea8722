/*
 * Lists items by their toString() text in the sort pop-up. The row at mSelectIndex is coloured
 * with the accent colour and all others are black. refreshData swaps the list and clamps the
 * selection, setSelectIndex moves it, and both redraw the list.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovik.freesheep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序弹出框的列表适配器: one row per item showing its toString(); the selected row is shown in
 * the accent colour.
 */
public class SortPopupAdapter<T> extends BaseAdapter {
    private static final int SELECTED_COLOR = Color.parseColor("#29AC89");

    private Context mContext;
    private List<T> mObjects = new ArrayList<>();
    private int mSelectIndex = 0;

    /**
     * 列表项选择监听
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    public SortPopupAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据; selIndex is kept within the list.
     */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        // Clamped to 0..size-1: with 3 items, 5 becomes 2 and -1 becomes 0. An empty list gives 0,
        // which matches no row.
        mSelectIndex = Math.max(0, Math.min(selIndex, mObjects.size() - 1));
        notifyDataSetChanged();
    }

    /**
     * 设置选中项
     */
    public void setSelectIndex(int selIndex) {
        // Not clamped; an index outside the list just leaves every row black.
        mSelectIndex = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Inflates only when there is no recycled row. Text and colour are set on every call, so a
        // reused row never keeps an old highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_popup_item, parent, false);
        }
        textView = (TextView) convertView.findViewById(R.id.sort_popup_item_tv);
        textView.setText(getItem(position).toString());
        textView.setTextColor(position == mSelectIndex ? SELECTED_COLOR : Color.BLACK);
        return convertView;
    }
}
