/*
 * A pull-to-refresh list whose scroll listener records in static CURRENT whether the list is at
 * its top, its bottom or in between. dispatchTouchEvent reads CURRENT and lets the outer
 * MyScrollView intercept touches when the user drags down at the top or the gesture is canceled.
 * setScrollview must be called before those branches run. Every event is still passed on to the
 * list itself.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;

public class MyListView extends PullToRefreshListView {
	private MyScrollView mScrollView;
	private int mLastY = 0;
	private int mDy = 0;
	private boolean mHandleOver;

	public MyListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The list counts as TOP only when row 0 is fully visible, and as BOTTOM only when
				// the last child's bottom meets the list's height. If row 0 is visible but partly
				// scrolled, CURRENT is left as it was.
				if (firstVisibleItem == 0) {
					View firstVisibleItemView = MyListView.this.getChildAt(0);
					if (firstVisibleItemView != null) {
						int top = firstVisibleItemView.getTop();
						if (top == 0) {
							// 向下滑动到头部时, 允许上层Scroll捕获,让SCrollview 的子类 进行下拉操作
							CURRENT = TOP;
						}
					}
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View lastVisibleItemView = MyListView.this
							.getChildAt(getChildCount() - 1);
					if (lastVisibleItemView != null
							&& lastVisibleItemView.getBottom() == getHeight()) {
						CURRENT = BOTTOM;
					}
				} else {
					CURRENT = MOVE;
				}
			}
		});
	}

	private static final int TOP = 0; // 顶部
	private static final int MOVE = 1; // 移动
	private static final int BOTTOM = 2; // 底部
	/**
	 * Static, so every MyListView instance shares this position.
	 */
	private static int CURRENT; // 当前滑动的位置, 可能处于顶啊, 中心, 底部

	public void setScrollview(MyScrollView scrollview) {
		this.mScrollView = scrollview;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandleOver = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive mDy means the finger moved down since the previous event, and the first
			// MOVE is measured from the DOWN point.
			mDy = y - mLastY;
			// down - move 并且 顶啊.
			if (mDy > 0 && CURRENT == TOP) {
				// 此时ListView进行下拉刷新, 所以父类的scrollView 应该对点击事件有权限拦截。
				mScrollView.setIsBottom(false);
				mScrollView.requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 操作完了, 就开放拦截
			mHandleOver = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A canceled gesture marks the scroll view as at bottom and lets it intercept again.
			mScrollView.setIsBottom(true);
			mScrollView.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		mLastY = y;
		return super.dispatchTouchEvent(ev);
	}

	public boolean getHandleOver() {
		return mHandleOver;
	}
}
