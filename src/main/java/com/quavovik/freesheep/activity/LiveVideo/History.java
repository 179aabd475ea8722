/*
 * Manages four sort tabs and a date-range filter, using views already inflated in the given
 * Activity, and passes video lists to two optional callbacks. Tapping a tab sets mStatus and
 * restyles the tabs. The fourth tab also shows a row with start and end date fields. Tapping
 * either date field sets mIsStartTime, loads that date into three PickerViews through setYear,
 * setMonth and setDay in that order, and slides in a bottom sheet. The sheet's confirm button
 * builds a year-month-day string from mYear, mMonth and mDay, checks it against today and the
 * other bound, and stores it. The host sends back presses to back() and pulls data through getData
 * and loadData.
 */
package com.quavovik.freesheep.activity.LiveVideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoListener;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoLoadListener;
import com.quavovik.freesheep.activity.LiveVideo.status.HistoryStatus;
import com.quavovik.freesheep.bean.LiveVideoInfoBean;
import com.quavovik.freesheep.utils.DateUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.PickerView;

import java.util.List;

public final class History{

    /**
     * Every view lookup in initView goes through this Activity, so its content layout must already
     * hold all the ids before construction.
     */
    private Activity mActivity;
    private Context mContext;
    private OnLiveVideoListener mListener;
    private OnLiveVideoLoadListener mLoadListener;

    /**
     * Tracks the selected tab and starts as DEFAULT. Only the four tab listeners change it; select
     * and showSetView read it.
     */
    private HistoryStatus mStatus = HistoryStatus.DEFAULT;

    private TextView mDefaultTv;
    private TextView mHotTv;
    private TextView mPlayNumTv;
    private TextView mTimeTv;
    /**
     * Holds the tabs in the order select() relies on: 0 default, 1 hot, 2 play count, 3 time.
     */
    private TextView[] mSelectArr;

    //设置日期相关
    private TextView mStartTimeTv;  //开始日期
    private TextView mEndTimeTv;    //结束日期
    private TextView mMakeSure;     //确定按钮
    private RelativeLayout mOutLayout;  //底部弹出布局
    private LinearLayout mSetTimeLayout;
    private TextView mSetTimeMakeSureTv;
    private TextView mSetTimeCancelTv;
    /**
     * Row holding the start and end fields; select shows it only while the time tab is chosen.
     */
    private LinearLayout mTimeLayout;

    //日期选择View
    private PickerView mYearView;
    private PickerView mMonthView;
    private PickerView mDayView;

    /**
     * Backing lists for the pickers, rebuilt by the setters; the day list depends on the current
     * mYear and mMonth.
     */
    private List<String> mYearList;
    private List<String> mMonthList;
    private List<String> mDayList;

    /**
     * Current picker selections, updated by the picker listeners and the setters. They carry over
     * between openings of the sheet, so a setter called with null keeps the previous value.
     */
    private String mYear;
    private String mMonth;
    private String mDay;

    /**
     * Committed bounds in year-month-day form. Both are today after initView, and after that only
     * the sheet's confirm handler changes them.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Today is captured once here, so the no-future-date check uses the day the object was built,
     * not the day of confirmation.
     */
    private String mNowDate;
    /**
     * Says which bound the open sheet edits. The tapped field sets it before the pickers are
     * loaded, and the confirm handler reads it.
     */
    private boolean mIsStartTime;

    private View mBgView;

    public History(Activity activity, Context context){
        mActivity = activity;
        mContext = context;
        // initView must run first because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
    }

    private void initView() {
        mDefaultTv = (TextView) mActivity.findViewById(R.id.live_video_history_default_tv);
        mHotTv = (TextView) mActivity.findViewById(R.id.live_video_history_hot_tv);
        mPlayNumTv = (TextView) mActivity.findViewById(R.id.live_video_history_play_num_tv);
        mTimeTv = (TextView) mActivity.findViewById(R.id.live_video_history_time_tv);
        mTimeLayout = (LinearLayout) mActivity.findViewById(R.id.live_video_history_select_time_layout);
        mStartTimeTv = (TextView) mActivity.findViewById(R.id.live_video_history_start_time_tv);
        mEndTimeTv=(TextView) mActivity.findViewById(R.id.live_video_history_end_time_tv);
        mMakeSure=(TextView) mActivity.findViewById(R.id.live_video_history_time_make_sure_tv);
        mOutLayout=(RelativeLayout) mActivity.findViewById(R.id.live_video_history_time_out_layout);
        mBgView=mActivity.findViewById(R.id.live_video_history_bg_view);

        mSetTimeMakeSureTv=(TextView)mActivity.findViewById(R.id.live_video_history_set_make_sure_tv);
        mSetTimeCancelTv=(TextView)mActivity.findViewById(R.id.live_video_history_cancel_tv);
        mSetTimeLayout=(LinearLayout) mActivity.findViewById(R.id.live_video_history_time_layout);

        mYearView=(PickerView)mActivity.findViewById(R.id.live_video_history_time_picker_year);
        mMonthView=(PickerView) mActivity.findViewById(R.id.live_video_history_time_picker_month);
        mDayView=(PickerView) mActivity.findViewById(R.id.live_video_history_time_picker_day);

        // Both bounds start at today, so an unedited range covers a single day.
        mNowDate = DateUtils.getNowDate();
        mStartTime = mNowDate;
        mEndTime = DateUtils.getNowDate();
        mStartTimeTv.setText(mStartTime);
        mEndTimeTv.setText(mEndTime);

        // The sheet, overlay and date row start hidden; showDateLayout animates only when
        // mOutLayout is GONE.
        mSetTimeLayout.setVisibility(View.GONE);
        mOutLayout.setVisibility(View.GONE);
        mTimeLayout.setVisibility(View.GONE);

        mSelectArr = new TextView[]{mDefaultTv, mHotTv, mPlayNumTv, mTimeTv};
        // Applies the DEFAULT styling, which also hides mTimeLayout.
        select();
    }

    private void initEvent() {
        mDefaultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap on the current tab is ignored, so select() runs only on a real
                // change; the other three tabs follow the same pattern.
                if(mStatus != HistoryStatus.DEFAULT){
                    mStatus = HistoryStatus.DEFAULT;
                    select();
                }
            }
        });

        mHotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStatus != HistoryStatus.HOT){
                    mStatus = HistoryStatus.HOT;
                    select();
                }
            }
        });

        mPlayNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStatus != HistoryStatus.PLAY_NUM){
                    mStatus = HistoryStatus.PLAY_NUM;
                    select();
                }
            }
        });

        mTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStatus != HistoryStatus.TIME){
                    mStatus = HistoryStatus.TIME;
                    select();
                }
            }
        });

        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the sheet without committing anything the pickers currently show.
                if(mOutLayout.getVisibility() == View.VISIBLE){
                    mOutLayout.setVisibility(View.GONE);
                    mSetTimeLayout.setVisibility(View.GONE);
                }
            }
        });

        mStartTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before setPickerData, since it decides which bound loads
                // the pickers.
                mIsStartTime = true;
                setPickerData();
                showDateLayout();
            }
        });

        mEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsStartTime = false;
                setPickerData();
                showDateLayout();

            }
        });

        mSetTimeCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOutLayout.setVisibility(View.GONE);
                mSetTimeLayout.setVisibility(View.GONE);
            }
        });

        mSetTimeMakeSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the selections with "-", the same separator setPickerData splits on when
                // the sheet reopens.
                StringBuilder sb =new StringBuilder();
                sb.append(mYear).append("-").append(mMonth).append("-").append(mDay);
                if(mIsStartTime){
                    // A date equal to today skips the check. Otherwise the pick is rejected when
                    // isDateBefore(today, picked) holds, and the early return leaves the sheet
                    // open.
                    if(!mNowDate.equals(sb.toString())){
                        boolean isbefore = DateUtils.isDateBefore(mNowDate,sb.toString());
                        if(isbefore){
                            ToastUtils.makeText(FreeSheep.getInstance(), R.string.live_video_date_not_after, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The start must come before the end unless the two are equal; an equal start
                    // and end is accepted.
                    if(!sb.toString().equals(mEndTime)){
                        boolean isbefore = DateUtils.isDateBefore(sb.toString(),mEndTime);
                        if(!isbefore){
                            ToastUtils.makeText(FreeSheep.getInstance(), R.string.live_video_date_start_after, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    mStartTime=sb.toString();
                    mStartTimeTv.setText(mStartTime);
                }else{
                    // The end bound gets the same today check as the start.
                    if(!mNowDate.equals(sb.toString())){
                        boolean isbefore = DateUtils.isDateBefore(mNowDate,sb.toString());
                        if(isbefore){
                            ToastUtils.makeText(FreeSheep.getInstance(), R.string.live_video_date_not_after, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The end is rejected only when it comes before the start; an equal end
                    // passes.
                    if(!sb.toString().equals(mStartTime)){
                        boolean isbefore = DateUtils.isDateBefore(sb.toString(),mStartTime);
                        if(isbefore){
                            ToastUtils.makeText(FreeSheep.getInstance(), R.string.live_video_date_end_before, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    mEndTime=sb.toString();
                    mEndTimeTv.setText(mEndTime);
                }
                // The sheet closes only after a bound has been stored.
                mOutLayout.setVisibility(View.GONE);
                mSetTimeLayout.setVisibility(View.GONE);
            }
        });

        mYearView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mYear=text;
                // Passing null re-clamps the current day to the new month length. For example, day
                // 31 becomes the last entry of a 30-entry list.
                setDay(null);
            }
        });

        mMonthView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMonth = text;
                setDay(null);
            }
        });

        mDayView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A day change does not alter the month length, so no re-clamp is needed.
                mDay=text;
            }
        });

        mMakeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the committed bounds and shows a toast when the end is before the start
                // and different from it; otherwise the handler does nothing further.
                boolean isBefore = DateUtils.isDateBefore(mEndTime,mStartTime);
                if(isBefore && !mEndTime.equals(mStartTime)){
                    ToastUtils.makeText(FreeSheep.getInstance(),R.string.live_video_date_end_before,Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Passes a null list to mListener when one is set; with no listener, nothing happens.
     */
    public void getData(){
        //暂不写数据
        List<LiveVideoInfoBean> list = null;
        if(mListener != null)
            mListener.liveVideoListener(list);
    }

    /**
     * Like getData, but the null list goes to mLoadListener.
     */
    public void loadData(){
        //暂不写数据
        List<LiveVideoInfoBean> list = null;
        if(mLoadListener != null)
            mLoadListener.liveVideoLoadListener(list);
    }

    /**
     * 设置日期选择器的值
     */
    private void setPickerData(){
        // Loads the pickers from the bound being edited, which must split into exactly three
        // parts. Any other value falls through to the null calls below.
        if(mIsStartTime){
            String[] arr;
            if(!TextUtils.isEmpty(mStartTime)){
                arr=mStartTime.split("-");
                if(arr.length==3){
                    setYear(arr[0]);
                    setMonth(arr[1]);
                    setDay(arr[2]);
                    return;
                }
            }
        }else{
            String[] arr;
            if(!TextUtils.isEmpty(mEndTime)){
                arr=mEndTime.split("-");
                if(arr.length==3){
                    setYear(arr[0]);
                    setMonth(arr[1]);
                    setDay(arr[2]);
                    return;
                }
            }

        }

        // With null, each setter keeps its previous selection if it has one, or falls back to a
        // default index.
        setYear(null);
        setMonth(null);
        setDay(null);
    }

    /**
     * Selects the day at index day-1, clamped to the day list. For example, "05" selects index 4,
     * and "31" in a 30-entry list fails 30 < 30 and selects the last index, 29.
     */
    private void setDay(String str) {
        if(!TextUtils.isEmpty(str))
            mDay=str;

        // With no day yet, it needs both year and month to build a list, then picks index 14.
        if(TextUtils.isEmpty(mDay)){
            if(!TextUtils.isEmpty(mYear) && !TextUtils.isEmpty(mMonth)){
                mDayList=DateUtils.getDayList(mYear,mMonth);
                mDayView.setData(mDayList,14);
                mDay=mDayList.get(14);
            }
        }else{
            mDayList=DateUtils.getDayList(mYear,mMonth);
            int date =0;
            try{
                date=Integer.parseInt(mDay);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(date>0&&date-1<mDayList.size()){
                mDayView.setData(mDayList,date-1);
                mDay=mDayList.get(date-1);
            }else if(date >0){
                mDayView.setData(mDayList,mDayList.size()-1);
                mDay=mDayList.get(mDayList.size()-1);
            }else{
                mDayView.setData(mDayList,14);
                mDay=mDayList.get(14);
            }
        }

    }

    /**
     * Maps the month string to index month-1. For example, "03" selects index 2, a month that
     * reaches the list size selects the last entry, and zero or non-numeric input selects index 6.
     */
    private void setMonth(String str) {
        if(!TextUtils.isEmpty(str))
            mMonth=str;
        if(TextUtils.isEmpty(mMonth)){
            mMonthView.setData(mMonthList,6);
            mMonth=mMonthList.get(6);
        }else{
            mMonthList=DateUtils.getMonthList();
            int month =0;
            try{
                month=Integer.parseInt(mMonth);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(month>0 && month < mMonthList.size()){
                mMonthView.setData(mMonthList,month-1);
                mMonth=mMonthList.get(month-1);
            }else if(month>0 && month>=mMonthList.size()){
                mMonthView.setData(mMonthList,mMonthList.size()-1);
                mMonth=mMonthList.get(mMonthList.size()-1);
            }else{
                mMonthView.setData(mMonthList,6);
                mMonth=mMonthList.get(6);
            }
        }
    }

    /**
     * Maps the year to index year-2000. For example, "2018" selects index 18 when the list has
     * more than 18 entries; otherwise, or for non-numeric input, it selects the last entry.
     */
    private void setYear(String str) {
        if(!TextUtils.isEmpty(str))
            mYear=str;
        if(TextUtils.isEmpty(mYear)){
            mYearView.setData(mYearList,mYearList.size()-1);
            mYear=mYearList.get(mYearList.size()-1);
        }else{
            mYearList=DateUtils.getYearList();
            int year =0;
            try{
                year=Integer.parseInt(mYear);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(year>0 && year-2000 < mYearList.size()){
                mYearView.setData(mYearList,year-2000);
                mYear=mYearList.get(year-2000);
            }else{
                mYearView.setData(mYearList,mYearList.size()-1);
                mYear=mYearList.get(mYearList.size()-1);
            }
        }

    }

    /**
     * 显示时间布局
     */
    private void showDateLayout() {
        // The animation runs only when the sheet is closed, so a second tap while it is open only
        // reloads the pickers.
        if(mOutLayout.getVisibility()==View.GONE){
            mOutLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the layout in the measure pass, unlike GONE. The posted runnable
            // runs after layout, so getMeasuredHeight is real and the sheet slides up from its own
            // height over 600 ms.
            mSetTimeLayout.setVisibility(View.INVISIBLE);
            mSetTimeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSetTimeLayout.setVisibility(View.VISIBLE);
                    Animation animation = new TranslateAnimation(0,0,
                            mSetTimeLayout.getMeasuredHeight(),0);
                    animation.setDuration(600);
                    mSetTimeLayout.startAnimation(animation);
                }
            });
        }
    }

    /**
     * 按钮的变化
     */
    private void select(){
        // Maps mStatus to a position in mSelectArr; this mapping and the array order must stay in
        // step.
        int index = 0;
        switch (mStatus){
            case TIME:
                index = 3;
                break;
            case HOT:
                index = 1;
                break;
            case PLAY_NUM:
                index = 2;
                break;
            case DEFAULT:
                index = 0;
                break;
        }

        // Each unselected tab hides mTimeLayout. Because the time tab is last, its VISIBLE runs
        // after those hides; moving it earlier in the array would leave the row hidden.
        for(int i = 0; i < mSelectArr.length; i++){
            if(i == index){
                mSelectArr[i].setTextColor(Color.WHITE);
                mSelectArr[i].setBackgroundResource(R.drawable.live_video_select_bg);
                if(index == 3){
                    mTimeLayout.setVisibility(View.VISIBLE);
                }
            }else {
                mSelectArr[i].setTextColor(Color.BLACK);
                mSelectArr[i].setBackgroundDrawable(null);
                mTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听返回键
     * @return true   返回事件已经被消费   false  返回事件未被消费
     */
    public boolean back(){
        //弹出日期选择框
        if(mOutLayout.getVisibility()==View.VISIBLE){
            // Closes the open sheet and reports the back press as consumed; otherwise it returns
            // false so the host handles it.
            mOutLayout.setVisibility(View.GONE);
            mSetTimeLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 隐藏时间选择布局
     */
    public void hideSetTimeLayout(){
        // Hides the date row whatever the status; showSetView restores it only under the time tab,
        // so the host can call the two as a pair when switching away and back.
        mTimeLayout.setVisibility(View.GONE);
    }

    /**
     * 切换到有设置时间布局时把设置布局显示
     */
    public void showSetView() {
        if(mStatus  == HistoryStatus.TIME)
            mTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set listeners before calling getData or loadData; a call made with no listener set drops its
     * result.
     */
    public void setOnLiveVideoListener(OnLiveVideoListener listener){
        mListener = listener;
    }
    public void setOnLiveVideoLoadListener(OnLiveVideoLoadListener listener){
        mLoadListener = listener;
    }
}
