package com.miroro.fresh.diningroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


/** Shared steps of the canteen tests: an own user, data put into the stand-in, taps. */
final class Dining {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Dining() {
    }

    /** A new staff user with this balance, logged in; returns the user's id. */
    static long newUser(String money) {
        State s = TestSupport.state();
        String phone = String.format("1390%07d", NEXT.incrementAndGet() % 10000000);
        long id;
        synchronized (s) {
            ObjectNode u = Json.object();
            u.put("phone", phone);
            u.put("name", "测试员" + phone.substring(7));
            id = s.add("users", u).get("id").asLong();
            s.charge(id, new BigDecimal(money), "测试充值");
        }
        TestSupport.loginAs(phone);
        return id;
    }

    /** Adds an item to a section of the stand-in's state. */
    static ObjectNode add(String section, ObjectNode item) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().add(section, item);
        }
    }

    static List<ObjectNode> items(String section, long userId) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().filter(section, i -> i.path("userId").asLong() == userId);
        }
    }

    /** A cart line of the user (canteen 1 unless the dish is elsewhere). */
    static long cartLine(long userId, long foodId, int num) {
        ObjectNode food = TestSupport.state().find("foods", foodId);
        ObjectNode line = Json.object();
        line.put("userId", userId);
        line.put("shopId", food.path("shopId").asLong());
        line.put("foodId", foodId);
        line.put("acceptstation", num);
        return add("canteenCart", line).get("id").asLong();
    }

    /** An order of the user in this state: num portions of one dish of canteen 1. */
    static long order(long userId, int state, long foodId, int num) {
        ObjectNode food = TestSupport.state().find("foods", foodId);
        BigDecimal total = food.get("firstCost").decimalValue().multiply(BigDecimal.valueOf(num));
        ObjectNode o = Json.object();
        o.put("userId", userId);
        o.put("shopId", food.path("shopId").asLong());
        o.put("state", state);
        o.put("orderNum", "WMT" + NEXT.incrementAndGet());
        o.put("createTime", Json.now());
        o.put("payTime", state == 1 || state == 4 ? null : Json.now());
        o.put("completeTime", state == 3 ? Json.now() : null);
        o.put("trackNum", state == 2 || state == 3 ? "8" + NEXT.get() % 1000 : null);
        o.put("price", total);
        o.put("deleted", false);
        ArrayNode lines = o.putArray("lines");
        ObjectNode d = lines.addObject();
        d.set("foodId", food.get("id"));
        d.set("foodsName", food.get("foodsName"));
        d.set("coverImage", food.get("coverImage"));
        d.set("firstCost", food.get("firstCost"));
        d.put("foodsNum", num);
        d.put("foodsPrice", total);
        return add("canteenOrders", o).get("id").asLong();
    }

    static ObjectNode find(String section, long id) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().find(section, id);
        }
    }

    static BigDecimal balance(long userId) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().balance(userId);
        }
    }

    /** The canteen the tab starts with, as the app stores it, and the last location fix. */
    static void storeCanteen(long id, String name) {
        ShopInfoVO shop = new ShopInfoVO();
        shop.setId(id);
        shop.setName(name);
        WorkApplication.getmSpUtil().setShopInfo(shop);
        WorkApplication.getmSpUtil().setLatitude("30.2742");
        WorkApplication.getmSpUtil().setLongitude("120.1552");
    }

    private static long lastClick;

    /** A tap once the app's double-tap guard (500 ms of wall-clock time) has passed; then the replies. */
    static void click(View v) {
        long wait = lastClick + 520 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        lastClick = System.currentTimeMillis();
        TestSupport.await();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ListView inside a pull-to-refresh list. */
    static ListView inner(ViewGroup pull) {
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof ListView) {
                return (ListView) pull.getChildAt(i);
            }
        }
        throw new AssertionError("no ListView in " + pull);
    }

    /** Row i of a list, made by the list's own adapter. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
