/*
 * Shows one takeaway order's details: it reads the order id from the launching intent, fetches the
 * order's line items from the server, fills the header views from the first item and shows or
 * hides sections according to the order state byte. The pay button fetches the wallet balance
 * first and then opens a confirm dialog that compares the balance with amountStr. If the balance
 * is enough, the payment is posted and the details reload; otherwise a top-up screen is offered.
 * The cancel and delete buttons post to separate endpoints and close the screen on success. The
 * fields foodsOrderId, amountStr and remainMoney carry values between these asynchronous steps,
 * which is why the pay dialog is opened only from the wallet callback.
 */
package com.miroro.fresh.business.diningroom.order;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderDetailVO;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderDetailVOResult;
import com.miroro.fresh.business.diningroom.order.adapter.OrderDetailAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.CommonDialogListener;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.miroro.fresh.frame.widget.ListViewWithMostHeight;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderDetailActivity extends BaseActivity {

    @InjectView(id = R.id.total_money)
    private TextView total_money;
    @InjectView(id = R.id.shopsName)
    private TextView shopsName;
    @InjectView(id = R.id.shopsAddress)
    private TextView shopsAddress;
    @InjectView(id = R.id.orderNum)
    private TextView orderNum;
    @InjectView(id = R.id.creationTime)
    private TextView creationTime;
    @InjectView(id = R.id.orderState)
    private TextView orderState;
    @InjectView(id = R.id.payOrCancel_layout)
    private RelativeLayout payOrCancel_layout;
    @InjectView(id = R.id.delete_btn_layout)
    private RelativeLayout delete_btn_layout;
    @InjectView(id = R.id.trackNum1_layout)
    private LinearLayout trackNum1_layout;
    @InjectView(id = R.id.trackNum2_layout)
    private LinearLayout trackNum2_layout;
    @InjectView(id = R.id.orderPayTime_layout)
    private LinearLayout orderPayTime_layout;
    @InjectView(id = R.id.orderCompleteTime_layout)
    private LinearLayout orderCompleteTime_layout;
    @InjectView(id = R.id.cancel_btn)
    private Button cancel_btn;
    @InjectView(id = R.id.pay_btn)
    private Button pay_btn;
    @InjectView(id = R.id.delete_btn)
    private Button delete_btn;
    @InjectView(id = R.id.trackNum1)
    private TextView trackNum1;
    @InjectView(id = R.id.trackNum2)
    private TextView trackNum2;
    @InjectView(id = R.id.orderPayTime)
    private TextView orderPayTime;
    @InjectView(id = R.id.orderCompleteTime)
    private TextView orderCompleteTime;
    @InjectView(id = R.id.listView)
    private ListViewWithMostHeight listView;
    private OrderDetailAdapter adapter;
    /**
     * Replaced wholesale by the server's item list on each successful detail load; the adapter is
     * rebuilt around the new list rather than notified of changes.
     */
    private List<FoodsOrderDetailVO> list = new ArrayList<>();
    /**
     * Set in initView from the intent extra, falling back to 0 when the extra is absent, and sent
     * as the "id" parameter of every order request here.
     */
    private Long foodsOrderId;
    /**
     * Filled only by the wallet callback, which substitutes zero for a missing wallet or balance,
     * so it is non-null whenever the pay dialog reads it.
     */
    private BigDecimal remainMoney;
    /**
     * Plain string form of the order's true price, set by initializesValue; it is both the amount
     * shown in the pay dialog and the "money" value posted by toPay.
     */
    private String amountStr;
    /**
     * Kept as a field so the nested confirm dialogs and the payment callback, which run after
     * openUpdateDetailDialog returns, can close the pay dialog.
     */
    AlertDialog detailDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void setOnClickListener() {
        pay_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // Pay always refetches the wallet, so a balance changed elsewhere (for example after a
        // top-up) is picked up on the next tap.
        switch (v.getId()) {
            case R.id.pay_btn:
                getWallet();
                break;
            case R.id.cancel_btn:
                // The confirm dialog only gates the request: cancelOrder starts an asynchronous
                // post and the dialog is dismissed at once, before any response arrives.
                ConfirmDialogUtil.showConfirmDialog(getActivity(), "是否要删除此订单？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        cancelOrder();
                        ConfirmDialogUtil.dismissDialog(dialog);
                    }
                });
                break;
            case R.id.delete_btn:
                // foodsOrderId is assigned from getLongExtra in initView and is non-null from then
                // on, so this check only matters for a click that comes before initView has run.
                if(foodsOrderId!=null) {
                    realDeleteOrder(foodsOrderId);
                }
                break;
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void initView() {
        showTopBackRefresh();
        showTopTitle("订单详情");
        // A missing extra yields 0, and the detail request is still sent with id "0".
        foodsOrderId = getIntent().getLongExtra("foodsOrderId",0L);
        getDetailInfo();
    }

    // 得到订单详情信息
    private void getDetailInfo(){
        // The id travels as a query parameter in decimal form; the token header is read from the
        // application's stored preferences on every call.
        HashMap<String,String>  map = new HashMap<>();
        map.put("id", String.valueOf(foodsOrderId));
        OkHttpUtils.get().
                url(BaseUrl.getUrl("api/userRestaurant/takeawayGoodsOrderInfoDetail")).
                addHeader("token", WorkApplication.getmSpUtil().getToken()).params(map).build().
                execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            FoodsOrderDetailVOResult result = ObjectMapperFactory.getInstance().readValue(response, FoodsOrderDetailVOResult.class);
                            if (result.isSuccess()) {
                                // Each element is one line of the order; the header fields are
                                // read only from element 0. A null or empty list leaves both the
                                // list view and the header exactly as they were.
                                list = result.getObj();
                                if (list != null && list.size() != 0) {
                                    adapter = new OrderDetailAdapter(list, OrderDetailActivity.this);
                                    listView.setAdapter(adapter);
                                    initializesValue(list.get(0));
                                }

                            } else {
                                // On a failure result the server's own message is shown and the
                                // previously displayed values stay in place.
                                CommonToast.commonToast(OrderDetailActivity.this.getActivity(), result.getMsg());
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; no toast is shown and the screen is
                            // not changed.
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void initializesValue(FoodsOrderDetailVO foodsOrderDetailVO){
            StringUtils.setTextForView(total_money,"￥"+foodsOrderDetailVO.getOrderPriceTrue());
        // When the true price is null, amountStr keeps whatever value it held before, which is
        // null on the first load.
        if(foodsOrderDetailVO.getOrderPriceTrue()!=null){
            amountStr = foodsOrderDetailVO.getOrderPriceTrue().toString();
        }
            StringUtils.setTextForView(shopsName,foodsOrderDetailVO.getShopsName());
            StringUtils.setTextForView(shopsAddress,foodsOrderDetailVO.getShopsAddress());
            StringUtils.setTextForView(orderNum,foodsOrderDetailVO.getOrderNum());
            StringUtils.setTextForView(creationTime, DateUtils.format(foodsOrderDetailVO.getOrderCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        // A null state leaves the label and every optional section as the layout or an earlier
        // load left them.
        if(foodsOrderDetailVO.getOrderState()!=null){
            byte state = foodsOrderDetailVO.getOrderState();
            // State 1 (pending payment) shows the pay/cancel bar, 2 (awaiting pickup) shows the
            // labelled pickup number and pay time, 3 (completed) shows the bare number, both times
            // and the delete bar, and 4 (cancelled) hides every optional section. Each case sets
            // every layout explicitly, so reloading after a payment fully overwrites the previous
            // state's visibilities; any other value changes nothing.
            switch (state){
                case 1:
                    StringUtils.setTextForView(orderState,"待支付");
                    trackNum1_layout.setVisibility(View.GONE);
                    trackNum2_layout.setVisibility(View.GONE);
                    orderPayTime_layout.setVisibility(View.GONE);
                    orderCompleteTime_layout.setVisibility(View.GONE);
                    delete_btn_layout.setVisibility(View.GONE);
                    payOrCancel_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    StringUtils.setTextForView(orderState,"待取餐");
                    trackNum1_layout.setVisibility(View.VISIBLE);
                    trackNum2_layout.setVisibility(View.GONE);
                    orderPayTime_layout.setVisibility(View.VISIBLE);
                    orderCompleteTime_layout.setVisibility(View.GONE);
                    payOrCancel_layout.setVisibility(View.GONE);
                    delete_btn_layout.setVisibility(View.GONE);
                    StringUtils.setTextForView(trackNum1,"取餐编号："+foodsOrderDetailVO.getTrackNum());
                    StringUtils.setTextForView(orderPayTime,DateUtils.format(foodsOrderDetailVO.getOrderPayTime(),"yyyy-MM-dd HH:mm:ss"));
                    break;
                case 3:
                    StringUtils.setTextForView(orderState,"已完成");
                    trackNum1_layout.setVisibility(View.GONE);
                    trackNum2_layout.setVisibility(View.VISIBLE);
                    orderPayTime_layout.setVisibility(View.VISIBLE);
                    orderCompleteTime_layout.setVisibility(View.VISIBLE);
                    delete_btn_layout.setVisibility(View.VISIBLE);
                    payOrCancel_layout.setVisibility(View.GONE);
                    StringUtils.setTextForView(trackNum2,foodsOrderDetailVO.getTrackNum());
                    StringUtils.setTextForView(orderPayTime,DateUtils.format(foodsOrderDetailVO.getOrderPayTime(),"yyyy-MM-dd HH:mm:ss"));
                    StringUtils.setTextForView(orderCompleteTime,DateUtils.format(foodsOrderDetailVO.getOrderCompleteTime(),"yyyy-MM-dd HH:mm:ss"));
                    break;
                case 4:
                    StringUtils.setTextForView(orderState,"已取消");
                    trackNum1_layout.setVisibility(View.GONE);
                    trackNum2_layout.setVisibility(View.GONE);
                    orderPayTime_layout.setVisibility(View.GONE);
                    orderCompleteTime_layout.setVisibility(View.GONE);
                    payOrCancel_layout.setVisibility(View.GONE);
                    delete_btn_layout.setVisibility(View.GONE);
                    orderPayTime_layout.setVisibility(View.GONE);
                    payOrCancel_layout.setVisibility(View.GONE);
                    break;
            }
        }

    }
    /**
     * 得到钱包信息
     */
    private void getWallet() {
        // The map is empty: the wallet is identified only by the token header.
        HashMap<String,String>  map = new HashMap<>();
        OkHttpUtils.get().
                url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo")).
                addHeader("token", WorkApplication.getmSpUtil().getToken()).params(map).build().
                execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            WalletInfoResult result = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
                            if(result.isSuccess()){
                                WalletInfo info = result.getObj();
                                // Treating a missing wallet or balance as zero keeps the later
                                // compareTo calls from meeting null; for example, a null balance
                                // shows "0.00" and any positive order amount then leads to the
                                // top-up prompt.
                                if(info !=null && info.getRemainMoney() !=null){
                                    remainMoney = info.getRemainMoney();
                                }else{
                                    remainMoney = new BigDecimal(BigInteger.ZERO);
                                }
                                // The dialog is opened only after the balance is known, because
                                // setViewContent reads remainMoney right away.
                                openUpdateDetailDialog("支付");

                            }else{
                                CommonToast.commonToast(OrderDetailActivity.this.getActivity(), result.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Progress is dismissed on every response path here, including a failure
                        // result and a parse exception.
                        cancelProgress();
                    }
                });
    }
    /**
     * Builds the payment dialog from sure_pay_dialog; the title passed in is the only
     * caller-supplied part of its config, and the instance is stored in detailDialog for later
     * dismissal.
     */
    private void openUpdateDetailDialog(final String dialogTitle) {

        detailDialog = CommonDialogUtil.showDialog(getActivity(), R.layout.sure_pay_dialog, new CommonDialogListener() {
            @Override
            public DialogConfig customizeDialogStyle() {
                return new DialogConfig(dialogTitle, "", "",true,3);
            }

            @Override
            public void setViewContent(final AlertDialog dialog, View view) {
                // Both amount views are filled once, when the dialog is built; they do not change
                // if the wallet or order changes while it is open.
                final TextView orderMoney = (TextView) view.findViewById(R.id.order_money);
                final TextView balanceMoney = (TextView) view.findViewById(R.id.account_money);
                Button sure_pay = (Button) view.findViewById(R.id.sure_pay);
                StringUtils.setTextForView(orderMoney,"￥"+amountStr);
                // The balance shows as is only when positive; zero or negative shows "0.00".
                if(remainMoney.compareTo(BigDecimal.ZERO)>0){
                    StringUtils.setTextForView(balanceMoney,""+ remainMoney);
                }else{
                    StringUtils.setTextForView(balanceMoney,"0.00");
                }
                // Example: with remainMoney 12.50 and amountStr "10.00", compareTo gives 1 and
                // toPay runs; with remainMoney 8 and the same amount it gives -1 and the top-up
                // prompt opens. Equal values, such as 10 against "10.00", compare as 0 and still
                // pay, because compareTo ignores scale.
                sure_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment goes ahead when the balance covers the order amount. Otherwise
                        // the user is offered a top-up instead.
                        if(remainMoney.compareTo(new BigDecimal(amountStr))>=0){
                            toPay();
                        }else {
                            ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？", new ConfirmDialogListener() {
                                @Override
                                public void clickSurebtn(AlertDialog dialog1) {
                                    // Accepting the top-up closes both the prompt and the pay
                                    // dialog; the balance is not refreshed here, but the next pay
                                    // tap fetches it again.
                                    openActivity(ChargeActivity.class);
                                    ConfirmDialogUtil.dismissDialog(dialog1);
                                    detailDialog.dismiss();
                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void clickLeftBtn(AlertDialog dialog, View view) {

            }

            @Override
            public void clickRightBtn(AlertDialog dialog, View view) {

            }
            @Override
            public void clickCloseBtn(AlertDialog dialog, View view) {
                // Closing asks for confirmation first; the inner parameter named dialog is the
                // confirmation itself, so the pay dialog has to be reached through the
                // detailDialog field.
                ConfirmDialogUtil.showConfirmDialog(getActivity(), "是否取消支付？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog dialog) {
                        ConfirmDialogUtil.dismissDialog(dialog);
                        detailDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Posts the order id together with the client-side amountStr as "money"; the balance
     * comparison has already happened in the dialog before this call.
     */
    private  void toPay(){
        Map<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(foodsOrderId));
        map.put("money", amountStr);
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/payTakeawayGoodsOrderInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken()).params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {

                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    if(result.isSuccess()){
                        // On success the pay dialog closes and the details are fetched again, so
                        // the state switch redraws the sections from whatever state the server now
                        // reports.
                        detailDialog.dismiss();
                        getDetailInfo();

                    }else{
                        CommonToast.commonToast(OrderDetailActivity.this.getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Unlike the other requests, this one shows its own progress and uses a plain StringCallback,
     * then passes the result code to RequestDemo.checkTokenFilure before the success check.
     */
    public void realDeleteOrder(Long id) {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/deleteTakeawayOrderState")).
                addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponse(String response, int id) {
                // Pre-built so obj is never null before parsing; if readValue throws, the catch
                // below handles it and the empty instance is discarded.
                CommonResult obj = new CommonResult();
                try {
                    obj = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    RequestDemo.checkTokenFilure(OrderDetailActivity.this.getActivity(), obj.getResultCode());
                    if (obj.isSuccess()) {
                        CommonToast.commonToast(OrderDetailActivity.this.getActivity(), "删除成功");
                       // Success closes the detail screen, since the order it showed no longer
                       // exists.
                       finish();
                    } else {
                        CommonToast.commonToast(OrderDetailActivity.this.getActivity(), obj.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress is dismissed on every response path, including a parse exception,
                // because it sits outside the try block.
                cancelProgress();
            }
        });
    }
    /**
     * 删除/取消订单
     *
     */
    private void cancelOrder(){
        // Sends only the order id to editTakeawayOrderState; on success it shows the "deleted"
        // toast and closes the screen, just like realDeleteOrder.
        final Map<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(foodsOrderId));
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/editTakeawayOrderState"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken()).params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {

                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    if(result.isSuccess()){
                        CommonToast.commonToast(OrderDetailActivity.this.getActivity(), "删除成功");
                        finish();
                    }else{
                        CommonToast.commonToast(OrderDetailActivity.this.getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sums firstCost times foodsNum over every item. For example, items 3.50 × 2 and 4.00 × 1 give
     * 7.00 + 4.00 = 11.00, returned as "11.00"; an empty list returns "0".
     */
    public String countAmount(List<FoodsOrderDetailVO> list){
        BigDecimal big = new BigDecimal(BigInteger.ZERO);
        for(FoodsOrderDetailVO vo : list){
            // The quantity is converted through intValue into a BigDecimal, so the multiplication
            // keeps the unit cost's scale exactly.
            big = big.add(vo.getFirstCost().multiply(new BigDecimal(vo.getFoodsNum().intValue())));
        }
        return big+"";
    }
}
