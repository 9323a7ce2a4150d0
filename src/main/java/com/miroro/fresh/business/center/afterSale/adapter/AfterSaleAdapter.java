/*
 * Binds a list of OrderInfoVO items to rows of the after-sale layout and reuses row views through
 * a ViewHolder kept in each view's tag. The adapter keeps the list and the hosting activity by
 * reference, so changes the activity makes to that list appear after the adapter is notified. A
 * tap on a row starts the detail screen for a result, and that result links back to the activity's
 * reload.
 */
package com.miroro.fresh.business.center.afterSale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.afterSale.AfterSaleActivity;
import com.miroro.fresh.business.center.afterSale.AfterSaleDetailActivity;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * 退货/售后列表Adapter
 * One row is one return application of an order line: the order code, the application state, the
 * goods, the reason, and a tap that opens the application's detail for that line (detailId).
 */
public class AfterSaleAdapter extends BaseAdapter {
    private List<OrderInfoVO> list;
    private AfterSaleActivity activity;

    public AfterSaleAdapter(List<OrderInfoVO> list, AfterSaleActivity activity) {
        super();
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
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
        // The position doubles as the id, since rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.after_sale_adapter_item, null);
            holder.order_code = (TextView) view.findViewById(R.id.order_code);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
            holder.reason = (TextView) view.findViewById(R.id.reason);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.num = (TextView) view.findViewById(R.id.num);
            holder.order_time = (TextView) view.findViewById(R.id.order_time);
            // The holder is kept in the tag, so a recycled row skips the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Final, so the click listener below captures the item of this row.
        final OrderInfoVO model = list.get(position);
        StringUtils.setTextForView(holder.order_code, "订单号：" + model.getCode());
        // Application states as the detail screen shows them: 1 待确认, 2 审核驳回, 3 审核通过, 4 已撤销.
        String stateText = "";
        // A null state, or any code outside 1 to 4, leaves the state text empty.
        if (model.getEveryReturnState() != null) {
            switch (model.getEveryReturnState()) {
                case 1:
                    stateText = "待确认";
                    break;
                case 2:
                    stateText = "审核驳回";
                    break;
                case 3:
                    stateText = "审核通过";
                    break;
                case 4:
                    stateText = "已撤销";
                    break;
            }
        }
        StringUtils.setTextForView(holder.state, stateText);
        StringUtils.setTextForView(holder.goods_name, model.getGoodName());
        StringUtils.setTextForView(holder.reason, model.getEveryReturnReason());
        // Each null value is set to an empty string instead of being skipped, so a recycled row
        // never keeps the text of its previous item.
        if (model.getEveryPrice() != null) {
            StringUtils.setTextForView(holder.price, "￥" + model.getEveryPrice().toString());
        } else {
            StringUtils.setTextForView(holder.price, "");
        }
        if (model.getEveryNum() != null) {
            // For example, a count of 3 shows as X3件.
            StringUtils.setTextForView(holder.num, "X" + model.getEveryNum().toString() + "件");
        } else {
            StringUtils.setTextForView(holder.num, "");
        }
        if (model.getCreateTime() != null) {
            // The time is formatted to the minute by DateUtils.formatMinute.
            StringUtils.setTextForView(holder.order_time, "下单时间：" + DateUtils.formatMinute(model.getCreateTime()));
        } else {
            StringUtils.setTextForView(holder.order_time, "");
        }
        /**
         * 跳转到售后详情界面
         */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AfterSaleDetailActivity.class);
                // The extra carries the id of the order line, not of the whole order.
                intent.putExtra("detailId", model.getDetailId());
                // AfterSaleActivity reloads its first page on any result of 9001.
                activity.startActivityForResult(intent, 9001);
            }
        });
        return view;
    }

    /**
     * A non-static inner class holding one row's views, created once for each inflated row.
     */
    class ViewHolder {
        TextView order_code, state, goods_name, reason, price, num, order_time;
    }
}
