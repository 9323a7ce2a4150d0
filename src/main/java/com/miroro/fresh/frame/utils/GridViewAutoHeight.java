/*
 * A GridView that measures its height with an unbounded AT_MOST spec, so every row is laid out and
 * the view is as tall as all its items.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewAutoHeight extends GridView {

    public GridViewAutoHeight(Context context) {
        super(context);
    }

    public GridViewAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewAutoHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容全部展开（AT_MOST配合极大值）
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the 30 bits left for it.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
