/*
 * Scrolls its content and, once it has reached the bottom, stops intercepting touches that land on
 * the attached MyListView so the list scrolls instead. onScrollChanged sets the flag at top or
 * bottom, setIsBottom lets the list change it, and onInterceptTouchEvent reads it; without
 * setListView it acts as a plain ScrollView.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内嵌MyListView的ScrollView：滚到底部后不再拦截触摸，交给列表滚动；
 * 列表在顶部继续下拉时，MyListView调用setIsBottom(false)让本控件重新拦截。
 */
public class MyScrollView extends ScrollView implements ISmartScrollChangedListener {
    private MyListView listView;
    /**
     * True from reaching the bottom until scrolling back to the top or until the list clears it;
     * positions in between leave it unchanged.
     */
    private boolean isBottom;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(MyListView listView) {
        this.listView = listView;
    }

    public void setIsBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 已到底部且触摸落在列表上：交给列表
        if (isBottom && listView != null && isOnListView(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnListView(MotionEvent ev) {
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        float y = ev.getRawY();
        // Both values are screen coordinates (getRawY and getLocationOnScreen), and the list's
        // bottom edge counts as inside.
        return y >= location[1] && y <= location[1] + listView.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() == 0) {
            onScrolledToTop();
        } else if (getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
            onScrolledToBottom();
        }
    }

    @Override
    public void onScrolledToBottom() {
        isBottom = true;
    }

    @Override
    public void onScrolledToTop() {
        isBottom = false;
    }
}
