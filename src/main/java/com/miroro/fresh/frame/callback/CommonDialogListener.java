package com.miroro.fresh.frame.callback;

import android.app.AlertDialog;
import android.view.View;

/**
 * Callbacks for a configurable dialog. Each handler receives the dialog and its content view, so
 * it can read fields or dismiss it.
 */
public interface CommonDialogListener {

	/**
	 * 定制Dialog样式
	 * 
	 * @return
	 */
	DialogConfig customizeDialogStyle();

	/**
	 * 初始化控件内容
	 * 
	 * @param alertDialog
	 * @param view
	 */
	void setViewContent(AlertDialog alertDialog, View view);

	/**
	 * 点击左边按钮
	 * 
	 * @param alertDialog
	 * @param view
	 * 
	 */
	void clickLeftBtn(AlertDialog alertDialog, View view);

	/**
	 * 点击右边按钮
	 * 
	 * @param alertDialog
	 * @param view
	 * 
	 */
	void clickRightBtn(AlertDialog alertDialog, View view);

	/**
	 * 点击关闭按钮
	 * 
	 * @param alertDialog
	 * @param view
	 * 
	 */
	void clickCloseBtn(AlertDialog alertDialog, View view);

}
