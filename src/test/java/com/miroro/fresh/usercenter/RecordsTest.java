/*
 * Checks the recharge history and the monthly bill against account movements that
 * userWithMovements() seeds for this month and last month. Both screens load one month with a
 * total and a first page of ten entries; pullUp() loads the next page through the private refresh
 * listener, and pickLastMonth() switches the month through the year-month picker. Assertions
 * compare totals and rows with the seeded sums, and other tests make endpoints return an empty
 * total or fail to see that nothing stale stays on screen.
 */
package com.miroro.fresh.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.ChargeRecordActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.usercenter.UC.row;
import static com.miroro.fresh.usercenter.UC.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Recharge history (ChargeRecordActivity) and the monthly bill (AllBillActivity). */
@RunWith(FreshTestRunner.class)
public class RecordsTest {

    /**
     * The current month in yyyy-MM form, as the date label shows it; it is fixed when the class
     * loads.
     */
    private static final String THIS_MONTH = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
    /**
     * LAST starts at the current time and is moved back one month in the static block below; from
     * January that also moves it to the year before.
     */
    private static final Calendar LAST = Calendar.getInstance();

    static {
        LAST.add(Calendar.MONTH, -1);
    }

    /**
     * Static initializers run in source order, so this line formats LAST only after the block has
     * moved it back; declared above the block it would give the current month.
     */
    private static final String LAST_MONTH = new SimpleDateFormat("yyyy-MM").format(LAST.getTime());

    /** This month: 11 charges of 10, a transfer of 5, a refund of 2; last month: a charge of 7, a canteen meal of 3. */
    private static long userWithMovements() {
        long user = newUser("0");
        State s = TestSupport.state();
        // All seeding holds the state's lock, the same object every other state read in these
        // tests locks on.
        synchronized (s) {
            // charge and pay return the stored movement, so setting "time" moves it into last
            // month; the entries below keep the time the state gives them, which the tests expect
            // in this month.
            s.charge(user, new BigDecimal("7"), "微信充值").put("time", LAST_MONTH + "-15 10:00:00");
            s.pay(user, new BigDecimal("3"), State.MOVE_CANTEEN, "午餐").put("time", LAST_MONTH + "-15 12:00:00");
            // Eleven charges of 10 make a recharge total of 110 and one more entry than the first
            // page of ten holds.
            for (int i = 0; i < 11; i++) {
                s.charge(user, BigDecimal.TEN, "支付宝充值");
            }
            s.pay(user, new BigDecimal("5"), State.MOVE_TRANSFER, "转账给同事");
            s.refund(user, new BigDecimal("2"), "订单退款");
        }
        return user;
    }

    /** Pulls the list up (next page), as the pull-to-refresh list does when dragged past its end. */
    private static void pullUp(Activity screen) {
        PullToRefreshBase<ListView> pull = screen.findViewById(R.id.listView);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener");
        listener.onPullUpToRefresh(pull);
        TestSupport.await();
    }

    /** Picks last month in the year-month picker. */
    private static void pickLastMonth(Activity screen) {
        click(screen.findViewById(R.id.choose_month));
        Dialog picker = UC.dialogWith(R.id.picker_year);
        NumberPicker year = picker.findViewById(R.id.picker_year);
        NumberPicker month = picker.findViewById(R.id.picker_month);
        // Each wheel's old value is read before setValue, because the listener is only called by
        // hand with the old and new values.
        int oldYear = year.getValue();
        year.setValue(LAST.get(Calendar.YEAR));
        shadowOf(year).getOnValueChangeListener().onValueChange(year, oldYear, year.getValue());
        int oldMonth = month.getValue();
        // Calendar.MONTH counts from 0 and the wheel from 1, so June (5) is set as 6.
        month.setValue(LAST.get(Calendar.MONTH) + 1);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, oldMonth, month.getValue());
        click(picker.findViewById(R.id.picker_ok));
    }

    @Test
    public void rechargeHistoryShowsTheMonthsTotalAndPages() {
        userWithMovements();
        ChargeRecordActivity screen = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        TestSupport.await();
        assertEquals("充值明细", text(screen, R.id.title));
        assertEquals(THIS_MONTH + "月", text(screen, R.id.date));
        // Only charges count in this total: 11 × 10 = 110.00; the transfer and the refund are left
        // out.
        assertEquals("合计：￥110.00", text(screen, R.id.month_total));
        assertEquals(10, rows(screen));
        assertEquals("+￥10.00", text(row(screen, 0), R.id.charge_money));
        pullUp(screen);
        // The pull-up adds the eleventh charge.
        assertEquals(11, rows(screen));

        pickLastMonth(screen);
        assertEquals(LAST_MONTH + "月", text(screen, R.id.date));
        assertEquals("合计：￥7.00", text(screen, R.id.month_total));
        assertEquals(1, rows(screen));
        assertEquals("+￥7.00", text(row(screen, 0), R.id.charge_money));
        // Row times are shown without seconds.
        assertEquals(LAST_MONTH + "-15 10:00", text(row(screen, 0), R.id.date));
    }

    @Test
    public void aMonthWithoutATotalAndPullsThatFailOnTheNetworkLeaveNothingStale() {
        userWithMovements();
        ChargeRecordActivity charges = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        TestSupport.await();
        assertEquals("合计：￥110.00", text(charges, R.id.month_total));
        // An answer with an empty obj has no total, and the screen must show 0.00 instead of
        // keeping this month's 110.00.
        TestSupport.answer("api/userPersonCenter/userPersonAccountTotal", "{\"success\":true,\"msg\":\"操作成功\",\"resultCode\":0,\"obj\":{}}");
        pickLastMonth(charges);
        assertEquals("合计：￥0.00", text(charges, R.id.month_total));

        // A null answer makes the list request fail; the refresh must end and last month's single
        // row stays.
        TestSupport.answer("api/userPersonCenter/userPersonInvestList", null);
        TestSupport.pull(charges.findViewById(R.id.listView), true);
        assertFalse(TestSupport.refreshing(charges.findViewById(R.id.listView)));
        assertEquals(1, rows(charges));

        AllBillActivity bill = Robolectric.buildActivity(AllBillActivity.class).setup().get();
        TestSupport.await();
        TestSupport.answer("api/userPersonCenter/userPersonAccountList", null);
        TestSupport.pull(bill.findViewById(R.id.listView), true);
        assertFalse(TestSupport.refreshing(bill.findViewById(R.id.listView)));
        // The failed pull keeps the bill's first page of ten entries.
        assertEquals(10, rows(bill));
    }

    @Test
    public void monthlyBillShowsIncomeSpendingAndEntries() {
        userWithMovements();
        AllBillActivity screen = Robolectric.buildActivity(AllBillActivity.class).setup().get();
        TestSupport.await();
        assertEquals("账单", text(screen, R.id.title));
        // Income is the charges plus the refund: 110 + 2 = 112.00; spending is the transfer of 5.
        assertEquals("收入：￥112.00", text(screen, R.id.come_in));
        assertEquals("支出：￥5.00", text(screen, R.id.come_out));
        assertEquals(10, rows(screen));
        // Newest entries come first: the refund was seeded last, so it is row 0 and the transfer
        // row 1.
        assertEquals("退款", text(row(screen, 0), R.id.charge_type));
        assertEquals("+2.00", text(row(screen, 0), R.id.money));
        assertEquals("转账", text(row(screen, 1), R.id.charge_type));
        assertEquals("-5.00", text(row(screen, 1), R.id.money));
        assertEquals("转账给同事", text(row(screen, 1), R.id.memo));
        pullUp(screen);
        // This month has 13 entries: 11 charges, the transfer and the refund.
        assertEquals(13, rows(screen));

        pickLastMonth(screen);
        assertEquals("收入：￥7.00", text(screen, R.id.come_in));
        assertEquals("支出：￥3.00", text(screen, R.id.come_out));
        assertEquals(2, rows(screen));
        // Last month's meal at 12:00 is newer than the charge at 10:00, so it comes first.
        assertEquals("餐饮", text(row(screen, 0), R.id.charge_type));
        assertEquals("-3.00", text(row(screen, 0), R.id.money));
    }
}
