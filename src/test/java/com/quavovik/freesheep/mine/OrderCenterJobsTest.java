/*
 * Checks the order centre against orders placed through the real screens. buyOne walks the address
 * form, product detail and order screen until submit. open loads the centre, and details opens the
 * detail screen from the intent a row sends. One test checks list contents, tab colours and
 * details. The other pays an order after the centre has loaded, showing that details reflect the
 * order's current state, not the row they were opened from.
 */
package com.quavovik.freesheep.mine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.ConfirmOrderActivity;
import com.quavovik.freesheep.activity.address.add.AddressOperateActivity;
import com.quavovik.freesheep.activity.orderCenter.OrderCenterActivity;
import com.quavovik.freesheep.activity.orderDetails.OrderDetailsActivity;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.standin.pay.PayStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders: the order centre lists the user's orders, its tabs recolour, a row opens the details. */
public class OrderCenterJobsTest extends JobTestBase {

    /** Adds a default address through the address form and buys one product through detail and order screen. */
    private static Intent buyOne(String pid) throws Exception {
        // Each call adds another address before buying, so a test that buys twice ends with two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressOperateActivity.class);
        final AddressOperateActivity form = Robolectric.buildActivity(AddressOperateActivity.class,
                intent.putExtra("addressKey", "addAddress")).setup().get();
        // ids and values pair by index and fill all seven fields of the form.
        int[] ids = {R.id.address_operate_name_et, R.id.address_operate_phone_et, R.id.address_operate_provence_et,
                R.id.address_operate_city_et, R.id.address_operate_country_et, R.id.address_operate_address_et,
                R.id.address_operate_zipcode_et};
        String[] values = {"张三", "13912345678", "浙江", "杭州", "西湖区", "文三路1号", "310000"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        // The title bar's right text saves the address. The form finishes once saving completes,
        // and the wait detects that.
        form.findViewById(R.id.title_right_text_tv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        shadowOf(form).getNextStartedActivity(); // the address book the form goes back to

        intent = new Intent(RuntimeEnvironment.getApplication(), ProductsDetailActivity.class);
        final ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class,
                intent.putExtra("pid", pid)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_title)).length() > 0;
            }
        });
        detail.findViewById(R.id.tv_buy).performClick();
        final ProductsOrderActivity2 order = Robolectric.buildActivity(ProductsOrderActivity2.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The order screen is ready once the name field shows a recipient from the saved
                // address.
                return ((TextView) order.findViewById(R.id.tv_name)).length() > 0;
            }
        });
        order.findViewById(R.id.submit).performClick();
        final Intent[] next = new Intent[1];
        // The confirm screen starts asynchronously after submit, so started activities are polled.
        // The one-element array lets the anonymous callable hand the intent back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(order).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(ConfirmOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // The confirm screen's intent carries the new order number under bundle_submit_order_num.
        return next[0];
    }

    private static RecyclerView rows(OrderCenterActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.order_center_recycler_view);
    }

    /** Opens the order centre as the me tab does and waits for its list. */
    private static OrderCenterActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final OrderCenterActivity activity = Robolectric.buildActivity(OrderCenterActivity.class, intent)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity).getAdapter().getItemCount() > 0
                        || activity.findViewById(R.id.order_center_no_data_tv).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /** Taps the first row and opens the details screen with the intent it sends, waiting for GetOrder. */
    private static OrderDetailsActivity details(OrderCenterActivity center) throws Exception {
        // Row 0 is tapped whichever tab is selected at the time.
        row(rows(center), 0).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }


    @Test
    public void listOrdersSwitchTabsAndOpenDetails() throws Exception {
        loginNewUser("abc123");
        buyOne("8");
        // Only the second order's number is kept, since that order must be shown by row 0.
        String oid = buyOne("1").getStringExtra("bundle_submit_order_num");
        OrderCenterActivity center = open();
        assertEquals(2, rows(center).getAdapter().getItemCount());
        // The list is newest first. Row 0 is product 1, bought second, at ¥68.00. Row 1 is product
        // 8 at ¥4.99.
        String[][] shown = {{"呼伦贝尔羔羊肉卷 500g", "¥68.00"}, {"原味奶酪块 试吃装", "¥4.99"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], text(row(rows(center), i), R.id.order_center_item_products_tv));
            assertEquals(shown[i][1], text(row(rows(center), i), R.id.order_center_item_amount_tv));
        }

        // The selected tab turns rgb(41, 172, 137) and the all tab turns black.
        center.findViewById(R.id.order_center_wait_pay_tv).performClick();
        assertEquals(Color.rgb(41, 172, 137),
                ((TextView) center.findViewById(R.id.order_center_wait_pay_tv)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) center.findViewById(R.id.order_center_all_tv)).getCurrentTextColor());

        // Both orders are unpaid, so row 0 on the wait-to-pay tab is still the product 1 order.
        // The details must show its number, goods, amount and unpaid status.
        View details = details(center).getWindow().getDecorView();
        assertEquals("订单号：" + oid, text(details, R.id.order_details_id_tv));
        assertEquals("呼伦贝尔羔羊肉卷 500g", text(details, R.id.order_details_products_tv));
        assertEquals("金额：¥68.00", text(details, R.id.order_details_amount_tv));
        assertEquals("未支付", text(details, R.id.order_details_pay_status_tv));
    }

    @Test
    public void detailsShowTheOrderAsItIsNowNotTheListCopy() throws Exception {
        loginNewUser("abc123");
        Intent toPay = buyOne("1");
        // The centre is opened before paying, so its row holds the order as unpaid.
        OrderCenterActivity center = open();

        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, toPay).setup().get();
        // setPaid(true) lets the payment go through. The finally block sets it back even if the
        // wait fails, so other tests start unpaid.
        PayStandIn.setPaid(true);
        try {
            confirm.findViewById(R.id.confirm_ali_pay_layout).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "支付成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            PayStandIn.setPaid(false);
        }

        final View details = details(center).getWindow().getDecorView();
        // Details opened from the stale row must come to show the paid status. This means they
        // load the order anew rather than copying the row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已支付".equals(text(details, R.id.order_details_pay_status_tv));
            }
        });
    }
}
