package com.miroro.fresh.android;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Static helpers for touch geometry. Angles are in radians, as returned by atan2 and taken by cos
 * and sin.
 */
public class MathUtils {

    /**
     * 计算两点间的距离
     * @param event 触屏事件
     * @return 距离
     */
    public static float distance(MotionEvent event){
        // The event must hold at least two pointers; index 0 is the first finger and index 1 the
        // second.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点间的距离
     * @param p1 第一个点
     * @param p2 第二个点
     * @return 距离
     */
    public static float distance(PointF p1, PointF p2){
        final float x = p1.x - p2.x;
        final float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点间的距离
     * @param x1 第一个点的x坐标
     * @param y1 第一个点的y坐标
     * @param x2 第二个点的x坐标
     * @param y2 第二个点的y坐标
     * @return 距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算中点
     * @param event 触屏事件
     * @param midpoint 中点
     */
    public static void midpoint(MotionEvent event, PointF midpoint){
        midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), midpoint);
    }

    /**
     * 计算两点的中点
     * @param x1 第一个点的x坐标
     * @param y1 第一个点的y坐标
     * @param x2 第二个点的x坐标
     * @param y2 第二个点的y坐标
     * @param midpoint 要输出的中点
     */
    public static void midpoint(float x1, float y1, float x2, float y2, PointF midpoint){
        // Nothing is allocated; the result is written into the caller's PointF.
        midpoint.x = (x1 + x2) / 2.0f;
        midpoint.y = (y1 + y2) / 2.0f;
    }

    /**
     * 计算一个点绕轴点旋转一定角度后的坐标
     * @param outBuff 要计算的点以及算出的坐标点
     * @param anchor 要计算的轴点
     * @param angle 要计算的角度
     */
    public void rotate(PointF outBuff, PointF anchor, float angle) {
        float x = outBuff.x;
        float y = outBuff.y;
        outBuff.x = (float) ((x - anchor.x) * Math.cos(angle) - (y - anchor.y) * Math.sin(angle) + anchor.x);
        outBuff.y = (float) ((x - anchor.x) * Math.sin(angle) + (y - anchor.y) * Math.cos(angle) + anchor.y);
    }

    /**
     * 计算2个点间的角度差
     * @param p1 第一个点
     * @param p2 第二个点
     * @return 角度差
     */
    public static float angle(PointF p1, PointF p2){
        return angle(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * 计算2个点间的角度差
     * @param x1 第一个点的x坐标
     * @param y1 第一个点的y坐标
     * @param x2 第二个点的x坐标
     * @param y2 第二个点的y坐标
     * @return 角度差
     */
    public static float angle(float x1, float y1, float x2, float y2){
        // Returns -π to π, measured from p1 toward p2. For example, (0,0) to (0,1) gives π/2. With
        // screen y pointing down, positive angles turn clockwise on screen.
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }
}
