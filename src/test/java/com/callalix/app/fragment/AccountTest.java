/*
 * Drives the left account menu of MainActivity under Robolectric. Before each test the menu's
 * login panel is opened; the test then types into the fragment's edit fields, clicks its buttons
 * and checks toasts, view visibility and what UserPrefs holds. Some replies come back from the
 * network later than the click, so helpers either idle the main looper and read the latest toast,
 * or keep idling until a given toast or a non-empty sign appears. The income fragment on the right
 * is checked too, because it follows login and logout. server and serverDown are inherited from
 * AppHost.
 */
package com.callalix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.activity.MainActivity;
import com.callalix.app.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {

	/**
	 * Rebuilt by openLeftMenu before every test, since JUnit makes a new instance per test.
	 */
	private MainActivity main;
	private MainLeftFragment left;

	@Before
	public void openLeftMenu() {
		// setup() runs the activity through create, start and resume, so both menu fragments are
		// attached before the looper is idled.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted during creation, so the fragment lookup below sees the finished
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		left = (MainLeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_left_frame);
		// Every test and helper below assumes this starting point: the login panel opened from the
		// not-logged-in icon.
		left.unloginIcon.performClick();
	}

	private String str(int id) {
		return main.getString(id);
	}

	/** Clicks a button of the left menu and returns the latest toast once the looper is idle. */
	private String click(int id) {
		// Searching from the fragment's root limits the id lookup to the left menu. The toast read
		// is the latest one shown in the whole test, so a click that toasts nothing returns the
		// earlier toast, or null if none was shown.
		left.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private void clickUntilToast(int id, String toast) {
		left.getView().findViewById(id).performClick();
		// Waits for one exact text, for replies that arrive only after network work. An earlier
		// toast with the same text would satisfy it at once.
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void login(String name, String password) {
		left.loginUsernameEdit.setText(name);
		left.loginPasswordEdit.setText(password);
		click(R.id.btn_login);
		// A non-empty sign in UserPrefs is the marker these tests use for a finished login, so
		// callers can rely on the reply being stored.
		idleUntil(() -> !UserPrefs.getSign().isEmpty());
	}

	private int visibility(MainLeftFragment fragment, int id) {
		return fragment.getView().findViewById(id).getVisibility();
	}

	/** Login rules: empty name, then empty password, toast and send nothing; a refused login toasts errorMsg; a dead server the net error. */
	@Test
	public void loginChecksAndFailures() throws Exception {
		// Before any login the registration area is shown.
		assertEquals(View.VISIBLE, visibility(left, R.id.ll_regist));
		// With both fields empty, the username check fires first.
		assertEquals(str(R.string.string_username_null), click(R.id.btn_login));
		left.loginUsernameEdit.setText("newsfan");
		// Name filled but password empty: the password check comes second.
		assertEquals(str(R.string.string_pw_null), click(R.id.btn_login));
		// Neither refused click opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		left.loginPasswordEdit.setText("654321");
		// Wrong password: the server's errorMsg is toasted unchanged.
		clickUntilToast(R.id.btn_login, "用户名或密码错误");
		// The same click with the server down toasts the app's own network error instead.
		serverDown(() -> clickUntilToast(R.id.btn_login, str(R.string.string_net_error)));
		// Neither failure stored a sign. The typed name is kept and the logged-in layout stays
		// hidden.
		assertEquals("", UserPrefs.getSign());
		assertEquals("newsfan", left.loginUsernameEdit.getText().toString());
		assertEquals(View.GONE, left.loginLayout.getVisibility());
	}

	/** userlogin.php stores sign, name and header, shows name and avatar, and the login broadcast opens the income list. */
	@Test
	public void passwordLogin() {
		// Fetched before login, so the assertions below check the fragment as changed by the login
		// broadcast.
		IncomeInfoFragment income = (IncomeInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_right_frame);
		login("newsfan", "123456");
		assertEquals("newsfan", UserPrefs.getUserName());
		assertEquals("http://www.newsapp.example/app/img/u1.png", UserPrefs.getHeader());
		assertEquals("newsfan", left.usernameText.getText().toString());
		assertEquals(View.VISIBLE, left.loginLayout.getVisibility());
		assertEquals(View.VISIBLE, left.logoutIcon.getVisibility());
		assertEquals(View.GONE, left.unloginIcon.getVisibility());
		assertEquals(View.VISIBLE, visibility(left, R.id.ll_default));
		assertEquals(View.GONE, visibility(left, R.id.ll_regist));
		// On success the password field is emptied while the name stays.
		assertEquals("", left.loginPasswordEdit.getText().toString());
		assertEquals(View.VISIBLE, income.defaultLayout.getVisibility());
		assertEquals(View.GONE, income.unloginLayout.getVisibility());
		// The avatar drawable appears later than the stored reply, so the test waits for it
		// instead of asserting at once.
		idleUntil(() -> left.userIcon.getDrawable() != null);
	}

	/** The code request (no network, empty, invalid phone, then getcode.php and one countdown tick), then registration logs in and keeps the avatar. */
	@Test
	public void registration() {
		// The refused number 12912340011 below differs from this one only in its second digit.
		String mobile = "13912340011";
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real connection can be restored after no network is simulated.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		left.registPhoneEdit.setText(mobile);
		// With a valid phone but no active network, the code request toasts net_error.
		assertEquals(str(R.string.net_error), click(R.id.btn_auth_code));
		shadowOf(cm).setActiveNetworkInfo(network);
		left.registPhoneEdit.setText("");
		assertEquals(str(R.string.string_phone_null), click(R.id.btn_auth_code));
		left.registPhoneEdit.setText("12912340011");
		assertEquals(str(R.string.string_phone_error), click(R.id.btn_auth_code));
		assertEquals(View.GONE, left.authCodeLayout.getVisibility());
		// None of the three refused clicks produced a code for this number on the server.
		assertNull(server.lastCode(mobile));

		left.registPhoneEdit.setText(mobile);
		// Clicked without idling, so the immediate switch to the countdown layout is checked
		// before the reply arrives.
		left.getView().findViewById(R.id.btn_auth_code).performClick();
		assertEquals(View.VISIBLE, left.authCodeLayout.getVisibility());
		assertEquals(View.GONE, left.authCodeButton.getVisibility());
		idleUntil(() -> str(R.string.str_get_author_code_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.lastCode(mobile));
		// Once the countdown shows 59, the remaining seconds are set to 0. The next tick then ends
		// it and brings the request button back, without waiting out the full count.
		idleUntil(() -> "59".equals(left.authCodeText.getText().toString()));
		left.countdownSeconds = 0;
		idleUntil(() -> left.authCodeLayout.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, left.authCodeButton.getVisibility());

		// The code the server issued is typed in, so registration gets past the code check.
		left.authCodeEdit.setText(server.lastCode(mobile));
		left.registUsernameEdit.setText("reader11");
		left.registPasswordEdit.setText("pass11");
		left.registSurePasswordEdit.setText("pass11");
		left.registAlipayEdit.setText("李四");
		click(R.id.btn_regist);
		idleUntil(() -> !UserPrefs.getSign().isEmpty());
		assertEquals("reader11", UserPrefs.getUserName());
		// A new user's avatar address is fixed only up to this prefix.
		assertTrue(UserPrefs.getHeader().startsWith("http://www.newsapp.example/app/img/u"));
		assertEquals("reader11", left.usernameText.getText().toString());
		assertEquals(View.VISIBLE, left.loginLayout.getVisibility());
		assertEquals(View.GONE, left.unloginIcon.getVisibility());
		assertEquals(View.VISIBLE, visibility(left, R.id.ll_default));
	}

	/** Registration checks in order: phone empty, phone invalid, code, username, password, confirm, mismatch, alipay; none sends. */
	@Test
	public void registrationChecksInOrder() {
		// Each click fills one more field, and the toast names the first check that still fails.
		// This proves the order of the checks.
		assertEquals(str(R.string.string_phone_null), click(R.id.btn_regist));
		// This number gets string_phone_error, while 13912340022 below gets past the phone check.
		left.registPhoneEdit.setText("23912340022");
		assertEquals(str(R.string.string_phone_error), click(R.id.btn_regist));
		left.registPhoneEdit.setText("13912340022");
		assertEquals(str(R.string.string_authcode_null), click(R.id.btn_regist));
		left.authCodeEdit.setText("1234");
		assertEquals(str(R.string.string_username_null), click(R.id.btn_regist));
		left.registUsernameEdit.setText("reader22");
		assertEquals(str(R.string.string_pw_null), click(R.id.btn_regist));
		left.registPasswordEdit.setText("pass22");
		assertEquals(str(R.string.string_surepw_null), click(R.id.btn_regist));
		// Differs from pass22 only in letter case, yet it is refused as a mismatch, so the
		// comparison is case-sensitive.
		left.registSurePasswordEdit.setText("Pass22");
		assertEquals(str(R.string.string_pw_wrong), click(R.id.btn_regist));
		left.registSurePasswordEdit.setText("pass22");
		assertEquals(str(R.string.string_alipay_null), click(R.id.btn_regist));
		// None of the eight refusals opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** code_error mapping: a taken name clears the username, a taken mobile the phone, a wrong code the code; each toasts errorMsg. */
	@Test
	public void codeErrorClearsItsField() {
		// Every field is filled so the request reaches the server. newsfan is the name the login
		// tests use, so it is already taken.
		left.registPhoneEdit.setText("13912340033");
		left.authCodeEdit.setText("0000");
		left.registUsernameEdit.setText("newsfan");
		left.registPasswordEdit.setText("pass33");
		left.registSurePasswordEdit.setText("pass33");
		left.registAlipayEdit.setText("王五");
		clickUntilToast(R.id.btn_regist, "用户名已存在");
		// Only the username is cleared; the phone survives.
		assertEquals("", left.registUsernameEdit.getText().toString());
		assertEquals("13912340033", left.registPhoneEdit.getText().toString());

		left.registUsernameEdit.setText("reader33");
		// This number draws the taken-mobile errorMsg. After it, only the phone is cleared and the
		// code 0000 is kept.
		left.registPhoneEdit.setText("13800138000");
		clickUntilToast(R.id.btn_regist, "手机号已注册");
		assertEquals("", left.registPhoneEdit.getText().toString());
		assertEquals("0000", left.authCodeEdit.getText().toString());

		left.registPhoneEdit.setText("13912340033");
		// With name and phone both free, the code 0000 is what fails, and only the code field is
		// emptied.
		clickUntilToast(R.id.btn_regist, "验证码错误");
		assertEquals("", left.authCodeEdit.getText().toString());
		assertEquals("pass33", left.registPasswordEdit.getText().toString());
		assertEquals("reader33", left.registUsernameEdit.getText().toString());
		// None of the three refusals stored a sign.
		assertEquals("", UserPrefs.getSign());
	}

	/** userlogout.php clears sign and name, the panel goes back to unlogin and the broadcast hides the income list. */
	@Test
	public void logout() {
		IncomeInfoFragment income = (IncomeInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_right_frame);
		login("newsfan", "123456");
		left.logoutIcon.performClick();
		// Logout is complete once the sign is empty. The income fragment switches back to its
		// unlogin layout as well.
		idleUntil(() -> UserPrefs.getSign().isEmpty());
		assertEquals("", UserPrefs.getUserName());
		assertEquals(View.VISIBLE, left.unloginIcon.getVisibility());
		assertEquals(View.GONE, left.loginLayout.getVisibility());
		assertEquals(View.GONE, left.logoutIcon.getVisibility());
		assertEquals(View.VISIBLE, income.unloginLayout.getVisibility());
		assertEquals(View.GONE, income.defaultLayout.getVisibility());
	}
}
