/*
 * Abstract ListView adapter for a list of goods in which each row shows a cover image, a title, a
 * price and a quantity with minus and plus buttons. The buttons change a count that is held in the
 * row's holder, and each change is passed to the subclass through countChange(position, change).
 * The holder reloads the count from the item's buyNum on every bind. So a change that the subclass
 * does not write back to the GoodsInfo is lost when the row is rebound.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.imageview.SqrtImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.Vector;

public abstract class OrderAdapter extends BaseAdapter{

    private Context context;
    private Vector<GoodsInfo> goods;

    private DialogLoadingDialog mLoading;
    boolean isOne;

    public OrderAdapter(Context context, Vector<GoodsInfo> goods, boolean isOne){
        this.context = context;
        this.goods = goods;
        this.isOne = isOne;
        mLoading = new DialogLoadingDialog(context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same Vector the adapter displays, not a copy, so changes made through it affect
     * the rows after the next notify.
     */
    public Vector<GoodsInfo> getGoods() {
        return goods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so any layout params declared on the row's root element
            // are not applied here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trolley, null);
            holder = new ViewHolder();
            holder.ivCover = (SqrtImageView) convertView.findViewById(R.id.ic_cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

            holder.tvOriginal = (TextView) convertView.findViewById(R.id.tv_original);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.vMinus = convertView.findViewById(R.id.btn_minus);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.vPlus = convertView.findViewById(R.id.btn_plus);
            // The holder is stored as the view's tag so that recycled views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is reused across positions, so setData overwrites its position and count on
        // every call.
        holder.setData(goods.get(position), position);
        return convertView;
    }

    /**
     * Called after the holder has updated its own count and text; change is -1 or +1, and position
     * is the index in goods.
     */
    public abstract void countChange(int position, int change);

    private class ViewHolder implements View.OnClickListener{

        /**
         * Updated on each bind so that a button click reports the row's current position rather
         * than the one it first showed.
         */
        private int position;
        private SqrtImageView ivCover;
        private TextView tvTitle;
        private TextView tvOriginal;
        private TextView tvPrice;
        private View vMinus;
        private TextView tvCount;
        private View vPlus;

        /**
         * The count shown, read from the item's buyNum each time the row is bound.
         */
        private int count = 1;

        public void setData(GoodsInfo good, int position){
            this.position = position;
            ImageLoader.getInstance().displayImage(good.getGoodsImgUrl(), ivCover);
            tvTitle.setText(good.getGoodsTitle());
            // The original-price view is given placeholder text and a strikethrough and is then
            // hidden, so it never shows in a row.
            tvOriginal.setText("¥GoodsInfo没提供");
            tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginal.setVisibility(View.GONE);
            // Always shows two decimals, for example 3.5 becomes "3.50" and 12 becomes "12.00".
            DecimalFormat df = new DecimalFormat("####0.00");
            tvPrice.setText("¥" + df.format(good.getPrice()));
            // The holder is the listener for both buttons, and onClick tells them apart by view
            // id.
            vMinus.setOnClickListener(this);
            vPlus.setOnClickListener(this);
            count = good.getBuyNum();
            tvCount.setText(String.valueOf(count));
        }

        /**
         * Only the holder's count and the displayed text change here; the GoodsInfo is left to the
         * subclass through countChange.
         */
        private void changeCount(final int position, int change){
            count += change;
            tvCount.setText(String.valueOf(count));
            countChange(position, change);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_minus:
                    // At 1 the minus button only shows a toast, so buttons alone cannot take a
                    // count that starts at 1 or more below 1.
                    if (count == 1){
                        ToastUtils.makeText(context, "不能再减少了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    changeCount(position, -1);
                    break;
                case R.id.btn_plus:
                    changeCount(position,1);
                    break;
            }
        }
    }


}
