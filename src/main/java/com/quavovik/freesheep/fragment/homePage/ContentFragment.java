/*
 * Hosts the home page: a map view with a pager of sheep cards over it, where the selected card's
 * entry goes to Location.location to move the map. HomePageSheepInfo delivers the list through
 * sheepInfoListener. The first delivery creates and configures the adapter; later ones only
 * refresh it, then locate the entry at the remembered page index. The fragment also serves as the
 * loading listener, so the base overlay is shown and hidden around each load, and a key event
 * while the overlay is visible dismisses it and cancels the load. The MapView receives its
 * lifecycle calls from the matching fragment callbacks.
 */
package com.quavovik.freesheep.fragment.homePage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.adapter.SheepInfoAdapter;
import com.quavovik.freesheep.animation.ZoomOutPageTransformer;
import com.quavovik.freesheep.bean.SheepInfoBean;
import com.quavovik.freesheep.fragment.BaseFragment;
import com.quavovik.freesheep.fragment.homePage.inter.OnRelocationListener;
import com.quavovik.freesheep.fragment.homePage.inter.OnSheepInfoListener;
import com.quavovik.freesheep.inter.OnLoadingListener;
import com.quavovik.freesheep.utils.FixedSpeedScroller;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.CustomViewPager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 主界面fragment
 */
public class ContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnSheepInfoListener, OnLoadingListener, OnRelocationListener {

    /**
     * The last list delivered by HomePageSheepInfo, indexed by pager position in onPageSelected
     * and sheepInfoListener.
     */
    private List<SheepInfoBean> mDataList;
    private SheepInfoAdapter mAdapter;

    private CustomViewPager mViewPager;
    private View mView;

    private RelativeLayout mSheepInfoLayout;

    /**
     * Installed in place of ViewPager's internal scroller by setViewPagerSpeed so that page
     * changes use a set duration.
     */
    private FixedSpeedScroller mScroller;

    /**
     * 地图相关控件
     */
    private MapView mMapView;
    /**
     * Taken once from mMapView in onCreateView and handed to Location.
     */
    private AMap mAMap;
    private UiSettings mSetting;
    private ImageView mRelocationImg;
    private TextView mLiveVideoTv;

    private HomePageSheepInfo mSheepInfo;
    private Location mLocation;
    private Relocation mRelocation;

    private RelativeLayout mOpenLocationLayout;
    /**
     * Index of the last selected page, starting at 0. It is reused when new data arrives so the
     * map stays on the same card position.
     */
    private int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_page, container, false);
        mMapView = (MapView) mView.findViewById(R.id.home_page_map_view);
        // The MapView must receive onCreate with the saved state before getMap and before any of
        // the later lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // The helpers are created before initView and initEvent, because initEvent registers this
        // fragment on them and requests the first load.
        mSheepInfo = new HomePageSheepInfo();
        mLocation = new Location(mAMap);
        mRelocation = new Relocation();
        initView();
        // initLoading needs the inflated root, and it must come before initEvent starts a load
        // that calls show.
        initLoading(mView);
        initEvent();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads data when the page becomes visible, unless FreeSheep's first flag is still set.
        // The flag is cleared after any call, so only the first hint is skipped. The null check
        // covers hints that arrive before onCreateView.
        if(isVisibleToUser && !FreeSheep.isFirst() && mSheepInfo!=null){
            mSheepInfo.getData();
        }
        FreeSheep.setFirst(false);
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        mViewPager = (CustomViewPager) mView.findViewById(R.id.home_page_my_view_pager);
        mSheepInfoLayout = (RelativeLayout) mView.findViewById(R.id.home_page_sheep_info_layout);
        mOpenLocationLayout = (RelativeLayout) mView.findViewById(R.id.home_page_open_location_layout);
        mRelocationImg = (ImageView) mView.findViewById(R.id.home_page_relocation_img);
        mLiveVideoTv = (TextView) mView.findViewById(R.id.home_page_live_video_tv);

        // This needs mAMap already set, which onCreateView does before calling initView.
        mSetting = mAMap.getUiSettings();
        mSetting.setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
        mSetting.setCompassEnabled(true);// 设置指南针是否显示


    }

    private void initEvent() {
        mSheepInfo.setOnSheepInfoListener(this);
        mSheepInfo.setOnLoadingListener(this);
        mRelocation.setOnLoadingListener(this);
        mRelocation.setOnRelocationListener(this);
        // The first load runs synchronously once the listeners are registered, so
        // sheepInfoListener and the overlay calls happen inside this call.
        mSheepInfo.getData();

        mSheepInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the card area are forwarded to the pager so that swipes there turn
                // pages.
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        /**暂不开放*/
        mOpenLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(FreeSheep.getInstance(),"该功能暂未开放，敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        //暂不开放
        mRelocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(FreeSheep.getInstance(),"该功能暂未开放，敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        //暂不开放
        mLiveVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(FreeSheep.getInstance(),"该功能暂未开放，敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the map to the newly selected card and records its index for later data refreshes.
        if (mDataList != null && mLocation != null) {
            mLocation.location(mDataList.get(position),mActivity);
            this.mPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void sheepInfoListener(List<SheepInfoBean> data) {
        mDataList = data;
        if (mAdapter == null) {
            mAdapter = new SheepInfoAdapter(mActivity, mDataList);
            mViewPager.setAdapter(mAdapter);
            // The offscreen limit equals the list size, so every card page stays alive.
            mViewPager.setOffscreenPageLimit(mDataList.size());
            mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));//设置Viewpager左右两页显示部分
            mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            mViewPager.addOnPageChangeListener(this);
            // Sets the page-change duration to 250 through the replaced scroller. This happens
            // only once, because it sits in the first-delivery branch.
            setViewPagerSpeed(250);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mDataList != null && mLocation != null) {
            // Relocates to the remembered page; for example, after paging to index 2, a refresh
            // moves the map to entry 2 of the new list.
            mLocation.location(mDataList.get(mPosition),mActivity);
        }
    }


    //通过反射替换Scroller，设置viewpager滚动速度
    private void setViewPagerSpeed(int during) {
        try {
            Field mField;
            // Looks up ViewPager's private field by name. If the field is missing, the exception
            // is printed and the default scroller remains.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mActivity,
                    new AccelerateInterpolator());
            // The new scroller is installed on this pager before its duration is set.
            mField.set(mViewPager, mScroller);
            mScroller.setDuration(during);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Focus is requested on every resume so that the key listener receives key events.
        getFocus();
    }

    /**
     * 获取焦点
     */
    private void getFocus(){
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the key only while the loading overlay is visible; otherwise it returns
                // false so normal handling, such as back navigation, proceeds.
                boolean flag = false;
                if(isShowing()){
                    flag=true;
                    dismiss();
                    if(mSheepInfo!=null){
                        mSheepInfo.cancel();
                    }
                }
                return flag;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mSheepInfo != null) {
            mSheepInfo.cancel();
        }
        // Releases the location client held by Location after the map view is destroyed.
        if(mLocation.mlocationClient!=null){
            mLocation.mlocationClient.onDestroy();
        }
    }

    /**
     * These public overrides only delegate to the base class, exposing the overlay methods as the
     * OnLoadingListener callbacks.
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void show(String showText) {
        super.show(showText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void relocationListener(SheepInfoBean sheepInfoBean) {
        // A null bean from the relocation source is ignored.
        if (mLocation != null && sheepInfoBean != null) {
            mLocation.location(sheepInfoBean,mActivity);
        }
    }

}
