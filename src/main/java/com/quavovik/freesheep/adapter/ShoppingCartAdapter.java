/*
 * Binds a list of cart items to rows that show image, title, price and count, and turns taps into
 * calls on one OnItemClickListener. Tapping the count opens a single shared ShoppingCartDialog.
 * The dialog reports the new number back through goodsNumChangeListener, which passes it on with
 * the row position. The adapter never changes the list itself: removing an item or changing its
 * count is left to the listener, which must then update the list and notify.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.shoppingcart.inter.OnGoodsNumChangeListener;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.ShoppingCartDialog;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 购物车列表: one row per cart item with its image, title, price and count. Tapping the count opens
 * ShoppingCartDialog to type a new count; the delete control removes the item.
 */
public class ShoppingCartAdapter extends
        RecyclerView.Adapter<ShoppingCartAdapter.ShoppingCartViewHolder>
        implements OnGoodsNumChangeListener {
    private Context mContext;
    /**
     * Starts empty, so getItemCount() is 0 until setItems is called.
     */
    private Vector<GoodsInfo> mDataList = new Vector<>();
    private OnItemClickListener mListener;
    /**
     * One dialog serves all rows; the position given to show() is what comes back with the typed
     * number.
     */
    private ShoppingCartDialog mNumDialog;

    public ShoppingCartAdapter(Context context) {
        mContext = context;
        mNumDialog = new ShoppingCartDialog(context);
        // Registers this adapter so the dialog's result arrives in goodsNumChangeListener.
        mNumDialog.setOnGoodsNumChangeListener(this);
    }

    /**
     * Stores the caller's list by reference.
     */
    public void setItems(Vector<GoodsInfo> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ShoppingCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_cart_item_layout, parent, false);
        return new ShoppingCartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShoppingCartViewHolder holder, final int position) {
        final GoodsInfo info = mDataList.get(position);
        ImageLoader.getInstance().displayImage(info.getGoodsImgUrl(), holder.mGoodsImg);
        holder.mTitleTv.setText(info.getGoodsTitle());
        // Always shows two decimals: 12.5 shows as ¥12.50 and 0.5 as ¥0.50.
        DecimalFormat df = new DecimalFormat("####0.00");
        holder.mPriceTv.setText("¥" + df.format(info.getPrice()));
        holder.mCountTv.setText(String.valueOf(info.getBuyNum()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // The position is the one captured when this row was bound.
                    mListener.itemClickListener(position);
                }
            }
        });
        holder.mCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current count as text and keeps the row position for
                // its reply.
                mNumDialog.show(String.valueOf(info.getBuyNum()), position);
            }
        });
        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // This only reports the position; the row stays until the listener removes the
                    // item and notifies.
                    mListener.deleteGoods(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 对话框输入的新数量, handed on to the listener.
     */
    @Override
    public void goodsNumChangeListener(int num, int position) {
        // Without a listener, the number typed in the dialog is dropped.
        if (null != mListener) {
            mListener.changeGoodsNum(num, position);
        }
    }

    /**
     * 购物车列表项的操作监听
     */
    public interface OnItemClickListener {
        void itemClickListener(int position);

        void changeGoods(GoodsInfo info, int position);

        void deleteGoods(int position);

        void changeGoodsNum(int num, int position);
    }

    /**
     * 购物车列表项的ViewHolder
     */
    class ShoppingCartViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        public ImageView mGoodsImg;
        public TextView mTitleTv;
        public TextView mPriceTv;
        public TextView mCountTv;
        public TextView mDeleteTv;

        public ShoppingCartViewHolder(View itemView) {
            super(itemView);
            mGoodsImg = (ImageView) itemView.findViewById(R.id.shopping_cart_item_img);
            mTitleTv = (TextView) itemView.findViewById(R.id.shopping_cart_item_title_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.shopping_cart_item_price_tv);
            mCountTv = (TextView) itemView.findViewById(R.id.shopping_cart_item_count_tv);
            mDeleteTv = (TextView) itemView.findViewById(R.id.shopping_cart_item_delete_tv);
        }
    }
}
