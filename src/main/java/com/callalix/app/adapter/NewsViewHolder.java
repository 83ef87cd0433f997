package com.callalix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the five views of one news row for reuse through the row's tag.
 */
final class NewsViewHolder {
    TextView titleView;
    ImageView imageView;
    TextView timeView;
    TextView styleView;
    TextView browseTimesView;
}
