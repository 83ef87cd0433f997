// Stand-in for the SlidingMenu library's SlidingMenu view (no jar of it is served here).
// Written from the app's calls only: menus are shown and hidden by visibility, no swipe gesture, no animation.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the content, the menu (behind view) and the secondary menu; a shown menu sits above the content at its side. */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	/** 菜单宽度 = 屏幕宽度 - offset */
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0);
	}

	public void setMenu(int layout) {
		menu = inflateMenu(layout);
		place();
	}

	public void setSecondaryMenu(int layout) {
		secondaryMenu = inflateMenu(layout);
		place();
	}

	public void setMode(int mode) {
		this.mode = mode;
		place();
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		place();
	}

	public void setFadeDegree(float degree) {
		// the stand-in has no gesture or fade
	}

	public void setTouchModeAbove(int touchMode) {
		// the stand-in has no gesture
	}

	public void addIgnoredView(View view) {
		// the stand-in has no gesture
	}

	public void showMenu() {
		show(menu);
	}

	/** In RIGHT mode the menu itself is the right-hand one. */
	public void showSecondaryMenu() {
		show(mode == RIGHT ? menu : secondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	public boolean isMenuShowing() {
		return isShown(menu) || isShown(secondaryMenu);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private View inflateMenu(int layout) {
		View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
		view.setVisibility(View.GONE);
		addView(view);
		return view;
	}

	/** Sets each menu's width and side from the mode and the offset. */
	private void place() {
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		if (menu != null) {
			menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
					mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		}
		if (secondaryMenu != null) {
			secondaryMenu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}
	}

	private void show(View shown) {
		setShown(menu, menu == shown);
		setShown(secondaryMenu, secondaryMenu == shown);
	}

	private static void setShown(View view, boolean shown) {
		if (view != null) {
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	private static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
