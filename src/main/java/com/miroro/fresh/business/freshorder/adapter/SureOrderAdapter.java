/*
 * Shows the goods of an order being confirmed as read-only rows: cover image, name, description,
 * price and quantity of each GoodsCarInfoVO. No listeners are set, so nothing in the list is
 * edited here, and any Context can host it. Row views are cached in a holder kept as each row's
 * tag.
 */
package com.miroro.fresh.business.freshorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SureOrderAdapter extends BaseAdapter{

	private Context context;
	private List<GoodsCarInfoVO> list;
	
	public SureOrderAdapter(Context context,List<GoodsCarInfoVO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		if(list != null) {
			return list.size(); 
		} else {
			return 0;
		}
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
		final ViewHolder holder;
		// Only a fresh row is inflated; a recycled view hands back its tagged holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sure_order_item, null);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_des = (TextView) convertView.findViewById(R.id.goods_des);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsCarInfoVO vo = list.get(position);
		// The image loader is called only when a cover path exists.
		if(vo.getFreshGoodsCoverImage()!=null) {
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getFreshGoodsCoverImage()), holder.goodsImg);
		}
		StringUtils.setTextForView(holder.goods_name, vo.getFreshGoodsName());
		// A blank introduction is replaced by a fixed placeholder text.
		if (StringUtils.isNotNull(vo.getIntroduce())) {
			StringUtils.setTextForView(holder.goods_des, vo.getIntroduce());
		}else 
		{
			StringUtils.setTextForView(holder.goods_des, "暂无商品介绍");
		}
		// Price is "￥" followed by the first cost, for example 8.5 gives "￥8.5"; unlike the cart
		// adapter there is no null check on the cost here.
		StringUtils.setTextForView(holder.price, "￥"+vo.getFirstCost().toString());
		// Quantity is shown as "X", the count and "件", so a count of 3 reads "X3件".
		StringUtils.setTextForView(holder.goods_num, "X"+vo.getAcceptstation().toString()+"件");
		
		return convertView;
	}

	class ViewHolder{
		ImageView goodsImg;//商品图片

		TextView goods_name; //商品名称
		TextView goods_des;//商品介绍
		TextView goods_num;
		TextView price;//原价
	}
}
