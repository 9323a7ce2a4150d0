/*
 * Helpers for the login tests: they add new users to the test server's state, read back a user or
 * the SMS code sent to it, store consent, and find the next screen the app opened. The user
 * helpers take the server state's lock, because the app's requests change the same state, and they
 * return copies so that callers can read them outside the lock. next and nextScreen take the next
 * activity the application started, skipping starts that have no component.
 */
package com.miroro.fresh.system;

import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the login tests: own users in the stand-in, the next screen opened. */
final class Login {

    /**
     * Starts from the clock so that separate runs against the same state make different phones and
     * openIds; each call then takes the next number.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Login() {
    }

    /** A new staff user with a phone (and this WeChat openId, may be null), not logged in; its phone. */
    static String newUser(String openId) {
        State s = TestSupport.state();
        // The number modulo 10,000,000, padded to seven digits, gives an 11-digit phone; for
        // example 12345 becomes 13910012345.
        String phone = String.format("1391%07d", NEXT.incrementAndGet() % 10000000);
        synchronized (s) {
            ObjectNode u = Json.object();
            u.put("phone", phone);
            // The user's name ends with the phone's last four digits, so 13910012345 gives a name
            // ending in 2345.
            u.put("name", "测试员" + phone.substring(7));
            // A null openId is stored as JSON null.
            u.put("openId", openId);
            s.add("users", u);
        }
        return phone;
    }

    static String newOpenId() {
        return "oWx-test" + NEXT.incrementAndGet();
    }

    /** The stand-in's user (a copy, read under the state's lock). */
    static ObjectNode user(String phone) {
        synchronized (TestSupport.state()) {
            ObjectNode u = TestSupport.state().userByPhone(phone);
            // A deep copy, so later changes on the server do not show up in what the caller holds;
            // null when no user has that phone.
            return u == null ? null : u.deepCopy();
        }
    }

    static String smsCode(String phone) {
        synchronized (TestSupport.state()) {
            // The code the server recorded as sent to this phone, or whatever the state returns
            // when none was sent.
            return TestSupport.state().smsCode(phone);
        }
    }

    static void consent() {
        WorkApplication.getmSpUtil().setRead("READ");
    }

    /** The next screen the app opened (the runtime-permission request is skipped), or null. */
    static Intent next() {
        Intent i;
        // Keeps taking started activities until one names a component or none is left; the
        // runtime-permission request has no component and is skipped.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** The class name of the next screen opened, or null. */
    static String nextScreen() {
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName();
    }
}
