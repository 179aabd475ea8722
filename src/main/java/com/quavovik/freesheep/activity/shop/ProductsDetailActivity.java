/*
 * Shows one product's page. On creation it reads the "pid" extra and asks ProductsDetail for that
 * product; when getOneListener delivers it, setDetail fills the title, price, stock, feedback, web
 * description and image pager. Clicks on the bottom bar add the product to the cart through the
 * ShoppingCart singleton, send a favourite request, or open the order screen with a GoodsInfo
 * built from the loaded product; all three do nothing until a product has arrived. The loading
 * dialog is shared with ProductsDetail and the cart, and onDestroy cancels pending requests and
 * handler messages.
 */
package com.quavovik.freesheep.activity.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.activity.shop.pageview.ViewpagerAdapter;
import com.quavovik.freesheep.activity.shoppingcart.ShoppingCartActivity;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.model.entity.Feedback;
import com.quavovik.freesheep.model.entity.Product;
import com.quavovik.freesheep.model.entity.User;
import com.quavovik.freesheep.model.utils.TextUtils;
import com.quavovik.freesheep.shoopingcart.ShoppingCart;
import com.quavovik.freesheep.shoopingcart.inter.AddShoppingCartListener;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.DetailScrollViewContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsDetailActivity extends BaseActivity implements View.OnClickListener, ProductsDetail
    .OnOneListener, AddShoppingCartListener, ProductsDetail.OnFavListener{

    /* 标题部分 */
    private View vBack, vTrolleyTop, vMenu;
    /* 返回顶部按钮 */
    private View vUp;
    /**
     * Image carousel filled by setVP once the product is loaded.
     */
    private ViewPager pager;
    private ViewpagerAdapter pagerAdapter;
    /* 轮播图小圆点 */
    private LinearLayout lyPoint;
    /**
     * The five indicator dots; their count caps how many images setVP puts in the pager.
     */
    private ArrayList<View> vPoints;
    private TextView tvTitle, tvPriceYUAN, tvPriceFEN, tvOriginal,
        tvExpress, tvSales, tvLocation, tvFeedbackTitle;
    /* 商品介绍 */
    private WebView webDetail;
    /* 评价 */
    private View vPutFeedbacks, vFeedback1, vFeedback2;
    private CircleImageView ivAvatar_feedback1, ivAvatar_feedback2;
    private ImageView ivImg1_feedback1, ivImg2_feedback1, ivImg3_feedback1,
        ivImg1_feedback2, ivImg2_feedback2, ivImg3_feedback2;
    private TextView tvTitle_feedback1, tvText_feedback1, tvDetail_feedback1,
        tvTitle_feedback2, tvText_feedback2, tvDetail_feedback2,
        tvSaw_feedback1, tvSaw_feedback2;
    /* 底部购买栏 */
    private View vServices, vFavourite, vGift, vTrolley, vBuy;
    private TextView tvAll, tvNewUp, tvPD;

    private DialogLoadingDialog mLoading;
    /**
     * Null until getOneListener runs; the click actions check it before using it.
     */
    private Product product;
    private DetailScrollViewContainer svDetail;
    private ArrayList<Feedback> feedbacks;
    private ImageView ivFavourite;

    /**
     * Created in onCreate and cleared of queued work in onDestroy.
     */
    private DetailHandler handler;
    /**
     * Receives this activity as both its product and favourite listener.
     */
    private ProductsDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_detail);
        handler = new DetailHandler(this);
        mLoading = new DialogLoadingDialog(this);
        // The same dialog instance is dismissed by the request callbacks, the cart callbacks and
        // the buy action.
        mDetail = new ProductsDetail(mLoading);
        // Listeners are registered before getData sends the request, so the response callbacks
        // reach this activity.
        mDetail.setOnShopInfoListener(this);
        mDetail.setFavListener(this);
        Intent intent = getIntent();
        initView();
        // Runs after initView because it attaches listeners to the views found there.
        initEvent();
        getData(intent.getStringExtra("pid"));
    }

    private void getData(String pid) {
        // Without a network only a toast is shown and no request is sent, so the page stays
        // unfilled.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // If the intent carried no "pid" extra, pid is null and JSONObject.put leaves the key
            // out of the request.
            object.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDetail.getOne(object);
    }

    private void initView() {
        vBack = findViewById(R.id.back);
        vTrolleyTop = findViewById(R.id.trolley);
        vMenu = findViewById(R.id.more);
        vUp = findViewById(R.id.up);
        pager = (ViewPager) findViewById(R.id.vp_detail);
        lyPoint = (LinearLayout) findViewById(R.id.ly_point);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPriceYUAN = (TextView) findViewById(R.id.tv_price_yuan);
        tvPriceFEN = (TextView) findViewById(R.id.tv_price_fen);
        tvOriginal = (TextView) findViewById(R.id.tv_original);
        tvExpress = (TextView) findViewById(R.id.tv_express);
        tvSales = (TextView) findViewById(R.id.tv_sales);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvFeedbackTitle = (TextView) findViewById(R.id.tv_title_feedback);
        webDetail = (WebView) findViewById(R.id.web_detail);
        vPutFeedbacks = findViewById(R.id.v_put_all);
        vServices = findViewById(R.id.ly_service);
        vFavourite = findViewById(R.id.ly_favourite);
        ivFavourite = (ImageView) findViewById(R.id.iv_favourite);
        vGift = findViewById(R.id.ly_gift);
        vTrolley = findViewById(R.id.ly_trolley);
        vBuy = findViewById(R.id.tv_buy);
        svDetail = (DetailScrollViewContainer) findViewById(R.id.sv_detail);

        vFeedback1 = findViewById(R.id.include_feedback_1);
        ivAvatar_feedback1 = (CircleImageView) vFeedback1.findViewById(R.id.iv_avatar);
        tvTitle_feedback1 = (TextView) vFeedback1.findViewById(R.id.tv_title);
        tvDetail_feedback1 = (TextView) vFeedback1.findViewById(R.id.tv_detail);
        tvText_feedback1 = (TextView) vFeedback1.findViewById(R.id.tv_text);
        ivImg1_feedback1 = (ImageView) vFeedback1.findViewById(R.id.img1);
        ivImg2_feedback1 = (ImageView) vFeedback1.findViewById(R.id.img2);
        ivImg3_feedback1 = (ImageView) vFeedback1.findViewById(R.id.img3);
        tvSaw_feedback1 = (TextView) vFeedback1.findViewById(R.id.tv_been_saw);
        vFeedback2 = findViewById(R.id.include_feedback_2);
        ivAvatar_feedback2 = (CircleImageView) vFeedback2.findViewById(R.id.iv_avatar);
        tvTitle_feedback2 = (TextView) vFeedback2.findViewById(R.id.tv_title);
        tvDetail_feedback2 = (TextView) vFeedback2.findViewById(R.id.tv_detail);
        tvText_feedback2 = (TextView) vFeedback2.findViewById(R.id.tv_text);
        ivImg1_feedback2 = (ImageView) vFeedback2.findViewById(R.id.img1);
        ivImg2_feedback2 = (ImageView) vFeedback2.findViewById(R.id.img2);
        ivImg3_feedback2 = (ImageView) vFeedback2.findViewById(R.id.img3);
        tvSaw_feedback2 = (TextView) vFeedback2.findViewById(R.id.tv_been_saw);
        // Collected in order so index i matches pager page i in setVP and in the scroll listener.
        vPoints = new ArrayList<View>();
        vPoints.add(findViewById(R.id.point_1));
        vPoints.add(findViewById(R.id.point_2));
        vPoints.add(findViewById(R.id.point_3));
        vPoints.add(findViewById(R.id.point_4));
        vPoints.add(findViewById(R.id.point_5));
        tvAll = (TextView) findViewById(R.id.tv_total);
        tvNewUp = (TextView) findViewById(R.id.tv_new);
        tvPD = (TextView) findViewById(R.id.tv_pd);

    }

    private void initEvent() {
        vBack.setOnClickListener(this);
        vTrolleyTop.setOnClickListener(this);
        vMenu.setOnClickListener(this);
        vUp.setOnClickListener(this);
        vServices.setOnClickListener(this);
        vFavourite.setOnClickListener(this);
        vGift.setOnClickListener(this);
        vTrolley.setOnClickListener(this);
        vBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.up:
                svDetail.scrollTo(0, 0);
                svDetail.up();
                break;

            case R.id.back:
                finish();
                break;
            case R.id.trolley:
                Intent intentCart = new Intent(this,
                    ShoppingCartActivity.class);
                startActivity(intentCart);
                break;
            case R.id.ly_favourite:
                doFavourite();
                break;
            case R.id.ly_trolley:
                doAdd();
                break;
            case R.id.tv_buy:
                // Tapping buy before the product has loaded does nothing.
                if (product == null) {
                    break;
                }
                GoodsInfo goods = new GoodsInfo();
                goods.setId(product.getId());
                goods.setGoodsTitle(product.getTitle());
                // The first image URL becomes the order thumbnail.
                goods.setGoodsImgUrl(product.getImages().get(0));
                // Converts the stored cents back to a float amount: 1234 becomes 12.34.
                goods.setPrice(product.getPrice()*0.01f);
                goods.setBuyNum(1);
                goods.setGoodsSheng(product.getCountMax());
                Logger.i(goods==null?"null":"not null");
                mLoading.dismiss();
                Intent intentOrder = new Intent(this,
                    ProductsOrderActivity2.class);
                // The GoodsInfo is passed as the "one" extra to ProductsOrderActivity2 with a
                // quantity of 1.
                intentOrder.putExtra("one", goods);
                startActivity(intentOrder);
                break;
        }
    }

    private void doAdd() {
        if (product == null) {
            return;
        }
        // The listener is set on the shared cart instance before adding, so addCartInfoSuccess or
        // addCartInfoFailed below receives the result.
        ShoppingCart.getInstance(mLoading).setAddShoppingCartListener(this);
        ShoppingCart.getInstance(mLoading).addShoppingCart(
            this, products2Goodsinfo());
    }

    private void doFavourite() {
        if (product == null) {
            return;
        }
        // Checked only after the product test, so with no product loaded no toast appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The payload matches the token, uid and pid fields that ProductsDetail.doFavourite
            // sends.
            object.put("token", FreeSheep.getInstance().getToken());
            object.put("uid", FreeSheep.getInstance().getCurrentUserId());
            object.put("pid", product.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDetail.doFavourite(object);
    }

    @Override
    public void addCartInfoSuccess(String cid) {
        // Dismisses the dialog that was passed to the cart.
        mLoading.dismiss();
        ToastUtils.makeText(this, "添加成功", Toast.LENGTH_LONG).show();

    }

    @Override
    public void addCartInfoFailed() {
        mLoading.dismiss();
        ToastUtils.makeText(this, "添加失败，请稍后重试", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler work, cancels both tagged requests so no response reaches a
        // finished activity, and closes the dialog.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        mDetail.cancel();
        mLoading.cancel();
    }

    /**
     * Builds one ImageView per image, at most five to match the five dots, and reveals only the
     * dots used: three images show dots 1 to 3.
     */
    private void setVP() {
        ArrayList<ImageView> ivImgs = new ArrayList<ImageView>();
        int picMax = product.getImages().size() <= 5 ? product.getImages
            ().size() : 5;
        for (int i = 0; i < picMax; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(product.getImages().get(i),
                view);
            ivImgs.add(view);
            vPoints.get(i).setVisibility(View.VISIBLE);
        }
        pagerAdapter = new ViewpagerAdapter(ivImgs);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On every scroll all dots turn gray, then the dot at the current page turns
                // green; the position never exceeds four because the pager holds at most five
                // pages.
                for (int i = 0; i < vPoints.size(); i++) {
                    vPoints.get(i)
                        .setBackgroundResource(R.drawable.point_gray);
                }
                vPoints.get(position).setBackgroundResource(
                    R.drawable.point_green);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the product stored by getOneListener and fills every section; the pager is built last.
     */
    private void setDetail() {
        setDetailTitle(product.getTitle());
        setPrice(product.getPrice());
        tvOriginal.setText("原价 ¥"
            + TextUtils.decimalCent(product.getPriceOriginal()));
        tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        setExpress(product.getPriceExpress());
        tvSales.setText("销量：" + product.getSales());
        tvLocation.setText(product.getFrom());
        tvAll.setText(String.valueOf(product.getCountMax()));
        // The quantity shown starts at 1, matching the single unit used for cart and order.
        tvNewUp.setText("1");
        setFeedback();
        setWebview();
        setVP();
    }

    private void setDetailTitle(String title) {
        tvTitle.setText(TextUtils.imgAddText(this, R.mipmap.ic_launcher,
            title));
    }

    /**
     * Splits cents into a yuan part ending in a point and a two-digit fen part: 1234 gives "12."
     * and "34", 1205 gives "12." and "05".
     */
    private void setPrice(int cents) {
        tvPriceYUAN.setText(cents / 100 + ".");
        int fenInt = cents % 100;
        String fenStr = (fenInt < 10 ? "0" : "") + fenInt;
        tvPriceFEN.setText(fenStr);
    }

    /**
     * An express fee of 0 shows the free-shipping text instead of an amount.
     */
    private void setExpress(int express) {
        tvExpress.setText("快递 ："
            + (express == 0 ? "免运费" : "¥"
            + TextUtils.decimalCent(express)));
    }

    /**
     * Shows at most the first two feedback entries, each with up to three images; image slots
     * beyond a feedback's image count get a null URL.
     */
    private void setFeedback() {
        tvFeedbackTitle.setText(TextUtils.imgAddText(this,
            R.mipmap.ic_launcher, "评价（" + product.getFeedbackCount() + "）"));

        if(product.getFeedbacks().size() > 0){
            vFeedback1.setVisibility(View.VISIBLE);
            Feedback f1 = product.getFeedbacks().get(0);
            User u1 = f1.getUser();
            ImageLoader.getInstance().displayImage(u1.getAvatar(), ivAvatar_feedback1);
            tvTitle_feedback1.setText(u1.getUsername());
            tvText_feedback1.setText(f1.getMessage());
            ImageLoader.getInstance().displayImage(f1.getImgs().size() > 0 ? f1.getImgs().get(0) : null, ivImg1_feedback1);
            ImageLoader.getInstance().displayImage(f1.getImgs().size() > 1 ? f1.getImgs().get(1) : null, ivImg2_feedback1);
            ImageLoader.getInstance().displayImage(f1.getImgs().size() > 2 ? f1.getImgs().get(2) : null, ivImg3_feedback1);
            tvSaw_feedback1.setText("浏览" + f1.getSaw() + "次");
        }
        if(product.getFeedbacks().size() > 1){
            vFeedback2.setVisibility(View.VISIBLE);
            Feedback f2 = product.getFeedbacks().get(1);
            User u2 = f2.getUser();
            ImageLoader.getInstance().displayImage(u2.getAvatar(), ivAvatar_feedback2);
            tvTitle_feedback2.setText(u2.getUsername());
            tvText_feedback2.setText(f2.getMessage());
            ImageLoader.getInstance().displayImage(f2.getImgs().size() > 0 ? f2.getImgs().get(0) : null, ivImg1_feedback2);
            ImageLoader.getInstance().displayImage(f2.getImgs().size() > 1 ? f2.getImgs().get(1) : null, ivImg2_feedback2);
            ImageLoader.getInstance().displayImage(f2.getImgs().size() > 2 ? f2.getImgs().get(2) : null, ivImg3_feedback2);
            tvSaw_feedback2.setText("浏览" + f2.getSaw() + "次");
        }
    }

    private void setWebview() {
        // With a non-empty URL the description loads in the WebView; otherwise both description
        // sections are hidden and the scroll container's isAvailable flag is cleared.
        if (product.getUrlInto() != null && !product.getUrlInto().isEmpty()) {
            webDetail.loadUrl(product.getUrlInto());
            webDetail.getSettings().setJavaScriptEnabled(true);//support js
            webDetail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);// 使用当前WebView处理跳转
                    return true;// true表示此事件在此处被处理
                }
            });

            webDetail.requestDisallowInterceptTouchEvent(false);

        } else {
            findViewById(R.id.detail_scroll).setVisibility(View.GONE);
            findViewById(R.id.detail_linear).setVisibility(View.GONE);
            svDetail.isAvailable = false;
        }
    }

    @Override
    public void getOneListener(Product newProduct) {
        product = newProduct;
        setDetail();
    }

    /**
     * Only the id and a quantity of 1 are sent to the cart.
     */
    private GoodsInfo products2Goodsinfo() {
        GoodsInfo goods = new GoodsInfo();
        goods.setId(product.getId());
        goods.setBuyNum(1);
        return goods;

    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; its
     * switch has only a default branch, so every message is ignored.
     */
    static class DetailHandler extends Handler {
        WeakReference<ProductsDetailActivity> thisActivity;

        DetailHandler(ProductsDetailActivity activity) {
            thisActivity = new WeakReference<ProductsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (thisActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    @Override
    public void getFavListener(boolean success, String msg) {
        // The failure text carries the server message; the star icon is set filled on success and
        // outlined otherwise.
        ToastUtils.makeText(ProductsDetailActivity.this, success? "收藏成功！":"收藏失败，"+msg, Toast.LENGTH_LONG).show();
        ivFavourite.setImageDrawable(getResources().getDrawable(success ? R.drawable.ic_star : R.drawable.ic_star_border));
    }
}
