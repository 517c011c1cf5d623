/*
 * Pairs each in-app event action string with a send helper and a register helper, all routed
 * through the shared LocalBroadcastManager so intents stay inside this process. A sender posts a
 * bare Intent carrying only the action. A receiver subscribes through an IntentFilter holding that
 * action and gets nothing else in the intent. Every receiver registered here has to be removed
 * later with unregisterReceiver. Until then the manager keeps a reference to it.
 */
package com.altevan.moneysdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadCastUtil {
	
	/**
	 * Three actions are public so callers can compare getAction() in onReceive. The four refresh
	 * actions are private and can only be used through the paired helpers below.
	 */
	public static final String ACTION_CLICK_EXCHANGE_CHANGE_TAB = "com.altevan.money.exchange";
	private static final String ACTION_REFRESH_EXCHANGE_STATUS = "com.altevan.money.refreshExchangeStatus";
	private static final String ACTION_REFRESH_TASK_STATUS = "com.altevan.money.refreshTaskStatus";
	private static final String ACTION_REFRESH_RECORD_STATUS = "com.altevan.money.refreshRecordStatus";
	private static final String ACTION_REFRESH_USER_CREDIT = "com.altevan.money.refreshCredits";
	public static final String ACTION_CLICK_MESSAGE_CHANGE_TAB = "com.altevan.money.changetab";
	public static final String ACTION_READ_MSG = "com.altevan.money.read_msg";
	
	/**
	 * A receiver registered with registReadMsgReceiver gets this event. Other receivers only get
	 * it if they added ACTION_READ_MSG themselves.
	 */
	public static void sendReadMsgBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_READ_MSG);
	}
	
	public static void registReadMsgReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_READ_MSG);
	}
	
	
	public static void sentClickMessageCenterChangedTabBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_CLICK_MESSAGE_CHANGE_TAB);
	}
	
	public static void registClickMessageCenterChangedTabReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_CLICK_MESSAGE_CHANGE_TAB);
	}
	
	
	public static void sentClickExchangeTabBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_CLICK_EXCHANGE_CHANGE_TAB);
	}
	
	public static void registClickExchangeTabReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_CLICK_EXCHANGE_CHANGE_TAB);
	}
	
	public static void sendRefreshExchangeStatusBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_REFRESH_EXCHANGE_STATUS);
	}
	
	public static void registRefreshExchangeReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_REFRESH_EXCHANGE_STATUS);
	}
	
	public static void sendRefreshRecordStatusBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_REFRESH_RECORD_STATUS);
	}
	
	public static void registRefreshRecordReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_REFRESH_RECORD_STATUS);
	}
	
	public static void sendRefreshTaskStatusBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_REFRESH_TASK_STATUS);
	}
	
	public static void registRefreshTaskStatusReceiver(Context c, BroadcastReceiver r){
		registerReceiver(c, r, ACTION_REFRESH_TASK_STATUS);
	}
	
	public static void sendRefreshCreditBroadCast(Context c){
		sentLocalBroadCast(c, ACTION_REFRESH_USER_CREDIT);
	}

	public static void registRefreshCreditReceiver(Context c, BroadcastReceiver r) {

		registerReceiver(c, r, ACTION_REFRESH_USER_CREDIT);

	}

	/**
	 * The intent has no extras, so a receiver can tell events apart only by their action string.
	 */
	public static void sentLocalBroadCast(Context c, String action) {
		Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
	}

	/**
	 * With varargs, one receiver can listen to several actions through a single filter. For
	 * example, passing ACTION_READ_MSG and ACTION_CLICK_MESSAGE_CHANGE_TAB fires r for either
	 * event. If no actions are passed, the filter matches nothing, but r is still registered.
	 */
	public static void registerReceiver(Context c, BroadcastReceiver r, String... actions){
		IntentFilter intentFilter = new IntentFilter();
		for(String a : actions){
			intentFilter.addAction(a);
		}
		LocalBroadcastManager.getInstance(c).registerReceiver(r, intentFilter);
	}
	
	/**
	 * Removes r from every action it was registered for through this manager, not just from one
	 * action.
	 */
	public static void unregisterReceiver(Context c, BroadcastReceiver r){
		LocalBroadcastManager.getInstance(c).unregisterReceiver(r);
	}
}
