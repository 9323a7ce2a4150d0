/*
 * Drives the user-centre tab of MainActivity against the shared test state. Each test seeds users,
 * orders, notices or cards through TestSupport, or replaces a server reply, and always does so
 * before calling open(). open() then builds the main screen and switches to tab 2. Assertions read
 * the tab's views and toasts, and opens() checks which screen, and which whichPage, each row
 * starts.
 */
package com.miroro.fresh.usercenter;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.center.afterSale.AfterSaleActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.center.postcomment.MyPostCommentActivity;
import com.miroro.fresh.business.diningroom.order.OrderListActivity;
import com.miroro.fresh.business.usercenter.AccountActivity;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.business.usercenter.SettingActivity;
import com.miroro.fresh.business.usercenter.UserInfoActivity;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.miroro.fresh.TestSupport.add;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre tab (UserCenterFragment, tab 2 of the main screen) and its card row. */
@RunWith(FreshTestRunner.class)
public class UserCenterTabTest {

    /**
     * Replaced on every open(), so after a second open() the assertions read the newest screen.
     */
    private MainActivity main;

    /** The main screen with the user-centre tab selected. */
    private void open() {
        // await runs after building the screen and again after switching to tab 2, so whatever
        // each step starts gets its turn before the views are read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await();
        main.setTab(2);
        TestSupport.await();
    }

    /**
     * Card states as these tests use them: 2 shows the card in use, 1 follows reporting it lost, 3
     * shows it expired and 4 gives the recycled toast.
     */
    private static void card(long user, int state) {
        ObjectNode c = Json.object();
        c.put("userId", user);
        c.put("cardState", state);
        add("cards", c);
    }

    /**
     * Orders are keyed by customId, not userId. The six states seeded below give badges of 2, 2, 1
     * and 1, which add up to six, so each order counts in exactly one badge.
     */
    private static void order(long user, int state) {
        ObjectNode o = Json.object();
        o.put("customId", user);
        o.put("state", state);
        add("freshOrders", o);
    }

    private void opens(int row, Class<?> screen, Integer whichPage) {
        click(main.findViewById(row));
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each call
        // sees only the screen its own click started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (whichPage != null) {
            // A missing extra reads as -1 and fails whenever a page is expected.
            assertEquals(whichPage.intValue(), next.getIntExtra("whichPage", -1));
        }
    }

    @Test
    public void showsProfileWalletBadgesNoticesAndCardAndOpensRows() {
        long user = newUser("88.5");
        // With an openId set, the tab is expected to show wx_login.
        UC.user(user).put("openId", "oWx-test-" + user);
        TestSupport.loginAs(UC.user(user).get("phone").asText());
        for (int s : new int[]{1, 1, 2, 3, 4, 6}) {
            order(user, s);
        }
        ObjectNode n = Json.object();
        n.put("userId", user);
        n.put("type", 1);
        n.put("publishTime", Json.now());
        n.put("isRead", 0);
        add("notices", n);
        // The badge counts this user's one unread notice plus every notice with no userId; with
        // three such notices in the state it would read 4.
        int unread = 1 + TestSupport.state().filter("notices", x -> !x.hasNonNull("userId")).size();
        card(user, 2);
        open();

        assertEquals(UC.user(user).get("userName").asText(), text(main, R.id.userName));
        assertEquals(UC.user(user).get("phone").asText(), text(main, R.id.userPhone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.wx_login).getVisibility());
        // The seeded 88.5 shows with the yuan sign and two decimals.
        assertEquals("￥88.50", text(main, R.id.balance));
        assertEquals("2", text(main, R.id.waitPay_num));
        assertEquals("2", text(main, R.id.waitDelivery_num));
        assertEquals("1", text(main, R.id.delivery_num));
        assertEquals("1", text(main, R.id.evaluate_num));
        assertEquals(String.valueOf(unread), text(main, R.id.message_num));
        assertEquals("使用中(点击挂失)", text(main, R.id.card_state));

        // All rows are tapped on the same screen in turn; Robolectric only records the started
        // activities and does not run them, so main stays in front.
        opens(R.id.message_btn, MessageActivity.class, null);
        opens(R.id.personal_details, UserInfoActivity.class, null);
        opens(R.id.all_bills, FreshOrderListActivity.class, 0);
        opens(R.id.waitPay_btn, FreshOrderListActivity.class, 1);
        opens(R.id.waitDelivery_btn, FreshOrderListActivity.class, 3);
        opens(R.id.delivery_btn, FreshOrderListActivity.class, 4);
        opens(R.id.evaluate_btn, MyPostCommentActivity.class, null);
        opens(R.id.afterSale_btn, AfterSaleActivity.class, null);
        opens(R.id.bills_btn, AllBillActivity.class, null);
        opens(R.id.setting_btn, SettingActivity.class, null);
        opens(R.id.balance_btn, AccountActivity.class, null);
        opens(R.id.deliveryOrder, OrderListActivity.class, null);
    }

    @Test
    public void reportsTheCardLostAndUnlocksIt() {
        long user = newUser("0");
        card(user, 2);
        open();
        click(main.findViewById(R.id.card_layout));
        UC.confirm("卡片挂失", "确认挂失卡片吗？");
        assertEquals("操作成功", toast());
        // The new state is read back from the stored card, found by the user id as a string, and
        // not only from the label.
        assertEquals(1, TestSupport.state().findBy("cards", "userId", String.valueOf(user)).get("cardState").asInt());
        assertEquals("已挂失(点击启用)", text(main, R.id.card_state));

        // The same tap now leads to the unlock dialog, because the card is in state 1.
        click(main.findViewById(R.id.card_layout));
        UC.confirm("卡片解挂", "确认解除卡片挂失吗？");
        assertEquals(2, TestSupport.state().findBy("cards", "userId", String.valueOf(user)).get("cardState").asInt());
        assertEquals("使用中(点击挂失)", text(main, R.id.card_state));
    }

    @Test
    public void cardsThatCannotChangeSaySo() {
        // This user has no card record, so the tap gives a toast instead of a dialog.
        newUser("0");
        open();
        click(main.findViewById(R.id.card_layout));
        assertEquals("暂未获取到卡片信息", toast());

        // Each case seeds a fresh user with one card state and opens a new screen.
        card(newUser("0"), 3);
        open();
        assertEquals("已到期", text(main, R.id.card_state));
        click(main.findViewById(R.id.card_layout));
        assertEquals("卡片已过期", toast());

        card(newUser("0"), 4);
        open();
        click(main.findViewById(R.id.card_layout));
        assertEquals("卡片已回收", toast());

        newUser("0");
        // The card request succeeds but carries a null obj; the label then reads 暂无卡片信息, and the
        // tap gives the same toast as having no card.
        TestSupport.answer("api/userPersonCenter/readCardState", "{\"success\":true,\"msg\":\"操作成功\",\"resultCode\":0,\"obj\":null}");
        open();
        assertEquals("暂无卡片信息", text(main, R.id.card_state));
        click(main.findViewById(R.id.card_layout));
        assertEquals("暂未获取到卡片信息", toast());
    }
}
