/*
 * Shared paging fields that each list subclass extends.
 */
package com.miroro.fresh.business.bean.pageInfo;

/**
 * 分页信息的基类，子类加上各自类型的 list。
 */
public class PageInfo {
    /**
     * Primitive fields, so a response without them reads as 0 and false rather than null.
     */
    private long total; // 总条数
    private boolean hasNextPage; // 是否有下一页

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
