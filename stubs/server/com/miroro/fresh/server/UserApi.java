/*
 * Stand-in for the app's backend (not the real server): the user-centre paths
 * api/userPersonCenter/* (wallet, charge, transfer, bills, order badges, notices, card state,
 * profile, QR code, about us, log out). The wallet lives in the shared State (wallets and their
 * movements); charges wait for the payment provider's notice (confirmCharge) before they reach it.
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class UserApi {

    /** The WeChat app id the pay orders are made for (the app's Constants.APP_ID). */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Card states (readCardState / changeCardState). */
    static final int CARD_LOST = 1;
    static final int CARD_IN_USE = 2;

    private UserApi() {
    }

    public static void register(Router r) {
        String p = "api/userPersonCenter/";
        r.user(p + "userPersonWalletInfo", UserApi::walletInfo);
        r.user(p + "freshOrderNum", UserApi::freshOrderNum);
        r.user(p + "noticeNotReadNum", UserApi::noticeNotReadNum);
        r.user(p + "readCardState", UserApi::readCardState);
        r.user(p + "changeCardState", UserApi::changeCardState);
        r.user(p + "userPersonInfoDetail", UserApi::infoDetail);
        r.user(p + "editUserPersonInfo", UserApi::editInfo);
        r.user(p + "charge", UserApi::charge);
        r.user(p + "userTransferMoney", UserApi::transfer);
        r.user(p + "userPersonAccountTotal", UserApi::accountTotal);
        r.user(p + "userPersonAccountList", UserApi::accountList);
        r.user(p + "userPersonInvestList", UserApi::investList);
        r.user(p + "personCenterNotice", UserApi::notices);
        r.user(p + "editNoticeNotReadNum", UserApi::readNotice);
        r.user(p + "userQRCode", UserApi::qrCode);
        r.user(p + "updateQrCode", UserApi::updateQrCode);
        r.user(p + "aboutUs", UserApi::aboutUs);
        r.user(p + "outOfLogin", UserApi::outOfLogin);
    }

    // ---------------------------------------------------------------- wallet

    /** WalletInfo: userId, remainMoney = the sum of the user's movements. */
    static Reply walletInfo(Request req) {
        ObjectNode wallet = Json.object();
        wallet.put("userId", req.userId());
        wallet.put("remainMoney", sum(req.state().movements(req.userId())));
        return Reply.ok(wallet);
    }

    /**
     * money, payWay (1 WeChat, 2 Alipay): a charge waiting to be paid (section "charges"); obj is
     * what the app hands to the pay SDK (WxPayApp for WeChat, the order string for Alipay).
     */
    static Reply charge(Request req) {
        BigDecimal money = money(req.param("money"));
        if (money == null) {
            return Reply.fail("充值金额有误");
        }
        int payWay = req.intParam("payWay", 0);
        if (payWay != 1 && payWay != 2) {
            return Reply.fail("暂不支持该支付方式");
        }
        State state = req.state();
        String orderNo = "CZ" + System.currentTimeMillis() + state.nextId("charges");
        ObjectNode charge = Json.object();
        charge.put("userId", req.userId());
        charge.put("orderNo", orderNo);
        charge.put("money", money);
        charge.put("payWay", payWay);
        charge.put("paid", false);
        charge.put("time", Json.now());
        state.add("charges", charge);
        if (payWay == 1) {
            ObjectNode pay = Json.object();
            pay.put("appid", WX_APP_ID);
            pay.put("partnerid", "1900000109");
            pay.put("prepayid", "wx" + orderNo);
            pay.put("packages", "Sign=WXPay");
            pay.put("noncestr", nonce());
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", nonce().toUpperCase());
            return Reply.ok(pay);
        }
        String orderInfo = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                + "&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + money
                + "\",\"subject\":\"余额充值\"}&sign=" + nonce();
        return Reply.ok(orderInfo);
    }

    /**
     * The payment provider's notice that a charge was paid (what WeChat Pay / Alipay tell the
     * backend): the wallet gets the money once. Returns false for an unknown or already paid order.
     */
    public static boolean confirmCharge(State state, String orderNo) {
        synchronized (state) {
            ObjectNode charge = state.findBy("charges", "orderNo", orderNo);
            if (charge == null || charge.path("paid").asBoolean()) {
                return false;
            }
            charge.put("paid", true);
            String way = charge.path("payWay").asInt() == 1 ? "微信充值" : "支付宝充值";
            state.charge(charge.get("userId").asLong(), charge.get("money").decimalValue(), way);
            return true;
        }
    }

    /** phone, money: moves money to the user of that phone (refused: unknown user, too little). */
    static Reply transfer(Request req) {
        State state = req.state();
        ObjectNode to = state.userByPhone(req.param("phone"));
        if (to == null) {
            return Reply.fail("该手机号用户不存在");
        }
        if (to.get("id").asLong() == req.userId()) {
            return Reply.fail("不能给自己转账");
        }
        BigDecimal money = money(req.param("money"));
        if (money == null) {
            return Reply.fail("转账金额有误");
        }
        ObjectNode from = req.user();
        if (state.pay(req.userId(), money, State.MOVE_TRANSFER, "转账给" + to.path("name").asText()) == null) {
            return Reply.fail("余额不足");
        }
        state.move(to.get("id").asLong(), State.MOVE_RECEIVE, money, "收到" + from.path("name").asText() + "的转账");
        return Reply.okMsg("转账成功", null);
    }

    /** time (yyyy-MM): WallentTotal of that month: investTotal (charges), receiveTotal, payTotal. */
    static Reply accountTotal(Request req) {
        List<ObjectNode> moves = month(req);
        ObjectNode total = Json.object();
        total.put("investTotal", total(moves, true, State.MOVE_CHARGE));
        total.put("receiveTotal", total(moves, true, null));
        total.put("payTotal", total(moves, false, null));
        return Reply.ok(total);
    }

    /** page, limit, time: the month's movements, newest first (WalletRechargePageInfo). */
    static Reply accountList(Request req) {
        return Reply.ok(Json.page(month(req), req.page(), req.limit()));
    }

    /** page, limit, time: the month's charges, newest first. */
    static Reply investList(Request req) {
        List<ObjectNode> moves = month(req);
        moves.removeIf(m -> m.path("type").asInt() != State.MOVE_CHARGE);
        return Reply.ok(Json.page(moves, req.page(), req.limit()));
    }

    // ---------------------------------------------------------------- badges and card

    /** OrderInfoParam: the user's fresh orders counted by state (section "freshOrders"). */
    static Reply freshOrderNum(Request req) {
        int[] byState = new int[16];
        int waitComment = 0;
        int hasComment = 0;
        int returns = 0;
        for (ObjectNode order : req.state().filter("freshOrders", o -> o.path("userId").asLong() == req.userId())) {
            int s = order.path("state").asInt();
            if (s >= 0 && s < byState.length) {
                byState[s]++;
            }
            if (s == 5) {
                waitComment++;
            } else if (s == 6) {
                hasComment++;
            }
            if (order.path("afterSale").asInt(0) != 0) {
                returns++;
            }
        }
        ObjectNode num = Json.object();
        num.put("daiZhiFu", byState[1]);
        num.put("daiPeiSong", byState[2]);
        num.put("peiSongZong", byState[3]);
        num.put("yiSongDa", byState[4]);
        num.put("waitComment", waitComment);
        num.put("hasComment", hasComment);
        num.put("returnNum", returns);
        return Reply.ok(num);
    }

    /** The state of the user's card (section "cards": userId, cardState 1 lost, 2 in use, 3 expired, 4 taken back). */
    static Reply readCardState(Request req) {
        ObjectNode card = card(req);
        if (card == null) {
            return Reply.fail("暂无卡片信息");
        }
        return Reply.ok(card.get("cardState").asInt());
    }

    /** cardState 1 (report lost) or 2 (in use again); only a card in use or lost can change. */
    static Reply changeCardState(Request req) {
        ObjectNode card = card(req);
        int wanted = req.intParam("cardState", 0);
        if (card == null) {
            return Reply.fail("暂无卡片信息");
        }
        int now = card.get("cardState").asInt();
        if ((now != CARD_LOST && now != CARD_IN_USE) || (wanted != CARD_LOST && wanted != CARD_IN_USE)) {
            return Reply.fail("卡片当前状态不能更改");
        }
        card.put("cardState", wanted);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- profile

    /** LoginInfoModel: the user as the logins answer it. */
    static Reply infoDetail(Request req) {
        return Reply.ok(req.user());
    }

    /** name, sex (1/2), userName, headImage, birthday (yyyy-MM-dd): what the next login answers. */
    static Reply editInfo(Request req) {
        if (req.isEmpty("name")) {
            return Reply.fail("姓名不能为空");
        }
        ObjectNode user = req.user();
        user.put("name", req.param("name"));
        user.put("userName", req.param("userName", ""));
        user.put("gender", req.intParam("sex", user.path("gender").asInt(1)));
        if (!req.isEmpty("headImage")) {
            user.put("headImg", req.param("headImage"));
        }
        if (!req.isEmpty("birthday")) {
            user.put("birthday", req.param("birthday").trim() + " 00:00:00");
        }
        return Reply.ok();
    }

    /** The token stops working. */
    static Reply outOfLogin(Request req) {
        req.state().logout(req.token());
        return Reply.ok();
    }

    // ---------------------------------------------------------------- notices

    /** page, limit: the user's notices, newest first (InfomationPageInfo of Information). */
    static Reply notices(Request req) {
        return Reply.ok(Json.page(notices(req.state(), req.userId()), req.page(), req.limit()));
    }

    /** appType: how many of the user's notices are unread. */
    static Reply noticeNotReadNum(Request req) {
        int count = 0;
        for (ObjectNode n : notices(req.state(), req.userId())) {
            if (n.path("isRead").asInt() == 0) {
                count++;
            }
        }
        return Reply.ok(count);
    }

    /** id: the notice is read. */
    static Reply readNotice(Request req) {
        Long id = req.longParam("id");
        ObjectNode notice = id == null ? null : req.state().find("notices", id);
        if (notice == null || notice.path("userId").asLong() != req.userId()) {
            return Reply.fail("通知不存在");
        }
        notice.put("isRead", 1);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- QR code

    /** QrCodeVO: id and the picture of the user's code (made on first use). */
    static Reply qrCode(Request req) throws Exception {
        State state = req.state();
        ObjectNode code = state.findBy("qrCodes", "userId", String.valueOf(req.userId()));
        if (code == null) {
            code = Json.object();
            code.put("userId", req.userId());
            state.add("qrCodes", code);
            draw(state, code);
        }
        return Reply.ok(vo(code));
    }

    /** id: a new code (new content, new picture) replaces the old one. */
    static Reply updateQrCode(Request req) throws Exception {
        Long id = req.longParam("id");
        ObjectNode code = id == null ? null : req.state().find("qrCodes", id);
        if (code == null || code.path("userId").asLong() != req.userId()) {
            return Reply.fail("二维码不存在");
        }
        draw(req.state(), code);
        return Reply.okMsg("已刷新", vo(code));
    }

    /** appType, typeId (1 help, 2 about us): AboutUs {description, detail} (section "aboutUs"). */
    static Reply aboutUs(Request req) {
        ObjectNode about = req.state().findBy("aboutUs", "content", req.param("typeId", ""));
        if (about == null) {
            return Reply.fail("暂无内容");
        }
        return Reply.ok(about);
    }

    // ---------------------------------------------------------------- helpers

    private static ObjectNode card(Request req) {
        return req.state().findBy("cards", "userId", String.valueOf(req.userId()));
    }

    private static List<ObjectNode> notices(State state, long userId) {
        List<ObjectNode> out = state.filter("notices", n -> n.path("userId").asLong() == userId);
        out.sort((a, b) -> b.path("publishTime").asText().compareTo(a.path("publishTime").asText()));
        return out;
    }

    /** The user's movements in the month of "time" (all when absent), newest first. */
    private static List<ObjectNode> month(Request req) {
        String time = req.param("time", "");
        List<ObjectNode> moves = req.state().movements(req.userId());
        moves.removeIf(m -> !m.path("time").asText().startsWith(time));
        return moves;
    }

    /** Movements that add money: charge, refund, received transfer. */
    private static boolean incoming(JsonNode move) {
        int type = move.path("type").asInt();
        return type == State.MOVE_CHARGE || type == State.MOVE_REFUND || type == State.MOVE_RECEIVE;
    }

    /** The signed sum of movements (money in minus money out). */
    private static BigDecimal sum(List<ObjectNode> moves) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ObjectNode m : moves) {
            BigDecimal money = m.path("money").decimalValue();
            sum = incoming(m) ? sum.add(money) : sum.subtract(money);
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    /** The total of incoming (or outgoing) movements, optionally of one type. */
    private static BigDecimal total(List<ObjectNode> moves, boolean in, Integer type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ObjectNode m : moves) {
            if (incoming(m) == in && (type == null || m.path("type").asInt() == type)) {
                sum = sum.add(m.path("money").decimalValue());
            }
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    /** A positive amount with at most 2 decimals, or null. */
    private static BigDecimal money(String text) {
        try {
            BigDecimal money = new BigDecimal(text.trim());
            if (money.signum() <= 0 || money.scale() > 2) {
                return null;
            }
            return money.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static ObjectNode vo(ObjectNode code) {
        ObjectNode vo = Json.object();
        vo.put("id", code.get("id").asLong());
        vo.put("imgStr", code.path("imgStr").asText());
        return vo;
    }

    /** Gives the code new content and draws it as a PNG kept with the uploaded files. */
    private static void draw(State state, ObjectNode code) throws IOException, WriterException {
        String content = "fresh-user:" + code.get("userId").asLong() + ":" + nonce();
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        code.put("content", content);
        code.put("imgStr", state.storeFile("qrcode.png", png.toByteArray()));
    }
}
