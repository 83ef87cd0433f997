/*
 * Attribute array and indices that readAttributes passes to obtainStyledAttributes; each index
 * constant gives the position of its attribute in gridViewAttrs, from numColumns at 0 to
 * paddingBottom at 6, so the array and the indices must stay in step.
 */
package com.fenvolin.widget;

/**
 * Wrapper for styleable resources
 * 
 */
public final class StyleableAttrs {
	public static final int[] gridViewAttrs = { 2130771969, 2130771970, 2130771971, 
		2130771972, 2130771973, 2130771974, 2130771975 };
	
    public static final int horizontalSpacing = 1;
    
    public static final int numColumns = 0;
    
    public static final int paddingBottom = 6;
    
    public static final int paddingLeft = 3;
    
    public static final int paddingRight = 4;
    
    public static final int paddingTop = 5;
    
    public static final int[] singleAttrs = { 2130771968 };
    
    public static final int styleDefault = 0;
    
    public static final int verticalSpacing = 2;
}
