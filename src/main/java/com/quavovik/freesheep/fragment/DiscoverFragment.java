/*
 * Inflates the discover page and opens the nearby-friend screen when its entry row is tapped.
 * initView must run before initEvent, because initEvent attaches the click handler to the row
 * field that initView finds.
 */
package com.quavovik.freesheep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.nearfriend.NearFriendActivity;
import com.quavovik.freesheep.utils.StartActivityUtils;

/**
 * 发现页面fragment
 */
public class DiscoverFragment extends BaseFragment {

    private View mView;
    private LinearLayout mNearFriend;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_discover, container, false);
        initView();
        initEvent();
        return mView;
    }

    private void initView() {
        mNearFriend = (LinearLayout) mView.findViewById(R.id.discover_near_friend_layout);
    }

    private void initEvent() {
        //附近的小伙伴
        mNearFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from mActivity, which BaseFragment sets on attach, with no
                // extras. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that
                // activity forward instead of stacking a new one.
                StartActivityUtils.startActivity(mActivity, NearFriendActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
    }




}
