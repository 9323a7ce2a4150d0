/*
 * Stand-in for the app's backend (not the real server): its whole state, in memory, seeded from
 * stubs/server/seed.json. Sections are JSON arrays of objects shaped like the app's beans;
 * users, tokens, SMS codes, WeChat codes, wallets and uploaded files live here too.
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Paths read and change the state while the router holds its lock (synchronized on this object).
 * A test reads it after TestSupport.await(), when no request is running.
 */
public final class State {

    /** Wallet movement types, as the app's bill list shows them (AllBillOrderAdapter). */
    public static final int MOVE_CHARGE = 1;     // 充值 (+)
    public static final int MOVE_FRESH = 2;      // 生鲜 (-)
    public static final int MOVE_CARD = 3;       // 刷卡 (-)
    public static final int MOVE_TRANSFER = 4;   // 转账 (-)
    public static final int MOVE_REFUND = 5;     // 退款 (+)
    public static final int MOVE_CANTEEN = 6;    // 餐饮 (-)
    public static final int MOVE_RECEIVE = 7;    // 收款 (+)

    private final ObjectNode data;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Path files;
    private final Random random = new Random();

    State(ObjectNode seed) throws IOException {
        this.data = seed;
        this.files = Files.createTempDirectory("fresh-stand-in-");
        this.files.toFile().deleteOnExit();
        for (JsonNode user : section("users")) {
            String token = user.path("token").asText("");
            if (!token.isEmpty()) {
                tokens.put(token, user.get("id").asLong());
            }
        }
    }

    // ---------------------------------------------------------------- sections

    /** A section of the seed (e.g. "canteens", "foods", "goods", "stores"); created empty when missing. */
    public ArrayNode section(String name) {
        JsonNode node = data.get(name);
        if (node == null || !node.isArray()) {
            node = data.putArray(name);
        }
        return (ArrayNode) node;
    }

    /** A non-list value of the seed (e.g. "appVersion"), or null. */
    public JsonNode setting(String name) {
        return data.get(name);
    }

    /** The items of a section as ObjectNodes (the live nodes: changing them changes the state). */
    public List<ObjectNode> list(String section) {
        return filter(section, item -> true);
    }

    public List<ObjectNode> filter(String section, Predicate<ObjectNode> test) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode item : section(section)) {
            if (item.isObject() && test.test((ObjectNode) item)) {
                out.add((ObjectNode) item);
            }
        }
        return out;
    }

    /** The item with this "id", or null. */
    public ObjectNode find(String section, long id) {
        for (ObjectNode item : list(section)) {
            if (item.path("id").asLong(Long.MIN_VALUE) == id) {
                return item;
            }
        }
        return null;
    }

    /** The first item whose field has this text value, or null. */
    public ObjectNode findBy(String section, String field, String value) {
        for (ObjectNode item : list(section)) {
            JsonNode v = item.get(field);
            if (v != null && !v.isNull() && v.asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    public long nextId(String section) {
        long max = 0;
        for (ObjectNode item : list(section)) {
            max = Math.max(max, item.path("id").asLong(0));
        }
        return max + 1;
    }

    /** Adds an item, giving it the next "id" when it has none; returns it. */
    public ObjectNode add(String section, ObjectNode item) {
        if (!item.hasNonNull("id")) {
            item.put("id", nextId(section));
        }
        section(section).add(item);
        return item;
    }

    public boolean remove(String section, long id) {
        ArrayNode array = section(section);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).path("id").asLong(Long.MIN_VALUE) == id) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- users and tokens

    /** The user (CustomInfoVO shape: id, phone, name, userName, openId, headImg, wxHead, gender, address, birthday, token). */
    public ObjectNode user(long id) {
        return find("users", id);
    }

    public ObjectNode userByPhone(String phone) {
        return phone == null ? null : findBy("users", "phone", phone);
    }

    public ObjectNode userByOpenId(String openId) {
        return openId == null || openId.isEmpty() ? null : findBy("users", "openId", openId);
    }

    /** The user a token belongs to, or null for an unknown/missing token. */
    public ObjectNode userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long id = tokens.get(token);
        return id == null ? null : user(id);
    }

    /** Hands the user a new token (the old one stops working) and returns it; the user's "token" holds it. */
    public String login(ObjectNode user) {
        logout(user.path("token").asText(""));
        String token = "tk-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").asLong());
        user.put("token", token);
        return token;
    }

    /** The token stops working. */
    public void logout(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        Long id = tokens.remove(token);
        if (id != null && user(id) != null) {
            user(id).putNull("token");
        }
    }

    // ---------------------------------------------------------------- SMS service stand-in

    /** "Sends" a 6-digit code to the phone (printed on the console) and keeps it; returns it. */
    public String sendSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to this phone and not yet used, or null (for tests). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one sent to this phone; a right code is used up. */
    public boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- WeChat auth stand-in

    /**
     * The code WeChat would hand the app after the user of this openId agrees (what the app's
     * WXEntryActivity puts in the "WX_SP" prefs). One use only.
     */
    public String wechatCode(String openId) {
        String code = "wx-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        wechatCodes.put(code, openId);
        return code;
    }

    /** The openId a code stands for (the code is used up), or null. */
    public String useWechatCode(String code) {
        return code == null ? null : wechatCodes.remove(code);
    }

    // ---------------------------------------------------------------- wallet

    /** The wallet of a user (WalletInfo shape: userId, remainMoney); created with 0 when missing. */
    public ObjectNode wallet(long userId) {
        ObjectNode wallet = findBy("wallets", "userId", String.valueOf(userId));
        if (wallet == null) {
            wallet = Json.object();
            wallet.put("userId", userId);
            wallet.put("remainMoney", BigDecimal.ZERO.setScale(2));
            section("wallets").add(wallet);
        }
        return wallet;
    }

    public BigDecimal balance(long userId) {
        return wallet(userId).get("remainMoney").decimalValue();
    }

    /**
     * Takes money from the wallet (type MOVE_FRESH, MOVE_CANTEEN, MOVE_CARD or MOVE_TRANSFER) and
     * records the movement; returns the movement, or null when the balance is too low (nothing changes).
     */
    public ObjectNode pay(long userId, BigDecimal amount, int type, String memo) {
        if (balance(userId).compareTo(amount) < 0) {
            return null;
        }
        return move(userId, type, amount.negate(), memo);
    }

    /** Gives money back (type MOVE_REFUND); returns the movement. */
    public ObjectNode refund(long userId, BigDecimal amount, String memo) {
        return move(userId, MOVE_REFUND, amount, memo);
    }

    /** Tops the wallet up (type MOVE_CHARGE); returns the movement. */
    public ObjectNode charge(long userId, BigDecimal amount, String memo) {
        return move(userId, MOVE_CHARGE, amount, memo);
    }

    /**
     * Changes the balance by a signed amount and records a movement in section "walletMoves"
     * (WalletRechargeInfo shape: id, userId, type, money (always positive), time, memo).
     */
    public ObjectNode move(long userId, int type, BigDecimal signedAmount, String memo) {
        ObjectNode wallet = wallet(userId);
        wallet.put("remainMoney", balance(userId).add(signedAmount).setScale(2, java.math.RoundingMode.HALF_UP));
        ObjectNode m = Json.object();
        m.put("id", nextId("walletMoves"));
        m.put("userId", userId);
        m.put("type", type);
        m.put("money", signedAmount.abs().setScale(2, java.math.RoundingMode.HALF_UP));
        m.put("time", Json.now());
        m.put("memo", memo);
        section("walletMoves").add(m);
        return m;
    }

    /** The movements of a user, newest first. */
    public List<ObjectNode> movements(long userId) {
        List<ObjectNode> out = filter("walletMoves", m -> m.path("userId").asLong() == userId);
        java.util.Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file; returns its relative path, served back at imageUrl() + path. */
    public String storeFile(String fileName, byte[] content) throws IOException {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        String rel = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        Path target = files.resolve(rel);
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        return rel;
    }

    /** Where a stored file lives on disk, or null (also for paths leaving the folder). */
    public Path file(String rel) {
        Path p = files.resolve(rel).normalize();
        return p.startsWith(files) && Files.isRegularFile(p) ? p : null;
    }
}
