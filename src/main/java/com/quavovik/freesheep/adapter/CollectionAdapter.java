/*
 * Shows goods (image, title, description, price) with an optional selection mode. mSelectList
 * holds one flag per row, and setItems rebuilds it as all false. In modify mode each row's check
 * area is visible and taps toggle that row's flag and checkbox together. Callers read the flags
 * through getSelectList and clear them with resetSelect. Row taps also go to OnItemClickListener.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CollectionAdapter extends
        RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>{

    private Vector<GoodsInfo> mDataList = new Vector<>();
    /**
     * Parallel to mDataList: index i holds the selected state of goods i. Only setItems resizes
     * it, so other calls keep the lengths equal.
     */
    private List<Boolean> mSelectList = new ArrayList<>();
    private OnItemClickListener mListener;
    private boolean mIsModify = false;

    /**
     * A null argument becomes an empty list; three goods produce the flags [false, false, false],
     * so earlier selections are dropped.
     */
    public void setItems(Vector<GoodsInfo> data) {
        mDataList = data == null ? new Vector<GoodsInfo>() : data;
        mSelectList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            mSelectList.add(false);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the field itself, not a copy, so the caller sees later toggles and any change the
     * caller makes shows up here.
     */
    public List<Boolean> getSelectList() {
        return mSelectList;
    }

    /**
     * 设置是否处于修改状态
     * @param isModify
     */
    public void setModify(boolean isModify) {
        // Selections are kept when the mode changes; only the check area visibility is redrawn.
        mIsModify = isModify;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag in place without changing the list length, then redraws the checkboxes.
     */
    public void resetSelect() {
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectList.set(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .collection_list_item_layout, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder,
                                 final int position) {
        if (position < mDataList.size()) {
            GoodsInfo info = mDataList.get(position);
            if (null != info) {
                ImageLoader.getInstance().displayImage(
                        info.getGoodsImgUrl(), holder.mGoodsImg);
                holder.mTitleTv.setText(info.getGoodsTitle());
                holder.mDescriptionTv.setText(info.getGoodsDescription());
                // The price is shown as the getPrice value as text, with a yuan sign in front.
                holder.mPriceTv.setText("￥" + info.getPrice());
                // The bounds check avoids an exception if the flags are shorter than the data.
                if (position < mSelectList.size()) {
                    holder.mCb.setChecked(mSelectList.get(position));
                }
                // The ViewHolder hides the check area by default; this sets it for each bind,
                // since rows are reused across modes.
                if (mIsModify) {
                    holder.mCheckLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.mCheckLayout.setVisibility(View.GONE);
                }
            }
            // Flips the flag and the checkbox together, so the checkbox is right without a redraw.
            holder.mCheckBackLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position < mSelectList.size()) {
                                boolean isSelect = mSelectList.get(position);
                                holder.mCb.setChecked(!isSelect);
                                mSelectList.set(position, !isSelect);
                            }
                        }
                    });
            // With no listener set, tapping does nothing, not even the toggle in modify mode. With
            // one set, the flag is flipped first, so itemClickListener sees the new state.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (position < mSelectList.size() && mIsModify) {
                            boolean isSelect = mSelectList.get(position);
                            holder.mCb.setChecked(!isSelect);
                            mSelectList.set(position, !isSelect );
                        }
                        mListener.itemClickListener(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    class CollectionViewHolder extends RecyclerView.ViewHolder{
        public RoundImageView mGoodsImg;
        public TextView mTitleTv;
        public TextView mDescriptionTv;
        public TextView mPriceTv;
        public LinearLayout mItemLayout;
        public CheckBox mCb;
        public RelativeLayout mCheckLayout;
        public LinearLayout mCheckBackLayout;
        public CollectionViewHolder(View itemView) {
            super(itemView);
            mGoodsImg = (RoundImageView)itemView
                    .findViewById(R.id.collection_item_goods_img);
            mTitleTv = (TextView)itemView.findViewById(R.id
                    .collection_item_goods_title_tv);
            mDescriptionTv = (TextView)itemView.findViewById(
                    R.id.collection_item_description_tv);
            mPriceTv = (TextView)itemView
                    .findViewById(R.id.collection_item_price_tv);
            mCheckLayout = (RelativeLayout)itemView.findViewById(
                    R.id.collection_item_check_layout);
            mCheckBackLayout = (LinearLayout)itemView.findViewById(
                    R.id.collection_item_check_back_layout
            );
            mCb = (CheckBox)itemView.findViewById(
                    R.id.collection_item_cb);
            mItemLayout = (LinearLayout)itemView.findViewById(
                    R.id.collection_item_layout
            );
            // Starts hidden; onBindViewHolder shows it only in modify mode.
            mCheckLayout.setVisibility(View.GONE);
        }
    }
    public interface OnItemClickListener {
        void itemClickListener(int position);
    }
}
