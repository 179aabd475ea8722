/*
 * Drives the shop tab of MainActivity, opened through tab_bottom_2, and its goods list rec_shop.
 * The first test checks a goods row, the switch to a grid, and the pid passed to
 * ProductsDetailActivity from the banner and from a goods row. The second test uses the sort popup
 * and the keyword filter and waits for each refetched list. Position 0 of the adapter holds the
 * banner view v_to_be_a_goatherd, so a list of n goods has n + 1 items and the first goods sits at
 * row 1.
 */
package com.quavovik.freesheep.shop;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商城列表：MainActivity的第二个标签页（ShopFragment3）
 */
public class ShopListTest extends JobTestBase {

    @Test
    public void shopListShowsGoodsSwitchesLayoutAndOpensDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_2).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rec_shop);
        // Twelve goods means the adapter must reach 13 items.
        waitForRows(list, 12);
        // Row 1 is the first goods, because row 0 is the banner.
        View row = row(list, 1);
        assertEquals("呼伦贝尔羔羊肉卷 500g", text(row, R.id.tv_title));
        assertEquals("呼伦贝尔", text(row, R.id.tv_location));
        // The price is shown with two decimals, as in "68.00".
        assertEquals("68.00", text(row, R.id.tv_price));
        assertEquals("1280人付款", text(row, R.id.tv_sales));

        main.findViewById(R.id.switch_sqrt).performClick();
        // switch_sqrt changes only the layout manager; the data stays the same, so row 1 keeps its
        // title.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("呼伦贝尔羔羊肉卷 500g", text(row(list, 1), R.id.tv_title));
        // The banner row opens the detail of product "9".
        row(list, 0).findViewById(R.id.v_to_be_a_goatherd).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductsDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("9", banner.getStringExtra("pid"));

        // Row 3 is the third goods, whose pid is "3".
        row(list, 3).performClick();
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("pid"));
    }

    /** 排序弹窗按价格升序、降序重新获取；筛选弹窗按确定时输入的关键字获取 */
    @Test
    public void sortAndKeywordFilterRefetchTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_2).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rec_shop);
        waitForRows(list, 12);

        // Entry 1 sorts by price ascending, so the cheapest goods, at 4.99, comes first; entry 2
        // sorts descending.
        sort(main, 1);
        waitForTitle(list, "原味奶酪块 试吃装");
        assertEquals("4.99", text(row(list, 1), R.id.tv_price));
        sort(main, 2);
        waitForTitle(list, "认养一只羊 全年套餐");

        filter(main, "羊排");
        // Only one goods matches "羊排", so the adapter holds 2 items.
        waitForRows(list, 1);
        assertEquals("羊排 精选法式小切 1kg", text(row(list, 1), R.id.tv_title));
        filter(main, "没有这种商品");
        // No match leaves only the banner, one item.
        waitForRows(list, 0);
        // A keyword of spaces alone brings back all 12 goods.
        filter(main, "  ");
        waitForRows(list, 12);
        // the filter put the sort back on its first entry, so choosing the same sort again fetches it
        assertEquals("默认排序", ((TextView) main.findViewById(R.id.tv_spinner)).getText().toString());
        sort(main, 2);
        waitForTitle(list, "认养一只羊 全年套餐");
    }

    private static void sort(MainActivity main, int entry) {
        main.findViewById(R.id.tv_spinner).performClick();
        // This relies on the click having shown the popup at once; otherwise the latest popup
        // would be an older one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = (ListView) pop.getContentView().findViewById(R.id.sort_popup_list_view);
        // No item view is passed; the position and the id are both the entry index.
        entries.performItemClick(null, entry, entry);
    }

    private static void filter(MainActivity main, String keyword) {
        main.findViewById(R.id.ly_select).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_like)).setText(keyword);
        pop.findViewById(R.id.ok).performClick();
    }

    /**
     * The + 1 counts the banner at position 0.
     */
    private static void waitForRows(final RecyclerView list, final int goods) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == goods + 1;
            }
        });
    }

    /**
     * Only the title of the first goods row is compared, and it is waited for rather than asserted
     * because the list is refetched asynchronously.
     */
    private static void waitForTitle(final RecyclerView list, final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(text(row(list, 1), R.id.tv_title));
            }
        });
    }

}
