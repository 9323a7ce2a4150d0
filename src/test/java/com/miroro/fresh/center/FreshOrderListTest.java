package com.miroro.fresh.center;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The fresh order list (UserCenterFragment opens it with "whichPage"): tabs, paging, row actions. */
@RunWith(FreshTestRunner.class)
public class FreshOrderListTest {

    private static FreshOrderListActivity openList(int whichPage) {
        Intent extras = new Intent().putExtra("whichPage", whichPage);
        return Center.open(FreshOrderListActivity.class, extras);
    }

    private static ListView tab(FreshOrderListActivity a, int listId) {
        return Center.inner((PullToRefreshListView) a.findViewById(listId));
    }

    @Test
    public void fiveTabsPagedAndRowOpensDetail() {
        long user = Center.newUser("0");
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
        ListView all = Center.inner(allPull);
        assertEquals(10, all.getAdapter().getCount());
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(allPull, "mOnRefreshListener");
        pull.onPullUpToRefresh(allPull);
        TestSupport.await();
        assertEquals(17, all.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(allPull, "mMode"));
        pull.onPullDownToRefresh(allPull);
        TestSupport.await();
        assertEquals(10, all.getAdapter().getCount());
        View first = Center.row(all, 0);
        assertEquals("已评价", Center.text(first, R.id.state));
        assertEquals("39.80", Center.text(first, R.id.total_money));

        Center.click(a.findViewById(R.id.unpaid_btn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.unpaid_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.allOrders_layout).getVisibility());
        assertEquals(10, tab(a, R.id.unpaid_listView).getAdapter().getCount());
        Center.click(a.findViewById(R.id.waitingShipping_btn));
        assertEquals("待发货", Center.text(Center.row(tab(a, R.id.waitingShipping_listView), 0), R.id.state));
        Center.click(a.findViewById(R.id.distribution_btn));
        ListView sending = tab(a, R.id.distribution_listView);
        assertEquals(2, sending.getAdapter().getCount());
        assertEquals("已送达", Center.text(Center.row(sending, 0), R.id.state));
        Center.click(a.findViewById(R.id.orderHistory_btn));
        ListView history = tab(a, R.id.orderHistory_listView);
        assertEquals(2, history.getAdapter().getCount());
        View reviewed = Center.row(history, 0);
        assertEquals("已评价", Center.text(reviewed, R.id.state));

        reviewed.performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FreshOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, (long) ((OrderInfoVO) open.getSerializableExtra("model")).getId());
    }

    @Test
    public void payFromRowOrOfferTopUp() {
        long user = Center.newUser("20");
        long dear = Center.order(user, 1, 3, 1);     // 39.90
        long cheap = Center.order(user, 1, 5, 2);    // 2 x 3.50
        FreshOrderListActivity a = openList(0);
        ListView all = tab(a, R.id.allOrders_listView);
        Center.click(Center.row(all, 0).findViewById(R.id.pay_btn));
        assertEquals("￥7.00", Center.text(Center.dialog().findViewById(R.id.order_money)));
        assertEquals("￥20.00", Center.text(Center.dialog().findViewById(R.id.account_money)));
        Center.click(Center.dialog().findViewById(R.id.sure_pay));
        assertEquals("支付成功", Center.toast());
        assertEquals(2, Center.state(cheap));
        assertEquals(0, new BigDecimal("13.00").compareTo(Center.balance(user)));
        assertEquals("待发货", Center.text(Center.row(all, 0), R.id.state));

        Center.click(Center.row(all, 1).findViewById(R.id.pay_btn));
        Center.click(Center.dialog().findViewById(R.id.sure_pay));
        Center.click(Center.dialog().findViewById(R.id.dialog_ok));
        assertEquals(ChargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Center.state(dear));
    }

    @Test
    public void cancelAndConfirmReceiptAfterConfirm() {
        long user = Center.newUser("0");
        long unpaid = Center.order(user, 1, 5, 1);
        long arrived = Center.order(user, 5, 4, 1);
        FreshOrderListActivity a = openList(1);
        Center.click(Center.row(tab(a, R.id.unpaid_listView), 0).findViewById(R.id.cancel_btn));
        Center.click(Center.dialog().findViewById(R.id.dialog_ok));
        assertEquals(7, Center.state(unpaid));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());

        Center.click(a.findViewById(R.id.distribution_btn));
        Center.click(Center.row(tab(a, R.id.distribution_listView), 0).findViewById(R.id.confirm_receipt));
        Center.click(Center.dialog().findViewById(R.id.dialog_ok));
        assertEquals(6, Center.state(arrived));
        Center.click(a.findViewById(R.id.allOrders_btn));
        ListView all = tab(a, R.id.allOrders_listView);
        assertEquals("待评价", Center.text(Center.row(all, 0), R.id.state));
        assertEquals("已取消", Center.text(Center.row(all, 1), R.id.state));

        // back from the detail (where the order was reviewed) the history tab shows the new state
        Center.click(a.findViewById(R.id.orderHistory_btn));
        Center.row(tab(a, R.id.orderHistory_listView), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        Center.find("freshOrders", arrived).put("state", 8);
        shadowOf(a).receiveResult(detail, 9001, null);
        TestSupport.await();
        assertEquals("已评价", Center.text(Center.row(tab(a, R.id.orderHistory_listView), 0), R.id.state));
    }

    @Test
    public void refundPaidOrderNotShipped() {
        long user = Center.newUser("0");
        long paid = Center.order(user, 2, 7, 1);     // 29.90, paid
        FreshOrderListActivity a = openList(3);
        ListView waiting = tab(a, R.id.waitingShipping_listView);
        Center.click(Center.row(waiting, 0).findViewById(R.id.refund_money));
        Center.click(Center.dialog().findViewById(R.id.dialog_ok));
        assertEquals("退款成功", Center.toast());
        assertEquals(7, Center.state(paid));
        assertEquals(0, new BigDecimal("29.90").compareTo(Center.balance(user)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
    }
}
