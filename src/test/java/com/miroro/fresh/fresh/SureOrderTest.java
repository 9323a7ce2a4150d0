/*
 * Orders everything in the cart, sets the consignee and pickup store, places the order and pays
 * it, or is offered a top-up when the balance is short. openFromCart is the shared first step of
 * every test: it opens the cart, checks out all rows and builds the order screen. It also keeps
 * the cart and the check-out request in fields, so a test can later hand the order screen's result
 * back to the cart and see the cart empty. Results between activities are delivered by hand with
 * receiveResult, both from the store chooser to the order screen and from the order screen to the
 * cart.
 */
package com.miroro.fresh.fresh;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.business.freshorder.PaySuccessActivity;
import com.miroro.fresh.business.freshorder.SureOrderActivity;
import com.miroro.fresh.business.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.miroro.fresh.TestSupport.balance;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 11: order from the cart (consignee, pickup store, place, pay or top up), pay success. */
@RunWith(FreshTestRunner.class)
public class SureOrderTest {

    /**
     * Set by openFromCart and used at the end of a test to check how the cart reacts to the order
     * screen's result.
     */
    private FreshShopCarActivity cart;
    /**
     * The for-result start of the order screen; its intent is what receiveResult must match when
     * the result goes back to the cart.
     */
    private ShadowActivity.IntentForResult checkOut;

    /** The cart screen checks all its rows out, as the user does. */
    private SureOrderActivity openFromCart() {
        cart = FreshCartTest.open();
        // Tapping all_no_choose selects every cart row, so the order is made from all of them.
        click(cart.findViewById(R.id.all_no_choose));
        click(cart.findViewById(R.id.to_pay));
        // The cart starts the order screen for a result, which is why
        // getNextStartedActivityForResult is used and not getNextStartedActivity.
        checkOut = shadowOf(cart).getNextStartedActivityForResult();
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, checkOut.intent).setup().visible().get();
        // Waits for the order screen to load the consignee, goods and totals before a test reads
        // them.
        TestSupport.await();
        return order;
    }

    @Test
    public void placeAndPayAnOrderFromTheCart() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        // Cart: goods 4 with quantity 2 and goods 5 with quantity 1, so the screen shows 3 items
        // in all.
        FreshTabs.putInCart(2, 4, 2);
        FreshTabs.putInCart(2, 5, 1);
        // With no stored pickup store, the first buy_now attempt must fail with the toast asking
        // for one.
        FreshTabs.clearStore(2);
        FreshTabs.setWallet(2, "500.00");
        SureOrderActivity order = openFromCart();
        View screen = order.getWindow().getDecorView();
        assertEquals("李娜", text(screen, R.id.name));
        assertEquals("13800000002", text(screen, R.id.phone));
        assertEquals("3", text(screen, R.id.totol_numtex));
        // The total of ￥16.50 covers both rows; at goods 5's 3.50 each, goods 4's two units make
        // up 13.00.
        assertEquals("￥16.50", text(screen, R.id.money));
        click(order.findViewById(R.id.buy_now));
        assertEquals("请选择送货地址", ShadowToast.getTextOfLatestToast());

        // Changing the consignee updates the name shown on the order screen at once, before the
        // order is placed.
        FreshTabs.changeConsignee(order, "李娜娜", "13900000000");
        assertEquals("李娜娜", text(screen, R.id.name));
        click(order.findViewById(R.id.shop_store));
        ShadowActivity.IntentForResult choose = shadowOf(order).getNextStartedActivityForResult();
        ChooseShopStoreActivity chooser = Robolectric.buildActivity(ChooseShopStoreActivity.class, choose.intent).setup().visible().get();
        TestSupport.await();
        // The chooser's ListView only has child views after a layout pass, and getChildAt needs
        // them.
        TestSupport.layout(chooser);
        ListView stores = inner(chooser.findViewById(R.id.shopstore_listview));
        String storeName = text(stores.getChildAt(0), R.id.shop_name);
        stores.getChildAt(0).findViewById(R.id.choose).performClick();
        TestSupport.await();
        // Robolectric does not pass a result between activities built separately, so the chooser's
        // result code is handed to the order screen here.
        shadowOf(order).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), null);
        TestSupport.await();
        assertEquals(storeName, text(screen, R.id.shop_name));

        // With consignee and store set, buy_now places the order and opens the pay dialog showing
        // the order total against the wallet balance.
        click(order.findViewById(R.id.buy_now));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("￥16.50", text(pay.getWindow().getDecorView(), R.id.order_money));
        assertEquals("￥500.00", text(pay.getWindow().getDecorView(), R.id.account_money));
        ObjectNode placed = FreshTabs.lastOrder(2);
        assertEquals("李娜娜", placed.path("receiveName").asText());
        // The recorded order keeps the changed consignee; reveivePhone is the field name the order
        // request uses.
        assertEquals("13900000000", placed.path("reveivePhone").asText());
        assertEquals(2, placed.path("list").size());

        FreshTabs.pay();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The payment takes the total from the wallet: 500.00 − 16.50 = 483.50.
        assertEquals(new BigDecimal("483.50"), balance(2));
        assertEquals(2, FreshTabs.lastOrder(2).path("state").asInt());
        assertTrue(order.isFinishing());
        // The order screen finishes with result code 9001, which is the code the cart is given
        // further down.
        assertEquals(9001, shadowOf(order).getResultCode());
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
        assertEquals("完成支付", text(success.getWindow().getDecorView(), R.id.title));
        // On the pay-success screen the back button is hidden, so its finish button is the only
        // way out.
        assertEquals(View.GONE, success.findViewById(R.id.btn_back).getVisibility());
        success.findViewById(R.id.finish).performClick();
        assertTrue(success.isFinishing());

        // Handing 9001 back to the cart makes it reload, and since the order used up every row,
        // the cart shows its empty layout.
        shadowOf(cart).receiveResult(checkOut.intent, 9001, null);
        TestSupport.await();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void payWithTheWalletNotRead() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        FreshTabs.putInCart(2, 6, 1);
        FreshTabs.setStore(2, 1);
        FreshTabs.setWallet(2, "500.00");
        // The wallet info request is answered with null, so the app cannot check the balance and
        // sends the payment anyway.
        TestSupport.answer("userPersonWalletInfo", null);
        SureOrderActivity order = openFromCart();
        click(order.findViewById(R.id.buy_now));
        FreshTabs.pay();                                // the server checks the balance
        // With 500.00 on the server the payment goes through, even though the app never read the
        // balance.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, FreshTabs.lastOrder(2).path("state").asInt());
    }

    @Test
    public void shortBalanceOffersTopUp() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        FreshTabs.putInCart(2, 6, 1);
        FreshTabs.setStore(2, 1);
        // A balance of 1.00 is short of the goods 6 order total, so the server refuses the payment
        // and the app offers a top-up.
        FreshTabs.setWallet(2, "1.00");
        SureOrderActivity order = openFromCart();
        click(order.findViewById(R.id.buy_now));
        FreshTabs.pay();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("余额不足是否去充值？", text(confirm.getWindow().getDecorView(), R.id.dialog_title));
        // Confirming the dialog opens the top-up screen and closes the order screen, while the
        // order stays unpaid.
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertTrue(order.isFinishing());
        assertEquals(1, FreshTabs.lastOrder(2).path("state").asInt());
        // The refused payment leaves the wallet at 1.00.
        assertEquals(new BigDecimal("1.00"), balance(2));

        // The cart gets whatever result code the order screen set, and shows its empty layout
        // anyway, because the order already took its rows.
        shadowOf(cart).receiveResult(checkOut.intent, shadowOf(order).getResultCode(), null);
        TestSupport.await();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noDataLayout).getVisibility());
    }
}
