/*
 * Builds a search screen with two wrapping rows of tappable tags: a fixed list of hot terms and a
 * history of past searches, kept in shared preferences as a string set. On creation the stored set
 * is copied into mHistoryList, the hard-coded hot terms are added, and each list is inflated into
 * its FlowLayout. Tapping any tag copies its text into the input field. The search button saves
 * the history with the typed text added, the delete icon wipes both the stored and the shown
 * history, and the back key or back icon closes the screen.
 */
package com.quavovik.freesheep.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.SystemTintBarUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchActivity extends AppCompatActivity{
    private ImageView mBackImg, mDeleteImg;
    private FlowLayout mHotSearchLayout, mHistoryLayout;
    private List<String> mHistoryList = new ArrayList<>();
    private List<String> mHotSearchList = new ArrayList<>();
    /**
     * Preference key under which the history set is read in initView and overwritten by the search
     * and delete handlers.
     */
    private static final String SHARED_HISTORY_SET_KEY = "shared_history_set_key";
    /**
     * Starting ids for generated tags; each inflated tag takes the current value and the counter
     * then increments, so hot tags get 1000, 1001, ... and history tags 100, 101, ...
     */
    private int mHotViewId = 1000, mHistoryViewId = 100;
    private Set<String> mHistorySet;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private String mSearchStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SystemTintBarUtils.setSystemBarColor(this);

        initView();
        initEvent();
    }

    private void initView() {
        mHotSearchLayout = (FlowLayout) findViewById(R.id.search_hot_search_flow_layout);
        mHistoryLayout = (FlowLayout) findViewById(R.id.search_history_search_flow_layout);
        mSearchTv = (TextView) findViewById(R.id.search_search_tv);
        mSearchEt = (EditText) findViewById(R.id.search_input_et);
        mDeleteImg = (ImageView) findViewById(R.id.search_delete_history_img);
        mBackImg = (ImageView) findViewById(R.id.search_back_img);
        // Loaded before convertList, which copies it into mHistoryList, so that list's order
        // follows the set's iteration order rather than the order of past searches.
        mHistorySet = SharedPreferencesUtils.getSetData(SearchActivity.this, SHARED_HISTORY_SET_KEY);
        convertList();
        setHotFlowLayout();
        setHistoryFlowLayout();
    }

    private void initEvent() {
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because getSaveSet reads mSearchStr instead of taking a
                // parameter.
                mSearchStr = mSearchEt.getText().toString();
                if (TextUtils.isEmpty(mSearchStr)) {
                    ToastUtils.makeText(SearchActivity.this,
                            R.string.search_data_null, Toast.LENGTH_SHORT).show();
                } else {
                    // getSaveSet also updates mHistoryList as a side effect, so the saved set and
                    // the in-memory list change together; the history row itself is only built in
                    // initView.
                    SharedPreferencesUtils.saveSetData(SearchActivity.this, SHARED_HISTORY_SET_KEY, getSaveSet());
                }
            }
        });
        mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears storage, the backing list and the tag views together, so a later search
                // starts from an empty history.
                SharedPreferencesUtils.saveSetData(SearchActivity.this, SHARED_HISTORY_SET_KEY, new HashSet<String>());
                mHistoryList.clear();
                mHistoryLayout.removeAllViews();
            }
        });
    }

    /**
     * Inflates one tag per history entry and returns early with no views when there is no history,
     * as on first launch.
     */
    private void setHistoryFlowLayout() {
        if (mHistoryList == null || mHistoryList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mHistoryList.size(); i++) {
            final TextView view = (TextView) inflater.inflate(R.layout.flow_text_view, mHistoryLayout, false);
            view.setText(mHistoryList.get(i));
            view.setTextColor(Color.WHITE);
            view.setId(mHistoryViewId);
            view.setBackgroundResource(R.drawable.search_history_bg_shape);
            mHistoryViewId ++;
            mHistoryLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchEt.setText(view.getText().toString());
                }
            });
        }
    }

    /**
     * Builds the set to persist from the current history, trimmed to stay bounded, plus the new
     * search text. Example: with 10 entries the last one is dropped, 9 are copied and the new text
     * brings it back to 10; with 3 entries nothing is dropped and the result holds up to 4. Set
     * semantics store a repeated term once.
     */
    private Set<String> getSaveSet() {
        Set<String> result = new HashSet<>();
        if (mHistoryList != null && mHistoryList.size() > 0) {
            if (mHistoryList.size() >= 10) {
                mHistoryList.remove(mHistoryList.size()-1);
            }
            for (int i=0; i<mHistoryList.size(); i++) {
                result.add(mHistoryList.get(i));
            }
        }
        result.add(mSearchStr);
        // New terms go to the front of the in-memory list; a term already there keeps its place.
        if (!mHistoryList.contains(mSearchStr)) {
            mHistoryList.add(0, mSearchStr);
        }
        return result;
    }

    /**
     * Uses the same tag building as setHistoryFlowLayout but a different background; tapping a hot
     * tag also shows the term in a toast.
     */
    private void setHotFlowLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i=0; i<mHotSearchList.size(); i++) {
            final TextView view = (TextView) inflater.inflate(R.layout.flow_text_view, mHotSearchLayout, false);
            view.setText(mHotSearchList.get(i));
            view.setTextColor(Color.WHITE);
            view.setId(mHotViewId);
            view.setBackgroundResource(R.drawable.search_hot_bg_shape);
            mHotViewId ++;
            mHotSearchLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchEt.setText(view.getText().toString());
                    ToastUtils.makeText(SearchActivity.this, view.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Called once from initView before either layout is built, since both layout setters read the
     * lists it fills.
     */
    private void convertList() {
        if (mHistorySet != null && mHistorySet.size() > 0) {
            for (Iterator<String> it = mHistorySet.iterator(); it.hasNext(); ) {
                mHistoryList.add(it.next());
            }
        }

        // Fixed entries for the hot search list
        mHotSearchList.add("abc");
        mHotSearchList.add("什么鬼");
        mHotSearchList.add("昨天的时候");
        mHotSearchList.add("飞");
        mHotSearchList.add("揍你");
        mHotSearchList.add("bnwef");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through the back icon's listener, which calls finish(); the event is
        // then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBackImg.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent so it can track this screen; this
        // call pairs with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
