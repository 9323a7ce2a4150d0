/*
 * Stand-in for the app's backend (not the real server): the fresh-goods shop paths
 * api/userFreshProduce/* (types, goods, search history, reviews, cart, pickup stores) and the order
 * paths api/userFreshProduceOrder/freshGoodsOrderByGoodsCar, freshGoodsOrderByDetail and
 * payFreshOrderOrderInfo; also api/userPersonCenter/advertisementApp and userPersonWalletInfo when no
 * other part has registered them.
 *
 * Sections: "goodsTypes" (GoodsType), "goods" (GoodsInfoVo + goodsTypeId, limitation), "stores"
 * (AddressInfo + latitude, longitude), "adverts" (AdvertisementInfo + type), "goodsComments"
 * (GoodsCommentVo), "freshCart" (userId, goodsId, GoodsCarInfo: id, acceptstation),
 * "freshSearches" (userId, SearchRecord: searchName), "freshStoreChoices" (userId, storeId) and
 * "freshOrders": one order = OrderInfoVO (id, customId, code, state 1 unpaid .. 8 reviewed,
 * goodsNum, priceFirst, priceTrue, createTime, payTime, addressId/address/addressDetail = the
 * pickup store, receiveName, reveivePhone, afterSaleState, list = OrderDetailInfoVO lines: id,
 * goodsId, goodsNum, goodsPrice (= number x unit price), goodsPriceOne, state 0, goodsName,
 * goodsImage, introduce).
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FreshApi {

    /** Order states (as in CenterApi): 1 待支付, 2 待发货, ... 7 已取消, 8 已评价. */
    public static final int ORDER_UNPAID = 1;
    public static final int ORDER_PAID = 2;

    private FreshApi() {
    }

    public static void register(Router r) {
        String goods = "api/userFreshProduce/";
        r.user(goods + "freshTypeList", FreshApi::typeList);
        r.user(goods + "freshProduceList", FreshApi::goodsList);
        r.user(goods + "freshGoodsDetail", FreshApi::goodsDetail);
        r.user(goods + "goodsCommentByGoodId", FreshApi::goodsComments);
        r.user(goods + "searchRecord", FreshApi::searchRecord);
        r.user(goods + "deleteSearchRecord", FreshApi::deleteSearchRecord);
        r.user(goods + "addFreshToGoodsCar", FreshApi::addToCart);
        r.user(goods + "countFreshGoodsCarNum", FreshApi::cartCount);
        r.user(goods + "goodsNum", FreshApi::cartGoodsCount);
        r.user(goods + "freshGoodsCarInfo", FreshApi::cartList);
        r.user(goods + "editFreshToGoodsCarNum", FreshApi::editCartNum);
        r.user(goods + "deleteFreshToGoodsCar", FreshApi::deleteCart);
        r.user(goods + "getFreshGoodsOrderReceiveAddress", FreshApi::chosenStore);
        r.user(goods + "editFreshGoodsOrderReceiveAddress", FreshApi::chooseStore);
        r.user(goods + "freshProduceShopList", FreshApi::storeList);
        r.user("api/userFreshProduceOrder/freshGoodsOrderByGoodsCar", FreshApi::orderFromCart);
        r.user("api/userFreshProduceOrder/freshGoodsOrderByDetail", FreshApi::orderOneGoods);
        // Also needed by other parts: registered by whichever part comes first.
        userOnce(r, "api/userFreshProduceOrder/payFreshOrderOrderInfo", FreshApi::payOrder);
        userOnce(r, "api/userPersonCenter/advertisementApp", FreshApi::adverts);
        userOnce(r, "api/userPersonCenter/userPersonWalletInfo", FreshApi::wallet);
    }

    private static void userOnce(Router r, String path, Router.Handler handler) {
        if (!r.paths().contains(path)) {
            r.user(path, handler);
        }
    }

    // ---------------------------------------------------------------- goods

    /**
     * The types, after a first "全部" of id 0: the tab shows its first type checked while it lists
     * all goods, and it sends no goodsTypeId for id 0.
     */
    static Reply typeList(Request req) {
        List<ObjectNode> types = copies(req.state().list("goodsTypes"));
        ObjectNode all = Json.object();
        all.put("id", 0);
        all.put("name", "全部");
        types.add(0, all);
        return Reply.ok(types);
    }

    /** goodsTypeId (optional), goodsName (optional, part of the name; recorded in the history), page, limit. */
    static Reply goodsList(Request req) {
        State state = req.state();
        Long typeId = req.longParam("goodsTypeId");
        String name = req.param("goodsName", "").trim();
        if (!name.isEmpty()) {
            recordSearch(req, name);
        }
        List<ObjectNode> found = state.filter("goods", g ->
                (typeId == null || g.path("goodsTypeId").asLong() == typeId)
                        && (name.isEmpty() || g.path("name").asText().contains(name)));
        return Reply.ok(Json.page(copies(found), req.page(), req.limit()));
    }

    static Reply goodsDetail(Request req) {
        ObjectNode goods = req.state().find("goods", req.longParam("id"));
        if (goods == null) {
            return Reply.fail("商品不存在");
        }
        return Reply.ok(Json.copy(goods));
    }

    /** goodId (sic), page, limit: the reviews of a goods, newest first. */
    static Reply goodsComments(Request req) {
        long goodsId = req.longParam("goodId");
        List<ObjectNode> comments = copies(req.state().filter("goodsComments",
                c -> c.path("goodsId").asLong() == goodsId));
        Collections.reverse(comments);
        return Reply.ok(Json.page(comments, req.page(), req.limit()));
    }

    // ---------------------------------------------------------------- search history

    /** A searched name goes to the front of the user's history (once). */
    private static void recordSearch(Request req, String name) {
        State state = req.state();
        long userId = req.userId();
        for (ObjectNode old : state.filter("freshSearches", s -> s.path("userId").asLong() == userId
                && s.path("searchName").asText().equals(name))) {
            state.remove("freshSearches", old.get("id").asLong());
        }
        ObjectNode record = Json.object();
        record.put("userId", userId);
        record.put("searchName", name);
        state.add("freshSearches", record);
    }

    /** The user's searched names, newest first. */
    static Reply searchRecord(Request req) {
        long userId = req.userId();
        List<ObjectNode> records = copies(req.state().filter("freshSearches", s -> s.path("userId").asLong() == userId));
        Collections.reverse(records);
        return Reply.ok(records);
    }

    static Reply deleteSearchRecord(Request req) {
        State state = req.state();
        long userId = req.userId();
        for (ObjectNode record : state.filter("freshSearches", s -> s.path("userId").asLong() == userId)) {
            state.remove("freshSearches", record.get("id").asLong());
        }
        return Reply.ok();
    }

    // ---------------------------------------------------------------- cart

    private static List<ObjectNode> cart(Request req) {
        long userId = req.userId();
        return req.state().filter("freshCart", c -> c.path("userId").asLong() == userId);
    }

    /** A limited goods refuses a quantity above its limitation; null when the quantity is allowed. */
    private static Reply overLimit(ObjectNode goods, int quantity) {
        JsonNode limit = goods.get("limitation");
        if (limit != null && !limit.isNull() && quantity > limit.asInt()) {
            return Reply.fail("该商品最大限购数量：" + limit.asInt());
        }
        return null;
    }

    /** id = goods id, acceptstation = quantity to add. */
    static Reply addToCart(Request req) {
        State state = req.state();
        ObjectNode goods = state.find("goods", req.longParam("id"));
        if (goods == null) {
            return Reply.fail("商品不存在");
        }
        int quantity = req.intParam("acceptstation", 1);
        if (quantity < 1) {
            return Reply.fail("数量不正确");
        }
        ObjectNode entry = null;
        for (ObjectNode c : cart(req)) {
            if (c.path("goodsId").asLong() == goods.get("id").asLong()) {
                entry = c;
            }
        }
        int total = quantity + (entry == null ? 0 : entry.path("acceptstation").asInt());
        Reply refused = overLimit(goods, total);
        if (refused != null) {
            return refused;
        }
        if (entry == null) {
            entry = Json.object();
            entry.put("userId", req.userId());
            entry.put("goodsId", goods.get("id").asLong());
            state.add("freshCart", entry);
        }
        entry.put("acceptstation", total);
        return Reply.okMsg("添加成功", null);
    }

    /** Number of pieces in the user's cart. */
    static Reply cartCount(Request req) {
        int count = 0;
        for (ObjectNode c : cart(req)) {
            count += c.path("acceptstation").asInt();
        }
        return Reply.ok(count);
    }

    /** goodsId: pieces of that goods in the user's cart. */
    static Reply cartGoodsCount(Request req) {
        long goodsId = req.longParam("goodsId");
        int count = 0;
        for (ObjectNode c : cart(req)) {
            if (c.path("goodsId").asLong() == goodsId) {
                count += c.path("acceptstation").asInt();
            }
        }
        return Reply.ok(count);
    }

    /** The cart as GoodsCarInfoVO rows. */
    static Reply cartList(Request req) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode c : cart(req)) {
            ObjectNode goods = req.state().find("goods", c.path("goodsId").asLong());
            if (goods != null) {
                rows.add(cartRow(c, goods));
            }
        }
        return Reply.ok(rows);
    }

    private static ObjectNode cartRow(ObjectNode entry, ObjectNode goods) {
        ObjectNode row = Json.object();
        row.put("id", entry.get("id").asLong());
        row.put("acceptstation", entry.path("acceptstation").asInt());
        row.put("goodsId", goods.get("id").asLong());
        row.set("freshGoodsName", goods.get("name"));
        row.set("freshGoodsCoverImage", goods.get("coverImage"));
        row.set("introduce", goods.get("introduce"));
        row.set("firstCost", goods.get("firstCost"));
        row.set("limitation", goods.get("limitation"));
        return row;
    }

    /** id = cart entry id, acceptstation = new quantity. */
    static Reply editCartNum(Request req) {
        ObjectNode entry = cartEntry(req, req.longParam("id"));
        if (entry == null) {
            return Reply.fail("购物车中没有该商品");
        }
        int quantity = req.intParam("acceptstation", 0);
        if (quantity < 1) {
            return Reply.fail("数量不正确");
        }
        ObjectNode goods = req.state().find("goods", entry.path("goodsId").asLong());
        Reply refused = goods == null ? null : overLimit(goods, quantity);
        if (refused != null) {
            return refused;
        }
        entry.put("acceptstation", quantity);
        return Reply.ok();
    }

    private static ObjectNode cartEntry(Request req, Long id) {
        for (ObjectNode c : cart(req)) {
            if (id != null && c.get("id").asLong() == id) {
                return c;
            }
        }
        return null;
    }

    /** ids = cart entry ids joined by commas (empty pieces ignored, e.g. ",3,7" or "5,9,"). */
    private static List<Long> ids(String text) {
        List<Long> ids = new ArrayList<>();
        for (String piece : (text == null ? "" : text).split(",")) {
            if (!piece.trim().isEmpty()) {
                ids.add(Long.valueOf(piece.trim()));
            }
        }
        return ids;
    }

    static Reply deleteCart(Request req) {
        List<Long> ids = ids(req.param("ids"));
        if (ids.isEmpty()) {
            return Reply.fail("请选择要删除的商品");
        }
        for (Long id : ids) {
            if (cartEntry(req, id) != null) {
                req.state().remove("freshCart", id);
            }
        }
        return Reply.ok();
    }

    // ---------------------------------------------------------------- pickup stores

    private static ObjectNode storeOf(Request req) {
        ObjectNode choice = req.state().findBy("freshStoreChoices", "userId", String.valueOf(req.userId()));
        return choice == null ? null : req.state().find("stores", choice.path("storeId").asLong());
    }

    /** The user's pickup store (AddressInfo), or obj null when none is chosen. */
    static Reply chosenStore(Request req) {
        ObjectNode store = storeOf(req);
        return Reply.ok(store == null ? null : Json.copy(store));
    }

    /** addressId = store id. */
    static Reply chooseStore(Request req) {
        State state = req.state();
        ObjectNode store = state.find("stores", req.longParam("addressId"));
        if (store == null) {
            return Reply.fail("店铺不存在");
        }
        ObjectNode choice = state.findBy("freshStoreChoices", "userId", String.valueOf(req.userId()));
        if (choice == null) {
            choice = Json.object();
            choice.put("userId", req.userId());
            state.add("freshStoreChoices", choice);
        }
        choice.put("storeId", store.get("id").asLong());
        return Reply.ok();
    }

    /**
     * address (optional, part of the name or address), longitude + latitude (optional): stores as
     * AddressInfoVO, nearest first with their distance in metres when the position is given.
     */
    static Reply storeList(Request req) {
        String text = req.param("address", "").trim();
        Double lat = req.doubleParam("latitude");
        Double lng = req.doubleParam("longitude");
        List<ObjectNode> stores = copies(req.state().filter("stores", s -> text.isEmpty()
                || s.path("name").asText().contains(text) || s.path("nameDetail").asText().contains(text)));
        if (lat != null && lng != null) {
            for (ObjectNode s : stores) {
                s.put("distance", Math.round(Json.distance(lat, lng,
                        s.path("latitude").asDouble(), s.path("longitude").asDouble())));
            }
            stores.sort(Comparator.comparingDouble(s -> s.get("distance").asDouble()));
        }
        return Reply.ok(Json.page(stores, req.page(), req.limit()));
    }

    // ---------------------------------------------------------------- orders

    /** The id for a new order line: after the last line id of all orders. */
    private static long nextLineId(State state) {
        long id = 1;
        for (ObjectNode order : state.list("freshOrders")) {
            for (JsonNode line : order.path("list")) {
                id = Math.max(id, line.path("id").asLong() + 1);
            }
        }
        return id;
    }

    /** One order line (OrderDetailInfoVO) of a goods. */
    private static ObjectNode orderLine(long id, ObjectNode goods, int number) {
        BigDecimal price = goods.get("firstCost").decimalValue();
        ObjectNode line = Json.object();
        line.put("id", id);
        line.put("goodsId", goods.get("id").asLong());
        line.put("goodsNum", number);
        line.put("goodsPrice", price.multiply(BigDecimal.valueOf(number)));
        line.put("goodsPriceOne", price);
        line.put("state", 0);
        line.set("goodsName", goods.get("name"));
        line.set("goodsImage", goods.get("coverImage"));
        line.set("introduce", goods.get("introduce"));
        return line;
    }

    /** Makes an unpaid order of these lines for the user at the chosen store, or a refusal. */
    private static Reply makeOrder(Request req, ObjectNode store, ArrayNode lines) {
        State state = req.state();
        ObjectNode user = req.user();
        int number = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonNode line : lines) {
            number += line.get("goodsNum").asInt();
            sum = sum.add(line.get("goodsPrice").decimalValue());
        }
        long id = state.nextId("freshOrders");
        String now = Json.now();
        ObjectNode order = Json.object();
        order.put("id", id);
        order.put("customId", req.userId());
        order.put("userId", req.userId());
        order.put("code", "SX" + now.replaceAll("[^0-9]", "") + id);
        order.put("createTime", now);
        order.put("createTimeStr", now);
        order.put("state", ORDER_UNPAID);
        order.put("goodsNum", number);
        order.put("priceFirst", sum);
        order.put("priceTrue", sum);
        order.put("afterSaleState", 0);
        order.put("buyerDelete", 0);
        order.put("addressId", store.get("id").asLong());
        order.set("address", store.get("name"));
        order.set("addressDetail", store.get("nameDetail"));
        order.put("receiveName", req.param("name", user.path("name").asText(null)));
        order.put("reveivePhone", req.param("phone", user.path("phone").asText(null)));
        order.set("customName", user.get("name"));
        for (JsonNode line : lines) {
            ((ObjectNode) line).put("orderCode", order.get("code").asText());
            ((ObjectNode) line).put("orderCreateTime", now);
            ((ObjectNode) line).put("orderState", ORDER_UNPAID);
        }
        order.set("list", lines);
        state.add("freshOrders", order);
        return Reply.okMsg("下单成功", Json.copy(order));
    }

    /** ids = cart entry ids ("5,9,"), name, phone: the lines leave the cart. */
    static Reply orderFromCart(Request req) {
        State state = req.state();
        ObjectNode store = storeOf(req);
        if (store == null) {
            return Reply.fail("请选择自提店铺");
        }
        List<ObjectNode> entries = new ArrayList<>();
        for (Long id : ids(req.param("ids"))) {
            ObjectNode entry = cartEntry(req, id);
            if (entry == null) {
                return Reply.fail("购物车中没有该商品");
            }
            entries.add(entry);
        }
        if (entries.isEmpty()) {
            return Reply.fail("请选择需要结算的商品");
        }
        ArrayNode lines = Json.array();
        long lineId = nextLineId(state);
        for (ObjectNode entry : entries) {
            ObjectNode goods = state.find("goods", entry.path("goodsId").asLong());
            if (goods == null) {
                return Reply.fail("商品已下架");
            }
            lines.add(orderLine(lineId + lines.size(), goods, entry.path("acceptstation").asInt()));
        }
        Reply reply = makeOrder(req, store, lines);
        for (ObjectNode entry : entries) {
            state.remove("freshCart", entry.get("id").asLong());
        }
        return reply;
    }

    /** id = goods id, name, phone, number. */
    static Reply orderOneGoods(Request req) {
        State state = req.state();
        ObjectNode goods = state.find("goods", req.longParam("id"));
        if (goods == null) {
            return Reply.fail("商品不存在");
        }
        if (req.isEmpty("name") || req.isEmpty("phone")) {
            return Reply.fail("请补全收货人信息");
        }
        ObjectNode store = storeOf(req);
        if (store == null) {
            return Reply.fail("请选择自提店铺");
        }
        int number = req.intParam("number", 1);
        if (number < 1) {
            return Reply.fail("数量不正确");
        }
        Reply refused = overLimit(goods, number);
        if (refused != null) {
            return refused;
        }
        ArrayNode lines = Json.array();
        lines.add(orderLine(nextLineId(state), goods, number));
        return makeOrder(req, store, lines);
    }

    /** id = order id, money: an unpaid order of the user is paid from the wallet. */
    static Reply payOrder(Request req) {
        State state = req.state();
        ObjectNode order = state.find("freshOrders", req.longParam("id"));
        if (order == null || order.path("customId").asLong() != req.userId()) {
            return Reply.fail("订单不存在");
        }
        if (order.path("state").asInt() != ORDER_UNPAID) {
            return Reply.fail("订单已支付或已取消");
        }
        BigDecimal price = order.get("priceFirst").decimalValue();
        if (state.pay(req.userId(), price, State.MOVE_FRESH, "生鲜订单 " + order.path("code").asText()) == null) {
            return Reply.fail("余额不足");
        }
        String now = Json.now();
        order.put("state", ORDER_PAID);
        order.put("payTime", now);
        order.put("payTimeStr", now);
        order.put("payPrice", price);
        for (JsonNode line : order.path("list")) {
            ((ObjectNode) line).put("orderState", ORDER_PAID);
            ((ObjectNode) line).put("orderPayTime", now);
            ObjectNode goods = state.find("goods", line.path("goodsId").asLong());
            if (goods != null) {
                goods.put("salesVolume", goods.path("salesVolume").asInt() + line.path("goodsNum").asInt());
            }
        }
        return Reply.okMsg("支付成功", null);
    }

    // ---------------------------------------------------------------- shared paths

    /** type: 1 fresh tab, 2 canteen tab. */
    static Reply adverts(Request req) {
        int type = req.intParam("type", 1);
        return Reply.ok(copies(req.state().filter("adverts", a -> a.path("type").asInt() == type)));
    }

    static Reply wallet(Request req) {
        return Reply.ok(Json.copy(req.state().wallet(req.userId())));
    }

    private static List<ObjectNode> copies(List<ObjectNode> nodes) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode node : nodes) {
            out.add(Json.copy(node));
        }
        return out;
    }
}
