/*
 * Tests the comments panel of the news detail screen NewInfoAcivity. Some tests send real requests
 * to the test server; others call CommentsResponseListener and CommentsErrorListener directly with
 * built replies. open builds the detail activity from a HomeNew made from JSON, panelOf finds the
 * CommentsFragment in its right frame, and footer reads the load-more row as the adapter's last
 * view. scrollToEnd and pull drive paging, while panel.page tracks the page last asked for; a
 * refused or failed later page steps it back. post seeds comments through comment.php using the
 * sign stored by an earlier login.
 */
package com.callalix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.activity.MainActivity;
import com.callalix.app.activity.NewInfoAcivity;
import com.callalix.app.application.BApplication;
import com.callalix.app.model.Comments;
import com.callalix.app.model.CommentsRequest;
import com.callalix.app.model.HomeNew;
import com.callalix.app.util.UserPrefs;
import com.fenvolin.widget.IOSListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppHost {

	/** btn_comments opens the panel, clears the badge, drops the row's newmessage; list, pull refresh, periodic reload, own side. */
	@Test
	public void panel() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = (ListView) main.findViewById(R.id.lv_view);
		// Index of the first real news row, past any header views.
		int first = rows.getHeaderViewsCount();
		// The news page has loaded once the list holds more rows than its headers and footers.
		idleUntil(() -> rows.getCount() > first + rows.getFooterViewsCount());
		// Clicking the first row starts the detail screen. The intent is captured so that screen
		// can be built by hand, and the row is news 25, whose comments are used below.
		rows.performItemClick(null, first, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(25, ((HomeNew) rows.getItemAtPosition(first)).getId());

		ActivityController<NewInfoAcivity> page = Robolectric.buildActivity(NewInfoAcivity.class, open).setup();
		CommentsFragment panel = panelOf(page.get());
		View badge = page.get().findViewById(R.id.circle);
		// Before the panel is opened, the badge shows and the panel is hidden.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertFalse(panel.getView().isShown());
		page.get().findViewById(R.id.btn_comments).performClick();
		assertTrue(panel.getView().isShown());
		assertEquals(View.GONE, badge.getVisibility());
		// Opening the panel sets RESULT_OK. Passing that result back to MainActivity is what
		// zeroes the row's newmessage count.
		assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(page.get()).getResultIntent());
		assertEquals(0, ((HomeNew) rows.getItemAtPosition(first)).getNewmessage());

		// News 25 starts with two comments on the server.
		idleUntil(() -> panel.comments.size() == 2);
		assertEquals(View.VISIBLE, panel.listView.getVisibility());
		assertEquals(View.GONE, panel.loadingView.getVisibility());
		assertEquals(View.GONE, footer(panel).getVisibility());

		// A comment posted outside the panel appears after a pull refresh, giving 3. The next one
		// appears with no user action, giving 4.
		post(25, 1);
		pull(panel.listView);
		idleUntil(() -> panel.comments.size() == 3);
		post(25, 1);
		idleUntil(() -> panel.comments.size() == 4);

		// Row 0 was written by the logged-in user, so it is drawn on the right side.
		View row = panel.adapter.getView(0, null, panel.listView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_right).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.image_left).getVisibility());
		UserPrefs.setSign("someone-else");
		// Under a different sign, rebinding the same convertView returns it and moves the row to
		// the left. The side is therefore chosen on every bind, not only when the view is
		// inflated.
		assertSame(row, panel.adapter.getView(0, row, panel.listView));
		assertEquals(View.GONE, row.findViewById(R.id.image_right).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_left).getVisibility());
		page.destroy();
	}

	/** CommentsResponseListener: empty first page, load more appends, an empty page ends it, page 1 replaces, under 20 turns the footer off. */
	@Test
	public void pages() {
		// News 3 has no comments.
		ActivityController<NewInfoAcivity> empty = open(3);
		CommentsFragment none = panelOf(empty.get());
		idleUntil(() -> none.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.listView.getVisibility());
		assertEquals(View.GONE, none.loadingView.getVisibility());
		// Scrolling to the end of an empty list asks for no further page, so page stays 1.
		scrollToEnd(none.listView);
		assertEquals(1, none.page);
		empty.destroy();

		login();
		// 21 comments are one more than a full page of 20. Page 2 then holds one row and page 3
		// none.
		post(7, 21);
		ActivityController<NewInfoAcivity> page = open(7);
		CommentsFragment panel = panelOf(page.get());
		idleUntil(() -> panel.comments.size() == 20);
		// A full first page leaves the load-more footer on.
		assertEquals(View.VISIBLE, footer(panel).getVisibility());
		Comments top = panel.comments.get(0);
		scrollToEnd(panel.listView);
		idleUntil(() -> panel.comments.size() == 21);
		// Load more appends: the first row is still the same object.
		assertSame(top, panel.comments.get(0));
		// The footer is still on after the one-row second page. Only the empty third page turns it
		// off.
		assertEquals(View.VISIBLE, footer(panel).getVisibility());
		scrollToEnd(panel.listView);
		idleUntil(() -> footer(panel).getVisibility() == View.GONE);
		// page has reached 3, the empty page, and the list keeps its 21 rows.
		assertEquals(3, panel.page);
		assertEquals(21, panel.comments.size());
		// A pull asks for page 1 again, and its 20 rows replace the list.
		pull(panel.listView);
		idleUntil(() -> panel.comments.size() == 20);
		assertEquals(1, panel.page);

		// Copied before the next answer changes panel.comments.
		List<Comments> twenty = new ArrayList<>(panel.comments);
		// An empty page 1 shows the empty view and hides both the list and the footer.
		answer(panel, new ArrayList<>());
		assertEquals(View.VISIBLE, panel.emptyView.getVisibility());
		assertEquals(View.GONE, panel.listView.getVisibility());
		assertEquals(View.GONE, footer(panel).getVisibility());
		answer(panel, twenty);
		assertEquals(View.VISIBLE, panel.listView.getVisibility());
		assertEquals(View.VISIBLE, footer(panel).getVisibility());
		// 19 rows, one short of a full page, turn the footer off.
		answer(panel, twenty.subList(0, 19));
		assertEquals(19, panel.comments.size());
		assertEquals(View.GONE, footer(panel).getVisibility());
		page.destroy();
	}

	/** CommentsErrorListener: a failed first page shows the error view, a tap retries; a failure over loaded rows keeps them. */
	@Test
	public void errorView() throws Exception {
		// The one-slot array lets the lambda hand the controller out, because a lambda can only
		// capture effectively final locals.
		@SuppressWarnings("unchecked")
		ActivityController<NewInfoAcivity>[] opened = new ActivityController[1];
		// The page is opened while the server is down, so its first comment request fails.
		serverDown(() -> {
			opened[0] = open(25);
			idleUntil(() -> panelOf(opened[0].get()).errorView.getVisibility() == View.VISIBLE);
		});
		ActivityController<NewInfoAcivity> page = opened[0];
		CommentsFragment panel = panelOf(page.get());
		assertEquals(View.GONE, panel.listView.getVisibility());
		assertEquals(View.GONE, panel.loadingView.getVisibility());
		// Tapping the error view shows loading and asks again. With the server back, the two
		// comments of news 25 arrive.
		panel.errorView.performClick();
		assertEquals(View.VISIBLE, panel.loadingView.getVisibility());
		assertEquals(View.GONE, panel.errorView.getVisibility());
		idleUntil(() -> panel.comments.size() == 2);
		assertEquals(View.VISIBLE, panel.listView.getVisibility());

		// A failure while rows are loaded keeps the list visible and the error view hidden.
		new CommentsErrorListener(panel).onErrorResponse(new VolleyError());
		assertEquals(View.GONE, panel.errorView.getVisibility());
		assertEquals(View.VISIBLE, panel.listView.getVisibility());

		// a false status ends the pull; a failed load-more page, by status or by network, is asked for again
		TextView header = (TextView) panel.listView.getAdapter().getView(0, null, panel.listView).findViewById(R.id.pull_header_text);
		// Position 0 of the list's adapter is the pull header, so its text shows the refresh
		// state.
		pull(panel.listView);
		assertEquals("正在刷新…", header.getText().toString());
		CommentsRequest failed = new CommentsRequest();
		failed.setErrorMsg("新闻不存在");
		new CommentsResponseListener(panel).onResponse(failed);
		assertEquals("下拉刷新", header.getText().toString());
		// From page 2, a refused reply and a network failure both set page back to 1, so the next
		// scroll to the end asks for page 2 again.
		panel.page = 2;
		new CommentsResponseListener(panel).onResponse(failed);
		assertEquals(1, panel.page);
		panel.page = 2;
		new CommentsErrorListener(panel).onErrorResponse(new VolleyError());
		assertEquals(1, panel.page);
		page.destroy();
	}

	/** Comment from the panel: not logged in, empty, under 10 characters in that order send nothing; 10 characters post and reload the list. */
	@Test
	public void postFromPanel() {
		// News 9 starts with no comments.
		ActivityController<NewInfoAcivity> page = open(9);
		CommentsFragment panel = panelOf(page.get());
		View speak = panel.getView().findViewById(R.id.btn_speak);
		idleUntil(() -> panel.emptyView.getVisibility() == View.VISIBLE);
		// The typed text comes back below as the stored comment, wrapped in p tags.
		postComment(speak, panel.inputEdit);
		idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post empties the input field.
		assertEquals("", panel.inputEdit.getText().toString());
		idleUntil(() -> panel.comments.size() == 1);
		assertEquals("<p>十个字的评论内容写好了</p>", panel.comments.get(0).getContent());
		page.destroy();
	}

	private static ActivityController<NewInfoAcivity> open(int id) {
		// Built from JSON with Gson, setting only id, title and newmessage.
		HomeNew item = new Gson().fromJson("{\"id\":" + id + ",\"title\":\"t\",\"newmessage\":0}", HomeNew.class);
		Intent intent = new Intent(BApplication.getInstance(), NewInfoAcivity.class).putExtra("data", item);
		return Robolectric.buildActivity(NewInfoAcivity.class, intent).setup();
	}

	private static CommentsFragment panelOf(NewInfoAcivity page) {
		return (CommentsFragment) page.getSupportFragmentManager().findFragmentById(R.id.main_right_frame);
	}

	/** Hands the panel's listener a successful commentlist.php answer. */
	private static void answer(CommentsFragment panel, List<Comments> rows) {
		CommentsRequest response = new CommentsRequest();
		response.setStatus(true);
		// Copied, so the panel's later clearing or appending never touches the caller's list, such
		// as the saved twenty rows.
		response.setComment_data(new ArrayList<>(rows));
		new CommentsResponseListener(panel).onResponse(response);
	}

	private static View footer(CommentsFragment panel) {
		ListAdapter rows = panel.listView.getAdapter();
		// The load-more footer sits at the adapter's last position, after every comment row.
		return rows.getView(rows.getCount() - 1, null, panel.listView);
	}

	/** Scrolls the list's reported window to its last row, as a fling to the end would. */
	private static void scrollToEnd(IOSListView list) {
		int n = list.getCount();
		// Two onScroll calls: first only row 0 is visible, then rows 1 to n-1, so the last visible
		// row reaches the total. For example, with n 23 the calls are (0, 1, 23) and then (1, 22,
		// 23), where 1 + 22 equals 23.
		list.onScroll(list, 0, 1, n);
		list.onScroll(list, 1, n - 1, n);
	}

	/** Posts count comments on a news item as the logged-in user, bypassing the app's screens. */
	private static void post(int newsId, int count) {
		for (int i = 0; i < count; i++) {
			Map<String, String> params = new HashMap<>();
			params.put("sign", UserPrefs.getSign());
			params.put("newsid", String.valueOf(newsId));
			// Each text carries its index, so every seeded comment differs.
			params.put("comment", "测试评论第" + i + "条");
			send("comment.php", params);
		}
	}
}
