/*
 * A click listener that forwards a click to singleClick only when at least delay milliseconds have
 * passed since the previous click recorded in lastTime.
 */
package com.miroro.fresh.frame.utils;

import android.view.View;

/**
 * 连续点击过滤器类
 */
public abstract class ForbidDoubleClick implements android.view.View.OnClickListener {
	/**
	 * 默认延时500毫秒
	 */
	public static final long DEAFULT_DELAY = 500;
	/**
	 * 延时
	 */
	private long delay;
	/**
	 * 上次点击的时间
	 */
	private long lastTime;

	/**
	 * @param delay
	 *            延时指定的毫秒数
	 */
	public ForbidDoubleClick(long delay) {
		this.delay = delay;
	}

	@Override
	public void onClick(View v) {
		// 超过延时才能点击
		if (onMoreClick(v))
			return;
		// 单次点击
		singleClick(v);
	}

	public boolean onMoreClick(View v) {
		// 两次点击时间间隔
		boolean moreClick = System.currentTimeMillis() - lastTime < delay;
		// Updated even for suppressed clicks, so with a delay of 500, taps at 1000, 1300 and 1700
		// ms are all dropped after the first.
		lastTime = System.currentTimeMillis();
		return moreClick;
	}

	/**
	 * 单次点击事件
	 * 
	 * @param v
	 */
	public abstract void singleClick(View v);
}
