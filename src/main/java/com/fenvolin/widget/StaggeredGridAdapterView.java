/*
 * Lays out adapter items into a fixed number of equal-width columns inside an enclosing
 * ScrollView, keeping child views only for items that overlap the scroll window. onMeasure derives
 * the column width and, through fillColumns, gives every adapter position a slot in the then
 * shortest column with a fixed top and bottom; layoutColumns then binds, measures and places views
 * for slots in the window and sends the rest to a shared recycler. parentScroll must be set before
 * layout, since layout and visibility queries read its scroll position and height. The dataChanged
 * and layoutDone flags decide which of these passes runs.
 */
package com.fenvolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ListView like widget, supports more than one column. <br>
 * Each data item may have a different height; items are placed into the currently shortest column.
 */
public class StaggeredGridAdapterView extends AdapterView {
    /**
     * Shared by every instance and every child; the real child size comes from the EXACTLY measure
     * specs in layoutColumns, not from these params.
     */
    private static final LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Views detached from the layout wait here; layoutColumns offers one to the adapter before it
     * inflates a new view.
     */
    private ViewRecycler recycler = new ViewRecycler();
    /**
     * One entry per column, built in readAttributes, so its length always equals numColumns.
     */
    private ColumnState[] columns;
    private DataSetObserver dataObserver = new AdapterDataObserver(this);
    /**
     * Replaced by the styled attribute; readAttributes raises values below 1 to 1, so the division
     * by numColumns in onMeasure never divides by zero.
     */
    private int numColumns = 3;
    /**
     * Added above each item in fillColumns, so it is the gap between items stacked inside one
     * column.
     */
    private int horizontalSpacing = 0;
    /**
     * Gap between neighbouring columns: subtracted (numColumns - 1) times from the width in
     * onMeasure and added to the x offset after each column in layoutColumns.
     */
    private int verticalSpacing = 0;
    /**
     * Set by setAdapter and the data observer, cleared in onMeasure after fillColumns; while it is
     * true onLayout only asks for a new measure pass and updateLayout does nothing, because the
     * item slots are stale.
     */
    boolean dataChanged = false;
    /**
     * Set when the data is invalidated while a change is still pending; the next full layout in
     * onLayout passes it as force, so every visible view is rebound, and then clears it.
     */
    boolean forceRelayout = false;
    /**
     * Width that fillColumns last ran for; a different width makes onMeasure recompute the
     * columns.
     */
    private int lastMeasuredWidth = 0;
    /**
     * Measured height of the parent ScrollView, which is the height of the scroll window;
     * refreshed in each onLayout.
     */
    private int parentHeight = 0;
    /**
     * Width of one column in pixels, derived in onMeasure and used for every child measure and
     * layout.
     */
    private int columnWidth = 0;

    private ItemClickHandler itemClickListener = new ItemClickHandler(this);
    private ItemLongClickHandler itemLongClickListener = new ItemLongClickHandler(this);

    /* runs a GC once scrolling has stopped for 100 ms */
    private Handler scrollHandler = new ScrollHandler(this);
    /**
     * Time of the latest updateLayout call; ScrollHandler compares it with the current time to
     * tell when scrolling has paused.
     */
    long lastScrollTime = 0;
    /**
     * True while a check message is queued, so repeated scroll updates queue only one.
     */
    boolean scrollCheckPending = false;

    /**
     * Must be a StaggeredAdapter, because setAdapter casts whatever it is given.
     */
    StaggeredAdapter adapter;
    /**
     * Read by layout and by getVisibleItemPositions for the scroll offset and window height, so it
     * must be set before the first layout.
     */
    public ScrollView parentScroll;
    /**
     * Counts the views the adapter returned in place of the one it was offered; reset to zero when
     * the adapter is replaced.
     */
    private int createdViewCount = 0;

    /** whether all columns layout finished */
    public boolean layoutDone = false;

    /**
     * Only the context goes to the superclass; the attributes are read here by hand, which also
     * builds the column array before any adapter can be set.
     */
    public StaggeredGridAdapterView(Context context, AttributeSet attrs) {
        super(context);
        readAttributes(attrs);
    }

    @Override
    public View getSelectedView() {
        // The grid has no selection, so no view is ever reported as selected.
        return null;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A non-null adapter that does not implement StaggeredAdapter makes this cast throw
        // ClassCastException; null passes and clears the grid.
        StaggeredAdapter newAdapter = (StaggeredAdapter) adapter;
        // Setting the adapter that is already set does nothing: no re-registration and no
        // relayout.
        if (this.adapter != newAdapter) {
            if (this.adapter != null) {
                // Every bound view of the old adapter is detached and its slot emptied, and each
                // column's range is reset so fillColumns and layoutColumns start from nothing.
                for (int i = 0; i < numColumns; ++i) {
                    ColumnState column = columns[i];
                    for (final ItemInfo item : column.items) {
                        if (item.view != null) {
                            removeViewInLayout(item.view);
                            if (this.adapter != null) {
                                this.adapter.onViewRecycled();
                            }
                            recycler.scrapViews.offer(item.view);
                            item.view = null;
                        }
                    }
                    column.items.clear();
                    column.firstIndex = -1;
                    column.lastIndex = -1;
                }
                createdViewCount = 0;
            }
            // The pool is cleared right after being filled, so views built by the old adapter are
            // never handed to the new one.
            recycler.clear();
            // The old adapter is unregistered before the new one registers, so only the current
            // adapter's changes reach the observer.
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
            }
            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(dataObserver);
            }
            this.adapter = newAdapter;
            dataChanged = true;
            layoutDone = false;
            // The superclass request is used because this class's own requestLayout only redraws.
            super.requestLayout();
        }
    }

    /**
     * Selection is not supported; the call is ignored.
     */
    @Override
    public void setSelection(int position) {
    }

    private void readAttributes(AttributeSet attrs) {
        // Values are read by the index constants in StyleableAttrs; the TypedArray is recycled
        // once all values have been read.
        TypedArray styles = getContext().obtainStyledAttributes(attrs, StyleableAttrs.gridViewAttrs);

        numColumns = styles.getInt(StyleableAttrs.numColumns, 3);
        // getDimension returns pixels as a float and the cast truncates, so 10.7 px becomes 10.
        horizontalSpacing = (int) styles.getDimension(StyleableAttrs.horizontalSpacing, 0);
        verticalSpacing = (int) styles.getDimension(StyleableAttrs.verticalSpacing, 0);
        int paddingLeft = (int) styles.getDimension(StyleableAttrs.paddingLeft, 0);
        int paddingTop = (int) styles.getDimension(StyleableAttrs.paddingTop, 0);
        int paddingRight = (int) styles.getDimension(StyleableAttrs.paddingRight, 0);
        int paddingBottom = (int) styles.getDimension(StyleableAttrs.paddingBottom, 0);
        // Padding from the attributes replaces any padding set before; later passes read it back
        // to offset the columns.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        styles.recycle();

        // A missing or non-positive column count falls back to a single column, for example 0
        // becomes 1.
        if (numColumns <= 0) {
            numColumns = 1;
        }
        columns = new ColumnState[numColumns];
        for (int i = 0; i < numColumns; ++i) {
            columns[i] = new ColumnState();
        }
    }

    /**
     * Returns the largest bottom among the columns' last slots; each column's last slot is its
     * lowest because fillColumns stacks slots downwards. Empty columns add nothing, so with no
     * items the result is 0; columns ending at 300, 420 and nothing give 420.
     */
    private int getContentHeight() {
        int height = 0;
        for (int i = 0; i < numColumns; ++i) {
            ColumnState column = columns[i];
            List<ItemInfo> items = column.items;
            int size = items.size();
            if (size > 0) {
                ItemInfo item = items.get(size - 1);
                if (item.bottom > height) {
                    height = item.bottom;
                }
            }
        }
        return height;
    }

    /**
     * Places every adapter position, in order, at the bottom of the currently shortest column and
     * stores its geometry in that column's next slot; ties go to the lowest column index because
     * only a strictly smaller height wins. Existing slots are reused, extra slots are trimmed at
     * the end, and the tallest column bottom is returned.
     */
    private int fillColumns() {
        int contentHeight = 0;
        // Example with two columns, top padding 10, spacing 5 and heights 100, 50, 80: item 0 goes
        // to column 0 at 15 to 115, item 1 to column 1 at 15 to 65, item 2 to column 1 at 70 to
        // 150, and 150 is returned.
        int[] columnHeights = new int[numColumns];
        int[] itemCounts = new int[numColumns];
        // Columns start below the top padding.
        Arrays.fill(columnHeights, getPaddingTop());
        Arrays.fill(itemCounts, 0);

        // getCount is read on every iteration; the adapter is non-null here because onMeasure
        // calls this only when it is set.
        for (int index = 0; index < adapter.getCount(); ++index) {
            int itemHeight = adapter.getNextItemHeight();
            // Linear scan for the lowest column bottom; with numColumns at least 1 and heights
            // below Integer.MAX_VALUE a column is always found.
            int minHeight = Integer.MAX_VALUE;
            int column = -1;
            for (int i = 0; i < numColumns; ++i) {
                if (columnHeights[i] < minHeight) {
                    minHeight = columnHeights[i];
                    column = i;
                }
            }

            // The gap is added even for a column's first item, so that item starts at paddingTop +
            // horizontalSpacing.
            int top = minHeight;
            if (column == -1) {
                top = getPaddingTop();
            } else {
                top += horizontalSpacing;
            }
            int bottom = top + itemHeight;
            ItemInfo item = null;
            ColumnState c = columns[column];
            int itemInColIdx = itemCounts[column];
            // Height and key take no position argument and are requested once per iteration in
            // position order, so they relate to index only through the order of these calls.
            String key = adapter.getItemKey();
            // A slot whose view shows another position or key is unbound so layoutColumns binds a
            // fresh one; a matching slot keeps its view.
            if (c.items.size() > itemInColIdx) {
                item = c.items.get(itemInColIdx);
                if (item.view != null && (item.position != index || !TextUtils.equals(item.itemKey, key))) {
                    removeViewInLayout(item.view);
                    if (adapter != null) {
                        adapter.onViewRecycled();
                    }
                    recycler.scrapViews.offer(item.view);
                    item.view = null;
                }
            } else {
                // The column has no slot at this index yet, so a new one is appended.
                item = new ItemInfo();
                c.items.add(item);
            }
            // Every field is rewritten whether the slot is reused or new; only the view survives,
            // and only when it already shows this position and key.
            item.index = itemInColIdx;
            item.top = top;
            item.position = index;
            item.height = itemHeight;
            item.bottom = bottom;
            item.itemId = adapter.getItemId(index);
            item.itemKey = key;

            // The column's bottom moves down to this item so the next item placed here starts
            // below it.
            ++itemCounts[column];
            columnHeights[column] = bottom;
            if (columnHeights[column] > contentHeight) {
                contentHeight = columnHeights[column];
            }
        }

        // Slots past the column's new count are left over from a larger data set; their views go
        // to the pool and the slots are removed, with each removal at index count shifting the
        // rest down.
        for (int i = 0; i < numColumns; ++i) {
            ColumnState column = columns[i];
            int count = itemCounts[i];
            while (column.items.size() > count) {
                ItemInfo item = column.items.get(count);
                if (item.view != null) {
                    removeViewInLayout(item.view);
                    if (adapter != null) {
                        adapter.onViewRecycled();
                    }
                    recycler.scrapViews.offer(item.view);
                    item.view = null;
                }
                column.items.remove(count);
            }
            // An emptied column gets -1/-1 so layoutColumns rescans it from the start; otherwise
            // the range is clamped to the remaining slots, so count 3 with range 5..7 becomes
            // 2..2.
            if (count == 0) {
                column.firstIndex = -1;
                column.lastIndex = -1;
            } else if (column.lastIndex > count - 1) {
                column.lastIndex = count - 1;
                if (column.firstIndex > column.lastIndex) {
                    column.firstIndex = column.lastIndex;
                }
            }
        }

        return contentHeight;
    }

    /**
     * get the item positions of the views that are visible
     * 
     * @return list of visible item positions
     */
    public final List<Integer> getVisibleItemPositions() {
        // The parent's scroll offset minus this view's top gives the window in this view's
        // coordinates; with scroll 500, top 120 and parent height 800 the window is 380 to 1180,
        // and an item at 1100 to 1300 counts.
        List<Integer> items = new ArrayList<Integer>();
        int scrollY = parentScroll.getScrollY() - getTop();
        int scrollBottom = scrollY + parentHeight;

        // Any exception is printed and the positions gathered so far are returned; the list runs
        // column by column, not in position order.
        try {
            for (int i = 0; i < columns.length; ++i) {
                ColumnState column = columns[i];

                List<ItemInfo> columnItems = column.items;
                if (columnItems.size() > 0) {
                    for (final ItemInfo item : columnItems) {
                        if (item.bottom > scrollY && item.top < scrollBottom) {

                            items.add(item.position);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * update each column's layout, should be called when parent ScrollView scrolls
     */
    public final void updateLayout() {
        // Skipped while data has changed, since the slots only become valid once onMeasure has run
        // fillColumns again.
        if (adapter != null && !dataChanged) {
            // Not forced, so only slots newly entering the window get views; lock true keeps
            // layoutColumns from calling lockLayout.
            layoutColumns(false, true);
            lastScrollTime = System.currentTimeMillis();
            // Only one check message is queued at a time; ScrollHandler re-posts it until
            // scrolling has paused.
            if (!scrollCheckPending) {
                scrollCheckPending = true;
                scrollHandler.sendEmptyMessageDelayed(1, 100L);
            }
        }
    }

    /**
     * For each column, finds the contiguous run of slots overlapping the scroll window, recycles
     * views of slots that left it, binds views to slots that entered it (or to all of them when
     * force is true), measures each at the column width and item height, and stores the run as the
     * column's range. With lock false the adapter is locked before and after binding.
     */
    final void layoutColumns(final boolean force, boolean lock) {
        // The result of unlockLayout is ignored.
        adapter.unlockLayout();
        if (!lock) {
            adapter.lockLayout();
        }

        // Same window as in getVisibleItemPositions: from the scroll offset inside this view to
        // one parent height below it.
        int scrollY = parentScroll.getScrollY() - getTop();
        int scrollBottom = scrollY + parentHeight;
        int itemWidth = columnWidth;
        int xOffset = getPaddingLeft();

        for (int i = 0; i < numColumns; ++i) {
            ColumnState column = columns[i];
            // currently laid out item index range
            int first = column.firstIndex;
            int last = column.lastIndex;
            // the new item range which need to be laid out
            int firstLayout = -1;
            int lastLayout = -1;

            // Without a previous range the column is scanned from its first slot, stopping at the
            // first slot after the visible run because tops only grow down a column.
            if (first == -1 || last == -1) {
                for (int index = 0; index < column.items.size(); ++index) {
                    ItemInfo item = column.items.get(index);
                    if (item.bottom > scrollY && item.top < scrollBottom) {
                        if (firstLayout == -1) {
                            firstLayout = index;
                        }
                        lastLayout = index;
                    } else if (lastLayout != -1) {
                        break;
                    }
                }
            } else {
                // With a previous range, first find which of the previously laid-out slots still
                // overlap the window.
                for (int index = first; index <= last; ++index) {
                    ItemInfo item = column.items.get(index);
                    if (item.bottom > scrollY && item.top < scrollBottom) {
                        if (firstLayout == -1) {
                            firstLayout = index;
                        }
                        lastLayout = index;
                    }
                }
                // find first place to start layout
                if (first == firstLayout || firstLayout == -1) {
                    // Runs when the start of the range has not moved down: walks upward from the
                    // slot above the old range and takes each overlapping slot; with window 380 to
                    // 1180 and slot 3 at 250 to 400 it becomes the new first, and slot 2 ending at
                    // 240 stops the walk.
                    for (int index = first - 1; index >= 0; --index) {
                        ItemInfo item = column.items.get(index);
                        if (item.bottom <= scrollY) {
                            // item further in will be above
                            break;
                        }
                        if (item.top < scrollBottom) {
                            // When no old slot overlaps, the first hit starts a new one-slot
                            // range.
                            if (lastLayout == -1) {
                                lastLayout = index;
                                firstLayout = index;
                            } else {
                                firstLayout = index;
                            }
                        }
                    }
                }
                // find last place to stop layout
                if (last == lastLayout || lastLayout == -1) {
                    // Mirror of the upward walk: runs when the end has not moved up and takes
                    // overlapping slots below the old range until one starts at or below the
                    // window's bottom.
                    for (int index = last + 1; index < column.items.size(); ++index) {
                        ItemInfo item = column.items.get(index);
                        if (item.top >= scrollBottom) {
                            // item further on will be below
                            break;
                        }
                        if (item.bottom > scrollY) {
                            if (firstLayout == -1) {
                                firstLayout = index;
                            }
                            lastLayout = index;
                        }
                    }
                }
                // recycle ItemViews outside new range
                if (first != -1 && last != -1) {
                    // Old slots outside the new range lose their views, so old range 4..9 with new
                    // range 6..12 recycles 4..5; when nothing is visible now, the whole old range
                    // is recycled.
                    if (firstLayout != -1 && lastLayout != -1) {
                        if (first < firstLayout) {
                            recycleViews(first, firstLayout - 1, column);
                        }
                        if (last > lastLayout) {
                            recycleViews(lastLayout + 1, last, column);
                        }
                    } else {
                        // recycle the entire column
                        recycleViews(first, last, column);
                    }
                }
            }

            // Slots in the new range are bound if needed and then measured and placed.
            if (firstLayout != -1 && lastLayout != -1) {
                // layout views within the new range
                for (int index = firstLayout; index <= lastLayout; ++index) {
                    ItemInfo item = column.items.get(index);
                    // Force rebinds slots that already hold a view; otherwise only empty slots are
                    // bound.
                    if (force || item.view == null) {
                        int position = item.position;
                        View view = item.view;
                        // An empty slot takes the oldest pooled view, or null when the pool is
                        // empty so the adapter inflates one; a bound view is detached first so it
                        // can be added back after getView.
                        if (view == null) {
                            view = recycler.obtainView();
                        } else {
                            removeViewInLayout(view);
                        }
                        View itemView = adapter.getView(position, view, this);
                        // The adapter returned a different view: the offered one goes back to the
                        // pool and the new one gets the click listeners; a returned pooled view
                        // keeps the listeners it got when first created.
                        if (itemView != view) {
                            if (view != null) {
                                if (adapter != null) {
                                    adapter.onViewRecycled();
                                }
                                recycler.scrapViews.offer(view);
                            }
                            itemView.setOnClickListener(itemClickListener);
                            itemView.setOnLongClickListener(itemLongClickListener);
                            ++createdViewCount;
                            view = itemView;
                        }
                        // The tag ties the view to its slot, which the click handlers read for
                        // position and id.
                        view.setTag(ViewIds.itemTag, item);
                        // Added at child index 0, in front of all existing children.
                        addViewInLayout(view, 0, childLayoutParams);
                        item.view = view;
                    }
                    // Every slot in the range is measured and placed on each pass, rebound or not,
                    // at the column's x and the item's fixed top and bottom.
                    View view = item.view;
                    view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(item.height, MeasureSpec.EXACTLY));
                    view.layout(xOffset, item.top, xOffset + itemWidth, item.bottom);
                }
            }
            // -1/-1 when nothing in the column is visible, which makes the next pass scan the
            // column from its start.
            column.firstIndex = firstLayout;
            column.lastIndex = lastLayout;
            // The next column starts one column width plus the column gap to the right: padding
            // 10, width 200 and gap 8 give x 10, 218, 426.
            xOffset += verticalSpacing + itemWidth;
        }
        // Locks the adapter again once the binding is finished.
        if (!lock) {
            adapter.lockLayout();
        }
        invalidate();
    }

    /**
     * Inclusive range; the slots keep their geometry and only their views are detached, reported
     * to the adapter and pooled.
     */
    private void recycleViews(int first, int last, ColumnState column) {
        for (int index = first; index <= last; ++index) {
            ItemInfo item = column.items.get(index);
            View view = item.view;
            if (view != null) {
                removeViewInLayout(view);
                if (adapter != null) {
                    adapter.onViewRecycled();
                }
                recycler.scrapViews.offer(view);
                item.view = null;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // New data still needs fillColumns, so a measure pass is requested before any child is
        // placed.
        if (dataChanged) {
            // data changed, ask for a new measure pass first
            super.requestLayout();
        } else {
            int oldHeight = parentHeight;
            // A change in the parent's height, for example after a resize, forces a full column
            // layout below.
            parentHeight = parentScroll.getMeasuredHeight();
            if (adapter != null) {
                // when the layout is not done yet or the parent's height changes, update the layout of all columns
                if (!layoutDone || oldHeight != parentHeight) {
                    // The adapter is unlocked and locked here, inside layoutColumns and again
                    // after it, so it is always left locked.
                    adapter.unlockLayout();
                    adapter.lockLayout();
                    layoutColumns(forceRelayout, false);
                    forceRelayout = false;
                    adapter.lockLayout();
                    layoutDone = true;
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Any width mode other than EXACTLY throws, so the parent must give this view a fixed
        // width.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new RuntimeException();
        }

        // Width as given by the parent; the columns are derived from it below.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;

        if (adapter != null) {
            // The columns are recomputed only for a positive width and only when the data or the
            // width changed; a repeat measure at the same width reuses the slots.
            if (width > 0 && (dataChanged || lastMeasuredWidth != width)) {
                // only calculate the layout when the data or the width changed
                lastMeasuredWidth = width;
                // The float division is truncated: width 1000 with no padding, no gap and three
                // columns gives 333 px, leaving 1 px unused; width 1080, padding 20 each side, gap
                // 10 gives (1080 - 40 - 20) / 3 = 340.
                columnWidth = (int) ((float) (lastMeasuredWidth - getPaddingLeft() - getPaddingRight() - (numColumns - 1)
                        * verticalSpacing) / numColumns);
                fillColumns();
                // Clearing dataChanged and layoutDone makes the next onLayout run the full column
                // layout.
                dataChanged = false;
                layoutDone = false;
            }
            // The height comes from the current slots even when fillColumns was skipped.
            contentHeight = getContentHeight();
        }
        // The lowest item bottom already includes the top padding; without items only the
        // vertical padding is left.
        setMeasuredDimension(width, Math.max(contentHeight, getPaddingTop()) + getPaddingBottom());
    }

    /**
     * Only redraws, so adding, removing or rebinding children does not push a layout request up to
     * the parent; real relayouts go through requestLayoutSuper or super.requestLayout.
     */
    @Override
    public void requestLayout() {
        invalidate();
    }

    /**
     * Lets AdapterDataObserver, a separate class, reach the superclass requestLayout past this
     * class's override.
     */
    void requestLayoutSuper() {
        super.requestLayout();
    }
}
