package com.miroro.fresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.server.StandInServer;
import com.miroro.fresh.server.State;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the app's tests: the stand-in server, waiting for replies, a logged-in user. */
public final class TestSupport {

    private static final long TIMEOUT_MS = 10000;

    private TestSupport() {
    }

    /** The stand-in backend the app talks to (the one the run listener started). */
    public static StandInServer server() {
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
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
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
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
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
        synchronized (state) {
            ObjectNode user = state.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no seeded user with phone " + phone);
            }
            state.login(user);
            userJson = user.toString();
        }
        CustomInfoVO model;
        try {
            model = ObjectMapperFactory.getInstance().readValue(userJson, CustomInfoVO.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WorkApplication.getmSpUtil().setLogOut("NO");
        WorkApplication.getmSpUtil().setToken(model.getToken());
        WorkApplication.getmSpUtil().setAccount(phone);
        WorkApplication.getmSpUtil().setModel(model);
        WorkApplication.getmSpUtil().setRemberMe(true);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
        editor.putString("login_activity", "false");
        editor.putString("account", phone);
        editor.commit();
        return model;
    }
}
