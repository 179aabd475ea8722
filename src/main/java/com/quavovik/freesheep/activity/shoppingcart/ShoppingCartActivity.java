/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, with a footer for goods
 * count and total price and a button that opens the order screen. In initView the activity
 * registers itself as both listeners on the ShoppingCart singleton and then asks it to load the
 * cart through getData. The loaded list comes back in initCartListener, which fills the adapter
 * and the footer. deleteGoods and changeGoodsNum pass edits to the singleton, and
 * operateCartSuccessListener reloads the whole cart. The singleton also drives the refresh spinner
 * through the open and close loading callbacks, and its pending work is cancelled on back press
 * and on destroy.
 */
package com.quavovik.freesheep.activity.shoppingcart;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.quavovik.freesheep.adapter.ShoppingCartAdapter;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.shoopingcart.ShoppingCart;
import com.quavovik.freesheep.shoopingcart.inter.InitShoppingCartListener;
import com.quavovik.freesheep.shoopingcart.inter.OperateShoppingCartInfoListener;
import com.quavovik.freesheep.utils.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, ShoppingCartAdapter.OnItemClickListener,
        InitShoppingCartListener, OperateShoppingCartInfoListener{
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ShoppingCartAdapter mAdapter;
    private TextView mBuyNow;
    private TextView mNoDataTv;
    private TextView mGoodsCount;
    private TextView mTotalPrice;
    /**
     * List from the last initCartListener call; null until the first load arrives, and onRefresh
     * and changeGoods treat that null as no data.
     */
    private Vector<GoodsInfo> mDataList;
    private DialogLoadingDialog mLoading;
    private ShoppingCart mShoppingCart;
    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_shopping_cart);
        // initView passes this dialog to ShoppingCart.getInstance, so it has to exist before
        // initView runs.
        mLoading = new DialogLoadingDialog(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mRefreshLayout = (SwipeRefreshLayout)findViewById(
                R.id.shopping_cart_refresh_layout);
        mRecyclerView = (RecyclerView)findViewById(
                R.id.shopping_cart_recycle_view);
        mBuyNow = (TextView)findViewById(R.id.shopping_cart_buy_now_tv);
        mNoDataTv = (TextView)findViewById(R.id.shopping_cart_no_data_tv);
        mGoodsCount = (TextView)findViewById(R.id.shopping_cart_total_goods_tv);
        mTotalPrice = (TextView)findViewById(R.id.shopping_cart_total_price_tv);
        mNoDataTv.setVisibility(View.GONE);
        // Both listeners are set before getData so the result of the first load reaches this
        // activity.
        mShoppingCart = ShoppingCart.getInstance(mLoading);
        mShoppingCart.setInitShoppingCartListener(this);
        mShoppingCart.setOperateShoppingCartInfoListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getData();
        mAdapter = new ShoppingCartAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mTitle.setText(R.string.shopping_cart_text);
        Utils.setRefreshViewColor(mRefreshLayout);
    }
    /**
     * Sends the current user id and token to the cart as a JSON object; when Utils.loginTimeOut
     * returns true, no request is made at all.
     */
    private void getData() {
        String uid = FreeSheep.getInstance().getCurrentUserId();
        String token = FreeSheep.getInstance().getToken();
        if (!Utils.loginTimeOut(uid, token, this)) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("token", token);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            mShoppingCart.initShoppingCart(json);
        }
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(this);
        // The order screen is started with no extras, so no cart data travels in this intent.
        mBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentOrder = new Intent(ShoppingCartActivity
                        .this, ProductsOrderActivity2.class);
                startActivity(intentOrder);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Footer text comes from the singleton's getGoodsCount and getTotalPrice, formatted into
     * string resources; it runs after every load and every item change so the footer follows the
     * cart.
     */
    private void setData() {
        mGoodsCount.setText(String.format(getString(
                R.string.shopping_cart_total_count), mShoppingCart
                .getGoodsCount()));
        mTotalPrice.setText(String.format(getString(
                R.string.shopping_cart_total_price), mShoppingCart
                .getTotalPrice()));
    }
    /**
     * 处理刷新事件
     */
    @Override
    public void onRefresh() {
        // Pulling down does not reload anything: it stops the spinner at once and only changes
        // views when nothing is held, so with three items loaded the screen stays the same.
        closeSwipeRefresh();
        if (null == mDataList || mDataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    private void closeSwipeRefresh() {
        if (null != mRefreshLayout && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 响应列表条目的点击事件
     *
     * @param position
     */
    @Override
    public void itemClickListener(int position) {

    }


    /**
     * 修改商品
     * @param info
     * @param position
     */
    @Override
    public void changeGoods(GoodsInfo info, int position) {
        // Guards against item callbacks that come before the first load has set the list, or
        // before the adapter exists.
        if (null == mDataList || null == mAdapter) {
            return;
        }
        // The position must lie inside the list, or Vector.set throws
        // ArrayIndexOutOfBoundsException.
        mDataList.set(position, info);
        // The adapter refresh is posted to the main thread so it works whatever thread delivers
        // this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        setData();
    }

    /**
     * 删除商品
     *
     * @param position
     */
    @Override
    public void deleteGoods(int position) {
        // The row is not removed from mDataList here; the singleton does the removal, with this
        // activity as context.
        ShoppingCart.getInstance(mLoading).removePosition(this, position);
    }


    /**
     * 购物车商品数目改变
     *
     * @param num
     * @param position
     */
    @Override
    public void changeGoodsNum(int num, int position) {
        // The new quantity goes only to the singleton; the local list is not changed in this
        // method.
        ShoppingCart.getInstance(mLoading).setGoodsNum(this,
                position, num);
    }

    @Override
    public void openLoadingListener() {
        // The spinner is turned on only when it is off, so repeated open calls have no extra
        // effect.
        if (null != mRefreshLayout && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void closeLoadingListener() {
        closeSwipeRefresh();
    }

    @Override
    public void initCartListener(Vector<GoodsInfo> dataList) {
        // A null result is handled as an empty cart, so the empty-state text shows instead of a
        // NullPointerException.
        if (null == dataList) {
            dataList = new Vector<>();
        }
        // Rows go to the visible list when there is at least one item; with zero items the list is
        // hidden and the no-data text shown.
        mDataList = dataList;
        if (mDataList.size() <= 0) {
            mNoDataTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            mNoDataTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.setItems(dataList);
        setData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton outlives this screen, so its pending work is stopped when the activity is
        // destroyed.
        cancel();
    }
    private void cancel() {
        // mShoppingCart is set only in initView, so cancel can run before it exists.
        if (null != mShoppingCart) {
            mShoppingCart.cancel();
        }
    }

    @Override
    public void operateCartSuccessListener() {
        // After any successful cart operation the whole cart is fetched again, and the login check
        // in getData runs again.
        getData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pending cart work is cancelled before default back handling; onDestroy calls cancel
            // again later.
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
