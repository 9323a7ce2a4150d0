/*
 * Shows the canteens in a list and lets the user pick one or apply to join it. Row views are
 * recycled: a `ViewHolder` is kept in each row's tag so child views are looked up only once. Each
 * row shows the image, name, distance (formatted by the activity's `getDistants`), type and
 * address. A closed canteen of type `DININGROOM_TYPEONE` also shows an audit-status label and an
 * apply button. Tapping a row hands the canteen back to `ChooseDiningRoomActivity` and finishes
 * it, unless a closed canteen's review state blocks the choice. The apply button opens
 * `ApplyDiningRoomActivity` with request code 9001.
 */
package com.miroro.fresh.business.diningroom.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.diningroom.ApplyDiningRoomActivity;
import com.miroro.fresh.business.diningroom.ChooseDiningRoomActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择食堂列表
 * 
 */
public class ChooseDiningRoomAdapter extends BaseAdapter {

	private List<ShopInfoVO> list;
	private ChooseDiningRoomActivity activity;

	public ChooseDiningRoomAdapter(List<ShopInfoVO> list,
			ChooseDiningRoomActivity activity) {
		super();
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView shows nothing instead of failing.
		if (list != null) 
		return list.size();
			else 
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes order or size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and cache the child views only when no recycled view is offered; otherwise reuse
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dining_room_item,
					null);
			holder.diningRoom_img = (ImageView) convertView.findViewById(R.id.diningRoom_img);
			holder.diningRoom_name = (TextView) convertView
					.findViewById(R.id.diningRoom_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.state = (TextView) convertView
					.findViewById(R.id.state);
			holder.type = (TextView) convertView
					.findViewById(R.id.type);
			holder.address = (TextView) convertView
					.findViewById(R.id.address);
			holder.apply_button = (TextView) convertView
					.findViewById(R.id.apply_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		ShopInfoVO model = list.get(position);
		if (StringUtils.isNotNull(model.getHeadImg())) {
			//设置图片
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getHeadImg()), holder.diningRoom_img);
		}
		StringUtils.setTextForView(holder.diningRoom_name, model.getName());
		// A canteen sent without a distance holds 0.
		if (model.getDistance() != 0) {
			StringUtils.setTextForView(holder.distance, "据您" + activity.getDistants(model.getDistance()));
		}else {
			StringUtils.setTextForView(holder.distance, "暂未获取到距离信息");
		}
		if (null != model.getType()) {
			// A closed canteen's status label and apply button depend on the audit status: null
			// shows only the apply button, 1 pending and 3 approved hide it, and 2 rejected and 4
			// cancelled show it again with the label.
			if (model.getType().equals(Constants.DININGROOM_TYPEONE)) {
				StringUtils.setTextForView(holder.type, "封闭食堂");
				holder.type.setTextColor(activity.getResources().getColor(R.color.red));
				//处理状态
				if (null == model.getAuditStatus()) {
					holder.state.setVisibility(View.GONE);
					holder.apply_button.setVisibility(View.VISIBLE);
				}else {
					// Orange is the default label colour; status 3 overrides it with the theme
					// colour.
					holder.state.setTextColor(activity.getResources().getColor(R.color.orange));
					if (model.getAuditStatus() == 1) {
						holder.state.setVisibility(View.VISIBLE);
						holder.apply_button.setVisibility(View.GONE);
						StringUtils.setTextForView(holder.state, "待审核");
					}
					else if(model.getAuditStatus() == 2){
						holder.state.setVisibility(View.VISIBLE);
						StringUtils.setTextForView(holder.state, "审核驳回");
						holder.apply_button.setVisibility(View.VISIBLE);
					}
					else if(model.getAuditStatus() == 3){
						holder.state.setVisibility(View.VISIBLE);
						StringUtils.setTextForView(holder.state, "审核通过");
						holder.state.setTextColor(activity.getResources().getColor(R.color.common_theme));
						holder.apply_button.setVisibility(View.GONE);
					}
					else if(model.getAuditStatus() == 4){
						holder.state.setVisibility(View.VISIBLE);
						StringUtils.setTextForView(holder.state, "取消审核");
						holder.apply_button.setVisibility(View.VISIBLE);
					}
				}
			}else {
				// An open canteen needs no application, so both the status label and the apply
				// button are hidden.
				StringUtils.setTextForView(holder.type, "开放食堂");
				holder.type.setTextColor(activity.getResources().getColor(R.color.common_theme));
				holder.state.setVisibility(View.GONE);
				holder.apply_button.setVisibility(View.GONE);
			}
		}
		
		StringUtils.setTextForView(holder.address, model.getDetailAddress());
		//点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For a closed canteen, review state null, 2 or 4 stops the selection with a
				// prompt to apply, and audit status 1 stops it with a wait message. Any other
				// canteen falls through and is returned.
				if (Constants.DININGROOM_TYPEONE.equals(model.getType())) {
					if (null == model.getReviewState() || model.getReviewState() == 2 || model.getReviewState() == 4) {
						CommonToast.commonToast(activity, "不对外开放，请先申请");
						return;
					}
					if (model.getAuditStatus() == 1) {//待审核
						CommonToast.commonToast(activity, "您的申请还在审核中，耐心等待");
						return;
					}
				}
				// The intent is only a result carrier: `setResult` delivers the canteen under the
				// "model" key with `CHOOSE_DINING_ROOM_CODE` to whoever started the activity.
				Intent intent = new Intent(activity, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				activity.setResult(ConstantsFlag.CHOOSE_DINING_ROOM_CODE, intent);
				activity.finish();
			}
		});
		//点击事件
		holder.apply_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ApplyDiningRoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				// The apply result comes back to `ChooseDiningRoomActivity` under request code
				// 9001.
				activity.startActivityForResult(intent, 9001);//申请加入食堂
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so a recycled row skips the `findViewById` lookups.
	 */
	class ViewHolder {
		ImageView diningRoom_img;// 食堂图片
		TextView diningRoom_name;// 食堂名称
		TextView state;// 审核状态
		TextView type;// 食堂类型
		TextView apply_button;// 申请加入
		TextView distance;// 据您距离
		TextView address;// 食堂地址
	}


	
}
