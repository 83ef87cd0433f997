/*
 * Forwards a child view's click to the grid's item-click handling, using the ItemInfo tag
 * layoutColumns stores on each bound view.
 */
package com.fenvolin.widget;

import android.view.View;

final class ItemClickHandler implements View.OnClickListener {
    final StaggeredGridAdapterView owner;

    ItemClickHandler(StaggeredGridAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ItemInfo item = (ItemInfo) view.getTag(ViewIds.itemTag);
        owner.performItemClick(view, item.position, item.itemId);
    }
}
