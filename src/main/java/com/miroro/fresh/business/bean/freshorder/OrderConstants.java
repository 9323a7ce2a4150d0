package com.miroro.fresh.business.bean.freshorder;

/**
 * 定義常量
 */
public class OrderConstants {

    /** 支付类型-微信 **/
    public static final byte PAY_WX=1;

    /** 支付类型-支付宝 **/
    public static final byte PAY_ALI=2;

    /** 支付类型-龙商物流 **/
    public static final byte PAY_LONG=3;

    /** 订单状态-待付款 **/
    public static final byte WAIT_PAT=1;

    /** 订单状态-待发货 **/
    public static final byte WAIT_SEND=2;

    /** 订单状态-已发货（配送中） **/
    public static final byte HAS_SEND=3;

    /** 订单状态-配送完成（已送达） **/
    public static final byte TRANSFER=4;

    /** 订单状态-确认收货 **/
    public static final byte ARRIVE=5;

    /** 订单状态-评价完成（已完成） **/
    public static final byte FINISH=6;

    /** 订单状态-取消/撤销（已取消） **/
    public static final byte CANCEL=7;

    /** 订单状态-成功 **/
    public static final byte SUCCESS = 8;

    /** 微信appid */
    public static final String WX_APPID = com.miroro.fresh.frame.constants.Constants.APP_ID;

    /**注意-关于售后**/
    /** 售后-未申请售后 **/
    public static final byte AFTER_SALE_NONE = 0;

    /** 售后-部分商品售后 **/
    public static final byte AFTER_SALE_PART = 1;

    /** 售后-全部商品售后/部分商品售完 **/
    public static final byte AFTER_SALE_ALL = 2;

    /** 售后-退货政策 **/
    public static final byte AFTER_SALE_RETURN_GOODS = 3;


    /**退货退款申请-退款类型 **/
    /**一：只退款 **/
    public static final Byte RETURN_MONEY_GOODS=1;


    /**二：退货退款**/
   public static final Byte RETURN_MONEY=2;

    /**退货退款申请-审核状态 **/
    /**三：审核通过 **/
   public static final byte GOODS_RETURN_STATE_AUDIT_PASSED=3;

    /**二：审核拒绝 **/
   public static final byte GOODS_RETURN_STATE_AUDIT_REJECTED=2;

    /** 一：审核中 **/
   public static final byte GOODS_RETURN_STATE_AUDIT_WAITING=1;

    /** 四：取消申请 **/
    public static final byte GOODS_RETURN_STATE_CANCELED=4;

}
