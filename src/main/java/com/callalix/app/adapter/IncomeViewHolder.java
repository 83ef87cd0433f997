package com.callalix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the four views of one income row for reuse through the row's tag.
 */
final class IncomeViewHolder {

    TextView timeView;
    TextView titleView;
    TextView moneyView;
    ImageView statusImage;
}
