/*
 * Drives NewInfoAcivity, which shows one news item in a WebView, opened either from a MainActivity
 * row click or from open(), which builds the HomeNew from JSON. Tests check the content URL in
 * night and day mode, bars folding on scroll, and the back-key order through full-screen video and
 * the share panel. They also cover posting a comment and sharing through StubWXAPI. StubWXAPI's
 * installed flag is static, so it is reset after each test.
 */
package com.callalix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.application.BApplication;
import com.callalix.app.model.HomeNew;
import com.callalix.app.util.UserPrefs;
import com.callalix.app.view.ShareView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.StubWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class NewsPageTest extends AppHost {

	/**
	 * Base URL of the test images; share opens one page with 0.png, whose image yields no
	 * thumbnail.
	 */
	static final String IMG = "http://www.newsapp.example/app/img/";

	/**
	 * Runs after every test because share turns the installed flag on.
	 */
	@After
	public void uninstallWeChat() {
		StubWXAPI.setInstalled(false);
	}

	/** A tapped row opens its page in night or day model, the badge follows newmessage, scrolling folds the bars, back closes. */
	@Test
	public void readNews() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int first = main.listView.getHeaderViewsCount();
		idleUntil(() -> main.news.size() == 20);
		// The view may be null because only the position is used: the first row after the headers,
		// id 25.
		main.listView.performItemClick(null, first, 0);
		ActivityController<NewInfoAcivity> night = Robolectric.buildActivity(NewInfoAcivity.class, shadowOf(main).getNextStartedActivity()).setup();
		NewInfoAcivity page = night.get();
		WebView web = (WebView) page.findViewById(R.id.webview_player);
		// model=1 because night mode is on at this point; newsid is the clicked item's id.
		assertEquals("http://www.newsapp.example/app/newscontent.php?newsid=25&model=1", shadowOf(web).getLastLoadedUrl());
		// The circle badge shows for this item, whose newmessage is set.
		assertEquals(View.VISIBLE, page.findViewById(R.id.circle).getVisibility());

		// Scrolling to 100 hides the comment bar, title bar and back button, a smaller scroll
		// above 0 keeps them hidden, and only the top shows them again.
		web.scrollTo(0, 100);
		assertFolded(page, View.GONE);
		web.scrollTo(0, 80);
		assertFolded(page, View.GONE);
		web.scrollTo(0, 0);
		assertFolded(page, View.VISIBLE);
		page.backButton.performClick();
		assertTrue(page.isFinishing());
		// Destroys the first page before the second one is built.
		night.destroy();

		UserPrefs.setNightMode(false);
		// The next row, id 24, opened with night mode off, must load model=0 and show no badge.
		main.listView.performItemClick(null, first + 1, 1);
		ActivityController<NewInfoAcivity> day = Robolectric.buildActivity(NewInfoAcivity.class, shadowOf(main).getNextStartedActivity()).setup();
		page = day.get();
		assertEquals("http://www.newsapp.example/app/newscontent.php?newsid=24&model=0",
				shadowOf((WebView) page.findViewById(R.id.webview_player)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.circle).getVisibility());
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
		day.destroy();
	}

	/** onKeyDown: VideoChromeClient shows a full-screen view; back hides it, then the share panel, then closes. */
	@Test
	public void videoAndBackKey() {
		ActivityController<NewInfoAcivity> controller = open(5, "早高峰公交线路优化调整", IMG + "5.png");
		NewInfoAcivity page = controller.get();
		View video = new View(page);
		boolean[] hidden = new boolean[1];
		// Hands the page a full-screen view; the callback sets hidden when the page asks for it to
		// be hidden.
		shadowOf((WebView) page.findViewById(R.id.webview_player)).getWebChromeClient()
				.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(page.fullscreenContainer, video.getParent());
		assertEquals(View.VISIBLE, page.fullscreenContainer.getVisibility());
		assertEquals(View.GONE, page.contentContainer.getVisibility());

		// First back only removes the full-screen view and runs its callback, without finishing.
		back(page);
		assertTrue(hidden[0]);
		assertEquals(0, page.fullscreenContainer.getChildCount());
		assertEquals(View.GONE, page.fullscreenContainer.getVisibility());
		assertEquals(View.VISIBLE, page.contentContainer.getVisibility());
		assertFalse(page.isFinishing());

		// With the share panel open, back closes only the panel, and the next back finishes the
		// page.
		page.commentLayout.findViewById(R.id.btn_share).performClick();
		back(page);
		assertFalse(((ShareView) page.findViewById(R.id.share_view)).isShowing());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
		controller.destroy();
	}

	/** Comment from the page: not logged in, empty, under 10 characters in that order send nothing; 10 characters post and the panel reloads. */
	@Test
	public void postFromPage() {
		ActivityController<NewInfoAcivity> controller = open(11, "图书馆延长夜间开放时间", IMG + "11.png");
		NewInfoAcivity page = controller.get();
		View speak = page.commentLayout.findViewById(R.id.btn_speak);
		ListAdapter comments = ((ListView) page.findViewById(R.id.lv_comment)).getAdapter();
		// Row count before posting, so the reload after the comment can be checked as exactly one
		// more row.
		int empty = comments.getCount();
		postComment(speak, page.commentInput);
		assertTrue(queuedUrls().contains("https://www.newsapp.example/app/comment.php"));
		idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", page.commentInput.getText().toString());
		// The post is announced by a broadcast with this action, the first broadcast the page
		// sends.
		assertEquals("com.callalix.action.comment", shadowOf(page).getBroadcastIntents().get(0).getAction());
		idleUntil(() -> comments.getCount() == empty + 1);
		controller.destroy();
	}

	/** Copy link, WeChat absent, friend and moments shares with the thumbnail, and without it when the image fails. */
	@Test
	public void share() {
		ActivityController<NewInfoAcivity> controller = open(13, "本地特产电商节开幕", IMG + "13.png");
		NewInfoAcivity page = controller.get();
		ShareView share = (ShareView) page.findViewById(R.id.share_view);
		page.commentLayout.findViewById(R.id.btn_share).performClick();
		assertTrue(share.isShowing());
		// Share panel children by index: 0 sends to a friend, 1 to moments, 2 copies the link.
		share.getChildAt(2).performClick();
		ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
		assertEquals("http://www.newsapp.example/app/newscontent.php?newsid=13&model=1",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertToast("成功复制到剪贴板");
		assertFalse(share.isShowing());

		// With StubWXAPI not installed, the friend button shows an alert with the not-found
		// message instead of sending.
		share.getChildAt(0).performClick();
		assertEquals(page.getString(R.string.str_no_found_weixin),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		StubWXAPI.setInstalled(true);
		StubWXAPI.SentPage sent = sent(share.getChildAt(0));
		assertEquals(page.newsUrl, sent.url);
		assertEquals("本地特产电商节开幕", sent.title);
		assertNotNull(sent.thumb);
		assertFalse(sent.moments);
		sent = sent(share.getChildAt(1));
		assertNotNull(sent.thumb);
		assertTrue(sent.moments);
		controller.destroy();

		// A page whose image URL yields no bitmap still shares, with a null thumbnail.
		controller = open(14, "城市绿道网络再添新段", IMG + "0.png");
		sent = sent(((ShareView) controller.get().findViewById(R.id.share_view)).getChildAt(0));
		assertNull(sent.thumb);
		controller.destroy();
	}

	private static ActivityController<NewInfoAcivity> open(int id, String title, String img) {
		// The JSON is built by concatenation, so the title must contain no quotes or backslashes.
		String json = "{\"id\":" + id + ",\"title\":\"" + title + "\",\"img\":\"" + img + "\",\"newmessage\":0}";
		Intent intent = new Intent(BApplication.getInstance(), NewInfoAcivity.class)
				.putExtra("data", new Gson().fromJson(json, HomeNew.class));
		return Robolectric.buildActivity(NewInfoAcivity.class, intent).setup();
	}

	private static void assertFolded(NewInfoAcivity page, int visibility) {
		assertEquals(visibility, page.commentLayout.getVisibility());
		assertEquals(visibility, page.titleBar.getVisibility());
		assertEquals(visibility, page.backButton.getVisibility());
	}

	private static void back(NewInfoAcivity page) {
		// Dispatches both halves of the press, so handlers on either the down or the up event see
		// a complete back press.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks a share button and waits for the share request to reach the WeChat stand-in. */
	private static StubWXAPI.SentPage sent(View button) {
		// Compares by identity: waits until lastSent returns another object than before the click,
		// so a click that sends nothing never ends the wait.
		StubWXAPI.SentPage before = StubWXAPI.lastSent();
		button.performClick();
		idleUntil(() -> StubWXAPI.lastSent() != before);
		return StubWXAPI.lastSent();
	}
}
