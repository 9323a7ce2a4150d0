/*
 * Exercises the fresh order list screen, whose five tabs each hold a pull-to-refresh list filled
 * from the orders in the shared state. openList starts the screen on the tab picked by the
 * "whichPage" extra. tab unwraps one tab's ListView so rows can be read and clicked by position.
 * Tests cover paging ten rows at a time and the tab contents by state. They also cover paying,
 * cancelling, confirming receipt and refunding from a row, reloading after the detail returns, and
 * rows missing a count or a state. Rows come newest first, so the latest order written is row 0.
 */
package com.miroro.fresh.center;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
import static org.robolectric.Shadows.shadowOf;

/** The fresh order list (UserCenterFragment opens it with "whichPage"): tabs, paging, row actions. */
@RunWith(FreshTestRunner.class)
public class FreshOrderListTest {

    /**
     * In these tests whichPage 0, 1, 3 and 6 open the all, unpaid, waiting-shipping and history
     * tabs.
     */
    private static FreshOrderListActivity openList(int whichPage) {
        Intent extras = new Intent().putExtra("whichPage", whichPage);
        return Center.open(FreshOrderListActivity.class, extras);
    }

    private static ListView tab(FreshOrderListActivity a, int listId) {
        return inner((PullToRefreshListView) a.findViewById(listId));
    }

    @Test
    public void fiveTabsPagedAndRowOpensDetail() {
        long user = newUser("0");
        // Twelve unpaid orders plus five in later states make 17 for the all tab.
        for (int i = 0; i < 12; i++) {
            Center.order(user, 1, 5, 1);
        }
        Center.order(user, 2, 4, 1);
        Center.order(user, 4, 4, 1);
        Center.order(user, 5, 4, 1);
        Center.order(user, 6, 4, 1);
        long newest = Center.order(user, 8, 1, 2);
        FreshOrderListActivity a = openList(0);
        PullToRefreshListView allPull = a.findViewById(R.id.allOrders_listView);
        ListView all = inner(allPull);
        // The first page holds ten of the 17.
        assertEquals(10, all.getAdapter().getCount());
        // The listener is read from the private field so the pulls can run without a touch
        // gesture.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(allPull, "mOnRefreshListener");
        pull.onPullUpToRefresh(allPull);
        TestSupport.await();
        // The second page adds the other seven: 10 + 7 = 17.
        assertEquals(17, all.getAdapter().getCount());
        // Once the last page is in, only the pull from the start is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(allPull, "mMode"));
        pull.onPullDownToRefresh(allPull);
        TestSupport.await();
        // Pulling down reloads from the first page, back to ten rows.
        assertEquals(10, all.getAdapter().getCount());
        View first = row(all, 0);
        assertEquals("已评价", text(first, R.id.state));
        // The newest order, at state 8, is two apples at 19.90, so its total reads 39.80.
        assertEquals("39.80", text(first, R.id.total_money));

        click(a.findViewById(R.id.unpaid_btn));
        // Tabs switch by visibility: the chosen layout shows and the all layout hides.
        assertEquals(View.VISIBLE, a.findViewById(R.id.unpaid_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.allOrders_layout).getVisibility());
        // Twelve unpaid orders, of which the first page shows ten.
        assertEquals(10, tab(a, R.id.unpaid_listView).getAdapter().getCount());
        click(a.findViewById(R.id.waitingShipping_btn));
        assertEquals("待发货", text(row(tab(a, R.id.waitingShipping_listView), 0), R.id.state));
        click(a.findViewById(R.id.distribution_btn));
        ListView sending = tab(a, R.id.distribution_listView);
        // States 4 and 5 both fall in this tab; the state 5 order, written later, comes first as
        // 已送达.
        assertEquals(2, sending.getAdapter().getCount());
        assertEquals("已送达", text(row(sending, 0), R.id.state));
        click(a.findViewById(R.id.orderHistory_btn));
        ListView history = tab(a, R.id.orderHistory_listView);
        // The history tab holds the state 6 and state 8 orders.
        assertEquals(2, history.getAdapter().getCount());
        View reviewed = row(history, 0);
        assertEquals("已评价", text(reviewed, R.id.state));

        reviewed.performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FreshOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row passes the order as a Serializable "model" whose id is the newest order's.
        assertEquals(newest, (long) ((OrderInfoVO) open.getSerializableExtra("model")).getId());
    }

    @Test
    public void payFromRowOrOfferTopUp() {
        long user = newUser("20");
        long dear = Center.order(user, 1, 3, 1);     // 39.90
        long cheap = Center.order(user, 1, 5, 2);    // 2 x 3.50
        FreshOrderListActivity a = openList(0);
        ListView all = tab(a, R.id.allOrders_listView);
        // Row 0 is the later, cheaper order of 2 x 3.50 = 7.00, and the pay dialog shows it
        // against the balance of 20.
        click(row(all, 0).findViewById(R.id.pay_btn));
        assertEquals("￥7.00", text(dialog().findViewById(R.id.order_money)));
        assertEquals("￥20.00", text(dialog().findViewById(R.id.account_money)));
        click(dialog().findViewById(R.id.sure_pay));
        assertEquals("支付成功", toast());
        assertEquals(2, Center.state(cheap));
        // 20.00 - 7.00 leaves 13.00, and the paid row updates in place to 待发货.
        assertEquals(0, new BigDecimal("13.00").compareTo(balance(user)));
        assertEquals("待发货", text(row(all, 0), R.id.state));

        click(row(all, 1).findViewById(R.id.pay_btn));
        click(dialog().findViewById(R.id.sure_pay));
        // 39.90 is above the 13.00 left, so the dialog offers a top-up; its OK opens
        // ChargeActivity while the order stays at state 1.
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals(ChargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Center.state(dear));
    }

    @Test
    public void cancelAndConfirmReceiptAfterConfirm() {
        long user = newUser("0");
        long unpaid = Center.order(user, 1, 5, 1);
        long arrived = Center.order(user, 5, 4, 1);
        FreshOrderListActivity a = openList(1);
        click(row(tab(a, R.id.unpaid_listView), 0).findViewById(R.id.cancel_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals(7, Center.state(unpaid));
        // The only unpaid order is cancelled, so the tab is empty and shows the empty-data layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());

        click(a.findViewById(R.id.distribution_btn));
        click(row(tab(a, R.id.distribution_listView), 0).findViewById(R.id.confirm_receipt));
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals(6, Center.state(arrived));
        click(a.findViewById(R.id.allOrders_btn));
        ListView all = tab(a, R.id.allOrders_listView);
        // In the all tab the confirmed order, written later, is row 0 and the cancelled one row 1.
        assertEquals("待评价", text(row(all, 0), R.id.state));
        assertEquals("已取消", text(row(all, 1), R.id.state));

        // back from the detail (where the order was reviewed) the history tab shows the new state
        click(a.findViewById(R.id.orderHistory_btn));
        row(tab(a, R.id.orderHistory_listView), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        // The review is written straight into the stored order before result 9001 comes back, and
        // that result makes the tab reload.
        find("freshOrders", arrived).put("state", 8);
        shadowOf(a).receiveResult(detail, 9001, null);
        TestSupport.await();
        assertEquals("已评价", text(row(tab(a, R.id.orderHistory_listView), 0), R.id.state));
    }

    @Test
    public void refundPaidOrderNotShipped() {
        long user = newUser("0");
        long paid = Center.order(user, 2, 7, 1);     // 29.90, paid
        FreshOrderListActivity a = openList(3);
        ListView waiting = tab(a, R.id.waitingShipping_listView);
        // A paid order that has not shipped offers a refund on its row.
        click(row(waiting, 0).findViewById(R.id.refund_money));
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals("退款成功", toast());
        assertEquals(7, Center.state(paid));
        // The refund returns the full 29.90 to a balance that started at 0.
        assertEquals(0, new BigDecimal("29.90").compareTo(balance(user)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void emptyPageAndNetworkErrorEndThePull() {
        long user = newUser("0");
        long gone = Center.order(user, 1, 5, 1);
        // Eleven unpaid orders, one more than a page.
        for (int i = 0; i < 10; i++) {
            Center.order(user, 1, 5, 1);
        }
        FreshOrderListActivity a = openList(1);
        PullToRefreshListView unpaid = a.findViewById(R.id.unpaid_listView);
        TestSupport.remove("freshOrders", gone);           // gone meanwhile: page 2 is empty
        // The last row is selected and laid out before the pull with false, as the first row is
        // before the pull with true below.
        inner(unpaid).setSelection(9);
        TestSupport.layout(a);
        TestSupport.pull(unpaid, false);
        // The empty second page must still end the refresh, keep the list visible with ten rows
        // and hide the empty-data layout.
        assertFalse(TestSupport.refreshing(unpaid));
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(10, inner(unpaid).getAdapter().getCount());

        inner(unpaid).setSelection(0);
        TestSupport.layout(a);
        // With a null reply for freshOrderList the pull must still end, and the screen toasts
        // 网络不可用.
        TestSupport.answer("freshOrderList", null);
        TestSupport.pull(unpaid, true);
        assertFalse(TestSupport.refreshing(unpaid));
        assertEquals("网络不可用", toast());
    }

    @Test
    public void historyRowsWithoutCountOrState() {
        long user = newUser("0");
        Center.order(user, 6, 5, 1);
        long noCount = Center.order(user, 6, 4, 1);
        ((ObjectNode) find("freshOrders", noCount).get("list").get(0)).remove("goodsNum");
        FreshOrderListActivity a = openList(6);
        ListView history = tab(a, R.id.orderHistory_listView);
        View row = row(history, 0);
        assertEquals("X0件", text(row((ListView) row.findViewById(R.id.goods_listView), 0), R.id.num));

        // a row that showed an order to review, recycled for an order that came without a state
        ((OrderInfoVO) history.getAdapter().getItem(1)).setState(null);
        // Binding item 1, now without a state, into row 0's view checks that a recycled row shows
        // 数据错误 and has remark hidden whatever row 0 had set.
        View bound = history.getAdapter().getView(1, row, history);
        assertEquals("数据错误", text(bound, R.id.state));
        assertEquals(View.GONE, bound.findViewById(R.id.remark).getVisibility());
    }
}
