/*
 * Callbacks for when scrolling of a WheelView starts and when it finishes.
 */
package com.brirevan.okiicould.common.views;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
