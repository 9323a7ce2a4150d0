/*
 * Stand-in for the app's backend (not the real server): the order-centre paths
 * api/userFreshProduceOrder/* (order list and detail, cancel and confirm receipt, refund of a paid
 * order, return of one line, the return application's detail, edit and revoke, reviews and the
 * review list, return reasons) and api/userPersonCenter/getComments; also payFreshOrderOrderInfo
 * and userPersonWalletInfo when no other part has registered them.
 *
 * The orders are FreshApi's "freshOrders" (OrderInfoVO shape, state 1 待支付, 2 待发货, 3 待配送,
 * 4 配送中, 5 已送达, 6 待评价, 7 已取消, 8 已评价; lines in "list" with state 0 = no after-sale).
 * Other sections: "freshReturns" (GoodsReturnApplyParam: id, customId, orderId, detailId, type,
 * state 1 待确认 2 审核驳回 3 审核通过 4 已撤销, reason, applyMemo, image, applyTime, confirmTime,
 * confirmOpition, goodsImage, goodsName, introduce, goodsNum, goodsPrice, detailOrderMoney),
 * "goodsComments" (GoodsCommentVo, shared with FreshApi's goods reviews) and "returnReasons" (Dict: label).
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CenterApi {

    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int ARRIVED = 5;
    static final int TO_REVIEW = 6;
    static final int CANCELLED = 7;
    static final int REVIEWED = 8;

    static final int APPLY_WAITING = 1;
    static final int APPLY_REVOKED = 4;

    private CenterApi() {
    }

    public static void register(Router r) {
        String p = "api/userFreshProduceOrder/";
        r.user(p + "freshOrderList", CenterApi::orderList);
        r.user(p + "freshOrderDetail", CenterApi::orderDetail);
        r.user(p + "editFreshOrderState", CenterApi::editState);
        r.user(p + "freshOrderReturnMoney", CenterApi::refund);
        r.user(p + "returnReason", CenterApi::returnReasons);
        r.user(p + "freshOrderReturn", CenterApi::returnLine);
        r.user(p + "freshOrderReturnDetailNew", CenterApi::returnDetail);
        r.user(p + "editFreshOrderReturn", CenterApi::editReturn);
        r.user(p + "freshOrderReview", CenterApi::review);
        r.user(p + "freshOrderReviewList", CenterApi::reviewList);
        r.user("api/userPersonCenter/getComments", CenterApi::comments);
        // Also needed by other parts: registered by whichever part comes first.
        userOnce(r, p + "payFreshOrderOrderInfo", CenterApi::pay);
        userOnce(r, "api/userPersonCenter/userPersonWalletInfo", CenterApi::wallet);
    }

    private static void userOnce(Router r, String path, Router.Handler handler) {
        if (!r.paths().contains(path)) {
            r.user(path, handler);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user's order with this id, or null. */
    private static ObjectNode order(Request req, Long id) {
        ObjectNode order = id == null ? null : req.state().find("freshOrders", id);
        return order != null && order.path("customId").asLong() == req.userId() ? order : null;
    }

    /** The user's orders whose state is in the set (all when null), newest first. */
    private static List<ObjectNode> orders(Request req, Set<Integer> states) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : req.state().filter("freshOrders", o -> o.path("customId").asLong() == req.userId()
                && (states == null || states.contains(o.path("state").asInt())))) {
            out.add(Json.copy(o));
        }
        Collections.reverse(out);
        return out;
    }

    private static Set<Integer> states(String csv) {
        Set<Integer> out = new HashSet<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(Integer.valueOf(s.trim()));
            }
        }
        return out;
    }

    private static ObjectNode line(ObjectNode order, long detailId) {
        for (JsonNode line : order.path("list")) {
            if (line.path("id").asLong() == detailId) {
                return (ObjectNode) line;
            }
        }
        return null;
    }

    /** Sets the order's state on the order and on its lines (orderState). */
    private static void setState(ObjectNode order, int state) {
        order.put("state", state);
        for (JsonNode line : order.path("list")) {
            ((ObjectNode) line).put("orderState", state);
        }
    }

    /** afterSaleState 1 while a line of the order has an application in progress. */
    private static void updateAfterSale(ObjectNode order) {
        int inProgress = 0;
        for (JsonNode line : order.path("list")) {
            if (line.path("state").asInt() != 0) {
                inProgress = 1;
            }
        }
        order.put("afterSaleState", inProgress);
    }

    /** The user's return application with this id, or null. */
    private static ObjectNode application(Request req, Long id) {
        ObjectNode apply = id == null ? null : req.state().find("freshReturns", id);
        return apply != null && apply.path("customId").asLong() == req.userId() ? apply : null;
    }

    // ---------------------------------------------------------------- orders

    /**
     * page, limit, states ("1", "2,3", "4,5", "6,8"; absent = all) or afterSaleState=1: the user's
     * return applications, one row each (the order with detailId, goodName, everyPrice, everyNum,
     * everyReturnState, everyReturnReason, everyReturnImage, everyReturnType, confirmOption).
     */
    static Reply orderList(Request req) {
        if ("1".equals(req.param("afterSaleState"))) {
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode apply : req.state().filter("freshReturns", a -> a.path("customId").asLong() == req.userId())) {
                ObjectNode order = req.state().find("freshOrders", apply.path("orderId").asLong());
                if (order == null) {
                    continue;
                }
                ObjectNode row = Json.copy(order);
                row.remove("list");
                row.set("detailId", apply.get("detailId"));
                row.set("goodName", apply.get("goodsName"));
                row.set("everyNum", apply.get("goodsNum"));
                row.put("everyPrice", apply.get("goodsPrice").decimalValue()
                        .divide(BigDecimal.valueOf(apply.path("goodsNum").asInt(1)), 2, RoundingMode.HALF_UP));
                row.set("everyReturnState", apply.get("state"));
                row.set("everyReturnReason", apply.get("reason"));
                row.set("everyReturnImage", apply.get("image"));
                row.set("everyReturnType", apply.get("type"));
                row.set("confirmOption", apply.get("confirmOpition"));
                rows.add(row);
            }
            Collections.reverse(rows);
            return Reply.ok(Json.page(rows, req.page(), req.limit()));
        }
        Set<Integer> states = req.isEmpty("states") ? null : states(req.param("states"));
        return Reply.ok(Json.page(orders(req, states), req.page(), req.limit()));
    }

    /** id: the order with its lines. */
    static Reply orderDetail(Request req) {
        ObjectNode order = order(req, req.longParam("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok(Json.copy(order));
    }

    /** id, money: an unpaid order is paid from the wallet (as FreshApi does). */
    static Reply pay(Request req) {
        State state = req.state();
        ObjectNode order = order(req, req.longParam("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.path("state").asInt() != UNPAID) {
            return Reply.fail("订单已支付或已取消");
        }
        BigDecimal price = order.get("priceFirst").decimalValue();
        if (state.pay(req.userId(), price, State.MOVE_FRESH, "生鲜订单 " + order.path("code").asText()) == null) {
            return Reply.fail("余额不足");
        }
        String now = Json.now();
        setState(order, PAID);
        order.put("payTime", now);
        order.put("payTimeStr", now);
        order.put("payPrice", price);
        return Reply.okMsg("支付成功", null);
    }

    /** WalletInfo: userId, remainMoney. */
    static Reply wallet(Request req) {
        ObjectNode wallet = Json.object();
        wallet.put("userId", req.userId());
        wallet.put("remainMoney", req.state().balance(req.userId()));
        return Reply.ok(wallet);
    }

    /** id, state: 7 cancels an unpaid order, 6 confirms the receipt of a delivered one. */
    static Reply editState(Request req) {
        ObjectNode order = order(req, req.longParam("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        int now = order.path("state").asInt();
        int wanted = req.intParam("state", 0);
        if (wanted == CANCELLED && now == UNPAID) {
            setState(order, CANCELLED);
            return Reply.okMsg("订单已取消", null);
        }
        if (wanted == TO_REVIEW && now == ARRIVED) {
            setState(order, TO_REVIEW);
            order.put("completeTime", Json.now());
            order.put("completeTimeStr", order.get("completeTime").asText());
            return Reply.okMsg("已确认收货", null);
        }
        return Reply.fail("当前订单状态不能进行该操作");
    }

    /** id: a paid order that has not shipped is cancelled and its money goes back to the wallet. */
    static Reply refund(Request req) {
        ObjectNode order = order(req, req.longParam("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.path("state").asInt() != PAID) {
            return Reply.fail("订单已发货，不能退款");
        }
        BigDecimal money = order.path("payPrice").isNumber() ? order.get("payPrice").decimalValue()
                : order.get("priceTrue").decimalValue();
        req.state().refund(req.userId(), money, "生鲜订单退款 " + order.path("code").asText());
        setState(order, CANCELLED);
        return Reply.okMsg("退款成功", null);
    }

    // ---------------------------------------------------------------- returns

    /** The reasons the user may pick (Dict: label). */
    static Reply returnReasons(Request req) {
        return Reply.ok(Json.copy(req.state().section("returnReasons")));
    }

    /**
     * type, id (order), detailId (line), price, reason, applyMemo, image (optional): an application
     * to return one line of a delivered order; the line's money is what is asked back.
     */
    static Reply returnLine(Request req) {
        State state = req.state();
        ObjectNode order = order(req, req.longParam("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        int orderState = order.path("state").asInt();
        if (orderState != ARRIVED && orderState != TO_REVIEW) {
            return Reply.fail("订单未送达，不能退货");
        }
        ObjectNode line = req.longParam("detailId") == null ? null : line(order, req.longParam("detailId"));
        if (line == null) {
            return Reply.fail("订单中没有该商品");
        }
        if (line.path("state").asInt() != 0) {
            return Reply.fail("该商品已申请售后");
        }
        if (req.isEmpty("reason")) {
            return Reply.fail("请选择申请原因");
        }
        if (req.isEmpty("applyMemo") || req.param("applyMemo").trim().isEmpty()) {
            return Reply.fail("请输入退货说明");
        }
        ObjectNode apply = Json.object();
        apply.put("id", state.nextId("freshReturns"));
        apply.put("customId", req.userId());
        apply.put("orderId", order.get("id").asLong());
        apply.put("detailId", line.get("id").asLong());
        apply.put("type", req.intParam("type", 1));
        apply.put("state", APPLY_WAITING);
        apply.put("reason", req.param("reason"));
        apply.put("applyMemo", req.param("applyMemo"));
        apply.put("image", req.isEmpty("image") ? null : req.param("image"));
        apply.put("applyTime", Json.now());
        apply.putNull("confirmTime");
        apply.putNull("confirmOpition");
        apply.set("goodsImage", line.get("goodsImage"));
        apply.set("goodsName", line.get("goodsName"));
        apply.set("introduce", line.get("introduce"));
        apply.set("goodsNum", line.get("goodsNum"));
        apply.set("goodsPrice", line.get("goodsPrice"));
        apply.set("detailOrderMoney", line.get("goodsPrice"));
        state.add("freshReturns", apply);
        line.put("state", APPLY_WAITING);
        updateAfterSale(order);
        return Reply.okMsg("提交成功", null);
    }

    /** detailId (order line): the newest application for that line. */
    static Reply returnDetail(Request req) {
        Long detailId = req.longParam("detailId");
        ObjectNode found = null;
        for (ObjectNode apply : req.state().filter("freshReturns", a -> a.path("customId").asLong() == req.userId())) {
            if (detailId != null && apply.path("detailId").asLong() == detailId) {
                found = apply;
            }
        }
        return Reply.ok(found == null ? null : Json.copy(found));
    }

    /**
     * id (application) and revoke=4: the application is revoked and the line may be returned again;
     * without revoke: reason, applyMemo and image (absent = no photo) replace the application's.
     * Only an application still waiting (state 1) changes.
     */
    static Reply editReturn(Request req) {
        ObjectNode apply = application(req, req.longParam("id"));
        if (apply == null) {
            return Reply.fail("申请不存在");
        }
        if (apply.path("state").asInt() != APPLY_WAITING) {
            return Reply.fail("申请已处理，不能修改");
        }
        ObjectNode order = req.state().find("freshOrders", apply.path("orderId").asLong());
        if (String.valueOf(APPLY_REVOKED).equals(req.param("revoke"))) {
            apply.put("state", APPLY_REVOKED);
            ObjectNode line = order == null ? null : line(order, apply.path("detailId").asLong());
            if (line != null) {
                line.put("state", 0);
                updateAfterSale(order);
            }
            return Reply.okMsg("已撤销", null);
        }
        if (req.isEmpty("reason")) {
            return Reply.fail("请选择申请原因");
        }
        if (req.isEmpty("applyMemo") || req.param("applyMemo").trim().isEmpty()) {
            return Reply.fail("请输入退货说明");
        }
        apply.put("reason", req.param("reason"));
        apply.put("applyMemo", req.param("applyMemo"));
        apply.put("image", req.isEmpty("image") ? null : req.param("image"));
        return Reply.okMsg("修改成功", null);
    }

    // ---------------------------------------------------------------- reviews

    /**
     * JSON body: array of GoodsComment (orderId, detailId, goodsId, goodsRate, customId, content), one
     * per line of a received order; the order becomes 已评价 (8).
     */
    static Reply review(Request req) throws Exception {
        State state = req.state();
        JsonNode body = req.json();
        if (body == null || !body.isArray() || body.size() == 0) {
            return Reply.fail("请填写评价");
        }
        List<ObjectNode> orders = new ArrayList<>();
        for (JsonNode c : body) {
            ObjectNode order = order(req, c.path("orderId").asLong());
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            if (order.path("state").asInt() == REVIEWED) {
                return Reply.fail("已评价过了！");
            }
            if (order.path("state").asInt() != TO_REVIEW) {
                return Reply.fail("订单未完成，不能评价");
            }
            if (line(order, c.path("detailId").asLong()) == null) {
                return Reply.fail("订单中没有该商品");
            }
            if (!orders.contains(order)) {
                orders.add(order);
            }
        }
        ObjectNode user = req.user();
        String now = Json.now();
        for (JsonNode c : body) {
            ObjectNode order = order(req, c.path("orderId").asLong());
            ObjectNode line = line(order, c.path("detailId").asLong());
            int rate = c.path("goodsRate").asInt(5);
            ObjectNode comment = Json.object();
            comment.put("id", state.nextId("goodsComments"));
            comment.put("orderId", order.get("id").asLong());
            comment.put("detailId", line.get("id").asLong());
            comment.set("goodsId", line.get("goodsId"));
            comment.put("customId", req.userId());
            comment.put("goodsRate", Math.max(1, Math.min(5, rate)));
            comment.put("content", c.path("content").asText(""));
            comment.set("goodsImg", line.get("goodsImage"));
            comment.set("goodsName", line.get("goodsName"));
            comment.set("goodsPrice", line.get("goodsPrice"));
            comment.set("customName", user.get("name"));
            comment.set("customHeadImg", user.get("headImg"));
            comment.put("createTime", now);
            comment.putNull("reply");
            state.add("goodsComments", comment);
        }
        for (ObjectNode order : orders) {
            setState(order, REVIEWED);
        }
        return Reply.okMsg("评价成功", null);
    }

    /** page, limit, state: 1 the received orders waiting for a review (6), 2 those and the reviewed ones (6, 8). */
    static Reply reviewList(Request req) {
        Set<Integer> states = new HashSet<>();
        states.add(TO_REVIEW);
        if (req.intParam("state", 1) == 2) {
            states.add(REVIEWED);
        }
        return Reply.ok(Json.page(orders(req, states), req.page(), req.limit()));
    }

    /** orderId: the user's reviews of that order (GoodsCommentVo). */
    static Reply comments(Request req) {
        Long orderId = req.longParam("orderId");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : req.state().filter("goodsComments", c -> c.path("customId").asLong() == req.userId()
                && orderId != null && c.path("orderId").asLong() == orderId)) {
            out.add(Json.copy(c));
        }
        return Reply.ok(out);
    }
}
