/*
 * Builds fixture records for the canteen tests in the shared test state. It makes cart lines and
 * orders priced from a stored dish, and it stores the canteen and location fix that the app reads
 * from its preferences. Records go in through TestSupport.add, which hands back the stored node
 * carrying its generated "id". Lookups go through TestSupport.state().
 */
package com.miroro.fresh.diningroom;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.server.Json;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Steps of the canteen tests: cart lines, orders and the stored canteen. */
final class Dining {

    /**
     * Counter for order numbers, seeded from the nanosecond clock; each order() call takes the
     * next value, so numbers made within one run differ.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Dining() {
    }

    /**
     * Holds the state's monitor while filtering, the same lock FreshCartTest takes. A record
     * without "userId" reads as 0 through path().asLong(), so it never matches a real user.
     */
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
        // The shop is copied from the dish, so the line lands in whichever canteen sells it.
        line.put("shopId", food.path("shopId").asLong());
        line.put("foodId", foodId);
        // The quantity lives under "acceptstation"; the tab test reads it back under that key.
        line.put("acceptstation", num);
        return TestSupport.add("canteenCart", line).get("id").asLong();
    }

    /** An order of the user in this state: num portions of one dish of canteen 1. */
    static long order(long userId, int state, long foodId, int num) {
        ObjectNode food = TestSupport.state().find("foods", foodId);
        // Order total is unit cost times portions, e.g. 12.50 × 2 = 25.00; the same value is
        // stored as the order price and the line price.
        BigDecimal total = food.get("firstCost").decimalValue().multiply(BigDecimal.valueOf(num));
        ObjectNode o = Json.object();
        o.put("userId", userId);
        o.put("shopId", food.path("shopId").asLong());
        o.put("state", state);
        o.put("orderNum", "WMT" + NEXT.incrementAndGet());
        o.put("createTime", Json.now());
        // The state decides which timestamps exist: no payTime for states 1 and 4, a completeTime
        // only for 3, and a tracking number only for 2 and 3.
        o.put("payTime", state == 1 || state == 4 ? null : Json.now());
        o.put("completeTime", state == 3 ? Json.now() : null);
        // Reads the counter without advancing it, e.g. 12345 gives "8345".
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
        return TestSupport.add("canteenOrders", o).get("id").asLong();
    }

    /** The canteen the tab starts with, as the app stores it, and the last location fix. */
    static void storeCanteen(long id, String name) {
        // Writes the canteen into the app's preference helper, together with a fixed
        // latitude/longitude pair; DiningTabTest expects that latitude to be passed on as an
        // extra.
        ShopInfoVO shop = new ShopInfoVO();
        shop.setId(id);
        shop.setName(name);
        WorkApplication.getmSpUtil().setShopInfo(shop);
        WorkApplication.getmSpUtil().setLatitude("30.2742");
        WorkApplication.getmSpUtil().setLongitude("120.1552");
    }
}
