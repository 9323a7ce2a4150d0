package com.miroro.fresh.frame.callback;

/**
 * @description 列表对话框监听器
 */
public interface ListDialogListener {

	/**
	 * 点击列表项监听器
	 * 
	 * @param position
	 *            列表项索引
	 */
	void click(int position);
}
