/*
 * Groups app-wide fixed values: the shared-preferences file name, the text encoding, status and
 * paging numbers, and byte or int codes for message kinds, login types, card and balance-change
 * kinds, dining-slip audit states and online order states. Many groups reuse the same small
 * numbers, so a value only has meaning together with the field it came from. The FRESH_ORDER names
 * do not follow their values (FRESH_ORDER_ONE is 0, FRESH_ORDER_TWO is 1 and FRESH_ORDER_FIVE is
 * 6), so match on the constant and not on its suffix.
 */
package com.miroro.fresh.frame.constants;

/**
 * 常量
 */
public final class Constants {

    /**
     * Private so the class cannot be created; the throw also stops creation through reflection.
     */
    private Constants() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * sp文件名
     */
    public static final String spName = "WX_SP";

    /**
     * 编码
     */
    public static final String CHAR_SET = "UTF-8";

    /**
     * 空字符串
     */
    public static final String EMPTY_STR = "";

    /**
     * 失败的状态标识
     */
    public static final int FAILURE = -1;
    /**
     * Status code kept apart from FAILURE (-1), named for a login that is no longer valid.
     */
    public static final int LOGIN_INVALID = -100;
    /**
     * 分页的每页数据总数
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Message kind codes; the run skips 5, which AUDIT_MESSAGE further down uses.
     */
    public static final byte SYSTEM_MESSAGE = 1;
    public static final byte TAKEFOOD_MESSAGE = 2;

    public static final byte TAKEGOODS_MESSAGE = 3;
    public static final byte VOTE_MESSAGE = 4;
    public static final byte RETURN_MESSAGE = 6;
    public static final byte UPDATE_MESSAGE = 7;
    public static final byte GET_GOODS_MESSAGE = 8;
    /**
     * 登录类型 密码
     */
    public static final Byte LOGIN_TYPE_PWD = 1;
    /**
     * 登录类型 验证码
     */
    public static final Byte LOGIN_TYPE_CODE = 2;
    /**
     * 是外卖
     */
    public static final Byte IS_TAKEAWAY = 1;
    /**
     * 不是外卖
     */
    public static final Byte NOT_TAKEAWAY = 0;

    /**
     * 餐厅类型 一
     */
    public static final Byte DININGROOM_TYPEONE = 1;
    /**
     * 餐厅类型 二
     */
    public static final Byte DININGROOM_TYPETWO = 2;

    /**
     * 积分充值
     */
    public static final byte CARD_G = 1;
    /**
     * 充值
     */
    public static final byte CARD_U = 2;
    /**
     * 充值消费
     */
    public static final byte CARD_D = 3;
    /**
     * 充值退款
     */
    public static final byte CARD_H = 4;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * APP_TYPE is 1, the same value as APP_TYPE_CUSTOM, so it matches the first of the three app
     * types below.
     */
    public static final byte APP_TYPE = 1;
    public static final byte APP_TYPE_CUSTOM = 1;
    public static final byte APP_TYPE_DELIVER = 2;
    public static final byte APP_TYPE_SHOP = 3;
    /**
     * 就餐单等待审核
     */
    public static final byte WAIT_AUDIT = 1;
    /**
     * 就餐单审核回退
     */
    public static final byte AUDIT_RETURN = 2;
    /**
     * 就餐单审核通过
     */
    public static final byte AUDIT_PASS = 3;
    /**
     * 就餐单审核失败 均已驳回
     */
    public static final byte AUDIT_BACKOUT = 4;
    /**
     * 就餐单审核消息
     */
    public static final byte AUDIT_MESSAGE = 5;

    //充值
    public static final byte MONEY_CHANGE_CHARGE = 1;
    //加菜
    public static final byte MONEY_CHANGE_FRESH = 2;
    //卡扣
    public static final byte MONEY_CHANGE_CARD = 3;
    //转档
    public static final byte MONEY_CHANGE_TRANSTRA = 4;
    //退卡
    public static final byte MONEY_CHANGE_RETURN = 5;
    //卖货
    public static final byte MONEY_CHANGE_ORDER = 6;
    //外卖
    public static final byte MONEY_CHANGE_RECIVE = 7;
    /**
     *  消费卷投票消息
     */
    public static final byte FOOD_VOTE_MESSAGE = 11;

    /**
     * 在线点餐 已完成
     */
    public static final int FRESH_ORDER_FIVE = 6;

    /**
     * 在线点餐 已取消
     */
    public static final int FRESH_ORDER_FOUR = 4;

    /**
     * 在线点餐 待取餐
     */
    public static final int FRESH_ORDER_TWO = 1;

    /**
     * 在线点餐 待付款
     */
    public static final int FRESH_ORDER_ONE = 0;

    /**
     * 在线点餐 已取餐
     */
    public static final int FRESH_ORDER_THREE = 3;

    /**
     * 全部点评
     */
    public static final int ALL_POST_COMMENT = 2;

    /**
     *  待点评
     */
    public static final int WAIT_POST_COMMENT = 1;

	/**
	 * Dining-room order codes 1 to 4; they overlap in value with the audit and card codes above.
	 */
	public static final byte DINING_ROOM_ORDER_ONE = 1;

	public static final byte DINING_ROOM_ORDER_TWO = 2;

	public static final byte DINING_ROOM_ORDER_THREE = 3;

	public static final byte DINING_ROOM_ORDER_FOUR = 4;

	/**
	 * The value 13 is not used by any other byte code in this class.
	 */
	public static final byte FRESH_REFUND = 13;
}
