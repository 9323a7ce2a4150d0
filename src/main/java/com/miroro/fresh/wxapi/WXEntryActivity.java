/*
 * Receives WeChat SDK callbacks for this app and turns a successful login authorization into a
 * stored code and a broadcast. Each incoming intent goes to handleIntent, which calls back onReq
 * or onResp. On success, onResp saves the code in the "WX_SP" preferences under "code" and sends a
 * "wxLogin" broadcast so another component can read it. Every branch of onResp finishes the
 * activity.
 */
package com.miroro.fresh.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miroro.fresh.frame.constants.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before any intent is handled, since both onCreate and
        // onNewIntent route through it.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    //微信发送的请求将回调到
    @Override
    public void onReq(BaseReq req) {
        Toast.makeText(WXEntryActivity.this,"Test ",Toast.LENGTH_SHORT).show();
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        String code = null;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                // Any successful response is cast to the authorization response type, so this
                // handler expects only login requests to come back here.
                code = ((SendAuth.Resp) resp).code;
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("code",code);
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the code when the broadcast is received.
                editor.apply();
                Intent intent = new Intent();
                intent.setAction("wxLogin");
                sendBroadcast(intent);
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;

            default://发送返回
                Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                finish();
                break;
        }

    }
}
