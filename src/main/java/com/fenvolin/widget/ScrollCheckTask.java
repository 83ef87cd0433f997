package com.fenvolin.widget;

/**
 * Runs once scrolling pauses and reports the grid's visible items.
 */
final class ScrollCheckTask implements Runnable {
    final StaggeredGridView owner;

    /**
     * The byte argument is ignored; only grid is kept.
     */
    ScrollCheckTask(StaggeredGridView grid, byte marker) {
        this.owner = grid;
    }

    @Override
    public final void run() {
        owner.reportVisibleItems();
    }
}
