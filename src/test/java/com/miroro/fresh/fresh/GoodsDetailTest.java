/*
 * Tests the goods detail screen and its buy dialog for user 2 against the shared test State. open
 * builds the screen from an intent carrying a long "goodsId", waits and lays it out; opened
 * returns the controller for tests that must destroy the screen. The first test seeds the cart and
 * twelve reviews, then checks the detail fields, paging of the reviews and the cart count after a
 * restart. The second test checks that failed detail and review loads leave the screen usable. The
 * last test drives the dialog's quantity buttons into an add to cart and into a buy that starts
 * the order screen.
 */
package com.miroro.fresh.fresh;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.fresh.GoodsDetailActivity;
import com.miroro.fresh.business.freshorder.SureOrderGoodsActivity;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the goods detail with its reviews and cart count; the buy dialog. */
@RunWith(FreshTestRunner.class)
public class GoodsDetailTest {

    /** The detail of a goods as a list row opens it (long extra "goodsId"). */
    static GoodsDetailActivity open(long goodsId) {
        return opened(goodsId).get();
    }

    /** The same as the screen's controller (to end it later). */
    static ActivityController<GoodsDetailActivity> opened(long goodsId) {
        // The class name must be set on the intent so the controller builds the detail screen with
        // the goodsId extra.
        Intent intent = new Intent().putExtra("goodsId", goodsId);
        ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                intent.setClassName("com.miroro.fresh", GoodsDetailActivity.class.getName())).setup().visible();
        TestSupport.await();
        TestSupport.layout(screen.get());
        return screen;
    }

    /** The goods has twelve reviews. */
    private static void twelveReviews(long goodsId) {
        State state = TestSupport.state();
        synchronized (state) {
            // Removing the goods' old reviews first makes the count exactly twelve, whatever
            // earlier tests left behind.
            for (ObjectNode c : state.filter("goodsComments", c -> c.path("goodsId").asLong() == goodsId)) {
                state.remove("goodsComments", c.get("id").asLong());
            }
            for (int i = 1; i <= 12; i++) {
                // i % 9 + 1 keeps the one-digit field between 1 and 9, for example 9 gives 1 and
                // 12 gives 4, so every createTime stays well formed.
                state.add("goodsComments", Json.object().put("goodsId", goodsId).put("goodsRate", 5)
                        .put("customName", "顾客" + i).put("content", "好吃" + i).put("createTime", "2024-03-0" + (i % 9 + 1) + " 10:00:00"));
            }
        }
    }

    @Test
    public void detailReviewsAndCartCount() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        // User 2 gets two of goods 2, which the badge must show as "2".
        FreshTabs.putInCart(2, 2, 2);
        twelveReviews(2);
        GoodsDetailActivity detail = open(2);
        assertEquals("海南香蕉", text(detail.getWindow().getDecorView(), R.id.goods_name));
        assertEquals("￥12.80", text(detail.getWindow().getDecorView(), R.id.sell_money));
        assertEquals("￥15.00", text(detail.getWindow().getDecorView(), R.id.old_money));
        assertEquals("销量86", text(detail.getWindow().getDecorView(), R.id.sell_num));
        assertEquals("好评率95%", text(detail.getWindow().getDecorView(), R.id.comment_lv));
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.fresh_carnum));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.main_pager)).getAdapter().getCount());

        detail.findViewById(R.id.comment_layout).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.webview).getVisibility());
        assertEquals("共12条评论", text(detail.getWindow().getDecorView(), R.id.comment_num));
        PullToRefreshListView comments = detail.findViewById(R.id.comment_listview);
        ListView rows = inner(comments);
        // The first page of reviews holds ten; showing row 9 and pulling up loads the other two,
        // making twelve.
        assertEquals(10, rows.getAdapter().getCount());
        TestSupport.layout(detail);
        rows.setSelection(9);
        TestSupport.layout(detail);
        TestSupport.pull(comments, false);
        assertEquals(12, rows.getAdapter().getCount());
        // After leaving for the cart, the cart quantity is changed to 4 behind the screen. The
        // manual onRestart must read the cart count again, so the badge changes from "2" to "4".
        TestSupport.click(detail.findViewById(R.id.to_shopcar));
        FreshTabs.clearCart(2);
        FreshTabs.putInCart(2, 2, 4);                       // raised to 4 in the cart
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(detail);
        TestSupport.await();
        assertEquals("4", text(detail.getWindow().getDecorView(), R.id.fresh_carnum));
    }

    @Test
    public void failedLoadsLeaveTheScreenUsable() {
        TestSupport.loginAs("13800000002");
        twelveReviews(2);
        // Opening a goods the server has no detail for must not crash. The null answer then fails
        // the next detail request, so the second screen also has no detail, and neither buy button
        // may open the dialog.
        open(9999);                                         // no longer sold: the server sends no detail
        TestSupport.answer("freshGoodsDetail", null);
        GoodsDetailActivity detail = open(2);
        TestSupport.click(detail.findViewById(R.id.add_to_car));   // no detail: nothing to buy yet
        TestSupport.click(detail.findViewById(R.id.buy_now));
        assertNull(ShadowDialog.getLatestDialog());

        detail.findViewById(R.id.comment_layout).performClick();
        PullToRefreshListView comments = detail.findViewById(R.id.comment_listview);
        ListView rows = inner(comments);
        TestSupport.layout(detail);
        rows.setSelection(9);
        TestSupport.layout(detail);
        // The failed review page is not counted as loaded: after online() the same pull still
        // brings the list to twelve.
        TestSupport.answer("goodsCommentByGoodId", null);
        TestSupport.pull(comments, false);
        TestSupport.online();
        TestSupport.pull(comments, false);
        assertEquals(12, rows.getAdapter().getCount());
    }

    @Test
    public void bannerTimerEndsWithTheScreen() throws Exception {
        TestSupport.loginAs("13800000002");
        ActivityController<GoodsDetailActivity> screen = opened(3);
        // The detail activity itself holds the "timer" field, so it is passed as the owner.
        FreshTabs.timerEndsWith(screen, screen.get());
    }

    @Test
    public void buyDialogAddsToCartOrBuysNow() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        GoodsDetailActivity detail = open(2);
        detail.findViewById(R.id.add_to_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two presses from a start of 1 give 3.
        dialog.findViewById(R.id.num_add).performClick();
        dialog.findViewById(R.id.num_add).performClick();
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.goods_num));
        dialog.findViewById(R.id.add_to_carnow).performClick();
        TestSupport.await();
        assertEquals("加购成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.car_num));
        // After the add, both the dialog's cart number and the screen's badge show the new
        // quantity of 3.
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.fresh_carnum));

        // Reducing 3 to 2 before buying means the order screen gets goods 2 with a quantity of "2"
        // as a string extra, and the dialog is closed first.
        dialog.findViewById(R.id.num_redu).performClick();
        dialog.findViewById(R.id.buy_nownow).performClick();
        assertFalse(dialog.isShowing());
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(SureOrderGoodsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2L, (long) ((GoodsInfoVo) buy.getSerializableExtra("model")).getId());
        assertEquals("2", buy.getStringExtra("modelNum"));
    }
}
