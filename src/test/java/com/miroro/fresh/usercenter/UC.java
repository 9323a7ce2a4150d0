package com.miroro.fresh.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;

/** Steps of the user-centre tests: the stand-in's user, a reply the stand-in does not give, the app's confirm dialog, the screen's list. */
final class UC {

    private UC() {
    }

    static ObjectNode user(long id) {
        return TestSupport.state().user(id);
    }

    /**
     * From now on in this test (the app sets up its HTTP client anew for each test) the app's requests to
     * this path get this reply instead of the stand-in's; a null reply is a network error.
     */
    static void answer(String path, String reply) {
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith("/" + path)) {
                return chain.proceed(chain.request());
            }
            if (reply == null) {
                throw new IOException("network down");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build();
        }).build());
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

    /** The ListView inside the screen's pull-to-refresh list (id listView). */
    static ListView list(Activity screen) {
        return TestSupport.inner(screen.findViewById(R.id.listView));
    }

    /** A finger pulls the screen's list (id listView) down far enough to reload it; then the replies. */
    static void pullDown(Activity screen) {
        PullToRefreshBase<?> pull = screen.findViewById(R.id.listView);
        long t = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2000, 0));
        TestSupport.await();
    }

    /** Whether the screen's list still shows its loading header or footer (and so takes no new pull). */
    static boolean refreshing(Activity screen) {
        return ReflectionHelpers.getField(screen.findViewById(R.id.listView), "mRefreshing");
    }

    /** How many rows the list shows, without its header and footer. */
    static int rows(Activity screen) {
        return list(screen).getAdapter().getCount() - list(screen).getHeaderViewsCount() - list(screen).getFooterViewsCount();
    }

    /** Row i of the list (after its header), made by the list's own adapter. */
    static View row(Activity screen, int i) {
        ListView l = list(screen);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }
}
