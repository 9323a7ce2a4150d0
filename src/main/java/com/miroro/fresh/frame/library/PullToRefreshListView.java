/*
 * Provides PullToRefreshBase with a ListView built from this view's own XML attributes. Pulls are
 * allowed when the list's first or last item is fully visible, using the shared AbsListView edge
 * checks. The adapter and the scroll listener pass straight through to the inner list.
 */
package com.miroro.fresh.frame.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets code choose the pull Mode at construction instead of calling setMode.
     */
    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局里写在本控件上的列表属性（分割线等）交给内部的ListView
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // 显示/隐藏只作用在外层控件上
        listView.setVisibility(VISIBLE);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(mRefreshableView);
    }

    public void setAdapter(ListAdapter adapter) {
        // Passes the adapter to the inner ListView, because the wrapper itself is a LinearLayout
        // and holds no adapter.
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Sets the inner list's single scroll listener, so it replaces any listener set before.
        mRefreshableView.setOnScrollListener(listener);
    }
}
