/*
 * Wraps a list of FoodsVoteTypeVO as the result payload, narrowing the inherited getObj return
 * type to that list.
 */
package com.miroro.fresh.business.bean.vote;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class FoodsVoteTypeVOResult extends CommonResult {
    private List<FoodsVoteTypeVO> obj;

    @Override
    public List<FoodsVoteTypeVO> getObj() {
        return obj;
    }

    public void setObj(List<FoodsVoteTypeVO> obj) {
        this.obj = obj;
    }
}
