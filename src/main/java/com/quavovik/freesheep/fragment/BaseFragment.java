/*
 * Base fragment that keeps the host activity in mActivity and drives an inline loading overlay
 * taken from the subclass's layout. A subclass must call initLoading with its inflated view before
 * using the overlay; until then show and dismiss do nothing. show with text makes the overlay
 * visible and sets its label. dismiss hides both views and clears the label.
 */
package com.quavovik.freesheep.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;

/**
 * 自定义提示框
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;
    private LinearLayout mOutLayout;

    private TextView mShowTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity. Both onAttach overloads set
        // the same field, so it is filled whichever one the platform calls.
        mActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    protected void initLoading(View parentView) {
        mOutLayout = (LinearLayout) parentView.findViewById(R.id.loading_layout);
        mShowTv = (TextView) parentView.findViewById(R.id.loading_show_tv);
        // Both views start hidden, so the overlay appears only after show.
        mShowTv.setVisibility(View.GONE);
        mOutLayout.setVisibility(View.GONE);
    }

    protected void show() {
        if (mOutLayout != null) {
            mOutLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void show(String showText) {
        show();
        // A null text still shows the overlay but leaves the current label unchanged.
        if (mShowTv != null && showText != null) {
            mShowTv.setText(showText);
        }
    }

    protected void dismiss() {
        if (mOutLayout != null) {
            mOutLayout.setVisibility(View.GONE);
        }
        if (mShowTv != null) {
            // The label is cleared so that a later show without text starts blank.
            mShowTv.setText("");
            mShowTv.setVisibility(View.GONE);
        }
    }

    protected boolean isShowing() {
        return (mOutLayout.getVisibility()) == View.VISIBLE;
    }

}
