/*
 * Starts WXEntryActivity once per reply code, passing the code as an intent extra. Each time it
 * checks that the matching string is toasted and that the activity finishes itself. The table
 * pairs 0 with success, -2 with cancel and -4 with deny, and uses 3, which is none of those, to
 * reach the unknown message.
 */
package com.callalix.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.callalix.app.AppHost;
import com.callalix.app.R;
import com.callalix.app.application.BApplication;
import com.tencent.mm.sdk.openapi.StubWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest extends AppHost {

	/** Each reply code toasts its message and the activity finishes. */
	@Test
	public void reply() {
		int[][] cases = {{0, R.string.errcode_success}, {-2, R.string.errcode_cancel}, {-4, R.string.errcode_deny}, {3, R.string.errcode_unknown}};
		for (int[] c : cases) {
			Intent reply = new Intent(BApplication.getInstance(), WXEntryActivity.class).putExtra(StubWXAPI.EXTRA_ERRCODE, c[0]);
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
			// Runs posted tasks so the toast has been shown before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(entry.getString(c[1]), ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}
}
