/*
 * Shows the about screen. launch() starts it from any Context. onCreate fills the version text
 * from AppUtils.getVersionName and connects the back button to BackClickListener, which finishes
 * this activity, and the service-phone button to DialClickListener, which dials a fixed number.
 */
package com.callalix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.util.AppUtils;

/**
 * 关于页面
 */
public class AboutAcivity extends Activity {
	
	/**
	 * 打开关于界面
	 * @param activity
	 */
	public static void launch(Context activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AboutAcivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_about);
		
		//退出相关设置
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
		
		//设置版本号
		((TextView)findViewById(R.id.tv_version)).setText(getString(R.string.string_version, AppUtils.getVersionName(this)));
		
		findViewById(R.id.btn_service_mobile).setOnClickListener(new DialClickListener(this));
	}
}
