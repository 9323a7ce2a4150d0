/*
 * Binds FoodsOrderInfoVo orders of every status to the rows of the order history list owned by
 * OrderListActivity. getView reuses a recycled row through its ViewHolder tag, fills shop, dish
 * names, total, times and track number, then switches on the order's state code to set the status
 * label, its colour and which time sections show. Each bind attaches fresh listeners that capture
 * the order at that position: the delete button asks for confirmation and calls back into the
 * activity's realDeleteOrder, and tapping the row opens OrderDetailActivity for a result.
 */
package com.miroro.fresh.business.diningroom.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderInfoVo;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.order.OrderListActivity;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;

import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter{
	private List<FoodsOrderInfoVo> list;
	private OrderListActivity activity;
	/**
	 * Byte given at construction and passed back unchanged, together with the order id, to the
	 * activity's realDeleteOrder.
	 */
	private byte state;

	public OrderHistoryAdapter(List<FoodsOrderInfoVo> list, OrderListActivity activity, byte state) {
		this.list = list;
		this.activity = activity;
		this.state = state;
	}
	@Override
	public int getCount() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and looks up its thirteen child views once; recycled rows
		// take them from the tag instead.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.orderhistory_adapter_item, null);
			
			holder.diningRoomName = (TextView) convertView.findViewById(R.id.diningRoom_name);
			holder.dishesName= (TextView) convertView.findViewById(R.id.dishesName);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			holder.trackNum = (TextView) convertView.findViewById(R.id.trackNum);
			holder.code_icon = (TextView) convertView.findViewById(R.id.code_icon); 
			holder.delete_btn = (TextView) convertView.findViewById(R.id.delete_btn); 
			holder.state = (TextView) convertView.findViewById(R.id.state); 
			holder.orderPayTime_layout = (LinearLayout) convertView.findViewById(R.id.orderPayTime_layout);
			holder.payOrCancel_layout = (LinearLayout) convertView.findViewById(R.id.payOrCancel_layout);
			holder.orderCompleteTime_layout = (LinearLayout) convertView.findViewById(R.id.orderCompleteTime_layout);
			holder.orderCompleteTime = (TextView) convertView.findViewById(R.id.orderCompleteTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodsOrderInfoVo model = list.get(position);
		StringUtils.setTextForView(holder.diningRoomName, model.getShopName());			
		if(StringUtils.isNotNull(model.getAllFoodsName())){
			// The joined dish names lose their last character, so "A,B," shows as "A,B"; when
			// StringUtils.isNotNull rejects the value the text is cleared, so a recycled row keeps
			// no previous names.
			StringUtils.setTextForView(holder.dishesName, (model.getAllFoodsName().substring(0, model.getAllFoodsName().length()-1)));
		}else{
			StringUtils.setTextForView(holder.dishesName, "");
		}
		// The total is printed with 元 appended, so 36.5 reads 36.5元.
		StringUtils.setTextForView(holder.amount, model.getAllCount()+"元");			
		StringUtils.setTextForView(holder.order_time, DateUtils.format(model.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));			
		StringUtils.setTextForView(holder.pay_time, DateUtils.format(model.getPayTime(),"yyyy-MM-dd HH:mm:ss"));	
		StringUtils.setTextForView(holder.trackNum, model.getTrackNum());	
		// The same track number fills both the trackNum field and the code_icon view.
		StringUtils.setTextForView(holder.code_icon, model.getTrackNum());	
		
		//订单状态：1 待支付  2 待取餐  3 已完成  4 已取消
		byte orderState = model.getState();
		// Each branch sets all three layouts, using INVISIBLE rather than GONE so hidden sections
		// keep their space and every row keeps one height; only state 3 fills the completion time.
		// A state code outside 1 to 4 runs no branch, leaving label, colour and visibility as they
		// were set for the view's previous row.
		switch(orderState){
		case 1:
			//待支付
			StringUtils.setTextForView(holder.state, "待支付");
			holder.state.setTextColor(activity.getResources().getColor(R.color.orange));
			holder.orderPayTime_layout.setVisibility(View.INVISIBLE);
			holder.payOrCancel_layout.setVisibility(View.INVISIBLE);
			holder.orderCompleteTime_layout.setVisibility(View.INVISIBLE);
			break;
		case 2:
			//待取餐
			StringUtils.setTextForView(holder.state, "待取餐");
			holder.state.setTextColor(activity.getResources().getColor(R.color.orange));
			holder.orderPayTime_layout.setVisibility(View.VISIBLE);
			holder.payOrCancel_layout.setVisibility(View.VISIBLE);
			holder.orderCompleteTime_layout.setVisibility(View.INVISIBLE);
			break;
		case 3:
			//已完成
			StringUtils.setTextForView(holder.state, "已完成");
			holder.state.setTextColor(activity.getResources().getColor(R.color.common_theme));
			holder.orderPayTime_layout.setVisibility(View.VISIBLE);
			holder.payOrCancel_layout.setVisibility(View.VISIBLE);
			holder.orderCompleteTime_layout.setVisibility(View.VISIBLE);
			StringUtils.setTextForView(holder.orderCompleteTime,DateUtils.format(model.getCompleteTime(),"yyyy-MM-dd HH:mm:ss"));
			break;
		case 4:
			//已取消
			StringUtils.setTextForView(holder.state, "已取消");
			holder.state.setTextColor(activity.getResources().getColor(R.color.gray));
			holder.orderPayTime_layout.setVisibility(View.INVISIBLE);
			holder.payOrCancel_layout.setVisibility(View.INVISIBLE);
			holder.orderCompleteTime_layout.setVisibility(View.INVISIBLE);
			break;
		}
		
		// Listeners are replaced on every bind because a recycled view would otherwise keep a
		// listener holding the order it showed before.
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion happens only when the dialog's confirm button is pressed; the callback
				// removes the order through the activity and then closes the dialog itself.
				ConfirmDialogUtil.showConfirmDialog(activity, "是否确定删除该外卖订单？", new ConfirmDialogListener() {
					@Override
					public void clickSurebtn(AlertDialog alertDialog) {
						//删除外卖订单
						activity.realDeleteOrder(model.getId(),state);
						ConfirmDialogUtil.dismissDialog(alertDialog);
					}
				});
				
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,OrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("foodsOrderId", model.getId());
				intent.putExtras(bundle);
				// RESULT_CODE_HISTORY serves as the request code, which Android hands back to
				// OrderListActivity's onActivityResult when the detail screen finishes, marking
				// the result as coming from the history list.
				activity.startActivityForResult(intent, ConstantsFlag.RESULT_CODE_HISTORY);
			}
		});
		return convertView;
	}
	/**
	 * Holds one row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		TextView diningRoomName;
		TextView dishesName;
		TextView amount;
		TextView order_time;
		TextView pay_time;
		TextView trackNum;
		TextView code_icon;
		TextView delete_btn;
		TextView state;
		LinearLayout orderPayTime_layout;
		LinearLayout payOrCancel_layout;
		LinearLayout orderCompleteTime_layout;
		TextView orderCompleteTime;
	}
}
