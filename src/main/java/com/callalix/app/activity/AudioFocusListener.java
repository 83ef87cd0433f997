package com.callalix.app.activity;

import android.content.Context;
import android.media.AudioManager;

/**
 * Listener of the transient focus request made in onPause. The request only serves to stop a
 * video playing in the page; the page plays nothing of its own, so there is nothing to pause or
 * resume. On a permanent loss the request is over and is abandoned.
 */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;

	AudioFocusListener(NewInfoAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(this);
		}
	}
}
