package com.callalix.app.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the five views of one comment row, filled once when CommentAdapter inflates it and reused
 * through the row's tag.
 */
final class CommentViewHolder {
    TextView usernameView;
    TextView contentView;
    ImageView leftImage;
    ImageView rightImage;
    LinearLayout layoutContainer;
}
