package com.fenvolin.widget;

import android.view.View;

/**
 * One placed item; top and bottom are in grid coordinates, and view is null while unbound.
 */
final class ItemInfo {
    View view;

    int top;

    int bottom;

    int height;

    // index in column item list
    int index;

    // adapter position
    int position;

    long itemId;

    String itemKey;
}
