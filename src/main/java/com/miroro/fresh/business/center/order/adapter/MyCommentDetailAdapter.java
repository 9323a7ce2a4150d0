/*
 * Shows the user's own goods comments, one row of mycomment_list_item per GoodsCommentVo. getView
 * recycles rows through a ViewHolder, then loads the goods image, name, price and star rating. It
 * shows the user's text or a placeholder, and the merchant's reply only when one exists. Every
 * visible field is rewritten on each bind, so recycled rows carry nothing over.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.goods.GoodsCommentVo;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCommentDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A null list is reported as zero rows by getCount.
	 */
	private List<GoodsCommentVo> list;

	public MyCommentDetailAdapter(Context context, List<GoodsCommentVo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Inflation happens only without a recycled row; the ViewHolder tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.mycomment_list_item, null);
			holder.goods_img = (ImageView) view.findViewById(R.id.goods_img);
			holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
			holder.goods_des = (TextView) view.findViewById(R.id.goods_des);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.num = (TextView) view.findViewById(R.id.num);
			holder.rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.call_back = (TextView) view.findViewById(R.id.call_back);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		GoodsCommentVo vo = list.get(position);
		// The image is loaded only when a path exists; BaseUrl turns the stored path into a full
		// URL. Without a path, an empty address clears a recycled row's picture (and a load still
		// running for it).
		if (vo.getGoodsImg() != null) {
			ImageLoader.getInstance().displayImage(
					BaseUrl.getImageUrl(vo.getGoodsImg()), holder.goods_img);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.goods_img);
		}
		StringUtils.setTextForView(holder.goods_name, vo.getGoodsName());
		StringUtils.setTextForView(holder.price, "￥" + vo.getGoodsPrice());
		if (vo.getGoodsRate() != null) {
			// byteValue drops any fractional part, so a rate of 4.5 would show 4 stars; a missing
			// rate shows a full 5.
			holder.rating_bar.setRating(vo.getGoodsRate().byteValue());
		} else {
			holder.rating_bar.setRating(5);
		}

		// Without content the row reads "我:暂未发表", so the prefix always appears.
		if (StringUtils.isNull(vo.getContent())) {
			StringUtils.setTextForView(holder.content, "我:" + "暂未发表");
		} else {
			StringUtils.setTextForView(holder.content, "我:" + vo.getContent());
		}

		// Without a reply the text is cleared and the view hidden; with one it is prefixed "商家:"
		// and shown again, which matters when a recycled row had hidden it.
		if (StringUtils.isNull(vo.getReply())) {
			StringUtils.setTextForView(holder.call_back, "");
			holder.call_back.setVisibility(View.GONE);
		} else {
			StringUtils.setTextForView(holder.call_back, "商家:" + vo.getReply());
			holder.call_back.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Keeps one row's child views so binding skips lookups.
	 */
	class ViewHolder {
		ImageView goods_img;
		TextView goods_name, goods_des, price, num, content, call_back;
		RatingBar rating_bar;
	}
}
