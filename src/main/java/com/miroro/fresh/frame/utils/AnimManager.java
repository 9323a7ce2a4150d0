/*
 * Flies a 40dp image from the centre of startView to the centre of endView. An ImageView is added
 * to the activity's decor view and moved along a quadratic Bezier curve for DURATION milliseconds,
 * while shrinking to half size. The listener is told at the start and at the end, and the image is
 * removed when the animation ends. Builder collects the activity, the views, the listener and the
 * image URL.
 */
package com.miroro.fresh.frame.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加入购物车动画：一张小图从startView沿抛物线飞到endView
 */
public class AnimManager {
    /**
     * Milliseconds.
     */
    private static final long DURATION = 800;

    public enum AnimModule {
        /**
         * 飞行的图片为40dp的小图（目前只有这一种）
         */
        SMALL
    }

    public interface AnimListener {
        void setAnimBegin(AnimManager animManager);

        void setAnimEnd(AnimManager animManager);
    }

    private Activity activity;
    private View startView;
    private View endView;
    private AnimListener listener;
    private String imageUrl;

    private AnimManager(Builder builder) {
        activity = builder.activity;
        startView = builder.startView;
        endView = builder.endView;
        listener = builder.listener;
        imageUrl = builder.imageUrl;
    }

    /**
     * activity, startView, endView and listener must be non-null, and the views should already be
     * laid out so their positions and sizes are real.
     */
    public void startAnim() {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int size = DisplayUtil.dip2px(activity, 40);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image loads asynchronously, so it may show the default loading image while flying.
        ImageLoader.getInstance().displayImage(imageUrl, imageView);

        int[] start = new int[2];
        int[] end = new int[2];
        startView.getLocationInWindow(start);
        endView.getLocationInWindow(end);
        // 以两个View的中心为起止点
        final float startX = start[0] + startView.getWidth() / 2f - size / 2f;
        final float startY = start[1] + startView.getHeight() / 2f - size / 2f;
        final float endX = end[0] + endView.getWidth() / 2f - size / 2f;
        final float endY = end[1] + endView.getHeight() / 2f - size / 2f;
        // 二阶贝塞尔曲线的控制点：起点上方、终点的横坐标
        final float controlX = endX;
        // The control point lies two image sizes above the higher endpoint. Example: startY=800,
        // endY=100 and size=120 give controlY = 100 - 240 = -140, so the path arcs above the
        // target.
        final float controlY = Math.min(startY, endY) - size * 2;

        // The decor view is a FrameLayout covering the window, so the image draws above the
        // content and window coordinates can be used for setX and setY.
        decorView.addView(imageView, new FrameLayout.LayoutParams(size, size));
        imageView.setX(startX);
        imageView.setY(startY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Progress starts slowly and speeds up toward the target.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Quadratic Bezier u²P0 + 2tuP1 + t²P2. At t=0.5, x = 0.25·startX + 0.75·endX
                // because controlX equals endX; the scale falls from 1 at the start to 0.5 at the
                // end.
                imageView.setX(u * u * startX + 2 * t * u * controlX + t * t * endX);
                imageView.setY(u * u * startY + 2 * t * u * controlY + t * t * endY);
                imageView.setScaleX(1 - 0.5f * t);
                imageView.setScaleY(1 - 0.5f * t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.setAnimBegin(AnimManager.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the temporary view so repeated animations do not pile up views in the
                // decor view.
                decorView.removeView(imageView);
                listener.setAnimEnd(AnimManager.this);
            }
        });
        animator.start();
    }

    /**
     * Every setter returns the Builder for chaining; build() copies the collected values into a
     * new AnimManager.
     */
    public static class Builder {
        private Activity activity;
        private AnimModule animModule;
        private View startView;
        private View endView;
        private AnimListener listener;
        private String imageUrl;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder animModule(AnimModule animModule) {
            this.animModule = animModule;
            return this;
        }

        public Builder startView(View startView) {
            this.startView = startView;
            return this;
        }

        public Builder endView(View endView) {
            this.endView = endView;
            return this;
        }

        public Builder listener(AnimListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public AnimManager build() {
            return new AnimManager(this);
        }
    }
}
