/*
 * Tests the pickup store chooser against the test server's state. The first test starts with no
 * store bound and opens the chooser from the fresh tab. It filters the list with a search word,
 * chooses the single hit and hands the result back, after which the tab shows the new store name.
 * The second test checks that a failed location fix keeps the stored coordinates, and that a pull
 * after a failed list request still loads. Each action that sends a request is followed by
 * TestSupport.await, so the asserts see loaded views.
 */
package com.miroro.fresh.fresh;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the tab shows the pickup store; the chooser locates, lists, searches and chooses one. */
@RunWith(FreshTestRunner.class)
public class FreshStoreTest {

    @Test
    public void chooseStoreFromTheTab() {
        TestSupport.loginAs("13800000003");
        // Clearing user 3's choice makes the tab start from the unbound text, whatever an earlier
        // test stored.
        FreshTabs.clearStore(3);
        MainActivity main = FreshTabs.openFreshTab();
        FreshFragment tab = FreshTabs.freshFragment(main);
        assertEquals("暂未绑定店铺", text(tab.getView(), R.id.shop_name));

        tab.getView().findViewById(R.id.check_address).performClick();
        // The tab starts the chooser for a result, so the captured request also supplies the
        // intent that receiveResult hands back further down.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseShopStoreActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric records the start but does not launch the activity, so the chooser is built
        // here from the captured intent.
        ChooseShopStoreActivity chooser = Robolectric.buildActivity(ChooseShopStoreActivity.class, request.intent).setup().visible().get();
        TestSupport.await();
        assertTrue(((TextView) chooser.findViewById(R.id.current_position)).getText().toString().contains("东长安街"));
        ListView stores = inner(chooser.findViewById(R.id.shopstore_listview));
        // Three stores before filtering; the search below must cut them to the one matching store.
        assertEquals(3, stores.getAdapter().getCount());
        assertTrue(text(stores.getChildAt(0), R.id.distance).startsWith("据您"));

        ((EditText) chooser.findViewById(R.id.search_edit)).setText("研发");
        chooser.findViewById(R.id.search_img).performClick();
        TestSupport.await();
        assertEquals(1, stores.getAdapter().getCount());
        // A layout pass is needed so the filtered row exists as a child before getChildAt(0)
        // clicks it.
        TestSupport.layout(chooser);
        stores.getChildAt(0).findViewById(R.id.choose).performClick();
        TestSupport.await();
        assertTrue(chooser.isFinishing());
        // 9001 is the result code the chooser finishes with; the same value is passed to the main
        // screen below.
        assertEquals(9001, shadowOf(chooser).getResultCode());

        // The result carries null data, yet the tab ends up showing the chosen store's name, so
        // the name it shows is not taken from this result.
        shadowOf(main).receiveResult(request.intent, 9001, null);
        TestSupport.await();
        assertEquals("研发中心自提点", text(tab.getView(), R.id.shop_name));
    }

    @Test
    public void aFailedFixOrPullKeepsTheList() {
        TestSupport.loginAs("13800000003");
        WorkApplication.getmSpUtil().setLatitude("30.2803");
        WorkApplication.getmSpUtil().setLongitude("120.1620");
        // The property switches the location answer to a failure; the finally block clears it so
        // later screens in this and other tests get a normal fix.
        System.setProperty("baidu.location.type", "62");   // no permission or no signal
        try {
            Robolectric.buildActivity(ChooseShopStoreActivity.class).setup().visible();
            TestSupport.await();
            // A failed fix must leave the coordinates saved before it unchanged.
            assertEquals("30.2803", WorkApplication.getmSpUtil().getLatitude());
            assertEquals("120.1620", WorkApplication.getmSpUtil().getLongitude());
        } finally {
            System.clearProperty("baidu.location.type");
        }
        ChooseShopStoreActivity chooser = Robolectric.buildActivity(ChooseShopStoreActivity.class).setup().visible().get();
        TestSupport.await();
        TestSupport.layout(chooser);
        PullToRefreshListView stores = chooser.findViewById(R.id.shopstore_listview);
        // The null answer makes the next store list request fail; after online() restores normal
        // answers, a pull with the search word must still yield the one match, so the failure left
        // the list usable.
        TestSupport.answer("freshProduceShopList", null);
        TestSupport.pull(stores, true);
        TestSupport.online();
        ((EditText) chooser.findViewById(R.id.search_edit)).setText("研发");
        TestSupport.pull(stores, true);
        assertEquals(1, inner(stores).getAdapter().getCount());
    }
}
