/*
 * Shows a titled list in one shared AlertDialog. Tapping a row reports its index at once and
 * remembers it. OK reports the remembered index without closing the dialog, and cancel closes it
 * and clears the shared reference. Lists with fewer than five rows are sized to 52 dp per row.
 */
package com.miroro.fresh.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.callback.ListDialogListener;
import com.miroro.fresh.frame.utils.DensityUtil;

import java.util.List;

/**
 * 公共list弹框组件
 */
public class ListDialogUtil {
	/**
	 * One dialog shared by all callers. position holds the last tapped row of the dialog on
	 * screen; each showMsgDialog starts it again at the first row.
	 */
	private static AlertDialog msgDialog;
	private static int position;

	/**
	 * A dialog that is still showing is reused, so a new call redraws its content into the same
	 * window.
	 */
	private static AlertDialog getMsgDialog(Context context) {
		if (null != msgDialog && msgDialog.isShowing()) {
			return msgDialog;
		}

		msgDialog = new AlertDialog.Builder(context).create();
		return msgDialog;
	}

	public static void showMsgDialog(int titleId, List<String> lists,
			Context context, final ListDialogListener listener) {
		showMsgDialog(context.getString(titleId), lists, context, listener);
	}

	public static void showMsgDialog(String title, List<String> lists,
			Context context, final ListDialogListener listener) {
		AlertDialog alert = getMsgDialog(context);
		// Reset on every call, so OK without a tap passes 0.
		position = 0;
		alert.show();
		Window window = alert.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.list_dialog_theme001);

		// 实例化组件
		TextView titleView = (TextView) window.findViewById(R.id.dialog_title);
		ListView listView = (ListView) window.findViewById(R.id.dialog_list);
		Button okBtn = (Button) window.findViewById(R.id.dialog_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancel);

		// 初始化列表
		ListDialogAdapter adapter = new ListDialogAdapter(lists, context);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Kept for the OK button. OK without a tap passes 0, the first row.
				position = arg2;
				listener.click(arg2);
			}
		});
		// For example, three rows at a density where dp2px(52) is 156 px give a height of 468 px,
		// and an empty list gets height 0. Five or more rows keep the layout's height.
		if (lists.size() < 5) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
					.getLayoutParams();
			params.height = DensityUtil.dp2px(context, 52.0F) * lists.size();
			listView.setLayoutParams(params);
		}

		titleView.setText(title);

		// OK only reports the index and leaves the dialog open.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.click(position);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissDialog();
			}
		});
	}

	public static void dismissDialog() {
		if (msgDialog != null && msgDialog.isShowing()) {
			msgDialog.cancel();
		}
		// Cleared even when the dialog was not showing, so the next call builds a new dialog.
		msgDialog = null;
	}
}
