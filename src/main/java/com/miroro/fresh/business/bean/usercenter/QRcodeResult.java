/*
 * Extends CommonResult with an obj payload holding a single QrCodeVO, stored by reference.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class QRcodeResult extends CommonResult {

	private QrCodeVO obj;

	public QrCodeVO getObj() {
		return obj;
	}

	public void setObj(QrCodeVO obj) {
		this.obj = obj;
	}

}
