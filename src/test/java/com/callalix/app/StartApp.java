package com.callalix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callalix.app.activity.MainActivity;
import com.callalix.app.activity.SpalshActivity;
import com.callalix.app.model.HomeNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start, as Android would do it: BApplication, then the launcher SpalshActivity, against the
 * stand-in server; when the splash hands over, prints what MainActivity shows. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {

	@Test
	public void start() {
		SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_view);
		int headers = list.getHeaderViewsCount();
		idleUntil(() -> list.getCount() > headers + list.getFooterViewsCount());

		System.out.println("== " + main.getClass().getName() + " ==");
		// the ad header shows one item at a time and moves on every few seconds: watch it go round
		View adHeader = list.getAdapter().getView(headers - 1, null, list);
		Set<String> ads = new LinkedHashSet<>();
		while (ads.add(text(adHeader))) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		System.out.println("ad header: " + ads);
		for (int i = headers; i < list.getCount() - list.getFooterViewsCount(); i++) {
			HomeNew item = (HomeNew) list.getItemAtPosition(i);
			System.out.println("news: " + item.getTitle() + " | " + item.getTime() + " | " + item.getBrowsetimes());
		}
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
