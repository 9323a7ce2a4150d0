/*
 * Adds the rows of one page, as FoodsVoteMenuVO items, to the paging fields of PageInfo;
 * FoodsInfoResult carries an instance of this as its payload.
 */
package com.miroro.fresh.business.bean.food;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class FoodsInfoPageInfo extends PageInfo{

    private List<FoodsVoteMenuVO> list;

    public List<FoodsVoteMenuVO> getList() {
        return list;
    }

    public void setList(List<FoodsVoteMenuVO> list) {
        this.list = list;
    }
}
