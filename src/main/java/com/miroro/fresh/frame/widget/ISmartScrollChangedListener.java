/*
 * A callback pair for a scroll view reaching its bottom edge or its top edge.
 */
package com.miroro.fresh.frame.widget;

/**
 * 用于listener监听scrollView是否滚到顶部 （可根据具体业务改变）
 *
 */
interface ISmartScrollChangedListener {
    void onScrolledToBottom();
    void onScrolledToTop();
}
