// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: a
// CookieStore kept in SharedPreferences, so cookies outlive the process.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

    /**
     * Cookies are kept as one JSON array in this preferences file, not as the serialized per-host
     * entries that okhttputils writes, so cookies saved by the library are not read back here.
     */
    private static final String PREFS_NAME = "okhttputils_cookies";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences prefs;
    /** Keyed by name, domain and path: a newer cookie with the same key replaces the older one. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            String key = key(cookie);
            if (cookie.expiresAt() < now) {
                cookies.remove(key);
            } else {
                cookies.put(key, cookie);
            }
        }
        save();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        boolean removed = false;
        Iterator<Cookie> it = cookies.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
                removed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (removed) {
            save();
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private void load() {
        String stored = prefs.getString(KEY_COOKIES, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(o.getString("name"))
                        .value(o.getString("value"))
                        .path(o.getString("path"));
                if (o.getBoolean("persistent")) {
                    builder.expiresAt(o.getLong("expiresAt"));
                }
                if (o.getBoolean("hostOnly")) {
                    builder.hostOnlyDomain(o.getString("domain"));
                } else {
                    builder.domain(o.getString("domain"));
                }
                if (o.getBoolean("secure")) {
                    builder.secure();
                }
                if (o.getBoolean("httpOnly")) {
                    builder.httpOnly();
                }
                Cookie cookie = builder.build();
                cookies.put(key(cookie), cookie);
            }
        } catch (JSONException | IllegalArgumentException e) {
            cookies.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies.values()) {
                JSONObject o = new JSONObject();
                o.put("name", cookie.name());
                o.put("value", cookie.value());
                o.put("domain", cookie.domain());
                o.put("path", cookie.path());
                o.put("expiresAt", cookie.expiresAt());
                o.put("persistent", cookie.persistent());
                o.put("hostOnly", cookie.hostOnly());
                o.put("secure", cookie.secure());
                o.put("httpOnly", cookie.httpOnly());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_COOKIES, array.toString()).apply();
    }
}
