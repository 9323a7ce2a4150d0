/*
 * Holds a segment as two mutable points plus a stored length and angle. set fills start and end
 * from the first two pointers of a touch event. calculateLength and calculateAngle then derive
 * those values through MathUtils and store them. calculateEndPoint works the other way, placing
 * end from start, length and angle.
 */
package com.miroro.fresh.android;

import android.graphics.PointF;
import android.view.MotionEvent;

public class VectorF {
    public final PointF start = new PointF();
    public final PointF end = new PointF();
    public float length;
    public float angle;

    /**
     * 根据初始点、长度、角度计算结束点
     */
    public void calculateEndPoint() {
        // The angle is in radians, since Math.cos and Math.sin are used; length 10 at angle 0 puts
        // end 10 to the right of start.
        end.x = (float) (start.x + length * Math.cos(angle));
        end.y = (float) (start.y + length * Math.sin(angle));
    }

    /**
     * 设置初始点
     * @param start 初始点
     */
    public void setStart(PointF start){
        this.start.x = start.x;
        this.start.y = start.y;
    }

    /**
     * 设置结束点
     * @param end 结束点
     */
    public void setEnd(PointF end){
        this.end.x = end.x;
        this.end.y = end.y;
    }

    /**
     * 根据触屏事件设置两点
     * @param event 触屏事件
     */
    public void set(MotionEvent event){
        start.x = event.getX(0);
        start.y = event.getY(0);
        end.x = event.getX(1);
        end.y = event.getY(1);
    }

    /**
     * 计算2点的长度
     * @return 2点长度
     */
    public float calculateLength(){
        length = MathUtils.distance(start, end);
        return length;
    }

    /**
     * 计算2点的角度
     * @return 2点间的角度
     */
    public float calculateAngle() {
        // This is an atan2 result in radians, so start (0,0) and end (0,1) give about 1.5708.
        angle = MathUtils.angle(start, end);
        return angle;
    }
}
