/*
 * Scroll direction handed to ScrollChangeListener when a touch ends or is cancelled.
 */
package com.altevan.moneysdk.ui.webview;

public enum ScrollState {STOP, UP, DOWN}
