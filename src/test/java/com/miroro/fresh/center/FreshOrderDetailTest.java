/*
 * Exercises the fresh order detail screen against orders written by Center.order. openFromRow
 * passes an order object holding only the id, as list rows do, while the first test passes only
 * the "id" extra. In both cases the screen loads the rest of the order itself. The tests check the
 * shown fields and line rows, the call to the delivery person, and paying with and without enough
 * balance. They also cover cancelling, confirming receipt, and a missing wallet reply or line
 * count, reading the resulting order states back with Center.state.
 */
package com.miroro.fresh.center;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

/** The fresh order detail, opened from a list row ("model") or from a notice ("id"). */
@RunWith(FreshTestRunner.class)
public class FreshOrderDetailTest {

    /** As the list rows open it: the order as Serializable "model". */
    static FreshOrderDetailActivity openFromRow(long id) {
        // Only the id is set; the screen has to fetch everything else it shows.
        OrderInfoVO model = new OrderInfoVO();
        model.setId(id);
        Intent extras = new Intent().putExtra("model", model);
        return Center.open(FreshOrderDetailActivity.class, extras);
    }

    @Test
    public void showsOrderAndCallsDeliveryman() {
        long user = newUser("0");
        long id = Center.order(user, 4, 1, 2, 5, 1);      // 2 x 19.90 + 3.50
        FreshOrderDetailActivity d = Center.open(FreshOrderDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("配送中", text(d, R.id.state));
        assertEquals("张三", text(d, R.id.receiveName));
        // address and addressDetail are joined with two spaces.
        assertEquals("园区生鲜自提点  园区路 1 号 A 座大堂", text(d, R.id.address));
        // The total is 2 x 19.90 + 3.50 = 43.30.
        assertEquals("￥43.30", text(d, R.id.order_money));
        assertEquals(find("freshOrders", id).path("code").asText(), text(d, R.id.order_num));
        ListView lines = d.findViewById(R.id.listView);
        assertEquals(2, lines.getAdapter().getCount());
        View apple = row(lines, 0);
        assertEquals("红富士苹果", text(apple, R.id.goods_name));
        // The line stores 39.80 for both apples, yet the row shows 19.90, the price of one.
        assertEquals("￥19.90", text(apple, R.id.price));
        assertEquals("X2件", text(apple, R.id.num));
        // An order in state 4 offers no return on its lines and no pay button.
        assertEquals(View.GONE, apple.findViewById(R.id.return_goods).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.pay_btn).getVisibility());

        // CALL_PHONE is granted first so the dialog's OK leads straight to the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d.findViewById(R.id.call_deliveryman));
        click(dialog().findViewById(R.id.dialog_ok));
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the order's distributorPhone.
        assertEquals("tel:13700000001", call.getDataString());
    }

    @Test
    public void paysCancelsAndConfirmsReceipt() {
        // This user's balance is 3, below the 7.00 order, so the first attempt offers a top-up.
        long user = newUser("3");
        long unpaid = Center.order(user, 1, 5, 2);        // 7.00
        FreshOrderDetailActivity d = openFromRow(unpaid);
        assertEquals("待支付", text(d, R.id.state));
        click(d.findViewById(R.id.pay_btn));
        click(dialog().findViewById(R.id.sure_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));     // 余额不足是否去充值？
        // The dialog's OK starts ChargeActivity and the order stays unpaid.
        assertEquals(ChargeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        synchronized (TestSupport.state()) {
            // The top-up is written directly into the state under its lock, since ChargeActivity
            // itself is not run.
            TestSupport.state().charge(user, new BigDecimal("7"), "测试充值");
        }
        // Restarting the screen plays the return from the top-up; await lets its reload finish
        // before paying again.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(d);     // back from the top-up
        TestSupport.await();
        click(d.findViewById(R.id.pay_btn));
        click(dialog().findViewById(R.id.sure_pay));
        assertEquals("支付成功", toast());
        assertEquals(2, Center.state(unpaid));
        // 3 + 7 - 7.00 leaves 3.00; compareTo ignores the scale that BigDecimal.equals would
        // compare.
        assertEquals(0, new BigDecimal("3.00").compareTo(balance(user)));
        assertTrue(d.isFinishing());
        // Paying finishes the screen with result code 9001.
        assertEquals(9001, shadowOf(d).getResultCode());

        long other = Center.order(user, 1, 5, 1);
        d = openFromRow(other);
        click(d.findViewById(R.id.cancel_btn));
        assertEquals("确认取消订单？", text(dialog().findViewById(R.id.message)));
        click(dialog().findViewById(R.id.ok));
        // Cancelling leaves the order at state 7 and closes the screen.
        assertEquals(7, Center.state(other));
        assertTrue(d.isFinishing());

        long arrived = Center.order(user, 5, 4, 1);
        d = openFromRow(arrived);
        click(d.findViewById(R.id.recive_goods));
        click(dialog().findViewById(R.id.ok));
        // Confirming receipt moves a state 5 order to 6, and a fresh detail then reads 待评价.
        assertEquals(6, Center.state(arrived));
        d = openFromRow(arrived);
        assertEquals("待评价", text(d, R.id.state));
    }

    @Test
    public void payWithoutWalletReplySaysSo() {
        long user = newUser("20");
        long unpaid = Center.order(user, 1, 5, 1);
        // With a null wallet reply, tapping pay shows only the toast and the order stays at state
        // 1.
        TestSupport.answer("userPersonWalletInfo", null);
        FreshOrderDetailActivity d = openFromRow(unpaid);
        click(d.findViewById(R.id.pay_btn));
        assertEquals("无法打开钱包！", toast());
        assertEquals(1, Center.state(unpaid));
    }

    @Test
    public void lineWithoutCount() {
        long user = newUser("0");
        long id = Center.order(user, 2, 5, 1);
        ((ObjectNode) find("freshOrders", id).get("list").get(0)).remove("goodsNum");
        // The count was removed before the screen opened, so the row sees a line without goodsNum
        // and shows X0件.
        FreshOrderDetailActivity d = openFromRow(id);
        assertEquals("待发货", text(d, R.id.state));
        assertEquals("X0件", text(row((ListView) d.findViewById(R.id.listView), 0), R.id.num));
    }
}
