/*
 * Shows a new confirm dialog from confirm_dialog_theme1 with msg as its title text. OK hands the
 * dialog to clickSurebtn and leaves closing it to the listener. Cancel closes it through
 * dismissDialog and does not notify the listener.
 */
package com.miroro.fresh.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.utils.StringUtils;

/**
 * 公共确认框
 */
public class ConfirmDialogUtil {
	public static AlertDialog showConfirmDialog(Context context, String msg,final ConfirmDialogListener listener) {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		// The dialog must be shown before its window content is set and its views are looked up.
		alert.show();
		Window window = alert.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.confirm_dialog_theme1);

		// 实例化组件
		final TextView contentTitle = (TextView) window.findViewById(R.id.dialog_title);
		Button okBtn = (Button) window.findViewById(R.id.dialog_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancel);
		StringUtils.setTextForView(contentTitle, msg);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.clickSurebtn(alert);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only closes the dialog; no listener method is called for cancel.
				dismissDialog(alert);
			}
		});
		return alert;
	}

	public static void dismissDialog(AlertDialog alert) {
		if (alert != null && alert.isShowing()) {
			alert.cancel();
		}
	}
}
