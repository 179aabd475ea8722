/*
 * Drives the discover screens through Robolectric the way a user reaches them: each screen is
 * built from the intent the previous one started, so extras and flags match a real launch. The
 * static helpers drag, frames and pick turn a gesture into touch events and drawn frames so that
 * swipe rows and picker wheels can settle; DiscoverRulesTest reuses them. Search history outlives
 * each SearchActivity instance, so the search test clears it first and rebuilds the activity from
 * the same intent to read back what was stored.
 */
package com.quavovik.freesheep.discover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.FriendListActivity;
import com.quavovik.freesheep.activity.LiveVideo.LiveVideoActivity;
import com.quavovik.freesheep.activity.SearchActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.nearfriend.NearFriendActivity;
import com.quavovik.freesheep.activity.nearfriend.SheepCircleActivity;
import com.quavovik.freesheep.views.SwipeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * People nearby, friends, sheep circle, live video and search, driven through their screens.
 */
public class DiscoverJobsTest extends JobTestBase {

    /** Drags from the middle of the view by (dx, dy) in ten moves, then lets animations settle. */
    static void drag(View v, float dx, float dy) {
        // One downTime for every event, so the views treat DOWN, the moves and UP as a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space, so the gesture starts at its centre whatever
        // its position on screen.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i is i/10 of the way along, 10 ms after the previous one; with dx = -200, move
            // 3 is at x - 60 and move 10 at x - 200, at t + 100.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // UP lands at the full offset, 10 ms after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The parent is drawn because a child's computeScroll runs while its parent draws it; a
        // view with no View parent, such as a bare PickerView, is drawn itself.
        frames(v.getParent() instanceof View ? (View) v.getParent() : v);
    }

    /**
     * Robolectric lays views out but draws no frames, and settling rows (ViewDragHelper in
     * computeScroll) moves only while drawn: draw the parent for a second of 16 ms frames.
     */
    static void frames(View parent) {
        // One bitmap serves all frames; only the draw calls matter, not the pixels.
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms come to 960 ms, about a second.
        for (int i = 0; i < 60; i++) {
            parent.draw(new Canvas(bitmap));
            // Moves the main looper clock forward so that posted callbacks and time-based settling
            // advance between draws.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen is laid out when
     * it is returned; DiscoverRulesTest opens the screen the same way.
     */
    static LiveVideoActivity openLiveVideo() {
        return Robolectric.buildActivity(LiveVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class)).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition has a holder only for rows that are laid out, so callers
     * scroll a far position into view first, as with position 5 below.
     */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static int sexIcon(RecyclerView list, int position) {
        ImageView sex = (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.near_friend_item_sex);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(sex.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void discoverTab_nearFriendsShowsSixPeopleWithSexAndDistance() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third bottom tab holds the discover page, whose "near friend" entry starts
        // NearFriendActivity.
        main.findViewById(R.id.tab_bottom_3).performClick();
        main.findViewById(R.id.discover_near_friend_layout).performClick();
        NearFriendActivity near = Robolectric.buildActivity(NearFriendActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) near.findViewById(R.id.near_friend_recycler_view);
        // Rows follow one pattern: name "用户名" plus the index and distance index × 100 m, so row 2
        // reads 200 m; rows 0 and 2 differ in sex icon.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("用户名0", rowText(list, 0, R.id.near_friend_item_name_tv));
        assertEquals("距离0米", rowText(list, 0, R.id.near_friend_item_distance_tv));
        assertEquals(R.drawable.sex_boy, sexIcon(list, 0));
        assertEquals("距离200米", rowText(list, 2, R.id.near_friend_item_distance_tv));
        assertEquals(R.drawable.sex_girl, sexIcon(list, 2));
        // Row 5 is not laid out at first; scrolling and idling the looper give it a view holder.
        list.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        assertEquals("用户名5", rowText(list, 5, R.id.near_friend_item_name_tv));
        assertEquals("距离500米", rowText(list, 5, R.id.near_friend_item_distance_tv));
    }

    @Test
    public void meTabFriends_swipeOpenShowsDelete_refreshCloses_deleteLeavesFive() throws Exception {
        // The friend list is reached from the me tab, which needs a logged-in user.
        loginNewUser("abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_4).performClick();
        main.findViewById(R.id.mine_friend_center_layout).performClick();
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.friend_list_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // Child 1 is the second laid-out row; each row's root view is a SwipeLayout.
        SwipeLayout row = (SwipeLayout) list.getChildAt(1);
        View delete = row.findViewById(R.id.friend_list_item_delete_tv);
        // A 200 px drag to the left opens the row and reveals its delete button.
        drag(row, -200, 0);
        assertEquals(SwipeLayout.Status.Open, row.getCurrentStatus());
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        // The delete button's left edge in the window equals row width minus its own width, so it
        // is fully shown at the row's right end.
        assertEquals(row.getWidth() - delete.getWidth(), at[0]);

        // Robolectric plays no view animation, so the pull's end is the activity's OnRefreshListener call.
        friends.onRefresh();
        // Draws the list so that the closing row can settle to Close.
        frames(list);
        assertEquals(SwipeLayout.Status.Close, row.getCurrentStatus());

        // The row is opened again so the delete button is revealed before it is tapped, as a user
        // would do.
        drag(row, -200, 0);
        delete.performClick();
        // One second of looper time lets the removal run through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, list.getAdapter().getItemCount());
        // The child count is checked too, so the removed row's view is gone and not just the
        // adapter entry.
        assertEquals(5, list.getChildCount());
        // The row that was at position 2 now sits at position 1.
        assertEquals("用户名2", rowText(list, 1, R.id.friend_list_item_name_tv));
    }

    @Test
    public void sheepCircleByIntent_headerThenMessageRowsWithImageGrids() throws Exception {
        // Built straight from an intent, with no screen before it.
        Activity circle = Robolectric.buildActivity(SheepCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SheepCircleActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.near_friend_recycler_view);
        // Eight items: a header at position 0 and message rows after it.
        assertEquals(8, list.getAdapter().getItemCount());
        // The header row has no image grid.
        assertNull(list.getChildAt(0).findViewById(R.id.gridview));
        ViewGroup grid = (ViewGroup) list.getChildAt(1).findViewById(R.id.gridview);
        assertEquals(8, grid.getChildCount());
        // Grid cells are square: each cell's width equals its height.
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight());
    }

    @Test
    public void liveVideo_tabsColumnsLoadMoreHistoryStartAfterEndAndSearch() throws Exception {
        LiveVideoActivity live = openLiveVideo();
        RecyclerView list = (RecyclerView) live.findViewById(R.id.live_video_list_recycler_view);
        // The first page has 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        // The first two items share a top but not a left edge, so the list lays items out in more
        // than one column.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertNotEquals(list.getChildAt(0).getLeft(), list.getChildAt(1).getLeft());
        // Scrolling far past the end triggers loading more, which adds a second page of 10.
        list.scrollBy(0, 5000);
        assertEquals(20, list.getAdapter().getItemCount());
        // The hot tab has its own data: 14 items.
        live.findViewById(R.id.live_video_hot_table_tv).performClick();
        assertEquals(14, list.getAdapter().getItemCount());

        // The history tab starts empty and shows its menu.
        live.findViewById(R.id.live_video_history_table_tv).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_video_no_data_tv).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_video_history_menu_layout).getVisibility());
        live.findViewById(R.id.live_video_history_time_tv).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_video_history_select_time_layout).getVisibility());
        TextView start = (TextView) live.findViewById(R.id.live_video_history_start_time_tv);
        TextView end = (TextView) live.findViewById(R.id.live_video_history_end_time_tv);
        // The start date shows today before any pick.
        String today = start.getText().toString();
        pickYear(live, start, 1);   // start a year back
        pickYear(live, end, 1);     // end a year back too
        String yearBack = end.getText().toString();
        // After both picks the start and end dates match, so a start equal to the end is accepted.
        assertEquals(yearBack, start.getText().toString());
        pickYear(live, start, -1);  // start today, after the end
        // Moving the start back to today would put it after the end, so it is refused with a toast
        // and the previous start stays.
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals(yearBack, start.getText().toString());
        // Shows the year wheel really moved, so the equality above is not just two unchanged
        // dates.
        assertNotEquals(today, yearBack);

        // The title bar's right icon opens search.
        live.findViewById(R.id.title_right_img).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the picker for the date view, moves a wheel down by rows (negative: up), confirms. */
    static void pick(Activity live, View date, int wheelId, int rows) {
        date.performClick();
        // Gives the picker a second to appear before its wheel is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View wheel = live.findViewById(wheelId);
        // The wheel shows five rows, so one row is a fifth of its height; with a 200 px wheel,
        // rows = 1 drags 40 px down and -1 drags 40 px up.
        drag(wheel, 0, rows * wheel.getHeight() / 5f);
        // Confirms the choice; the date view changes only if the screen accepts it.
        live.findViewById(R.id.live_video_history_set_make_sure_tv).performClick();
    }

    static void pickYear(Activity live, View date, int rows) {
        // Each row on the year wheel is one year.
        pick(live, date, R.id.live_video_history_time_picker_year, rows);
    }

    @Test
    public void searchFromLiveVideo_hotTags_emptyToast_wordKeptInHistory_binClears() throws Exception {
        LiveVideoActivity live = openLiveVideo();
        // The intent the live video screen started is kept and reused, so every later
        // SearchActivity is launched exactly like the first.
        live.findViewById(R.id.title_right_img).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertNull("its own search bar, no app bar above it", search.getSupportActionBar());
        // History survives rebuilding the activity, so it is cleared first and a fresh instance
        // shows the empty state.
        search.findViewById(R.id.search_delete_history_img).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.search_hot_search_flow_layout);
        // Six hot tags, "abc" first.
        assertEquals(6, hot.getChildCount());
        assertEquals("abc", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_history_search_flow_layout)).getChildCount());

        // Searching with empty input is refused with a toast, and nothing is stored.
        search.findViewById(R.id.search_search_tv).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_input_et)).setText("小羊");
        search.findViewById(R.id.search_search_tv).performClick();

        // A new instance shows the history as stored, not just as the last screen displayed it.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup history = (ViewGroup) search.findViewById(R.id.search_history_search_flow_layout);
        assertEquals(1, history.getChildCount());
        assertEquals("小羊", ((TextView) history.getChildAt(0)).getText().toString());
        // A key other than back leaves the screen open.
        search.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(search.isFinishing());
        // The bin clears the visible history at once, without rebuilding.
        search.findViewById(R.id.search_delete_history_img).performClick();
        assertEquals(0, history.getChildCount());
        ((EditText) search.findViewById(R.id.search_input_et)).setText("小牛");
        search.findViewById(R.id.search_search_tv).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        history = (ViewGroup) search.findViewById(R.id.search_history_search_flow_layout);
        assertEquals(1, history.getChildCount());
        assertEquals("小牛", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
