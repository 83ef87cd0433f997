/*
 * A ListView with a pull-down refresh header and a load-more footer, both built by
 * PullViewFactoryImpl. Dragging at the top stretches the header in onTouchEvent; releasing it past
 * its refresh height sets refreshing and calls onRefresh, and Scroller animations stepped in
 * computeScroll ease header and footer heights to their targets. Reaching the last item while
 * scrolling starts load-more through onScroll. The list registers itself as its own scroll
 * listener and forwards events to the caller's listener; the caller ends each state with
 * finishRefresh or finishLoadMore.
 */
package com.fenvolin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.fenvolin.widget.pulltorefresh.PullFooter;
import com.fenvolin.widget.pulltorefresh.PullHeader;
import com.fenvolin.widget.pulltorefresh.PullViewFactory;
import com.fenvolin.widget.pulltorefresh.PullViewFactoryImpl;

public class IOSListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * State codes given to setState of the header and footer: PULL while dragged past the refresh
	 * height, REFRESH while loading, NONE otherwise.
	 */
	private static final int PULL = 1;
	private static final int REFRESH = 2;

	private static final int NONE = 0;
	
	private PullHeader headerView;
	private PullFooter footerView;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent resets it on up or cancel and seeds it
	 * from the next event.
	 */
	private float lastTouchY = -1;
	private boolean headerEnabled = true;
	private boolean refreshing = false;
	private boolean footerEnabled = true;
	/**
	 * Set once by setAdapter; before that the built-in footer is not in the list, and
	 * addFooterView re-adds it only after that.
	 */
	private boolean footerAdded = false;

	private Scroller headerScroller;
	private Scroller footerScroller;

	private AbsListView.OnScrollListener scrollListener;
	private RefreshListener refreshListener;

	private ViewGroup headerContainer;
	private boolean atBottom = false;
	/**
	 * Touches inside this view's hit rectangle are never intercepted by the list, so the child
	 * keeps them.
	 */
	private View excludedView;
	
	boolean loadingMore;
	private int totalItemCount;
	
	private OnClickListener footerClickListener = new ListViewClickListener(this);

	public IOSListView(Context context) {
		super(context);
		init(context);
	}

	public IOSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IOSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerScroller = new Scroller(context, new DecelerateInterpolator());
		headerScroller = new Scroller(context, new DecelerateInterpolator());

		// Calls super because this class overrides setOnScrollListener to only store the caller's
		// listener.
		super.setOnScrollListener(this);

		PullViewFactory factory = new PullViewFactoryImpl();
		
		//初始化header
		{
			headerContainer = new FrameLayout(context);
			// The header lives in a FrameLayout added as a list header, so replacing the header
			// view only changes the container's child.
			addHeaderView(headerContainer);
			
			PullHeader newView = factory.createHeader(context);
			if (headerView != null) {
				headerContainer.removeView(headerView.getView());
			}
			headerView = newView;
			if (headerView != null) {
				headerContainer.addView(headerView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (headerEnabled) {
					headerView.show();
				} else {
					headerView.hide();
				}
			}
		}
		
		//初始化footer
		{
			PullFooter newView = factory.createFooter(context);
			if (footerView != null) {
				removeFooterView(footerView.getView());
			}
			footerView = newView;
			if (footerView != null) {
				if (footerEnabled) {
					footerView.show();
				} else {
					footerView.hide();
				}
				
				footerView.getView().setOnClickListener(footerClickListener);
				// footerAdded is still false during construction, so the footer is first added by
				// setAdapter.
				if (footerAdded) {
					super.addFooterView(footerView.getView());
				}
			}
		}
	}

	/**
	 * Animates the header to its target over 400 ms: the refresh height while refreshing,
	 * otherwise 0; e.g. visible 180 and refresh height 120 scroll by -60 to rest at 120.
	 */
	private void resetHeader() {
		int height = 0;
		if (refreshing) {
			height = headerView.getRefreshHeight();
		}
		int currentTop = headerView.getVisibleHeight();
		if (height != currentTop) {
			headerScroller.startScroll(0, currentTop, 0, height - currentTop, 400);
			invalidate();
		}
	}
	
	/**
	 * Does nothing while a load or refresh is running, so onLoadMore fires once until
	 * finishLoadMore clears loadingMore.
	 */
	final void startLoadMore() {
		if (footerEnabled && !loadingMore && !refreshing) {
			loadingMore = true;
			footerView.setState(REFRESH);//触发正在加载的效果
			if (refreshListener != null) {
				refreshListener.onLoadMore();
			}
		}
	}

	public final void finishRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setState(NONE);
			resetHeader();
		}
	}

	public final void setExcludedView(View v) {
		excludedView = v;
	}

	public final void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public final void setFooterEnabled(boolean status) {
		footerEnabled = status;
		if (!footerEnabled) {
			footerView.hide();
		} else {
			loadingMore = false;
			footerView.show();
		}
	}

	@Override
	public void addFooterView(View v) {
		// Removes the built-in footer and re-adds it after v, keeping it the last footer.
		removeFooterView(footerView.getView());
		super.addFooterView(v);
		if (footerAdded) {
			super.addFooterView(footerView.getView());
		}
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	public final void finishLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(NONE);
			int height = 0;
			if (loadingMore) {
				height = footerView.getRefreshHeight();
			}
			// Animates the footer's visible height from its current value to 0 over 400 ms.
			footerScroller.startScroll(0, footerView.getVisibleHeight(), 0, height - footerView.getVisibleHeight(), 400);
			invalidate();
		}
	}
	
	@Override
	public void computeScroll() {
		boolean invalidate = false;
		// Each frame applies a running scroller's current Y as the visible height, aborts it if
		// that part was disabled meanwhile, and requests another draw while either scroller is
		// active.
		if (headerScroller.computeScrollOffset()) {
			if (headerEnabled) {
				headerView.setVisibleHeight(headerScroller.getCurrY());
			} else {
				headerScroller.abortAnimation();
			}
			invalidate = true;
		}
		if (footerScroller.computeScrollOffset()) {
			if (footerEnabled) {
				footerView.setVisibleHeight(footerScroller.getCurrY());
			} else {
				footerScroller.abortAnimation();
			}
			invalidate = true;
		}
		if (invalidate) {
			invalidate();
		}
		super.computeScroll();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (excludedView != null) {
			Rect r = new Rect();
			excludedView.getHitRect(r);
			if (r.contains((int) ev.getX(), (int) ev.getY())) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		this.totalItemCount = totalItemCount;
		// The bottom is reached when the visible range ends at totalItemCount, which includes
		// headers and footers; atBottom makes this fire once per arrival, and firstVisibleItem > 0
		// skips lists that fit on one screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!atBottom) {
				atBottom = true;
				if (firstVisibleItem > 0) {
					if (footerEnabled && !loadingMore) {
						startLoadMore();//开始加载下一页的数据
					}
				}
			}
		} else {
			atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		//翻到最上面之后 不显示加载更多的图标
		if (footerView != null && footerEnabled) {
			if (this.getFirstVisiblePosition() == 0) {//第一个
				footerView.hide();
			} else if (footerEnabled) {
				footerView.show();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lastTouchY == -1) {
			lastTouchY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			lastTouchY = -1;
			// On release at the top, a header taller than its refresh height starts a refresh;
			// resetHeader then animates to the refresh height or back to 0.
			if (getFirstVisiblePosition() == 0) {
				//current is at top
				if (headerEnabled && !refreshing && headerView.getVisibleHeight() > headerView.getRefreshHeight()) {
					// trigger refresh
					refreshing = true;
					headerView.setState(REFRESH);//刷新
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeader();
			} else if (footerEnabled && getLastVisiblePosition() == totalItemCount - 1 && !loadingMore) {
				//current is at bottom; loading more is started from onScroll
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = event.getRawY();
			float diff = currentY - lastTouchY;
			lastTouchY = event.getRawY();
			if (headerEnabled && getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || diff > 0)) {
				// The drag is damped by 2.2: a 110 px finger move adds 50 px of header height, and
				// upward moves shrink the header while it is still shown.
				int height = (int) (diff / 2.2f);
				headerView.setVisibleHeight(height + headerView.getVisibleHeight());
				if (headerEnabled && !refreshing) {
					if (headerView.getVisibleHeight() > headerView.getRefreshHeight()) {
						headerView.setState(PULL);//下拉
					} else {
						headerView.setState(NONE);
					}
				}
				// First scroll to top
				setSelection(0);
			} else if (footerEnabled && getLastVisiblePosition() == totalItemCount - 1 && !loadingMore) {
				//current is at bottom; loading more is started from onScroll
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The built-in footer is added only on the first setAdapter call, and before the adapter
		// is set.
		if (!footerAdded) {
			footerAdded = true;
			super.addFooterView(footerView.getView());
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only stores the caller's listener; onScroll and onScrollStateChanged forward to it.
		scrollListener = listener;
	}

}
