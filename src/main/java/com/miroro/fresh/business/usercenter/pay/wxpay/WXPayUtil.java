/*
 * Starts a WeChat payment from order data prepared elsewhere by copying its seven fields into a
 * PayReq and sending it. The result is delivered later through an IWXAPIEventHandler, not returned
 * by pay.
 */
package com.miroro.fresh.business.usercenter.pay.wxpay;

import android.content.Context;

import com.miroro.fresh.business.bean.wxpay.WxPayApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtil {

	private static IWXAPI msgApi;
	public static void pay(Context context, WxPayApp obj){
		// The API is created without an app id and then registered with the order's own appid, and
		// each call overwrites the static field.
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(obj.getAppid());
		PayReq payReq = new PayReq();
		payReq.appId = obj.getAppid();
		payReq.partnerId = obj.getPartnerid();
		payReq.prepayId	= obj.getPrepayid();
		// The order's packages value maps to the request's packageValue field.
		payReq.packageValue	= obj.getPackages();
		payReq.nonceStr	= obj.getNoncestr();
		payReq.timeStamp = obj.getTimestamp();
		payReq.sign	= obj.getSign();
		msgApi.sendReq(payReq);
	}
}
