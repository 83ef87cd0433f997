/*
 * Two integer layout identifier constants, named for header and footer.
 */
package com.fenvolin.widget;

public final class LayoutIds {
	  public static final int footerLayoutId = 2130903074;
	  public static final int headerLayoutId = 2130903073;
	}
