package com.fenvolin.widget;

/**
 * Callbacks for when the list asks for the next page and when a pull asks for a refresh.
 */
public interface RefreshListener {
    void onLoadMore();

    void onRefresh();
}
