/*
 * Shows each goods line of an order with a rating bar and a text box so the user can rate and
 * comment on it. The entered values are not held here. The adapter reads the current rating and
 * text for a position from the hosting comment activity and writes every change back to it. The
 * activity therefore owns the comment data, and any row rebuilt from it shows what was entered.
 * Each call builds a fresh row view.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PostCommentAdapter extends BaseAdapter {
	
	private List<OrderDetailInfoVO> list;
	
	private PostCommentActivity activity;
	
	public PostCommentAdapter(List<OrderDetailInfoVO> list,PostCommentActivity activity){
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and any recycled view is ignored. Each text box
		// therefore carries exactly one watcher, tied to this position; reusing views would stack
		// watchers bound to earlier positions.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(activity).inflate(R.layout.post_comment_adapter_item, null);
		holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
		holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
		holder.goods_des = (TextView) convertView.findViewById(R.id.goods_des);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.num = (TextView) convertView.findViewById(R.id.num);
		holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.mRatingBar);
		holder.content = (EditText) convertView.findViewById(R.id.content);
		convertView.setTag(holder);
		
		final OrderDetailInfoVO vo = list.get(position);
		
		if(vo.getGoodsImage() != null){
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getGoodsImage()), holder.goods_img);
		}
		
		StringUtils.setTextForView(holder.goods_name,vo.getGoodsName());
		
		if(vo.getIntroduce() != null){
			StringUtils.setTextForView(holder.goods_des,vo.getIntroduce());
		} else {
			StringUtils.setTextForView(holder.goods_des,"暂无商品介绍");
		}
		
		// Unlike the other goods lists, the stored price is shown as is, not divided by quantity,
		// and no unit suffix follows the count.
		if(vo.getGoodsPrice() != null) {
			StringUtils.setTextForView(holder.price,"￥"+vo.getGoodsPrice().toString());
		} else {
			StringUtils.setTextForView(holder.price,"");
		}
		
		if(vo.getGoodsNum() != null){
			StringUtils.setTextForView(holder.num,"X"+vo.getGoodsNum().toString());
		}else {
			StringUtils.setTextForView(holder.num,"X0");
		}
		
		/* 商品评价 */
		if(activity.getComment(position).getGoodsRate() != null){
			holder.mRatingBar.setRating(activity.getComment(position).getGoodsRate());	
		}else{
			holder.mRatingBar.setRating(5);
		}
		
		/* 评价内容 */
		if(StringUtils.isNotNull(activity.getComment(position).getContent())){
			holder.content.setText(activity.getComment(position).getContent());
		}else{
			holder.content.setText("");
		}
		
		// Attached after the rating is set above, so restoring the stored rating does not trigger
		// a write-back.
		holder.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is cast to byte, which drops any fraction: 4.5 is stored as 4.
				activity.setGoodsRate(position, (byte) rating);
			}
		});
		
		holder.content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String content = s.toString();
				
				// Every edit writes the whole current text back for this position, so the activity
				// always holds the latest comment.
				activity.setComment(position,content);
			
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
		RatingBar mRatingBar;
		EditText content;
	}

}
