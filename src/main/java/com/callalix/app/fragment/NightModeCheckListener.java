/*
 * Saves the night-mode switch state in UserPrefs, then broadcasts a night or day action. The
 * stored value is therefore already updated when the broadcast goes out.
 */
package com.callalix.app.fragment;

import android.content.Intent;
import android.widget.CompoundButton;

import com.callalix.app.util.UserPrefs;

final class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final MainLeftFragment fragment;

    NightModeCheckListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserPrefs.setNightMode(isChecked);
		if(isChecked) {
			fragment.getActivity().sendBroadcast(new Intent("com.callalix.action.night"));
		}else {
			fragment.getActivity().sendBroadcast(new Intent("com.callalix.action.day"));
		}
	}

}
