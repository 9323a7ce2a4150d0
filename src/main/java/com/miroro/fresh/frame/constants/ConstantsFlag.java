/*
 * Collects integer flags: token status codes, the token key name, a page size, and the request and
 * result codes used when screens are opened and return. Most screen codes sit in the 2020 to 2036
 * range, with 111, 112 and 9001 outside it. A new code should not reuse any of these values if it
 * is handled in the same place as they are.
 */
package com.miroro.fresh.frame.constants;

public class ConstantsFlag {

    /**
     * Private so no instance is made; unlike Constants it does not throw.
     */
    private ConstantsFlag() {}
	
	/**
	 * SDK版本号
	 */
	public static final int SDK = 9;
	
	/** token失效 */
    public static final int TOKEN_FAILURE = -5;
    /** token已经失效 */
    public static final int TOKEN_FAILURED = -4;
  
	/** token */
    public static final String TOKEN = "token";
    /**
     * Same value as Constants.PAGE_SIZE but a separate field, so changing one leaves the other at
     * 10.
     */
    public static final int PAGE_SIZE=10;
    
    public static final int REQUEST_CODE=111;
    public static final int REQUEST_CHARGE=112;
    

    /**
     * 是否选择餐厅界面返回码
     */
    public static final int CHOOSE_DINING_ROOM_CODE = 2020;
    /**
     * 申请预约消费返回码
     */
    public static final int APPLY_BACK_CODE = 2021;

	/**
	 * 消息 待消费 启用 停用
	 */
	public static final int RESULT_CODE_CONFIRM_ORDER = 2023;
	/**
	 * 消息 待审核
	 */
	public static final int RESULT_CODE_SHOPPINGCAE = 2022;
	/**
	 * 消息 待支付
	 */
	public static final int RESULT_CODE_UNPAID = 2024;

	/**
	 * 转档 待消费的点餐卷
	 */
	public static final int RESULT_CODE_TOTAKE = 2025;

	/**
	 * 转档 历史点餐卷
	 */
	public static final int RESULT_CODE_HISTORY = 2026;

	/**
	 * 消息 消息
	 */
	public static final int RESULT_CODE_MESSAGE = 2027;

	/**
	 * 消息 取货
	 */
	public static final int RESULT_CODE_TAKE_FOOD_NOTICE = 2028;
	/**
	 * 消息去评论 跳转点评
	 */
	public static final int RESULT_CODE_TO_REVIEW_AGAIN = 2029;
	/**
	 * 消息投票 跳转投票
	 */
	public static final int RESULT_CODE_VOTE = 2030;

	/**
	 * Continues the 2020s numbering at 2031, between the result codes and TO_COMMENT.
	 */
	public static final int REQUEST_USER = 2031;
	/**
	 * 跳转追评
	 */
	public static final int TO_COMMENT = 2032;

	/**
	 * 消息中心
	 */
	public static final int REQUEST_MESSAGE = 2033;
	/**
	 * 刷新CODE
	 */
	public static final int RESULT_CODE_NEES_REFRESH = 9001;
	/**
	 * 跳转购物车
	 */
	public static final int FRESH_CODE_SHOPPINGCAE = 2034;
	/**
	 * 跳转售后处理
	 */
	public static final int FRESH_CODE_SHOUHOUTRUE = 2035;

	/**
	 * 待付款订单详情
	 */
	public static final int FRESH_CODE_WAITPAYDETAIL = 2036;

}
