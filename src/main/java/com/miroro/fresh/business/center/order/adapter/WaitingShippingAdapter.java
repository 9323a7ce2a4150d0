/*
 * Lists orders in the awaiting-shipment stage, each as a card with order time, state label, total
 * quantity, amount and a nested list of its goods. The nested list gets its own
 * NestOrderDetailsAdapter, built from the row's order each time the row is bound. Tapping a card
 * opens the order detail screen for a result. The refund button asks for confirmation before
 * passing the order id to the hosting list activity. Rows reuse recycled views through a holder
 * kept in the tag.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;

import java.util.List;

public class WaitingShippingAdapter extends BaseAdapter {

	private List<OrderInfoVO> list;
	
	private FreshOrderListActivity activity;

	private int state;

	public WaitingShippingAdapter(List<OrderInfoVO> list,FreshOrderListActivity activity,int state) {
		this.list = list;
		this.activity = activity;
		this.state = state;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated and its views cached only when no recycled view is offered; recycled
		// rows get every field rewritten below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.waiting_shipping_adapter_item, null);
			holder.goods_listView = (ListView) convertView.findViewById(R.id.goods_listView);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.refund_money = (TextView) convertView.findViewById(R.id.refund_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click and dialog listeners below can capture this row's order.
		final OrderInfoVO model = list.get(position);
		
		// Only states 2 and 3 get a label. State 2 shows the refund button and state 3 hides it.
		// Any other state, or none, shows an error label and hides the button.
		if(model.getState() != null){
			switch (model.getState()) {
			case 2:
				StringUtils.setTextForView(holder.state, "待发货");
				holder.refund_money.setVisibility(View.VISIBLE);
				break;
			case 3:
				StringUtils.setTextForView(holder.state, "待配送");
				holder.refund_money.setVisibility(View.GONE);
				break;
			default:
				StringUtils.setTextForView(holder.state,"数据错误");
				holder.refund_money.setVisibility(View.GONE);
				break;
			}
		} else {
			StringUtils.setTextForView(holder.state,"数据错误");
			holder.refund_money.setVisibility(View.GONE);
		}

		// The amount is shown as the plain number from getPriceFirst, without a currency sign.
		// This line and the next expect both values to be non-null.
		StringUtils.setTextForView(holder.amount, model.getPriceFirst().toString());

		StringUtils.setTextForView(holder.totalNum,model.getGoodsNum().toString());

		// A new inner adapter is created on every bind, so a recycled card never keeps the goods
		// of the order it showed before.
		NestOrderDetailsAdapter adapter = new NestOrderDetailsAdapter(model,activity);
		
		holder.goods_listView.setAdapter(adapter);

		StringUtils.setTextForView(holder.order_time,DateUtils.formatMinute(model.getCreateTime()));

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity,FreshOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole order is passed as a serializable extra under the key "model" with
				// request code 9001. The nested goods rows use the same key and code, so both
				// kinds of tap open the detail screen the same way.
				bundle.putSerializable("model",model);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 9001);
				
			}
		});
		
		/* 申请退款 */
		holder.refund_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Nothing is sent unless the user confirms. On confirm, returnMoney is called with
				// the order id and the fixed value 3, and only then is the dialog dismissed.
				ConfirmDialogUtil.showConfirmDialog(activity, "是否确定退款？", new ConfirmDialogListener() {
					
					@Override
					public void clickSurebtn(AlertDialog dialog) {
						
						activity.returnMoney(model.getId(),3);
						
						ConfirmDialogUtil.dismissDialog(dialog);
						
					}
				});
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		ListView goods_listView;
		TextView amount;
		TextView state;
		TextView order_time;
		TextView totalNum;
		TextView refund_money;
	}

}
