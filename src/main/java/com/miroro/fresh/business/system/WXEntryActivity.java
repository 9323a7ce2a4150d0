/*
 * Receives the WeChat SDK's reply to a login request: each outcome closes the activity, and on
 * approval the returned code is saved to shared preferences and announced with a "wxLogin"
 * broadcast.
 */
package com.miroro.fresh.business.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.CommonToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信登录授权的回调界面，获取微信返回的code，存入SharedPreferences并发出wxLogin广播
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "WXEntryActivityLog";
    private IWXAPI wx_api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wx_api = WXAPIFactory.createWXAPI(this,Constants.APP_ID,false);
        // The SDK reads the launching intent and calls back onReq or onResp on this activity.
        wx_api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq req) {
        // The returned type is not used.
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                CommonToast.commonToast(this,"用户拒绝授权登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                CommonToast.commonToast(this,"用户取消授权登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                // An ERR_OK reply is treated as a login reply, so it must be a SendAuth.Resp for
                // this cast to hold.
                String code = ((SendAuth.Resp) resp).code;
                Log.d(TAG, "code received");
                // The code is stored in "WX_SP" under "code"; each approval overwrites the
                // previous value, and apply() writes it in the background.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("WX_SP",Context.MODE_PRIVATE).edit();
                editor.putString("code",code);
                editor.apply();

                Intent intent = new Intent();
                // The broadcast carries no extras, so receivers must read the code back from
                // preferences.
                intent.setAction("wxLogin");
                sendBroadcast(intent);
                finish();
                break;
            // Any other error code closes the screen without a message.
            default:
                finish();
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return this newer one.
        setIntent(intent);
        wx_api.handleIntent(intent, this);
        finish();
    }
}
