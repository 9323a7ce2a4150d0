/*
 * Buys one goods straight from its detail screen and pays from the wallet, driving the real
 * activities under Robolectric. Each test first sets up the test server's state for user 2 (pickup
 * store, wallet balance), then opens the detail, picks a quantity in the dialog and builds the
 * order screen from the intent the detail started. The order is placed with the buy_now button,
 * paid with FreshTabs.pay, and then checked both on screen and in the server's recorded order. The
 * second test covers the case where the app never learned the balance and the server alone refuses
 * the payment.
 */
package com.miroro.fresh.fresh;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.fresh.GoodsDetailActivity;
import com.miroro.fresh.business.freshorder.PaySuccessActivity;
import com.miroro.fresh.business.freshorder.SureOrderGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.miroro.fresh.TestSupport.balance;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: buy one goods now from its detail, with the consignee checked, and pay. */
@RunWith(FreshTestRunner.class)
public class SureOrderGoodsTest {

    @Test
    public void buyNowAndPay() {
        TestSupport.loginAs("13800000002");
        // The pickup store has to be set first, because the order screen shows its name in
        // shop_name.
        FreshTabs.setStore(2, 2);
        FreshTabs.setWallet(2, "100.00");
        GoodsDetailActivity detail = GoodsDetailTest.open(5);
        detail.findViewById(R.id.buy_now).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // One tap on num_add raises the quantity from its starting 1 to 2, which the order screen
        // then shows as 共2件.
        choose.findViewById(R.id.num_add).performClick();
        choose.findViewById(R.id.buy_nownow).performClick();
        // Robolectric records a started activity without launching it, so the test builds the
        // order screen itself from the recorded intent.
        Intent buy = shadowOf(detail).getNextStartedActivity();
        SureOrderGoodsActivity order = Robolectric.buildActivity(SureOrderGoodsActivity.class, buy).setup().visible().get();
        // Waits for the order screen's requests to finish so that the goods, the total and the
        // store are filled in before they are read.
        TestSupport.await();
        View screen = order.getWindow().getDecorView();
        assertEquals("小青菜", text(screen, R.id.goods_name));
        assertEquals("共2件", text(screen, R.id.goods_num));
        // ￥7.00 is the total for the two units, and it is the amount later taken from the wallet.
        assertEquals("￥7.00", text(screen, R.id.money));
        assertEquals("研发中心自提点", text(screen, R.id.shop_name));

        // Each of the next two attempts leaves out one consignee field, so the order screen
        // refuses to place the order and only shows a toast.
        FreshTabs.changeConsignee(order, "", "13800000002");
        click(order.findViewById(R.id.buy_now));
        assertEquals("请补全收货人姓名", ShadowToast.getTextOfLatestToast());
        FreshTabs.changeConsignee(order, "李娜", "");
        click(order.findViewById(R.id.buy_now));
        assertEquals("请补全收货人电话", ShadowToast.getTextOfLatestToast());
        FreshTabs.changeConsignee(order, "李娜", "13800000002");
        click(order.findViewById(R.id.buy_now));
        // The server recorded the order for user 2 with goods 5 and quantity 2, which proves the
        // dialog's choice reached the request.
        ObjectNode placed = FreshTabs.lastOrder(2);
        assertEquals(5, placed.path("list").get(0).path("goodsId").asInt());
        assertEquals(2, placed.path("goodsNum").asInt());

        FreshTabs.pay();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Paying takes the order total from the wallet: 100.00 − 7.00 = 93.00.
        assertEquals(new BigDecimal("93.00"), balance(2));
        assertEquals(2, FreshTabs.lastOrder(2).path("state").asInt());
        assertTrue(order.isFinishing());
        // After a successful payment the order screen finishes and opens the pay-success screen.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payWithTheWalletNotRead() {
        TestSupport.loginAs("13800000002");
        FreshTabs.setStore(2, 2);
        FreshTabs.setWallet(2, "1.00");
        // The wallet info request is answered with null, so the order screen has no balance to
        // check before it pays.
        TestSupport.answer("userPersonWalletInfo", null);
        GoodsDetailActivity detail = GoodsDetailTest.open(5);
        detail.findViewById(R.id.buy_now).performClick();
        // No num_add tap this time, so one unit is ordered against a wallet holding only 1.00.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_nownow).performClick();
        SureOrderGoodsActivity order = Robolectric.buildActivity(SureOrderGoodsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        TestSupport.await();
        click(order.findViewById(R.id.buy_now));
        FreshTabs.pay();                                // the server checks the balance
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Because the payment was refused, the recorded order keeps state 1 instead of moving to
        // 2.
        assertEquals(1, FreshTabs.lastOrder(2).path("state").asInt());
    }
}
