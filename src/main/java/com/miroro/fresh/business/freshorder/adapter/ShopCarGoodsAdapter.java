/*
 * Backs the shopping-cart list in FreshShopCarActivity: each row shows a cart item's cover image,
 * name, description, price and quantity, with a selection checkbox and plus/minus buttons. A
 * checkbox change writes the flag onto the item and asks the activity to recompute its
 * all-selected state. A quantity tap sends the item id and new count to the activity's changeNum,
 * then updates the row label and the item. The adapter keeps the caller's list reference, so these
 * edits land on the caller's own items.
 */
package com.miroro.fresh.business.freshorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopCarGoodsAdapter extends BaseAdapter{

	private FreshShopCarActivity context;
	private List<GoodsCarInfoVO> list;
	
	public ShopCarGoodsAdapter(FreshShopCarActivity context,List<GoodsCarInfoVO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With no list the adapter reports zero rows instead of failing.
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
		// The row position doubles as the item id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder is kept as the
		// view's tag so later binds skip the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_goods_item, null);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.choose = (CheckBox) convertView.findViewById(R.id.choose);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_des = (TextView) convertView.findViewById(R.id.goods_des);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.num_redu = (ImageView) convertView.findViewById(R.id.num_redu);
			holder.num_add = (ImageView) convertView.findViewById(R.id.num_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsCarInfoVO vo = list.get(position);
		ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getFreshGoodsCoverImage()), holder.goodsImg);
		StringUtils.setTextForView(holder.goods_name, vo.getFreshGoodsName());
		// An empty introduction shows a fixed placeholder text, so a recycled row never keeps
		// another item's description.
		if (StringUtils.isNotNull(vo.getIntroduce())) {
			StringUtils.setTextForView(holder.goods_des, vo.getIntroduce());
		}else 
		{
			StringUtils.setTextForView(holder.goods_des, "暂无商品介绍");
		}
		// Price is shown as "￥" plus the first cost, for example 12.5 gives "￥12.5"; a missing
		// cost clears the label, which also wipes a recycled row's old price.
		if (vo.getFirstCost()!=null) {
			StringUtils.setTextForView(holder.price, "￥"+vo.getFirstCost());
		}else {
			StringUtils.setTextForView(holder.price, "");
		}
		// The quantity label is the source the plus and minus handlers parse, so it must always
		// hold a plain integer.
		StringUtils.setTextForView(holder.goods_num, vo.getAcceptstation().toString());
		// 先解除复用视图上的旧监听，避免误改其他商品的选中状态
		holder.choose.setOnCheckedChangeListener(null);
		holder.choose.setChecked(vo.isChecked());
		holder.choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is stored on the list item itself, so it survives scrolling and is
				// restored by setChecked on the next bind.
				list.get(position).setChecked(isChecked);
				context.changeAllCheck();
			}
		});
		holder.num_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count comes from the visible label, not the item; with a limit of 3 and
				// label "3" only a toast appears, while with a limit of 5 the activity gets
				// changeNum(id, 4) and the label becomes "4".
				int num = Integer.parseInt(holder.goods_num.getText().toString());
				
				if (vo.getLimitation()!=null) {
					if (num>=vo.getLimitation()) {
						CommonToast.commonToast(context, "该商品最大限购数量："+vo.getLimitation());
						return;
					}else {
						context.changeNum(vo.getId(), ++num);
						StringUtils.setTextForView(holder.goods_num,String.valueOf(num));
						// The new count is cast to short and written back so a re-bound row shows
						// it instead of the old quantity.
						list.get(position).setAcceptstation((short)num);
					}
				}else {
					context.changeNum(vo.getId(), ++num);
					StringUtils.setTextForView(holder.goods_num,String.valueOf(num));
					list.get(position).setAcceptstation((short)num);
				}
			}
		});
		holder.num_redu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.goods_num.getText().toString());
				// The count never drops below 1; at 1 a minus tap does nothing and the activity is
				// not called.
				if(num>1){
					context.changeNum(vo.getId(), --num);
					StringUtils.setTextForView(holder.goods_num,String.valueOf(num));
					list.get(position).setAcceptstation((short)num);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView goodsImg;//商品图片
		CheckBox choose;
		TextView goods_name; //商品名称
		TextView goods_des;//商品介绍
		TextView goods_num;
		TextView price;//原价
		ImageView num_add;
		ImageView num_redu;
	}
}
