package com.miroro.fresh.usercenter;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the user-centre tests: an own user, data put into the stand-in, taps. */
final class UC {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private static long LAST_CLICK;

    private UC() {
    }

    /** A new staff user (phone 1370...) with this balance, logged in; returns the user's id. */
    static long newUser(String money) {
        State s = TestSupport.state();
        String phone = phone();
        long id;
        synchronized (s) {
            ObjectNode u = Json.object();
            u.put("phone", phone);
            u.put("name", "员工" + phone.substring(7));
            u.put("userName", "昵称" + phone.substring(7));
            u.put("gender", 1);
            id = s.add("users", u).get("id").asLong();
            if (new BigDecimal(money).signum() > 0) {
                s.charge(id, new BigDecimal(money), "测试充值");
            }
        }
        TestSupport.loginAs(phone);
        return id;
    }

    static String phone() {
        return String.format("1370%07d", NEXT.incrementAndGet() % 10000000);
    }

    static ObjectNode user(long id) {
        return TestSupport.state().user(id);
    }

    static ObjectNode add(String section, ObjectNode item) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().add(section, item);
        }
    }

    static BigDecimal balance(long userId) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().balance(userId);
        }
    }

    /** A tap after the app's double-tap guard (500 ms, on the wall clock) has passed; then the replies. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(Math.max(0, LAST_CLICK + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        LAST_CLICK = System.currentTimeMillis();
        v.performClick();
        TestSupport.await();
    }

    /** Runs the main looper and the app's calls (also those on other threads) until the condition holds; fails after 10 s. */
    static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            TestSupport.await();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met after 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest dialog on screen that holds a view with this id. */
    static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog on screen with view " + id);
    }

    /** The CommonDialog on screen: checks its title and message, then taps its confirm button. */
    static void confirm(String title, String message) {
        Dialog d = dialogWith(R.id.robbed_msg);
        if (!title.equals(text(d.getWindow().getDecorView(), R.id.robbed_msg))
                || !message.equals(text(d.getWindow().getDecorView(), R.id.message))) {
            throw new AssertionError("dialog " + text(d.getWindow().getDecorView(), R.id.robbed_msg));
        }
        click(d.findViewById(R.id.ok));
    }
}
