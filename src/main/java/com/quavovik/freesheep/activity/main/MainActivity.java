/*
 * Hosts the app's four bottom tabs, whose fragments are shown in a pager that the tabs alone
 * switch between. A tab tap goes through onClick to setPage. setPage updates mActivityFlag,
 * recolors the tab icons and labels through setSelectLayout, and jumps the pager to that page
 * without animation. The adapter creates each tab's fragment on first request and keeps it in this
 * activity's fields. A first back press shows a toast; a second within 2 seconds ends the process.
 * onResume and onPause report to MobclickAgent.
 */
package com.quavovik.freesheep.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.fragment.BaseFragment;
import com.quavovik.freesheep.fragment.DiscoverFragment;
import com.quavovik.freesheep.fragment.homePage.ContentFragment;
import com.quavovik.freesheep.fragment.mine.MeFragment;
import com.quavovik.freesheep.fragment.shop.ShopFragment3;
import com.quavovik.freesheep.utils.SystemTintBarUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 包含“首页”、“商城”、“发现”、“我的”四个tabFragment
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	/**
	 * The four tab containers are the click targets; onClick tells them apart by their ids
	 * tab_bottom_1 to tab_bottom_4, which map to pages 0 to 3.
	 */
	private LinearLayout mTabTop;//"首页"，包含图片和文字
	private LinearLayout mTabShop;//"商城"，包含图片和文字
	private LinearLayout mTabDiscover;//"发现"，包含图片和文字
	private LinearLayout mTabMe;//"我的"，包含图片和文字
	private ImageView ivTabTop;//"首页"的图片
	private ImageView ivTabShop;//"商城"的图片
	private ImageView ivTabDiscover;//"发现"的图片
	private ImageView ivTabMe;//"我的"的图片
	private TextView tvTabTop;//"首页"的文字
	private TextView tvTabShop;//"商城"的文字
	private TextView tvTabDiscover;//"发现"的文字
	private TextView tvTabMe;//"我的"的文字
	private MyViewPager mViewPager;//ViewPager控件

	/**
	 * Each stays null until the adapter's getItem first asks for its position, then is reused on
	 * every later call.
	 */
	private ContentFragment mTop;//"首页"对应的Fragment
	private ShopFragment3  mShop;//"商城"对应的Fragment
	private MeFragment mMe;//"我的"Fragment
	private DiscoverFragment mDiscover;
	
	/**
	 * The list index equals the page index, so both lists must hold four entries in tab order
	 * before setSelectLayout runs; initTabIndicator fills them.
	 */
	private List<ImageView> mSelectImage = new ArrayList<ImageView>();//存放ImageView的list
	private List<TextView> mSelectTv = new ArrayList<TextView>();//存放TextView的list
	
	/**
	 * initActivityFlag replaces this list with four entries, only index 0 true, and setFlag keeps
	 * exactly one entry true; onClick reads it to ignore taps on the current tab.
	 */
	private List<Boolean> mActivityFlag = new ArrayList<Boolean>();//页面选中标记,true:当前选中页面，false：未选中
	
	/**
	 * Starting at 0 makes the first back press always more than 2000 ms after exitTime.
	 */
	private long exitTime = 0;//上次按返回键的时间
	
	/**
	 * ViewPager对应的Adapter
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{
		/**
		 * getCount is this array's length, 4, which keeps positions inside getItem's cases 0 to 3;
		 * the strings are used only as page titles.
		 */
		private final String[] titles = { "主页", "main_health_icon_true", "main_location_icon_true", "main_mine_icon_false"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Any position outside 0 to 3 would return null; the count of 4 keeps that from
			// happening.
			BaseFragment baseFragment = null;
			switch (position) {
				/*初始化页面*/
				case 0:
					if (mTop==null){
						// 第一次创建对象
						mTop = new ContentFragment();
					}
					baseFragment = mTop;
				break;
				case 1:
					if (mShop==null){
						// 第一次创建对象
						mShop = new ShopFragment3();
					}
					baseFragment = mShop;
				break;
				case 2:
					if (mDiscover==null){
						// 第一次创建对象
						mDiscover = new DiscoverFragment();
					}
					baseFragment = mDiscover;
				break;
				case 3:
					if (mMe==null){
						// 第一次创建对象
						mMe = new MeFragment();
					}
					baseFragment = mMe;
				break;
			}
			return baseFragment;
		}
	}
	
	/**
	 * Activity生命周期之一：OnCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and system bar color are set before setContentView inflates the layout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		SystemTintBarUtils.setSystemBarColor(this);
		
		setContentView(R.layout.activity_main);

		// Runs before the tabs get click listeners, so onClick always finds four flags.
		initActivityFlag();
		
		mTabTop = (LinearLayout) findViewById(R.id.tab_bottom_1);
		mTabShop = (LinearLayout) findViewById(R.id.tab_bottom_2);
		mTabDiscover =  (LinearLayout) findViewById(R.id.tab_bottom_3);
		mTabMe = (LinearLayout) findViewById(R.id.tab_bottom_4);
		
		ivTabTop = (ImageView) findViewById(R.id.iv_bottom_home);
		ivTabShop = (ImageView) findViewById(R.id.iv_bottom_shop);
		ivTabDiscover = (ImageView) findViewById( R.id.iv_bottom_near);
		ivTabMe  = (ImageView) findViewById( R.id.iv_bottom_me);
		
		tvTabTop = (TextView) findViewById( R.id.tv_bottom_home);
		tvTabShop = (TextView) findViewById( R.id.tv_bottom_shop);
		tvTabDiscover = (TextView) findViewById( R.id.tv_bottom_near);
		tvTabMe = (TextView) findViewById( R.id.tv_bottom_me);
		
		mViewPager = (MyViewPager) findViewById(R.id.main_view_pager);
		mViewPager.requestDisallowInterceptTouchEvent(false);
		// With four pages, a limit of 4 covers every other page from any position, so the pager
		// keeps all four fragments alive.
		mViewPager.setOffscreenPageLimit(4);		//当前fragment左右预加载个数
		mViewPager.setNoScroll(true);//禁止滑动
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		initTabIndicator();
	}

	/**
	 * 初始化下方Tab的指示器
	 */
	private void initTabIndicator() {
		/*将图片和文本控件分别存放在对应的list中*/
		mSelectImage.add(ivTabTop);
		mSelectImage.add(ivTabShop);
		mSelectImage.add(ivTabDiscover);
		mSelectImage.add(ivTabMe);
		
		mSelectTv.add(tvTabTop);
		mSelectTv.add(tvTabShop);
		mSelectTv.add(tvTabDiscover);
		mSelectTv.add(tvTabMe);
		
		/*为Tab注册监听器*/
		mTabTop.setOnClickListener(this);
		mTabShop.setOnClickListener(this);
		mTabDiscover.setOnClickListener(this);
		mTabMe.setOnClickListener(this);
		
		// Matches initActivityFlag, which also marks page 0 as selected.
		setSelectLayout(0);//默认选择第0个
	}
	
	/**
	 * 初始化Activity标记
	 */
	private void initActivityFlag(){
		List<Boolean> flag = new ArrayList<Boolean>();
		// Builds [true, false, false, false].
		for (int i=0; i<=3; i++){
			if (i==0){
				flag.add(true);
			}else{
				flag.add(false);
			}
		}
		mActivityFlag = flag;
	}
	
	/**
	 * 设置ViewPager要显示的页面，切换页面
	 * @param item:页面标记
	 */
	private void setPage(final int item){
		// The flags, then the tab colors, then the pager; passing false to setCurrentItem switches
		// pages without a scroll animation.
		setFlag(item);
		setSelectLayout(item);
		mViewPager.setCurrentItem(item, false);
	}
	
	/**
	 * 设置页面标记
	 * @param item:页面标记
	 */
	private void setFlag(int item){
		// An out-of-range item leaves all flags unchanged.
		if (item<mActivityFlag.size()){
			for (int i=0; i<mActivityFlag.size(); i++){
				if (i==item){
					mActivityFlag.set(i, true);
				}else{
					mActivityFlag.set(i, false);
				}
			}
		}
	}
	
	/**
	 * 设置选中图片或文本：显示选中页面对应的图片
	 * @param i:页面
	 */
	private void setSelectLayout(int i){
		// Example: i = 2 gives the discover tab ic_near_select and the green text color, and the
		// other three tabs their plain icons and black text. The count 4 must match the lists and
		// both icon arrays.
		int size = 4;//Tab数目为4
		for (int index=0; index<size; index++){
			if (index==i){
				mSelectImage.get(index).setImageResource(getSelectedIconId(index));
				mSelectTv.get(index).setTextColor(Color.rgb(41, 172, 137));
			}else{
				mSelectImage.get(index).setImageResource(getUnselectedIconId(index));
				mSelectTv.get(index).setTextColor(Color.rgb(0, 0, 0));
			}
		}
	}
	
	/**
	 * Tab未选中时的图标
	 * @param i
	 * @return
	 */
	private int getUnselectedIconId(int i){
		// The order home, shop, near, person must match the tab order used by mSelectImage.
		int[] id = {R.drawable.ic_home, R.drawable.ic_shopping_basket, R.drawable.ic_near, R.drawable.ic_person};
		return id[i];
	}
	
	/**
	 * Tab选中时的图标
	 * @param i
	 * @return
	 */
	private int getSelectedIconId(int i){
		int[] id = {R.drawable.ic_home_select, R.drawable.ic_shopping_basket_select, R.drawable.ic_near_select, R.drawable.ic_person_select};
		return id[i];
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tab_bottom_1:
			// If page 0 is already selected its flag is true, so the tap does nothing; the other
			// cases work the same way.
			if (!mActivityFlag.get(0))
				setPage(0);
		break;
		case R.id.tab_bottom_2:
			if (!mActivityFlag.get(1))
				setPage(1);
		break;
		case R.id.tab_bottom_3:
			if (!mActivityFlag.get(2))
				setPage(2);
		break;
		case R.id.tab_bottom_4:
			if (!mActivityFlag.get(3))
				setPage(3);
		break;	
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Recolors the tabs for the new position but leaves mActivityFlag unchanged.
		setSelectLayout(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Example: with exitTime 0, a press at 10000 ms shows the toast, sets exitTime to 10000
		// and returns true to consume the key. A second press at 11500 ms is only 1500 ms later,
		// so the process exits.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if((System.currentTimeMillis()-exitTime) > 2000){
				ToastUtils.makeText(FreeSheep.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
				exitTime = System.currentTimeMillis();  
		        isBack = true;
			}else{
				// The analytics agent is notified before System.exit ends the process.
				MobclickAgent.onKillProcess(this);
				System.exit(0);
				isBack = super.onKeyDown(keyCode, event);
			}
		}else{
			// Keys other than a back key-down get the default handling.
			isBack = super.onKeyDown(keyCode, event);
		}
		
		return isBack;  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are reported as a pair so the analytics agent can track this
		// screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
