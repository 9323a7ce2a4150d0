/*
 * Drives the after-sale screens against the shared test state. apply writes a waiting return
 * application for an order's first line, the screens are opened through Center.open, and the tests
 * check both what the screens show and the records their requests leave behind. One test walks
 * through list, detail, photo, edit and revoke in order. At each step it hands a screen's result
 * back to the screen that started it, so that screen reloads. The other tests cover an empty
 * second page, a failed reply, a missing goods count and a missing detail reply.
 */
package com.miroro.fresh.center;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.center.afterSale.AfterSaleActivity;
import com.miroro.fresh.business.center.afterSale.AfterSaleDetailActivity;
import com.miroro.fresh.business.center.afterSale.EditDrawbackActivity;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.widget.BigMapActivity;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.dialog;
import static com.miroro.fresh.TestSupport.find;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static com.miroro.fresh.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-sale list (UserCenterFragment opens it) and an application's detail, edit and revoke. */
@RunWith(FreshTestRunner.class)
public class AfterSaleTest {

    /** An application waiting for the shop, as freshOrderReturn makes it, for the first line of the order. */
    private static long apply(long userId, long orderId) {
        // The lock makes the order's two state changes and the new record one step for any other
        // code that locks the same state.
        synchronized (TestSupport.state()) {
            ObjectNode order = TestSupport.state().find("freshOrders", orderId);
            ObjectNode line = (ObjectNode) order.get("list").get(0);
            // The line is marked state 1 and the order afterSaleState 1 here; revoking the
            // application later puts the line back to 0.
            line.put("state", 1);
            order.put("afterSaleState", 1);
            ObjectNode a = Json.object();
            a.put("customId", userId);
            a.put("orderId", orderId);
            a.set("detailId", line.get("id"));
            a.put("type", 1);
            a.put("state", 1);
            a.put("reason", "商品质量问题");
            a.put("applyMemo", "不新鲜");
            a.put("image", "images/goods5.png");
            a.put("applyTime", Json.now());
            for (String f : new String[]{"goodsImage", "goodsName", "introduce", "goodsNum", "goodsPrice"}) {
                a.set(f, line.get(f));
            }
            // detailOrderMoney is the line total copied from goodsPrice, so for goods 5 taken
            // twice it is 7.00, which the detail shows as return_money.
            a.set("detailOrderMoney", line.get("goodsPrice"));
            // The id is read back from the node add returns, so callers hold the id the screens
            // later load.
            return TestSupport.state().add("freshReturns", a).get("id").asLong();
        }
    }

    /** Creates Picasso's content provider, as the system does when the app starts; only that one, as the FileProvider keeps its roots for the next test. */
    private static void startPicasso() {
        Context app = RuntimeEnvironment.getApplication();
        // Acquiring a client for the provider's authority makes the resolver create the provider;
        // the client is closed at once because only that creation is wanted.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
    }

    @Test
    public void listDetailPhotoEditAndRevoke() throws Exception {
        long user = newUser("0");
        long order = Center.order(user, 5, 5, 2);         // 2 x 3.50
        long id = apply(user, order);
        AfterSaleActivity list = Center.open(AfterSaleActivity.class, new Intent());
        // The PullToRefreshListView wraps the ListView holding the rows; inner unwraps it so rows
        // can be read by position.
        ListView rows = inner((PullToRefreshListView) list.findViewById(R.id.listView));
        View row = row(rows, 0);
        assertEquals("小青菜", text(row, R.id.goods_name));
        assertEquals("待确认", text(row, R.id.state));
        // X2件 comes from goodsNum 2, copied from the order line.
        assertEquals("X2件", text(row, R.id.num));
        row.performClick();
        // The row starts the detail for a result; its intent is kept so the detail's result can be
        // fed back to the list at the end.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();

        AfterSaleDetailActivity d = Center.open(AfterSaleDetailActivity.class, open.intent);
        assertEquals("待确认", text(d, R.id.state));
        assertEquals("￥7.00", text(d, R.id.return_money));
        // The record holds 7.00 in both goodsPrice and detailOrderMoney, yet price reads ￥3.50,
        // the amount for one of the two items.
        assertEquals("￥3.50", text(d, R.id.price));
        assertEquals("不新鲜", text(d, R.id.after_memo));
        // An application still in state 1 shows no audit part.
        assertEquals(View.GONE, d.findViewById(R.id.audit_layout).getVisibility());
        click(d.findViewById(R.id.apply_img));
        Intent big = shadowOf(d).getNextStartedActivity();
        assertEquals(BigMapActivity.class.getName(), big.getComponent().getClassName());
        // BigMapActivity is opened only after Picasso's provider exists.
        startPicasso();
        Center.open(BigMapActivity.class, big);

        click(d.findViewById(R.id.edit_btn));
        ShadowActivity.IntentForResult edit = shadowOf(d).getNextStartedActivityForResult();
        EditDrawbackActivity e = Center.open(EditDrawbackActivity.class, edit.intent);
        assertEquals("商品质量问题", text(e, R.id.reason_text));
        assertEquals("不新鲜", text(e, R.id.content));
        // Row 4 of the reason list picked next gives the reason the saved record later holds as
        // 不想要了.
        click(e.findViewById(R.id.reason_text));
        ((ListView) dialog().findViewById(R.id.dialog_list)).performItemClick(null, 4, 4);
        ((EditText) e.findViewById(R.id.content)).setText("买多了");
        // A readable gallery picture, so the submit carries an image the state can look up by its
        // name.
        ReturnLineTest.pickPhoto(e, false, true);
        click(e.findViewById(R.id.submit));
        // The edit screen finishes only after its submit reply arrives, so the test waits for that
        // rather than asserting at once.
        until(e::isFinishing);
        assertEquals("修改成功", toast());
        JsonNode saved = find("freshReturns", id);
        assertEquals("不想要了", saved.get("reason").asText());
        assertTrue(TestSupport.state().file(saved.get("image").asText()) != null);

        // Handing the edit screen's result code to the detail makes it reload; await lets that
        // reply land before the texts are read.
        shadowOf(d).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
        TestSupport.await();
        assertEquals("买多了", text(d, R.id.after_memo));
        assertEquals("不想要了", text(d, R.id.after_reason));

        click(d.findViewById(R.id.repeal_btn));
        click(dialog().findViewById(R.id.dialog_ok));
        // Revoking finishes the detail right after the dialog's OK, with the record at state 4 and
        // the order line back at state 0.
        assertTrue(d.isFinishing());
        assertEquals(4, find("freshReturns", id).get("state").asInt());
        assertEquals(0, find("freshOrders", order).get("list").get(0).get("state").asInt());
        shadowOf(list).receiveResult(open.intent, shadowOf(d).getResultCode(), null);
        TestSupport.await();
        // Once the detail's result reaches the list, the same first row reads 已撤销.
        assertEquals("已撤销", text(row(rows, 0), R.id.state));
    }

    @Test
    public void emptyPageAndNetworkErrorEndThePull() {
        long user = newUser("0");
        long gone = apply(user, Center.order(user, 5, 5, 2));
        // Eleven applications in all, one more than the ten rows of the first page.
        for (int i = 0; i < 10; i++) {
            apply(user, Center.order(user, 5, 5, 2));
        }
        AfterSaleActivity a = Center.open(AfterSaleActivity.class, new Intent());
        PullToRefreshListView pull = a.findViewById(R.id.listView);
        TestSupport.remove("freshReturns", gone);      // gone meanwhile: page 2 is empty
        // The last of the ten rows is selected and laid out before the pull with false, as the
        // first row is before the pull with true below.
        inner(pull).setSelection(9);
        TestSupport.layout(a);
        TestSupport.pull(pull, false);
        // The empty page must still end the refresh, keep the list visible with its ten rows and
        // leave the empty-data layout hidden.
        assertFalse(TestSupport.refreshing(pull));
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(10, inner(pull).getAdapter().getCount());

        inner(pull).setSelection(0);
        TestSupport.layout(a);
        // With a null reply for freshOrderList the pull must still end, and the screen toasts
        // 网络不可用.
        TestSupport.answer("freshOrderList", null);
        TestSupport.pull(pull, true);
        assertFalse(TestSupport.refreshing(pull));
        assertEquals("网络不可用", toast());
    }

    @Test
    public void detailWithoutGoodsCountShowsTheRest() {
        long user = newUser("0");
        // One pass sets goodsNum to 0 and the other removes it, so both ways a count can be absent
        // are covered.
        for (boolean zero : new boolean[]{false, true}) {
            long order = Center.order(user, 5, 5, 2);
            ObjectNode a = find("freshReturns", apply(user, order));
            if (zero) {
                a.put("goodsNum", 0);
            } else {
                a.remove("goodsNum");
            }
            long line = a.get("detailId").asLong();
            // Opened with only detailId, the line the application points at, and not through the
            // list.
            AfterSaleDetailActivity d = Center.open(AfterSaleDetailActivity.class, new Intent().putExtra("detailId", line));
            assertEquals("￥7.00", text(d, R.id.return_money));
            // Both time fields must show the same non-empty text.
            assertEquals(text(d, R.id.after_time), text(d, R.id.apply_time));
            assertFalse(text(d, R.id.apply_time).isEmpty());
        }
    }

    @Test
    public void photoTappedWithoutDetail() {
        long user = newUser("0");
        long line = find("freshReturns", apply(user, Center.order(user, 5, 5, 2))).get("detailId").asLong();
        // A null reply for the detail request leaves the screen without the application, so the
        // photo has nothing to open.
        TestSupport.answer("freshOrderReturnDetailNew", null);
        AfterSaleDetailActivity d = Center.open(AfterSaleDetailActivity.class, new Intent().putExtra("detailId", line));
        click(d.findViewById(R.id.apply_img));
        assertEquals("暂无图片信息", toast());
        // Only the toast follows the tap; no picture screen is started.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }
}
