/*
 * Shows one fresh-produce order loaded from the server and offers the actions its state allows:
 * paying from the wallet balance, cancelling, confirming receipt, calling the courier, and writing
 * or viewing a comment. initView reads the order, or its id, from the intent, then starts separate
 * requests for the wallet and for the order detail. The detail response replaces model and drives
 * showBaseInfo, which reveals buttons by state. Every action handler reads the shared model and
 * walletInfo fields, so each one works on whatever the latest responses left there. State changes
 * and payment call finishWithNeedRefresh, while comment and return results reload the detail in
 * place.
 */
package com.miroro.fresh.business.center.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderDetailResult;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.center.order.adapter.OrderDetailsGoodsAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.CommonDialogListener;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialog;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.miroro.fresh.frame.widget.ListViewWithMostHeight;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单详情
 *
 */
public class FreshOrderDetailActivity extends BaseActivity {

    @InjectView(id = R.id.call_deliveryman)
    private TextView call_deliveryman;//联系配送员
    @InjectView(id = R.id.listView)
    private ListViewWithMostHeight listView;
    @InjectView(id = R.id.state)
    private TextView state;//状态
    @InjectView(id = R.id.receiveName)
    private TextView receiveName;//收货人名字
    @InjectView(id = R.id.receivePhone)
    private TextView receivePhone;//收货人电话
    @InjectView(id = R.id.address)
    private TextView address;//地址
    @InjectView(id = R.id.order_money)
    private TextView order_money;//订单金额
    @InjectView(id = R.id.real_pay)
    private TextView real_pay;//实付金额
    @InjectView(id = R.id.order_num)
    private TextView order_num;//订单号
    @InjectView(id = R.id.cerate_time)
    private TextView cerate_time;//创建时间
    @InjectView(id = R.id.pay_time)
    private TextView pay_time;//付款时间
    @InjectView(id = R.id.recive_time)
    private TextView recive_time;//收货时间
    @InjectView(id = R.id.recive_goods)
    private TextView recive_goods;//确认收货
    @InjectView(id = R.id.remark)
    private TextView remark;//评价
    @InjectView(id = R.id.my_comment)
    private TextView my_comment;//我的评价
    @InjectView(id = R.id.pay_btn)
    private TextView pay_btn;//付款
    @InjectView(id = R.id.cancel_btn)
    private TextView cancel_btn;//取消订单
    @InjectView(id = R.id.delete_btn)
    private TextView delete_btn;//删除订单
    /**
     * Goods lines of the order; replaced by the server's list only when that list is non-empty.
     */
    private List<OrderDetailInfoVO> list = new ArrayList<>();
    private OrderDetailsGoodsAdapter adapter;
    /**
     * Starts as the order passed in the intent and is overwritten by each successful detail
     * response; all buttons read the id, state, prices and courier phone from it.
     */
    private OrderInfoVO model;
    /**
     * Used as the request id only when no model arrived in the intent.
     */
    private Long id;//订单id
    /**
     * Filled by getWallet; it stays null until the first wallet response arrives, so the pay
     * button checks it before opening the dialog.
     */
    private WalletInfo walletInfo;//个人钱包信息

    /**
     * Created on first use by updateOrder and reused for every later confirmation.
     */
    private CommonDialog passDialog;

    /**
     * Request code for the return screen started by returnGoods; onActivityResult reloads the
     * detail only when that screen reports FRESH_CODE_SHOUHOUTRUE.
     */
    public final static int TO_RETURNGOODS=103;
    public final static int TO_RETURNMONEY=104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_order_detail);
    }
    @Override
    public void onSingleClick(View v) {
        // Only views registered in setOnClickListener reach this switch, and which of them are
        // visible depends on the state that showBaseInfo shows.
        switch (v.getId()){
            case R.id.pay_btn:
                //支付，弹框
                // The dialog shows the balance, so it opens only once the wallet has arrived.
                if (walletInfo == null) {
                    CommonToast.commonToast(this, "无法打开钱包！");
                    break;
                }
                openPayDialog();
                break;
            case R.id.cancel_btn:
                // Sends state 7, the value that showBaseInfo labels as cancelled, after the user
                // confirms.
                updateOrder((byte) 7,"确认取消订单？");
                break;
            case R.id.delete_btn:
                updateOrder((byte) 7,"确认取消订单？");
                break;
            case R.id.recive_goods:
                // Sends state 6, which showBaseInfo shows with the comment and call buttons.
                updateOrder((byte) 6,"确认收货？");
                break;
            case R.id.call_deliveryman:
                ConfirmDialogUtil.showConfirmDialog(FreshOrderDetailActivity.this, "是否致电配送员？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        // Without CALL_PHONE permission no call is placed on this tap. If the
                        // system asks for a rationale, a toast appears and the app settings page
                        // opens; otherwise permission is requested with request code 1.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(FreshOrderDetailActivity.this.getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                                // 跳转到系统设置权限页面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } else {
                                // 申请权限
                               ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE},1);
                            }
                        } else {
                            // A null or empty courier phone fails this check and shows a toast
                            // instead of starting ACTION_CALL, which needs the permission checked
                            // above.
                            if (PhoneNumberUtils.isGlobalPhoneNumber(model.getDistributorPhone())) {
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:"
                                        + model.getDistributorPhone()));
                                startActivity(intent);
                            } else {
                                CommonToast.commonToast(FreshOrderDetailActivity.this, "未获取到配送员电话号码");
                            }
                            ConfirmDialogUtil.dismissDialog(dialog);
                        }
                    }
                });
                break;
            case R.id.remark:
                // showBaseInfo only ever makes buttons visible, so after a reload from state 6 to
                // 8 the comment button can still be visible; this state check stops a second
                // comment. getState is compared as a Byte, so the literal is cast to byte before
                // boxing.
                if(model.getState().equals((byte) 8)){
                    CommonToast.commonToast(this,"已评价过了！");
                    return;
                }
                Intent intent = new Intent(this,PostCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                // Request code 9001 brings control back to onActivityResult, which reloads the
                // detail so a new state 8 shows the my-comment button.
                startActivityForResult(intent,9001);
                break;
            case R.id.my_comment:
                Intent intent1 = new Intent(this,MyCommentDetailActivity.class);
                // MyCommentDetailActivity reads this with getLongExtra, falling back to 0 if the
                // extra is absent.
                intent1.putExtra("orderId",model.getId());
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from ChargeActivity, or from anywhere else, reloads the balance so the next
        // pay dialog compares against the current amount.
        getWallet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 9001:
                // Any result from the comment screen triggers a reload, whatever its result code.
                getOrderDetail();
                break;
            case TO_RETURNGOODS:// 申请退货退款
                if(ConstantsFlag.FRESH_CODE_SHOUHOUTRUE == resultCode){
                    getOrderDetail();
                }
                break;
        }
    }

    @Override
    protected void setOnClickListener() {
        // Registers the activity for all seven action views; hidden ones cannot be tapped until
        // showBaseInfo reveals them.
        pay_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        recive_goods.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        call_deliveryman.setOnClickListener(this);
        remark.setOnClickListener(this);
        my_comment.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        showTopBackRefresh();
        showTopTitle("生鲜订单详情");
        // The wallet request runs alongside the detail request; neither waits for the other.
        getWallet();
        // The extras must be read before getOrderDetail, which chooses between model's id and id.
        model = (OrderInfoVO) getIntent().getSerializableExtra("model");
        id = (Long)getIntent().getSerializableExtra("id");
        getOrderDetail();

    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(){
        // The model's id wins over the id extra; if neither is present, the string "null" is sent.
        Map<String, String> params = new HashMap<>();
        if(model!=null) {
            params.put("id", String.valueOf(model.getId()));
        }else{
            params.put("id", String.valueOf(id));
        }
        OkHttpUtils.get()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderDetail"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        OrderDetailResult r = null;
                        try {
                            r = ObjectMapperFactory.getInstance().readValue(response, OrderDetailResult.class);
                            if (r.isSuccess()) {
                                model = r.getObj();
                                if (model != null) {
                                    // Adapter and header fields are refreshed only when the order
                                    // has goods lines; with an empty list the screen keeps its
                                    // previous content.
                                    if (model.getList().size()!=0) {
                                        list = model.getList();
                                        // The adapter also gets the order state, so any later
                                        // reload builds a new adapter with the new state.
                                        adapter = new OrderDetailsGoodsAdapter(FreshOrderDetailActivity.this, list,model.getState());
                                        listView.setAdapter(adapter);
                                        showBaseInfo();
                                    }
                                }
                            } else {
                                CommonToast.commonToast(getActivity(), r.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                })
        ;

    }


    /**
     * Maps states 1 to 8 to their labels and reveals the buttons each state allows: 1 shows pay
     * and cancel, 4 call, 5 receive, 6 call and comment, 8 my-comment. Any other value leaves the
     * label unchanged. Buttons are never hidden again here.
     */
    private void showBaseInfo(){
        if(model!=null){
            switch (model.getState()) {
                case 1:
                    StringUtils.setTextForView(state, "待支付");
                    pay_btn.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    StringUtils.setTextForView(state, "待发货");
                    break;
                case 3:
                    StringUtils.setTextForView(state, "待配送");
                    break;
                case 4:
                    StringUtils.setTextForView(state, "配送中");
                    call_deliveryman.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    StringUtils.setTextForView(state, "已送达");
                    recive_goods.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    StringUtils.setTextForView(state, "待评价");
                    call_deliveryman.setVisibility(View.VISIBLE);
                    remark.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    StringUtils.setTextForView(state, "已取消");
                    break;
                case 8:
                    StringUtils.setTextForView(state, "已评价");
                    my_comment.setVisibility(View.VISIBLE);
                    break;
            }
            StringUtils.setTextForView(receiveName,model.getReceiveName());
            StringUtils.setTextForView(receivePhone,model.getReveivePhone());
            if (model.getAddress()!=null) {
                // The region and detail parts are joined with two spaces; only a null region skips
                // the line, so a null detail would print as text.
                StringUtils.setTextForView(address, model.getAddress()+"  "+model.getAddressDetail());
            }
            if (model.getPriceFirst()!=null) {
                // order_money shows priceFirst and real_pay shows priceTrue; payment uses
                // priceFirst.
                StringUtils.setTextForView(order_money, "￥" + model.getPriceFirst().toString());
            }
            if (model.getPriceTrue()!=null) {
                StringUtils.setTextForView(real_pay, "￥" + model.getPriceTrue().toString());
            }
            if (model.getCode()!=null) {
                StringUtils.setTextForView(order_num, model.getCode());
            }
            if(model.getCreateTime()!=null){
                StringUtils.setTextForView(cerate_time, DateUtils.formatMinute(model.getCreateTime()));
            }
            if(model.getPayTime()!=null){
                StringUtils.setTextForView(pay_time, DateUtils.formatMinute(model.getPayTime()));
            }
            if(model.getCompleteTime()!=null){
                StringUtils.setTextForView(recive_time, DateUtils.formatMinute(model.getCompleteTime()));
            }
        }
    }


    /**
     * 支付确认对话框
     */
    private void openPayDialog() {
        // Runs only after onSingleClick has checked that walletInfo is non-null; the dialog shows
        // the order amount next to the balance and decides, on confirm, whether to pay or offer a
        // top-up.
        CommonDialogUtil.showDialog(getActivity(), R.layout.sure_pay_dialog, new CommonDialogListener() {

            @Override
            public void clickLeftBtn(AlertDialog dialog, View view) {

            }

            @Override
            public void clickRightBtn(AlertDialog dialog, View view) {

            }

            @Override
            public void clickCloseBtn(AlertDialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public DialogConfig customizeDialogStyle() {
                return new DialogConfig("支付", "", "", true, 3);
            }

            @Override
            public void setViewContent(final AlertDialog dialog, View view) {
                TextView orderMoney = (TextView) view.findViewById(R.id.order_money);
                TextView accountMoney = (TextView) view.findViewById(R.id.account_money);
                Button toPay = (Button) view.findViewById(R.id.sure_pay);
                StringUtils.setTextForView(orderMoney, "￥" + model.getPriceFirst().toString());
                StringUtils.setTextForView(accountMoney, "￥" + walletInfo.getRemainMoney().toString());
                toPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // BigDecimal compareTo ignores scale. With a balance of 50.00 and a price
                        // of 49.90, the result is 1 and payment starts; with a balance of 30.00
                        // the top-up prompt opens instead.
                        if (walletInfo.getRemainMoney().compareTo(model.getPriceFirst()) >= 0) {
                            payOrder();
                        } else {
                            ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？", new ConfirmDialogListener() {
                                @Override
                                public void clickSurebtn(AlertDialog dialog1) {
                                    // onRestart reads the balance again when the user comes back.
                                    openActivity(ChargeActivity.class);
                                    ConfirmDialogUtil.dismissDialog(dialog1);
                                }
                            });
                        }
                        // The pay dialog closes in both branches, after either payment or the
                        // top-up prompt has started.
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Posts the order id and priceFirst as the amount. A successful result shows a toast and calls
     * finishWithNeedRefresh; a response that cannot be parsed is only printed.
     */
    private void payOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("id", model.getId().toString());
        params.put("money", model.getPriceFirst().toString());
        OkHttpUtils.post()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/payFreshOrderOrderInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        CommonResult r = null;
                        try {

                            r = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                            if (r.isSuccess()) {
                                CommonToast.commonToast(FreshOrderDetailActivity.this, "支付成功");
                                finishWithNeedRefresh();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Asks for confirmation with msg and, on yes, posts the new state for the current order. The
     * shared dialog is shown before its title, message and buttons are set, and each call replaces
     * the listeners, so only the latest state is ever sent.
     */
    private void updateOrder(final byte state, String msg) {
        if (passDialog == null) {
            passDialog = CommonDialog.createInstance(this);
        }
        passDialog.show();
        passDialog.setTitle("提示", null, null);
        passDialog.setMessage(msg);
        passDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.dismiss();
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put("id", model.getId().toString());
                map.put("state", state + "");
                // A plain StringCallback is used here, so this method shows and cancels progress
                // itself around the request.
                OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduceOrder/editFreshOrderState")).addHeader("token", WorkApplication.getmSpUtil().getToken())
                        .params(map).build().execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                cancelProgress();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Starts from an empty CommonResult so the success check below
                                // still has an object when parsing throws.
                                CommonResult r = new CommonResult();
                                try {
                                    r = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                                    // The result code is handed to RequestDemo.checkTokenFilure
                                    // before success is checked.
                                    RequestDemo.checkTokenFilure(getActivity(), r.getResultCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (r.isSuccess()) {
                                    finishWithNeedRefresh();
                                } else {
                                    CommonToast.commonToast(getActivity(), r.getMsg());
                                }
                                // Progress is cancelled after both the success and the failure
                                // branch.
                                cancelProgress();
                            }
                        });
            }
        });
        passDialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.dismiss();
            }
        });
    }

    /**
     * 申请退货退款
     * @param detailId
     * @param needPay
     */
    public void returnGoods(Long detailId,BigDecimal needPay){
        // The amount travels as a decimal string, for example 12.50 becomes "12.50", alongside the
        // order id and the chosen goods line id.
        Intent intent = new Intent(this,DrawbackMoneyActivity.class);
        intent.putExtra("orderId",model.getId());
        intent.putExtra("detailId",detailId);
        intent.putExtra("money",needPay.toString());
        startActivityForResult(intent,TO_RETURNGOODS);
    }

    /**
     * 获取钱包信息
     */
    private void getWallet() {
        // The wallet endpoint takes no query parameters beyond the token header.
        HashMap<String, String> params = new HashMap<>();

        OkHttpUtils.get()
                .url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        WalletInfoResult r = null;
                        try {
                            r = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
                            // walletInfo takes whatever obj the parsed result holds without
                            // checking isSuccess; a parse failure keeps the previous value.
                            walletInfo = r.getObj();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
        ;

    }
}
