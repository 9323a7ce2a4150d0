/*
 * Binds each order in the completed list to a row of completed_adapter_item, for orders in state 6
 * (awaiting a comment) and state 8 (commented). getView reuses recycled rows through a ViewHolder,
 * fills in status, time, amount, count and a nested goods list, then attaches click handlers that
 * capture that row's order. Tapping the row opens the order details. The call button confirms,
 * checks the call permission and dials the delivery person. The comment button opens the comment
 * screen. Screens are started for a result on the owning FreshOrderListActivity, so their outcomes
 * return there.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;

import java.util.List;

public class CompletedAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so changes the activity makes to this list appear after it
	 * calls notifyDataSetChanged.
	 */
	private List<OrderInfoVO> list;
	private FreshOrderListActivity activity;
	private int state;

	public CompletedAdapter(List<OrderInfoVO> list,FreshOrderListActivity activity,int state) {
		super();
		this.list = list;
		this.activity = activity;
		this.state = state;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		if(list != null){
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and shift when orders are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A row is inflated only when the ListView has none to recycle; the ViewHolder stored as
		// its tag keeps the child views, so findViewById runs once per inflated row rather than on
		// every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.completed_adapter_item, null);
			holder.goods_listView = (ListView) view
					.findViewById(R.id.goods_listView);
			holder.createTime = (TextView) view.findViewById(R.id.createTime);
			holder.state = (TextView) view.findViewById(R.id.state);
			holder.totalNum = (TextView) view.findViewById(R.id.totalNum);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.remark = (TextView) view.findViewById(R.id.remark);
			holder.call_deliveryman = (TextView)view.findViewById(R.id.call_deliveryman);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final OrderInfoVO model = list.get(position);
		// State 6 shows 待评价 with the comment button visible, and state 8 shows 已评价 with it hidden.
		// Every branch, a missing state too, sets visibility because the row may be recycled from
		// an order in the other state.
		if (model.getState() != null) {
			switch (model.getState()) {
			case (byte) 6:
				StringUtils.setTextForView(holder.state,
						"待评价");
				holder.remark.setVisibility(View.VISIBLE);
				break;
			case (byte) 8:
				StringUtils.setTextForView(holder.state,
						"已评价");
				holder.remark.setVisibility(View.GONE);
				break;
			default:
				StringUtils.setTextForView(holder.state,
						"数据错误");
				holder.remark.setVisibility(View.GONE);
				break;
			}
		} else {
			// A missing state is shown like an unknown one.
			StringUtils.setTextForView(holder.state, "数据错误");
			holder.remark.setVisibility(View.GONE);
		}

		if (model.getCreateTime() != null) {
			StringUtils.setTextForView(holder.createTime, DateUtils
					.formatMinute(model.getCreateTime()));
		}
		// Price and goods count are turned into text with toString, so both must be non-null for
		// every order shown.
		StringUtils.setTextForView(holder.amount, model.getPriceFirst()
				.toString());
		StringUtils.setTextForView(holder.totalNum, model.getGoodsNum()
				.toString());
		// A new nested adapter is built from this order on every bind, so a recycled row never
		// lists the goods of the order it showed before.
		holder.goods_listView.setAdapter(new NestOrderDetailsAdapter(model,
				activity));
        /**
         * 订单列表条目的点击事件
         * 事件:跳转到订单详情界面
         */
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are replaced on each bind and close over the final model, so a
				// recycled row acts on its current order. The order travels whole as a
				// Serializable extra under "model", and the result returns to the activity under
				// request code 9001.
				Intent intent = new Intent(activity,
						FreshOrderDetailActivity.class);
				Bundle bundle = new  Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 9001);
			}
		});
        /**
         * 联系配送员的点击事件
         * 事件:点击出现对话框
         * 	   是:向配送员致电
         * 	   否:关闭对话框
         */
		holder.call_deliveryman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialogUtil.showConfirmDialog(activity, "是否致电配送员？", new ConfirmDialogListener() {
					@Override
					public void clickSurebtn(AlertDialog dialog) {
						// 检查拨打电话的权限,已授权则直接拨号,否则引导授权
						if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							// 没有拨打电话的权限，去申请权限
							if (ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.CALL_PHONE)) {
								// A rationale is due when the user has refused the permission
								// before; the user is then sent to this app's system settings
								// page, addressed by a package URI, to grant it by hand.
								Toast.makeText(activity, "请授权！", Toast.LENGTH_LONG).show();
								// 跳转到该应用的设置界面，让用户手动授权
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
								intent.setData(uri);
								activity.startActivity(intent);
							}else{
								// Otherwise the system prompt asks for the permission with request
								// code 1; the answer goes to the activity's permission callback,
								// and no call is placed on this press.
								ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.CALL_PHONE }, 1);
							}
						}else{
							// ACTION_CALL dials at once without showing the dialer, which is why
							// CALL_PHONE is checked first; a missing or malformed number fails
							// isGlobalPhoneNumber and shows a toast instead.
							if(PhoneNumberUtils.isGlobalPhoneNumber(model.getDistributorPhone())){
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:"+model.getDistributorPhone());
								intent.setData(data);
								activity.startActivity(intent);
							}else{
								CommonToast.commonToast(activity,"未获取到配送员电话号码");
							}
							// The dialog is closed only on this granted path; in the two
							// permission branches above it stays open.
							ConfirmDialogUtil.dismissDialog(dialog);
						}
					}
				});
			}
		});
        /**
         * 评价按钮的点击事件
         * 事件:未评价时跳转到评价界面
         */
		holder.remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getState() is non-null here: the button is only visible for state 6, and
				// state 8 is guarded anyway. Request code 2032 marks the comment screen's result.
				if (model.getState().equals((byte) 8)) {
					CommonToast.commonToast(activity, "已评价过了！");
				} else {
					Intent intent = new Intent(activity,
							PostCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, ConstantsFlag.TO_COMMENT);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		public ListView goods_listView;
		public TextView createTime;
		public TextView state;
		public TextView totalNum;
		public TextView amount;
		public TextView remark;
		public TextView call_deliveryman;
	}
}
