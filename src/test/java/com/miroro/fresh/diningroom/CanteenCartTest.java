/*
 * Exercises the canteen cart and its wallet checkout under Robolectric. Cart lines are seeded in
 * the server store with Dining.cartLine, and the cart activity is built with the same extras the
 * tab passes. Ticks, quantity buttons, deletion and payment are driven by clicks; the total is
 * read from the pay_money label, and stored records are checked with find. The two fields hold the
 * cart opened last and its list, so openCart must run before total() or any row access, and each
 * call replaces both. Checkout goes through ConfirmOrderActivity and its pay dialog, and the
 * result is then handed back to the cart through its shadow.
 */
package com.miroro.fresh.diningroom;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.diningroom.order.ConfirmOrderActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.shoppingcar.ShoppingCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.miroro.fresh.TestSupport.balance;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.dialog;
import static com.miroro.fresh.TestSupport.find;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The canteen cart and the checkout paid from the wallet. */
@RunWith(FreshTestRunner.class)
public class CanteenCartTest {

    /**
     * Replaced by every openCart call; rows read afterwards belong to the newest cart.
     */
    private ShoppingCarActivity cart;
    private ListView list;

    /** As the tab opens it: the current canteen in "shopInfo". */
    private void openCart() {
        // The shop with id 1 is passed as the Serializable "shopInfo" extra, the only input the
        // cart reads here.
        ShopInfoVO shop = new ShopInfoVO();
        shop.setId(1L);
        shop.setName("总部一号食堂");
        shop.setDetailAddress("园区路 1 号 A 座一楼");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("shopInfo", shop);
        i.putExtras(b);
        // setup() runs create through resume; await then lets the first cart load arrive before
        // the list is looked up.
        cart = Robolectric.buildActivity(ShoppingCarActivity.class, i).setup().get();
        TestSupport.await();
        list = cart.findViewById(R.id.listView);
    }

    /**
     * Returns the label text exactly as shown, for example "￥24.00".
     */
    private String total() {
        return text(cart, R.id.pay_money);
    }

    @Test
    public void rowsTicksQuantitiesAndRemoval() {
        long user = newUser("0");
        long pork = Dining.cartLine(user, 1, 2);     // 红烧肉 12.00, at most 3
        long rice = Dining.cartLine(user, 4, 1);     // 扬州炒饭 8.00
        Dining.cartLine(user, 2, 1);                 // 宫保鸡丁 10.00
        openCart();
        assertEquals(3, list.getAdapter().getCount());
        View row0 = row(list, 0);
        assertEquals("红烧肉", text(row0, R.id.goods_name));
        assertEquals("￥12.00", text(row0, R.id.price));

        // Ticking row 0 (2 x 12.00) gives 24.00. Ticking all then adds 8.00 and 10.00, for 42.00.
        row0.findViewById(R.id.choose).performClick();
        assertEquals("￥24.00", total());
        CheckBox all = cart.findViewById(R.id.all_choose);
        all.performClick();
        assertEquals("￥42.00", total());
        // Unticking one row clears the all box, and the total drops by that row's 10.00 to 32.00.
        row(list, 2).findViewById(R.id.choose).performClick();
        assertEquals(false, all.isChecked());

        assertEquals("￥32.00", total());
        // A third pork portion gives 3 x 12 + 8 = 44.00, and the new count is stored at once in
        // the line's acceptstation field.
        click(row0.findViewById(R.id.num_add));
        assertEquals("￥44.00", total());
        assertEquals(3, find("canteenCart", pork).path("acceptstation").asInt());
        // The limit of 3 blocks a fourth portion: the press only toasts, and the stored count
        // stays 3.
        click(row0.findViewById(R.id.num_add));
        assertEquals("该商品最大限购数量：3", toast());
        assertEquals(3, find("canteenCart", pork).path("acceptstation").asInt());
        click(row0.findViewById(R.id.num_redu));
        assertEquals(2, find("canteenCart", pork).path("acceptstation").asInt());
        View row1 = row(list, 1);
        // Minus at a count of 1 leaves the rice at 1.
        click(row1.findViewById(R.id.num_redu));
        assertEquals("1", text(row1, R.id.goods_num));

        // Two clicks leave nothing ticked, so delete only toasts and opens no dialog.
        all.performClick(); // tick all
        all.performClick(); // and none
        click(cart.findViewById(R.id.delete));
        assertEquals("请勾选需要删除的项", toast());
        // Row 1 is the rice. Deleting it after confirming removes its record and its row.
        row(list, 1).findViewById(R.id.choose).performClick();
        click(cart.findViewById(R.id.delete));
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals("删除成功", toast());
        assertEquals(null, find("canteenCart", rice));
        assertEquals(2, list.getAdapter().getCount());
        // The row that was deleted was the only one ticked, so the total falls to 0.00.
        assertEquals("￥0.00", total());
    }

    @Test
    public void aRecycledRowKeepsTheTick() {
        long user = newUser("0");
        Dining.cartLine(user, 1, 1);                 // 红烧肉 12.00
        Dining.cartLine(user, 4, 1);
        openCart();
        View row0 = row(list, 0);
        row0.findViewById(R.id.choose).performClick();
        assertEquals("￥12.00", total());
        // The view shown for row 0 is rebound to row 1, as a scroll would do. The total stays
        // 12.00, so rebinding neither moves nor changes the tick.
        list.getAdapter().getView(1, row0, list);    // scrolled: the row now shows the next dish
        assertEquals("￥12.00", total());
    }

    @Test
    public void checkoutPaysFromTheWalletOrOffersTopUp() {
        // A starting balance of 30 lets the first checkout succeed and the second fail.
        long user = newUser("30");
        long noLonger = Dining.cartLine(user, 5, 1); // 葱油拌面 is not takeaway
        Dining.cartLine(user, 1, 2);                 // 红烧肉 2 x 12.00
        openCart();
        // With every line ticked, checkout is refused while the line that is no longer takeaway is
        // among them.
        click(cart.findViewById(R.id.all_choose));
        click(cart.findViewById(R.id.to_pay));
        assertEquals("葱油拌面已不是外卖菜品，请先移除", toast());
        // Row 0 is that line; unticking it leaves only the pork.
        row(list, 0).findViewById(R.id.choose).performClick();
        click(cart.findViewById(R.id.to_pay));
        Intent confirmIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        // The confirm screen gets the total as the string "24.00" in its "amount" extra.
        assertEquals("24.00", confirmIntent.getStringExtra("amount"));

        // Pay: 24.00 of 30.00; the order detail opens and the balance drops.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmIntent).setup().get();
        assertEquals("￥24.00", text(confirm, R.id.amount));
        click(confirm.findViewById(R.id.sub_btn));
        AlertDialog pay = dialog();
        // The pay dialog shows the order total and the wallet balance, formatted differently.
        assertEquals("￥24.00", text(pay.getWindow().getDecorView(), R.id.order_money));
        assertEquals("30.00", text(pay.getWindow().getDecorView(), R.id.account_money));
        click(pay.findViewById(R.id.sure_pay));
        Intent detail = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        long orderId = (Long) detail.getSerializableExtra("foodsOrderId");
        assertEquals(2, find("canteenOrders", orderId).path("state").asInt());
        // 30.00 - 24.00 = 6.00. compareTo ignores scale, so 6.0 would also pass.
        assertEquals(0, new BigDecimal("6.00").compareTo(balance(user)));
        assertTrue(confirm.isFinishing());

        // The cart reloads without the ordered line; the next order costs more than the balance.
        shadowOf(cart).receiveResult(confirmIntent, 9001, null);
        TestSupport.await();
        assertEquals(1, list.getAdapter().getCount());
        // The rebuilt cart lists the 10.00 dish as row 1, and 10.00 is more than the 6.00 left.
        Dining.cartLine(user, 2, 1);                 // 宫保鸡丁 10.00
        openCart();
        row(list, 1).findViewById(R.id.choose).performClick();
        click(cart.findViewById(R.id.to_pay));
        confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
        click(confirm.findViewById(R.id.sub_btn));
        pay = dialog();
        click(pay.findViewById(R.id.sure_pay));
        // Paying more than the balance opens a top-up question instead; cancelling it leaves the
        // pay dialog open.
        AlertDialog topUp = dialog();
        assertEquals("余额不足是否去充值？", text(topUp.getWindow().getDecorView(), R.id.dialog_title));
        click(topUp.findViewById(R.id.dialog_cancel));

        // Closing the pay dialog leaves the order unpaid and shows its detail.
        click(pay.findViewById(R.id.top_close_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        Intent unpaid = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), unpaid.getComponent().getClassName());
        long second = (Long) unpaid.getSerializableExtra("foodsOrderId");
        assertEquals(1, find("canteenOrders", second).path("state").asInt());
        assertEquals(0, new BigDecimal("6.00").compareTo(balance(user)));
        // The line that cannot be ordered is never removed by a checkout.
        assertTrue(find("canteenCart", noLonger) != null);
    }
}
