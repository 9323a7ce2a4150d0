/*
 * Binds FoodsOrderInfoVo orders waiting to be picked up to the rows of a list in
 * OrderListActivity, showing shop, dish names, total, order and pay times and the track number.
 * Rows are recycled through a ViewHolder tag, so only a new row inflates the layout and looks up
 * its seven child views. Each bind also sets a click listener on the row that captures the order
 * at that position and opens OrderDetailActivity with its id, waiting for a result.
 */
package com.miroro.fresh.business.diningroom.order.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderInfoVo;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.order.OrderListActivity;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

public class ToTakeFoodAdapter extends BaseAdapter{
	private List<FoodsOrderInfoVo> list;
	private OrderListActivity activity;
	private byte state ;

	public ToTakeFoodAdapter(List<FoodsOrderInfoVo> list, OrderListActivity orderListActivity, byte state) {
		this.list = list;
		this.activity = orderListActivity;
		this.state = state;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never reached with it.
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
		// Inflation and lookups run only for a row the list view cannot recycle; the tag returns
		// the same views on later binds.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.totakefood_adapter_item, null);
			
			holder.diningRoomName = (TextView) convertView.findViewById(R.id.diningRoom_name);
			holder.dishesName= (TextView) convertView.findViewById(R.id.dishesName);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			holder.trackNum = (TextView) convertView.findViewById(R.id.trackNum);
			holder.code_icon = (TextView) convertView.findViewById(R.id.code_icon); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodsOrderInfoVo model = list.get(position);
		StringUtils.setTextForView(holder.diningRoomName, model.getShopName());			
		
		if(StringUtils.isNotNull(model.getAllFoodsName())){
			// The joined dish names lose their last character, so "A,B," shows as "A,B"; an empty
			// or null value clears the text instead of leaving a recycled row's names.
			StringUtils.setTextForView(holder.dishesName, (model.getAllFoodsName().substring(0, model.getAllFoodsName().length()-1)));
		}else{
			StringUtils.setTextForView(holder.dishesName, "");
		}
		
		StringUtils.setTextForView(holder.amount, model.getAllCount()+"元");			
		StringUtils.setTextForView(holder.order_time, DateUtils.format(model.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));			
		StringUtils.setTextForView(holder.pay_time, DateUtils.format(model.getPayTime(),"yyyy-MM-dd HH:mm:ss"));	
		StringUtils.setTextForView(holder.trackNum, model.getTrackNum());	
		// The track number is written to both the trackNum field and the code_icon view.
		StringUtils.setTextForView(holder.code_icon, model.getTrackNum());	
		
		// The listener is rebound on every call so a recycled row opens the order it now shows,
		// not the one it held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,OrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("foodsOrderId", model.getId());
				intent.putExtras(bundle);
				// RESULT_CODE_TOTAKE is the request code returned to OrderListActivity's
				// onActivityResult when the detail screen closes, telling it the detail was opened
				// from this list.
				activity.startActivityForResult(intent, ConstantsFlag.RESULT_CODE_TOTAKE);
			}
		});
		
		return convertView;
	}
	/**
	 * Keeps the seven child views of one row so recycling avoids repeated lookups.
	 */
	class ViewHolder{
		TextView diningRoomName;
		TextView dishesName;
		TextView amount;
		TextView order_time;
		TextView pay_time;
		TextView trackNum;
		TextView code_icon;
	}
}
