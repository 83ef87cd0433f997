/*
 * Waits for scrolling on the grid to stop: message 1 re-posts itself every 100 ms until the last
 * recorded scroll is over 100 ms old, then clears the pending flag and requests garbage
 * collection.
 */
package com.fenvolin.widget;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    final StaggeredGridAdapterView owner;

    ScrollHandler(StaggeredGridAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            long now = System.currentTimeMillis();
            if (now - owner.lastScrollTime > 100L) {
                owner.scrollCheckPending = false;
                System.gc();
            } else {
                sendEmptyMessageDelayed(1, 100L);
            }
        }
    }
}
