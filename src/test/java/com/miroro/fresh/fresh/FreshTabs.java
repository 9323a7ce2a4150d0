/*
 * Shared helpers for the fresh tests, covering the screens and the server state. The screen
 * helpers build the main screen, switch it to the fresh tab, and wait and lay out so that lists
 * have rows to click. The state helpers reset or seed the shared test State: store choices, cart
 * entries, goods, wallet balance and orders. Each one holds the state's lock while it reads or
 * writes. timerEndsWith proves that destroying a screen stops the banner timer's own thread.
 * changeConsignee and pay drive the order screen's result activity and its pay dialog.
 */
package com.miroro.fresh.fresh;

import android.app.Activity;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.freshorder.ChangeConsigneeActivity;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the fresh part's tests: open the tab, lay out, reset state. */
final class FreshTabs {

    private FreshTabs() {
    }

    /** The main screen (logged-in user set before) with its fresh tab shown and loaded. */
    static MainActivity openFreshTab() {
        return openFreshTab(Robolectric.buildActivity(MainActivity.class));
    }

    /** The same through the screen's controller (to end it later). */
    static MainActivity openFreshTab(ActivityController<MainActivity> screen) {
        // Setup and the first await let the main screen finish its own loads; only then is tab 1
        // selected, awaited, and laid out so its lists have child rows.
        MainActivity main = screen.setup().visible().get();
        TestSupport.await();
        main.setTab(1);
        TestSupport.await();
        TestSupport.layout(main);
        return main;
    }

    static FreshFragment freshFragment(MainActivity main) {
        // The fragment is looked up under the tag "1"; the cast fails if that tag holds another
        // fragment.
        return (FreshFragment) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** Adds n goods named name + 1..n (type 1, 1.00 each); returns their ids for removeGoods. */
    static List<Long> addGoods(String name, int n) {
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // Each add returns the stored node, and its "id" is collected so removeGoods can
            // delete exactly these goods later.
            ids.add(TestSupport.add("goods", Json.object().put("goodsTypeId", 1).put("name", name + i)
                    .put("firstCost", 1.00)).get("id").asLong());
        }
        return ids;
    }

    static void removeGoods(List<Long> ids) {
        for (long id : ids) {
            TestSupport.remove("goods", id);
        }
    }

    /**
     * The owner (screen or fragment) has a running banner timer; when the screen goes, the timer's
     * thread ends. The thread is the one a task given to that timer runs on, so timers that other
     * tests' screens still run count for nothing.
     */
    static void timerEndsWith(ActivityController<?> screen, Object owner) throws InterruptedException {
        // The owner must have a field named "timer" that holds a Timer; it is read by reflection.
        Timer timer = ReflectionHelpers.getField(owner, "timer");
        assertNotNull(timer);
        // A one-element array lets the anonymous task hand its thread back to this method.
        Thread[] thread = new Thread[1];
        CountDownLatch ran = new CountDownLatch(1);
        // With a delay of 0 the task runs at once on the timer's own thread. Timer.schedule throws
        // IllegalStateException if the timer was already cancelled, so the task also proves the
        // timer is still running.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                thread[0] = Thread.currentThread();
                ran.countDown();
            }
        }, 0);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // Destroying the screen must cancel the timer. The join waits up to two seconds, and a
        // thread that is still alive afterwards fails the test.
        screen.pause().stop().destroy();
        thread[0].join(2000);
        assertFalse(thread[0].isAlive());
    }

    /** The user has no pickup store. */
    static void clearStore(long userId) {
        State state = TestSupport.state();
        // Matching choices are removed inside one lock, so no request can read the state between
        // the filter and the removals.
        synchronized (state) {
            for (ObjectNode c : state.filter("freshStoreChoices", c -> c.path("userId").asLong() == userId)) {
                state.remove("freshStoreChoices", c.get("id").asLong());
            }
        }
    }

    /** The user's cart is empty. */
    static void clearCart(long userId) {
        State state = TestSupport.state();
        synchronized (state) {
            for (ObjectNode c : state.filter("freshCart", c -> c.path("userId").asLong() == userId)) {
                state.remove("freshCart", c.get("id").asLong());
            }
        }
    }

    /** Puts a quantity of a goods in the user's cart. */
    static void putInCart(long userId, long goodsId, int quantity) {
        State state = TestSupport.state();
        synchronized (state) {
            // The fields are set on the node that add returns, inside the lock, so no reader sees
            // the entry half filled.
            ObjectNode entry = state.add("freshCart", Json.object());
            entry.put("userId", userId);
            entry.put("goodsId", goodsId);
            // The quantity is stored under "acceptstation".
            entry.put("acceptstation", quantity);
        }
    }

    /** The user's pickup store is this one. */
    static void setStore(long userId, long storeId) {
        // Clearing first leaves the user with exactly one store choice.
        clearStore(userId);
        State state = TestSupport.state();
        synchronized (state) {
            ObjectNode choice = state.add("freshStoreChoices", Json.object());
            choice.put("userId", userId);
            choice.put("storeId", storeId);
        }
    }

    /** The user's wallet holds this much (through a recorded movement, as the bill list needs). */
    static void setWallet(long userId, String money) {
        State state = TestSupport.state();
        synchronized (state) {
            // The movement is the difference from the current balance. With a balance of 50 and a
            // target of "80", 30 is recorded as a charge; with a target of "20", -30 is recorded
            // as a transfer. A difference of zero counts as a charge.
            BigDecimal delta = new BigDecimal(money).subtract(state.balance(userId));
            state.move(userId, delta.signum() >= 0 ? State.MOVE_CHARGE : State.MOVE_TRANSFER, delta, "测试");
        }
    }

    /** Changes the consignee in ChangeConsigneeActivity, started for result by the order screen. */
    static void changeConsignee(Activity order, String name, String phone) {
        TestSupport.click(order.findViewById(R.id.change_address_layout));
        // The order screen starts the consignee screen for a result. The helper builds that screen
        // from the captured intent, fills it in, confirms, and feeds the resulting code and intent
        // back to the order screen.
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        ChangeConsigneeActivity change = Robolectric.buildActivity(ChangeConsigneeActivity.class, request.intent).setup().get();
        ((EditText) change.findViewById(R.id.consignee_name)).setText(name);
        ((EditText) change.findViewById(R.id.consignee_phone)).setText(phone);
        change.findViewById(R.id.sure).performClick();
        shadowOf(order).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    /** Pays in the pay dialog the order screen shows. */
    static void pay() {
        // The latest dialog must be the pay dialog, and await lets the pay request finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_pay).performClick();
        TestSupport.await();
    }

    /** The user's newest fresh order. */
    static ObjectNode lastOrder(long userId) {
        State state = TestSupport.state();
        synchronized (state) {
            List<ObjectNode> orders = state.filter("freshOrders", o -> o.path("customId").asLong() == userId);
            // The newest order is the last one in filter order; a user with no orders makes
            // get(-1) throw.
            return orders.get(orders.size() - 1);
        }
    }
}
