/*
 * Exercises the address book: opening it from settings, adding and editing through
 * AddressOperateActivity, deleting, reloading, picking an entry for ProductsOrderActivity2, the
 * form's field checks and the single default address. The book is kept as an ActivityController
 * because each saved form starts AddressActivity again. throughForm hands that intent to the open
 * book through newIntent, and the test then waits for the rows to change. Rows are read through
 * row, text and isDefault on the book's RecyclerView.
 */
package com.quavovik.freesheep.address;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.SettingActivity;
import com.quavovik.freesheep.activity.address.Address;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.address.add.AddressOperateActivity;
import com.quavovik.freesheep.activity.shop.ProductsOrderActivity2;
import com.quavovik.freesheep.bean.AddressInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address book: settings -> AddressActivity, the add/edit form, default, delete, picking for the order screen. */
public class AddressJobsTest extends JobTestBase {

    /**
     * Form field ids in save order: name, phone, provence, city, country, address and zipcode.
     * GOOD and every values array passed to save are indexed the same way, so they need at least
     * seven entries.
     */
    private static final int[] FIELDS = {R.id.address_operate_name_et, R.id.address_operate_phone_et,
            R.id.address_operate_provence_et, R.id.address_operate_city_et, R.id.address_operate_country_et,
            R.id.address_operate_address_et, R.id.address_operate_zipcode_et};
    /**
     * A complete valid entry for those fields. Tests clone it and change one slot to trip a single
     * check.
     */
    private static final String[] GOOD = {"张三", "13912345678", "浙江", "杭州", "西湖区", "文三路1号", "310000"};

    /** Opens the address book the way the settings screen does and waits for its first list. */
    private static ActivityController<AddressActivity> openBook() throws Exception {
        // Opening through settings gives the book the same intent the settings screen builds.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_admin_address_layout).performClick();
        final ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup();
        // The first load ends either with rows or with the no-data text visible. A new user's
        // empty book ends the second way.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(book.get()).getAdapter().getItemCount() > 0
                        || book.get().findViewById(R.id.address_no_data_tv).getVisibility() == View.VISIBLE;
            }
        });
        return book;
    }

    private static RecyclerView rows(AddressActivity book) {
        return (RecyclerView) book.findViewById(R.id.address_recycler_view);
    }

    /**
     * The row overload taking a RecyclerView comes from JobTestBase and yields a view for that
     * position. This overload then finds the child with the given id in it.
     */
    private static View row(AddressActivity book, int position, int id) {
        return row(rows(book), position).findViewById(id);
    }

    private static String text(AddressActivity book, int position, int id) {
        return ((TextView) row(book, position, id)).getText().toString();
    }

    private static boolean isDefault(AddressActivity book, int position) {
        return ((CheckBox) row(book, position, R.id.address_item_default_btn)).isChecked();
    }

    /** Fills the form with the values (null leaves a field as it is) and presses save. */
    private static void save(AddressOperateActivity form, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            // A null value skips setText, so an edit form keeps the text it was opened with.
            if (values[i] != null) {
                ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
            }
        }
        form.findViewById(R.id.title_right_text_tv).performClick();
    }

    /** Opens the form the book started, ticks default if asked, saves, and hands the book its reload intent. */
    private static void throughForm(ActivityController<AddressActivity> book, boolean tickDefault,
                                    String... values) throws Exception {
        // The form is built from the intent that the book's last click started, either the add
        // button or a row's edit control.
        final AddressOperateActivity form = Robolectric.buildActivity(AddressOperateActivity.class,
                shadowOf(book.get()).getNextStartedActivity()).setup().get();
        if (tickDefault) {
            // Default is ticked before the save, so the saved address carries it.
            form.findViewById(R.id.address_operate_default_layout).performClick();
        }
        save(form, values);
        // Once the form finishes, it must have started AddressActivity. That intent is delivered
        // to the open book as a new intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), back.getComponent().getClassName());
        book.newIntent(back);
    }

    /**
     * Waits for an exact count, so a pending load or a list with extra rows keeps it waiting.
     */
    private static void waitRows(final AddressActivity book, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(book).getAdapter().getItemCount() == count;
            }
        });
    }

    @Test
    public void addEditDeleteAndPickAddress() throws Exception {
        // A new user's book starts empty, so the no-data text must be visible.
        loginNewUser("abc123");
        final ActivityController<AddressActivity> controller = openBook();
        final AddressActivity book = controller.get();
        assertEquals(View.VISIBLE, book.findViewById(R.id.address_no_data_tv).getVisibility());

        book.findViewById(R.id.title_right_img).performClick();
        throughForm(controller, false, GOOD);
        waitRows(book, 1);
        assertEquals("张三", text(book, 0, R.id.address_item_name_tv));
        // The address line joins provence, city, country and detail with no separator: 浙江 + 杭州 +
        // 西湖区 + 文三路1号.
        assertEquals("浙江杭州西湖区文三路1号", text(book, 0, R.id.address_item_address_tv));

        row(book, 0, R.id.address_item_edit_layout).performClick();
        // The edit form opens filled with the row's values, so only the name and detail change and
        // the rest of the address stays.
        throughForm(controller, false, "李四", null, null, null, null, "文二路2号", null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "李四".equals(text(book, 0, R.id.address_item_name_tv));
            }
        });
        assertEquals("浙江杭州西湖区文二路2号", text(book, 0, R.id.address_item_address_tv));

        book.findViewById(R.id.title_right_img).performClick();
        throughForm(controller, false, "王五", "13800000000", "江苏", "南京", "鼓楼区", "中山路3号", "210000");
        waitRows(book, 2);
        // Deleting the first row, 李四, must leave 王五 as the only row.
        row(book, 0, R.id.address_item_delete_img).performClick();
        waitRows(book, 1);
        assertEquals("王五", text(book, 0, R.id.address_item_name_tv));

        // a reload the stand-in refuses, then one that finds a new address: the rows follow the book
        String token = FreeSheep.getInstance().getToken();
        // setToken changes the token on the session's user bean, which the refused reload shows is
        // sent with it. The saved token is put back before the next reload.
        FreeSheep.getInstance().getUserBean().setToken("expired");
        book.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return book.findViewById(R.id.address_no_data_tv).getVisibility() == View.VISIBLE;
            }
        });
        FreeSheep.getInstance().getUserBean().setToken(token);
        // The standIn call adds 赵六 outside the screen, so only a fresh reload can show it. It
        // appears after 王五, at position 1.
        standIn("AddAddr", new JSONObject().put("recipients", "赵六").put("mobile", "13700000000").put("province", "江苏")
                .put("city", "南京").put("county", "鼓楼区").put("detail", "中山路4号").put("zipcode", "210000"));
        book.onRefresh();
        waitRows(book, 2);
        assertEquals("赵六", text(book, 1, R.id.address_item_name_tv));

        // Tapping a row picks it. The book starts the order screen with the AddressInfoBean under
        // the ADDRESS extra, then finishes.
        row(book, 0, R.id.address_item_layout).performClick();
        Intent toOrder = shadowOf(book).getNextStartedActivity();
        assertEquals(ProductsOrderActivity2.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("王五", ((AddressInfoBean) toOrder.getSerializableExtra("ADDRESS")).getName());
        assertTrue(book.isFinishing());
    }

    @Test
    public void formChecksEachFieldAndThePhoneLength() throws Exception {
        loginNewUser("abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressOperateActivity.class);
        // The addressKey extra set to addAddress opens the form for adding a new address.
        AddressOperateActivity form = Robolectric.buildActivity(AddressOperateActivity.class,
                intent.putExtra("addressKey", "addAddress")).setup().get();
        int[] tips = {R.string.address_operate_name_null, R.string.address_operate_phone_null,
                R.string.address_operate_province_null, R.string.address_operate_city_null,
                R.string.address_operate_country_null, R.string.address_operate_address_null,
                R.string.address_operate_zip_code_null};
        // Each pass blanks one field of an otherwise valid entry, and the toast must be that
        // field's tip from the tips array at the same index.
        for (int i = 0; i < FIELDS.length; i++) {
            String[] values = GOOD.clone();
            // province, city, county and zip code are trimmed before the check
            values[i] = i < 2 || i == 5 ? "" : "  ";
            save(form, values);
            assertEquals(form.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
        // Ten and twelve digits both fail the phone check with the phone_error tip.
        for (String phone : new String[]{"1391234567", "139123456789"}) {
            String[] values = GOOD.clone();
            values[1] = phone;
            save(form, values);
            assertEquals(form.getString(R.string.address_operate_phone_error), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves may finish the form.
        idle(300);
        assertFalse(form.isFinishing());
    }

    @Test
    public void onlyOneDefaultAddress() throws Exception {
        loginNewUser("abc123");
        final ActivityController<AddressActivity> controller = openBook();
        final AddressActivity book = controller.get();
        for (String name : new String[]{"甲", "乙"}) {
            book.findViewById(R.id.title_right_img).performClick();
            throughForm(controller, false, name, "13912345678", "浙江", "杭州", "西湖区", "文三路1号", "310000");
        }
        waitRows(book, 2);
        // Row 0 is the default although neither form ticked the box.
        assertTrue(isDefault(book, 0));

        // Tapping the second row's check area moves the default there. Row 1 turns on, row 0 turns
        // off, and Address's getDefaultAddress follows.
        row(book, 1, R.id.address_item_check_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return isDefault(book, 1);
            }
        });
        assertFalse(isDefault(book, 0));
        assertEquals("乙", Address.getInstance().getDefaultAddress().getName());

        book.findViewById(R.id.title_right_img).performClick();
        // A new address saved with default ticked takes the default from both earlier rows.
        throughForm(controller, true, "丙", "13912345678", "浙江", "杭州", "西湖区", "文三路1号", "310000");
        waitRows(book, 3);
        assertFalse(isDefault(book, 0) || isDefault(book, 1));
        assertTrue(isDefault(book, 2));
        assertEquals("丙", Address.getInstance().getDefaultAddress().getName());
    }
}
