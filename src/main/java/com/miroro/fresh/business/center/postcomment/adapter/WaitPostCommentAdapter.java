/*
 * Binds the orders in the list MyPostCommentActivity fills for its pending tab to rows showing
 * goods, order time, a fixed 待评价 label, a goods count summed from the detail lines, and the
 * amount. Rows are reused through ViewHolder, and each bind sets a new nested goods adapter and
 * fresh click listeners. A row click starts FreshOrderDetailActivity and a remark click starts
 * PostCommentActivity, both for a result on the hosting screen.
 */
package com.miroro.fresh.business.center.postcomment.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.business.center.order.adapter.NestOrderDetailsAdapter;
import com.miroro.fresh.business.center.postcomment.MyPostCommentActivity;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

public class WaitPostCommentAdapter extends BaseAdapter {
	private List<OrderInfoVO> list;
	/**
	 * The field is typed to MyPostCommentActivity, so only that screen can host this adapter and
	 * receive the results of the screens it starts.
	 */
	private MyPostCommentActivity activity;
	private byte state;

	public WaitPostCommentAdapter(List<OrderInfoVO> list,
								  MyPostCommentActivity activity, byte state) {
		this.list = list;
		this.activity = activity;
		this.state = state;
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
					R.layout.wait_postcomment_adapter_item, null);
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
		//订购时间
		if(model.getCreateTime() != null){
			StringUtils.setTextForView(holder.order_time,DateUtils.formatMinute(model.getCreateTime()));
		}else{
			StringUtils.setTextForView(holder.order_time,"");
		}
		//订单状态
		holder.state.setText("待评价");
		//商品总数
		Integer totalNum = 0;
		// Sums goodsNum over the order's detail lines and skips nulls, so lines of 2, null and 3
		// give 5. getList() must not be null here, because the loop dereferences it.
		for(OrderDetailInfoVO detailModel : model.getList()){
			if(detailModel.getGoodsNum() != null){
				totalNum = totalNum + detailModel.getGoodsNum();
			}
		}
		StringUtils.setTextForView(holder.totalNum,String.valueOf(totalNum));
		//总价
		if(model.getPriceFirst() != null){
			// priceFirst is shown with a ￥ prefix, while the all tab shows priceTrue without one.
			// A null price clears the view so a reused row shows nothing.
			StringUtils.setTextForView(holder.amount,"￥" + model.getPriceFirst());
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
				// The result comes back to MyPostCommentActivity.onActivityResult under
				// ConstantsFlag.TO_COMMENT, and the detail screen's result comes back under 9001.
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
