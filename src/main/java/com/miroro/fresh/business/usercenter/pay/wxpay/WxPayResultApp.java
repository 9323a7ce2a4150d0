package com.miroro.fresh.business.usercenter.pay.wxpay;

/**
 * WeChat pay result payload held by WxPayResultModel.
 */
public class WxPayResultApp {

}
