/*
 * Shows a cancelable dialog with a title, a string list and a search field, and forwards row taps
 * and search submissions to a listener. Callers build it with newInstance, which sets the listener
 * and a transparent window background, then open it with showInDefault. Each time the dialog
 * opens, show inflates the layout and creates a new adapter. refreshList uses that adapter, so it
 * works only after the first show.
 */
package com.miroro.fresh.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.callback.SearchListDialogListener;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * 自定义列表Dialog
 */
public class SearchListDialog extends AlertDialog {
	private String title;
	private List<String> list;
	private int position;
	private ListDialogAdapter listDialogAdapter;
	private Context context;
	private SearchListDialogListener searchListDialogListener;
	private EditText seachText;

	public SearchListDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SearchListDialog(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
	}

	/**
	 * Keeps a reference to the caller's list, which the adapter reads directly, so later edits to
	 * it appear after refreshList.
	 */
	public void showInDefault(List<String> list) {
		this.list = list;
		show();
	}

	public void refreshList() {
		listDialogAdapter.notifyDataSetChanged();
	}

	public static SearchListDialog newInstance(Context context, String title,
			SearchListDialogListener searchListDialogListener) {
		SearchListDialog dialog = new SearchListDialog(context, title);
		// A colour value of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.searchListDialogListener = searchListDialogListener;

		return dialog;
	}

	@Override
	public void show() {
		// Returning early stops a second call from inflating a new view and replacing the adapter
		// while the dialog is open.
		if (isShowing())
			return;
		super.show();
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		View view = LayoutInflater.from(context).inflate(
				R.layout.list_dialog_theme002, null);
		setContentView(view);

		// 标题
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		if (StringUtils.isNotNull(title)) {
			titleView.setText(title);
		}
		// 列表
		ListView listView = (ListView) view.findViewById(R.id.dialog_list);
		listDialogAdapter = new ListDialogAdapter(list, context);
		listView.setAdapter(listDialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long id) {
				position = itemPosition;
				if (searchListDialogListener != null)
					searchListDialogListener.clickItem(SearchListDialog.this, itemPosition);
			}
		});
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// Allow the soft keyboard to appear for the search field
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		seachText = (EditText) view.findViewById(R.id.dialog_search);
		seachText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String s = seachText.getText().toString();
				if (searchListDialogListener != null)
					searchListDialogListener.clickSearch(SearchListDialog.this, s);
				// Consumes every editor action whatever its id, and passes the text even when it
				// is empty.
				return true;
			}
		});

	}

	public void dismissDialog() {
		if (isShowing())
			cancel();
	}


}
