/*
 * Lists the goods lines of one order on the detail screen. For each line it decides whether to
 * offer a return button, an after-sale button or neither, using the order state passed in and the
 * line's own state. Tapping return hands the line's id and price to the hosting detail activity,
 * which makes the request. Rows reuse recycled views through a holder kept in the view's tag.
 * Price and quantity text follow the same rules as the nested order list.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailsGoodsAdapter extends BaseAdapter {
	
	private List<OrderDetailInfoVO> list;
	
	private FreshOrderDetailActivity activity;
	
	/**
	 * Order-level state, fixed for the adapter's life; only the values 2, 4 and 5 lead to any
	 * button being shown.
	 */
	private Byte state;	//订单状态	
	
	public OrderDetailsGoodsAdapter(FreshOrderDetailActivity activity,List<OrderDetailInfoVO> list,Byte state){
		this.activity = activity;
		this.list = list;
		this.state = state;
	}

	@Override
	public int getCount() {
		if(null != list){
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
		
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.order_details_goods_item, null);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);	
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_des = (TextView) convertView.findViewById(R.id.goods_des);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.return_goods = (TextView) convertView.findViewById(R.id.return_goods);
			holder.after_sell = (TextView) convertView.findViewById(R.id.after_sell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderDetailInfoVO model = list.get(position);
		
		// The Byte is unboxed for the switch. Every branch sets both buttons explicitly, because a
		// recycled row would otherwise keep the buttons of the line it showed before.
		switch (state) {
		// Orders in state 2 or 4 never offer a return. A line with a non-zero state shows the
		// after-sale button, and a line in state 0 shows neither button.
		case 2:
			
			/* 如果商品状态是退货中,则显示申请售后按钮 */
			if(model.getState() != 0){
				holder.return_goods.setVisibility(View.GONE);
				holder.after_sell.setVisibility(View.VISIBLE);
			} else {
				holder.return_goods.setVisibility(View.GONE);
				holder.after_sell.setVisibility(View.GONE);
			}
			
			break;
		case 4:
			
			/* 如果商品状态是退货中,则显示申请售后按钮 */
			if(model.getState() != 0){
				holder.return_goods.setVisibility(View.GONE);
				holder.after_sell.setVisibility(View.VISIBLE);
			} else {
				holder.return_goods.setVisibility(View.GONE);
				holder.after_sell.setVisibility(View.GONE);
			}
			
			break;
		case 5:
			
			/* 交易状态如果是已完成 */
			/* 如果商品状态是待处理,则显示退货按钮 */
			/* 如果商品状态是退货中,则显示申请售后按钮 */
			if(model.getState() != 0){
				holder.return_goods.setVisibility(View.GONE);
				holder.after_sell.setVisibility(View.VISIBLE);
			} else {
				holder.return_goods.setVisibility(View.VISIBLE);
				holder.after_sell.setVisibility(View.GONE);
			}
			
			break;
			
		default:
			
			holder.return_goods.setVisibility(View.GONE);
			holder.after_sell.setVisibility(View.GONE);
			
			break;
		}
		
		// Enforces again, after the switch, that a line with a non-zero state never shows the
		// return button, whatever the order state.
		if(model.getState() != 0){
			holder.return_goods.setVisibility(View.GONE);
		}
		
		/* 申请退货 */
		holder.return_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				// The listener is rebound on every call, so it always refers to the line now shown
				// in this row, even after recycling.
				activity.returnGoods(model.getId(),model.getGoodsPrice());

			}
		});
		
		if(model.getGoodsImage() != null){
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getGoodsImage()), holder.goods_img);
		}
		
		StringUtils.setTextForView(holder.goods_name,model.getGoodsName());
		
		if(StringUtils.isNotNull(model.getIntroduce())){
			StringUtils.setTextForView(holder.goods_des,model.getIntroduce());
		} else {
			StringUtils.setTextForView(holder.goods_des,"暂无商品介绍");
		}
		
		if(model.getGoodsPrice() != null && model.getGoodsNum() != null){
			// Per-unit price is the stored price divided by the quantity, to two places, rounded
			// half up; 10.00 over 4 gives "￥2.50".
			StringUtils.setTextForView(holder.price,"￥"+model.getGoodsPrice().divide(new BigDecimal(model.getGoodsNum().intValue()),2,BigDecimal.ROUND_HALF_UP).toString());
		}
		
		// A missing quantity is shown as zero pieces rather than leaving the previous row's text
		// in place.
		if(model.getGoodsNum() != null){
			StringUtils.setTextForView(holder.num,"X"+model.getGoodsNum().toString()+"件");
		}else {
			StringUtils.setTextForView(holder.num,"X0件");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView goods_img;
		TextView return_goods;
		TextView after_sell;
		TextView goods_name;
		TextView goods_des;
		TextView num;
		TextView price;
	}

}
