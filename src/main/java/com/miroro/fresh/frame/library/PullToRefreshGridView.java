/*
 * Provides PullToRefreshBase with a GridView built from this view's own XML attributes. Pulls are
 * allowed when the grid's first or last item is fully visible, using the shared AbsListView edge
 * checks, which also treat an empty grid as being at both edges.
 */
package com.miroro.fresh.frame.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局里写在本控件上的网格属性（列数等）交给内部的GridView
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        // 显示/隐藏只作用在外层控件上
        gridView.setVisibility(VISIBLE);
        // Callers reach the grid through mRefreshableView; this class adds no adapter passthrough.
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Passes the inner grid to the shared check, so the answer reflects the grid's scroll
        // position and not the wrapper's.
        return isFirstItemVisible(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(mRefreshableView);
    }
}
