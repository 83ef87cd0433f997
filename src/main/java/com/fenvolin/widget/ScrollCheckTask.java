package com.fenvolin.widget;

/**
 * Runs once scrolling pauses and reports the grid's visible items.
 */
final class ScrollCheckTask implements Runnable {
    final StaggeredGridView owner;

    ScrollCheckTask(StaggeredGridView grid) {
        this.owner = grid;
    }

    @Override
    public final void run() {
        owner.reportVisibleItems();
    }
}
