/*
 * Binds a list of GoodsCarInfoVO cart items to the rows of the confirm-order screen, one row per
 * item. getView reuses a recycled row when the list view supplies one, reaching its child views
 * through the ViewHolder stored as the row's tag, and inflates a new layout only otherwise. Each
 * call then rewrites the row's texts from the item at that position and hands the picture to the
 * shared ImageLoader instance for loading.
 */
package com.miroro.fresh.business.diningroom.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.diningroom.order.ConfirmOrderActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter{
	private List<GoodsCarInfoVO> list;
	private ConfirmOrderActivity activity;

	public ConfirmOrderAdapter(List<GoodsCarInfoVO> list, ConfirmOrderActivity activity) {
		this.list = list;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view shows nothing and never calls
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the five findViewById lookups happen once per row view; the tag carries
		// the found views to every later recycle of that row.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.confirm_order_adapter_item, null);
			
			holder.diningRoom_img = (ImageView) convertView.findViewById(R.id.diningRoom_img);
			holder.diningRoom_name = (TextView) convertView.findViewById(R.id.diningRoom_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.introduce= (TextView) convertView.findViewById(R.id.introduce);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsCarInfoVO model = list.get(position);
		if(model.getGoodsPic()!= null){
			// The stored picture path goes through BaseUrl.getImageUrl before loading, so the item
			// holds a path that is not yet a full image address.
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getGoodsPic()),holder.diningRoom_img);
		}
		// An item with no introduction shows a fixed placeholder text instead, which also replaces
		// any introduction left from a recycled row.
		if(StringUtils.isNotNull(model.getIntroduce())){
			StringUtils.setTextForView(holder.introduce, model.getIntroduce());
		}else{
			StringUtils.setTextForView(holder.introduce, "无菜品描述");
		}
		StringUtils.setTextForView(holder.diningRoom_name, model.getGoodsName());
		StringUtils.setTextForView(holder.price, "￥"+model.getGoodsPrice()+"/份");
		// The count text wraps getAcceptstation in 共 and 份, so a value of 3 reads 共3份.
		StringUtils.setTextForView(holder.num, "共"+model.getAcceptstation()+"份");
		
		return convertView;
	}
	class ViewHolder{
		ImageView diningRoom_img;
		TextView diningRoom_name;
		TextView price;
		TextView num;
		TextView introduce;
	}
}
