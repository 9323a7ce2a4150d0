package com.miroro.fresh.fresh;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.server.State;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the fresh part's tests: open the tab, read views, pull lists, reset state. */
final class FreshTabs {

    private FreshTabs() {
    }

    /** The main screen (logged-in user set before) with its fresh tab shown and loaded. */
    static MainActivity openFreshTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.await();
        main.setTab(1);
        TestSupport.await();
        layout(main);
        return main;
    }

    static FreshFragment freshFragment(MainActivity main) {
        return (FreshFragment) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** Runs the pending layout passes. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The ListView inside a pull-to-refresh view. */
    static ListView list(View pullToRefresh) {
        return (ListView) pullToRefresh.findViewById(android.R.id.list);
    }

    /** Pulls a pull-to-refresh list down (reload) or up (next page) far enough to trigger it. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y = down ? 2000 : -2000;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        TestSupport.await();
    }

    /** The user has no pickup store. */
    static void clearStore(long userId) {
        State state = TestSupport.state();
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
}
