/*
 * Runs the splash screen's update check. When the network is up, onCreate posts the installed
 * version name, and VersionSuccessListener and VersionErrorListener handle the reply; without
 * network it moves on at once through SplashJumpThread. The update dialogs' confirm button binds
 * ServiceDownLoadAPK with apkUrl and shows the progress dialog, while cancel dismisses the dialogs
 * and moves on. Download callbacks only post coded messages to UpdateHandler. startMainOrFinish
 * finishes when exitRequested is true and otherwise starts the jump thread.
 */
package com.callalix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.GsonPostParamsRequest;
import com.callalix.app.R;
import com.callalix.app.application.BApplication;
import com.callalix.app.dialog.DialogFactory;
import com.callalix.app.dialog.DoubleButtonDialog;
import com.callalix.app.dialog.DownloadDialog;
import com.callalix.app.dialog.SingleButtonDialog;
import com.callalix.app.listener.DownloadListener;
import com.callalix.app.model.VersionRequest;
import com.callalix.app.util.AppUtils;
import com.callalix.app.util.ScreenUtils;
import com.callalix.app.util.ToastUtils;
import com.callalix.service.ServiceDownLoadAPK;

import java.util.HashMap;

/**
 * 加载欢迎界面
 */
public class SpalshActivity extends Activity implements View.OnClickListener,
		DownloadListener {
	/** 为true时直接结束当前界面，否则打开主界面 */
	boolean exitRequested = false;

	/** 进度提示 */
	DownloadDialog progressDialog;
	SingleButtonDialog updateDialog;
	DoubleButtonDialog noticeDialog;

	/** APK文件的下载URL */
	String apkUrl;

	/** 下载服务 */
	ServiceDownLoadAPK downloadService;
	/** 下载进度 */
	int downloadProgress;

	/** 结束当前界面或打开主界面 */
	static void startMainOrFinish(SpalshActivity activity) {
		if (activity.exitRequested) {
			activity.finish();
		} else {
			new SplashJumpThread(activity).start();
		}
	}

	@Override
	public final void onInstallStart() {

		// Message codes read by UpdateHandler are 1 for install start, 0 for progress with the
		// value in arg1, and -1 for failure. The callbacks only post, and UpdateHandler does the
		// work.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Back is ignored, so the screen is left only through the dialog buttons or the jump thread.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	public final void onProgress(int progress) {

		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadFailed() {

		Message msg = handler.obtainMessage();
		msg.what = -1;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both dialogs are dismissed whichever one was showing, since either can carry these
		// button ids.
		case R.id.dialog_confirm:
			updateDialog.dismiss();
			noticeDialog.dismiss();
			// 绑定下载服务以监听APK下载进度
			Intent service = new Intent(this, ServiceDownLoadAPK.class);
			service.putExtra("url", apkUrl);
			// BIND_AUTO_CREATE creates the service if it is not running; downloadConnection
			// receives the binding, and the url extra tells the service what to fetch.
			bindService(service, downloadConnection, BIND_AUTO_CREATE);
			// 显示下载进度窗口
			progressDialog.setProgressText(getString(R.string.notification_ticker)
					+ "(0%)");
			progressDialog.show();
			break;
		case R.id.dialog_cancel:
			noticeDialog.dismiss();
			updateDialog.dismiss();
			// 打开主界面
			new SplashJumpThread(this).start();
			break;
		default:
			break;
		}
	}

	/** <p>下载服务的连接对象</p><br/> */
	private ServiceConnection downloadConnection = new DownloadServiceConnection(this);

	/**
	 * 处理相关消息
	 */
	private Handler handler = new UpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		progressDialog = new DownloadDialog(this);

		/** 对话框 */
		DialogFactory.init();
		updateDialog = DialogFactory.createSingleButtonDialog(this);

		DialogFactory.init();
		noticeDialog = DialogFactory.createDoubleButtonDialog(this);
		// Without network, the version check is skipped and the user goes straight on after a
		// toast.
		if (ScreenUtils.isNetworkAvailable(this)) {
			try {
				final String url = "http://newsapp.example/app/software.php";
				final HashMap<String, String> params = new HashMap<String, String>();
				String versionName = AppUtils.getVersionName(this);
				// The server receives the installed version name; the listeners decide whether an
				// update is offered.
				params.put("version", versionName);
				GsonPostParamsRequest<VersionRequest> request = new GsonPostParamsRequest<VersionRequest>(
						Method.POST, url, null,
						new VersionSuccessListener(this),
						new VersionErrorListener(this), VersionRequest.class,
						params);
				BApplication.getInstance().addRequest(request);
				BApplication.getInstance().startQueue();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast("未连接网络，请检查网络");
			new SplashJumpThread(this).start();
		}
	}
}
