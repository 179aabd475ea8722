/*
 * Checks rules several screens share, using Robolectric: the score-to-level mapping in ScoreUtils,
 * that the nickname, phone and recharge dialogs refuse bad input and stay open, that the bottom
 * tabs follow each click, and that every BaseCompatActivity in the app's manifest lays its content
 * below the action bar. Screens are opened through helpers from SettingJobsTest and MainJobsTest.
 */
package com.quavovik.freesheep.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.RechargeActivity;
import com.quavovik.freesheep.activity.UserInfoSettingActivity;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.bean.OrderInfoBean;
import com.quavovik.freesheep.utils.ScoreUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the main screen, the me tab, the user info and the recharge screens rest on, and the
 * title bar every BaseCompatActivity screen sits under.
 */
public class MainRulesTest extends JobTestBase {

    @After
    public void settle() {
        MainJobsTest.cancelRequests();
    }

    @Test
    public void scoreLevelsAtTheirBounds() {
        // Each pair is an input and its expected level. Levels step up at 1500, 3000, 6000, 12000
        // and 24000, and each bound is twice the last. Null, empty, non-numeric and negative input
        // all give "1". "2999.9" stays at 2, so a fraction below a bound does not round up. "1e6"
        // is read as a number and gives the top level, "6".
        String[][] cases = {{null, "1"}, {"", "1"}, {"abc", "1"}, {"-5", "1"}, {"1499", "1"}, {"1500", "2"},
                {"2999.9", "2"}, {"3000", "3"}, {"5999", "3"}, {"6000", "4"}, {"11999", "4"}, {"12000", "5"},
                {"23999", "5"}, {"24000", "6"}, {"1e6", "6"}};
        for (String[] c : cases) {
            assertEquals("score " + c[0], c[1], ScoreUtils.getLevel(c[0]));
        }
    }

    @Test
    public void nicknameAndPhoneDialogsRefuseEmptyAndWrongLength() {
        UserInfoSettingActivity a = SettingJobsTest.open(UserInfoSettingActivity.class);
        // The three arrays pair by index. The nickname row is tried once with empty input. The
        // phone row is tried three times: empty, ten digits and twelve digits. Both wrong lengths
        // give the same toast.
        int[] rows = {R.id.user_setting_nickname_layout, R.id.user_setting_my_phone_layout,
                R.id.user_setting_my_phone_layout, R.id.user_setting_my_phone_layout};
        String[] inputs = {"", "", "1390000123", "139000012345"};
        String[] toasts = {"昵称不能为空", "手机号不能为空", "请输入正确的手机号", "请输入正确的手机号"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Dialog d = SettingJobsTest.type(R.id.user_setting_dialog_num_et, inputs[i],
                    R.id.user_setting_dialog_make_sure_tv);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            // A refused value leaves the dialog open, so it is cancelled before the next row is
            // clicked.
            d.findViewById(R.id.user_setting_dialog_cancel_tv).performClick();
        }
        // None of the four refused values may reach the screen, so both fields must still be
        // empty.
        assertEquals("", ((TextView) a.findViewById(R.id.user_setting_nickname_tv)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.user_setting_my_phone_tv)).getText().toString());
    }

    @Test
    public void rechargeRefusesEmptyAmount() {
        RechargeActivity r = SettingJobsTest.open(RechargeActivity.class);
        r.findViewById(R.id.recharge_alipay_img).performClick();
        Dialog d = SettingJobsTest.type(R.id.pay_dialog_num_et, "", R.id.dialog_pay_make_sure_tv);
        assertEquals(r.getString(R.string.recharge_number_null), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void tabSelectionFollowsEveryClickIncludingReturns() {
        MainActivity a = MainJobsTest.openMain();
        // Tab 2 is clicked twice in a row and tab 1 is clicked again. This checks that a repeated
        // click keeps the selection and a return moves it back. expected holds the tab index after
        // each click.
        int[] clicks = {R.id.tab_bottom_2, R.id.tab_bottom_1, R.id.tab_bottom_2, R.id.tab_bottom_2, R.id.tab_bottom_1};
        int[] expected = {1, 0, 1, 1, 0};
        for (int i = 0; i < clicks.length; i++) {
            a.findViewById(clicks[i]).performClick();
            MainJobsTest.assertTab(a, expected[i]);
        }
    }

    @Test
    public void everyTitleBarScreenKeepsItsContentBelowTheBar() throws Exception {
        loginNewUser("pass12");
        // Every activity the package declares is listed, so a new screen is checked without
        // changing the test.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int checked = 0;
        for (ActivityInfo info : screens) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            if (!BaseCompatActivity.class.isAssignableFrom(cls)) {
                continue;
            }
            // The extras give screens that read an address key or an order bean a value to start
            // from.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("addressKey", "addAddress")
                    .putExtra("bundle_order_details_key", new OrderInfoBean());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle(0);
            View bar = a.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
            // This is the bar's bottom edge in window coordinates. A positive value shows the bar
            // exists and was laid out.
            int barBottom = top(bar) + bar.getHeight();
            assertTrue(info.name, barBottom > 0);
            ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                // A GONE child takes no space, so it is exempt. Every other direct child of the
                // content root must start at or below the bar.
                assertTrue(info.name + " child " + i, child.getVisibility() == View.GONE || top(child) >= barBottom);
            }
            // The old-password field lies deeper than the root's children, so it is checked on its
            // own.
            if (a.findViewById(R.id.modify_pwd_old_et) != null) {
                assertTrue(top(a.findViewById(R.id.modify_pwd_old_et)) >= barBottom);
                checked++;
            }
        }
        // Exactly one declared screen holds that field, which proves the loop reached it.
        assertEquals(1, checked);
    }

    /**
     * Returns the view's top y coordinate in its window. getLocationInWindow writes that y into
     * the second element.
     */
    private static int top(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy[1];
    }
}
