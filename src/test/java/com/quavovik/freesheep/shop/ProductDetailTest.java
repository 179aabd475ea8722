/*
 * Drives the product detail screen for product id "8" under Robolectric, once with the active
 * network removed while the activity is set up and once online. Offline, clicks on buy, favourite
 * and add-to-cart must start no activity. Online, the test waits until the sales text is filled,
 * then checks the shown fields, the three-image pager and its dots, the favourite and add-to-cart
 * toasts, and the intents started by buy and by the cart icon.
 */
package com.quavovik.freesheep.shop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.quavovik.freesheep.activity.shoppingcart.ShoppingCartActivity;
import com.quavovik.freesheep.bean.GoodsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商品详情
 */
public class ProductDetailTest extends JobTestBase {

    @Test
    public void detailShowsTheProductAndItsActionsWork() throws Exception {
        loginNewUser("abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsDetailActivity.class);
        intent.putExtra("pid", "8");
        // with no network the product is never fetched: buy, favourite and add to cart do nothing
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back at once; otherwise the second activity
        // would also start offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what the app sees when there is no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProductsDetailActivity offline = Robolectric.buildActivity(ProductsDetailActivity.class, intent).setup().get();
        // The network is restored before the clicks, so a null result at the assertion comes from
        // the product never having loaded, not from a missing connection at click time.
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.tv_buy).performClick();
        offline.findViewById(R.id.ly_favourite).performClick();
        offline.findViewById(R.id.ly_trolley).performClick();
        // getNextStartedActivity removes and returns the next started intent; null means none of
        // the three clicks started one.
        assertNull(shadowOf(offline).getNextStartedActivity());

        // Same intent as the offline activity, but this one can load the product.
        final ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class, intent)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sales text stays empty until the product data is shown, so it serves as the
                // ready signal.
                return text(detail, R.id.tv_sales).length() > 0;
            }
        });
        // endsWith allows for any text the screen puts before the product name.
        assertTrue(text(detail, R.id.tv_title).endsWith("原味奶酪块 试吃装"));
        // The price 4.99 is split into a yuan part that keeps the point, "4.", and a fen part,
        // "99".
        assertEquals("4.", text(detail, R.id.tv_price_yuan));
        assertEquals("99", text(detail, R.id.tv_price_fen));
        assertEquals("销量：5230", text(detail, R.id.tv_sales));
        assertEquals("锡林郭勒", text(detail, R.id.tv_location));
        // Three images give a pager of three pages and one visible dot for each, so point_3 shows
        // and point_4 stays hidden.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_detail)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.point_3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.point_4).getVisibility());

        detail.findViewById(R.id.ly_favourite).performClick();
        waitForToast("收藏成功！");
        ImageView star = (ImageView) detail.findViewById(R.id.iv_favourite);
        // getCreatedFromResId proves the star was swapped to ic_star after a successful favourite.
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.ly_trolley).performClick();
        waitForToast("添加成功");

        detail.findViewById(R.id.tv_buy).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductsOrderActivity2.class.getName(), order.getComponent().getClassName());
        GoodsInfo one = (GoodsInfo) order.getSerializableExtra("one");
        assertEquals("8", one.getId());
        // Buying passes the product as a Serializable GoodsInfo under "one"; the 0.001 tolerance
        // absorbs float rounding of 4.99.
        assertEquals(4.99f, one.getPrice(), 0.001f);

        // trolley opens the cart screen, unlike ly_trolley, which adds the product to the cart.
        detail.findViewById(R.id.trolley).performClick();
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only the text of the latest toast counts, so a different toast shown later keeps this
     * waiting.
     */
    private static void waitForToast(final String toast) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(ProductsDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
