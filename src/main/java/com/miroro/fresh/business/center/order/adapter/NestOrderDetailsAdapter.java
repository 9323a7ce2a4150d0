/*
 * Fills the inner list of one order card with that order's goods lines, each showing image, name,
 * introduction, unit price and quantity. The goods list is taken from the order when the adapter
 * is built. The order itself is kept so that tapping any goods line opens the detail screen for
 * the whole order. Rows reuse recycled views through a holder stored in the view's tag.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 嵌套商品列表适配器
 */
public class NestOrderDetailsAdapter extends BaseAdapter {
	
	private List<OrderDetailInfoVO> list;
	
	private Activity activity;
	
	private OrderInfoVO order;
	
	public NestOrderDetailsAdapter(OrderInfoVO order,Activity activity){
		// The list reference is read straight from the order, so the order passed in must not be
		// null.
		this.list = order.getList();
		this.activity = activity;
		this.order = order;
	}

	@Override
	public int getCount() {
		
		// A null list counts as zero rows, so an order without goods lines shows an empty inner
		// list.
		if (null != list) {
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
		
		// A row is inflated and its child views cached only when no recycled view is offered;
		// otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.nest_order_details_adapter_item, null);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_des = (TextView) convertView.findViewById(R.id.goods_des);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderDetailInfoVO vo = list.get(position);
		
		if(StringUtils.isNotNull(vo.getIntroduce())){
			StringUtils.setTextForView(holder.goods_des,vo.getIntroduce());
		} else {
			StringUtils.setTextForView(holder.goods_des,"暂无商品介绍");
		}
		
		if(vo.getGoodsImage() != null){
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getGoodsImage()), holder.goods_img);
		}
		
		StringUtils.setTextForView(holder.goods_name,vo.getGoodsName());
		
		if(vo.getGoodsPrice() != null && vo.getGoodsNum() != null){
			// The stored price is divided by the quantity to give a per-unit price, rounded half
			// up to two places; for example 25.00 over 3 items gives 8.333…, shown as "￥8.33".
			StringUtils.setTextForView(holder.price,"￥"+vo.getGoodsPrice().divide(new BigDecimal(vo.getGoodsNum().intValue()),2,BigDecimal.ROUND_HALF_UP).toString());
		}
		
		if(vo.getGoodsNum() != null){
			StringUtils.setTextForView(holder.num,"X"+vo.getGoodsNum().toString()+"件");
		}else {
			StringUtils.setTextForView(holder.num,"X0件");
		}
		
		// The listener captures the adapter's order, not this row's line, so every line of the
		// same order opens the same detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				Intent intent = new Intent(activity,FreshOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", order);
				intent.putExtras(bundle);
				// Started for a result with request code 9001, so the hosting activity receives
				// the outcome in its result callback.
				activity.startActivityForResult(intent, 9001);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView goods_img;
		TextView goods_name;
		TextView goods_des;
		TextView num;
		TextView price;
	}
	
}
