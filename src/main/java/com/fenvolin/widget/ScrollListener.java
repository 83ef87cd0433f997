package com.fenvolin.widget;

/**
 * Callbacks for when scrolling starts and when it ends.
 */
public interface ScrollListener {
    void onScrollStart();

    void onScrollEnd();
}
