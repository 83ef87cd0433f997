// Stand-in for the SlidingMenu library's SlidingFragmentActivity (no jar of it is served here).
// Written from the app's calls only.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

/** The activity's layout goes into a SlidingMenu, which becomes the window's content. */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layout) {
		slidingMenu.setMenu(layout);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void toggle() {
		slidingMenu.toggle(true);
	}
}
