/*
 * Checks the income panel on the right of MainActivity: its logged-in and unlogin layouts, totals,
 * paid and unpaid rows, paging and error handling. openMain keeps the activity's controller, so a
 * test can pause and restart it. answer writes an incomeinfo.php reply of n rows as JSON and hands
 * it straight to IncomeResponseListener, which applies it to whatever income.page the test set
 * first. footer reads the load-more row as the adapter's last view. incomePanel goes through the
 * real server, while pagingRules and errorView mostly feed the listeners directly.
 */
package com.callalix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.activity.MainActivity;
import com.callalix.app.activity.NewInfoAcivity;
import com.callalix.app.model.IncomeRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppHost {

	/**
	 * Kept so incomePanel can run the activity through pause, stop and restart.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private IncomeInfoFragment income;

	@Before
	public void openMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		income = (IncomeInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_right_frame);
	}

	/** The drawable a row's status image was made from. */
	private int statusImage(int row) {
		View view = income.adapter.getView(row, null, income.listView);
		// Tells paid from unpaid rows by the drawable resource the status background was created
		// from.
		return shadowOf(view.findViewById(R.id.income_listitem_status).getBackground()).getCreatedFromResId();
	}

	/** An incomeinfo.php answer with n rows, handed to the fragment's listener for its current page. */
	private void answer(int n) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Items are joined with commas. For n 3 the titles are r0, r1 and r2, each with money
			// 1 and the same status text.
			rows.append(i == 0 ? "" : ",").append("{\"time\":\"t\",\"title\":\"r").append(i).append("\",\"money\":\"1\",\"status\":\"是\"}");
		}
		// allmoney equals n and nopaymoney is 0.
		String json = "{\"status\":true,\"allmoney\":" + n + ",\"nopaymoney\":0,\"income_data\":[" + rows + "]}";
		new IncomeResponseListener(income).onResponse(new Gson().fromJson(json, IncomeRequest.class));
	}

	private View footer() {
		ListAdapter adapter = income.listView.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, income.listView);
	}

	/** btn_income shows the unlogin panel; login loads totals and paid rows; a comment posted on a news page adds an unpaid row; login and resume reload page 1. */
	@Test
	public void incomePanel() {
		// Before login, the income button shows the panel with its unlogin layout.
		main.findViewById(R.id.btn_income).performClick();
		assertTrue(income.getView().isShown());
		assertEquals(View.VISIBLE, income.unloginLayout.getVisibility());
		assertEquals(View.GONE, income.defaultLayout.getVisibility());

		MainLeftFragment left = (MainLeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_left_frame);
		left.loginUsernameEdit.setText("newsfan");
		left.loginPasswordEdit.setText("123456");
		// Logging in through the left menu loads this user's three income rows from the server.
		left.getView().findViewById(R.id.btn_login).performClick();
		idleUntil(() -> income.adapter.getCount() == 3);
		assertEquals(View.VISIBLE, income.defaultLayout.getVisibility());
		assertEquals(View.VISIBLE, income.listView.getVisibility());
		// Server totals: 6.3 in all, nothing unpaid.
		assertEquals("6.3", income.totalIncomeText.getText().toString());
		assertEquals("0.0", income.unpayText.getText().toString());
		assertEquals(R.drawable.income_listitem_pay, statusImage(0));

		ListView news = (ListView) main.findViewById(R.id.lv_view);
		idleUntil(() -> news.getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount());
		// Opens the first news row's detail screen and posts a comment there.
		news.performItemClick(null, news.getHeaderViewsCount(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<NewInfoAcivity> page = Robolectric.buildActivity(NewInfoAcivity.class, open).setup();
		((EditText) page.get().findViewById(R.id.tv_inputspeak)).setText("展会上的机器人展区很值得一看");
		page.get().findViewById(R.id.btn_speak).performClick();
		// The comment adds an income row, and the count reaches 4 once the list reloads.
		idleUntil(() -> income.adapter.getCount() == 4);
		page.pause().stop().destroy();
		// The new row is unpaid. 3.0 is added to both unpaid and the total, so 6.3 becomes 9.3,
		// and the new row is listed first, above the paid one.
		assertEquals("3.0", income.unpayText.getText().toString());
		assertEquals("9.3", income.totalIncomeText.getText().toString());
		assertEquals(R.drawable.income_listitem_unpay, statusImage(0));
		assertEquals(R.drawable.income_listitem_pay, statusImage(1));

		// after paging, a login broadcast and a return to the main screen reload page 1
		income.page = 2;
		// A 20-row page 2 appended to the 4 rows makes 24, so a return to 4 proves the broadcast
		// reloaded page 1.
		answer(20);
		main.sendBroadcast(new Intent("com.callalix.action.login"));
		idleUntil(() -> income.adapter.getCount() == 4);
		income.page = 2;
		answer(20);
		// A full pause, stop, restart and resume of the activity reloads page 1 the same way.
		controller.pause().stop().restart().start().resume();
		idleUntil(() -> income.adapter.getCount() == 4);
	}

	/** IncomeResponseListener paging: page 1 replaces, later pages append, under 20 rows turns the footer off, an empty first page shows the empty view. */
	@Test
	public void pagingRules() {
		income.page = 1;
		// 20 rows fill a page, so the footer is on.
		answer(20);
		assertEquals(20, income.adapter.getCount());
		assertEquals(View.VISIBLE, footer().getVisibility());
		// A 3-row page 1 replaces the list and turns the footer off.
		answer(3);
		assertEquals(3, income.adapter.getCount());
		assertEquals(View.GONE, footer().getVisibility());
		income.page = 2;
		// A 20-row page 2 appends: 3 + 20 = 23 rows, and the footer is on again.
		answer(20);
		assertEquals(23, income.adapter.getCount());
		assertEquals(View.VISIBLE, footer().getVisibility());
		assertEquals(View.VISIBLE, income.listView.getVisibility());

		income.page = 1;
		// An empty page 1 shows the empty view with its income message, hiding list and footer.
		answer(0);
		assertEquals(View.VISIBLE, income.emptyView.getVisibility());
		assertEquals(View.VISIBLE, income.emptyView.findViewById(R.id.empty_income).getVisibility());
		assertEquals(View.GONE, income.listView.getVisibility());
		assertEquals(View.GONE, footer().getVisibility());
	}

	/** IncomeErrorListener: a failed empty first page shows the error view, a tap retries; a failure with rows keeps them. */
	@Test
	public void errorView() throws Exception {
		serverDown(() -> {
			// A refresh with the server down fails while there are no rows, so the error view
			// replaces the list.
			income.onRefresh();
			idleUntil(() -> income.errorView.getVisibility() == View.VISIBLE);
		});
		assertEquals(View.GONE, income.listView.getVisibility());
		assertEquals(View.GONE, income.loadingView.getVisibility());
		// The retry reaches the server but is refused with an errorMsg toast, since no one logged
		// in, and loading is hidden again.
		income.errorView.performClick();
		assertEquals(View.VISIBLE, income.loadingView.getVisibility());
		assertEquals(View.GONE, income.errorView.getVisibility());
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, income.loadingView.getVisibility());

		// With 20 rows loaded, a failed page 2 steps page back to 1.
		answer(20);
		income.page = 2;
		new IncomeErrorListener(income).onErrorResponse(new VolleyError());
		assertEquals(1, income.page);
		income.page = 2;
		// A refused page-2 reply does the same.
		new IncomeResponseListener(income).onResponse(new Gson().fromJson("{\"status\":false,\"errorMsg\":\"请先登录\"}", IncomeRequest.class));
		assertEquals(1, income.page);
		// A failure while rows are present keeps the list and all 20 rows.
		new IncomeErrorListener(income).onErrorResponse(new VolleyError());
		assertEquals(View.GONE, income.errorView.getVisibility());
		assertEquals(View.VISIBLE, income.listView.getVisibility());
		assertEquals(20, income.adapter.getCount());
	}
}
