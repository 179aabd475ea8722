/*
 * Sizes the cells of a three-column picture grid. The constructor works out one square cell width
 * from the screen width. getView inflates or reuses item_image views and sets each one to that
 * width and height. The context must be an Activity, because the constructor casts it to get the
 * window manager.
 */
package com.quavovik.freesheep.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.utils.Utils;

import java.util.List;

/**
 * 上传图片，选择照片列表
 */
public class ImageAdapter extends BaseAdapter {
	/** 图片列表 */
	private List<String> mFiles = null;
	/** 上下文 */
	private Context mContext = null;
	/** 控件加载器 */
	private LayoutInflater mInflater = null;
	/** 列表项的宽度 */
	private int mItemWidth = 0;
	public ImageAdapter(Context context, List<String> files) {
		mFiles = files;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// 获取控件宽度
		WindowManager wm = ((Activity)mContext).getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  
		// Screen width minus two 16dp margins and three 10dp gaps, split into three; with a 1080
		// px screen where dip2px gives 48 and 30, (1080 - 96 - 90) / 3 = 298 px.
		mItemWidth = (width - Utils.dip2px(context, 16.0F) * 2 - Utils.dip2px(context, 10.0F) * 3) / 3;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Always reports 8 cells whatever the list holds; getItem works only for positions that
		// mFiles actually contains.
		return 8;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public String getItem(int position) {
		return mFiles.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New views get a fresh holder stored in their tag, and reused views take their holder
		// from that tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_image, parent, false);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each cell is forced square at the computed width; inflating with the parent as root
		// gives the view layout params to change.
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
		lp.width = mItemWidth;
		lp.height = mItemWidth;
		convertView.setLayoutParams(lp);
		return convertView;
	}
	class ViewHolder {
		ImageView photo;
	}
}
