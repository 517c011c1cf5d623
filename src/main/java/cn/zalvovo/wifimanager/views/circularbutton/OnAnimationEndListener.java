/*
 * Callback a circular button calls once its animation has finished.
 */
package cn.zalvovo.wifimanager.views.circularbutton;

interface OnAnimationEndListener {

	/**
	 * 表示按钮的动画已经结束。
	 */
	void onAnimationEnd();
}
