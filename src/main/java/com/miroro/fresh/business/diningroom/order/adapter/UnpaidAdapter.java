/*
 * Binds unpaid FoodsOrderInfoVo orders to rows with pay and cancel buttons in a list owned by
 * OrderListActivity. getView reuses recycled rows through a ViewHolder tag, fills shop, dish
 * names, total and order time, then attaches three listeners that capture the order at that
 * position. Tapping the row opens OrderDetailActivity for a result, the pay button hands the order
 * id and total to the activity's getWallet, and the cancel button asks for confirmation before
 * calling the activity's deleteOrder.
 */
package com.miroro.fresh.business.diningroom.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class UnpaidAdapter extends BaseAdapter{
	private List<FoodsOrderInfoVo> list;
	private OrderListActivity activity;
	/**
	 * Byte from the constructor, passed back unchanged with the order id to the activity's
	 * deleteOrder.
	 */
	private byte state ;

	public UnpaidAdapter(List<FoodsOrderInfoVo> list, OrderListActivity orderListActivity, byte state) {
		this.list = list;
		this.activity = orderListActivity;
		this.state = state;
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so no row is ever requested from it.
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
		// Only a new row inflates the layout and finds its six child views; recycled rows read
		// them back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.unpaid_adapter_item, null);
			
			holder.diningRoom_name = (TextView) convertView.findViewById(R.id.diningRoom_name);
			holder.dishesName= (TextView) convertView.findViewById(R.id.dishesName);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.pay_btn = (Button) convertView.findViewById(R.id.pay_btn);
			holder.cancel_btn = (Button) convertView.findViewById(R.id.cancel_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodsOrderInfoVo model = list.get(position);
		StringUtils.setTextForView(holder.diningRoom_name, model.getShopName());			
		// The joined dish names lose their last character, so "A,B," shows as "A,B"; a null or
		// empty value clears the text left by a recycled row.
		if(StringUtils.isNotNull(model.getAllFoodsName())){
			StringUtils.setTextForView(holder.dishesName, (model.getAllFoodsName().substring(0, model.getAllFoodsName().length()-1)));
		}else{
			StringUtils.setTextForView(holder.dishesName, "");
		}
		if(StringUtils.isNotNull(model.getAllFoodsName())){
			StringUtils.setTextForView(holder.dishesName, (model.getAllFoodsName().substring(0, model.getAllFoodsName().length()-1)));
		}
		// The total is printed with 元 appended, so 36.5 reads 36.5元.
		StringUtils.setTextForView(holder.amount, model.getAllCount()+"元");			
		StringUtils.setTextForView(holder.order_time, DateUtils.format(model.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));			
		
		// All three listeners are set on each bind so a recycled row and its buttons act on the
		// order now shown rather than on the one bound before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,OrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("foodsOrderId", model.getId());
				intent.putExtras(bundle);
				// RESULT_CODE_UNPAID is the request code handed back to OrderListActivity's
				// onActivityResult when the detail screen closes, marking this list as the one
				// that opened it.
				activity.startActivityForResult(intent, ConstantsFlag.RESULT_CODE_UNPAID);
			}
		});
		
		holder.pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order total is passed in its string form alongside the order id.
				activity.getWallet(model.getId(),model.getAllCount().toString());
			}
		});
		
		holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancellation runs only when the dialog's confirm button is pressed; the callback
				// then closes the dialog itself.
				ConfirmDialogUtil.showConfirmDialog(activity, "是否确定取消该外卖订单？", new ConfirmDialogListener() {
					@Override
					public void clickSurebtn(AlertDialog alertDialog) {
						//取消外卖订单
						activity.deleteOrder(model.getId(),state);
						ConfirmDialogUtil.dismissDialog(alertDialog);
					}
				});
			}
		});
		
		return convertView;
	}
	/**
	 * Holds the six child views of one row, including both buttons, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		TextView diningRoom_name;
		TextView dishesName;
		TextView amount;
		TextView order_time;
		Button pay_btn;
		Button cancel_btn;
	}
}
