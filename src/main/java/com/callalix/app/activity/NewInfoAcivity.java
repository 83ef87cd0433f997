/*
 * Shows one HomeNew, passed as the serializable "data" extra, in a JavaScript-enabled MyWebView,
 * with a right-side comments panel, a share panel and a comment bar. The web view reports scrolls
 * back here, and onScrollChanged shows or hides the comment bar, title bar and back button with
 * animations. Posting a comment sends a POST request whose outcome goes to CommentSuccessListener
 * and CommentErrorListener. VideoChromeClient is consulted on back presses. Opening comments sets
 * RESULT_OK so MainActivity can clear the item's new-message flag.
 */
package com.callalix.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.PostParamsReqest;
import com.callalix.app.R;
import com.callalix.app.application.BApplication;
import com.callalix.app.fragment.CommentsFragment;
import com.callalix.app.model.HomeNew;
import com.callalix.app.util.AppUtils;
import com.callalix.app.util.ProgressDialogHelper;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;
import com.callalix.app.view.MyWebView;
import com.callalix.app.view.ScrollListener;
import com.callalix.app.view.ShareView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/***
 * 新闻相关信息
 */

public class NewInfoAcivity extends SlidingFragmentActivity implements
		View.OnClickListener, ScrollListener {
	
	
	/** 加载动画 */
	ProgressDialogHelper loadingDialog;
	private MyWebView webView;
	private VideoChromeClient chromeClient;
	FrameLayout fullscreenContainer;
	FrameLayout contentContainer;
	View customView = null;
	private WebViewClient webViewClient = new NewsWebViewClient(this);
	/** 暂停时申请音频焦点用的监听，销毁时放弃 */
	private AudioFocusListener audioFocusListener = new AudioFocusListener(this);

	/** 分享相关 */
	private ShareView shareView;
	ImageView backButton;
	LinearLayout commentLayout;
	EditText commentInput;
	/** 新闻地址，用于控制分享 */
	String newsUrl;
	/** <p>当前展示的资讯</p><br/> */
	HomeNew news;
	
	/**是否有新消息展示*/
	private View circleBadge;
	

	/** 在前缀后附加当前时间 */
	static String buildTransaction(String type) {
		// A null type yields just the current millisecond count; otherwise the count is appended
		// to the prefix. For example, "text" becomes "text" followed by the digits, so two calls
		// in the same millisecond return the same string.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * <p>获取新闻id</p><br/>
	 * 
	 * @return
	 */
	public final String getNewsId() {
		// Relies on news, which onCreate reads from the intent.
		return String.valueOf(news.getId()) ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the title-bar back button and the floating back image finish the screen.
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_newsinfo_back:
			finish();
			break;
		case R.id.btn_share:
			shareView.show();
			break;
		case R.id.btn_comments: // 显示评论
			commentMenu.showSecondaryMenu();
			// The result is set with an empty intent; MainActivity only looks at RESULT_OK to
			// reset the badge flag on its list item.
			setResult(RESULT_OK, new Intent());
			
			circleBadge.setVisibility(View.GONE);
			break;
		case R.id.btn_speak: // 发表实时评论
			try {
				// Checks run in order: a missing sign, then empty text, then fewer than 10
				// characters. For example, a 9-character comment is rejected and a 10-character
				// one is sent.
				if (TextUtils.isEmpty(UserPrefs.getSign())) {
					ToastUtils.showToastResource(R.string.string_no_login);
					return;
				}
				String comment = commentInput.getText().toString();
				if (TextUtils.isEmpty(comment)) {
					ToastUtils.showToastResource(R.string.comment_content_null);
					return;
				}
				if (comment.length() < 10) {
					ToastUtils.showToastResource(R.string.comment_content_low_10);
					return;
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sign", UserPrefs.getSign());
				params.put("newsid", news.getId() + "");
				params.put("comment", comment);

				// The progress dialog is shown before queuing; the comment listeners receive the
				// outcome of the request.
				loadingDialog.showProgress(R.string.progress_request);

				PostParamsReqest request = new PostParamsReqest(Method.POST,
						"https://www.newsapp.example/app/comment.php", new CommentSuccessListener(this),
						new CommentErrorListener(this), params);
				BApplication.getInstance().addRequest(request);
				BApplication.getInstance().startQueue();
			} catch (Exception e) {
				// Exceptions while building or queuing the request are printed and dropped.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取资讯对象
		Intent intent = getIntent();
		// The extra must be present, because getNewmessage and getId are called on it a few steps
		// later.
		news = (HomeNew) intent.getSerializableExtra("data");

		loadingDialog = new ProgressDialogHelper(this);

		// 设置视图
		setContentView(R.layout.newsinfo);
		
		// 设置侧滑栏布局
		findViewById(R.id.iv_logo).setOnClickListener(this);// 为侧滑栏LOGO增加点击事件
		// The behind view is filled with CommentsFragment further down, once commentMenu is
		// configured.
		setBehindContentView(R.layout.main_right_frame);
		findViewById(R.id.btn_comments).setVisibility(View.VISIBLE);
		TextView leftBtn = (TextView)findViewById(R.id.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		findViewById(R.id.btn_comments).setOnClickListener(this);
		circleBadge = findViewById(R.id.circle);
		// The badge is shown only when newmessage is 1; any other value hides it.
		circleBadge.setVisibility(news.getNewmessage() == 1 ? View.VISIBLE : View.GONE);

		// 获取自定义view对象实例
		titleBar = findViewById(R.id.newinfo_title);
		// ARGB colour with partial alpha, so the page shows through the title bar.
		titleBar.setBackgroundColor(0x7A000000);
		webView = (MyWebView) findViewById(R.id.webview_player);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment2);
		backButton = (ImageView) findViewById(R.id.iv_newsinfo_back);
		backButton.setOnClickListener(this);
		fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		contentContainer = (FrameLayout) findViewById(R.id.main_content);

		// Scroll callbacks from the web view arrive in onScrollChanged below.
		webView.setScrollListener(this);// 将自身设置为滚动监听
		webView.setWebViewClient(webViewClient);// 设置页面转向时处理
		chromeClient = new VideoChromeClient(this);
		webView.setWebChromeClient(chromeClient);// 设置视频播放时处理
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JavaScript中的window.open()方法
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Passwords and form data are not saved, and with LOAD_NO_CACHE and the app cache off,
		// each open fetches the page again.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		settings.setDomStorageEnabled(true);

		String url = "http://www.newsapp.example/app/newscontent.php";

		// In night mode, model is 1 and otherwise 0; for example, id 42 in day mode ends in
		// "?newsid=42&model=0". copyLink later copies this same newsUrl.
		boolean isNeedWhite = UserPrefs.isNightMode();
		newsUrl = url + "?newsid="
				+ String.valueOf(news.getId()) + "&model="
				+ (isNeedWhite ? "1" : "0");

		webView.loadUrl(newsUrl);

		commentInput = (EditText) findViewById(R.id.tv_inputspeak);
		findViewById(R.id.btn_speak).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		// 设置动画
		slideInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_bottom);
		slideOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_from_bottom);
		topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
		topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		shareView = (ShareView) findViewById(R.id.share_view);
		shareView.setVisibility(View.GONE);

		// 设置评论侧滑界面
		commentMenu = getSlidingMenu();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_right_frame, new CommentsFragment())
				.commit();
		// customize the SlidingMenu
		commentMenu.setMode(SlidingMenu.RIGHT);
		commentMenu.setFadeDegree(0);
		commentMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Audio focus is given up with the same listener that onPause used to request it.
		webView.destroy();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
	}

	// -------------------空间折叠控制代码---------------------------#
	/** 评论栏、标题栏和返回按钮的显隐动画 */
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private Animation topInAnim;
	private Animation topOutAnim;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	View titleBar;
	
	/** 评论界面的侧滑 */
	private SlidingMenu commentMenu;

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only vertical changes of more than 30 px count. For example, oldt 540 to t 500 is -40,
		// which reveals the bars; 540 to 520 is ignored.
		if (Math.abs(t - oldt) > 30) {
			if (t - oldt < 0) {//向下滑动
				// commentLayout's visibility serves as the shared state for all three views, so
				// repeated scrolls in the same direction do not replay the animations.
				if (commentLayout.getVisibility() == View.VISIBLE) {
					return;
				}
				commentLayout.setVisibility(View.VISIBLE);
				commentLayout.startAnimation(slideInAnim);
				
				titleBar.setVisibility(View.VISIBLE);
				titleBar.startAnimation(topInAnim);
				
				backButton.setVisibility(View.VISIBLE);
				backButton.startAnimation(fadeInAnim);
			} else if (t - oldt > 0) {//向上滑动
				if (commentLayout.getVisibility() == View.GONE) {
					return;
				}
				commentLayout.setVisibility(View.GONE);
				commentLayout.startAnimation(slideOutAnim);
				
				titleBar.setVisibility(View.GONE);
				titleBar.startAnimation(topOutAnim);
				
				backButton.setVisibility(View.GONE);
				backButton.startAnimation(fadeOutAnim);
			}
		}

		if (Math.abs(l - oldl) > 30) {
		}
	}

	/**
	 * 复制分享文本到内存
	 * 
	 * @param v
	 *            当前点击的View
	 */
	public void copyLink(View v) {
		// The share panel is hidden before copying; the toast reports whether
		// AppUtils.copyToClipboard succeeded.
		shareView.hide();
		if (AppUtils.copyToClipboard(this, newsUrl)) {
			ToastUtils.showToast("成功复制到剪贴板");
		} else {
			ToastUtils.showToast("复制失败");
		}
	}

	public static int getSdkVersion() {
		int androidSdkVer = 0;
		try {
			androidSdkVer = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return androidSdkVer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open share panel first. At VideoChromeClient's root page it finishes and
		// still passes the key to super; otherwise it asks the client to hide its custom view and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareView.isShowing()) {
				shareView.hide();
				return true;
			}
			if (chromeClient.isRootPage())
				finish();
			else {
				chromeClient.onHideCustomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests transient music-stream focus on every pause with audioFocusListener; onDestroy
		// abandons that focus.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registers the app ID and checks that the WeChat app is installed. If it is missing, a dialog
	 * is shown and the early return leaves the share panel open. Otherwise the news image is
	 * loaded at 200x200 and WeChatSessionCallback receives it together with the api.
	 */
	public void wechatClick(View v) {
		try {
			String APP_ID = "YOUR_WECHAT_APP_ID";
			final IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);

			api.registerApp(APP_ID);

			if (!api.isWXAppInstalled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.str_no_found_weixin));
				builder.setPositiveButton("好", null);
				builder.create().show();

				return;
			}
			String imageUrl = news.getImg();
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageSize(200, 200),
					new WeChatSessionCallback(this, api));
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareView.hide();
	}

	/**
	 * Same steps as wechatClick, except that the loaded image goes to WeChatMomentCallback.
	 */
	public void wechatMementClick(View v) {
		try {
			String APP_ID = "YOUR_WECHAT_APP_ID";
			final IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);

			api.registerApp(APP_ID);

			if (!api.isWXAppInstalled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.str_no_found_weixin));
				builder.setPositiveButton("好", null);
				builder.create().show();

				return;
			}
			String imageUrl = news.getImg();
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageSize(200, 200),
					new WeChatMomentCallback(this, api));
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareView.hide();
	}
}
