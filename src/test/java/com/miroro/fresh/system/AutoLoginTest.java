/*
 * Checks that a stored token logs the user in again at the next start of the login screen, and
 * that this stops after a logout. The first test logs in, restarts the login screen to see the
 * automatic login, then logs out in the settings and shows that the login screen now stays put.
 * The second test puts on the device only what a WeChat login keeps (token and model but no
 * account), for a user without a phone, and shows that this is enough for the automatic login.
 * Changes to the server state are made under its lock.
 */
package com.miroro.fresh.system;

import android.content.Intent;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.business.usercenter.SettingActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: the next start logs in again with the stored token (loginBySystem); after logout it does not. */
@RunWith(FreshTestRunner.class)
public class AutoLoginTest {

    @Test
    public void storedTokenLogsInAgainUntilTheUserLogsOut() {
        String phone = Login.newUser(null);
        // loginAs stores the user's token on the device, and this is the token the next start must
        // reuse.
        String token = TestSupport.loginAs(phone).getToken();

        // A fresh login screen with a stored token and no logout flag logs in on its own: it shows
        // the success toast and opens the main screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.await();
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
        // The automatic login keeps the same token and does not replace it with a new one.
        assertEquals(token, WorkApplication.getmSpUtil().getToken());

        // Log out in the settings.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.await();
        click(settings.findViewById(R.id.login_out));
        // Confirming the logout dialog sets the logout flag to YES, clears the token on the server
        // and goes back to the login screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertEquals("已退出登录！", toast());
        assertEquals("YES", WorkApplication.getmSpUtil().getLogOut());
        assertTrue(Login.user(phone).path("token").isNull());
        Intent back = Login.next();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // The login screen stays: no request, no other screen.
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        TestSupport.await();
        assertNull(Login.next());
        assertEquals("已退出登录！", toast());
    }

    @Test
    public void weChatUserWithoutPhoneLogsInAgain() throws Exception {
        // A user known only by an openId, with a JSON null phone, is added to the server's users
        // and logged in there, which gives it a token.
        ObjectNode user = Json.object();
        user.put("openId", Login.newOpenId());
        user.putNull("phone");
        // The server state is shared with the server's work, so the user is added and logged in
        // under its lock.
        synchronized (TestSupport.state()) {
            TestSupport.state().add("users", user);
            TestSupport.state().login(user);
        }
        // What the WeChat login stores (LoginActivity.weChatLogin): token and model, no account.
        CustomInfoVO model = ObjectMapperFactory.getInstance().readValue(user.toString(), CustomInfoVO.class);
        // Setting the logout flag to NO is what lets the next login screen try the stored token.
        WorkApplication.getmSpUtil().setLogOut("NO");
        WorkApplication.getmSpUtil().setToken(model.getToken());
        WorkApplication.getmSpUtil().setModel(model);

        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.await();
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), Login.nextScreen());
    }
}
