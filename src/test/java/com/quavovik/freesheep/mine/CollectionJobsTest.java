/*
 * Checks the favourites list end to end. Goods are favourited through the product detail's button,
 * and the list is opened as the me tab opens it. The edit button then toggles delete mode, refuses
 * to delete when nothing is selected, and removes the checked row. Asynchronous loads are awaited
 * by polling the views with waitFor.
 */
package com.quavovik.freesheep.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.collection.CollectionActivity;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Favourites: goods favourited on the product detail are listed; edit, select and delete. */
public class CollectionJobsTest extends JobTestBase {

    /** Opens the product detail as a shop row does and taps its favourite button. */
    private static void favourite(String pid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsDetailActivity.class);
        final ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class,
                intent.putExtra("pid", pid)).setup().get();
        // The button is tapped only once the title has text, which shows the product data has
        // arrived.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_title)).length() > 0;
            }
        });
        // The toast record is reset so the wait below can match only this tap's toast, not one
        // left by an earlier favourite.
        ShadowToast.reset();
        detail.findViewById(R.id.ly_favourite).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static RecyclerView rows(CollectionActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.collection_recycler_view);
    }

    /**
     * Finds a view inside the row at the given adapter position.
     */
    private static View row(CollectionActivity activity, int position, int id) {
        return row(rows(activity), position).findViewById(id);
    }

    /** Opens the favourites as the me tab does and waits for the list. */
    private static CollectionActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        // The wait ends on either outcome of the load: some rows, or a visible no-data label. An
        // empty list therefore cannot hang it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity).getAdapter().getItemCount() > 0
                        || activity.findViewById(R.id.collection_no_data_tv).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    @Test
    public void listAndDeleteFavourites() throws Exception {
        loginNewUser("abc123");
        favourite("1");
        favourite("2");
        CollectionActivity activity = open();
        // Rows keep the order the goods were favourited: product 1's title first, then product 2's
        // price.
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        assertEquals("呼伦贝尔羔羊肉卷 500g",
                ((TextView) row(activity, 0, R.id.collection_item_goods_title_tv)).getText().toString());
        assertEquals("￥158.0", ((TextView) row(activity, 1, R.id.collection_item_price_tv)).getText().toString());

        View edit = activity.findViewById(R.id.title_right_text_tv);
        // The first tap enters edit mode and relabels the button to delete. A second tap with
        // nothing checked shows the select-one toast and removes nothing.
        edit.performClick();
        assertEquals("删除", ((TextView) edit).getText().toString());
        edit.performClick();
        assertEquals(activity.getString(R.string.collection_select_one), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(activity).getAdapter().getItemCount());

        // Checking row 0 and deleting removes product 1. Product 2 is left as the only row, and
        // the button goes back to its edit label.
        row(activity, 0, R.id.collection_item_check_back_layout).performClick();
        edit.performClick();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals("羊排 精选法式小切 1kg",
                ((TextView) row(activity, 0, R.id.collection_item_goods_title_tv)).getText().toString());
        assertEquals("编辑", ((TextView) edit).getText().toString());
    }
}
