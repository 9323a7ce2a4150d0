/*
 * Extends CommonResult with a single boxed Byte payload in obj, which stays null until set.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class CardinfoStateResult extends CommonResult {

    private Byte obj; //返回参数
    

	public Byte getObj() {
		return obj;
	}

	public void setObj(Byte obj) {
		this.obj = obj;
	}

    
    
}
