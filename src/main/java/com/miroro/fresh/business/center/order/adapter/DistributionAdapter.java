/*
 * Binds orders that are out for delivery to rows of distribution_adapter_item, handling state 4
 * (in delivery) and state 5 (delivered). getView recycles rows through a ViewHolder, writes
 * status, amount, count and time, and attaches a nested goods list. It then sets click handlers
 * that close over the row's order. Tapping the row opens the order details. Confirm receipt asks
 * FreshOrderListActivity to move the order to state 6. The call button confirms, checks the
 * CALL_PHONE permission and dials the delivery person. The activity owns all network and result
 * handling; the adapter only reads orders and forwards actions.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;

import java.util.List;

/**
 * 配送中订单列表Adapter
 */
public class DistributionAdapter extends BaseAdapter {

    /**
     * Shared by reference with the activity, which refreshes the rows by changing this list and
     * notifying the adapter.
     */
    private List<OrderInfoVO> list;
    private FreshOrderListActivity activity;
    private int state;

    public DistributionAdapter(List<OrderInfoVO> list,FreshOrderListActivity activity,int state) {
        super();
        this.list = list;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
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
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        View view ;
        // A row is inflated only when none is recycled; its ViewHolder tag caches the child views
        // so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.distribution_adapter_item, null);
            holder.goods_listView = (ListView)view.findViewById(R.id.goods_listView);
            holder.order_time = (TextView)view.findViewById(R.id.order_time);
            holder.state = (TextView)view.findViewById(R.id.state);
            holder.totalNum = (TextView)view.findViewById(R.id.totalNum);
            holder.amount = (TextView)view.findViewById(R.id.amount);
            holder.confirm_receipt = (TextView)view.findViewById(R.id.confirm_receipt);
            holder.call_deliveryman = (TextView)view.findViewById(R.id.call_deliveryman);
            holder.recive_goods = (TextView)view.findViewById(R.id.recive_goods);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        final OrderInfoVO model = list.get(position);
        // State 4 (配送中) offers only the call button. State 5 (已送达) also shows confirm receipt.
        // Every case, a missing state too, sets the confirm button because rows are recycled
        // across states.
        if(model.getState() != null){
            switch (model.getState()) {
                case (byte)4 :
                    StringUtils.setTextForView(holder.state, "配送中");
                    holder.confirm_receipt.setVisibility(View.GONE);
                    holder.call_deliveryman.setVisibility(View.VISIBLE);
                    break;
                case (byte)5 : StringUtils.setTextForView(holder.state, "已送达");
                    holder.confirm_receipt.setVisibility(View.VISIBLE);
                    holder.call_deliveryman.setVisibility(View.VISIBLE);
                    break;
                default:
                    StringUtils.setTextForView(holder.state, "数据错误");
                    holder.confirm_receipt.setVisibility(View.GONE);
                    break;
            }
        } else {
            StringUtils.setTextForView(holder.state, "数据错误");
            holder.confirm_receipt.setVisibility(View.GONE);
        }
        // Price, goods count and creation time are read without null checks, so each order must
        // carry all three.
        StringUtils.setTextForView(holder.amount, model.getPriceFirst().toString());
        StringUtils.setTextForView(holder.totalNum, model.getGoodsNum().toString());
        StringUtils.setTextForView(holder.order_time, DateUtils.formatMinute(model.getCreateTime()));
        // A fresh nested adapter per bind keeps a recycled row from showing the previous order's
        // goods.
        holder.goods_listView.setAdapter(new NestOrderDetailsAdapter(model,activity));
        /**
         * 跳转到订单详情界面
         */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole order goes to the detail screen as a Serializable extra keyed "model";
                // its result comes back to the activity under request code 9001.
                Intent intent = new Intent(activity,FreshOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent,9001);
            }
        });
        /**
         * 确认收货的点击事件
         * 事件:点击出现对话框
         * 	是:更新订单状态为已收货
         * 	否:关闭对话框
         */
        holder.confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handlers are reset on each bind and capture the final model, so a recycled row's
                // buttons act on the order it now shows.
                ConfirmDialogUtil.showConfirmDialog(activity, "是否确认收货", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // Only after the user confirms is the order set to state 6, the state the
                        // completed list shows as awaiting a comment; the adapter itself does not
                        // touch the list or the row, so the activity must refresh it.
                        activity.updateOrder(model.getId(),(byte)6,4);
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });
            }
        });
        /**
         * 联系配送员的点击事件
         * 事件:点击出现对话框
         * 	是:向配送员致电
         * 	否:关闭对话框
         */
        holder.call_deliveryman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否致电配送员？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // 检查拨打电话的权限,已授权则直接拨号,否则引导授权
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // 没有拨打电话的权限，去申请权限
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.CALL_PHONE)) {
                                // A rationale is due when the user has refused the permission
                                // before; the user is sent to this app's system settings page,
                                // built from a package URI, to grant it manually.
                                Toast.makeText(activity, "请授权！", Toast.LENGTH_LONG).show();
                                // 跳转到该应用的设置界面，让用户手动授权
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }else{
                                // Otherwise the system prompt requests the permission with request
                                // code 1, answered in the activity's permission callback; no call
                                // is placed on this press.
                                ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.CALL_PHONE }, 1);
                            }
                        }else{
                            // ACTION_CALL dials without the dialer screen, hence the permission
                            // check above; a missing or malformed number fails isGlobalPhoneNumber
                            // and only shows a toast.
                            if(PhoneNumberUtils.isGlobalPhoneNumber(model.getDistributorPhone())){
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:"+model.getDistributorPhone());
                                intent.setData(data);
                                activity.startActivity(intent);
                            }else{
                                CommonToast.commonToast(activity,"未获取到配送员电话号码");
                            }
                            // The dialog closes only on this granted path; the permission branches
                            // leave it open.
                            ConfirmDialogUtil.dismissDialog(dialog);
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Caches one row's child views so rebinding needs no lookups.
     */
    class ViewHolder{
        TextView state,refund,order_time,totalNum,amount,confirm_receipt,recive_goods,call_deliveryman;
        ListView goods_listView;
    }
}
