/*
 * Performs one second of the auth-code countdown on the UI thread, decrementing the fragment's
 * countdownSeconds and showing the new value.
 */
package com.callalix.app.fragment;

import android.view.View;

final class CountdownTick implements Runnable {
	
	final CountdownTask task;

    CountdownTick(CountdownTask task) {
        this.task = task;
    }

	@Override
	public void run() {
	        task.fragment.countdownSeconds--;
	        // The test is < 0, so 0 stays on screen for a full tick. Counting from 60, the 61st
	        // tick is the one that resets.
	        if(task.fragment.countdownSeconds<0) {
	        	// countdown finished: reset it and show the request button again
	        	task.timer.cancel();
            	// Resetting to 60 here readies the next countdown while the countdown layout is
            	// hidden.
            	task.fragment.countdownSeconds = 60;
            	task.fragment.authCodeText.setText(String.valueOf(task.fragment.countdownSeconds));
            	task.fragment.authCodeButton.setVisibility(View.VISIBLE);
        	    task.fragment.authCodeLayout.setVisibility(View.GONE);
	        }else {
	        	task.fragment.authCodeText.setText(String.valueOf(task.fragment.countdownSeconds));
	        }
	}

}
