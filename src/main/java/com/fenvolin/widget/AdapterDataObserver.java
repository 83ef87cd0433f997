package com.fenvolin.widget;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final StaggeredGridAdapterView owner;

    AdapterDataObserver(StaggeredGridAdapterView owner) {
        this.owner = owner;
    }

    /** data set was changed, the layout has to be calculated again */
    @Override
    public final void onChanged() {
        // Forces a full remeasure through requestLayoutSuper, bypassing the owner's redraw-only
        // requestLayout.
        owner.dataChanged = true;
        owner.layoutDone = false;
        owner.requestLayoutSuper();
    }

    /** data set was invalidated */
    @Override
    public final void onInvalidated() {
        // Rebinds visible views now, or defers through forceRelayout while positions are stale.
        if (!owner.dataChanged) {
            owner.layoutColumns(true, false);
        } else {
            owner.forceRelayout = true;
        }
        owner.invalidate();
    }
}
