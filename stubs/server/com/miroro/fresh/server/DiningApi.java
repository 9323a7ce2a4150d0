/*
 * Stand-in for the app's backend (not the real server): the canteen paths api/userRestaurant/*
 * (canteens near a location, applications to join a closed canteen, notices, food types and
 * dishes, the canteen cart, takeaway orders paid from the wallet, next week's menu vote), and
 * api/userPersonCenter/advertisementApp and userPersonWalletInfo unless another part registered
 * them first.
 * Sections: canteens, canteenApplies, notices, foodTypes, foods, canteenCart, canteenOrders,
 * votes (seeded templates), voteDays (made from the templates for next week), voteBallots.
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the canteen request paths from JSON sections of the shared State: canteens, join
 * applications, notices, dishes, per-canteen carts, takeaway orders and menu votes. A closed
 * canteen (type 1) admits a user only when that user's newest application was passed, which gates
 * the nearest-canteen search and adding to the cart. createOrder turns the chosen cart lines of
 * one canteen into an unpaid order and drops them from the cart; payOrder charges the wallet,
 * gives a pickup number and adds a notice. register first builds next week's vote days from the
 * templates, which voteInfo and submitVote read.
 */
public final class DiningApi {

    /** Canteen type of a closed canteen (Constants.DININGROOM_TYPEONE); 2 is an open one. */
    static final int CLOSED = 1;
    /** Application states: 1 待审核, 2 审核驳回, 3 审核通过, 4 取消审核. */
    static final int APPLY_WAITING = 1;
    static final int APPLY_PASSED = 3;
    /** Order states: 1 待支付, 2 待取餐, 3 已完成, 4 已取消. */
    static final int ORDER_UNPAID = 1;
    static final int ORDER_TO_TAKE = 2;
    static final int ORDER_DONE = 3;
    static final int ORDER_CANCELLED = 4;
    /** Notice types the app opens (Information.type): 2 order, 4 vote, 5 application result. */
    static final int NOTICE_ORDER = 2;

    private static final String DAY = "yyyy-MM-dd";

    private DiningApi() {
    }

    public static void register(Router r) {
        makeVoteDays(r.state());
        String p = "api/userRestaurant/";
        r.user(p + "getRestaurantClose", DiningApi::nearest);
        r.user(p + "getRestaurantPage", DiningApi::canteenPage);
        r.user(p + "UserApplicationRestaurant", DiningApi::apply);
        r.user(p + "getInformDetail", DiningApi::applyDetail);
        r.user(p + "informationNotice", DiningApi::notices);
        r.user(p + "foodTypeList", DiningApi::foodTypes);
        r.user(p + "foodInfoList", DiningApi::foods);
        r.user(p + "addTakeawayToGoodsCar", DiningApi::addToCart);
        r.user(p + "countTakeawayToGoodsCarNum", DiningApi::cartCount);
        r.user(p + "takeawayToGoodsCarInfo", DiningApi::cart);
        r.user(p + "editTakeawayToGoodsCarNum", DiningApi::cartNum);
        r.user(p + "deleteTakeawayToGoodsCar", DiningApi::cartDelete);
        r.user(p + "takeawayGoodsOrderInfo", DiningApi::createOrder);
        r.user(p + "payTakeawayGoodsOrderInfo", DiningApi::payOrder);
        r.user(p + "takeawayGoodsOrderInfoDetail", DiningApi::orderDetail);
        r.user(p + "editTakeawayOrderState", DiningApi::cancelOrder);
        r.user(p + "deleteTakeawayOrderState", DiningApi::deleteOrder);
        r.user(p + "allTakeawayGoodsOrderInfo", DiningApi::orders);
        r.user(p + "voteInfo", DiningApi::voteInfo);
        r.user(p + "submitVote", DiningApi::submitVote);
        // Shared with other parts: registered here only when nobody did it before.
        shared(r, "api/userPersonCenter/advertisementApp", DiningApi::adverts);
        shared(r, "api/userPersonCenter/userPersonWalletInfo", DiningApi::wallet);
    }

    private static void shared(Router r, String path, Router.Handler handler) {
        if (!r.paths().contains(path)) {
            r.user(path, handler);
        }
    }

    // ---------------------------------------------------------------- canteens

    /** The user's last application to a canteen, or null. */
    static ObjectNode lastApply(State s, long userId, long shopId) {
        ObjectNode last = null;
        for (ObjectNode a : s.filter("canteenApplies",
                a -> a.path("userId").asLong() == userId && a.path("shopId").asLong() == shopId)) {
            if (last == null || a.path("id").asLong() > last.path("id").asLong()) {
                last = a;
            }
        }
        return last;
    }

    /** Open canteens, and closed ones whose last application of the user was passed. */
    static boolean mayEnter(State s, long userId, ObjectNode canteen) {
        if (canteen.path("type").asInt() != CLOSED) {
            return true;
        }
        ObjectNode a = lastApply(s, userId, canteen.path("id").asLong());
        return a != null && a.path("state").asInt() == APPLY_PASSED;
    }

    /** Metres from the point the app sent (whole metres; 0 without a point). */
    static double distance(ObjectNode place, Double lat, Double lng) {
        if (lat == null || lng == null) {
            return 0;
        }
        return Math.round(Json.distance(lat, lng, place.path("latitude").asDouble(), place.path("longitude").asDouble()));
    }

    /** ShopInfoVO: id, name, headImg, distance, detailAddress, type, auditStatus and reviewState (last application). */
    static ObjectNode shopInfo(State s, long userId, ObjectNode canteen, Double lat, Double lng) {
        ObjectNode vo = Json.object();
        vo.put("id", canteen.path("id").asLong());
        vo.set("name", canteen.get("name"));
        vo.set("headImg", canteen.get("headImg"));
        vo.put("distance", distance(canteen, lat, lng));
        vo.set("detailAddress", canteen.get("detailAddress"));
        vo.put("type", canteen.path("type").asInt());
        ObjectNode a = lastApply(s, userId, canteen.path("id").asLong());
        if (a == null) {
            vo.putNull("auditStatus");
            vo.putNull("reviewState");
        } else {
            vo.put("auditStatus", a.path("state").asInt());
            vo.put("reviewState", a.path("state").asInt());
        }
        return vo;
    }

    /** longitude, latitude: the nearest canteen the user may eat at (obj null when there is none). */
    static Reply nearest(Request req) {
        State s = req.state();
        ObjectNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ObjectNode c : s.list("canteens")) {
            double d = distance(c, req.doubleParam("latitude"), req.doubleParam("longitude"));
            if (mayEnter(s, req.userId(), c) && d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        if (best == null) {
            return Reply.ok(null);
        }
        return Reply.ok(shopInfo(s, req.userId(), best, req.doubleParam("latitude"), req.doubleParam("longitude")));
    }

    /** longitude, latitude, page, limit: all canteens, nearest first (ShopInfoPageInfo). */
    static Reply canteenPage(Request req) {
        State s = req.state();
        List<ObjectNode> all = new ArrayList<>();
        for (ObjectNode c : s.list("canteens")) {
            all.add(shopInfo(s, req.userId(), c, req.doubleParam("latitude"), req.doubleParam("longitude")));
        }
        all.sort(Comparator.comparingDouble(vo -> vo.path("distance").asDouble()));
        return Reply.ok(Json.page(all, req.page(), req.limit()));
    }

    /** restaurantId, applyMemo: a new application (state 1) to join a closed canteen. */
    static Reply apply(Request req) {
        State s = req.state();
        Long shopId = req.longParam("restaurantId");
        ObjectNode canteen = shopId == null ? null : s.find("canteens", shopId);
        if (canteen == null) {
            return Reply.fail("未找到该食堂");
        }
        if (canteen.path("type").asInt() != CLOSED) {
            return Reply.fail("开放食堂无需申请");
        }
        if (req.param("applyMemo", "").trim().isEmpty()) {
            return Reply.fail("请填写内容后再提交");
        }
        ObjectNode last = lastApply(s, req.userId(), shopId);
        if (last != null && last.path("state").asInt() == APPLY_WAITING) {
            return Reply.fail("您的申请还在审核中，耐心等待");
        }
        if (last != null && last.path("state").asInt() == APPLY_PASSED) {
            return Reply.fail("您已是该食堂的成员");
        }
        ObjectNode a = Json.object();
        a.put("userId", req.userId());
        a.put("shopId", shopId);
        a.put("applyMemo", req.param("applyMemo").trim());
        a.put("state", APPLY_WAITING);
        a.putNull("verifyMemo");
        a.put("applyTime", Json.now());
        s.add("canteenApplies", a);
        return Reply.okMsg("提交成功", null);
    }

    /** typeId (the application of a type-5 notice), longitude, latitude: ShopApplyRecordVO. */
    static Reply applyDetail(Request req) {
        State s = req.state();
        Long id = req.longParam("typeId");
        ObjectNode a = id == null ? null : s.find("canteenApplies", id);
        if (a == null || a.path("userId").asLong() != req.userId()) {
            return Reply.fail("未找到申请记录");
        }
        ObjectNode canteen = s.find("canteens", a.path("shopId").asLong());
        ObjectNode vo = Json.object();
        vo.put("applyShopId", canteen.path("id").asLong());
        vo.set("shopName", canteen.get("name"));
        vo.set("headImg", canteen.get("headImg"));
        vo.set("address", canteen.get("detailAddress"));
        vo.put("distance", distance(canteen, req.doubleParam("latitude"), req.doubleParam("longitude")));
        vo.put("state", a.path("state").asInt());
        vo.set("verifyMemo", a.get("verifyMemo"));
        return Reply.ok(vo);
    }

    /** The user's notices and those for everybody, newest first (List<Information>). */
    static Reply notices(Request req) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode n : req.state().filter("notices",
                n -> !n.hasNonNull("userId") || n.path("userId").asLong() == req.userId())) {
            out.add(Json.copy(n));
        }
        out.sort(Comparator.comparing((ObjectNode n) -> n.path("publishTime").asText()).reversed()
                .thenComparing(n -> -n.path("id").asLong()));
        return Reply.ok(out);
    }

    /** A notice for one user (Information shape), e.g. when an order is paid. */
    static void notify(State s, long userId, String name, int type, long typeId) {
        ObjectNode n = Json.object();
        n.put("userId", userId);
        n.put("name", name);
        n.put("content", name);
        n.put("type", type);
        n.put("typeId", typeId);
        n.put("publishTime", Json.now());
        n.put("isRead", 0);
        s.add("notices", n);
    }

    // ---------------------------------------------------------------- food types and dishes

    /** shopId: the canteen's food types (FoodsType: id, name). */
    static Reply foodTypes(Request req) {
        long shopId = req.longParam("shopId");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode t : req.state().filter("foodTypes", t -> t.path("shopId").asLong() == shopId)) {
            ObjectNode vo = Json.object();
            vo.set("id", t.get("id"));
            vo.set("name", t.get("name"));
            out.add(vo);
        }
        return Reply.ok(out);
    }

    /** FoodsVoteMenuVO: id, foodsName, introduce, coverImage, firstCost, isTakeaway. */
    static ObjectNode dish(ObjectNode food) {
        ObjectNode vo = Json.object();
        vo.set("id", food.get("id"));
        vo.set("foodsName", food.get("foodsName"));
        vo.set("introduce", food.get("introduce"));
        vo.set("coverImage", food.get("coverImage"));
        vo.set("firstCost", food.get("firstCost"));
        vo.set("isTakeaway", food.get("isTakeaway"));
        return vo;
    }

    /** shopId, typeId (absent = all types), page, limit: FoodsInfoPageInfo. */
    static Reply foods(Request req) {
        long shopId = req.longParam("shopId");
        Long typeId = req.longParam("typeId");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode f : req.state().filter("foods", f -> f.path("shopId").asLong() == shopId
                && (typeId == null || f.path("typeId").asLong() == typeId))) {
            out.add(dish(f));
        }
        return Reply.ok(Json.page(out, req.page(), req.limit()));
    }

    // ---------------------------------------------------------------- cart

    static List<ObjectNode> cartLines(State s, long userId, long shopId) {
        return s.filter("canteenCart", c -> c.path("userId").asLong() == userId && c.path("shopId").asLong() == shopId);
    }

    /** id (the dish), shopId: one more of the dish in the user's cart of that canteen. */
    static Reply addToCart(Request req) {
        State s = req.state();
        Long foodId = req.longParam("id");
        long shopId = req.longParam("shopId");
        ObjectNode food = foodId == null ? null : s.find("foods", foodId);
        if (food == null || food.path("shopId").asLong() != shopId) {
            return Reply.fail("菜品不存在");
        }
        if (food.path("isTakeaway").asInt() != 1) {
            return Reply.fail(food.path("foodsName").asText() + "不是外卖菜品");
        }
        if (!mayEnter(s, req.userId(), s.find("canteens", shopId))) {
            return Reply.fail("不对外开放，请先申请");
        }
        ObjectNode line = null;
        for (ObjectNode c : cartLines(s, req.userId(), shopId)) {
            if (c.path("foodId").asLong() == foodId) {
                line = c;
            }
        }
        int num = line == null ? 1 : line.path("acceptstation").asInt() + 1;
        if (food.hasNonNull("limitation") && num > food.path("limitation").asInt()) {
            return Reply.fail("该商品最大限购数量：" + food.path("limitation").asInt());
        }
        if (line == null) {
            line = Json.object();
            line.put("userId", req.userId());
            line.put("shopId", shopId);
            line.put("foodId", foodId);
            s.add("canteenCart", line);
        }
        line.put("acceptstation", num);
        return Reply.okMsg("添加成功", null);
    }

    /** shopId: how many dishes (all portions) are in the user's cart of that canteen. */
    static Reply cartCount(Request req) {
        int count = 0;
        for (ObjectNode c : cartLines(req.state(), req.userId(), req.longParam("shopId"))) {
            count += c.path("acceptstation").asInt();
        }
        return Reply.ok(count);
    }

    /** GoodsCarInfoVO of a cart line (id = the line's id; price, takeaway flag and limit from the dish now). */
    static ObjectNode cartLine(State s, ObjectNode line) {
        ObjectNode food = s.find("foods", line.path("foodId").asLong());
        ObjectNode canteen = s.find("canteens", line.path("shopId").asLong());
        ObjectNode vo = Json.object();
        vo.set("id", line.get("id"));
        vo.set("acceptstation", line.get("acceptstation"));
        vo.set("goodsPic", food.get("coverImage"));
        vo.set("goodsName", food.get("foodsName"));
        vo.set("introduce", food.get("introduce"));
        vo.set("goodsPrice", food.get("firstCost"));
        vo.set("firstCost", food.get("firstCost"));
        vo.set("isTakeaway", food.get("isTakeaway"));
        vo.set("limitation", food.get("limitation"));
        vo.set("shopName", canteen.get("name"));
        vo.set("detailAddress", canteen.get("detailAddress"));
        return vo;
    }

    /** shopId: the user's cart of that canteen (List<GoodsCarInfoVO>). */
    static Reply cart(Request req) {
        State s = req.state();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : cartLines(s, req.userId(), req.longParam("shopId"))) {
            out.add(cartLine(s, c));
        }
        return Reply.ok(out);
    }

    static ObjectNode ownLine(Request req, Long id) {
        ObjectNode line = id == null ? null : req.state().find("canteenCart", id);
        return line != null && line.path("userId").asLong() == req.userId() ? line : null;
    }

    /** id (cart line), acceptstation: the new number of portions (1 up to the dish's limit). */
    static Reply cartNum(Request req) {
        ObjectNode line = ownLine(req, req.longParam("id"));
        if (line == null) {
            return Reply.fail("购物车中没有该菜品");
        }
        int num = req.intParam("acceptstation", 0);
        if (num < 1) {
            return Reply.fail("数量不能少于1份");
        }
        ObjectNode food = req.state().find("foods", line.path("foodId").asLong());
        if (food.hasNonNull("limitation") && num > food.path("limitation").asInt()) {
            return Reply.fail("该商品最大限购数量：" + food.path("limitation").asInt());
        }
        line.put("acceptstation", num);
        return Reply.ok();
    }

    /** The ids of a list such as ",5,9" or "5,9,". */
    static List<Long> ids(String text) {
        List<Long> out = new ArrayList<>();
        for (String part : (text == null ? "" : text).split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(Long.valueOf(part.trim()));
            }
        }
        return out;
    }

    /** ids (",5,9"): removes these lines of the user's cart. */
    static Reply cartDelete(Request req) {
        int removed = 0;
        for (Long id : ids(req.param("ids"))) {
            if (ownLine(req, id) != null) {
                req.state().remove("canteenCart", id);
                removed++;
            }
        }
        if (removed == 0) {
            return Reply.fail("请勾选需要删除的项");
        }
        return Reply.okMsg("删除成功", null);
    }

    // ---------------------------------------------------------------- orders

    /** ids ("5,9,"): an unpaid order of these cart lines, which leave the cart; obj = the lines with foodsOrderId. */
    static Reply createOrder(Request req) {
        State s = req.state();
        List<ObjectNode> lines = new ArrayList<>();
        for (Long id : ids(req.param("ids"))) {
            ObjectNode line = ownLine(req, id);
            if (line == null) {
                return Reply.fail("购物车已变化，请刷新后重试");
            }
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return Reply.fail("请选择要结算的菜品");
        }
        long shopId = lines.get(0).path("shopId").asLong();
        BigDecimal price = BigDecimal.ZERO;
        ArrayNode details = Json.array();
        for (ObjectNode line : lines) {
            ObjectNode food = s.find("foods", line.path("foodId").asLong());
            if (line.path("shopId").asLong() != shopId) {
                return Reply.fail("只能结算同一食堂的菜品");
            }
            if (food.path("isTakeaway").asInt() != 1) {
                return Reply.fail(food.path("foodsName").asText() + "已不是外卖菜品，请先移除");
            }
            BigDecimal lineTotal = food.get("firstCost").decimalValue()
                    .multiply(BigDecimal.valueOf(line.path("acceptstation").asInt())).setScale(2);
            ObjectNode d = Json.object();
            d.set("foodId", food.get("id"));
            d.set("foodsName", food.get("foodsName"));
            d.set("coverImage", food.get("coverImage"));
            d.set("firstCost", food.get("firstCost"));
            d.set("foodsNum", line.get("acceptstation"));
            d.put("foodsPrice", lineTotal);
            details.add(d);
            price = price.add(lineTotal);
        }
        ObjectNode order = Json.object();
        order.put("id", s.nextId("canteenOrders"));
        order.put("userId", req.userId());
        order.put("shopId", shopId);
        order.put("state", ORDER_UNPAID);
        order.put("orderNum", "WM" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id").asLong());
        order.put("createTime", Json.now());
        order.putNull("payTime");
        order.putNull("completeTime");
        order.putNull("trackNum");
        order.put("price", price.setScale(2));
        order.put("deleted", false);
        order.set("lines", details);
        s.add("canteenOrders", order);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode line : lines) {
            ObjectNode vo = cartLine(s, line);
            vo.put("foodsOrderId", order.get("id").asLong());
            out.add(vo);
            s.remove("canteenCart", line.path("id").asLong());
        }
        return Reply.ok(out);
    }

    static ObjectNode ownOrder(Request req) {
        Long id = req.longParam("id");
        ObjectNode order = id == null ? null : req.state().find("canteenOrders", id);
        return order != null && order.path("userId").asLong() == req.userId()
                && !order.path("deleted").asBoolean() ? order : null;
    }

    /** id, money: pays an unpaid order from the wallet (its own amount); it then waits to be taken. */
    static Reply payOrder(Request req) {
        State s = req.state();
        ObjectNode order = ownOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.path("state").asInt() != ORDER_UNPAID) {
            return Reply.fail("该订单不是待支付订单");
        }
        BigDecimal price = order.get("price").decimalValue();
        if (s.pay(req.userId(), price, State.MOVE_CANTEEN, "食堂外卖 " + order.path("orderNum").asText()) == null) {
            return Reply.fail("余额不足");
        }
        order.put("state", ORDER_TO_TAKE);
        order.put("payTime", Json.now());
        order.put("trackNum", String.valueOf(1000 + order.path("id").asLong()));
        notify(s, req.userId(), "外卖订单已支付，取餐编号：" + order.path("trackNum").asText(), NOTICE_ORDER,
                order.path("id").asLong());
        return Reply.okMsg("支付成功", null);
    }

    /** id: one FoodsOrderDetailVO per dish, each carrying the order's data. */
    static Reply orderDetail(Request req) {
        State s = req.state();
        ObjectNode order = ownOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        ObjectNode canteen = s.find("canteens", order.path("shopId").asLong());
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode d : order.get("lines")) {
            ObjectNode vo = Json.copy((ObjectNode) d);
            vo.set("orderState", order.get("state"));
            vo.set("orderNum", order.get("orderNum"));
            vo.set("orderCreateTime", order.get("createTime"));
            vo.set("orderPriceTrue", order.get("price"));
            vo.set("orderPayTime", order.get("payTime"));
            vo.set("orderCompleteTime", order.get("completeTime"));
            vo.set("trackNum", order.get("trackNum"));
            vo.set("shopsName", canteen.get("name"));
            vo.set("shopsAddress", canteen.get("detailAddress"));
            out.add(vo);
        }
        return Reply.ok(out);
    }

    /** id: cancels an unpaid order. */
    static Reply cancelOrder(Request req) {
        ObjectNode order = ownOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.path("state").asInt() != ORDER_UNPAID) {
            return Reply.fail("只能取消待支付的订单");
        }
        order.put("state", ORDER_CANCELLED);
        return Reply.okMsg("取消成功", null);
    }

    /** id: removes a finished or cancelled order from the user's lists. */
    static Reply deleteOrder(Request req) {
        ObjectNode order = ownOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        int state = order.path("state").asInt();
        if (state != ORDER_DONE && state != ORDER_CANCELLED) {
            return Reply.fail("只能删除已完成或已取消的订单");
        }
        order.put("deleted", true);
        return Reply.okMsg("删除成功", null);
    }

    /** state (1 unpaid, 2 to take, 3 history = done and cancelled), page, limit: FoodsOrderInfoVoPageInfo, newest first. */
    static Reply orders(Request req) {
        State s = req.state();
        int state = req.intParam("state", ORDER_UNPAID);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : s.filter("canteenOrders", o -> o.path("userId").asLong() == req.userId()
                && !o.path("deleted").asBoolean())) {
            int st = o.path("state").asInt();
            if (st != state && !(state == ORDER_DONE && st == ORDER_CANCELLED)) {
                continue;
            }
            StringBuilder names = new StringBuilder();
            for (JsonNode d : o.get("lines")) {
                names.append(d.path("foodsName").asText()).append(",");
            }
            ObjectNode vo = Json.object();
            vo.set("id", o.get("id"));
            vo.set("state", o.get("state"));
            vo.set("trackNum", o.get("trackNum"));
            vo.put("allFoodsName", names.toString());
            vo.set("createTime", o.get("createTime"));
            vo.set("payTime", o.get("payTime"));
            vo.set("completeTime", o.get("completeTime"));
            vo.set("allCount", o.get("price"));
            vo.set("shopName", s.find("canteens", o.path("shopId").asLong()).get("name"));
            out.add(0, vo);
        }
        return Reply.ok(Json.page(out, req.page(), req.limit()));
    }

    // ---------------------------------------------------------------- vote

    /**
     * Makes the vote days of next week from the seeded templates ("votes": id, shopId, name,
     * weekDays (1 = Monday), deadlineDaysBefore (days before next Monday, at 23:59:59), tree of
     * FileBean nodes by voId/pId). Each day gets its own options: id = voteId*1000 + weekDay*100 + voId.
     */
    static void makeVoteDays(State s) {
        if (!s.list("voteDays").isEmpty()) {
            return;
        }
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        do {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        for (ObjectNode vote : s.list("votes")) {
            long voteId = vote.path("id").asLong();
            Calendar deadline = (Calendar) monday.clone();
            deadline.add(Calendar.DAY_OF_MONTH, -vote.path("deadlineDaysBefore").asInt(1));
            deadline.set(Calendar.HOUR_OF_DAY, 23);
            deadline.set(Calendar.MINUTE, 59);
            deadline.set(Calendar.SECOND, 59);
            vote.put("deadline", Json.format(deadline.getTime()));
            for (JsonNode weekDay : vote.path("weekDays")) {
                Calendar day = (Calendar) monday.clone();
                day.add(Calendar.DAY_OF_MONTH, weekDay.asInt() - 1);
                ArrayNode tree = Json.array();
                for (JsonNode template : vote.path("tree")) {
                    ObjectNode node = Json.copy((ObjectNode) template);
                    node.put("id", voteId * 1000 + weekDay.asLong() * 100 + node.path("voId").asLong());
                    node.put("voteId", voteId);
                    node.put("chose", false);
                    if (node.path("levelType").asInt() == 2) {
                        node.put("chooseNum", 0);
                    }
                    if (node.path("levelType").asInt() == 3 && !node.has("selectNum")) {
                        node.put("selectNum", 0);
                    }
                    tree.add(node);
                }
                ObjectNode d = Json.object();
                d.put("id", voteId * 10 + weekDay.asLong());
                d.put("voteId", voteId);
                d.put("shopId", vote.path("shopId").asLong());
                d.put("voteDay", Json.format(day.getTime()));
                d.set("childList", tree);
                s.section("voteDays").add(d);
            }
        }
    }

    static boolean hasVoted(State s, long userId, long voteId) {
        return !s.filter("voteBallots", b -> b.path("userId").asLong() == userId
                && b.path("voteId").asLong() == voteId).isEmpty();
    }

    /**
     * shopId with startTime/endTime (yyyy-MM-dd), and/or voteId: one FoodsVoteTypeVO per vote day
     * (id, voteId, voteDay, name, shopName, address, deadline, orNot, childList), by day.
     */
    static Reply voteInfo(Request req) throws ParseException {
        State s = req.state();
        Long shopId = req.longParam("shopId");
        Long voteId = req.longParam("voteId");
        String from = req.isEmpty("startTime") ? null : req.param("startTime");
        String to = req.isEmpty("endTime") ? null : req.param("endTime");
        SimpleDateFormat day = new SimpleDateFormat(DAY);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode d : s.list("voteDays")) {
            String date = day.format(new SimpleDateFormat(Json.DATE_FORMAT).parse(d.path("voteDay").asText()));
            if ((shopId != null && d.path("shopId").asLong() != shopId)
                    || (voteId != null && d.path("voteId").asLong() != voteId)
                    || (from != null && date.compareTo(from) < 0)
                    || (to != null && date.compareTo(to) > 0)) {
                continue;
            }
            ObjectNode vote = s.find("votes", d.path("voteId").asLong());
            ObjectNode canteen = s.find("canteens", d.path("shopId").asLong());
            ObjectNode vo = Json.object();
            vo.set("id", d.get("id"));
            vo.set("voteId", d.get("voteId"));
            vo.set("voteDay", d.get("voteDay"));
            vo.set("name", vote.get("name"));
            vo.set("shopName", canteen.get("name"));
            vo.set("address", canteen.get("detailAddress"));
            vo.set("deadline", vote.get("deadline"));
            vo.put("orNot", hasVoted(s, req.userId(), d.path("voteId").asLong()));
            vo.set("childList", Json.copy(d.get("childList")));
            out.add(vo);
        }
        out.sort(Comparator.comparing(vo -> vo.path("voteDay").asText()));
        return Reply.ok(out);
    }

    /** JSON body [{voteId, voteDetailId}, ...]: the user's one vote; each option counts one more. */
    static Reply submitVote(Request req) throws Exception {
        State s = req.state();
        JsonNode body = req.json();
        if (body == null || !body.isArray() || body.size() == 0) {
            return Reply.fail("还没有选择投票的选项");
        }
        long voteId = body.get(0).path("voteId").asLong();
        ObjectNode vote = s.find("votes", voteId);
        if (vote == null) {
            return Reply.fail("投票不存在");
        }
        if (hasVoted(s, req.userId(), voteId)) {
            return Reply.fail("您已经投过票了");
        }
        String deadline = vote.path("deadline").asText();
        String now = Json.now();
        if (now.compareTo(deadline) > 0 && !now.substring(0, 10).equals(deadline.substring(0, 10))) {
            return Reply.fail("投票已结束");
        }
        // Find every chosen option and count the choices per group (a group of one day).
        Map<Long, ObjectNode> options = new HashMap<>();
        Map<String, Integer> perGroup = new HashMap<>();
        Map<String, ObjectNode> groups = new HashMap<>();
        Set<Long> seen = new HashSet<>();
        for (JsonNode choice : body) {
            long detailId = choice.path("voteDetailId").asLong();
            if (choice.path("voteId").asLong() != voteId || !seen.add(detailId)) {
                return Reply.fail("投票选项有误");
            }
            ObjectNode option = null;
            ObjectNode group = null;
            String groupKey = null;
            for (ObjectNode d : s.filter("voteDays", d -> d.path("voteId").asLong() == voteId)) {
                for (JsonNode node : d.get("childList")) {
                    if (node.path("id").asLong() == detailId && node.path("levelType").asInt() == 3) {
                        option = (ObjectNode) node;
                        for (JsonNode g : d.get("childList")) {
                            if (g.path("voId").asLong() == node.path("pId").asLong()) {
                                group = (ObjectNode) g;
                            }
                        }
                        groupKey = d.path("id").asLong() + "/" + node.path("pId").asLong();
                    }
                }
            }
            if (option == null) {
                return Reply.fail("投票选项有误");
            }
            options.put(detailId, option);
            perGroup.merge(groupKey, 1, Integer::sum);
            groups.put(groupKey, group);
        }
        for (Map.Entry<String, Integer> e : perGroup.entrySet()) {
            ObjectNode group = groups.get(e.getKey());
            if (group != null && group.hasNonNull("selectMaxNum") && e.getValue() > group.path("selectMaxNum").asInt()) {
                return Reply.fail(group.path("name").asText() + "最多只能选择" + group.path("selectMaxNum").asInt() + "个");
            }
        }
        for (Map.Entry<Long, ObjectNode> e : options.entrySet()) {
            e.getValue().put("selectNum", e.getValue().path("selectNum").asInt() + 1);
            ObjectNode ballot = Json.object();
            ballot.put("userId", req.userId());
            ballot.put("voteId", voteId);
            ballot.put("voteDetailId", e.getKey());
            ballot.put("time", now);
            s.add("voteBallots", ballot);
        }
        return Reply.okMsg("投票成功", null);
    }

    // ---------------------------------------------------------------- shared paths

    /** type (1 fresh shop, 2 canteen): the adverts of the banner (AdvertisementInfo: id, type, name, image). */
    static Reply adverts(Request req) {
        int type = req.intParam("type", 1);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : req.state().filter("adverts", a -> a.path("type").asInt() == type)) {
            out.add(Json.copy(a));
        }
        return Reply.ok(out);
    }

    /** The user's wallet (WalletInfo: userId, remainMoney). */
    static Reply wallet(Request req) {
        return Reply.ok(Json.copy(req.state().wallet(req.userId())));
    }
}
