/*
 * Footer click handler: starts the grid's load-more through triggerLoadMore unless its loading
 * flag is already set.
 */
package com.fenvolin.widget;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
    final StaggeredGridView owner;

    LoadMoreClickListener(StaggeredGridView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (!owner.loading)
            owner.triggerLoadMore();
    }
}
