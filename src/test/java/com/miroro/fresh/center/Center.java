package com.miroro.fresh.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order-centre tests: an own user, fresh orders put into the stand-in, taps. */
final class Center {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Center() {
    }

    /** A new staff user with this balance, logged in; returns the user's id. */
    static long newUser(String money) {
        State s = TestSupport.state();
        String phone = String.format("1396%07d", NEXT.incrementAndGet() % 10000000);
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

    /** A fresh order of the user in this state, shaped as the shop screens make it: pairs goodsId, number. */
    static long order(long userId, int state, long... goodsAndNum) {
        State s = TestSupport.state();
        synchronized (s) {
            long lineId = 1;
            for (ObjectNode o : s.list("freshOrders")) {
                for (JsonNode l : o.path("list")) {
                    lineId = Math.max(lineId, l.path("id").asLong() + 1);
                }
            }
            ObjectNode o = Json.object();
            ArrayNode lines = o.putArray("list");
            BigDecimal sum = BigDecimal.ZERO;
            int number = 0;
            for (int i = 0; i < goodsAndNum.length; i += 2) {
                ObjectNode goods = s.find("goods", goodsAndNum[i]);
                int num = (int) goodsAndNum[i + 1];
                BigDecimal price = goods.get("firstCost").decimalValue().multiply(BigDecimal.valueOf(num));
                ObjectNode l = lines.addObject();
                l.put("id", lineId++);
                l.set("goodsId", goods.get("id"));
                l.put("goodsNum", num);
                l.put("goodsPrice", price);
                l.put("state", 0);
                l.set("goodsName", goods.get("name"));
                l.set("goodsImage", goods.get("coverImage"));
                l.set("introduce", goods.get("introduce"));
                sum = sum.add(price);
                number += num;
            }
            o.put("customId", userId);
            o.put("code", "SX" + NEXT.incrementAndGet());
            o.put("state", state);
            o.put("goodsNum", number);
            o.put("priceFirst", sum);
            o.put("priceTrue", sum);
            o.put("createTime", Json.now());
            o.put("payTime", state == 1 ? null : Json.now());
            o.put("afterSaleState", 0);
            o.put("address", "园区生鲜自提点");
            o.put("addressDetail", "园区路 1 号 A 座大堂");
            o.put("receiveName", "张三");
            o.put("reveivePhone", "13800000009");
            o.put("distributorPhone", "13700000001");
            return s.add("freshOrders", o).get("id").asLong();
        }
    }

    static ObjectNode find(String section, long id) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().find(section, id);
        }
    }

    static int state(long orderId) {
        return find("freshOrders", orderId).path("state").asInt();
    }

    static BigDecimal balance(long userId) {
        synchronized (TestSupport.state()) {
            return TestSupport.state().balance(userId);
        }
    }

    /** Opens a screen the way the app does (these extras), with its replies in. */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtras(extras);
        T a = Robolectric.buildActivity(screen, i).setup().get();
        TestSupport.await();
        return a;
    }

    /** A tap that the screens' double-tap guard (500 ms of wall-clock time) lets through; then the replies. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Context c = v.getContext();
        while (c instanceof ContextWrapper && !(c instanceof BaseActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof BaseActivity) {
            ReflectionHelpers.setField(c, "lastTime", 0L);
        }
        v.performClick();
        TestSupport.await();
    }

    /** Runs the looper until the condition holds (for work on threads of its own: Luban, the upload's client). */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TestSupport.await();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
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
