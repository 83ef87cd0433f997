/*
 * Queue of detached child views for reuse; obtainView hands back the oldest one, or null when the
 * queue is empty.
 */
package com.fenvolin.widget;

import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

final class ViewRecycler {
    Queue<View> scrapViews;

    ViewRecycler() {
        this.scrapViews = new LinkedList<View>();
    }

    public View obtainView() {
        return this.scrapViews.poll();
    }

    public void clear() {
        this.scrapViews.clear();
    }
}
