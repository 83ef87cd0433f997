/*
 * Keeps an IncomeInfoFragment in step with login state by reacting to three broadcast actions.
 * Login swaps the not-logged-in layout for the default one and reloads, logout swaps them back,
 * and comment only reloads.
 */
package com.callalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class AuthStateReceiver extends BroadcastReceiver {
	
	final IncomeInfoFragment fragment;

    AuthStateReceiver(IncomeInfoFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.callalix.action.login")) {
			fragment.unloginLayout.setVisibility(View.GONE);
			fragment.defaultLayout.setVisibility(View.VISIBLE);
			fragment.onRefresh();
		}else if(intent.getAction().equals("com.callalix.action.logout")) {
			// Logout does not call onRefresh, so nothing reloads until the next login or comment
			// broadcast.
			fragment.unloginLayout.setVisibility(View.VISIBLE);
			fragment.defaultLayout.setVisibility(View.GONE);
		}else if(intent.getAction().equals("com.callalix.action.comment")) {
			fragment.onRefresh();
		}
		
	}

}
