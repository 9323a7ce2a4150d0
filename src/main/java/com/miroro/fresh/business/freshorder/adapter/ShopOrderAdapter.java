/*
 * Adapter for order rows tied to FreshShopCarActivity: it inflates the shop_order_listitem layout
 * and keeps the cover image view and a nested height-limited list view in a holder stored as the
 * row's tag. The row count follows the supplied list, and each row is returned as inflated or
 * recycled.
 */
package com.miroro.fresh.business.freshorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.frame.widget.ListViewWithMostHeight;

import java.util.List;

public class ShopOrderAdapter extends BaseAdapter{

	private FreshShopCarActivity context;
	private List<GoodsCarInfoVO> list;
	
	public ShopOrderAdapter(FreshShopCarActivity context,List<GoodsCarInfoVO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		// Positions serve as item ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and the two view lookups happen only for a fresh row; recycled rows reuse the
		// tagged holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_order_listitem, null);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.listViewWithMostHeight = (ListViewWithMostHeight) convertView.findViewById(R.id.goods_listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsCarInfoVO vo = list.get(position);
		return convertView;
	}

	class ViewHolder{
		ImageView goodsImg;//商品图片
		ListViewWithMostHeight listViewWithMostHeight;
	}
}
