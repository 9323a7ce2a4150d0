/*
 * Renders a wallet's money records as rows of a list, one row per WalletRechargeInfo. The list
 * view asks getCount for the row count and calls getView for each visible position. getView reuses
 * a recycled row through the ViewHolder kept in its tag, fills in time and memo, then picks label,
 * color, icon and money sign from the record's type. The list is held by reference, so the caller
 * changes it and asks for a redraw.
 */
package com.miroro.fresh.business.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletRechargeInfo;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * 全部账单adapter
 */
public class AllBillOrderAdapter extends BaseAdapter {
	/**
	 * Used only to build the inflater and to load the colors and drawables for each type.
	 */
	private Context context;
	/**
	 * May be null; getCount then reports no rows, so getView and getItem are not reached.
	 */
	private List<WalletRechargeInfo> list;

	public AllBillOrderAdapter(Context context, List<WalletRechargeInfo> list) {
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
		// Has no null or range check and relies on the caller passing a position below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once; a recycled row brings its holder
		// back from the tag, so findViewById runs only on first use.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent, so the row is not attached here; the list view attaches the
			// returned view.
			convertView = inflater.inflate(R.layout.all_bill_item_item, null);
			viewHolder.memo = (TextView) convertView.findViewById(R.id.memo);
			viewHolder.charge_type = (TextView) convertView
					.findViewById(R.id.charge_type);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.logo_img = (ImageView) convertView.findViewById(R.id.logo_img);
			// The holder must be stored before the row is returned, or the cast on reuse would get
			// null.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Read again by position on every call, so the row shows whatever the list holds now.
		final WalletRechargeInfo walletRechargeInfo = list.get(position);
		
		StringUtils.setTextForView(viewHolder.date,
				DateUtils.formatMinute(walletRechargeInfo.getTime()));
		StringUtils.setTextForView(viewHolder.memo,
				walletRechargeInfo.getMemo());

		// Charge, return and receive records show "+" before the amount; fresh, card, transfer and
		// order records show "-". For example, a MONEY_CHANGE_CARD record whose money prints as
		// "25.00" shows the label "刷卡", the card icon and "-25.00".
		switch (walletRechargeInfo.getType()) {
		case Constants.MONEY_CHANGE_CHARGE:
			StringUtils.setTextForView(viewHolder.charge_type,"充值");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.charge_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_charge));
			// The sign is prefixed to the money's own toString text, so the amount is shown
			// exactly as that object prints it.
			StringUtils.setTextForView(viewHolder.money, "+"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_FRESH:
			StringUtils.setTextForView(viewHolder.charge_type,"生鲜");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.fresh_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_fresh));
			StringUtils.setTextForView(viewHolder.money, "-"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_CARD:
			StringUtils.setTextForView(viewHolder.charge_type,"刷卡");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.card_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_card));
			StringUtils.setTextForView(viewHolder.money, "-"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_TRANSTRA:
			StringUtils.setTextForView(viewHolder.charge_type,"转账");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.transtra_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_transtra));
			StringUtils.setTextForView(viewHolder.money, "-"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_RETURN:
			StringUtils.setTextForView(viewHolder.charge_type,"退款");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.return_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_return));
			StringUtils.setTextForView(viewHolder.money, "+"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_ORDER:
			StringUtils.setTextForView(viewHolder.charge_type,"餐饮");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.cany_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_cany));
			StringUtils.setTextForView(viewHolder.money, "-"+walletRechargeInfo.getMoney().toString());
			break;
		case Constants.MONEY_CHANGE_RECIVE:
			StringUtils.setTextForView(viewHolder.charge_type,"收款");
			viewHolder.charge_type.setTextColor(context.getResources().getColor(R.color.recive_logo));
			viewHolder.logo_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_recive));
			StringUtils.setTextForView(viewHolder.money, "+"+walletRechargeInfo.getMoney().toString());
			break;
		}

		// The same view that came in, or the newly inflated one, goes back to the list view.
		return convertView;
	}

	/**
	 * Caches the five child views of one row so repeat binds skip the lookups.
	 */
	@SuppressWarnings("all")
	class ViewHolder {
		private TextView memo;
		private TextView charge_type;
		private TextView date;
		private TextView money;
		private ImageView logo_img;
	}

}
