/*
 * A grid with a static helper that switches any PullToRefreshGridView between refresh-only and
 * refresh plus load-more.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;

import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshGridView;

public class MyPullToRefreshGridView extends PullToRefreshGridView{

	public MyPullToRefreshGridView(Context context) {
		super(context);
	}
	public static void loadMore(PullToRefreshGridView mygridview, boolean ifLoadMore)
	{

		// true enables pulling from both ends, and false allows pulling from the start only, which
		// turns off load-more.
		if(ifLoadMore)
		{
			// 设置下拉刷新和上拉加载模式
			mygridview.setMode(PullToRefreshBase.Mode.BOTH);
		}
		else{
		mygridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
