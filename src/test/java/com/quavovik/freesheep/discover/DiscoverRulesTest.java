/*
 * Checks the rules beneath the discover screens. The first tests call DateUtils directly:
 * zero-padded day, month and year lists, and a comparison that counts equal dates as "before". The
 * others work through screens or a bare PickerView: the history date range rejects a
 * later-than-today end or an end before the start, search history keeps at most ten words, picker
 * drags select whole rows and clamp at both ends, and only one friend row is open at a time.
 * Gestures and date picks reuse DiscoverJobsTest's helpers.
 */
package com.quavovik.freesheep.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.FriendListActivity;
import com.quavovik.freesheep.activity.LiveVideo.LiveVideoActivity;
import com.quavovik.freesheep.activity.SearchActivity;
import com.quavovik.freesheep.utils.DateUtils;
import com.quavovik.freesheep.views.PickerView;
import com.quavovik.freesheep.views.SwipeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the discover screens rest on: DateUtils' calendars, the history date range, the search history limit,
 * PickerView's selection and the one-open-row swipe list.
 */
public class DiscoverRulesTest extends JobTestBase {

    @Test
    public void dateUtils_dayListsFollowMonthLengthsAndLeapYears() {
        // Days are two-digit strings starting at "01".
        assertEquals(Arrays.asList("01", "02", "03"), DateUtils.getDayList("2024", "01").subList(0, 3));
        assertEquals("31", DateUtils.getDayList("2024", "01").get(30));
        assertEquals(31, DateUtils.getDayList("2023", "12").size());
        assertEquals(30, DateUtils.getDayList("2024", "04").size());
        assertEquals(29, DateUtils.getDayList("2024", "02").size());
        assertEquals(28, DateUtils.getDayList("2023", "02").size());
        // 2000 is divisible by 400, so February has 29 days; 2100 is divisible by 100 but not by
        // 400, so it has 28.
        assertEquals(29, DateUtils.getDayList("2000", "02").size());
        assertEquals(28, DateUtils.getDayList("2100", "02").size());
        List<String> months = DateUtils.getMonthList();
        assertEquals(12, months.size());
        assertEquals("01", months.get(0));
        assertEquals("12", months.get(11));
        List<String> years = DateUtils.getYearList();
        assertEquals("2000", years.get(0));
        // The year list runs from "2000" to the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years.get(years.size() - 1));
    }

    @Test
    public void dateUtils_isDateBeforeMeansNotAfter() {
        assertTrue(DateUtils.isDateBefore("2024-02-28", "2024-02-29"));
        assertTrue(DateUtils.isDateBefore("2023-12-31", "2024-01-01"));
        // Equal dates count as before, so a one-day range passes.
        assertTrue(DateUtils.isDateBefore("2024-03-01", "2024-03-01"));
        assertFalse(DateUtils.isDateBefore("2024-03-01", "2024-02-29"));
        assertFalse(DateUtils.isDateBefore("2025-01-01", "2024-12-31"));
    }

    @Test
    public void liveVideoHistory_oneDayRangeIsInOrder_endBeforeStartAndDatesAfterTodayRejected() throws Exception {
        LiveVideoActivity live = DiscoverJobsTest.openLiveVideo();
        live.findViewById(R.id.live_video_history_table_tv).performClick();
        live.findViewById(R.id.live_video_history_time_tv).performClick();
        TextView start = (TextView) live.findViewById(R.id.live_video_history_start_time_tv);
        TextView end = (TextView) live.findViewById(R.id.live_video_history_end_time_tv);
        // The end date starts at today.
        String today = end.getText().toString();
        // Counts toasts so the next step can prove it shows none.
        int toasts = ShadowToast.shownToastCount();
        // This is the time menu's confirm button, not the picker's.
        live.findViewById(R.id.live_video_history_time_make_sure_tv).performClick();
        assertEquals("a one-day range is in order", toasts, ShadowToast.shownToastCount());

        Calendar now = Calendar.getInstance();
        // On the last day of a month the day wheel has no later day, so the month wheel is moved
        // instead; on 30 April, for example, the date moves into May.
        boolean lastDay = now.get(Calendar.DAY_OF_MONTH) == now.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (!lastDay || now.get(Calendar.MONTH) != Calendar.DECEMBER) { // on 31 Dec no later date can be picked
            // A row of -1 moves the wheel up to the next value, which gives a date after today.
            DiscoverJobsTest.pick(live, end, lastDay ? R.id.live_video_history_time_picker_month
                    : R.id.live_video_history_time_picker_day, -1);
            // The later date is refused and the end stays at today.
            assertEquals("日期不能晚于今天", ShadowToast.getTextOfLatestToast());
            assertEquals(today, end.getText().toString());
        }
        DiscoverJobsTest.pickYear(live, start, 1);
        // The start is now a year back.
        assertFalse(today.equals(start.getText().toString()));
        // Moving the end two years back puts it before the start, so it is refused and stays at
        // today.
        DiscoverJobsTest.pickYear(live, end, 2);
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals(today, end.getText().toString());
    }

    @Test
    public void searchHistory_keepsAtMostTenWords() {
        // One intent serves every instance, so they all read the same stored history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        Robolectric.buildActivity(SearchActivity.class, intent).setup().get()
                .findViewById(R.id.search_delete_history_img).performClick();
        // Eleven searches, "词1" to "词11", each from a fresh instance as a user would make them.
        for (int i = 1; i <= 11; i++) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            ((EditText) search.findViewById(R.id.search_input_et)).setText("词" + i);
            search.findViewById(R.id.search_search_tv).performClick();
        }
        ViewGroup history = (ViewGroup) Robolectric.buildActivity(SearchActivity.class, intent).setup().get()
                .findViewById(R.id.search_history_search_flow_layout);
        // Eleven words were searched but only ten are shown.
        assertEquals(10, history.getChildCount());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            words.add(((TextView) history.getChildAt(i)).getText().toString());
        }
        // The newest word is among those kept.
        assertTrue(words.contains("词11"));
    }

    @Test
    public void pickerView_dragSelectsByRows_clampsAtEnds_setDataStaysSilent() {
        final List<String> selected = new ArrayList<>();
        // Built without a parent, so drag draws the picker itself.
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        picker.layout(0, 0, 100, 200); // five rows of 40
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });
        // Selects index 2, "c", without calling the listener.
        picker.setData(Arrays.asList("a", "b", "c", "d", "e"), 2);
        assertTrue(selected.isEmpty());
        // Down 40 px is one row back, to "b"; up 80 px is two rows on, to "d".
        DiscoverJobsTest.drag(picker, 0, 40);
        DiscoverJobsTest.drag(picker, 0, -80);
        // 15 px is under half a row (20 px), so the picker snaps back to "d" but still reports a
        // selection.
        DiscoverJobsTest.drag(picker, 0, 15);
        // Up 400 px is ten rows and stops at the last item, "e"; down 1000 px stops at the first,
        // "a".
        DiscoverJobsTest.drag(picker, 0, -400);
        DiscoverJobsTest.drag(picker, 0, 1000);
        assertEquals(Arrays.asList("b", "d", "d", "e", "a"), selected);
    }

    @Test
    public void friendRows_onlyOneOpenAtATime_tapOnOpenRowClosesIt() {
        // Built without an intent; the list has at least three rows.
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.friend_list_recycler_view);
        SwipeLayout first = (SwipeLayout) list.getChildAt(0);
        SwipeLayout third = (SwipeLayout) list.getChildAt(2);
        DiscoverJobsTest.drag(first, -200, 0);
        // Opening the third row closes the first.
        DiscoverJobsTest.drag(third, -200, 0);
        assertEquals(SwipeLayout.Status.Open, third.getCurrentStatus());
        assertEquals(SwipeLayout.Status.Close, first.getCurrentStatus());
        // A zero-length drag is a tap, and a tap on an open row closes it.
        DiscoverJobsTest.drag(third, 0, 0);
        assertEquals(SwipeLayout.Status.Close, third.getCurrentStatus());
    }
}
