/*
 * Test helpers that reach the StandInServer's state under its lock, drive the app until its HTTP
 * calls and main-looper work settle, log users in by filling the app's stored login, simulate taps
 * and pull gestures, swap server replies through OkHttp interceptors, and deliver WeChat responses
 * through the SDK's message channel. Actions that trigger requests end with await, so a test sees
 * the screen after the replies; every state helper here locks the State object itself.
 */
package com.miroro.fresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.StandInServer;
import com.miroro.fresh.server.State;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the app's tests: the stand-in server, waiting for replies, a logged-in user, taps, views. */
public final class TestSupport {

    /**
     * Shared limit for await and until, in milliseconds of wall-clock time.
     */
    private static final long TIMEOUT_MS = 10000;

    /**
     * Counter behind new users' phone numbers, seeded from System.nanoTime so it starts at an
     * arbitrary point; incrementAndGet keeps numbers distinct within a run, even across threads.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    /**
     * Wall-clock time of the last tap by click; static, so the spacing also holds from one test to
     * the next, and its start value 0 means the first tap never waits.
     */
    private static long lastClick;

    private TestSupport() {
    }

    /** The stand-in backend the app talks to (the one the run listener started). */
    public static StandInServer server() {
        // Goes through ensureStarted, so the URL properties are set again on every call.
        return StandInServerListener.ensureStarted();
    }

    /** Its state (users, sections, wallet, SMS codes, ...). */
    public static State state() {
        return server().state();
    }

    /**
     * Waits until OkHttp has no running or queued call and the main looper has run everything
     * posted to it (replies arrive on OkHttp's threads and are posted to the main thread), again
     * and again while a reply starts another call. Fails after 10 s.
     */
    public static void await() {
        // The dispatcher is read from the client OkHttpUtils holds now, since answer and online
        // replace that client.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // First waits out the network: every running or queued call must finish, polling every
            // 10 ms.
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("HTTP calls still running after " + TIMEOUT_MS + " ms");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new AssertionError(e);
                }
            }
            // Then runs the main looper, where the replies' callbacks were posted; a callback may
            // start a new call, so both are checked again and the outer loop repeats until both
            // are quiet at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // The deadline covers the whole wait, not each round, so a reply chain longer than 10
            // s in total fails.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("app still busy after " + TIMEOUT_MS + " ms");
            }
        }
    }

    /**
     * Logs a seeded user in (by phone) without the login screen: the server hands out a token and
     * the app's stores get what the login screens store after a phone login (VCodeLoginActivity).
     * Returns the user as the app holds it.
     */
    public static CustomInfoVO loginAs(String phone) {
        String userJson;
        State state = state();
        // Locks the state so the lookup, the login and the snapshot of the user happen with no
        // other helper's change in between.
        synchronized (state) {
            ObjectNode user = state.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no seeded user with phone " + phone);
            }
            // The text is taken after login, so it reflects any change login made to the node; the
            // token saved below comes from this text.
            state.login(user);
            userJson = user.toString();
        }
        CustomInfoVO model;
        try {
            // Parses with the app's own mapper; a user the mapper rejects fails the test with an
            // AssertionError instead of a checked exception.
            model = ObjectMapperFactory.getInstance().readValue(userJson, CustomInfoVO.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WorkApplication.getmSpUtil().setLogOut("NO");
        WorkApplication.getmSpUtil().setToken(model.getToken());
        WorkApplication.getmSpUtil().setAccount(phone);
        WorkApplication.getmSpUtil().setModel(model);
        WorkApplication.getmSpUtil().setRemberMe(true);
        // A separate preferences file, "my_pref", gets its own entries; commit writes them
        // synchronously, so they are in place before the next screen reads them.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
        editor.putString("login_activity", "false");
        editor.putString("account", phone);
        editor.commit();
        return model;
    }

    /**
     * A new staff user (phone 1370..., nickname, gender) with this balance, logged in; returns
     * the user's id.
     */
    public static long newUser(String money) {
        State s = state();
        // The phone is "1370" plus NEXT modulo 10^7, zero-padded to 7 digits: NEXT 12345 gives
        // "13700012345", and substring(7) takes its last four digits, "2345", for the name and
        // nickname.
        String phone = String.format("1370%07d", NEXT.incrementAndGet() % 10000000);
        long id;
        synchronized (s) {
            ObjectNode u = Json.object();
            u.put("phone", phone);
            u.put("name", "员工" + phone.substring(7));
            u.put("userName", "昵称" + phone.substring(7));
            u.put("gender", 1);
            // add returns the stored item with its assigned "id", which the charge and the return
            // value use.
            id = s.add("users", u).get("id").asLong();
            // Only a positive amount is charged, so "0" makes no charge; a non-numeric string
            // throws NumberFormatException.
            if (new BigDecimal(money).signum() > 0) {
                s.charge(id, new BigDecimal(money), "测试充值");
            }
        }
        // Runs after the lock is released; loginAs takes the lock itself.
        loginAs(phone);
        return id;
    }

    /** Adds an item to a section of the stand-in's state. */
    public static ObjectNode add(String section, ObjectNode item) {
        // Holds the state's lock for the call, like the other state helpers, so it never
        // interleaves with loginAs or newUser.
        synchronized (state()) {
            return state().add(section, item);
        }
    }

    /** Takes an item out of a section of the stand-in's state (gone meanwhile, as by another screen). */
    public static void remove(String section, long id) {
        synchronized (state()) {
            state().remove(section, id);
        }
    }

    /** An item of a section of the stand-in's state, by id. */
    public static ObjectNode find(String section, long id) {
        synchronized (state()) {
            return state().find(section, id);
        }
    }

    /** The user's wallet balance in the stand-in. */
    public static BigDecimal balance(long userId) {
        synchronized (state()) {
            return state().balance(userId);
        }
    }

    /**
     * A tap once the app's double-tap guard (500 ms of wall-clock time, in activities and
     * fragments) has passed since the last tap; then the replies.
     */
    public static void click(View v) {
        // Waits until 520 ms have passed since the last tap, 20 ms beyond the app's guard: last
        // tap at 1000, now 1300, so it sleeps 220 ms.
        long wait = lastClick + 520 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        // The time is taken after the click, so a slow listener does not shorten the next gap.
        lastClick = System.currentTimeMillis();
        // Lets the requests a tap starts answer before the test checks the screen.
        await();
    }

    /** Runs the looper until the condition holds (also for work on threads of its own); fails after 10 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // The condition is checked before each round, so it returns at once when already true.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances the main looper's clock by 50 ms, running delayed posts that plain
            // idle would leave waiting; await then handles any calls they started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            await();
        }
    }

    /**
     * Each text helper casts to TextView, so an id that is missing or not a text view fails with
     * an exception.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ListView inside a pull-to-refresh list. */
    public static ListView inner(ViewGroup pull) {
        // Searches only direct children and returns the first ListView found.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof ListView) {
                return (ListView) pull.getChildAt(i);
            }
        }
        throw new AssertionError("no ListView in " + pull);
    }

    /** Row i of a list, made by the list's own adapter. */
    public static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row instead of reusing one on screen,
        // so rows scrolled out of view work too.
        return list.getAdapter().getView(i, null, list);
    }

    /** Runs the pending layout passes (e.g. after a list has scrolled, before a pull up). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window again at its current size, then runs the looper
        // for anything the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a pull-to-refresh list down (reload) or up (next page) far enough to trigger it; then the replies. */
    public static void pull(PullToRefreshBase<?> view, boolean down) {
        // A down at y=0, a move 2000 px down or up, and an up there, all within 20 ms, sent
        // straight to onTouchEvent so no parent interception is involved.
        long t = SystemClock.uptimeMillis();
        float y = down ? 2000 : -2000;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        await();
    }

    /** Whether the list still shows its loading header or footer (and so takes no new pull). */
    public static boolean refreshing(PullToRefreshBase<?> view) {
        // Reads the private field by reflection; getField's generic result is unboxed to boolean
        // here.
        return ReflectionHelpers.getField(view, "mRefreshing");
    }

    /**
     * From now on in this test the app's requests to paths holding this text get this reply instead of
     * the stand-in's; a null reply fails them as with no network. (The app sets its client up anew in
     * each test; online() does so at once.)
     */
    public static void answer(String path, String reply) {
        // Builds a new client from the current one with one more interceptor and installs it;
        // earlier answers stay in the chain, and the first one added for a path wins because it
        // replies without calling proceed.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Matches a substring of the encoded path, so "order" also catches "/api/order/list".
            if (!chain.request().url().encodedPath().contains(path)) {
                return chain.proceed(chain.request());
            }
            if (reply == null) {
                // An IOException from an interceptor fails the call, which the app sees as a
                // failed request.
                throw new IOException("网络不可用");
            }
            // A made-up 200 reply with a JSON body; the request never reaches the server.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build();
        }).build());
    }

    /** Every request reaches the stand-in again. */
    public static void online() {
        OkHttpClient.Builder client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        // Clearing the builder's list drops every interceptor the client had, not only those added
        // by answer.
        client.interceptors().clear();
        OkHttpUtils.initClient(client.build());
    }

    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog dialog() {
        // The most recent dialog Robolectric saw, which may be an older one if no new dialog
        // appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * WeChat hands its answer to the app the way the real client does: through the SDK's message
     * channel, to the app's entry class (e.g. ".wxapi.WXEntryActivity"). Returns the Intent that opens it.
     */
    public static Intent weChatDelivers(BaseResp resp, String entryClass) {
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle as the SDK writes them; the token entry marks
        // the bundle as a channel message.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entryClass;
        args.bundle = bundle;
        // A wrapper reporting WeChat's package name, so the message reads as sent by WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        // send returning false means nothing was delivered, so the test fails here rather than
        // later.
        if (!MMessageActV2.send(weChat, args)) {
            throw new AssertionError("WeChat could not deliver to " + entryClass);
        }
        // Robolectric records the activity start instead of running it; the returned Intent can be
        // passed to buildActivity.
        return shadowOf(app).getNextStartedActivity();
    }
}
