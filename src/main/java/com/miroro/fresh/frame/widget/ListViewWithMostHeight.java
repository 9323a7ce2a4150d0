/*
 * A ListView that measures itself tall enough to show every row, for placing inside a scrolling
 * parent.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 重写onMeasure()方法，使listView中所有控件都显示出来
 */

public class ListViewWithMostHeight extends ListView {

    public ListViewWithMostHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewWithMostHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithMostHeight(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, which keeps its top two bits for
        // the mode. With AT_MOST, the list can grow to the full height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
