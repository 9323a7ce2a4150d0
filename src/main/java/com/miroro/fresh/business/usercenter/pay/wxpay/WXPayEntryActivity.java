/*
 * Receives the WeChat SDK's payment callback and closes itself. Each time the activity starts, it
 * builds an IWXAPI and passes it the launching intent. The SDK then calls onResp, which shows a
 * success toast and finishes when the payment succeeded, or just finishes otherwise. A new intent
 * that arrives while the activity exists is handled the same way through onNewIntent.
 */
package com.miroro.fresh.business.usercenter.pay.wxpay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.CommonToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = ".WXPayEntryActivity";

    private IWXAPI api;
    private int orderType=0;

    @Override
    protected void onStart() {
        super.onStart();
        // The API is rebuilt on every onStart, and onNewIntent relies on it already being set
        // here.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This replaces the stored intent, so later getIntent() calls see the newest payment
        // result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only ERR_OK counts as success; a cancel and every error code take the plain finish
        // branch with no message.
        if (resp.errCode== BaseResp.ErrCode.ERR_OK) {
            CommonToast.commonToast(this, "支付成功！");
            this.finishWithNeedRefresh();
        }else {
            this.finish();
        }
    }

    @Override
    public void onSingleClick(View v) {

    }


    @Override
    protected void reload() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClickListener() {

    }


}
