/*
 * Builds fresh orders and opens screens for the order-centre tests. order writes an order with one
 * line per goods and count pair into the shared state under its lock, numbering the lines above
 * every line id already used. open starts an activity with the given extras and waits for its
 * requests before returning. state reads an order's state back so tests can check what a screen
 * changed.
 */
package com.miroro.fresh.center;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.server.Json;
import com.miroro.fresh.server.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

/** Steps of the order-centre tests: fresh orders put into the stand-in, screens opened. */
final class Center {

    /**
     * Seeded from the clock so order codes differ between runs; the counter keeps them distinct
     * within one run.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Center() {
    }

    /** A fresh order of the user in this state, shaped as the shop screens make it: pairs goodsId, number. */
    static long order(long userId, int state, long... goodsAndNum) {
        State s = TestSupport.state();
        synchronized (s) {
            // Line ids run over every order's lines: if the highest id so far is 3, the new lines
            // get 4, 5 and so on, starting at 1 when there are none.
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
            // Arguments are read in pairs, so an odd count fails on goodsAndNum[i + 1].
            for (int i = 0; i < goodsAndNum.length; i += 2) {
                ObjectNode goods = s.find("goods", goodsAndNum[i]);
                int num = (int) goodsAndNum[i + 1];
                // goodsPrice holds the line total, firstCost times count: goods 1 taken twice
                // gives 2 x 19.90 = 39.80, and priceFirst and priceTrue are the sum of these.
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
            // Only an order in state 1 is left without a payTime.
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

    static int state(long orderId) {
        // path yields 0 for an order that has no state.
        return TestSupport.find("freshOrders", orderId).path("state").asInt();
    }

    /** Opens a screen the way the app does (these extras), with its replies in. */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtras(extras);
        // setup takes the activity through create, start and resume; await then lets the replies
        // it asked for arrive, so callers can read its views at once.
        T a = Robolectric.buildActivity(screen, i).setup().get();
        TestSupport.await();
        return a;
    }
}
