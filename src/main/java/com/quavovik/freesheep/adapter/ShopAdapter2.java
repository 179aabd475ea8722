/*
 * RecyclerView adapter for products with an optional header view and a switchable row style,
 * either a list (item_shop) or a grid (item_shop2). When a header is set it takes position 0, so
 * the item count grows by one and data positions are shifted back by one through getRealPosition.
 * In a GridLayoutManager the header is made to span the full width. Prices are in cents, row
 * clicks go to an optional listener with the data position and product, and addDatas appends to
 * the list passed to the constructor.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.model.entity.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * When non-null, this view is shown as row 0, and its holder skips the row-field lookups.
     */
    private View mHeaderView;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Product> products;
    private OnItemClickListener mListener;
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_LIST = 1;
    public static final int TYPE_SQRT = 2;


    /**
     * Used for every non-header row. setType does not notify, so rows that already exist keep
     * their layout until a refresh.
     */
    private int type = TYPE_LIST;

    public ShopAdapter2(Context context, ArrayList<Product> datas){
        this.context = context;
        this.products = datas;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener li){
        mListener = li;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // Counts as an insertion at 0 because getItemCount adds one once the header is non-null.
        notifyItemInserted(0);
    }
    public View getHeaderView() {
        return mHeaderView;
    }

    public void addDatas(ArrayList<Product> datas){
        // Appends to the same list object given to the constructor and then refreshes every row.
        products.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position gets the current type, including position 0.
        if(mHeaderView == null) return type;
        if (position == 0) return TYPE_HEADER;
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the supplied view itself, so the RecyclerView has only one
        // header holder to use.
        if(mHeaderView != null  &&  viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        Holder holder;
        View layout;
        // Only TYPE_LIST selects item_shop, and TYPE_SQRT or any other value selects item_shop2.
        // Both are inflated with a null root, so no parent layout params are applied.
        if (viewType == TYPE_LIST) {
            layout = inflater.inflate(R.layout.item_shop, null, false);
        } else {
            layout = inflater.inflate(R.layout.item_shop2, null, false);
        }
        holder = new Holder(layout);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows have no product and their holder fields are null, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // The position is computed when the row is bound and captured for the click handler.
        final int pos = getRealPosition(viewHolder);
        final Product data = products.get(pos);
        if (viewHolder instanceof  Holder){
            ((Holder) viewHolder).setData(data);
            // A handler is attached only if a listener was registered when the row was bound.
            if(mListener != null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos,data);
                    }
                });
            }
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Layout position 3 with a header gives product index 2; without a header, index 3.
        return mHeaderView == null ? position : position-1;
    }

    @Override
    public int getItemCount() {
        // With a header and 10 products there are 11 rows.
        return mHeaderView == null ? products.size() : products.size()+1;

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof  GridLayoutManager){
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The span lookup is replaced whenever the adapter is attached to a grid, and other
            // layout managers are left unchanged.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, the header takes both columns and each product takes
                    // one.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    class Holder extends RecyclerView.ViewHolder{
        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvLocation;
        private TextView tvExpress;
        private TextView tvPrice;
        private TextView tvBuyer;

        public Holder(View convertView){
            super(convertView);
            // itemView is set by the super call, so this check can compare it with the header view
            // before any lookups are done.
            if(itemView == mHeaderView){
                return;
            }
            ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            tvExpress = (TextView) convertView.findViewById(R.id.tv_express);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvBuyer = (TextView) convertView.findViewById(R.id.tv_sales);
        }

        public void setData(Product product){
            // Only the first image is shown, and get(0) throws if the image list is empty.
            String pic = product.getImages().get(0);
            ImageLoader.getInstance().displayImage(pic, ivCover);
            tvTitle.setText(product.getTitle());
            tvLocation.setText(product.getFrom());
            DecimalFormat df = new DecimalFormat("####0.00");
            // Shipping in cents: 0 shows 包邮, and 1999 shows "¥19.99" after multiplying by 0.01F.
            tvExpress.setText(product.getPriceExpress() == 0 ? "包邮" : ("¥" + df.format(product.getPriceExpress() * 0.01F)));
            tvPrice.setText(df.format(product.getPrice() * 0.01F));
            // The sales count is formatted into the sold string resource, so its wording comes
            // from resources.
            String sold = context.getResources().getString(R.string.sold);
            tvBuyer.setText(String.format(sold, product.getSales()));
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position, Product product);
    }
}
