/*
 * Checks that a lost login always ends the same way: the screen finishes, the login screen opens
 * exactly once, and it does not try the rejected token again. Two tests make the server reject the
 * token, either on an ordinary screen or on the login screen's automatic login. The other two call
 * MyStringCallback with an empty reply and RequestDemo.checkTokenFilure with codes -4 and -5
 * directly. All of them end in backOnLoginScreen, which also uses up the started login screen so
 * that nothing is left over between iterations.
 */
package com.miroro.fresh.system;

import android.app.Activity;
import android.content.Intent;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.business.system.UserYinsSiActivity;
import com.miroro.fresh.business.usercenter.AccountActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.RequestDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import okhttp3.Call;

import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: a lost login (empty reply or resultCode -100 through MyStringCallback, -4/-5 through
 * RequestDemo.checkTokenFilure) closes the screens and returns to the login screen, which then
 * does not log in again with the rejected token.
 */
@RunWith(FreshTestRunner.class)
public class LostLoginTest {

    /** The token stops working on the server (logged in elsewhere, expired). */
    private static String loggedInThenTokenDropped() {
        String phone = Login.newUser(null);
        String token = TestSupport.loginAs(phone).getToken();
        synchronized (TestSupport.state()) {
            // Logging the token out on the server makes the next request that uses it fail, while
            // the device still holds the token.
            TestSupport.state().logout(token);
        }
        return phone;
    }

    /** The screen closed, the login screen came back and stays there (no re-login). */
    private static void backOnLoginScreen(Activity screen, String toast) {
        assertEquals(toast, toast());
        assertTrue(screen.isFinishing());
        // Exactly one login screen is opened; the second next() proves that nothing else was
        // started.
        Intent back = Login.next();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertNull(Login.next());
        // Opening the login screen from that intent must not log in again, which shows the
        // rejected token is no longer used.
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        TestSupport.await();
        assertNull(Login.next());
        // The logout flag set to YES is what stops the automatic login at the next start.
        assertEquals("YES", WorkApplication.getmSpUtil().getLogOut());
    }

    @Test
    public void rejectedTokenOnAScreen() {
        loggedInThenTokenDropped();
        // The account screen's first request carries the dropped token, and the server's rejection
        // sends the user back to login.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestSupport.await();
        backOnLoginScreen(account, "请重新登陆！");
    }

    @Test
    public void rejectedTokenAtTheNextStart() {
        loggedInThenTokenDropped();
        // At this start the login screen tries the stored token, the server rejects it, and the
        // login screen itself finishes and opens a new one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.await();
        backOnLoginScreen(login, "请重新登陆！");
    }

    @Test
    public void emptyReply() {
        TestSupport.loginAs(Login.newUser(null));
        UserYinsSiActivity screen = Robolectric.buildActivity(UserYinsSiActivity.class).setup().get();
        new MyStringCallback<String>(screen) {
            @Override
            public void onResponseCall(String response, int id) {
                // The empty reply must take the lost-login path before any normal handling, so
                // reaching this method fails the test.
                throw new AssertionError("not for an empty reply");
            }

            @Override
            public void onErrorCall(Call call, Exception e, int id) {
            }
        }.onResponse("", 0);
        backOnLoginScreen(screen, "请重新登陆！");
    }

    @Test
    public void tokenFailureCodes() {
        // Each code gets a fresh user and screen, and backOnLoginScreen has already taken the
        // earlier started screens, so the iterations do not affect each other.
        for (int code : new int[] {-4, -5}) {
            TestSupport.loginAs(Login.newUser(null));
            UserYinsSiActivity screen = Robolectric.buildActivity(UserYinsSiActivity.class).setup().get();
            RequestDemo.checkTokenFilure(screen, code);
            backOnLoginScreen(screen, "您的账号授权失效或在异地登录");
        }
    }
}
