/*
 * Pages a list of ImageViews in a ViewPager. instantiateItem attaches the list entry for a
 * position and returns that view as its key, isViewFromObject matches a page by equals, and
 * destroyItem detaches it. changData swaps in the caller's list itself and refreshes the count.
 */
package com.miroro.fresh.frame.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * <p>
 * 描述：图片详情ViewPager适配器
 */
public class ImageDetailAdapter extends PagerAdapter {

	ArrayList<ImageView> view = null;

	public ImageDetailAdapter() {
		view = new ArrayList<ImageView>();
	}

	/**
	 * The given list replaces the current one by reference, so later changes to it show up in
	 * getCount.
	 */
	public void changData(ArrayList<ImageView> data) {
		view = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return view.size();
	}

	@Override
	public boolean isViewFromObject(View itemView, Object object) {
		return itemView.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(view.get(position));
		return view.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
