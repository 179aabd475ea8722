/*
 * Builds each page in code when the pager asks for it: a white vertical layout with the sheep's
 * picture above its name. The returned page is both the view in the container and the key object,
 * which is why isViewFromObject compares by identity.
 */
package com.quavovik.freesheep.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.bean.SheepInfoBean;

import java.util.List;

/**
 * 首页绵羊信息卡片: one page per SheepInfoBean, in list order, with the sheep's picture and name.
 */
public class SheepInfoAdapter extends PagerAdapter {
    private Activity mActivity;
    private List<SheepInfoBean> mDataList;

    public SheepInfoAdapter(Activity activity, List<SheepInfoBean> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SheepInfoBean bean = mDataList.get(position);
        // A new page is built on every call; nothing is kept or reused after destroyItem removes
        // it.
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);

        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the picture all the height left after the name. On a 500 px
        // page with a 40 px name, the picture gets 460 px.
        page.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ImageLoader.getInstance().displayImage(bean.getUrl(), imageView);

        TextView nameTv = new TextView(mActivity);
        nameTv.setGravity(Gravity.CENTER);
        nameTv.setTextColor(Color.BLACK);
        nameTv.setText(bean.getSheepName());
        page.addView(nameTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The page must be added to the container here, because the pager does not add it itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
