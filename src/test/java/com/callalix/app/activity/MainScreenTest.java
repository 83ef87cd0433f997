/*
 * Exercises MainActivity's home screen under Robolectric. It covers the first news page with its
 * rotating ad header, the error, loading and footer views as requests fail and retry, paging and
 * pull-to-refresh, and row clicks into NewInfoAcivity. It also covers night-mode colours, cache
 * clearing and the two-step back key. Most tests start from loaded(), which waits for the 20 rows
 * of page 1, and reach rows through the adapter two positions past the headers. Failing requests
 * are run inside serverDown, and idleUntil waits for a condition to hold.
 */
package com.callalix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.application.BApplication;
import com.callalix.app.model.HomeNew;
import com.callalix.app.model.HomeRequest;
import com.callalix.app.util.UserPrefs;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

	/**
	 * Waits until news holds exactly 20 items, the first page's size; checks on rows before that
	 * would see an empty list.
	 */
	private static MainActivity loaded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> main.news.size() == 20);
		return main;
	}

	/** The list's first row as it is drawn (its two headers come before it). */
	private static View firstRow(MainActivity main) {
		// Idles the main looper so the list lays out; index 2 counts the two header children drawn
		// above the first row.
		shadowOf(Looper.getMainLooper()).idle();
		return main.listView.getChildAt(2);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/** Page 1 of 20 with the ad header and the rows' title, type label, time, browse count and image. */
	@Test
	public void newsListShowsAdsAndRows() {
		MainActivity main = loaded();
		assertEquals(View.VISIBLE, main.listView.getVisibility());
		assertEquals(View.GONE, main.loadingView.getVisibility());
		// Page 1 runs in descending id order, so its 20 items go from id 25 down to id 6 (25 - 6 +
		// 1 = 20).
		assertEquals(25, main.news.get(0).getId());
		assertEquals(6, main.news.get(19).getId());
		// The header's first child is a group whose second child shows the current ad title.
		TextView adTitle = (TextView) ((ViewGroup) main.adHeader.getChildAt(0)).getChildAt(1);
		assertEquals("本周科技展会亮点抢先看", adTitle.getText().toString());
		// Advancing the clock 4 seconds moves the header on to the next ad, so the same TextView
		// must now show another title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("本地特产电商节开幕", adTitle.getText().toString());

		String[] labels = {"三元新闻", "普通新闻", "三毛新闻"};
		for (int i = 0; i < 3; i++) {
			HomeNew item = main.news.get(i);
			// Adapter position i + 2 skips the two headers, so position 2 is news item 0.
			View row = main.listView.getAdapter().getView(i + 2, null, main.listView);
			assertEquals(item.getTitle(), text(row, R.id.new_listitem_title).getText().toString());
			assertEquals(labels[i], text(row, R.id.news_listitem_style).getText().toString());
			assertEquals(item.getTime(), text(row, R.id.news_listitem_time).getText().toString());
			assertEquals("浏览" + item.getBrowsetimes() + "次", text(row, R.id.news_listitem_browsetimes).getText().toString());
		}
		ImageView image = (ImageView) firstRow(main).findViewById(R.id.new_listitem_image);
		idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	/** Error views: error only when page 1 has no rows, a tap retries, the footer shows once a page is in, rows kept on a later failure. */
	@Test
	public void errorViewRetriesAndKeepsRows() throws Exception {
		// The controller is built but not set up, so main can be captured before setup starts the
		// first request inside serverDown.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = controller.get();
		serverDown(() -> {
			controller.setup();
			idleUntil(() -> main.errorView.getVisibility() == View.VISIBLE);
		});
		assertEquals(View.GONE, main.listView.getVisibility());
		assertEquals(View.GONE, main.loadingView.getVisibility());
		// With no rows, adapter position 2 is the footer; it stays hidden until a page loads, and
		// the same view is checked again after the retry.
		View footer = main.listView.getAdapter().getView(2, null, main.listView);
		assertEquals(View.GONE, footer.getVisibility());

		// The tap shows the loading view and hides the error view at once, before the retried
		// request completes.
		main.errorView.performClick();
		assertEquals(View.VISIBLE, main.loadingView.getVisibility());
		assertEquals(View.GONE, main.errorView.getVisibility());
		idleUntil(() -> main.news.size() == 20);
		assertEquals(View.VISIBLE, main.listView.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());

		boolean[] done = new boolean[1];
		// The listener sets done when any request finishes, success or failure, so each failing
		// call below can be awaited in turn, with done reset between them.
		BApplication.getRequestQueue().addRequestFinishedListener(request -> done[0] = true);
		serverDown(() -> {
			main.onRefresh();
			idleUntil(() -> done[0]);
			done[0] = false;
			main.onLoadMore();
			idleUntil(() -> done[0]);
		});
		// After a failed refresh and a failed load more, pageId is back at 1 and the 20 rows stay;
		// the error view stays hidden because rows exist.
		assertEquals(1, main.pageId);
		assertEquals(20, main.news.size());
		assertEquals(View.GONE, main.errorView.getVisibility());
		assertEquals(View.VISIBLE, main.listView.getVisibility());
	}

	/** Scrolling to the end appends page 2 (20 then 5); a pull on the list reloads page 1 in place. */
	@Test
	public void loadMoreAppendsAndPullRefreshReplaces() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> main.news.size() == 20);

		// Selecting the last position reaches the footer and loads page 2, which appends 5 items,
		// ids 5 down to 1, for 25 in all.
		main.listView.setSelection(main.listView.getCount() - 1);
		idleUntil(() -> main.news.size() == 25);
		assertEquals(2, main.pageId);
		assertEquals(5, main.news.get(20).getId());
		assertEquals(1, main.news.get(24).getId());

		main.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The second pull arrives while the first refresh runs and must queue nothing, so
		// queuedUrls holds a single URL.
		pull(main.listView);
		pull(main.listView);
		assertEquals(1, main.pageId);
		// a second pull while refreshing starts nothing, and the sign goes over https
		assertEquals(Arrays.asList("https://www.newsapp.example/app/homeportal.php"), queuedUrls());
		idleUntil(() -> main.news.size() == 20);
		assertEquals(25, main.news.get(0).getId());

		// a failed status ends the refresh, so the next pull refreshes; a failed next page is asked for again
		pull(main.listView);
		// Cancels the queued refresh so its response never arrives, then hands a failed
		// HomeRequest straight to HomeResponseListener.
		BApplication.getRequestQueue().cancelAll(request -> true);
		HomeRequest failed = new Gson().fromJson("{\"status\":false,\"errorMsg\":\"失败\"}", HomeRequest.class);
		new HomeResponseListener(main).onResponse(failed);
		// Because the failed response ended the refresh, this pull queues exactly one new request.
		pull(main.listView);
		assertEquals(1, queuedUrls().size());
		// With pageId at 2, a failed response rolls it back to 1, so the next load more asks for
		// page 2 again.
		main.pageId = 2;
		new HomeResponseListener(main).onResponse(failed);
		assertEquals(1, main.pageId);
	}

	/** Row click: NewInfoAcivity gets the HomeNew at position - 2 headers; a RESULT_OK clears its newmessage. */
	@Test
	public void rowClickOpensNewsAndResultClearsBadge() {
		MainActivity main = loaded();
		// Position 2 is news item 0, id 25, after the two headers; the started intent carries that
		// HomeNew under "data".
		main.listView.performItemClick(firstRow(main), 2, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(NewInfoAcivity.class.getName(), started.getComponent().getClassName());
		HomeNew item = (HomeNew) started.getSerializableExtra("data");
		assertEquals(25, item.getId());
		assertEquals(1, main.news.get(0).getNewmessage());
		// Delivering RESULT_OK for that request makes MainActivity set the item's newmessage from
		// 1 to 0.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals(0, main.news.get(0).getNewmessage());
	}

	private static void assertColours(MainActivity main, int background, int text) {
		View row = firstRow(main);
		// The screen layout and the row must share the background colour, and each of the four row
		// text views must use the text colour.
		assertEquals(background, ((ColorDrawable) main.findViewById(R.id.layout).getBackground()).getColor());
		assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
		for (int id : new int[] {R.id.new_listitem_title, R.id.news_listitem_style, R.id.news_listitem_time, R.id.news_listitem_browsetimes}) {
			assertEquals(text, text(row, id).getCurrentTextColor());
		}
	}

	/** Night mode and its colours: the left menu's checkbox saves the mode and broadcasts; day is black on white, night white on night_model_color. */
	@Test
	public void nightModeCheckboxSwitchesColours() {
		MainActivity main = loaded();
		// Night mode is on at this point, so the first check expects the night colour with white
		// text; each checkbox click toggles the saved mode and the colours.
		int night = main.getResources().getColor(R.color.night_model_color);
		assertColours(main, night, 0xFFFFFFFF);
		View check = main.findViewById(R.id.main_left_frame).findViewById(R.id.slidemenu_night_model);
		check.performClick();
		assertFalse(UserPrefs.isNightMode());
		assertColours(main, 0xFFFFFFFF, 0xFF000000);
		check.performClick();
		assertTrue(UserPrefs.isNightMode());
		assertColours(main, night, 0xFFFFFFFF);
	}

	/** Clear cache empties the image memory and disk caches the list filled, and toasts. */
	@Test
	public void clearCacheEmptiesImageCaches() {
		MainActivity main = loaded();
		ImageView image = (ImageView) firstRow(main).findViewById(R.id.new_listitem_image);
		idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		// Item 0's image URL keys both caches; the test first waits for the row's bitmap so both
		// caches are filled before clearing.
		String url = main.news.get(0).getImg();
		ImageLoader loader = ImageLoader.getInstance();
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
		assertTrue(loader.getDiskCache().get(url).exists());
		main.findViewById(R.id.slidemenu_clearcache).performClick();
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
		assertFalse(loader.getDiskCache().get(url).exists());
		idleUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Allows every permission except exit, turning System.exit into a SecurityException so the
	 * test can see the exit without the JVM stopping.
	 */
	private static final class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private static boolean back(MainActivity main) {
		// Calls onKeyDown directly with a back key-down event and returns whether it was consumed.
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Back closes an open menu; else it toasts, and a second back within 2 s finishes. */
	@Test
	public void backClosesMenuThenExitsOnSecondPress() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_home).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// With the menu open, back only closes it and shows no toast.
		assertTrue(back(main));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		assertTrue(back(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second back within 2 s finishes the activity and then exits; NoExit turns the exit
		// into the expected exception, so reaching the AssertionError means no exit happened.
		System.setSecurityManager(new NoExit());
		try {
			back(main);
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
