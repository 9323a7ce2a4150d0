/*
 * Tests the fresh tab of the main screen: the advert banner, the goods types, and the paged goods
 * list. Each test logs in as user 2 and opens the tab through FreshTabs, which waits for the first
 * loads and lays out the views. Paging is driven by scrolling the inner ListView to its last or
 * first row, laying out, and pulling up or down. Failures are forced with TestSupport.answer(name,
 * null) and lifted with online(). The banner tests check the automatic page change and that the
 * banner's timer thread ends when the screen is destroyed.
 */
package com.miroro.fresh.fresh;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.fresh.adapter.GoodsBannerAdapter;
import com.miroro.fresh.frame.widget.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4 on the fresh tab: banner, goods types and paged goods list, add to cart from a row. */
@RunWith(FreshTestRunner.class)
public class FreshTabTest {

    @Test
    public void bannerShowsTheAdvertsAndCycles() throws Exception {
        TestSupport.loginAs("13800000002");
        View tab = FreshTabs.freshFragment(FreshTabs.openFreshTab()).getView();
        ViewPager pager = tab.findViewById(R.id.main_pager);
        GoodsBannerAdapter banner = (GoodsBannerAdapter) pager.getAdapter();
        // Four adverts; the pager starts on item 1, not 0.
        assertEquals(4, banner.getCount());
        assertEquals("images/advert1.png", banner.getInfo().get(0).getImage());
        assertEquals(1, pager.getCurrentItem());
        // The banner's timer ticks in real time on its own thread, so a real sleep past one period
        // is needed, and the idle then runs the page change the tick posted, moving from item 1 to
        // 2.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void bannerTimerEndsWithTheScreen() throws Exception {
        TestSupport.loginAs("13800000002");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        FreshFragment tab = FreshTabs.freshFragment(FreshTabs.openFreshTab(screen));
        ViewPager pager = tab.getView().findViewById(R.id.main_pager);
        pager.setCurrentItem(2, false);                     // a scroll starts the banner's timer anew
        // The controller is kept so timerEndsWith can destroy this very screen and watch its timer
        // thread stop.
        FreshTabs.timerEndsWith(screen, tab);
    }

    @Test
    public void goodsListByTypeAndPages() {
        TestSupport.loginAs("13800000002");
        MainActivity main = FreshTabs.openFreshTab();
        View tab = FreshTabs.freshFragment(main).getView();
        ListView types = tab.findViewById(R.id.goodsType_listView);
        assertEquals("全部", text(types.getChildAt(0), R.id.type_name));
        MyListView goodsView = tab.findViewById(R.id.goods_listView);
        ListView goods = inner(goodsView);
        // The first page holds ten goods; showing row 9 and pulling up asks for the next page, and
        // the eleventh good makes the count 11.
        assertEquals(10, goods.getAdapter().getCount());
        goods.setSelection(9);
        TestSupport.layout(main);
        TestSupport.pull(goodsView, false);
        assertEquals(11, goods.getAdapter().getCount());
        goods.setSelection(0);
        TestSupport.layout(main);
        // Pulling down from the top reloads the first page, and the count drops back to 10, so a
        // reload replaces the list rather than appending to it.
        TestSupport.pull(goodsView, true);
        assertEquals(10, goods.getAdapter().getCount());

        // Type row 1 has four goods; type row 4 has none, so the no-data layout is shown and the
        // list is hidden.
        types.getChildAt(1).performClick();
        TestSupport.await();
        assertEquals(4, goods.getAdapter().getCount());
        types.getChildAt(4).performClick();
        TestSupport.await();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, goodsView.getVisibility());
    }

    @Test
    public void aPullAfterANetworkErrorLoadsAgain() {
        TestSupport.loginAs("13800000002");
        MainActivity main = FreshTabs.openFreshTab();
        MyListView goodsView = FreshTabs.freshFragment(main).getView().findViewById(R.id.goods_listView);
        ListView goods = inner(goodsView);
        goods.setSelection(9);
        TestSupport.layout(main);
        // The null answer fails the next page request; after online() the same pull must still
        // append the eleventh good, so the failed page was not counted as loaded.
        TestSupport.answer("freshProduceList", null);
        TestSupport.pull(goodsView, false);
        TestSupport.online();
        TestSupport.pull(goodsView, false);
        assertEquals(11, goods.getAdapter().getCount());
    }

    @Test
    public void addToCartFromARow() {
        TestSupport.loginAs("13800000002");
        // An empty cart makes the badge start at "0".
        FreshTabs.clearCart(2);
        MainActivity main = FreshTabs.openFreshTab();
        View tab = FreshTabs.freshFragment(main).getView();
        assertEquals("0", text(tab, R.id.fresh_carnum));
        ListView goods = inner(tab.findViewById(R.id.goods_listView));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int decorChildren = decor.getChildCount();

        goods.getChildAt(0).findViewById(R.id.add_car).performClick();
        // The click adds one view to the window's decor at once, before the request finishes; two
        // seconds of looper time later that view is gone again.
        assertEquals(decorChildren + 1, decor.getChildCount());
        TestSupport.await();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(tab, R.id.fresh_carnum));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(decorChildren, decor.getChildCount());
    }
}
