/*
 * Binds a list of live video entries to RecyclerView rows, each showing a number, a name and an
 * image that the Universal Image Loader singleton fetches and displays. The constructor keeps the
 * given list, or an empty one if it is null. The holder looks up its three views once per inflated
 * row, and onBindViewHolder fills them for each position.
 */
package com.quavovik.freesheep.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.LiveVideoInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频直播列表适配器
 */
public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.LiveVideoHolder> {

    private List<LiveVideoInfoBean> mData;

    public LiveVideoAdapter(List<LiveVideoInfoBean> data) {
        // The list is kept by reference, so later changes to the caller's list show up here only
        // after the RecyclerView is notified.
        mData = data == null ? new ArrayList<>() : data;
    }

    @Override
    public LiveVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_video_item_layout, parent, false);
        return new LiveVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveVideoHolder holder, int position) {
        LiveVideoInfoBean bean = mData.get(position);
        if (bean != null) {
            holder.mNumTv.setText(bean.getNumber());
            holder.mNameTv.setText(bean.getName());
            ImageLoader.getInstance().displayImage(bean.getUrl(), holder.mImg);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class LiveVideoHolder extends RecyclerView.ViewHolder {

        public TextView mNumTv;
        public TextView mNameTv;
        public ImageView mImg;

        public LiveVideoHolder(View itemView) {
            super(itemView);
            mNumTv = (TextView) itemView.findViewById(R.id.live_video_item_num_tv);
            mNameTv = (TextView) itemView.findViewById(R.id.live_video_item_name_tv);
            mImg = (ImageView) itemView.findViewById(R.id.live_video_img);
        }
    }
}
