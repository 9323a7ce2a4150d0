/*
 * Lists the user's messages and turns each row into a link to the screen the message is about. The
 * list view sizes itself from getCount and calls getView for each visible position. getView reuses
 * recycled rows via a ViewHolder tag, styles the badge from the message type, fills time and
 * content, shows the unread dot and sets a click listener. A click first calls back into the
 * owning MessageActivity to record the read, then, for the types that have a target, starts that
 * screen for a result.
 */
package com.miroro.fresh.business.usercenter.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.information.Information;
import com.miroro.fresh.business.center.afterSale.AfterSaleDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.vote.VoteActivity;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.RoundAngleImageView;

import java.util.List;

/**
 * 消息adapter
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * Typed as MessageActivity rather than Context because clicks call its getMessageRead and
	 * startActivityForResult.
	 */
	private MessageActivity context;
	private List<Information> list;

	public MessageAdapter(MessageActivity context, List<Information> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent; the list view attaches the returned row.
			convertView = inflater.inflate(R.layout.message_listitem, null);
			viewHolder.message_type = (TextView) convertView.findViewById(R.id.message_type);
			viewHolder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			viewHolder.logo_img = (TextView) convertView.findViewById(R.id.logo_img);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
			viewHolder.no_read = 
					(RoundAngleImageView) convertView.findViewById(R.id.no_read);
			// The holder rides on the row so a recycled row needs no new lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final because the click listener below captures it.
		final Information information = list.get(position);

		// The type code sets the label, the badge color and letter, and the link text under the
		// content. Types 3 and 8 share the label "取货通知" but differ in badge color and letter. Type
		// 1 clears the link text.
		switch (information.getType()) {
		case Constants.SYSTEM_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "系统通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.red));
			StringUtils.setTextForView(viewHolder.logo_img, "系");
			viewHolder.detail.setText("");
			break;
		case Constants.TAKEFOOD_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "取餐通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.green));
			StringUtils.setTextForView(viewHolder.logo_img, "餐");
			viewHolder.detail.setText("查看餐饮订单详情>>");
			break;
		case Constants.TAKEGOODS_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "取货通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.firebrick));
			StringUtils.setTextForView(viewHolder.logo_img, "货");
			viewHolder.detail.setText("查看配送订单详情>>");
			break;
		case Constants.VOTE_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "投票通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.orange));
			StringUtils.setTextForView(viewHolder.logo_img, "投");
			viewHolder.detail.setText("查看食堂投票详情>>");
			break;
		case Constants.AUDIT_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "食堂审核通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.blue));
			StringUtils.setTextForView(viewHolder.logo_img, "审");
			viewHolder.detail.setText("查看审核详情>>");
			break;
		case Constants.RETURN_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "退款退货通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.scan_corner_color));
			StringUtils.setTextForView(viewHolder.logo_img, "退");
			viewHolder.detail.setText("查看售后详情>>");
			break;
		// Shares the red badge and the letter "系" with the system message type.
		case Constants.UPDATE_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "更新版本通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.red));
			StringUtils.setTextForView(viewHolder.logo_img, "系");
			viewHolder.detail.setText("请及时更新>>");
			break;
		case Constants.GET_GOODS_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "取货通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.transtra_logo));
			StringUtils.setTextForView(viewHolder.logo_img, "取");
			viewHolder.detail.setText("查看配送订单详情>>");
			break;
		case Constants.FOOD_VOTE_MESSAGE:
			StringUtils.setTextForView(viewHolder.message_type, "餐饮投票通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.orange));
			StringUtils.setTextForView(viewHolder.logo_img, "投");
			viewHolder.detail.setText("查看餐饮投票信息>>");
			break;
		// Uses the same orange badge as both vote types and the letter "退" of RETURN_MESSAGE.
		case Constants.FRESH_REFUND:
			StringUtils.setTextForView(viewHolder.message_type, "退款通知");
			viewHolder.logo_img.setBackgroundColor(context.getResources().getColor(R.color.orange));
			StringUtils.setTextForView(viewHolder.logo_img, "退");
			viewHolder.detail.setText("查看账单信息>>");
			break;
		}
		// Time and content are set for every row, whatever its type.
		StringUtils.setTextForView(viewHolder.message_time,
				DateUtils.formatMinute(information.getPublishTime()));
		StringUtils.setTextForView(viewHolder.content, information.getContent());
		// The dot shows only when isRead is exactly 0; null, 1 or any other value hides it. Both
		// branches set visibility so a recycled row does not keep the previous message's dot.
		if (information.getIsRead() != null && information.getIsRead() == 0) { 
			viewHolder.no_read.setVisibility(View.VISIBLE);
		} else {
			viewHolder.no_read.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, so a recycled row opens the message it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called before the type switch, so every click, even on a type with no target
				// screen, reports the read.
				context.getMessageRead(information.getId());
				Intent intent;
				// SYSTEM_MESSAGE, UPDATE_MESSAGE and GET_GOODS_MESSAGE have no case here, so
				// clicking them only reports the read.
				switch (information.getType()) {
				case Constants.TAKEFOOD_MESSAGE:
					intent = new Intent(context,OrderDetailActivity.class);
					intent.putExtra("foodsOrderId",information.getTypeId());
					// All targets are started with the same request code 9001, so MessageActivity
					// cannot tell them apart by that code.
					context.startActivityForResult(intent, 9001);
					break;
				case Constants.TAKEGOODS_MESSAGE:
					intent = new Intent(context,FreshOrderDetailActivity.class);
					intent.putExtra("id",information.getTypeId());
					context.startActivityForResult(intent, 9001);
					break;
				case Constants.VOTE_MESSAGE:
					intent = new Intent(context,VoteActivity.class);
					intent.putExtra("voteId",information.getTypeId());
					context.startActivityForResult(intent, 9001);
					break;
				// Besides the typeId, this target also receives the latitude and longitude from
				// WorkApplication.getmSpUtil() and a flag of true.
				case Constants.AUDIT_MESSAGE:
					intent = new Intent(context,ApplicationResultActivity.class);
					intent.putExtra("latitude", WorkApplication.getmSpUtil().getLatitude());
					intent.putExtra("longitude", WorkApplication.getmSpUtil().getLongitude());
					// Unlike the other targets, the message's typeId goes under the key "typeId"
					// here.
					intent.putExtra("typeId", information.getTypeId());
					intent.putExtra("flag", true);
					context.startActivityForResult(intent, 9001);
					break;
				case Constants.RETURN_MESSAGE:
					intent = new Intent(context,AfterSaleDetailActivity.class);
					intent.putExtra("detailId",information.getTypeId());
					context.startActivityForResult(intent, 9001);
					break;
				// The typeId goes through a Bundle as a Serializable under "voteId", the same key
				// VOTE_MESSAGE uses, so VoteActivity finds it in its extras in both cases.
				case Constants.FOOD_VOTE_MESSAGE:
					intent = new Intent(context , VoteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("voteId", information.getTypeId());
					intent.putExtras(bundle);
					context.startActivityForResult(intent, 9001);
					break;
				case Constants.FRESH_REFUND:
					// Opens the bill list with no extras; the message's typeId is not passed.
					intent = new Intent(context , AllBillActivity.class);
					context.startActivityForResult(intent, 9001);
					break;
				}
			}
		});

		return convertView;
	}
	/**
	 * Caches one row's views; the badge is a TextView so it can show both a color and a letter.
	 */
	@SuppressWarnings("all")
	class ViewHolder {
		private TextView message_type;
		private TextView message_time;
		private TextView logo_img;
		private TextView content;
		private TextView detail;
		private RoundAngleImageView no_read;
	}
}
