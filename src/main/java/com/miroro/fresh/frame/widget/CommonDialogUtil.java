/*
 * Builds a dialog from the common_dialog_theme1 frame and places the caller's layout inside
 * dialog_content_view. It then lets a CommonDialogListener style the dialog through DialogConfig.
 * Button clicks go back to the listener along with the dialog and the inflated view. The steps run
 * in order: show, set the window content, apply the config, wire the buttons, and last call
 * setViewContent so the callback sees the styled view. Each call creates a new dialog.
 */
package com.miroro.fresh.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.callback.CommonDialogListener;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.utils.StringUtils;

public class CommonDialogUtil {
	public static AlertDialog showDialog(Context context, int layoutId,
			final CommonDialogListener listener) {
		AlertDialog alert = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, and the views are looked up
		// only after that.
		alert.show();
		// Only outside touches are blocked, and the back key can still cancel the dialog.
		alert.setCanceledOnTouchOutside(false);
		Window window = alert.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.common_dialog_theme1);

		// 实例化组件
		final TextView contentTitle = (TextView) window
				.findViewById(R.id.dialog_title);
		Button okBtn = (Button) window.findViewById(R.id.dialog_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancel);
		LinearLayout contentView = (LinearLayout) window
				.findViewById(R.id.dialog_content_view);
		LinearLayout bottomAllView = (LinearLayout) window.findViewById(R.id.bottom_all);
		// 传入布局文件
		final View inflate = LayoutInflater.from(context).inflate(layoutId,
				null);

		contentView.addView(inflate);
		final AlertDialog dialog = alert;

		// AlertDialog配置
		DialogConfig config = listener.customizeDialogStyle();
		// A null config keeps the layout's default title, labels and buttons.
		if (config != null) {
			StringUtils.setTextForView(contentTitle, config.getDialogTitle());
			// 按钮标题
			String sureTitle = config.getSureBtnTitle();
			if (sureTitle != null) {
				okBtn.setText(sureTitle);
			}
			// 按钮标题
			String cancelTitle = config.getCancelBtnTitle();
			if (cancelTitle != null) {
				cancelBtn.setText(cancelTitle);
			}
			// 右上角是否显示“x”
			if (config.isShowTopCloseBtn()) {
				ImageView imgv = (ImageView) window
						.findViewById(R.id.top_close_btn);
				imgv.setVisibility(View.VISIBLE);
				imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						listener.clickCloseBtn(dialog, inflate);
					}

				});
			}
			// 底部显示几个按钮
			Integer bottomShowType = config.getBottomShowType();
			// A value of 1 hides OK and 2 hides cancel, each using INVISIBLE so the button keeps
			// its space. A value of 3 removes the whole bottom row, and any other value changes
			// nothing.
			if (bottomShowType != null) {
				switch (bottomShowType) {
				case 1:
					okBtn.setVisibility(View.INVISIBLE);
					break;
				case 2:
					cancelBtn.setVisibility(View.INVISIBLE);
					break;
				case 3:
					bottomAllView.setVisibility(View.GONE);
					break;
				}
			}
		}
		// OK goes to clickRightBtn and cancel goes to clickLeftBtn. Neither closes the dialog, so
		// the listener must do that.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.clickRightBtn(dialog, inflate);
			}

		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.clickLeftBtn(dialog, inflate);
			}

		});
		listener.setViewContent(dialog, inflate);

		return dialog;
	}

	public static void dismissDialog(AlertDialog alert) {
		if (alert != null && alert.isShowing()) {
			// cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
			alert.cancel();
		}
	}
}
