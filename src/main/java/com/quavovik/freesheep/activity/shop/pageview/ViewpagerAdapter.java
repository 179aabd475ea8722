/*
 * Pages through a fixed list of ImageViews, one per page in list order. The same view objects are
 * added and removed as pages come and go.
 */
package com.quavovik.freesheep.activity.shop.pageview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 商品详情图片轮播的适配器: a fixed list of image pages.
 */
public class ViewpagerAdapter extends PagerAdapter {
    private List<ImageView> mViews;

    public ViewpagerAdapter(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must remove it before it can be added
        // again here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
