/*
 * Drives the canteen tab of MainActivity under Robolectric against the test state. Each test
 * creates a user, seeds records or a stored canteen, opens the activity, and waits with
 * TestSupport.await. It then checks views, stored records or the next started activity. A location
 * fix is injected through system properties, which tearDown clears because they are JVM-wide.
 * Private fragment and widget fields are read through ReflectionHelpers.
 */
package com.miroro.fresh.diningroom;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.DiningRoomFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.bean.food.FoodsType;
import com.miroro.fresh.business.bean.food.FoodsVoteMenuVO;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.vote.VoteActivity;
import com.miroro.fresh.business.usercenter.MyQRcodeActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.widget.MyListView;
import com.miroro.fresh.server.Json;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static com.miroro.fresh.TestSupport.add;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The canteen tab (DiningRoomFragment, tab 0 of the main screen). */
@RunWith(FreshTestRunner.class)
public class DiningTabTest {

    /**
     * Both are replaced by every open() call, so later assertions see the newest activity.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // These properties outlive the test otherwise, and a leftover fix would change which
        // canteen the next test gets.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.poi");
    }

    private MainActivity open() {
        // setup() runs the activity through create, start, resume and visible; await lets its
        // network loads finish before anything is asserted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.await();
        return main;
    }

    private DiningRoomFragment tab() {
        // The canteen tab is registered under fragment tag "0".
        return (DiningRoomFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    private String title() {
        return text(main, R.id.title);
    }

    @Test
    public void findsTheNearestCanteenOrTheStoredOne() {
        newUser("0");
        // The fix must be set before open() so the tab's location lookup sees it.
        System.setProperty("baidu.location.latitude", "30.2803");
        System.setProperty("baidu.location.longitude", "120.1620");
        open();
        // 研发中心食堂 is nearer, but it is closed to a new user: the nearest open one is chosen.
        assertEquals("总部一号食堂", title());
        assertEquals(Long.valueOf(1), WorkApplication.getmSpUtil().getShopInfo().getId());

        // The properties are still set on the second open, yet the stored canteen is shown, so a
        // stored choice wins over the fix.
        Dining.storeCanteen(2, "研发中心食堂");
        open();
        assertEquals("研发中心食堂", title());
    }

    @Test
    public void aFixWithoutPlacesNearItStillFindsTheCanteen() {
        newUser("0");
        System.setProperty("baidu.location.latitude", "30.2803");
        System.setProperty("baidu.location.longitude", "120.1620");
        // Only the places property differs from the first test, and the same canteen still comes
        // out.
        System.setProperty("baidu.location.poi", "");
        open();
        assertEquals("总部一号食堂", title());
    }

    @Test
    public void announcementsFlipAndOpenWhatTheyName() {
        long user = newUser("0");
        // Types 2, 4 and 5 carry ids 77, 1 and 2; the tap checks below expect exactly these ids as
        // extras of the matching screens.
        notice(user, "取餐提醒", 2, 77);
        notice(user, "投票提醒", 4, 1);
        notice(user, "申请结果", 5, 2);
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_btn).getVisibility());
        assertTrue(flipper.isFlipping());
        // Notices without a userId are shared ones, so the expected count is those plus this
        // user's own.
        int count = TestSupport.state().filter("notices", n -> !n.hasNonNull("userId")
                || n.path("userId").asLong() == user).size();
        assertEquals(count, flipper.getChildCount());
        // Back from another tab the announcements are loaded again, not added twice.
        main.setTab(2);
        TestSupport.await();
        main.setTab(0);
        TestSupport.await();
        assertEquals(count, flipper.getChildCount());

        // Extras come back as Serializable objects, so the expected values are Long literals to
        // make assertEquals compare Long with Long.
        assertEquals(77L, tap(flipper, "取餐提醒", OrderDetailActivity.class).getSerializableExtra("foodsOrderId"));
        assertEquals(1L, tap(flipper, "投票提醒", VoteActivity.class).getSerializableExtra("voteId"));
        Intent i = tap(flipper, "申请结果", ApplicationResultActivity.class);
        assertEquals(2L, i.getSerializableExtra("typeId"));
        assertEquals(Boolean.FALSE, i.getSerializableExtra("flag"));
        // The latitude extra is the one written by Dining.storeCanteen.
        assertEquals("30.2742", i.getStringExtra("latitude"));
    }

    @Test
    public void bannerShowsTheCanteenAdvertsAndCycles() {
        newUser("0");
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        ViewPager pager = main.findViewById(R.id.main_pager);
        long adverts = TestSupport.state().filter("adverts", a -> a.path("type").asInt() == 2).size();
        // The pager holds one extra page at each end for wrapping, and starts on index 1, the
        // first real advert; e.g. 3 adverts give 5 pages, real ones at 1 to 3.
        assertEquals(adverts + 2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The timer moves on one page every 3 s.
        try {
            // A real wait just past the 3 s period, then await runs the page change the timer
            // posted.
            Thread.sleep(3300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        TestSupport.await();
        assertEquals(2, pager.getCurrentItem());
        // Past the last page it wraps to the first, before the first to the last.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(pager.getAdapter().getCount() - 2, pager.getCurrentItem());
        // Back from another tab the banner runs again; when the screen goes, its timer goes too.
        main.setTab(2);
        TestSupport.await();
        main.setTab(0);
        TestSupport.await();
        DiningRoomFragment dining = tab();
        // The timer is a private field; it is non-null again after returning to the tab and null
        // once the activity is destroyed.
        assertTrue(ReflectionHelpers.getField(dining, "timer") != null);
        controller.pause().stop().destroy();
        assertTrue(ReflectionHelpers.getField(dining, "timer") == null);
    }

    @Test
    public void typesFilterTheDishesAndTheListPages() {
        newUser("0");
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        ListView types = main.findViewById(R.id.foodTypeListView);
        // Row 0 is the "全部" entry, checked when the tab opens.
        FoodsType all = (FoodsType) types.getAdapter().getItem(0);
        assertEquals("全部", all.getName());
        assertTrue(all.isCheck());
        MyListView foods = main.findViewById(R.id.foodListView);
        // inner() unwraps the ListView inside the pull-to-refresh widget.
        ListView list = inner(foods);
        // The first page holds 10 dishes, and while more may follow both pull directions are on.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, ReflectionHelpers.getField(foods, "mMode"));

        // Pull up: the last 3 of 13 dishes; no further page, so only pull-down is left.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(foods, "mOnRefreshListener");
        pull.onPullUpToRefresh(foods);
        TestSupport.await();
        // 10 + 3 = 13; a page shorter than full ends paging, so pull-up is switched off.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(foods, "mMode"));
        // Pull-down reloads page 1 and replaces the list, back to 10.
        pull.onPullDownToRefresh(foods);
        TestSupport.await();
        assertEquals(10, list.getAdapter().getCount());

        // The type 主食 (third row, after 全部 and 热菜).
        click(row(types, 2));
        assertTrue(((FoodsType) types.getAdapter().getItem(2)).isCheck());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("扬州炒饭", ((FoodsVoteMenuVO) list.getAdapter().getItem(0)).getFoodsName());

        // A type without dishes shows the no-data view.
        tab().getFoodList(99L, 1);
        TestSupport.await();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, foods.getVisibility());
    }

    @Test
    public void aPullThatFailsOnTheNetworkEnds() {
        newUser("0");
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        MyListView foods = main.findViewById(R.id.foodListView);
        // Replaces the reply to the food-list request with null so the next pull fails; the check
        // is that the refresh indicator is reset.
        TestSupport.answer("foodInfoList", null);
        TestSupport.pull(foods, true);
        assertFalse(TestSupport.refreshing(foods));
    }

    @Test
    public void addsADishToTheCartAndTheBadgeCounts() {
        long user = newUser("0");
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        ListView list = inner((MyListView) main.findViewById(R.id.foodListView));
        View row = row(list, 0);
        assertEquals("红烧肉", text(row, R.id.food_name));
        // Two taps on the same dish update one cart line to quantity 2 rather than adding a second
        // line, and the badge shows the summed count.
        click(row.findViewById(R.id.food_add));
        click(row.findViewById(R.id.food_add));
        assertEquals(1, Dining.items("canteenCart", user).size());
        assertEquals(2, Dining.items("canteenCart", user).get(0).path("acceptstation").asInt());
        assertEquals("2", text(main, R.id.carNum));
    }

    @Test
    public void qrCodeButtonOpensMyQrCode() {
        newUser("0");
        Dining.storeCanteen(1, "总部一号食堂");
        open();
        click(main.findViewById(R.id.qrCode_btn));
        assertEquals(MyQRcodeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each notice carries the user's id so only that user sees it, and it is published now.
     */
    private void notice(long user, String name, int type, long typeId) {
        ObjectNode n = Json.object();
        n.put("userId", user);
        n.put("name", name);
        n.put("type", type);
        n.put("typeId", typeId);
        n.put("publishTime", Json.now());
        add("notices", n);
    }

    /** Taps the announcement with this name; returns the Intent of the screen it opened. */
    private Intent tap(ViewFlipper flipper, String name, Class<?> screen) {
        // Matches children by the text in text_content and fails when none matches.
        // getNextStartedActivity consumes the intent, so each call sees only the screen its own
        // tap opened.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View v = flipper.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.text_content)).getText().toString())) {
                v.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return next;
            }
        }
        throw new AssertionError("no announcement " + name);
    }
}
