/*
 * Wraps the private "preference" SharedPreferences file with typed getters and setters for login,
 * account, location, display and flag values. Each instance holds one Editor made at construction,
 * and every setter writes one key and then commits synchronously. Objects such as the login
 * customer and shop info are stored as JSON strings through ObjectMapperFactory. The password is
 * stored encrypted and decrypted on read. createInstance builds a new instance on each call, so
 * separate instances each have their own editor over the same file.
 */
package com.miroro.fresh.frame.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.PasswordUtil;
import com.miroro.fresh.frame.utils.StringUtils;

/**
 * <p>
 * description:应用的配置文件(SharePreferences)管理
 * </p>
 * 此类管理应用的配置文件,所有操作均通过此类实现
 */
public final class CommonSharePreference {
    public static final String KEY_USER = "preference"; // 用户的SharePreference文件
    private SharedPreferences sp; // preference
    /**
     * One editor is shared by all setters, and each setter commits right after its put, so no
     * change waits for a later call.
     */
    private SharedPreferences.Editor editor;

    private static final String NUM_AFTER = "afterNum";//多少天后
    private static final String ACCOUNT_TYPE = "accountType";//账号类型
    private static final String TOKEN = "token";//token
    private static final String ACCOUNT = "account";//账号
    private static final String PASSWORD = "password";//密码
    private static final String REMBER_ME = "remberme";//记住我

    private static final String WINDOWS_WIDTH = "windowsWidth"; // 屏幕宽度
    private static final String LATITUDE = "latitude"; // 纬度
    private static final String LONFITUDE = "longitude"; // 经度
    private static final String RECEIVE_MESSAGE = "receiveMessage"; // 接收消息开关
    private static final String LOGOUT = "logOut"; // 退出登录
    public String getLogOut() {
        return sp.getString(LOGOUT, "");
    }

    public void setLogOut(String num) {
        editor.putString(LOGOUT, num);
        editor.commit();
    }

    /**
     * getRead and setRead store a plain string under the "read" key, with "" returned when nothing
     * is stored.
     */
    private static final String READ_YINS = "read"; // 隐私协议
    public String getRead() {
        return sp.getString(READ_YINS, "");
    }

    public void setRead(String num) {
        editor.putString(READ_YINS, num);
        editor.commit();
    }

    /**
     * The login customer is kept as JSON under "login". If readValue throws, the empty
     * CustomInfoVO built first is returned rather than null.
     */
    public CustomInfoVO getModel() {
        String str = sp.getString("login", "");
        CustomInfoVO model = new CustomInfoVO();
        try {
            model = ObjectMapperFactory.getInstance().readValue(str, CustomInfoVO.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return model;
    }

    /**
     * If serialization throws, str stays null, and putString with null removes the "login" key in
     * SharedPreferences.
     */
    public void setModel(CustomInfoVO model) {
        String str = null;
        try {
            str = ObjectMapperFactory.getInstance().writeValueAsString(model);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        editor.putString("login", str);
        editor.commit();
    }

    /**
     * Works like getModel, but for the "shopinfo" key and ShopInfoVO.
     */
    public ShopInfoVO getShopInfo() {
        String str = sp.getString("shopinfo", "");
        ShopInfoVO vo = new ShopInfoVO();
        try {
            vo = ObjectMapperFactory.getInstance().readValue(str, ShopInfoVO.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return vo;
    }

    public void setShopInfo(ShopInfoVO vo) {
        String str = null;
        try {
            str = ObjectMapperFactory.getInstance().writeValueAsString(vo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        editor.putString("shopinfo", str);
        editor.commit();
    }

    public String getAccount() {
        return sp.getString(ACCOUNT, "");
    }

    public void setAccount(String num) {
        editor.putString(ACCOUNT, num);
        editor.commit();
    }

    public int getWindowsWidth() {
        return sp.getInt(WINDOWS_WIDTH, 0);
    }

    public void setWindowsWidth(int num) {
        editor.putInt(WINDOWS_WIDTH, num);
        editor.commit();
    }

    public void setLatitude(String num) {
        editor.putString(LATITUDE, num);
        editor.commit();
    }

    public String getLatitude() {
        return sp.getString(LATITUDE, "");
    }

    public void setLongitude(String num) {
        editor.putString(LONFITUDE, num);
        editor.commit();
    }

    public String getLongitude() {
        return sp.getString(LONFITUDE, "");
    }

    public void setReceiveMessageSwitch(boolean bol) {
        editor.putBoolean(RECEIVE_MESSAGE, bol);
        editor.commit();
    }

    /**
     * Message receiving counts as on (true) until it is explicitly set.
     */
    public boolean getReceiveMessageSwitch() {
        return sp.getBoolean(RECEIVE_MESSAGE, true);
    }

    public String getAfterNum() {
        // When nothing is stored, the string "8" is returned, not a number.
        return sp.getString(NUM_AFTER, "8");
    }

    public void setAfterNum(String num) {
        editor.putString(NUM_AFTER, num);
        editor.commit();
    }

    public int getAccountType() {
        return sp.getInt(ACCOUNT_TYPE, 0);
    }

    public void setAccountType(int num) {
        editor.putInt(ACCOUNT_TYPE, num);
        editor.commit();
    }

    /**
     * Decryption is attempted only when StringUtils.isNotNull accepts the stored value; otherwise
     * the raw value, "" by default, is returned unchanged.
     */
    public String getPsd() {
        String data = sp.getString(PASSWORD, "");
        if (StringUtils.isNotNull(data)) {
            return PasswordUtil.decrypt(data);
        } else {
            return data;
        }
    }

    /**
     * A null password is stored as "". Anything else is encrypted with PasswordUtil's static salt,
     * which getPsd reverses.
     */
    public void setPsd(String psd) {
        if (psd == null) {
            editor.putString(PASSWORD, "");
        } else {
            editor.putString(PASSWORD, PasswordUtil.encrypt(psd, PasswordUtil.getStaticSalt()));
        }
        editor.commit();
    }

    public boolean getRemberMe() {
        return sp.getBoolean(REMBER_ME, false);
    }

    public void setRemberMe(boolean rember) {
        editor.putBoolean(REMBER_ME, rember);
        editor.commit();
    }

    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    /**
     * <p>
     * 应用配置文件管理器构造参数
     *
     * @param context context
     */
    private CommonSharePreference(Context context) {
        sp = context.getSharedPreferences(KEY_USER, android.content.Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * <p>
     * 创建应用配置文件管理器
     */
    public static synchronized CommonSharePreference createInstance() {
        return new CommonSharePreference(
                WorkApplication.getContext());
    }
}
