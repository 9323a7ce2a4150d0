package com.miroro.fresh.frame.callback;

import android.app.AlertDialog;

/**
 * @description 确认对话框监听器
 */
public interface ConfirmDialogListener {

	/**
	 * 点击确定按钮监听器
	 * 
	 * @param dialog
	 */
	void clickSurebtn(AlertDialog dialog);
}
