/*
 * Drives WeChat login through the app's callback activities under Robolectric. Each test seeds a
 * user through Login, starts LoginActivity and takes its started screen, then weChatAnswers builds
 * a successful SendAuth.Resp carrying a code that the shared TestSupport state mints for an
 * openId, and opens an entry activity with it. The checks compare the toast, the next screen, and
 * the token and model in WorkApplication's SP util with the user record in that state. When no
 * user holds the openId, the flow goes through WXBindPhoneActivity, and binding a phone with its
 * SMS code links the openId to that phone's existing user.
 */
package com.miroro.fresh.system;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.igexin.sdk.PushManager;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.business.system.WXBindPhoneActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: WeChat login through the callback activity; a user without a phone binds one first. */
@RunWith(FreshTestRunner.class)
public class WeChatLoginTest {

    /** WeChat answers the app's SendAuth.Req: it opens the app's wxapi.WXEntryActivity with the code. */
    private static WXEntryActivity weChatAnswers(String openId) {
        // Uses the SDK's default entry class name together with the wxapi WXEntryActivity, the
        // route a reply to the app's own request takes.
        return weChatAnswers(openId, WXEntryActivity.class, MMessageActV2.DEFAULT_ENTRY_CLASS_NAME);
    }

    /** The same answer, delivered to this entry class of the app. */
    private static <A extends Activity> A weChatAnswers(String openId, Class<A> entry, String entryName) {
        String code;
        // The state object is its own lock, and every read of it in these tests holds that lock,
        // so minting the code here cannot overlap server work on the same records.
        synchronized (TestSupport.state()) {
            code = TestSupport.state().wechatCode(openId);
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK marks the reply as an approval, so the app goes on to exchange resp.code for a
        // session.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wx_login_demo";
        // weChatDelivers wraps the response in an Intent addressed to entryName, and that Intent
        // is what the entry activity is built from.
        Intent delivered = TestSupport.weChatDelivers(resp, entryName);
        // setup() runs create, start and resume, so the activity reads the delivered Intent before
        // await() lets the requests it started finish.
        A screen = Robolectric.buildActivity(entry, delivered).setup().get();
        TestSupport.await();
        return screen;
    }

    @Test
    public void userWithPhoneLandsOnMain() {
        String openId = Login.newOpenId();
        // The returned phone is the key later used to read this user's record back through
        // Login.user(phone).
        String phone = Login.newUser(openId);
        Login.consent();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Takes the screen LoginActivity started, so the later next() calls only see what the
        // WeChat callback starts.
        Login.next();

        // The callback activity finishes itself once the code has been handed on; a screen left
        // open would fail here.
        assertTrue(weChatAnswers(openId).isFinishing());
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
        // The saved token must equal the one the server holds for this phone, which shows the
        // session came from this login.
        assertEquals(Login.user(phone).path("token").asText(), WorkApplication.getmSpUtil().getToken());
        // The openId is also kept on the saved user model, not only on the server record.
        assertEquals(openId, WorkApplication.getmSpUtil().getModel().getOpenId());
    }

    @Test
    public void systemPackagesCallbackAlsoClosesAfterHandingOnTheCode() {
        String openId = Login.newOpenId();
        Login.newUser(openId);
        Login.consent();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Login.next();

        // Same flow through the second WXEntryActivity, addressed by its name relative to the
        // package.
        assertTrue(weChatAnswers(openId, com.miroro.fresh.business.system.WXEntryActivity.class,
                ".business.system.WXEntryActivity").isFinishing());
        assertEquals("登录成功", toast());
    }

    @Test
    public void newWeChatUserBindsAPhoneFirst() {
        String openId = Login.newOpenId();
        // newUser(null) seeds a user with a phone but no openId, so a WeChat login with the fresh
        // openId finds no one and must ask for a phone.
        String phone = Login.newUser(null);
        Login.consent();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Login.next();

        weChatAnswers(openId);
        Intent bindIntent = Login.next();
        assertEquals(WXBindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        // A null second next() proves the bind screen is the only screen started, with no jump to
        // the main screen before binding.
        assertNull(Login.next());
        WXBindPhoneActivity bind = Robolectric.buildActivity(WXBindPhoneActivity.class, bindIntent).setup().get();
        assertEquals("绑定手机号", text(bind, R.id.title));
        ((EditText) bind.findViewById(R.id.mobile)).setText(phone);
        click(bind.findViewById(R.id.btn_get_identifying_code));
        assertEquals("验证码已发送", toast());
        ((EditText) bind.findViewById(R.id.identifying_code)).setText(Login.smsCode(phone));
        click(bind.findViewById(R.id.btn_up));

        assertEquals("操作成功", toast());
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
        ObjectNode user = Login.user(phone);
        assertEquals(openId, user.path("openId").asText());
        assertEquals(user.path("token").asText(), WorkApplication.getmSpUtil().getToken());
        assertEquals(phone, WorkApplication.getmSpUtil().getModel().getPhone());
        // The bind request also carries the push client id of this device, which the server stores
        // on the user.
        assertEquals(PushManager.getInstance().getClientid(bind), user.path("clientId").asText());
        // Looking the user up by openId gives the same id as the phone's record, so binding linked
        // the openId to the existing user instead of creating a second one.
        synchronized (TestSupport.state()) {
            assertEquals(user.path("id").asLong(), TestSupport.state().userByOpenId(openId).path("id").asLong());
        }
    }
}
