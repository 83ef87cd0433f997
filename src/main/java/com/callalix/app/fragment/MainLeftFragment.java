/*
 * Drives the slide menu panel: login state display, password login, registration with a requested
 * phone code, logout, night mode, image cache clearing, the about screen and a service phone call.
 * Login state is read from the stored sign once, when the view is created. Login, registration and
 * logout each show the progress dialog, then post form parameters through the shared request queue
 * to their own response and error listeners, all of which get this fragment. Requesting a code
 * shows no dialog; instead it starts a one-second timer task and swaps the code button for the
 * code layout.
 */
package com.callalix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.PostParamsReqest;
import com.callalix.app.R;
import com.callalix.app.activity.AboutAcivity;
import com.callalix.app.activity.MainActivity;
import com.callalix.app.application.BApplication;
import com.callalix.app.util.AppUtils;
import com.callalix.app.util.ProgressDialogHelper;
import com.callalix.app.util.ScreenUtils;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Timer;

public class MainLeftFragment extends Fragment implements OnClickListener {
	
	/**
	 * Shown with the user name and avatar when a sign is stored; the not-logged-in icon is shown
	 * otherwise.
	 */
	LinearLayout loginLayout;
	/**
	 * The registration form, which swaps places with the default panel.
	 */
	private ScrollView registScroll;
	ImageView unloginIcon, userIcon;
	TextView usernameText;
	EditText loginUsernameEdit, loginPasswordEdit;
	EditText registUsernameEdit, registPasswordEdit, registSurePasswordEdit, registPhoneEdit, registAlipayEdit;
	ProgressDialogHelper progressDialog;
	ImageView logoutIcon;
	private LinearLayout defaultLayout;

	
	/**
	 * Set in onAttach by a cast, so the host activity must be MainActivity.
	 */
	MainActivity mainActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity  = (MainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainleftfragment, container, false);
	}
	
	/**
	 * The code button is hidden and the code layout shown once a code has been requested.
	 */
	ImageView authCodeButton;
	RelativeLayout authCodeLayout;
	TextView authCodeText;
	EditText authCodeEdit;
	
	private CheckBox nightModeCheck;
	private ImageView serviceButton;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.slidemenu_income).setOnClickListener(this);
		
		progressDialog = new ProgressDialogHelper(getActivity());
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btn_regist).setOnClickListener(this);
		view.findViewById(R.id.slidemenu_clearcache).setOnClickListener(this);
		view.findViewById(R.id.slidemenu_about).setOnClickListener(this);
		
		defaultLayout = (LinearLayout) view.findViewById(R.id.ll_default);
		registScroll = (ScrollView) view.findViewById(R.id.ll_regist);
		loginUsernameEdit = (EditText) view.findViewById(R.id.et_login_username);
		loginPasswordEdit = (EditText) view.findViewById(R.id.et_login_pw);
		unloginIcon = (ImageView) view.findViewById(R.id.iv_unlogin);
		unloginIcon.setOnClickListener(this);
		loginLayout = (LinearLayout) view.findViewById(R.id.ll_login);
		userIcon = (ImageView) view.findViewById(R.id.iv_usericon);
		usernameText = (TextView) view.findViewById(R.id.tv_username);
		registPhoneEdit = (EditText) view.findViewById(R.id.et_regist_phone);
		// Caps phone input at 11 characters.
		registPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		registUsernameEdit = (EditText) view.findViewById(R.id.et_regist_username);
		registPasswordEdit = (EditText) view.findViewById(R.id.et_regist_pw);
		registSurePasswordEdit = (EditText) view.findViewById(R.id.et_regist_surepw);
		registAlipayEdit = (EditText) view.findViewById(R.id.et_regist_alipay);
		logoutIcon = (ImageView) view.findViewById(R.id.slidemenu_logout);
		logoutIcon.setOnClickListener(this);
		
		// Login state is set up only here, from whether a sign is stored.
		if (!TextUtils.isEmpty(UserPrefs.getSign())) {
			logoutIcon.setVisibility(View.VISIBLE);
			usernameText.setText(UserPrefs.getUserName());
			ImageLoader.getInstance().displayImage(UserPrefs.getHeader(), userIcon);
			unloginIcon.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}else {
			unloginIcon.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			logoutIcon.setVisibility(View.GONE);
		}
		
		nightModeCheck = (CheckBox) view.findViewById(R.id.slidemenu_night_model);
		// The stored state is applied before the listener is attached, so restoring it does not
		// trigger the listener.
		nightModeCheck.setChecked(UserPrefs.isNightMode());
		nightModeCheck.setOnCheckedChangeListener(new NightModeCheckListener(this));
		
		authCodeButton = (ImageView) view.findViewById(R.id.btn_auth_code);
		authCodeButton.setOnClickListener(this);
		authCodeLayout = (RelativeLayout) view.findViewById(R.id.ll_auth_code);
		authCodeText = (TextView) view.findViewById(R.id.tv_auth_code);
		authCodeEdit = (EditText) view.findViewById(R.id.et_regist_auth_code);
		// Caps the code input at 4 characters.
		authCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		serviceButton = (ImageView) view.findViewById(R.id.btn_service_mobile);
		serviceButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The not-logged-in icon opens the registration form in place of the default panel.
		case R.id.iv_unlogin:
			defaultLayout.setVisibility(View.GONE);
			registScroll.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			showDefaultPanel();
			break;
		case R.id.slidemenu_income:
			mainActivity.showSecondaryMenu();
			break;
		// Both the memory and disk caches of the image loader are cleared.
		case R.id.slidemenu_clearcache:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ToastUtils.showToast("清除缓存成功");
			break;
		case R.id.slidemenu_about:
			AboutAcivity.launch(getActivity());
			break;
		// The username must be non-empty first, then the password; it is sent under the
		// "useremail" key.
		case R.id.btn_login:
			try {
				String username = loginUsernameEdit.getText().toString();
				String password = loginPasswordEdit.getText().toString();
				if(TextUtils.isEmpty(username)){
					ToastUtils.showToastResource(R.string.string_username_null);
					return;
				}
				if(TextUtils.isEmpty(password)){
					ToastUtils.showToastResource(R.string.string_pw_null);
					return;
				}
				HashMap<String, String> paramsMap = new HashMap<>();
				paramsMap.put("useremail", username);
				paramsMap.put("password", password);
				progressDialog.showProgress(R.string.progress_login);
				PostParamsReqest passwordLoginRequest = new PostParamsReqest(Method.POST, "https://www.backend.example/app/userlogin.php", new PasswordLoginResponseListener(this), new PasswordLoginErrorListener(this), paramsMap);
				BApplication.getRequestQueue().add(passwordLoginRequest);
				BApplication.getRequestQueue().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The braces give this case its own scope for the phone, timer and parameter locals.
		case R.id.btn_auth_code: {
			// Only this action checks the network first; a missing connection toasts and sends
			// nothing.
			if (!ScreenUtils.isNetworkAvailable(getActivity())) {
				ToastUtils.showToastResource(R.string.net_error);
				return;
			}
			String phone = registPhoneEdit.getText().toString();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.showToastResource(R.string.string_phone_null);
				return;
			}
			if(!ScreenUtils.isValidMobile(phone)){
				ToastUtils.showToastResource(R.string.string_phone_error);
				return;
			}
			// Each request makes a new Timer and hands it to the task; the first run comes after 1
			// second, then every second.
			Timer timer = new Timer();
			timer.schedule(new CountdownTask(this, timer), 1000, 1000);
			authCodeButton.setVisibility(View.GONE);
			authCodeLayout.setVisibility(View.VISIBLE);
			
			HashMap<String, String> paramsMap = new HashMap<>();
			paramsMap.put("mobile", phone);
			// Failures of this request go to a separate error listener from the other actions.
			PostParamsReqest getCodeRequest = new PostParamsReqest(Method.POST, "https://backend.example/app/getcode.php", new AuthorCodeResponseListener(this), new SilentErrorListener(this), paramsMap);
			BApplication.getRequestQueue().add(getCodeRequest);
			BApplication.getRequestQueue().start();
			break;
		}
		// Fields are checked in this order: phone present and valid, code, username, password,
		// confirmation, matching passwords, then Alipay name; the first failure toasts and
		// returns.
		case R.id.btn_regist:
			try {
				String pPhone = registPhoneEdit.getText().toString();
				if(TextUtils.isEmpty(pPhone)){
					ToastUtils.showToastResource(R.string.string_phone_null);
					return;
				}
				if(!ScreenUtils.isValidMobile(pPhone)){
					ToastUtils.showToastResource(R.string.string_phone_error);
					return;
				}
				String mAuthCode = authCodeEdit.getText().toString();
				if(TextUtils.isEmpty(mAuthCode)){
					ToastUtils.showToastResource(R.string.string_authcode_null);
					return;
				}
				String mUsername = registUsernameEdit.getText().toString();
				if(TextUtils.isEmpty(mUsername)){
					ToastUtils.showToastResource(R.string.string_username_null);
					return;
				}
				String mPw = registPasswordEdit.getText().toString();
				if(TextUtils.isEmpty(mPw)){
					ToastUtils.showToastResource(R.string.string_pw_null);
					return;
				}
				String sPw = registSurePasswordEdit.getText().toString();
				if(TextUtils.isEmpty(sPw)){
					ToastUtils.showToastResource(R.string.string_surepw_null);
					return;
				}
				// Passwords are compared exactly, so a difference in case or spacing is rejected.
				if(!sPw.equals(mPw)){
					ToastUtils.showToastResource(R.string.string_pw_wrong);
					return;
				}
				String mAlipayName = registAlipayEdit.getText().toString();
				if(TextUtils.isEmpty(mAlipayName)){
					ToastUtils.showToastResource(R.string.string_alipay_null);
					return;
				}
				HashMap<String, String> regParasMap = new HashMap<>();
				regParasMap.put("mobile", pPhone);
				regParasMap.put("code", mAuthCode);
				regParasMap.put("username", mUsername);
				regParasMap.put("password", mPw);
				// The confirmation is sent as well, even though it has just been found equal to
				// the password.
				regParasMap.put("surepassword", sPw);
				regParasMap.put("alipayname", mAlipayName);
				progressDialog.showProgress(R.string.progress_request);
				PostParamsReqest codeLoginRequest = new PostParamsReqest(Method.POST, "https://www.backend.example/app/userregister.php", new CodeLoginResponseListener(this), new CodeLoginErrorListener(this), regParasMap);
				BApplication.getRequestQueue().add(codeLoginRequest);
				BApplication.getRequestQueue().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Logout sends the stored sign. Both the try and the catch end in break, so this case
		// never falls through into the dial case.
		case R.id.slidemenu_logout:
			try {
				HashMap<String, String> paramsMap = new HashMap<>();
				paramsMap.put("sign", UserPrefs.getSign());
				progressDialog.showProgress(R.string.progress_request);
				PostParamsReqest logoutRequest = new PostParamsReqest(Method.POST, "https://www.backend.example/app/userlogout.php", new LogoutResponseListener(this), new LoginDismissErrorListener(this), paramsMap);
				BApplication.getRequestQueue().add(logoutRequest);
				BApplication.getRequestQueue().start();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case R.id.btn_service_mobile:
			AppUtils.dialPhone(mainActivity, "4001234567");
			break;
		}
	}
	
	/**
	 * Puts the default panel back in place of the registration form.
	 */
	final void showDefaultPanel() {
		defaultLayout.setVisibility(View.VISIBLE);
		registScroll.setVisibility(View.GONE);
	}
	
	/**
	 * Package-visible with an initial value of 60; the countdown task built when a code is
	 * requested receives this fragment.
	 */
	int countdownSeconds = 60;

}
