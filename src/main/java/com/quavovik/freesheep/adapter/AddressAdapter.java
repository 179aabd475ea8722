/*
 * Binds address records to rows that show name, phone, the joined address text and a
 * default-address checkbox. Taps on each row's regions become calls on one
 * OnAddressOperateListener, carrying the row position. The adapter never changes the records
 * itself. New data comes in only through setItems, which swaps the backing vector and redraws
 * every row. The listener may be absent, and each click handler checks it for null first.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.AddressInfoBean;

import java.util.Vector;

/**
 * 地址列表的Adapter
 */
public class AddressAdapter extends RecyclerView
        .Adapter<AddressAdapter.ViewHolder> {

    /**
     * Never null after construction, because the constructor swaps a null argument for an empty
     * vector; getItemCount reads its size directly.
     */
    private Vector<AddressInfoBean> mDataList;

    private OnAddressOperateListener mListener;

    public AddressAdapter(Vector<AddressInfoBean> data) {
        mDataList = data == null ? new Vector<AddressInfoBean>() : data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.address_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skips binding for a position past the end of the list.
        if (position < mDataList.size()) {
            AddressInfoBean info = mDataList.get(position);
            // A null entry leaves whatever text the recycled row showed before, but its click
            // handlers are still replaced below.
            if (null != info) {
                holder.mNameTv.setText(info.getName());
                holder.mPhoneTv.setText(info.getPhone());
                // Province, city, county and detail are joined with no separator, so parts "A",
                // "B", "C" and "12 Road" show as "ABC12 Road"; StringBuilder writes a null part as
                // "null".
                StringBuilder builder = new StringBuilder();
                builder.append(info.getProvince())
                        .append(info.getCity())
                        .append(info.getCounty())
                        .append(info.getDetail());
                holder.mAddressTv.setText(builder.toString());
                holder.mDefaultBtn.setChecked(info.isDefaultAddress());
            }
            holder.mCheckLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A default change is requested only for a row that is not already
                            // checked; the checkbox is not flipped here, so it changes only when
                            // new data is bound.
                            if (!holder.mDefaultBtn.isChecked()) {
                                if (mListener != null) {
                                    // 设置选中的地址为默认地址
                                    mListener.setDefaultAddress(position);
                                }
                            }
                        }
                    });
            // position is the value captured at bind time; it stays in step with the data because
            // setItems redraws all rows.
            holder.mDeleteImg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener){
                                // 删除地址
                                mListener.deleteAddress(position);
                            }
                        }
                    });
            holder.mEditLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                // 修改地址信息
                                mListener.editAddress(position);
                            }
                        }
                    });
            holder.mItemLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                // 点击地址条目
                                mListener.onItemClickListener(position);
                            }
                        }
                    });
        }
    }

    /**
     * Swaps the whole list and redraws every row, which also rebinds the position each click
     * handler reports.
     */
    public void setItems(Vector<AddressInfoBean> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up each row's views once, so binding does no repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mNameTv;
        public TextView mPhoneTv;
        public TextView mAddressTv;
        public CheckBox mDefaultBtn;
        public ImageView mDeleteImg;
        public LinearLayout mEditLayout;
        public LinearLayout mCheckLayout;
        public RelativeLayout mItemLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView)itemView.findViewById(
                    R.id.address_item_name_tv);
            mPhoneTv = (TextView)itemView.findViewById(
                    R.id.address_item_phone_tv);
            mAddressTv = (TextView)itemView.findViewById(
                    R.id.address_item_address_tv);
            mDefaultBtn = (CheckBox)itemView.findViewById(
                    R.id.address_item_default_btn);
            mDeleteImg = (ImageView)itemView.findViewById(
                    R.id.address_item_delete_img);
            mEditLayout = (LinearLayout)itemView.findViewById(
                    R.id.address_item_edit_layout);
            mCheckLayout = (LinearLayout)itemView.findViewById(
                    R.id.address_item_check_layout);
            mItemLayout = (RelativeLayout)itemView.findViewById(
                    R.id.address_item_layout);
        }
    }
    public void setOnAddressOperateListener(OnAddressOperateListener listener) {
        mListener = listener;
    }
    /**
     * Each callback receives the adapter position of the row that was tapped.
     */
    public interface OnAddressOperateListener {

        /**
         * 删除地址
         */
        void deleteAddress(int position);

        /**
         * 设置默认地址
         */
        void setDefaultAddress(int position);

        /**
         * 编辑地址
         * @param position
         */
        void editAddress(int position);

        /**
         * 点击条目
         * @param position
         */
        void onItemClickListener(int position);
    }
}
