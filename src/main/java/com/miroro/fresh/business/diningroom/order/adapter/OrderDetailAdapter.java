/*
 * Binds the FoodsOrderDetailVO dish lines of one order to the rows of the order detail screen.
 * Rows are recycled through a ViewHolder tag, so only a fresh row inflates the layout and resolves
 * its four child views. Each getView call fills the name, per-portion price and portion count from
 * the line at that position and hands the cover image path, resolved through BaseUrl.getImageUrl,
 * to the shared ImageLoader.
 */
package com.miroro.fresh.business.diningroom.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderDetailVO;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{
	private List<FoodsOrderDetailVO> list;
	private OrderDetailActivity activity;

	public OrderDetailAdapter(List<FoodsOrderDetailVO> list, OrderDetailActivity activity) {
		this.list = list;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// With a null list the adapter reports zero rows, which keeps the list view from calling
		// getItem or getView on it.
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
		// The row position doubles as the item id, so ids shift whenever lines are removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a row the list view cannot recycle is inflated; its child views are found once and
		// kept in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.order_detail_adapter_item, null);
			
			holder.food_img = (ImageView) convertView.findViewById(R.id.food_img);
			holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		FoodsOrderDetailVO model = list.get(position);
		if(model.getCoverImage() != null){
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getCoverImage()),holder.food_img);
		}
		StringUtils.setTextForView(holder.food_name, model.getFoodsName());
		// getFoodsPrice is treated as the line total and divided by the portion count, rounded
		// half up to two places. For example, 25.00 over 3 portions shows "￥8.33/份". If either
		// value is null, the price text is emptied, so a recycled row shows no other dish's price.
		if(model.getFoodsPrice() != null && model.getFoodsNum() != null){
			StringUtils.setTextForView(holder.price, "￥"+model.getFoodsPrice().divide(new BigDecimal(model.getFoodsNum().intValue()), 2, BigDecimal.ROUND_HALF_UP)+"/份");
		}else{
			StringUtils.setTextForView(holder.price, "");
		}
		// The count text shows the raw portion number, so 3 portions read 共3份.
		StringUtils.setTextForView(holder.num, "共"+model.getFoodsNum()+"份");
		
		return convertView;
	}
	class ViewHolder{
		ImageView food_img;
		TextView food_name;
		TextView price;
		TextView num;
	}
}
