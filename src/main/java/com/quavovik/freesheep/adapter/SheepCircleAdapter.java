/*
 * RecyclerView adapter for a feed of message rows with an optional header row at position 0. A
 * header is present only after setHeader gives a layout id, which getItemViewType turns into type
 * 0 for the first position. onCreateViewHolder then inflates that layout into a
 * SheepCircleHeaderHolder. Every other row inflates the message layout and, when bound, gets a new
 * ImageAdapter for its grid. The row count is fixed at 8, and the stored message list is not read
 * while binding.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.imageview.CircleImageView;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.SheepCircleMsgBean;
import com.quavovik.freesheep.views.NoScrollGridView;

import java.util.List;

public class SheepCircleAdapter extends RecyclerView.Adapter<SheepCircleAdapter.SheepCircleViewHolder> {

    private List<SheepCircleMsgBean> mMsgs = null;
    private Context mContext = null;
    /**
     * -1 means no header, and any other value is used as the layout resource inflated for the
     * header row.
     */
    private int mHeaderLayout = -1;

    public SheepCircleAdapter(Context context, List<SheepCircleMsgBean> msgs) {
        mMsgs = msgs;
        mContext = context;
    }

    public void setItems(List<SheepCircleMsgBean> msgs) {
        mMsgs = msgs;
        notifyDataSetChanged();
    }


    /**
     * Does not notify observers, so rows that were already created keep their type until the
     * adapter is refreshed.
     */
    public void setHeader(int headResId) {
        mHeaderLayout = headResId;
    }

    @Override
    public SheepCircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SheepCircleViewHolder holder = null;
        View view = null;
        if (viewType == 0) {
            // The header holder extends the message holder, so its constructor runs the same
            // findViewById lookups on the header layout, and any id that the layout lacks leaves
            // that field null.
            view = LayoutInflater.from(parent.getContext()).inflate(mHeaderLayout, parent, false);
            holder = new SheepCircleHeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sheep_circle_msg, parent, false);
            holder = new SheepCircleViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 only while a header layout is set, and every other position, or
        // every position when there is no header, gets type 1.
        return position == 0 && mHeaderLayout != -1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(SheepCircleViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            // A new ImageAdapter is created with a null list on every bind, and the text views of
            // message rows are not filled here.
            holder.gridView.setAdapter(new ImageAdapter(mContext, null));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 8 whatever the message list holds; with a header that is the header plus 7
        // message rows.
        return 8;
    }

    class SheepCircleViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView name;
        private TextView time;
        private TextView device;
        private TextView content;

        private NoScrollGridView gridView;

        private TextView comment;
        private TextView share;
        private TextView fabulous;

        public SheepCircleViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.gridview);
            name = (TextView) itemView.findViewById(R.id.iv_name);
            time = (TextView) itemView.findViewById(R.id.iv_time);
            comment = (TextView) itemView.findViewById(R.id.comments);
            share = (TextView) itemView.findViewById(R.id.shares);
            fabulous = (TextView) itemView.findViewById(R.id.fabulous);
            device = (TextView) itemView.findViewById(R.id.device);
            content = (TextView) itemView.findViewById(R.id.iv_content);

        }
    }

    class SheepCircleHeaderHolder extends SheepCircleViewHolder {

        public SheepCircleHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
