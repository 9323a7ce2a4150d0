/*
 * Callback interface that receives an x and y offset through onMove.
 */
package com.miroro.fresh.android;

public interface MoveAnimationListener {
    void onMove(float offsetX, float offsetY);
}
