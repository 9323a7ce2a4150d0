/*
 * Lets the user top up their balance. The user picks one of three payment rows; changeWay records
 * the choice in paywWay, and the submit button runs checkInfo and then pay, which posts the amount
 * and method code to the charge endpoint. The reply goes to startWxPay for code 1 or startAliPay
 * for code 2. The Alipay result comes back from a worker thread as a SDK_PAY_FLAG message to
 * mHandler, which shows the outcome on the UI thread. paywWay is the only selection state, and it
 * is read once, when the request is built.
 */
package com.miroro.fresh.business.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.alipay.AliPayOrderResult;
import com.miroro.fresh.business.bean.alipay.AuthResult;
import com.miroro.fresh.business.bean.alipay.PayResult;
import com.miroro.fresh.business.bean.wxpay.WxPayAppResult;
import com.miroro.fresh.business.usercenter.pay.wxpay.WXPayUtil;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ChargeActivity extends BaseActivity {

    @InjectView(id = R.id.money)
    private EditText money;

    @InjectView(id = R.id.submit)
    private Button submit;

    // 选择微信支付
    @InjectView(id = R.id.wx_pay_layout)
    private LinearLayout wx_pay_layout;

    // 选择支付宝支付
    @InjectView(id = R.id.ali_pay_layout)
    private LinearLayout ali_pay_layout;

    @InjectView(id = R.id.ali_pay)
    private ImageView ali_pay;

    @InjectView(id = R.id.wx_pay)
    private ImageView wx_pay;

    // 选择龙支付
    @InjectView(id = R.id.long_pay_layout)
    private LinearLayout long_pay_layout;

    @InjectView(id = R.id.long_pay)
    private ImageView long_pay;

    // 1：微信，2：支付宝，3：龙支付
    private byte paywWay = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge);
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("充值");
    }

    @Override
    protected void reload() {

    }


    /**
     * Uses this activity as the listener for the three method rows and the submit button, so every
     * tap ends up in onSingleClick.
     */
    protected void setOnClickListener() {
        submit.setOnClickListener(this);
        wx_pay_layout.setOnClickListener(this);
        ali_pay_layout.setOnClickListener(this);
        long_pay_layout.setOnClickListener(this);
    }


    @Override
    public void onSingleClick(View view) {
        // Each row maps to a fixed method code: 1 for the WeChat row, 2 for the Alipay row and 3
        // for the third row. The code is passed to changeWay.
        switch (view.getId()) {
            case R.id.long_pay_layout:
                changeWay((byte) 3);
                break;
            case R.id.wx_pay_layout:
                changeWay((byte) 1);
                break;
            case R.id.ali_pay_layout:
                changeWay((byte) 2);
                break;
            case R.id.submit:
                checkInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 切换支付方式
     *
     * @param way
     */
    private void changeWay(byte way) {
        // The chosen row gets the fuxuan_input01 icon and the other two get fuxuan_input02, so
        // exactly one row looks selected. A code other than 1 to 3 changes no icon but is still
        // stored below.
        switch (way) {
            case 1:
                wx_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input01));
                ali_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                long_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                break;
            case 2:
                ali_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input01));
                wx_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                long_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                break;
            case 3:
                long_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input01));
                ali_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                wx_pay.setImageDrawable(getResources().getDrawable(R.mipmap.fuxuan_input02));
                break;
        }
        // Stored after the icons change. pay reads it later, so the last row tapped before submit
        // decides the method.
        paywWay = way;
    }


    /**
     * 充值之前检查输入金额
     */
    private void checkInfo() {

        // The raw text is sent as typed. Apart from the emptiness check below, nothing here parses
        // it or checks its range.
        String moneyStr = money.getText().toString();

        // When StringUtils.isNull flags the text, a toast asks for an amount and no request is
        // made.
        if (StringUtils.isNull(moneyStr)) {
            CommonToast.commonToast(this, "请输入充值金额");
            return;
        }
        pay(moneyStr);
    }


    /**
     * 调起支付
     */
    private void pay(String money) {

        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        // The method code goes as decimal text, so the Alipay choice is sent as "2".
        params.put("payWay", paywWay+"");
        // Copied into a final local so the anonymous callback can use it and is not affected by
        // later taps.
        final byte way = paywWay;

        // Authenticated POST. The token from the shared preference helper travels as a header, and
        // the amount and method are sent as form params.
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userPersonCenter/charge"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                // The exception's message is shown to the user as is, and the progress indicator
                // is dismissed.
                CommonToast.commonToast(ChargeActivity.this.getActivity(), e.getMessage());
                ChargeActivity.this.cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                // The way sent with the request picks the SDK, even if another row was tapped since.
                switch (way) {
                    case 1:
                        startWxPay(response);
                        break;

                    case 2:
                        startAliPay(response);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 调起微信支付
     *
     * @param response
     */
    private void startWxPay(String response) {
        try {
            // Parses the server reply into WxPayAppResult with the shared Jackson mapper. Its obj
            // holds what WXPayUtil.pay needs to open the WeChat payment.
            WxPayAppResult result = ObjectMapperFactory.getInstance().readValue(response, WxPayAppResult.class);
            WXPayUtil.pay(this, result.getObj());
            // Runs right after the WeChat request is handed off, without waiting for a payment
            // result. A parse or pay exception skips it and is only printed.
            finishWithNeedRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 调起支付宝支付
     *
     * @param response
     */
    private void startAliPay(String response) {
        try {
            // The reply's obj is the signed order string that the Alipay SDK expects as-is.
            AliPayOrderResult result = ObjectMapperFactory.getInstance().readValue(response, AliPayOrderResult.class);
            final String orderInfo = result.getObj();   // 订单信息
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(ChargeActivity.this);
                    // payV2 blocks until the Alipay flow ends and returns a status map. That is
                    // why it runs on its own thread rather than the UI thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The status map is sent to mHandler so the toast and finish happen on the
                    // thread that owns the handler.
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            // A new thread is started for each submit. If parsing fails, none is started and the
            // exception is only printed.
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Message codes that tell mHandler whether msg.obj holds a payment result or an authorization
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the map returned by payV2 so its status and result fields can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonToast.commonToast(ChargeActivity.this, "支付成功");
                        // Only a confirmed status closes the screen with the refresh flag. Any
                        // other status keeps the user here after a failure toast.
                        finishWithNeedRefresh();
                    } else {
                        CommonToast.commonToast(ChargeActivity.this, "支付失败");
                    }
                    break;
                }
                // Success needs both the status check and a result code of "200". Either one
                // failing shows the failure toast.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        CommonToast.commonToast(ChargeActivity.this, "用户授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        CommonToast.commonToast(ChargeActivity.this, "用户授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
