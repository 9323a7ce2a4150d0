/*
 * Renders each order on the list screen as a row whose status label and action buttons depend on
 * the order's state code, and routes the actions back to the owning FreshOrderListActivity.
 * getView recycles rows through a ViewHolder kept as the view tag and fills in goods count, price
 * and time. It then picks the visible buttons by state, nests a NestOrderDetailsAdapter for the
 * order's goods and rebinds every click listener for the current order. Actions either open
 * another screen for a result (details with 9001, review with ConstantsFlag.TO_COMMENT) or confirm
 * first and then call the activity's payment, refund, state-update or phone-call logic. The
 * constructor's state value is only forwarded to the detail screen.
 */
package com.miroro.fresh.business.center.order.adapter;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;

import java.util.List;

/**
 * 全部订单的适配器
 */
public class AllOrdersAdapter extends BaseAdapter {
    /**
     * Orders in display order; may be null, in which case getCount reports 0.
     */
    private List<OrderInfoVO> list;
    /**
     * Typed as the concrete list activity because the buttons call its getWallet, returnMoney and
     * updateOrder methods, and it receives the activity results.
     */
    private FreshOrderListActivity activity;
    /**
     * The hosting screen's state value, passed unchanged to the detail screen under key "state";
     * the rows themselves use each order's own state.
     */
    private int state;

    public AllOrdersAdapter(List<OrderInfoVO> list,FreshOrderListActivity activity,int state) {
        this.list = list;
        this.activity = activity;
        this.state=state;
    }

    @Override
    public int getCount() {
        if (null != list)
            return list.size();
        else
            return 0;
    }
    @Override
    public Object getItem(int position) {
        // Unlike getCount this assumes list is non-null; the ListView only asks for positions
        // below getCount.
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated only when the ListView offers no recycled view; otherwise the holder
        // saved in the tag spares the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the layout params of the item layout's root.
            view = LayoutInflater.from(activity).inflate(R.layout.allorders_adapter_item, null);
            viewHolder.outer_layout=view.findViewById(R.id.outer_layout);
            viewHolder.order_time=view.findViewById(R.id.order_time);
            viewHolder.state=view.findViewById(R.id.state);
            viewHolder.goods_num=view.findViewById(R.id.goods_num);
            viewHolder.total_money=view.findViewById(R.id.total_money);
            viewHolder.goods_listView=view.findViewById(R.id.goods_listView);
            viewHolder.pay_btn=view.findViewById(R.id.pay_btn);
            viewHolder.cancel_btn=view.findViewById(R.id.cancel_btn);
            viewHolder.recive_goods=view.findViewById(R.id.recive_goods);
            viewHolder.delete_btn=view.findViewById(R.id.delete_btn);
            viewHolder.call_deliveryman=view.findViewById(R.id.call_deliveryman);
            viewHolder.remark=view.findViewById(R.id.remark);
            viewHolder.refund_money=view.findViewById(R.id.refund_money);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Declared final so the listeners created below capture this row's order; since all
        // listeners are replaced on every bind, a recycled row never acts on the order it showed
        // before.
        final OrderInfoVO model = list.get(position);

        // Goods count, first price and create time must be non-null here, because toString and the
        // formatter are called on them directly.
        StringUtils.setTextForView(viewHolder.goods_num,model.getGoodsNum().toString());
        StringUtils.setTextForView(viewHolder.total_money,model.getPriceFirst().toString());
        StringUtils.setTextForView(viewHolder.order_time,DateUtils.formatMinute(model.getCreateTime()));
        // Each case sets every button's visibility because a recycled row keeps whatever the
        // previous order set. A state outside 1 to 8 matches no case and keeps that earlier
        // order's label and buttons. Example: a row reused from a state 1 order to show a state 5
        // order hides pay and cancel and shows only confirm receipt.
        switch (model.getState()){
            // Awaiting payment: pay and cancel are offered.
            case 1:
                StringUtils.setTextForView(viewHolder.state,"待支付");
                viewHolder.pay_btn.setVisibility(View.VISIBLE);
                viewHolder.cancel_btn.setVisibility(View.VISIBLE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            // Awaiting shipment: only refund is offered.
            case 2:
                StringUtils.setTextForView(viewHolder.state,"待发货");
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.VISIBLE);
                break;
            // Awaiting delivery: no action buttons.
            case 3:
                StringUtils.setTextForView(viewHolder.state,"待配送");
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            // Out for delivery: only calling the delivery person is offered.
            case 4:
                StringUtils.setTextForView(viewHolder.state,"配送中");
                viewHolder.call_deliveryman.setVisibility(View.VISIBLE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            // Delivered: only confirm receipt, which moves the order to state 6.
            case 5:
                StringUtils.setTextForView(viewHolder.state,"已送达");
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.recive_goods.setVisibility(View.VISIBLE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            // Awaiting review: the review button and the call button are shown.
            case 6:
                StringUtils.setTextForView(viewHolder.state,"待评价");
                viewHolder.call_deliveryman.setVisibility(View.VISIBLE);
                viewHolder.remark.setVisibility(View.VISIBLE);
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            // Cancelled (7) and reviewed (8) orders show no action buttons.
            case 7:
                StringUtils.setTextForView(viewHolder.state,"已取消");
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
            case 8:
                StringUtils.setTextForView(viewHolder.state,"已评价");
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setVisibility(View.GONE);
                viewHolder.recive_goods.setVisibility(View.GONE);
                viewHolder.delete_btn.setVisibility(View.GONE);
                viewHolder.call_deliveryman.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.refund_money.setVisibility(View.GONE);
                break;
        }

        // A new nested adapter is built on every bind so the inner list shows this row's goods
        // rather than those of a recycled row.
        NestOrderDetailsAdapter nestOrderDetailsAdapter=new NestOrderDetailsAdapter(model,activity);
        viewHolder.goods_listView.setAdapter(nestOrderDetailsAdapter);

        // Tapping the row opens the detail screen; request code 9001 lets the list activity tell
        // this result apart from the review flow.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FreshOrderDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("model",model);
                bundle.putSerializable("state",state);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 9001);
            }
        });

        viewHolder.pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is handed to the activity together with the whole order.
                activity.getWallet(model);
            }
        });

        viewHolder.refund_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否确定退款？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        activity.returnMoney(model.getId(),0);
                        // The dialog is dismissed as soon as returnMoney returns.
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });
            }
        });

        viewHolder.recive_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否确认收货？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // Confirming receipt asks the activity to set state 6, the code this
                        // adapter labels awaiting review.
                        activity.updateOrder(model.getId(), (byte) 6,0);
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });

            }
        });

        viewHolder.remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The byte cast makes the literal box to Byte, so equals can match the Byte state;
                // an int literal would box to Integer and never be equal.
                if (model.getState().equals((byte)8)){
                    CommonToast.commonToast(activity,"已评价过了！");
                }else {
                    Intent intent = new Intent(activity, PostCommentActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("model",model);
                    intent.putExtras(bundle);
                    // TO_COMMENT lets the list activity handle the result that PostCommentActivity
                    // returns after a successful submit.
                    activity.startActivityForResult(intent, ConstantsFlag.TO_COMMENT);
                }
            }
        });

        viewHolder.cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否确定取消该订单？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // Cancelling sets state 7, which the switch above labels cancelled.
                        activity.updateOrder(model.getId(),(byte)7,0);
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });
            }
        });
        viewHolder.call_deliveryman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showConfirmDialog(activity, "是否致电配送员？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // CALL_PHONE is checked each time the dialog is confirmed, and the call
                        // starts only if it is already granted, so after granting it the user must
                        // tap again.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            //权限还没有授予
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)){
                                Toast.makeText(activity, "请授权！", Toast.LENGTH_LONG).show();
                                // 引导用户打开App的设置页面来开启权限。
                                Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri=Uri.fromParts("package",activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }else {
                                //进行权限请求
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        }else {
                            //拨打配送员电话
                            if (PhoneNumberUtils.isGlobalPhoneNumber(model.getDistributorPhone())){
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + model.getDistributorPhone());
                                intent.setData(data);
                                activity.startActivity(intent);
                            }else {
                                CommonToast.commonToast(activity,"未获取到配送员电话号码");
                            }
                            // Reached on both the call and the missing-number path, but only after
                            // permission has been granted.
                            ConfirmDialogUtil.dismissDialog(dialog);
                        }

                    }
                });
            }
        });
        return view;
    }

    /**
     * Caches the row's child views once per inflated row and is stored as that row's tag.
     */
    class ViewHolder {
        LinearLayout outer_layout;
        TextView order_time;
        TextView state;
        TextView goods_num;
        TextView total_money;
        ListView goods_listView;
        TextView pay_btn;
        TextView cancel_btn;
        TextView recive_goods;
        TextView delete_btn;
        TextView call_deliveryman;
        TextView remark;
        TextView refund_money;
    }
}
