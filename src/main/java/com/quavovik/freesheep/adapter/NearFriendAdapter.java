/*
 * Shows nearby friends in a RecyclerView, one row per FriendInfoBean, with an avatar, a name, a
 * sex icon and a formatted distance. Row clicks go to an optional OnItemClickListener, which
 * receives the bound position and bean. The constructor replaces a null list with an empty one, so
 * the list field is not null after construction. Views are looked up once per inflated row by the
 * holder and refilled on each bind.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.FriendInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的朋友信息适配器
 */
public class NearFriendAdapter extends RecyclerView.Adapter<NearFriendAdapter.ViewHolder> {

    private List<FriendInfoBean> mDataList;
    /**
     * Read when a click happens rather than when a row is bound, so a listener set after binding
     * still receives clicks.
     */
    private OnItemClickListener mListener;

    public NearFriendAdapter(List<FriendInfoBean> dataList) {
        mDataList = dataList == null ? new ArrayList<>() : dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_friend_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both message views are hidden on every bind, and nothing in this adapter makes them
        // visible again.
        holder.mMsgImg.setVisibility(View.GONE);
        holder.mMsgTv.setVisibility(View.GONE);

        // The constructor never leaves the list null, so this test acts as position < size; only
        // positions inside the list are bound and given a click handler.
        if (mDataList == null || position < mDataList.size()) {
            final FriendInfoBean bean = mDataList.get(position);
            if (bean != null) {
                String url = bean.getHeadUrl();

                ImageLoader.getInstance().displayImage(url, holder.mHeadImg);
                String name = bean.getName();
                holder.mNameTv.setText(name);
                String sex = bean.getSex();
                // Only the exact string "1" selects the boy icon; any other value, including null,
                // selects the girl icon.
                holder.mSexImg.setImageResource("1".equals(sex) ? R.drawable.sex_boy : R.drawable.sex_girl);
                String distance = bean.getDistance();
                // The distance string is put into a string-resource template that is read through
                // the FreeSheep singleton, so the unit text and wording come from resources.
                holder.mDistanceTv.setText(String.format(FreeSheep.getInstance().getString(R.string.near_friend_distance), distance));
            }

            // The handler is attached even when the bean is null, and in that case the listener
            // receives position and null.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClickListener(position, bean);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the position captured when the row was bound, together with that row's bean,
         * which may be null.
         */
        void itemClickListener(int position, FriendInfoBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mHeadImg;
        public TextView mNameTv;
        public ImageView mSexImg;
        public TextView mDistanceTv;
        public TextView mMsgTv;
        public ImageView mMsgImg;
        public LinearLayout mItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mHeadImg = (ImageView) itemView.findViewById(R.id.near_friend_item_head_img);
            mNameTv = (TextView) itemView.findViewById(R.id.near_friend_item_name_tv);
            mDistanceTv = (TextView) itemView.findViewById(R.id.near_friend_item_distance_tv);
            mMsgTv = (TextView) itemView.findViewById(R.id.near_friend_item_msg_tv);
            mMsgImg = (ImageView) itemView.findViewById(R.id.near_friend_item_msg_img);
            mSexImg = (ImageView) itemView.findViewById(R.id.near_friend_item_sex);
            mItemLayout = (LinearLayout) itemView.findViewById(R.id.near_friend_item_layout);
        }
    }
}
