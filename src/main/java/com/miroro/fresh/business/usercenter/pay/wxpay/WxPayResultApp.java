package com.miroro.fresh.business.usercenter.pay.wxpay;

/**
 * 微信支付结果（WxPayResultModel.obj；目前没有代码读取它的字段）。
 */
public class WxPayResultApp {
}
