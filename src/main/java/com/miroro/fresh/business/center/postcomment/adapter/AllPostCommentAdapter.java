/*
 * Binds each order in the list it is given, which MyPostCommentActivity fills for its all tab, to
 * a row showing goods, pay time, review status, goods count and amount. getView reuses row views
 * through ViewHolder, builds a nested NestOrderDetailsAdapter for the goods and sets fresh click
 * listeners on each bind. A row click or a remark click starts FreshOrderDetailActivity or
 * PostCommentActivity for a result on the given activity.
 */
package com.miroro.fresh.business.center.postcomment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.business.center.order.adapter.NestOrderDetailsAdapter;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

public class AllPostCommentAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, so in-place changes made by its owner appear after
	 * notifyDataSetChanged.
	 */
	private List<OrderInfoVO> list;
	private Activity activity;
	private int score;

	public AllPostCommentAdapter(List<OrderInfoVO> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index into it without this
		// check.
		if (list != null) {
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
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when none is offered for reuse, and its looked-up views are
		// kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.all_postcomment_adapter_item, null);
			holder.goods_listView = (ListView) convertView
					.findViewById(R.id.goods_listView);
			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderInfoVO model = list.get(position);
		//商品
		NestOrderDetailsAdapter adapter = new NestOrderDetailsAdapter(model,activity);
		holder.goods_listView.setAdapter(adapter);
		//订单时间
		if(model.getPayTime() != null){
			StringUtils.setTextForView(holder.order_time,DateUtils.formatMinute(model.getPayTime()));
		}else{
			StringUtils.setTextForView(holder.order_time,"");
		}
		//订单状态
		if(model.getState() == 6){
			holder.state.setText("待评价");
			holder.remark.setVisibility(View.VISIBLE);
		}else{
			holder.state.setText("已评价");
			holder.remark.setVisibility(View.GONE);
		}
		//商品总数
		if(model.getGoodsNum() != null){
			holder.totalNum.setText(model.getGoodsNum() + "");
		}else{
			holder.totalNum.setText("");
		}
		//总价
		if(model.getPriceTrue() != null){
			holder.amount.setText(model.getPriceTrue() + "");
		}else{
			holder.amount.setText("");
		}
		//查看详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FreshOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				// The result for 9001 comes back to the hosting activity's onActivityResult.
				activity.startActivityForResult(intent,9001);
			}

		});
		//评价
		holder.remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PostCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent,ConstantsFlag.TO_COMMENT);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ListView goods_listView;
		TextView order_time;
		TextView state;
		TextView totalNum;
		TextView amount;
		TextView remark;
	}
}
