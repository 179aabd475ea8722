/*
 * Lists friends with avatar and name, each row wrapped in a SwipeLayout that slides to reveal a
 * delete button. The adapter is the swipe listener for every row. It tracks rows that are open or
 * starting to open in mUnClosedLayouts, so starting to open one row first closes all the others.
 * Tapping delete reports the position to OnFriendOperateListener and then closes every tracked
 * row. Data arrives through setItems or setItem.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.FriendInfoBean;
import com.quavovik.freesheep.views.FrontLayout;
import com.quavovik.freesheep.views.RoundImageView;
import com.quavovik.freesheep.views.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FriendListAdapter extends RecyclerView
        .Adapter<FriendListAdapter.FriendViewHolder>
        implements SwipeLayout.SwipeListener{
    private List<FriendInfoBean> mData = new ArrayList<>();
    /**
     * Rows that are open or starting to open; filled by onOpen and onStartOpen, emptied by onClose
     * and closeAllLayout.
     */
    private HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<>();
    private OnFriendOperateListener mListener;
    /**
     * Accepts null; setItem and getItemCount later replace a null list with an empty one.
     */
    public void setItems(List<FriendInfoBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 设置一个列表项.
     * @param position
     * @param infoBean
     */
    public void setItem(int position, FriendInfoBean infoBean) {
        // A null list becomes a new list holding only this item. A position at or past the end
        // appends, so with size 2 and position 5 the item lands at index 2. Otherwise the item at
        // that position is replaced.
        if (null == mData) {
            mData = new ArrayList<>();
            mData.add(infoBean);
            notifyDataSetChanged();
        }else {
            if (position >= mData.size()) {
                mData.add(infoBean);
                notifyDataSetChanged();
            }else {
                mData.set(position, infoBean);
                notifyDataSetChanged();
            }
        }

    }


    @Override
    public FriendViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friend_list_item_layout, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, final int position) {
        // Rows are recycled, so each bind re-registers this adapter and closes the row, and a
        // reused row never shows as open for a different friend.
        holder.mSwipeLayout.setSwipeListener(this);
        holder.mSwipeLayout.close(false, false);
        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position, then closes every open row, including this one.
                if (null != mListener) {
                    mListener.deleteListener(position);
                }
                closeAllLayout();
            }
        });
        // No bounds check here; the position must be below getItemCount.
        FriendInfoBean info = mData.get(position);
        if (null != info) {
            String url = info.getHeadUrl();
            ImageLoader.getInstance().displayImage(url, holder.mHeadImg);
            final String name = info.getName();
            holder.mNameTv.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        // Turns a null list from setItems into an empty one, so the count is zero rather than an
        // exception.
        if (null == mData) {
            mData = new ArrayList<>();
        }
        return mData.size();
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
        mUnClosedLayouts.remove(swipeLayout);
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        mUnClosedLayouts.add(swipeLayout);
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        // 关闭已经打开的页面
        closeAllLayout();
        mUnClosedLayouts.add(swipeLayout);

    }
    /**
     * Closes each tracked layout, then empties the set after the loop, so nothing is left tracked
     * whatever the close callbacks do.
     */
    public void closeAllLayout() {
        if (mUnClosedLayouts.size() != 0) {
            Iterator<SwipeLayout> iterator = mUnClosedLayouts.iterator();
            while (iterator.hasNext()) {
                SwipeLayout layout = iterator.next();
                layout.close(true, false);
            }
            mUnClosedLayouts.clear();
        }
    }

    public void setOnFriendOperateListener(OnFriendOperateListener listener) {
        mListener = listener;
    }
    public interface OnFriendOperateListener {
        void deleteListener(int position);
    }
    /**
     * 好友列表项的ViewHolder
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        /**
         * Swipe container whose open and close events reach the adapter's SwipeListener methods.
         */
        public SwipeLayout mSwipeLayout;
        public FrontLayout mFrontLayout;
        public RoundImageView mHeadImg;
        public TextView mNameTv;
        public TextView mDeleteTv;
        public FriendViewHolder(View itemView) {
            super(itemView);
            mSwipeLayout = (SwipeLayout)itemView.findViewById(
                    R.id.friend_list_item_swipe_layout);
            mFrontLayout = (FrontLayout)itemView.findViewById(
                    R.id.friend_list_item_info_layout);
            mHeadImg = (RoundImageView) itemView.findViewById(
                    R.id.friend_list_item_head_img);
            mNameTv = (TextView)itemView.findViewById(
                    R.id.friend_list_item_name_tv);
            mDeleteTv = (TextView)itemView.findViewById(
                    R.id.friend_list_item_delete_tv);
        }
    }
}
