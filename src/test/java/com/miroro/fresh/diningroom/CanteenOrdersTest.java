/*
 * Checks the canteen order detail and the tabbed order list against orders seeded with
 * Dining.order, paying from the wallet balance given to newUser. After each action the order's
 * stored state and deleted flag are read back with find. openDetail builds the detail with the
 * extras the order screens pass and waits for its load. payInDialog confirms the pay dialog that a
 * pay button has just opened, so it must follow that press. Paying moves an order from state 1 to
 * 2 and cancelling moves it to 4; orders made with 3 show as finished.
 */
package com.miroro.fresh.diningroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderInfoVo;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.order.OrderListActivity;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

import static com.miroro.fresh.TestSupport.balance;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.dialog;
import static com.miroro.fresh.TestSupport.find;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Canteen order detail and the order list by tab. */
@RunWith(FreshTestRunner.class)
public class CanteenOrdersTest {

    /** As the order screens open it: "foodsOrderId" in a Bundle. */
    private static OrderDetailActivity openDetail(long id) {
        // The id travels as a Serializable in a Bundle under "foodsOrderId", the key the list's
        // row click also sets.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("foodsOrderId", id);
        i.putExtras(b);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // The detail loads its order in the background; without await the fields below would still
        // be empty.
        TestSupport.await();
        return a;
    }

    /**
     * Pays at whatever balance the wallet holds at that moment; an order dearer than the balance
     * leads to the top-up question instead.
     */
    private static void payInDialog() {
        click(dialog().findViewById(R.id.sure_pay));
    }

    @Test
    public void detailShowsLinesAndStateAndPaysCancelsDeletes() {
        long user = newUser("100");
        // 2 x 12.00 = 24.00; each line shows the price per portion and the count.
        long unpaid = Dining.order(user, 1, 1, 2);   // 红烧肉 2 x 12.00
        OrderDetailActivity d = openDetail(unpaid);
        assertEquals("待支付", text(d, R.id.orderState));
        assertEquals("￥24.00", text(d, R.id.total_money));
        assertEquals(View.VISIBLE, d.findViewById(R.id.payOrCancel_layout).getVisibility());
        View line = row((ListView) d.findViewById(R.id.listView), 0);
        assertEquals("红烧肉", text(line, R.id.food_name));
        assertEquals("￥12.00/份", text(line, R.id.price));
        assertEquals("共2份", text(line, R.id.num));

        // Paying 24.00 of 100.00 leaves 76.00 and moves the order to 待取餐. Its stored trackNum
        // appears inside the trackNum1 text.
        click(d.findViewById(R.id.pay_btn));
        payInDialog();
        assertEquals("待取餐", text(d, R.id.orderState));
        assertTrue(text(d, R.id.trackNum1).contains(find("canteenOrders", unpaid).path("trackNum").asText()));
        assertEquals(0, new BigDecimal("76.00").compareTo(balance(user)));

        // 5 x 16.00 is more than the 76.00 left: top-up is offered, nothing is paid.
        long dear = Dining.order(user, 1, 13, 5);
        d = openDetail(dear);
        click(d.findViewById(R.id.pay_btn));
        payInDialog();
        // The top-up question's OK starts ChargeActivity, and the order stays unpaid in state 1.
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals(ChargeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, find("canteenOrders", dear).path("state").asInt());

        // A confirmed cancel closes the detail and stores state 4.
        click(d.findViewById(R.id.cancel_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        assertTrue(d.isFinishing());
        assertEquals(4, find("canteenOrders", dear).path("state").asInt());

        // A finished order shows only delete. Deleting marks it deleted rather than removing the
        // record, then toasts and closes.
        long done = Dining.order(user, 3, 4, 1);
        d = openDetail(done);
        assertEquals("已完成", text(d, R.id.orderState));
        assertEquals(View.VISIBLE, d.findViewById(R.id.delete_btn_layout).getVisibility());
        click(d.findViewById(R.id.delete_btn));
        assertEquals("删除成功", toast());
        assertTrue(d.isFinishing());
        assertTrue(find("canteenOrders", done).path("deleted").asBoolean());
    }

    @Test
    public void listByTabPagesOpensPaysCancelsDeletes() {
        long user = newUser("100");
        // Twelve unpaid orders of a 1.00 dish with counts 1 to 12, so the newest costs 12.00.
        for (int i = 0; i < 12; i++) {
            Dining.order(user, 1, 14, 1 + i);            // 白米饭 1.00 each
        }
        // One order made with 2 for the to-take tab and one made with 3 for the history tab.
        Dining.order(user, 2, 4, 1);
        long done = Dining.order(user, 3, 2, 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TestSupport.await();
        PullToRefreshListView unpaidPull = list.findViewById(R.id.unpaid_listView);
        ListView unpaid = inner(unpaidPull);
        // The first page holds 10 orders. A pull up loads the other 2, and with nothing left pull
        // up is turned off.
        assertEquals(10, unpaid.getAdapter().getCount());
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(unpaidPull, "mOnRefreshListener");
        pull.onPullUpToRefresh(unpaidPull);
        TestSupport.await();
        assertEquals(12, unpaid.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(unpaidPull, "mMode"));

        // The newest order is listed first, so row 0 is the 12.00 one.
        View newest = row(unpaid, 0);
        assertEquals("白米饭", text(newest, R.id.dishesName));
        assertEquals("12.00元", text(newest, R.id.amount));
        // A row click opens the detail for a result, carrying the order id.
        newest.performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        long newestId = (Long) open.getSerializableExtra("foodsOrderId");

        // Paying from the row's own button uses the same dialog: 100 - 12 = 88.00.
        click(newest.findViewById(R.id.pay_btn));
        payInDialog();
        assertEquals(2, find("canteenOrders", newestId).path("state").asInt());
        assertEquals(0, new BigDecimal("88.00").compareTo(balance(user)));
        // The tab reloads from page 1: 10 of the 11 left, more to pull up.
        assertEquals(10, unpaid.getAdapter().getCount());
        // After the reload, 11 unpaid orders are more than one page, so pull up is back on.
        assertEquals(PullToRefreshBase.Mode.BOTH, ReflectionHelpers.getField(unpaidPull, "mMode"));

        // Cancelling leaves exactly 10, one page, and pull up goes off again.
        long cancelled = ((FoodsOrderInfoVo) unpaid.getAdapter().getItem(0)).getId();
        click(row(unpaid, 0).findViewById(R.id.cancel_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals(4, find("canteenOrders", cancelled).path("state").asInt());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(unpaidPull, "mMode"));

        click(list.findViewById(R.id.toTakeFood_btn));
        assertEquals(View.VISIBLE, list.findViewById(R.id.toTakeFood_layout).getVisibility());
        ListView toTake = inner((PullToRefreshListView) list.findViewById(R.id.toTakeFood_listView));
        // The to-take tab lists the seeded order and the one just paid.
        assertEquals(2, toTake.getAdapter().getCount());
        View taken = row(toTake, 1);         // newest first: the seeded one, then the paid one
        assertEquals(find("canteenOrders", newestId).path("trackNum").asText(), text(taken, R.id.trackNum));

        click(list.findViewById(R.id.orderHistory_btn));
        ListView history = inner((PullToRefreshListView) list.findViewById(R.id.orderHistory_listView));
        assertEquals(2, history.getAdapter().getCount());   // the finished one and the cancelled one
        assertEquals("已取消", text(row(history, 1), R.id.state));
        View finished = row(history, 0);
        assertEquals("已完成", text(finished, R.id.state));
        // A history delete asks for confirmation, flags the order deleted, and drops it from the
        // list.
        click(finished.findViewById(R.id.delete_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        assertTrue(find("canteenOrders", done).path("deleted").asBoolean());
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void aPullThatFailsOnTheNetworkEnds() {
        // A single unpaid order is enough to fill the tab before the failing pull.
        Dining.order(newUser("0"), 1, 14, 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TestSupport.await();
        PullToRefreshListView unpaid = list.findViewById(R.id.unpaid_listView);
        // Answering null makes the next allTakeawayGoodsOrderInfo request fail; the pull must
        // still end its refresh.
        TestSupport.answer("allTakeawayGoodsOrderInfo", null);
        TestSupport.pull(unpaid, true);
        assertFalse(TestSupport.refreshing(unpaid));
    }

    @Test
    public void aFinishedOrderShowsItsPickupNumber() {
        long done = Dining.order(newUser("0"), 3, 2, 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TestSupport.await();
        click(list.findViewById(R.id.orderHistory_btn));
        View row = row(inner((PullToRefreshListView) list.findViewById(R.id.orderHistory_listView)), 0);
        // A finished row shows its pickup number in the code_icon view.
        assertEquals(find("canteenOrders", done).path("trackNum").asText(), text(row, R.id.code_icon));
    }
}
