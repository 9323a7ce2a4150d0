/*
 * Binds unpaid orders to rows of fresh_unpaid_adapter_item, recycling rows through a ViewHolder
 * and filling amount, goods count, creation time and a nested goods list. Each bind attaches
 * handlers that capture the row's order. Tapping the row opens the order details. Pay hands the
 * order to the activity's getWallet. Cancel, after a confirm dialog, asks the activity to update
 * the order to state 7. All actions run on the owning FreshOrderListActivity; the adapter holds no
 * state of its own beyond the list.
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

/**
 * 未付款订单列表Adapter
 */
public class FreshUnpaidAdapter extends BaseAdapter{
    /**
     * Held by reference, so the activity updates rows by changing this list and notifying the
     * adapter.
     */
    private List<OrderInfoVO> list;
    private FreshOrderListActivity activity;
    private int state;

    public FreshUnpaidAdapter(List<OrderInfoVO> list,FreshOrderListActivity activity,int state) {
        super();
        this.list = list;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if(list != null){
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
        ViewHolder holder ;
        View view ;
        // Rows are inflated only when none is recycled; the ViewHolder tag keeps child lookups to
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.fresh_unpaid_adapter_item, null);
            holder.goods_listView = (ListView)view.findViewById(R.id.goods_listView);
            holder.order_time = (TextView)view.findViewById(R.id.order_time);
            holder.state = (TextView)view.findViewById(R.id.state);
            holder.totalNum = (TextView)view.findViewById(R.id.totalNum);
            holder.amount = (TextView)view.findViewById(R.id.amount);
            holder.pay_btn = (TextView)view.findViewById(R.id.pay_btn);
            holder.cancel_btn = (TextView)view.findViewById(R.id.cancel_btn);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        final OrderInfoVO model = list.get(position);
        // Price, goods count and creation time are used without null checks, so every unpaid order
        // must have them.
        StringUtils.setTextForView(holder.amount, model.getPriceFirst().toString());
        StringUtils.setTextForView(holder.totalNum, model.getGoodsNum().toString());
        StringUtils.setTextForView(holder.order_time, DateUtils.formatMinute(model.getCreateTime()));
        holder.goods_listView.setAdapter(new NestOrderDetailsAdapter(model,activity));
        /**
         * 条目跳转到订单详情界面
         */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is passed whole as a Serializable extra under "model"; the detail
                // screen's result returns under request code 9001.
                Intent intent = new Intent(activity,FreshOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent,9001);
            }
        });
        /**
         * 支付按钮的点击事件
         */
        holder.pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does no payment work itself; the whole order goes to the activity.
                activity.getWallet(model);
            }
        });

        holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否确定取消该订单？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // Runs only after the user confirms; the order's id is sent with target
                        // state 7, and the list changes only if the activity refreshes it.
                        activity.updateOrder(model.getId(),(byte)7,1);
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });
            }
        });
        return view;
    }

    class ViewHolder{
        TextView state,pay_btn,order_time,totalNum,amount,cancel_btn;
        ListView goods_listView;
    }
}
