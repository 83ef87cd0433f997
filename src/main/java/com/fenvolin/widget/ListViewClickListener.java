/*
 * Starts the owning list's load-more on click, unless its loadingMore flag says one is already
 * running.
 */
package com.fenvolin.widget;

import android.view.View;

final class ListViewClickListener implements View.OnClickListener {

    final IOSListView owner;

    ListViewClickListener(IOSListView listView) {
        this.owner = listView;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.loadingMore)
            this.owner.startLoadMore();
    }
}
