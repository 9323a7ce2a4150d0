package com.miroro.fresh.frame.callback;

import com.miroro.fresh.frame.widget.CalendarModel;

/**
 * 点击GRID的监听器
 */
public interface ClickCalendarGridListener {

	/**
	 * 点击
	 * 
	 * @param model
	 */
	public void onClickGridItem(CalendarModel model);

}
