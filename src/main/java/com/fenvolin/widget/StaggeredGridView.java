/*
 * Wraps the staggered grid in a vertical ScrollView with a pull-down header and a load-more
 * footer, stacked in one vertical LinearLayout as header, grid, footer. Each scroll change has the
 * grid lay out newly visible items and checks whether the footer has come into view to start a
 * load. Touch handling turns a downward drag at the top into header growth, and two Scrollers
 * animate the header and footer heights; computeScroll drives those animations and relays out the
 * grid while they run. The loading flag set by triggerLoadMore blocks further load triggers while
 * it is true.
 */
package com.fenvolin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.fenvolin.widget.pulltorefresh.PullFooter;
import com.fenvolin.widget.pulltorefresh.PullHeader;
import com.fenvolin.widget.pulltorefresh.PullViewFactory;
import com.fenvolin.widget.pulltorefresh.PullViewFactoryImpl;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ScrollView {
    /**
     * Built in the constructor from this view's own attribute set, so grid attributes such as the
     * column count come from this view's XML.
     */
    StaggeredGridAdapterView gridView;
    /**
     * The ScrollView's single child; it holds header, grid and footer in that order.
     */
    private ViewGroup contentContainer;

    /* pull to refresh */
    private GridListener listener;
    private PullHeader headerLayout;
    private PullFooter footerLayout;
    private boolean headerEnabled = true;
    /**
     * True from a release past the refresh height until finishRefresh, while the header is held
     * open at its refresh height.
     */
    private boolean headerRefreshing = false;
    private boolean footerEnabled = true;
    /**
     * Animate the visible heights of the header and footer; computeScroll reads them on each
     * frame.
     */
    private Scroller headerScroller;
    private Scroller footerScroller;
    private List<View> headerViews = new ArrayList<View>();
    private List<View> footerViews = new ArrayList<View>();
    private Handler handler = new Handler();
    /**
     * Re-posted with a 200 ms delay on every scroll change, so it runs only once scrolling has
     * paused for 200 ms.
     */
    private Runnable scrollCheckTask = new ScrollCheckTask(this);

    private ScrollStateListener scrollListener;
    /**
     * Latch so that one footer entry into view triggers at most one load.
     */
    private boolean footerTriggered = false;
    /**
     * Set by triggerLoadMore; while true neither scrolling nor a footer tap starts another load.
     */
    boolean loading;
    private int touchSlop;
    private View excludedView;
    private StateCallback stateCallback;
    private View.OnClickListener footerClickListener = new LoadMoreClickListener(this);

    LoadCallback callback;

    /**
     * Y of the last ACTION_DOWN, used for the touch slop test when intercepting.
     */
    private float touchDownY;
    /**
     * Raw Y of the previous touch event; -1 means no drag is being tracked.
     */
    private float pullStartY = -1;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(false);
        headerScroller = new Scroller(context, new DecelerateInterpolator());
        footerScroller = new Scroller(context, new DecelerateInterpolator());

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        contentContainer = container;
        addView(contentContainer);

        final PullViewFactory factory = new PullViewFactoryImpl();
        // set header
        final PullHeader header = factory.createHeader(context);
        // headerLayout is still null this early in the constructor, so nothing is removed before
        // the header is inserted.
        if (headerLayout != null) {
            contentContainer.removeViewAt(0);
        }
        headerLayout = header;
        if (headerLayout != null) {
            // Index 0 keeps the header above the grid.
            contentContainer.addView(headerLayout.getView(), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (headerEnabled) {
                headerLayout.show();
            } else {
                headerLayout.hide();
            }
        }

        // parentScroll is set before the grid is attached, since its layout reads this view's
        // scroll position and height.
        gridView = new StaggeredGridAdapterView(context, attrs);
        gridView.parentScroll = this;
        contentContainer.addView(gridView);

        // initialize load more
        final PullFooter footer = factory.createFooter(context);
        if (footerLayout != null) {
            contentContainer.removeView(footerLayout.getView());
        }
        footerLayout = footer;
        if (footerLayout != null) {
            // Appended after the grid, so the footer is the last child in the container.
            contentContainer.addView(footerLayout.getView());
            if (footerEnabled) {
                footerLayout.show();
            } else {
                footerLayout.hide();
            }
            // Tapping the footer also starts a load, through the same loading check.
            footerLayout.getView().setOnClickListener(footerClickListener);
        }

        // Distance a finger must move before a drag counts, used in onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** the grid inside, for the caller's adapter and item listeners */
    public final StaggeredGridAdapterView getGridView() {
        return gridView;
    }

    /** ends the refresh a pull started: the header goes back to normal and closes */
    public final void finishRefresh() {
        // Does nothing unless a refresh is running; otherwise the header state goes back to 0 and
        // the header closes from its current height to 0 over 400 ms, for example from 180 by
        // -180.
        if (headerRefreshing) {
            headerRefreshing = false;
            headerLayout.setState(0);
            int scrollHeight = headerLayout.getVisibleHeight();
            headerScroller.startScroll(0, scrollHeight, 0, -scrollHeight, 400);
            invalidate();
        }
    }

    /**
     * Sets the flag that blocks further loads and puts the footer into state 2.
     */
    final void triggerLoadMore() {
        loading = true;
        footerLayout.setState(2);
    }

    /** collects the visible item positions when a load callback is set */
    void reportVisibleItems() {
        if (callback != null) {
            gridView.getVisibleItemPositions();
        }
    }

    @Override
    public void computeScroll() {
        // Each running scroller updates the header or footer height; a scroller for a disabled
        // part is aborted instead.
        boolean offsetChanged = false;

        // header scroller
        if (headerScroller.computeScrollOffset()) {
            if (headerEnabled) {
                headerLayout.setVisibleHeight(headerScroller.getCurrY());
            } else {
                headerScroller.abortAnimation();
            }
            offsetChanged = true;
        }

        // load more scroller
        if (footerScroller.computeScrollOffset()) {
            if (footerEnabled) {
                footerLayout.setVisibleHeight(footerScroller.getCurrY());
            } else {
                footerScroller.abortAnimation();
            }
            offsetChanged = true;
        }

        // A changing header or footer height moves the grid inside the scroll content, so its
        // visible items are refreshed, and invalidate brings another computeScroll until the
        // scrollers finish.
        if (offsetChanged) {
            gridView.updateLayout();
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Saved so later move events can be measured against the point where the touch began.
            touchDownY = event.getY();
        }

        // exclude certain view from intercepting events
        if (excludedView != null) {
            Rect rect = new Rect();
            excludedView.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
        }

        // Beyond ScrollView's own decision, any move more than touch slop from the down point is
        // taken over: with slop 24, a down at 300 and a move at 330 the gesture is intercepted.
        boolean intercepted = super.onInterceptTouchEvent(event);
        if (!intercepted && event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(touchDownY - event.getY()) > touchSlop) {
            intercepted = true;
        }
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Every scroll change lets the grid bind the items that scrolled into view and recycle the
        // rest.
        gridView.updateLayout();

        // check whether the load more item is at bottom
        int footerTop = footerLayout.getView().getTop();
        // The footer's top in scroll content coordinates is compared with the bottom of the
        // visible area: height 1000, scroll 2400 and footer top 3350 gives 3350 <= 3400, so the
        // footer is in view.
        if (footerTop <= getHeight() + t) {
            // Only the first scroll change after the footer enters view can trigger; the latch
            // resets once the footer is out of view.
            if (!footerTriggered) {
                footerTriggered = true;

                // The latch is set even when loading or the footer is disabled, so the footer has
                // to leave and re-enter view before it can trigger.
                if (!loading) {
                    if (footerEnabled) {
                        triggerLoadMore();
                    }
                }
            }
        } else {
            footerTriggered = false;
        }
        // Drops the pending check and schedules a new one, so the task runs only after 200 ms
        // without scrolling.
        handler.removeCallbacks(scrollCheckTask);
        handler.postDelayed(scrollCheckTask, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A first event that arrives without an ACTION_DOWN here seeds the start point, so its
        // move delta is zero.
        if (pullStartY == -1) {
            pullStartY = event.getRawY();
        }

        boolean intercepted = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends drag tracking; the next event starts a new one.
                pullStartY = -1;
                // Release handling only applies when the content is scrolled to the top.
                if (getScrollY() == 0) {
                    // check if header should refresh
                    if (headerEnabled && !headerRefreshing
                            && headerLayout.getVisibleHeight() > headerLayout.getRefreshHeight()) {
                        // Released past the refresh height: refreshing starts and the header moves
                        // to state 2.
                        headerRefreshing = true;
                        headerLayout.setState(2);
                    }

                    // scroll back
                    int destHeight = 0;
                    // The header settles at its refresh height while refreshing and closes to 0
                    // otherwise; visible 250 with refresh height 150 animates by -100 over 400 ms.
                    if (headerRefreshing) {
                        destHeight = headerLayout.getRefreshHeight();
                    }
                    int scrollHeight = headerLayout.getVisibleHeight();
                    if (destHeight != scrollHeight) {
                        headerScroller.startScroll(0, scrollHeight, 0, destHeight - scrollHeight, 400);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the down point, so each
                // move adds only its own step.
                float delta = event.getRawY() - pullStartY;
                pullStartY = event.getRawY();

                if (headerEnabled && getScrollY() == 0
                        && (headerLayout.getVisibleHeight() > 0 || delta > 0)) {
                    // check if pull to refresh
                    intercepted = true;
                    // Runs at the top of the content when the header is already open or the drag
                    // goes down; the drag is damped so a 110 px finger move grows the header by 50
                    // px, and upward drags shrink an open header before normal scrolling resumes.
                    float damping = 2.2f;
                    delta = delta / damping;

                    int scrollHeight = headerLayout.getVisibleHeight();
                    scrollHeight += (int) delta;
                    headerLayout.setVisibleHeight(scrollHeight);
                    // While not refreshing, the header shows state 1 past the refresh height and
                    // state 0 below it; during a refresh its state stays at 2.
                    if (headerEnabled && !headerRefreshing) {
                        if (headerLayout.getVisibleHeight() > headerLayout.getRefreshHeight()) {
                            headerLayout.setState(1);
                        } else {
                            headerLayout.setState(0);
                        }
                    }
                }
                break;
        }

        // A move consumed by the pull is kept from ScrollView, so the content does not scroll
        // while the header is being pulled.
        if (!intercepted) {
            intercepted = super.onTouchEvent(event);
        }

        return intercepted;
    }
}
