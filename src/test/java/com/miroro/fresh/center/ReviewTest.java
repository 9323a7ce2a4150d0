/*
 * Drives the order-review screens under Robolectric against the in-memory server store that
 * TestSupport exposes. Each test seeds orders with Center.order, opens activities from the intents
 * their shadows record, clicks views, and then checks both the screen text and the stored records.
 * Reviews are read back from the shared "goodsComments" collection under a lock on the state
 * object. TestSupport.await follows every result hand-back and pull, so replies are applied before
 * anything is asserted. The tests cover posting a review from the order detail, viewing one's own
 * review, and the paged waiting and all tabs of the review centre.
 */
package com.miroro.fresh.center;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.center.order.MyCommentDetailActivity;
import com.miroro.fresh.business.center.order.PostCommentActivity;
import com.miroro.fresh.business.center.postcomment.MyPostCommentActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a received order, seeing one's review, and the review centre. */
@RunWith(FreshTestRunner.class)
public class ReviewTest {

    /**
     * Collects every stored review whose orderId equals the given id, in the order filter yields
     * them. A review without an orderId reads as 0 through path().asLong(). The read holds the
     * same lock that the seeding code takes when it adds reviews.
     */
    private static List<ObjectNode> comments(long orderId) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().filter("goodsComments", c -> c.path("orderId").asLong() == orderId);
        }
    }

    @Test
    public void reviewsEachLineAndSaysSoWhenReviewedAgain() {
        // The string is the starting wallet balance; the canteen tests show 30 becoming a 30.00
        // balance.
        long user = newUser("0");
        long id = Center.order(user, 6, 1, 1, 2, 2);       // 红富士苹果, 2 x 海南香蕉
        // The detail is opened as from its list row; its remark button starts the post screen for
        // a result.
        FreshOrderDetailActivity detail = FreshOrderDetailTest.openFromRow(id);
        click(detail.findViewById(R.id.remark));
        // The started intent is kept so that the post screen's result code can later be handed
        // back to this same request.
        ShadowActivity.IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();
        PostCommentActivity post = Center.open(PostCommentActivity.class, start.intent);
        ListView lines = post.findViewById(R.id.listView);
        // Post rows follow the order's lines: the apple is row 0 and the banana line is row 1.
        View apple = row(lines, 0);
        // Row 0 is rated 3 and its text is typed and then cleared, so the test shows which content
        // wins after a deletion.
        assertEquals("红富士苹果", text(apple, R.id.goods_name));
        ((RatingBar) apple.findViewById(R.id.mRatingBar)).setRating(3);
        ((EditText) apple.findViewById(R.id.content)).setText("不新鲜");
        ((EditText) apple.findViewById(R.id.content)).setText("");          // deleted again
        ((EditText) row(lines, 1).findViewById(R.id.content)).setText("很甜");
        assertEquals("发表", text(post, R.id.issue));
        // One press posts every row: the screen finishes, toasts success, and the order's state
        // moves to 8.
        click(post.findViewById(R.id.issue));
        assertTrue(post.isFinishing());
        assertEquals("提交成功", toast());
        assertEquals(8, Center.state(id));
        List<ObjectNode> saved = comments(id);
        // There is one stored review per row, in row order.
        assertEquals(2, saved.size());
        assertEquals(3, saved.get(0).get("goodsRate").asInt());
        // The cleared text is saved as an empty string, not as the earlier 不新鲜, while the rating
        // of 3 set on the same row is kept.
        assertEquals("", saved.get(0).path("content").asText());
        assertEquals("很甜", saved.get(1).get("content").asText());

        // The post screen's result code goes back to the detail as onActivityResult would receive
        // it; no data intent is passed. The detail then reloads.
        shadowOf(detail).receiveResult(start.intent, shadowOf(post).getResultCode(), null);
        TestSupport.await();
        // After the reload the state reads 已评价 and the my-review entry is shown.
        assertEquals("已评价", text(detail, R.id.state));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_comment).getVisibility());
        click(detail.findViewById(R.id.remark));
        // A second press on the remark button no longer opens the post screen; it only toasts that
        // the order has already been reviewed.
        assertEquals("已评价过了！", toast());
    }

    @Test
    public void showsMyReviewOfAnOrder() {
        // A review with a merchant reply is seeded straight into the store, so this test needs no
        // post screen.
        long user = newUser("0");
        long id = Center.order(user, 8, 4, 1);
        ObjectNode c = Json.object();
        c.put("orderId", id);
        c.put("customId", user);
        c.put("goodsId", 4);
        c.put("goodsRate", 4);
        c.put("content", "沙瓤很好");
        c.put("goodsName", "西红柿");
        c.put("goodsPrice", 6.50);
        c.put("reply", "谢谢惠顾");
        // The insert takes the same lock that comments() holds while reading.
        synchronized (TestSupport.state()) {
            TestSupport.state().add("goodsComments", c);
        }
        FreshOrderDetailActivity detail = FreshOrderDetailTest.openFromRow(id);
        // The my-review entry starts its screen without a request code, so getNextStartedActivity
        // sees it.
        click(detail.findViewById(R.id.my_comment));
        Intent open = shadowOf(detail).getNextStartedActivity();
        MyCommentDetailActivity mine = Center.open(MyCommentDetailActivity.class, open);
        View row = row((ListView) mine.findViewById(R.id.comment_list), 0);
        assertEquals("西红柿", text(row, R.id.goods_name));
        // The row prefixes the user's text with "我:" and the merchant's reply with "商家:".
        assertEquals("我:沙瓤很好", text(row, R.id.content));
        assertEquals("商家:谢谢惠顾", text(row, R.id.call_back));
        // The stored rate of 4 shows as exactly 4 stars, with a tolerance of zero.
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0f);
    }

    @Test
    public void reviewCentreListsWaitingAndAllPaged() {
        // Eleven orders the waiting tab lists, plus one made with 8, the state a review leaves,
        // which only the all tab shows.
        long user = newUser("0");
        for (int i = 0; i < 11; i++) {
            Center.order(user, 6, 5, 1);
        }
        Center.order(user, 8, 4, 1);
        MyPostCommentActivity a = Center.open(MyPostCommentActivity.class, new Intent());
        PullToRefreshListView waitPull = a.findViewById(R.id.wait_listView);
        ListView wait = inner(waitPull);
        // The first page holds 10 rows, so the eleventh order needs a pull up.
        assertEquals(10, wait.getAdapter().getCount());
        // The private refresh listener is read by reflection and called directly, with no touch
        // gesture simulated.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(waitPull, "mOnRefreshListener");
        pull.onPullUpToRefresh(waitPull);
        TestSupport.await();
        assertEquals(11, wait.getAdapter().getCount());
        View row = row(wait, 0);
        assertEquals("待评价", text(row, R.id.state));
        // The amount is shown with ￥ and two decimals.
        assertEquals("￥3.50", text(row, R.id.amount));

        // The all tab loads its own first page, 10 of the 12 orders. Row 0 is the reviewed order,
        // so its remark button is gone.
        click(a.findViewById(R.id.all_btn));
        PullToRefreshListView allPull = a.findViewById(R.id.all_listView);
        ListView all = inner(allPull);
        assertEquals(10, all.getAdapter().getCount());
        assertEquals("已评价", text(row(all, 0), R.id.state));
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.remark).getVisibility());

        // a review from the row's button: both tabs reload
        click(row(wait, 0).findViewById(R.id.remark));
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        // The review centre starts the post screen with request code 2032, and the test pins that
        // code.
        assertEquals(2032, start.requestCode);
        PostCommentActivity post = Center.open(PostCommentActivity.class, start.intent);
        // Posting without typing anything still reviews the line, as the all tab shows below.
        click(post.findViewById(R.id.issue));
        shadowOf(a).receiveResult(start.intent, shadowOf(post).getResultCode(), null);
        TestSupport.await();
        // Both tabs reload from page one. The 10 orders still waiting fill one page exactly, so
        // the waiting tab turns pull up off and keeps only pull down.
        assertEquals(10, wait.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(waitPull, "mMode"));
        // The all tab now shows the new review and the seeded one at the top.
        assertEquals("已评价", text(row(all, 0), R.id.state));
        assertEquals("已评价", text(row(all, 1), R.id.state));
    }

    @Test
    public void pullsEndAndNoDataViewFollowsTheShownTab() {
        // Eleven reviewed orders leave the waiting tab empty and give the all tab one row more
        // than a page.
        long user = newUser("0");
        long gone = Center.order(user, 8, 4, 1);
        for (int i = 0; i < 10; i++) {
            Center.order(user, 8, 4, 1);                  // reviewed only: nothing to review
        }
        MyPostCommentActivity a = Center.open(MyPostCommentActivity.class, new Intent());
        View noData = a.findViewById(R.id.nodata_layout);
        // The shown waiting tab is empty, so the no-data view is visible from the start.
        assertEquals(View.VISIBLE, noData.getVisibility());
        click(a.findViewById(R.id.all_btn));
        PullToRefreshListView allPull = a.findViewById(R.id.all_listView);
        // Removing one order after the first page of 10 has loaded leaves page 2 empty for the
        // coming pull up.
        TestSupport.remove("freshOrders", gone);           // gone meanwhile: page 2 is empty
        // Scrolling to the last row and laying out lets the pull helper start a pull from the end.
        inner(allPull).setSelection(9);
        TestSupport.layout(a);
        TestSupport.pull(allPull, false);
        // An empty page still ends the refresh. The list stays visible with its 10 rows, and the
        // no-data view stays hidden.
        assertFalse(TestSupport.refreshing(allPull));
        assertEquals(View.VISIBLE, allPull.getVisibility());
        assertEquals(10, inner(allPull).getAdapter().getCount());
        assertEquals(View.GONE, noData.getVisibility());

        // the user pulls the all tab and goes back to the empty wait tab before the reply
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(allPull, "mOnRefreshListener");
        // This pull-down's reply is never awaited before the tab switch.
        pull.onPullDownToRefresh(allPull);
        click(a.findViewById(R.id.wait_btn));
        // The no-data view follows the tab now shown, not the tab whose request is still pending.
        assertEquals(View.VISIBLE, noData.getVisibility());

        click(a.findViewById(R.id.all_btn));
        inner(allPull).setSelection(0);
        TestSupport.layout(a);
        // Answering null makes the next freshOrderReviewList request fail.
        TestSupport.answer("freshOrderReviewList", null);
        TestSupport.pull(allPull, true);
        // The failed pull still ends, toasts 网络不可用 and keeps the 10 rows already loaded.
        assertFalse(TestSupport.refreshing(allPull));
        assertEquals("网络不可用", toast());
        assertEquals(10, inner(allPull).getAdapter().getCount());
    }
}
