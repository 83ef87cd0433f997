/*
 * Hosts the home news feed inside a two-sided sliding menu. onCreate builds the menus, list, ad
 * header and adapter, then calls loadNews. loadNews posts a paged request whose
 * HomeResponseListener and HomeErrorListener write back into the package-visible fields news,
 * pageId, listView, loadingView and errorView. onRefresh and onLoadMore only adjust pageId before
 * reloading, and the listeners roll it back on failure. Tapping an item opens NewInfoAcivity for a
 * result that clears that item's new-message flag. ThemeChangeReceiver, registered in onStart,
 * recolours the layout on day/night broadcasts.
 */
package com.callalix.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.ActionBarSherlock;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.GsonPostParamsRequest;
import com.callalix.app.R;
import com.callalix.app.adapter.NewsAdapter;
import com.callalix.app.application.BApplication;
import com.callalix.app.fragment.IncomeInfoFragment;
import com.callalix.app.fragment.MainLeftFragment;
import com.callalix.app.model.HomeNew;
import com.callalix.app.model.HomeRequest;
import com.callalix.app.util.CrashHandler;
import com.callalix.app.util.UserPrefs;
import com.callalix.app.view.AdHeaderView;
import com.fenvolin.widget.IOSListView;
import com.fenvolin.widget.RefreshListener;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActionBarSherlock.Implementation
@SuppressLint("ResourceAsColor")
public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {

	/** 记录当前选中的位置 */
	private int selectedPosition = -1;
	/** 页码，用于刷新与加载更多 */
	int pageId = 1;

	/** 左右两侧的侧滑界面 */
	private SlidingMenu slidingMenu;

	// -----------------广告栏-------------------#
	/** 广告数据展示控件 */
	AdHeaderView adHeader;
	// -----------------列表相关-----------------#
	/** 列表适配器 */
	NewsAdapter adapter;
	/** 列表控件 */
	IOSListView listView;
	/** 资讯新闻数据源 */
	List<HomeNew> news = new ArrayList<HomeNew>();

	// ---------------载入、错误状态UI---------#
	/** 数据载入进度条 */
	View loadingView;
	/** 数据加载出错 */
	View errorView;

	// ---------------广播接收器--------------#
	/** 日间夜间模式切换广播 */
	private BroadcastReceiver themeReceiver = new ThemeChangeReceiver(this);

	@Override
	public void onClick(View v) {
		// btn_home opens the left menu, btn_income opens the secondary right menu, and the logo
		// scrolls the list back to the top.
		switch (v.getId()) {
		case R.id.btn_home:
			slidingMenu.showMenu();
			break;
		case R.id.btn_income:
			slidingMenu.showSecondaryMenu();
			break;
		// Retrying from the error view shows only the loading view and reloads with the current
		// pageId, which after a first-page failure is still 1.
		case R.id.error_view:
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			loadNews();
			break;
		case R.id.iv_logo:
			listView.smoothScrollToPosition(0);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any other setup, so that uncaught exceptions on threads without their own
		// handler reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// 设置布局文件
		setContentView(R.layout.activity_main);

		// The start-up background follows the saved night-mode flag; ThemeChangeReceiver makes the
		// same choice on later broadcasts.
		if (UserPrefs.isNightMode()) {
			findViewById(R.id.layout).setBackgroundColor(
					getResources().getColor(R.color.night_model_color));
		} else {
			findViewById(R.id.layout).setBackgroundColor(
					getResources().getColor(R.color.white));
		}
		// 侧滑设置
		findViewById(R.id.btn_income).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_home).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_income).setOnClickListener(this);
		findViewById(R.id.iv_logo).setOnClickListener(this);
		setBehindContentView(R.layout.main_left_frame);
		// The behind view set just above receives MainLeftFragment; the secondary menu set below
		// receives IncomeInfoFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_left_frame, new MainLeftFragment()).commit();

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setSecondaryMenu(R.layout.main_right_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_right_frame, new IncomeInfoFragment())
				.commit();
		// LEFT_RIGHT lets both the primary and the secondary menu open, which the btn_home and
		// btn_income handlers rely on.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 初始化UI控件
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.error_view);
		errorView.setOnClickListener(this);

		// 设置列表控件
		listView = (IOSListView) findViewById(R.id.lv_view);
		listView.setRefreshListener(this);
		// The footer stays off until HomeResponseListener handles a successful load, so load-more
		// cannot fire on an empty list.
		listView.setFooterEnabled(false);

		// 设置广告栏
		adHeader = new AdHeaderView(this);
		listView.setExcludedView(adHeader);
		listView.addHeaderView(adHeader);

		// 设置适配器
		adapter = new NewsAdapter(this, news);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// 广告区域不响应侧滑手势
		slidingMenu.addIgnoredView(adHeader);

		// 加载数据
		loadNews();
	}

	/** <p>加载新闻列表数据</p><br/> */
	private void loadNews() {

		// Sends pageId as "pageid", a fixed page size of 20 and the stored sign; any exception
		// while building or queuing is printed and dropped, leaving the current views unchanged.
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pageid", pageId + "");
			params.put("pagesize", "20");
			params.put("sign", UserPrefs.getSign());
			GsonPostParamsRequest<HomeRequest> request = new GsonPostParamsRequest<HomeRequest>(
					Method.POST, "https://www.newsapp.example/app/homeportal.php", null, new HomeResponseListener(this),
					new HomeErrorListener(this), HomeRequest.class, params);
			// Lets Volley keep this response in its cache.
			request.setShouldCache(true);
			// The request goes onto the application-wide queue, and startQueue is then called on
			// it.
			BApplication.getInstance().addRequest(request);
			BApplication.getInstance().startQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获得点击的对象
		selectedPosition = position - 2;
		HomeNew mNew = news.get(selectedPosition);

		// 打开资讯内容显示界面
		Intent intent = new Intent();
		intent.setClass(this, NewInfoAcivity.class);
		intent.putExtra("data", mNew);
		// onActivityResult does not check request code 10; it only checks for RESULT_OK.
		startActivityForResult(intent, 10);
		

	}

	@Override
	public final void onLoadMore() {
		// If page 3 fails, the listeners roll pageId back to 2, so the next load-more asks for
		// page 3 again.
		pageId++;
		loadNews();
	}

	@Override
	public final void onRefresh() {
		// Resetting to 1 makes HomeResponseListener clear the list before adding the new data.
		pageId = 1;
		loadNews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NewInfoAcivity returns RESULT_OK once its comments panel is opened, and the item's
		// new-message flag is then cleared here. Any exception, for example from a
		// selectedPosition of -1, is ignored.
		if (resultCode == RESULT_OK) {
			try {
				news.get(selectedPosition).setNewmessage(0);
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// -----------------标准方法定义--------------#

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消广播接收

		unregisterReceiver(themeReceiver);
		
		// adHeader is released only after the receiver registered in onStart has been
		// unregistered.
		adHeader.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open sliding menu; otherwise two presses are needed to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle(true);
			} else {
				// lastBackPressTime starts at 0, so the first press always shows the toast. For
				// example, a press 1500 ms after the toast is within 2000 ms and exits, while one
				// 2500 ms after shows the toast again.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These two actions are the ones ThemeChangeReceiver compares against; the night action
		// picks the dark colour, and any other picks white.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.callalix.action.night");
		filter.addAction("com.callalix.action.day");
		registerReceiver(themeReceiver, filter);
	}
}
