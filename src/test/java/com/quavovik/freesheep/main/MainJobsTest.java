/*
 * Covers the main screen through its tabs. openMain builds MainActivity with the flag
 * LoginActivity uses, assertTab checks that only the selected tab's page, icon and text colour are
 * active, and the home test reads the map's last camera move out of the map engine by reflection.
 * Requests go through FreeSheep's shared queue and the user comes from FreeSheep's shared user
 * bean, so @After cancels every queued request and the logged-out test sets the bean itself.
 */
package com.quavovik.freesheep.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.autonavi.ae.gmap.GLMapEngine;
import com.autonavi.amap.mapcore.CameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.FriendListActivity;
import com.quavovik.freesheep.activity.SettingActivity;
import com.quavovik.freesheep.activity.UserInfoSettingActivity;
import com.quavovik.freesheep.activity.collection.CollectionActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.orderCenter.OrderCenterActivity;
import com.quavovik.freesheep.activity.shoppingcart.ShoppingCartActivity;
import com.quavovik.freesheep.bean.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the home tab and the me tab. */
public class MainJobsTest extends JobTestBase {

    /**
     * These arrays are parallel: index i is bottom tab i, home, shop, near and me, matching the
     * ViewPager page numbers.
     */
    private static final int[] TABS = {R.id.tab_bottom_1, R.id.tab_bottom_2, R.id.tab_bottom_3, R.id.tab_bottom_4};
    private static final int[] ICONS = {R.id.iv_bottom_home, R.id.iv_bottom_shop, R.id.iv_bottom_near, R.id.iv_bottom_me};
    private static final int[] TEXTS = {R.id.tv_bottom_home, R.id.tv_bottom_shop, R.id.tv_bottom_near, R.id.tv_bottom_me};
    private static final int[] ICON_SELECTED = {R.drawable.ic_home_select, R.drawable.ic_shopping_basket_select,
            R.drawable.ic_near_select, R.drawable.ic_person_select};
    private static final int[] ICON_PLAIN = {R.drawable.ic_home, R.drawable.ic_shopping_basket, R.drawable.ic_near,
            R.drawable.ic_person};

    /** Cancels the requests still under way, so that no reply reaches the next test's screens. */
    @After
    public void settle() {
        cancelRequests();
    }

    static void cancelRequests() {
        // The filter accepts every request, so cancelAll empties the whole queue.
        FreeSheep.getHttpQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /** MainActivity as LoginActivity starts it. */
    static MainActivity openMain() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT matches the launch from LoginActivity.
        Intent intent = new Intent(FreeSheep.getInstance(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Checks that tab i alone shows its page, the selected icon and green text. */
    static void assertTab(MainActivity a, int selected) {
        assertEquals(selected, ((ViewPager) a.findViewById(R.id.main_view_pager)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) a.findViewById(ICONS[i]);
            int color = ((TextView) a.findViewById(TEXTS[i])).getCurrentTextColor();
            assertEquals(i == selected ? ICON_SELECTED[i] : ICON_PLAIN[i],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The selected text is green, rgb(41, 172, 137); every other tab's text is black.
            assertEquals(i == selected ? Color.rgb(41, 172, 137) : Color.BLACK, color);
        }
    }

    /** Drags a finger from the left edge to the right edge of the view. */
    private static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // The finger goes from 10 % to 90 % of the width in eight steps of 10 %: with a 1000 px
        // pager, 100, 200 and so on up to 900.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.1f, y, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    v.getWidth() * (0.1f + i * 0.1f), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * 0.9f, y, 0));
    }

    @Test
    public void tabsSwitchPagesSwipeDoesNotBackOnceToasts() throws Exception {
        loginNewUser("abc123");
        MainActivity a = openMain();
        assertTab(a, 0);
        for (int i = 1; i < 4; i++) {
            a.findViewById(TABS[i]).performClick();
            assertTab(a, i);
        }
        // A right swipe on the last page would turn to page 2 if the pager followed swipes; it
        // stays on 3.
        swipeRight(a.findViewById(R.id.main_view_pager));
        idle(300);
        assertTab(a, 3);
        // The first back press shows the "press again to exit" toast.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The camera target the map object was last moved to. The 3D map applies a move only in its GL render thread
     * (native engine), which never runs here, so the move is read from the engine's queue of camera updates.
     */
    private static CameraPosition lastCameraMove(AMap map) throws Exception {
        // Takes the map's first field of type IAMap, then that object's first field of type
        // GLMapEngine.
        Object delegate = fieldOfType(map, IAMap.class);
        GLMapEngine engine = (GLMapEngine) fieldOfType(delegate, GLMapEngine.class);
        CameraPosition last = null;
        // getStateMessage hands out queued messages until it returns null; the last one with a
        // camera position wins and the others are skipped. Reading empties the queue, so a second
        // call finds nothing left.
        for (CameraUpdateMessage m = engine.getStateMessage(); m != null; m = engine.getStateMessage()) {
            if (m.cameraPosition != null) {
                last = m.cameraPosition;
            }
        }
        return last;
    }

    private static Object fieldOfType(Object o, Class<?> type) throws Exception {
        // Walks up from the runtime class through every superclass and returns the first declared
        // field whose type can hold the given type, or null if there is none.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    // setAccessible lets private fields be read.
                    f.setAccessible(true);
                    return f.get(o);
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsSheepMovesMapToItAndToastsUnopened() throws Exception {
        MainActivity a = openMain();
        ViewPager cards = (ViewPager) a.findViewById(R.id.home_page_my_view_pager);
        // The card pager has one page: an image, then text that is empty here.
        assertEquals(1, cards.getAdapter().getCount());
        ViewGroup card = (ViewGroup) cards.getChildAt(0);
        assertTrue(card.getChildAt(0) instanceof ImageView);
        assertEquals("", ((TextView) card.getChildAt(1)).getText().toString());
        AMap map = ((MapView) a.findViewById(R.id.home_page_map_view)).getMap();
        CameraPosition moved = lastCameraMove(map);
        assertNotNull(moved);
        // The camera target is checked within 1e-6 degrees and the zoom exactly at 15.
        assertEquals(39.906901, moved.target.latitude, 1e-6);
        assertEquals(116.397972, moved.target.longitude, 1e-6);
        assertEquals(15f, moved.zoom, 0f);
        for (int id : new int[]{R.id.home_page_open_location_layout, R.id.home_page_relocation_img,
                R.id.home_page_live_video_tv}) {
            // Resetting before each click means the assertion checks that click's toast, not an
            // older one.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("该功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void meTabShowsUserAndOpensEachEntry() throws Exception {
        final String mobile = loginNewUser("abc123");
        final MainActivity a = openMain();
        a.findViewById(R.id.tab_bottom_4).performClick();
        // The user name arrives in a server reply, so the test waits until the view has text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.mine_user_name_tv)).length() > 0;
            }
        });
        // The name is "用户" plus the mobile number from index 7 onward; for an 11-digit number that
        // is its last four digits.
        assertEquals("用户" + mobile.substring(7), ((TextView) a.findViewById(R.id.mine_user_name_tv)).getText().toString());
        assertEquals(a.getString(R.string.mine_user_level_text, "1", "0"),
                ((TextView) a.findViewById(R.id.mine_user_info_tv)).getText().toString());
        int[] entries = {R.id.mine_setting_img, R.id.mine_user_info_img, R.id.mine_shopping_cart_layout,
                R.id.mine_friend_center_layout, R.id.mine_goods_layout, R.id.mine_order_center_layout};
        Class<?>[] screens = {SettingActivity.class, UserInfoSettingActivity.class, ShoppingCartActivity.class,
                FriendListActivity.class, CollectionActivity.class, OrderCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            // getNextStartedActivity returns each started intent once, so every click is checked
            // against its own screen.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void meTabLoggedOutOrRefused() throws Exception {
        // With no user bean, opening the me tab shows a timeout toast and starts LoginActivity.
        FreeSheep.getInstance().setUserBean(null);
        MainActivity a = openMain();
        a.findViewById(R.id.tab_bottom_4).performClick();
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        UserInfoBean stale = new UserInfoBean();
        stale.setId("1");
        stale.setToken("expired");
        FreeSheep.getInstance().setUserBean(stale);
        // Switches to home first so the next tap on the me tab is a tab change again.
        a.findViewById(R.id.tab_bottom_1).performClick();
        // Clears old toasts so the wait below stops only at a new one.
        ShadowToast.reset();
        a.findViewById(R.id.tab_bottom_4).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // A stale token gets a reply that produces the init error toast.
        assertEquals(a.getString(R.string.address_list_init_error), ShadowToast.getTextOfLatestToast());
    }
}
