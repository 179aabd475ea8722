/*
 * Walks the shopping path from cart to payment. It covers the cart's rows, totals, count dialog
 * and deletion, and the order screen reached by buy-now or from the cart. It also covers switching
 * to another address, the confirm screen with payment refused or accepted, and the success
 * screen's way home. Cart rows, addresses and orders are set up by calling standIn with operation
 * names such as PutCart, AddAddr and PutOrder. The same calls read back what the screens
 * submitted. PayStandIn.setPaid decides whether a payment goes through, and the @After method
 * resets it to false after every test.
 */
package com.quavovik.freesheep.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.BuySuccessActivity;
import com.quavovik.freesheep.activity.ConfirmOrderActivity;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.quavovik.freesheep.activity.shoppingcart.ShoppingCartActivity;
import com.quavovik.freesheep.bean.PayType;
import com.quavovik.freesheep.exception.OrderInfoIsNumException;
import com.quavovik.freesheep.pay.PayUtils;
import com.standin.pay.PayStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 购物车、提交订单、支付订单、购买成功
 */
public class CartOrderPayTest extends JobTestBase {

    @After
    public void unpaid() {
        PayStandIn.setPaid(false);
    }

    @Test
    public void cartShowsRowsAndTotalsChangesACountAndDeletesRows() throws Exception {
        loginNewUser("abc123");
        putCart("8", 2);
        putCart("4", 1);
        final ShoppingCartActivity cart = openCart();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.shopping_cart_recycle_view);
        // Row 0 is product 8 at ¥4.99 with count 2, so 9.98. Row 1 is product 4. The total ¥59.88
        // minus 9.98 gives product 4 at ¥49.90, and the item count is 2 + 1 = 3.
        assertEquals("原味奶酪块 试吃装", text(row(list, 0), R.id.shopping_cart_item_title_tv));
        assertEquals("¥4.99", text(row(list, 0), R.id.shopping_cart_item_price_tv));
        assertEquals("2", text(row(list, 0), R.id.shopping_cart_item_count_tv));
        assertEquals("风干羊肉条 200g", text(row(list, 1), R.id.shopping_cart_item_title_tv));
        assertEquals("共3件商品", text(cart, R.id.shopping_cart_total_goods_tv));
        assertEquals("合计：¥59.88", text(cart, R.id.shopping_cart_total_price_tv));

        // Setting row 0 to 5 makes the item count 5 + 1 = 6 and the total 5 × 4.99 + 49.90 =
        // 74.85. The totals update asynchronously, so the test waits for the count label.
        Dialog count = countDialog(row(list, 0), "5");
        count.findViewById(R.id.dialog_shopping_cart_make_sure_tv).performClick();
        waitForText(cart, R.id.shopping_cart_total_goods_tv, "共6件商品");
        assertEquals("5", text(row(list, 0), R.id.shopping_cart_item_count_tv));
        assertEquals("合计：¥74.85", text(cart, R.id.shopping_cart_total_price_tv));

        // Deleting row 1 leaves 5 × 4.99 = 24.95. Deleting the last row then shows the no-data
        // label and a zero total.
        row(list, 1).findViewById(R.id.shopping_cart_item_delete_tv).performClick();
        waitForText(cart, R.id.shopping_cart_total_goods_tv, "共5件商品");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("合计：¥24.95", text(cart, R.id.shopping_cart_total_price_tv));

        row(list, 0).findViewById(R.id.shopping_cart_item_delete_tv).performClick();
        waitForText(cart, R.id.shopping_cart_total_goods_tv, "共0件商品");
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_no_data_tv).getVisibility());
        assertEquals("合计：¥0.00", text(cart, R.id.shopping_cart_total_price_tv));

        // Buy-now still starts the order screen when the cart is empty.
        cart.findViewById(R.id.shopping_cart_buy_now_tv).performClick();
        assertEquals(ProductsOrderActivity2.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /** 数量对话框：空的或不是数字的数量给出提示、对话框不关、不修改购物车 */
    @Test
    public void cartCountThatIsEmptyOrNotANumberIsRefused() throws Exception {
        loginNewUser("abc123");
        putCart("1", 1);
        ShoppingCartActivity cart = openCart();
        View row = row((RecyclerView) cart.findViewById(R.id.shopping_cart_recycle_view), 0);
        // Counts and toasts pair by index. Empty input asks for a count, and non-numeric input
        // asks for a valid count.
        String[] counts = {"", "abc"};
        String[] toasts = {"请输入商品数量", "请输入正确的商品数量"};
        for (int i = 0; i < counts.length; i++) {
            Dialog count = countDialog(row, counts[i]);
            count.findViewById(R.id.dialog_shopping_cart_make_sure_tv).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(count.isShowing());
            count.findViewById(R.id.dialog_shopping_cart_cancel_tv).performClick();
        }
        idle(300);
        // The cart is read back through GetCart. The first row's number must still be 1, which
        // shows neither refused value reached the cart.
        assertEquals(1, standIn("GetCart", new JSONObject()).getJSONArray("cart").getJSONObject(0).getInt("number"));
    }

    @Test
    public void buyNowOrderChangesCountPicksAnotherAddressAndSubmits() throws Exception {
        loginNewUser("abc123");
        addAddress("张三");
        // Only the second address's id is kept, since the submitted order must carry it.
        String otherAid = addAddress("李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsDetailActivity.class);
        intent.putExtra("pid", "8");
        final ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class, intent)
                .setup().get();
        // The sales label filling in shows the product has loaded before buy is tapped.
        waitForText(detail, R.id.tv_sales, "销量：5230");
        detail.findViewById(R.id.tv_buy).performClick();
        ActivityController<ProductsOrderActivity2> controller = Robolectric.buildActivity(
                ProductsOrderActivity2.class, shadowOf(detail).getNextStartedActivity()).setup();
        ProductsOrderActivity2 order = controller.get();
        // The order screen first shows the first address added.
        waitForText(order, R.id.tv_name, "张三");
        View goods = goodsRow(order, 0);
        assertEquals("原味奶酪块 试吃装", text(goods, R.id.tv_title));
        // Minus is refused with a toast at count 1. Plus then gives 2 × 4.99 = 9.98, shown split
        // into yuan "9." and fen "98".
        goods.findViewById(R.id.btn_minus).performClick();
        assertEquals("不能再减少了", ShadowToast.getTextOfLatestToast());
        goods.findViewById(R.id.btn_plus).performClick();
        assertEquals("共2件商品 小计：", text(order, R.id.tv_total_count));
        assertEquals("9.", text(order, R.id.tv_total_yuan));
        assertEquals("98", text(order, R.id.tv_total_fen));

        order.findViewById(R.id.ly_location).performClick();
        final AddressActivity book = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        final RecyclerView addresses = (RecyclerView) book.findViewById(R.id.address_recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addresses.getAdapter().getItemCount() == 2;
            }
        });
        // Picking the second address makes the book start an intent back to the order screen.
        // controller.newIntent hands it to the existing order activity, whose name then switches
        // to the second recipient.
        row(addresses, 1).findViewById(R.id.address_item_layout).performClick();
        controller.newIntent(shadowOf(book).getNextStartedActivity());
        assertEquals("李四", text(order, R.id.tv_name));

        order.findViewById(R.id.submit).performClick();
        Intent confirm = nextStarted(order);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("9.98", confirm.getStringExtra("bundle_submit_order_price"));
        // The placed order is read back through GetOrder. It must hold the chosen address, count 2
        // and amount 9.98.
        JSONObject placed = order(confirm.getStringExtra("bundle_submit_order_num"));
        assertEquals(otherAid, placed.getString("aid"));
        assertEquals("2", placed.getString("number"));
        assertEquals("9.98", placed.getString("amount"));
    }

    /** 从购物车下单：列出购物车的商品与合计，提交的是这些购物车行 */
    @Test
    public void orderFromTheCartListsAndSubmitsTheCartRows() throws Exception {
        loginNewUser("abc123");
        addAddress("张三");
        putCart("4", 1);
        putCart("7", 3);
        ShoppingCartActivity cart = openCart();
        cart.findViewById(R.id.shopping_cart_buy_now_tv).performClick();
        ProductsOrderActivity2 order = Robolectric.buildActivity(ProductsOrderActivity2.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        waitForText(order, R.id.tv_name, "张三");
        // Goods keep cart order: product 4 once at 49.90, then product 7 three times. That makes 4
        // items and 157.30, so product 7 costs (157.30 − 49.90) / 3 = 35.80.
        assertEquals("奶皮子 250g", text(goodsRow(order, 1), R.id.tv_title));
        assertEquals("1", text(goodsRow(order, 0), R.id.tv_count));
        assertEquals("3", text(goodsRow(order, 1), R.id.tv_count));
        assertEquals("共4件商品 小计：", text(order, R.id.tv_total_count));
        assertEquals("157.", text(order, R.id.tv_total_yuan));
        assertEquals("30", text(order, R.id.tv_total_fen));

        order.findViewById(R.id.submit).performClick();
        Intent confirm = nextStarted(order);
        assertEquals("157.30", confirm.getStringExtra("bundle_submit_order_price"));
        // The goods name passed on is the first row's title.
        assertEquals("风干羊肉条 200g", confirm.getStringExtra("bundle_submit_order_goods_name"));
        assertEquals("157.30", order(confirm.getStringExtra("bundle_submit_order_num")).getString("amount"));
        // Submitting from the cart empties it, as GetCart then shows.
        assertEquals(0, standIn("GetCart", new JSONObject()).getJSONArray("cart").length());
    }

    @Test
    public void unpaidConfirmsNothingAndPaidConfirmsTheOrder() throws Exception {
        loginNewUser("abc123");
        String aid = addAddress("张三");
        String cid = putCart("8", 1);
        // The order is placed directly through PutOrder with the cart row id and the address. The
        // extras below match what the order screen sends to the confirm screen.
        String oid = standIn("PutOrder", new JSONObject().put("cid", new JSONArray().put(cid)).put("aid", aid))
                .getString("oid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putExtra("bundle_submit_order_num", oid);
        intent.putExtra("bundle_submit_order_price", "4.99");
        intent.putExtra("bundle_submit_order_goods_name", "原味奶酪块 试吃装");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        assertEquals(oid, text(confirm, R.id.confirm_order_num_tv));
        assertEquals("4.99", text(confirm, R.id.confirm_order_price_tv));

        // While unpaid, the click starts no screen and the order's pay_status stays "0".
        confirm.findViewById(R.id.confirm_ali_pay_layout).performClick();
        idle(500);
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals("0", order(oid).getString("pay_status"));

        // Once paid, the same click starts BuySuccessActivity, shows the success toast, finishes
        // the confirm screen and sets pay_status to "1".
        PayStandIn.setPaid(true);
        confirm.findViewById(R.id.confirm_ali_pay_layout).performClick();
        Intent success = nextStarted(confirm);
        assertEquals(BuySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals("1", order(oid).getString("pay_status"));
    }

    /** 订单号为空：PayUtils拒绝（OrderInfoIsNumException），确认页提示数据初始化失败 */
    @Test
    public void emptyOrderNumberIsRefused() throws Exception {
        // Built with no extras, so there is no order number, and the screen toasts that data setup
        // failed.
        Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        assertEquals("数据初始化失败", ShadowToast.getTextOfLatestToast());
        // PayUtils must throw OrderInfoIsNumException for both a null and an empty order number.
        // fail runs only if the constructor returns normally.
        for (String number : new String[]{null, ""}) {
            try {
                new PayUtils(PayType.ALIPAY, number, confirm);
                fail("no exception for " + number);
            } catch (OrderInfoIsNumException expected) {
                // 订单号为空
            }
        }
    }

    @Test
    public void backToHomeStartsMainAsANewTask() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySuccessActivity.class);
        BuySuccessActivity success = Robolectric.buildActivity(BuySuccessActivity.class, intent).setup().get();
        success.findViewById(R.id.by_success_home_tv).performClick();
        Intent home = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks that both the new-task and clear-task flags are set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(success.isFinishing());
    }

    private static ShoppingCartActivity openCart() throws Exception {
        // Returns once the total-goods label has text, which marks the cart as loaded.
        final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(cart, R.id.shopping_cart_total_goods_tv).length() > 0;
            }
        });
        return cart;
    }

    /**
     * Opens the row's count dialog and types the count without confirming, so the caller chooses
     * confirm or cancel.
     */
    private static Dialog countDialog(View row, String count) {
        row.findViewById(R.id.shopping_cart_item_count_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.shopping_cart_dialog_num_et)).setText(count);
        return dialog;
    }

    private static View goodsRow(ProductsOrderActivity2 order, int position) {
        ListView list = (ListView) order.findViewById(R.id.lv_trolley);
        // The adapter position is one more than the goods index, so goods row 0 is adapter item 1.
        // No convertView is passed, so the view is built afresh from the adapter.
        return list.getAdapter().getView(position + 1, null, list);
    }

    /**
     * Polls until the view shows exactly the given text.
     */
    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private static String putCart(String pid, int number) throws Exception {
        // Adds a cart row directly and returns its cid, the id PutOrder takes.
        return standIn("PutCart", new JSONObject().put("pid", pid).put("number", number)).getString("cid");
    }

    private static String addAddress(String name) throws Exception {
        // All addresses share one phone number and location and differ only by recipient. The new
        // address's aid is returned.
        return standIn("AddAddr", new JSONObject().put("recipients", name).put("mobile", "13800000000")
                .put("province", "内蒙古").put("city", "呼伦贝尔").put("county", "海拉尔区")
                .put("detail", "草原路1号").put("zipcode", "021000")).getString("aid");
    }

    private static JSONObject order(String oid) throws Exception {
        // Returns the order object that GetOrder gives for the id, used to check what the screens
        // submitted.
        return standIn("GetOrder", new JSONObject().put("id", oid)).getJSONObject("order");
    }
}
