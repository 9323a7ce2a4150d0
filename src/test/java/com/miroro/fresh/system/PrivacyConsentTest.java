/*
 * Checks that SMS and WeChat login are blocked until the privacy policy box is ticked, and that
 * the choice is stored on the device. The test first tries both logins unticked, then opens and
 * closes the policy screen, ticks the box and tries both logins again. It then starts a new login
 * screen to show that the consent is kept, and unticks it there to show that withdrawing blocks
 * the logins again.
 */
package com.miroro.fresh.system;

import android.widget.CheckBox;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.business.system.UserYinsSiActivity;
import com.miroro.fresh.business.system.VCodeLoginActivity;
import com.miroro.fresh.frame.app.WorkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: read the privacy policy and give consent; without it SMS and WeChat login stop. */
@RunWith(FreshTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void readPolicyThenConsentOpensTheLogins() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox box = login.findViewById(R.id.read_yins);
        // A fresh login screen starts unticked, because no consent is stored yet.
        assertFalse(box.isChecked());

        click(login.findViewById(R.id.sMsLogin));
        assertEquals("请先阅读并同意用户隐私政策", toast());
        click(login.findViewById(R.id.weChatLogin));
        // Both blocked taps show the same toast, so the count, two, proves the WeChat tap really
        // showed one of its own.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先阅读并同意用户隐私政策", toast());
        // Neither blocked login opened a screen.
        assertNull(Login.next());

        click(login.findViewById(R.id.user_yins));
        // The policy screen is built from the intent the user_yins tap started.
        UserYinsSiActivity policy = Robolectric.buildActivity(UserYinsSiActivity.class, Login.next()).setup().get();
        assertEquals("用户隐私政策", text(policy, R.id.title));
        click(policy.findViewById(R.id.btn_back));
        assertTrue(policy.isFinishing());

        box.performClick();
        // Ticking the box stores READ on the device, and this is what the login buttons check.
        assertEquals("READ", WorkApplication.getmSpUtil().getRead());
        click(login.findViewById(R.id.sMsLogin));
        assertEquals(VCodeLoginActivity.class.getName(), Login.nextScreen());
        // WeChat is not installed in the test environment, so each tap, even a repeated one, shows
        // the not-installed toast exactly once.
        for (int tap = 1; tap <= 2; tap++) {
            int toasts = ShadowToast.shownToastCount();
            click(login.findViewById(R.id.weChatLogin));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("您还未安装微信客户端", toast());
        }

        // The consent is kept for the next start; unticking withdraws it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox kept = again.findViewById(R.id.read_yins);
        // A new login screen reads the stored READ and shows the box ticked.
        assertTrue(kept.isChecked());
        kept.performClick();
        // Unticking stores an empty value, and the SMS login is blocked again.
        assertEquals("", WorkApplication.getmSpUtil().getRead());
        click(again.findViewById(R.id.sMsLogin));
        assertEquals("请先阅读并同意用户隐私政策", toast());
        assertNull(Login.next());
    }
}
