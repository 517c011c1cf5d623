/*
 * Callback for a scrolling view. It reports offset changes, a touch going down, and a touch ending
 * with its direction.
 */
package com.altevan.moneysdk.ui.webview;

public interface ScrollChangeListener {
	
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
	
	public void onDownMotionEvent();
	
	public void onUpOrCancelMotionEvent(ScrollState scrollState);

}
