/*
 * Shows a list of orders in a RecyclerView, one row per OrderInfoBean with its products and
 * amount. setItems replaces the list and redraws it. Clicks on a row go to an optional listener
 * that receives the row position.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.OrderInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心列表适配器
 */
public class OrderCenterAdapter extends RecyclerView.Adapter<OrderCenterAdapter.OrderCenterViewHolder> {

    /**
     * Starts empty so that getItemCount and binding work before setItems is first called.
     */
    private List<OrderInfoBean> mDataList = new ArrayList<OrderInfoBean>();
    private OnItemClickListener mListener;

    /**
     * A null argument is ignored and the current rows stay. Otherwise the given list is used by
     * reference and the whole view is refreshed.
     */
    public void setItems(List<OrderInfoBean> dataList) {
        if (dataList != null) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public OrderCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_center_item_layout, parent, false);
        return new OrderCenterViewHolder(view);
    }

    /**
     * Each row shows its order's goods and amount, and gets a click listener that reports its
     * position.
     */
    @Override
    public void onBindViewHolder(OrderCenterViewHolder holder, final int position) {
        OrderInfoBean bean = mDataList.get(position);
        holder.mProductsTv.setText(bean.getProducts());
        // The amount is shown as given with a ¥ prefix, and no rounding or decimal formatting is
        // applied.
        holder.mAmountTv.setText("¥" + bean.getAmount());
        // A new click handler is attached on each bind, so it always reports the position the row
        // was last bound to.
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * item点击事件监听器
     */
    public interface OnItemClickListener {
        /**
         * Gets the adapter position that was current when the row was bound.
         */
        void itemClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 订单中心ViewHolder
     */
    class OrderCenterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mItemLayout;
        public TextView mProductsTv, mAmountTv;

        public OrderCenterViewHolder(View itemView) {
            super(itemView);
            mItemLayout = (LinearLayout) itemView.findViewById(R.id.order_center_item_layout);
            mProductsTv = (TextView) itemView.findViewById(R.id.order_center_item_products_tv);
            mAmountTv = (TextView) itemView.findViewById(R.id.order_center_item_amount_tv);
        }
    }
}
