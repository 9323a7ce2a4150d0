package com.miroro.fresh.frame.callback;

import com.miroro.fresh.frame.widget.SearchListDialog;

/**
 * @description 搜索列表对话框监听器
 */
public interface SearchListDialogListener {

	/**
	 * 搜索监听器
	 * 
	 * @param searchListDialog
	 * @param keyword
	 *            关键字
	 */
	void clickSearch(SearchListDialog searchListDialog, String keyword);

	/**
	 * 点击列表项监听器
	 * 
	 * @param position
	 *            列表项索引
	 */
	void clickItem(SearchListDialog searchListDialog, int position);
}
