/*
 * Checks the main screen's tab host: there are exactly three tabs tagged 0 to 2, each with a name
 * and an icon, and each tag shows its own fragment when selected. It also covers the back button:
 * a first press only shows a hint, and once more than two seconds have passed, the next press
 * counts as a first press again. The tabs are switched through the host, and the test waits after
 * each switch so that the fragment is attached before it is checked.
 */
package com.miroro.fresh.system;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.DiningRoomFragment;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the main screen's three tabs, switching, and back pressed twice to leave. */
@RunWith(FreshTestRunner.class)
public class MainTabsTest {

    @Test
    public void threeTabsSwitchAndBackAsksFirst() throws Exception {
        TestSupport.loginAs(Login.newUser(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.await();
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        ShadowTabHost tabs = shadowOf(host);
        String[] names = {"餐厅", "生鲜", "我的"};
        Class<?>[] pages = {DiningRoomFragment.class, FreshFragment.class, UserCenterFragment.class};
        for (int i = 0; i < 3; i++) {
            // Tabs are looked up by their tags "0" to "2", and each indicator view holds a name
            // label and an icon image.
            View tab = shadowOf(tabs.getSpecByTag(String.valueOf(i))).getIndicatorAsView();
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tab_name)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.img)).getDrawable());
        }
        // There is no tab tagged 3, so the main screen has exactly three tabs.
        assertNull(tabs.getSpecByTag("3"));
        // Right after start, tab 0 is shown with the dining fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof DiningRoomFragment);

        // A tap on a tab makes the tab widget select it (Robolectric's TabHost keeps no tab widget).
        for (int i : new int[] {1, 2, 0}) {
            host.setCurrentTab(i);
            // Waits so that the fragment switch has finished and the chosen fragment is visible
            // before it is checked.
            TestSupport.await();
            assertEquals(String.valueOf(i), host.getCurrentTabTag());
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertTrue(pages[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }

        // Back once: a hint, the app stays. (A second press within 2 s goes home and ends the
        // process with System.exit, which a test cannot let happen.)
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // A single press neither finishes the main screen nor starts another screen.
        assertNull(Login.next());
        // After more than 2 s the next press is a first press again.
        Thread.sleep(2100);
        main.onBackPressed();
        // Two toasts in all, one for each press, and the main screen is still running.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        assertNull(Login.next());
    }
}
