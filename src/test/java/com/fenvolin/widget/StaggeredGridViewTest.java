/*
 * Tests StaggeredGridView, whose first child holds a pull header, the StaggeredGridAdapterView of
 * items and a load-more footer. The fake Photos adapter records every position that getView binds
 * and the view it returned. It supplies item heights in a cycle through getNextItemHeight. The
 * layout tests compare each child's position with shortest-column placement worked out by hand. A
 * scroll checks that only the visible window is bound. Touch events move the header through ready
 * and refreshing, and finishRefresh brings it back to normal.
 */
package com.fenvolin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalix.app.AppHost;
import com.callalix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest extends AppHost {

	/** A caller's adapter: fixed item heights, the positions getView bound and the view shown for each. */
	static final class Photos extends BaseAdapter implements StaggeredAdapter {
		/**
		 * Handed out in order by getNextItemHeight, wrapping at the array's end.
		 */
		final int[] heights;
		/**
		 * Every bind in call order with duplicates kept. Tests compare it as a set and also by
		 * size, which catches a position bound twice.
		 */
		final List<Integer> bound = new ArrayList<>();
		final Map<Integer, View> shown = new HashMap<>();
		int nextHeight;
		int nextKey;

		Photos(int[] heights) {
			this.heights = heights;
		}

		@Override
		public int getCount() {
			return heights.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Ids are 100 + position, so a click on item 7 reports 107.
			return 100 + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : new View(parent.getContext());
			bound.add(position);
			shown.put(position, view);
			return view;
		}

		@Override
		public int getNextItemHeight() {
			// Wraps around: with 20 heights, the 21st call returns heights[0] again.
			return heights[nextHeight++ % heights.length];
		}

		@Override
		public String getItemKey() {
			// % binds tighter than +, so the keys cycle from photo0 to photo19 for 20 items.
			return "photo" + nextKey++ % heights.length;
		}

		@Override
		public void lockLayout() {
		}

		@Override
		public void onViewRecycled() {
		}

		@Override
		public boolean unlockLayout() {
			return true;
		}
	}

	private static TreeSet<Integer> positions(Integer... p) {
		return new TreeSet<>(Arrays.asList(p));
	}

	/** Shortest-column placement, only the visible window bound, item click and long click, pull header and load-more footer. */
	@Test
	public void staggeredGrid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.numColumns, "2")
				.addAttribute(R.attr.horizontalSpacing, "10px")
				.addAttribute(R.attr.verticalSpacing, "20px")
				.addAttribute(R.attr.paddingLeft, "10px")
				.addAttribute(R.attr.paddingRight, "10px")
				.build();
		StaggeredGridView grid = new StaggeredGridView(activity, attrs);
		// Items 1 to 3 are shorter than the rest, so the two columns fill unevenly and the
		// shortest-column choice matters.
		int[] heights = new int[20];
		Arrays.fill(heights, 100);
		heights[1] = 50;
		heights[2] = 80;
		heights[3] = 60;
		Photos photos = new Photos(heights);
		StaggeredGridAdapterView items = grid.getGridView();
		items.setAdapter(photos);
		// clicked[0] receives a click's id, clicked[1] a long click's position.
		int[] clicked = new int[2];
		items.setOnItemClickListener((parent, view, position, id) -> clicked[0] = (int) id);
		items.setOnItemLongClickListener((parent, view, position, id) -> {
			clicked[1] = position;
			return true;
		});
		// Only part of the 20 items fits in 250 by 200 px.
		activity.setContentView(grid, new ViewGroup.LayoutParams(250, 200));
		shadowOf(Looper.getMainLooper()).idle();

		// columns of (250 - 10 - 10 - 20) / 2 = 105 px at x 10 and 135; each item 10 px below its column's bottom
		assertEquals(positions(0, 1, 2, 3, 4, 5), new TreeSet<>(photos.bound));
		assertEquals(6, photos.bound.size());
		assertEquals(6, items.getChildCount());
		// Trace: 0 goes left at 10 (ending at 110) and 1 right at 10 (ending at 60). 2 joins the
		// shorter right column at 70 (ending at 150), 3 goes left at 120 (ending at 180), 4 right
		// at 160 (ending at 260) and 5 left at 190. Item 6 would start right at 270, below the 200
		// px view, so it is not bound.
		int[][] placed = {{0, 10, 10}, {1, 135, 10}, {2, 135, 70}, {3, 10, 120}, {4, 135, 160}, {5, 10, 190}};
		for (int[] p : placed) {
			View view = photos.shown.get(p[0]);
			assertEquals("left of " + p[0], p[1], view.getLeft());
			assertEquals("top of " + p[0], p[2], view.getTop());
			assertEquals(105, view.getWidth());
			assertEquals(heights[p[0]], view.getHeight());
		}

		photos.bound.clear();
		// Following the same rule, items 6 to 10 start between 270 and 490, which covers the
		// scrolled window. Only they are bound, and items 0 to 5 stop being children, leaving
		// five.
		grid.scrollTo(0, 300);
		assertEquals(positions(6, 7, 8, 9, 10), new TreeSet<>(photos.bound));
		assertEquals(5, items.getChildCount());
		photos.shown.get(7).performClick();
		assertEquals(107, clicked[0]);
		// Returns true because the long-click listener consumed the event.
		assertTrue(photos.shown.get(8).performLongClick());
		assertEquals(8, clicked[1]);

		// The header is the content's first child and the footer its last.
		ViewGroup content = (ViewGroup) grid.getChildAt(0);
		TextView header = (TextView) content.getChildAt(0).findViewById(R.id.pull_header_text);
		View footer = content.getChildAt(content.getChildCount() - 1);
		TextView footerText = (TextView) footer.findViewById(R.id.pull_footer_text);
		assertEquals(activity.getString(R.string.pull_header_normal), header.getText().toString());
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(activity.getString(R.string.pull_footer_normal), footerText.getText().toString());
		// Tapping the footer switches it to its loading text.
		footer.performClick();
		assertEquals(activity.getString(R.string.pull_footer_loading), footerText.getText().toString());
	}

	/** Drags the grid down from its top past the header's threshold and holds. */
	private static void pull(StaggeredGridView grid) {
		// Down at y 0, then a move to y 600 with no up, so the header stays ready until the caller
		// sends the release.
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
	}

	/** Items start below the top padding and the grid ends with the bottom padding; a pulled refresh ends with finishRefresh, and a new pull refreshes again. */
	@Test
	public void paddingAndRefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.numColumns, "1")
				.addAttribute(R.attr.horizontalSpacing, "10px")
				.addAttribute(R.attr.paddingTop, "30px")
				.addAttribute(R.attr.paddingBottom, "5px")
				.build();
		StaggeredGridView grid = new StaggeredGridView(activity, attrs);
		Photos photos = new Photos(new int[] {100, 100});
		grid.getGridView().setAdapter(photos);
		activity.setContentView(grid, new ViewGroup.LayoutParams(200, 400));
		shadowOf(Looper.getMainLooper()).idle();
		// Item 0 at 40 is the 30 px top padding plus 10. Item 1 at 150 is 40 + 100 + 10. The
		// height 255 is 150 + 100 + the 5 px bottom padding.
		assertEquals(40, photos.shown.get(0).getTop());
		assertEquals(150, photos.shown.get(1).getTop());
		assertEquals(255, grid.getGridView().getHeight());

		TextView header = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.pull_header_text);
		pull(grid);
		assertEquals(activity.getString(R.string.pull_header_ready), header.getText().toString());
		// Releasing while ready starts the refresh.
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		assertEquals(activity.getString(R.string.pull_header_refreshing), header.getText().toString());
		grid.finishRefresh();
		assertEquals(activity.getString(R.string.pull_header_normal), header.getText().toString());
		// After finishRefresh, a new pull reaches the ready state again.
		pull(grid);
		assertEquals(activity.getString(R.string.pull_header_ready), header.getText().toString());
	}
}
