/*
 * Clips an ImageView's drawing to a rectangle with 5dp corners.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miroro.fresh.frame.utils.DisplayUtil;

/**
 * 圆角图片（四角半径5dp）
 */
public class RoundAngleImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius in pixels, e.g. 10 at density 2.0 (5 × 2 + 0.5, truncated).
        radius = DisplayUtil.dip2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are reused every frame; reset is needed because addRoundRect appends to
        // what the path already holds.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip covers only what ImageView draws in onDraw, since View.draw paints the
        // background before it; restore keeps the clip off later drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
