/*
 * ListAdapter adding sequential item heights and keys, layout locking and recycle callbacks.
 */
package com.fenvolin.widget;

import android.widget.ListAdapter;

public interface StaggeredAdapter extends ListAdapter {
	String getItemKey();

	int getNextItemHeight();

	void lockLayout();

	void onViewRecycled();

	boolean unlockLayout();
}
