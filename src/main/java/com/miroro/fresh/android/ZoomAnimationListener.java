/*
 * Callback interface for zoom steps, given a factor and start coordinates, plus completion.
 */
package com.miroro.fresh.android;

public interface ZoomAnimationListener {
    void onComplete();

    void onZoom(float zoomd, float startX, float startY);
}
