/*
 * Recolours MainActivity's root layout when a day/night broadcast arrives: the night action
 * selects night_model_color, and any other action selects white. The adapter is then notified so
 * the list rows redraw.
 */
package com.callalix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callalix.app.R;

/**
 * <p>日间夜间模式监听广播接收</p><br/>
 */
final class ThemeChangeReceiver extends BroadcastReceiver {
	
	/** <p>该广播接收类所在的Activity</p><br/> */
	final MainActivity activity;
	
	 ThemeChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.callalix.action.night")) {
			activity.findViewById(R.id.layout).setBackgroundColor(activity.getResources()
					.getColor(R.color.night_model_color));
		} else {
			activity.findViewById(R.id.layout).setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
		}
		activity.adapter.notifyDataSetChanged();
	}
	
}
