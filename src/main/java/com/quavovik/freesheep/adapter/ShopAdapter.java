/*
 * Deprecated ListView adapter for products that can switch between a list row layout and a grid
 * row layout. notifyDataSetChanged(boolean) sets the isSqrt counter to a starting value, and
 * getView both reads and advances it. Because of this, the views built just after a switch are
 * inflated fresh in the new layout instead of reusing old ones. Prices are stored in cents and
 * shown with two decimals.
 */
package com.quavovik.freesheep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.model.entity.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

@Deprecated
public class ShopAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Product> products;
    public ShopAdapter(Context context, ArrayList<Product> datas){
        this.context = context;
        this.products = datas;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Starts at 0, so the first row uses item_shop. The value then becomes 1, which makes the next
     * getView call also ignore convertView.
     */
    private int isSqrt;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSqrt == 1 || isSqrt == -2)
            convertView = null;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A negative counter picks the grid row layout item_shop2, and zero or a positive
            // value picks item_shop.
            convertView = inflater.inflate(isSqrt < 0 ? R.layout.item_shop2 : R.layout.item_shop, null);
            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvExpress = (TextView) convertView.findViewById(R.id.tv_express);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvBuyer = (TextView) convertView.findViewById(R.id.tv_sales);
            convertView.setTag(holder);
        } else {
            // A reused view keeps the layout it was inflated with, which is why the counter forces
            // new inflation after a switch.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(products.get(position));

        // Moves away from 1 or -2 so only the first view after a switch is rebuilt; list rows go
        // 1, 2, 3..., grid rows -2, -3, -4...
        isSqrt += isSqrt < 0 ? -1 : 1;
        return convertView;
    }

    public void notifyDataSetChanged(boolean isSqrt){
        // true starts the grid sequence at -2 and false starts the list sequence at 1, the two
        // values for which getView discards convertView.
        this.isSqrt = isSqrt ? -2 : 1;
        super.notifyDataSetChanged();
    }

    private class ViewHolder{
        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvLocation;
        private TextView tvExpress;
        private TextView tvPrice;
        private TextView tvBuyer;

        public void setData(Product product){
            // Only the first image is shown, and get(0) throws if the product's image list is
            // empty.
            ImageLoader.getInstance().displayImage(product.getImages().get(0), ivCover);
            tvTitle.setText(product.getTitle());
            tvLocation.setText(product.getFrom());
            DecimalFormat df = new DecimalFormat("0.00");
            // Shipping is in cents: 0 shows the 包邮 text, and 1250 shows "¥12.50".
            tvExpress.setText(product.getPriceExpress() == 0 ? "包邮" : ("¥" + df.format(product.getPriceExpress() * 0.01F)));

            // 50 cents shows as "0.50".
            tvPrice.setText(df.format(product.getPrice() * 0.01F));
            // The sales count is shown as a bare number, with no template around it.
            tvBuyer.setText(String.valueOf(product.getSales()));
        }
    }
}
