/*
 * Tests the goods search screen for user 2: the search history, name search, paging, and clearing
 * the history. The first test seeds the history in the shared State, searches from a history
 * button and from the name box, and opens a row's detail. It then reopens the screen to see the
 * new history and deletes it, both on screen and in the state. The second test adds 21 temporary
 * goods to page through them across a failed request and a page that has become empty. A finally
 * block removes those goods again. historyButtons reads the history buttons back from the screen's
 * nested rows.
 */
package com.miroro.fresh.fresh;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.fresh.GoodsDetailActivity;
import com.miroro.fresh.business.fresh.GoodsSearchActivity;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: search history, search by name, search again from the history, clear the history. */
@RunWith(FreshTestRunner.class)
public class GoodsSearchTest {

    @Test
    public void searchAndHistory() {
        TestSupport.loginAs("13800000002");
        State state = TestSupport.state();
        synchronized (state) {
            // The history is reset to the two seeded names in that order; the screen lists the
            // newest first, so the second one leads.
            for (ObjectNode s : state.filter("freshSearches", s -> s.path("userId").asLong() == 2)) {
                state.remove("freshSearches", s.get("id").asLong());
            }
            for (String name : new String[] {"香蕉", "苹果"}) {
                state.add("freshSearches", Json.object().put("userId", 2).put("searchName", name));
            }
        }
        GoodsSearchActivity search = open();
        List<TextView> history = historyButtons(search);
        assertEquals("苹果", history.get(0).getText().toString());
        assertEquals(2, history.size());

        // Clicking a history button fills the name box with that word and searches for it.
        history.get(0).performClick();
        TestSupport.await();
        assertEquals("苹果", ((EditText) search.findViewById(R.id.goods_name)).getText().toString());
        ListView goods = inner(search.findViewById(R.id.goods_listview));
        assertEquals(1, goods.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.goods_name)).setText("葡萄");
        click(search.findViewById(R.id.search));
        // No await follows, so the assert relies on TestSupport.click returning with the search
        // already done.
        assertEquals(1, goods.getAdapter().getCount());
        TestSupport.layout(search);
        assertEquals("阳光玫瑰葡萄", text(goods.getChildAt(0), R.id.goods_name));
        goods.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row for goods 3 opens the detail with goods 3's id as the long "goodsId" extra.
        assertEquals(3L, detail.getLongExtra("goodsId", 0));

        ((EditText) search.findViewById(R.id.goods_name)).setText("榴莲");
        click(search.findViewById(R.id.search));
        // A name with no match shows the no-data layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.nodata_layout).getVisibility());

        search = open();
        assertEquals("榴莲", historyButtons(search).get(0).getText().toString());
        // Reopening reloads the history: the two seeded names plus the two names typed since, with
        // the last one first. The repeated search from the history button added no fifth button.
        assertEquals(4, historyButtons(search).size());
        search.findViewById(R.id.delete_search).performClick();
        TestSupport.await();
        assertTrue(historyButtons(search).isEmpty());
        synchronized (state) {
            // Deleting must also empty the stored history of user 2, not only the buttons.
            assertTrue(state.filter("freshSearches", s -> s.path("userId").asLong() == 2).isEmpty());
        }
    }

    @Test
    public void laterPagesAfterANetworkErrorAndAnEmptyPage() {
        TestSupport.loginAs("13800000002");
        // 21 matching goods, with pages of ten, give loads of 10, 20 and then 1.
        List<Long> added = FreshTabs.addGoods("临期特价", 21);
        try {
            GoodsSearchActivity search = open();
            ((EditText) search.findViewById(R.id.goods_name)).setText("临期特价");
            click(search.findViewById(R.id.search));
            PullToRefreshListView list = search.findViewById(R.id.goods_listview);
            ListView goods = inner(list);
            TestSupport.layout(search);
            goods.setSelection(9);
            TestSupport.layout(search);
            // The first load of page 2 fails; after online() the same pull must reach 20.
            TestSupport.answer("freshProduceList", null);
            TestSupport.pull(list, false);
            TestSupport.online();
            TestSupport.pull(list, false);
            assertEquals(20, goods.getAdapter().getCount());

            // With the goods removed, page 3 comes back empty. The list must stay visible and the
            // no-data layout hidden, because only a reload that finds nothing shows no-data.
            FreshTabs.removeGoods(added);                   // gone meanwhile: the next page is empty
            goods.setSelection(19);
            TestSupport.layout(search);
            TestSupport.pull(list, false);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, search.findViewById(R.id.nodata_layout).getVisibility());
            goods.setSelection(0);
            TestSupport.layout(search);
            TestSupport.pull(list, true);                     // a reload finds none
            assertEquals(View.VISIBLE, search.findViewById(R.id.nodata_layout).getVisibility());
        } finally {
            FreshTabs.removeGoods(added);
        }
    }

    private static GoodsSearchActivity open() {
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().visible().get();
        TestSupport.await();
        return search;
    }

    /** The history buttons, row by row. */
    private static List<TextView> historyButtons(GoodsSearchActivity search) {
        // Buttons are collected row by row, left to right, so index 0 is the first button of the
        // first row; every row must be a ViewGroup whose children are TextViews, or the casts
        // fail.
        List<TextView> buttons = new ArrayList<>();
        ViewGroup rows = search.findViewById(R.id.search_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                buttons.add((TextView) row.getChildAt(j));
            }
        }
        return buttons;
    }
}
