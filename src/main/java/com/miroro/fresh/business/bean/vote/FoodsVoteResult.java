/*
 * One submitted vote choice, pairing the id of a vote with the id of the dish chosen in it. Both
 * ids are null until they are set.
 */
package com.miroro.fresh.business.bean.vote;

/**
 * 提交的一项投票选择
 */
public class FoodsVoteResult {
    private Long voteId; // 投票id
    private Long voteDetailId; // 所选菜品id

    public Long getVoteId() {
        return voteId;
    }

    public void setVoteId(Long voteId) {
        this.voteId = voteId;
    }

    public Long getVoteDetailId() {
        return voteDetailId;
    }

    public void setVoteDetailId(Long voteDetailId) {
        this.voteDetailId = voteDetailId;
    }
}
