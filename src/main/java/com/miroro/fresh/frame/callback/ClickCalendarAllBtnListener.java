package com.miroro.fresh.frame.callback;

/**
 * 整个月的点击事件监听器
 */
public interface ClickCalendarAllBtnListener {
	
	/**
	 * 点击
	 */
	public void onClickCalendarAllBtn();

}
