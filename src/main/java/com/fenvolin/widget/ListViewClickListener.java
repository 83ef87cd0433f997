package com.fenvolin.widget;

import android.view.View;

/**
 * Starts loading more on click unless the owner is already loading.
 */
final class ListViewClickListener implements View.OnClickListener {

    final IOSListView owner;

    private ListViewClickListener(IOSListView listView) {
        this.owner = listView;
    }

    /**
     * The byte argument is ignored; only listView is kept.
     */
    ListViewClickListener(IOSListView listView, byte marker) {
        this(listView);
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.loadingMore)
            this.owner.startLoadMore();
    }
}
