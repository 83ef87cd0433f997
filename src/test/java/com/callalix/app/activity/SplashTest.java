/*
 * Covers the launch path through SpalshActivity: the version check against AppHost's server, the
 * optional and forced update dialogs, the APK download through ServiceDownLoadAPK and its failure
 * cases, and the crash handler MainActivity installs. Tests set the server's version before
 * building the splash, then wait for a dialog or for the started MainActivity intent. Download
 * tests register the real service's binder with hostDownloadService before clicking confirm, since
 * Robolectric only delivers a bind for which a binder has been set.
 */
package com.callalix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.util.StorageUtils;
import com.callalix.service.ServiceDownLoadAPK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppHost {

	/**
	 * Polls the application shadow until an activity start appears; the array lets the lambda keep
	 * what it found.
	 */
	private static Intent nextStarted() {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void assertOpensMain(SpalshActivity splash) {
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Mounts storage and answers the bind of ServiceDownLoadAPK with the real service, as the host would. */
	private static void hostDownloadService(SpalshActivity splash) {
		Application app = RuntimeEnvironment.getApplication();
		// Storage is mounted first; the unmounted case is tested separately in
		// failedDownloadToastsAndOpensMain.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(app, ServiceDownLoadAPK.class).putExtra("url", splash.apkUrl);
		// The service is created once and its onBind binder registered for the component, so the
		// splash's bind reaches this instance.
		ServiceDownLoadAPK svc = Robolectric.buildService(ServiceDownLoadAPK.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceDownLoadAPK.class), svc.onBind(intent));
	}

	/** The current version opens MainActivity after the pause; without network a toast, then MainActivity. */
	@Test
	public void startChecksVersionThenOpensMain() {
		// Version 1.0 matches the app's, so no dialog appears and the splash opens MainActivity
		// after its pause.
		server.setVersion("1.0", false, "当前版本");
		SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		assertOpensMain(splash);
		assertFalse(splash.noticeDialog.isShowing() || splash.updateDialog.isShowing());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash toasts and still opens MainActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		SpalshActivity offline = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		assertOpensMain(offline);
		assertEquals("未连接网络，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** The two update dialog kinds: optional notice cancels to MainActivity; forced single button downloads and installs. */
	@Test
	public void updateDialogsAndDownload() {
		// Version 2.0 with the flag false gives the notice dialog, with confirm and cancel; its
		// message is the text given to the server.
		server.setVersion("2.0", false, "新版本");
		SpalshActivity optional = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		idleUntil(() -> optional.noticeDialog.isShowing());
		assertFalse(optional.updateDialog.isShowing());
		assertEquals("新版本", ((TextView) optional.noticeDialog.findViewById(R.id.dialog_content)).getText().toString());
		assertEquals(View.VISIBLE, optional.noticeDialog.findViewById(R.id.dialog_confirm).getVisibility());
		optional.noticeDialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(optional.noticeDialog.isShowing());
		assertOpensMain(optional);

		// With the flag true only updateDialog shows, its cancel button gone so updating is the
		// only choice.
		server.setVersion("2.0", true, "必须更新");
		SpalshActivity forced = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		idleUntil(() -> forced.updateDialog.isShowing());
		assertFalse(forced.noticeDialog.isShowing());
		assertEquals(View.GONE, forced.updateDialog.findViewById(R.id.dialog_cancel).getVisibility());
		hostDownloadService(forced);
		forced.updateDialog.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(forced.progressDialog.isShowing());

		// The download ends in an ACTION_VIEW intent for the APK file in the app's APK directory,
		// 64 KiB long.
		Intent install = nextStarted();
		File apk = new File(StorageUtils.getApkDirectory(forced), "meipu.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getData().toString());
		assertEquals(64 * 1024, apk.length());
		// After the install hand-off the splash finishes with the progress text at 100%, the
		// dialog closed, and no MainActivity started.
		idleUntil(() -> forced.isFinishing());
		TextView percent = (TextView) forced.progressDialog.findViewById(R.id.progressbar_text);
		assertEquals(forced.getString(R.string.notification_ticker) + "(100%)", percent.getText().toString());
		assertFalse(forced.progressDialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Failed download: the server goes away after the dialog, "下载失败" is shown and MainActivity opens. */
	@Test
	public void failedDownloadToastsAndOpensMain() throws Exception {
		server.setVersion("2.0", false, "新版本");
		SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		idleUntil(() -> splash.noticeDialog.isShowing());
		hostDownloadService(splash);
		// The dialog is shown while the server is up; only the download runs with it down.
		serverDown(() -> {
			splash.noticeDialog.findViewById(R.id.dialog_confirm).performClick();
			idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(splash.progressDialog.isShowing());
		assertOpensMain(splash);

		// started with storage unmounted: a toast, the wake lock given back and the service stopped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Creates and starts the service directly with storage unmounted, using flags 0 and start
		// id 1.
		ServiceDownLoadAPK started = Robolectric.buildService(ServiceDownLoadAPK.class, new Intent().putExtra("url", splash.apkUrl)).create().startCommand(0, 1).get();
		assertToast("SD卡未就绪或空间不足");
		// The wake lock must be released on this early stop, not left held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(started).isStoppedBySelf());
	}

	/** MainActivity installs CrashHandler, which prints an uncaught exception and hands it to the previous handler. */
	@Test
	public void crashHandlerPrintsAndHandsOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<>();
		// Replaced before MainActivity starts, so CrashHandler keeps this lambda as the previous
		// handler it passes exceptions to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			RuntimeException boom = new RuntimeException("boom in worker");
			Thread worker = new Thread(() -> {
				throw boom;
			});
			// System.err is swapped only around the worker, so just its printout is captured; the
			// finally block restores both globals even if an assertion fails.
			System.setErr(new PrintStream(printed, true));
			worker.start();
			worker.join();
			System.setErr(err);
			// Exactly the thrown exception, once, must reach the previous handler.
			assertEquals(List.of(boom), handed);
			assertTrue(printed.toString().contains("RuntimeException: boom in worker"));
		} finally {
			System.setErr(err);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
