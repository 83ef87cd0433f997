package com.callalix.app;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.PostParamsReqest;
import com.callalix.app.application.BApplication;
import com.callalix.app.util.UserPrefs;
import com.callalix.stub.BackendServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part for the tests: the stand-in server around each test class, and a main looper that runs until an answer is in. */
public abstract class AppHost {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start();
		// Names come from the hosts file, read through an interruptible channel: the app restarts its
		// Volley queue (interrupting a dispatcher) on every request, so resolve them once, here, and keep them.
		for (String host : new String[] {"www.newsapp.example", "newsapp.example", "www.backend.example", "backend.example"}) {
			InetAddress.getByName(host);
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds: Volley, the image loader and the download answer from other threads. */
	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Runs step with the server down, then starts it again. */
	public static void serverDown(Runnable step) throws Exception {
		server.stop();
		try {
			step.run();
		} finally {
			server = BackendServer.start();
		}
	}

	public static void assertToast(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The urls of the live requests in the app's queue: a request stays there until its answer is delivered on the main looper. */
	public static List<String> queuedUrls() {
		List<String> urls = new ArrayList<>();
		BApplication.getRequestQueue().cancelAll(request -> !request.isCanceled() && !urls.add(request.getUrl()));
		return urls;
	}

	/** Drags the list down past its header and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	/** Posts a form to the stand-in server with the app's own request class and waits for the answer. */
	public static JSONObject send(String php, Map<String, String> params) {
		JSONObject[] answer = new JSONObject[1];
		BApplication.getRequestQueue().add(new PostParamsReqest(Method.POST, "https://www.backend.example/app/" + php,
				response -> answer[0] = response, error -> {
					throw new AssertionError(error);
				}, params));
		idleUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Comment rules in order: not logged in, empty, under 10 characters send nothing; then logged in, 10 characters are sent. */
	public static void postComment(View speak, EditText input) {
		speak.performClick();
		assertToast("请先登录");
		login();
		speak.performClick();
		assertToast("评论内容不能为空");
		input.setText("九个字的评论内容呀");
		speak.performClick();
		assertToast("评论内容不能少于10个字");
		input.setText("十个字的评论内容写好了");
		speak.performClick();
	}

	/** Logs newsfan in with the app's own request, as the login form would. */
	public static void login() {
		Map<String, String> params = new HashMap<>();
		params.put("useremail", "newsfan");
		params.put("password", "123456");
		JSONObject answer = send("userlogin.php", params);
		UserPrefs.setSign(answer.optString("sign"));
		UserPrefs.setUserName(answer.optString("username"));
	}
}
