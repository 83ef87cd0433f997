/*
 * Forwards a child view's long click to the grid's OnItemLongClickListener, passing the position
 * and id stored in the view's ItemInfo tag. Without a listener the tag is not read and the long
 * click reports unhandled.
 */
package com.fenvolin.widget;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickHandler implements View.OnLongClickListener {
    final StaggeredGridAdapterView owner;

    ItemLongClickHandler(StaggeredGridAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean handled = false;
        AdapterView.OnItemLongClickListener longClickListener = owner.getOnItemLongClickListener();
        if (longClickListener != null) {
            ItemInfo item = (ItemInfo) view.getTag(ViewIds.itemTag);
            handled = longClickListener
                    .onItemLongClick(owner, view, item.position, item.itemId);
        }
        return handled;
    }
}
