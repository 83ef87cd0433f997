package com.fenvolin.widget;

import com.callalix.app.R;

/**
 * View tag keys; View.setTag(int, Object) takes only application resource ids.
 */
final class ViewIds {
    // key of each item view's ItemInfo
    static final int itemTag = R.id.staggered_item_tag;
}
