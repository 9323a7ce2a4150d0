/*
 * Exercises the wallet screens against the shared test state. AccountActivity shows the balance
 * and starts ChargeActivity for a result; ChargeActivity records a charge and pays it through
 * WeChat or the Alipay PayTask. TranstationActivity moves money between users after a confirm
 * dialog. A paid charge reaches the balance only once the test calls UserApi.confirmCharge, and it
 * shows only after back() hands the charge screen's result to AccountActivity.
 */
package com.miroro.fresh.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.usercenter.AccountActivity;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.business.usercenter.TranstationActivity;
import com.miroro.fresh.business.usercenter.pay.wxpay.WXPayEntryActivity;
import com.miroro.fresh.server.UserApi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.miroro.fresh.TestSupport.balance;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static com.miroro.fresh.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance and top-up (AccountActivity, ChargeActivity), transfer (TranstationActivity). */
@RunWith(FreshTestRunner.class)
public class WalletTest {

    /** The user's last charge on the stand-in. */
    private static ObjectNode lastCharge(long user) {
        // Takes the last matching charge as the newest; when the user has no charge, the get
        // throws IndexOutOfBoundsException.
        List<ObjectNode> charges = TestSupport.state().filter("charges", c -> c.path("userId").asLong() == user);
        return charges.get(charges.size() - 1);
    }

    /** WeChat hands the pay result to the app's wxapi.WXPayEntryActivity. */
    private static WXPayEntryActivity weChatPaid(String prepayId) {
        // Builds a successful reply whose prepayId ties it to a charge; the tests pass wx followed
        // by the charge's orderNo.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = prepayId;
        Intent delivered = TestSupport.weChatDelivers(resp, ".wxapi.WXPayEntryActivity");
        // The short name given to weChatDelivers must resolve to the class in the app's own
        // package.
        assertEquals("com.miroro.fresh.wxapi.WXPayEntryActivity", delivered.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, delivered).setup().get();
        TestSupport.await();
        return entry;
    }

    private static ChargeActivity openCharge(AccountActivity account) {
        click(account.findViewById(R.id.charge));
        // peek leaves the request queued, so the following get, which removes it, checks the same
        // request: the intent comes from the peek and the request code 112 from the get.
        Intent intent = shadowOf(account).peekNextStartedActivityForResult().intent;
        assertEquals(112, shadowOf(account).getNextStartedActivityForResult().requestCode);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        TestSupport.await();
        return charge;
    }

    /** The charge screen closes and the balance screen gets its result, as Android hands it back. */
    private static void back(AccountActivity account, ChargeActivity charge) {
        assertTrue(charge.isFinishing());
        // Robolectric does not pass results between separately built activities, so the charge
        // screen's result code and intent are handed to the account screen here.
        shadowOf(account).receiveResult(new Intent(account, ChargeActivity.class),
                shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
        TestSupport.await();
    }

    @Test
    public void topsUpWithWeChatAndAlipay() {
        long user = newUser("20");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestSupport.await();
        assertEquals("余额", text(account, R.id.title));
        assertEquals("20.00", text(account, R.id.account_money));

        ChargeActivity charge = openCharge(account);
        // Submitting with an empty amount only toasts; no charge is recorded.
        click(charge.findViewById(R.id.submit));
        assertEquals("请输入充值金额", toast());
        assertTrue(TestSupport.state().filter("charges", c -> c.path("userId").asLong() == user).isEmpty());

        ((EditText) charge.findViewById(R.id.money)).setText("30");
        click(charge.findViewById(R.id.submit));
        // WeChat is the default, pay way 1; the charge stays unpaid until WeChat's reply and
        // confirmCharge below.
        ObjectNode wx = lastCharge(user);
        assertEquals(1, wx.get("payWay").asInt());
        assertFalse(wx.get("paid").asBoolean());
        assertTrue(weChatPaid("wx" + wx.get("orderNo").asText()).isFinishing());
        assertEquals("支付成功！", toast());
        // The balance changes only through this call, and it comes before back(), so the account
        // screen then shows 20 + 30 = 50.00.
        assertTrue(UserApi.confirmCharge(TestSupport.state(), wx.get("orderNo").asText()));
        back(account, charge);
        assertEquals("50.00", text(account, R.id.account_money));

        charge = openCharge(account);
        // Tapping the Alipay row switches the pay way to 2.
        click(charge.findViewById(R.id.ali_pay_layout));
        ((EditText) charge.findViewById(R.id.money)).setText("10");
        click(charge.findViewById(R.id.submit));
        // PayTask answers not paid unless setNextPaid was called, so the test waits for the
        // failure toast with until, and the screen stays open for a retry.
        until(() -> "支付失败".equals(toast()));
        assertFalse(charge.isFinishing());
        assertEquals(2, lastCharge(user).get("payWay").asInt());

        PayTask.setNextPaid(true);
        // The retry records a new charge, so lastCharge now returns the paid one.
        click(charge.findViewById(R.id.submit));
        until(() -> "支付成功".equals(toast()));
        assertTrue(UserApi.confirmCharge(TestSupport.state(), lastCharge(user).get("orderNo").asText()));
        back(account, charge);
        assertEquals("60.00", text(account, R.id.account_money));
        // Screen and stored balance agree: 20 + 30 + 10 = 60, and the failed Alipay attempt adds
        // nothing.
        assertEquals("60.00", balance(user).toString());
    }

    @Test
    public void aWalletReplyWithoutABalanceStillClosesTheProgress() {
        newUser("20");
        // A success reply whose obj has no balance field.
        TestSupport.answer("api/userPersonCenter/userPersonWalletInfo", "{\"success\":true,\"msg\":\"操作成功\",\"resultCode\":0,\"obj\":{}}");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestSupport.await();
        // Reads the private field by name, so renaming progressDialog breaks this test.
        assertFalse(ReflectionHelpers.<Dialog>getField(account, "progressDialog").isShowing());
    }

    @Test
    public void transfersToAnotherUserAfterAConfirm() {
        long to = newUser("0");
        String toPhone = UC.user(to).get("phone").asText();
        // from is made last with 100, and the screen opens on that balance, as total_money shows.
        long from = newUser("100");
        TranstationActivity screen = Robolectric.buildActivity(TranstationActivity.class).setup().get();
        TestSupport.await();
        assertEquals("￥100.00", text(screen, R.id.total_money));
        EditText phone = screen.findViewById(R.id.phone);
        EditText money = screen.findViewById(R.id.transfer_money);

        click(screen.findViewById(R.id.transfer));
        assertEquals("请填写手机号", toast());
        phone.setText(toPhone);
        click(screen.findViewById(R.id.transfer));
        assertEquals("请输入转账金额", toast());

        // all_money copies the whole balance into the amount field with two decimals.
        click(screen.findViewById(R.id.all_money));
        assertEquals("100.00", money.getText().toString());
        money.setText("150");
        // 150 exceeds the 100 balance, yet the confirm dialog still comes first; the shortage is
        // reported only after the confirm.
        click(screen.findViewById(R.id.transfer));
        UC.confirm("确认转账", "确定进行转账？");
        assertEquals("余额不足", toast());
        // A number that no test user is expected to have.
        phone.setText("13999999999");
        money.setText("30.5");
        click(screen.findViewById(R.id.transfer));
        UC.confirm("确认转账", "确定进行转账？");
        assertEquals("该手机号用户不存在", toast());

        phone.setText(toPhone);
        click(screen.findViewById(R.id.transfer));
        UC.confirm("确认转账", "确定进行转账？");
        assertEquals("转账成功", toast());
        // After success the amount field is cleared and the total drops to 100 − 30.5 = 69.50,
        // while 30.50 reaches the other user.
        assertEquals("", money.getText().toString());
        assertEquals("￥69.50", text(screen, R.id.total_money));
        assertEquals("69.50", balance(from).toString());
        assertEquals("30.50", balance(to).toString());
    }
}
