/*
 * Draws a horizontal row of dots, one per unit of length, painting the dot at index selected in
 * the theme colour and the rest in white. setLength sets the count, and setSelected moves the
 * highlight and redraws.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.utils.DisplayUtil;

public class CircleView extends View {
    private Paint paint = new Paint(), selPaint;

    private final static int MARGIN = 20;
    private static int radio;
    private int selected;
    private int length;


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        selPaint = new Paint();
        selPaint.setColor(getContext().getResources().getColor(R.color.common_theme));


        radio = DisplayUtil.dip2px(context, 8);
        selected = 0;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot takes a step of radio + MARGIN pixels, and dot i is centred at beginX minus the
        // step times (length - i). Example: width 300, radio 16 and length 3 give a step of 36 and
        // beginX 204, so the dots sit at 168, 132 and 96 with radius 8.
        int beginX = (getWidth() + length * (radio + MARGIN)) / 2;
        int y = getHeight() / 2;

        // 绘制所有圆点
        for (int i = length - 1; i >= 0; i--) {
            if (i == selected) {
                //在当前停留的位置绘制选中颜色的圆点
                canvas.drawCircle(beginX - (radio + MARGIN) * (length - i), y,
                        radio / 2, selPaint);

            } else {
                canvas.drawCircle(beginX-(radio + MARGIN) * (length - i), y, radio / 2,
                        paint);
            }
        }
    }

    /**
     * Does not invalidate, so a new count appears on the next redraw, such as the one setSelected
     * triggers.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setSelected(int i) {
        selected = i;
        invalidate();// 重新绘制onDraw
    }
}
