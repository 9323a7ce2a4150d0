/*
 * Shows a recharge history as list rows, one per WalletRechargeInfo. The list view sizes itself
 * from getCount and calls getView per position. getView reuses a recycled row through the
 * ViewHolder in its tag and writes the amount and the time of the record at that position.
 */
package com.miroro.fresh.business.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletRechargeInfo;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * 充值记录adapter
 */
public class ChargeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<WalletRechargeInfo> list;

	public ChargeRecordAdapter(Context context,List<WalletRechargeInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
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
			// Inflated without a parent; the list view attaches the row it gets back.
			convertView = inflater.inflate(R.layout.charge_record_item_item, null);
			// The three lookups run only when a row is first built, then live in the holder set as
			// the tag.
			viewHolder.charge_money = (TextView) convertView.findViewById(R.id.charge_money);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WalletRechargeInfo walletRechargeInfo = list.get(position);
		// The amount always gets a "+￥" prefix; money printing as "100" shows "+￥100".
		StringUtils.setTextForView(viewHolder.charge_money, "+￥"+walletRechargeInfo.getMoney().toString());
		// The time goes through DateUtils.formatMinute before it is shown.
		StringUtils.setTextForView(viewHolder.date,
				DateUtils.formatMinute(walletRechargeInfo.getTime()));
		return convertView;
		
	}
	/**
	 * Holds one row's views between binds.
	 */
	@SuppressWarnings("all")
	class ViewHolder {
		private TextView charge_money;
		private TextView date;
		private TextView order_num;
	}
}
