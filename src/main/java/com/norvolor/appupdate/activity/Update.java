/*
 * Central state for the update and rating flows. The package's helper classes read and write its
 * fields directly: context, preferences, shared editor, current dialog, download URL, APK name and
 * path, and the force flag. obtainNewVersion sends action 1000 and hands the reply to
 * VersionCheckCallback, whose dialog leads to UpdateClickListener. Opinion sends action 2000 for
 * RatingCheckCallback, whose dialog leads to RatingClickListener. The constructor registers a
 * connectivity receiver, which must later be released with UnregisterReceiver.
 */
package com.norvolor.appupdate.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import com.norvolor.appupdate.entity.ActionEntity;
import com.norvolor.appupdate.net.ApiRequest;
import com.norvolor.appupdate.net.RequestBody;
import com.norvolor.appupdate.report.ReportCache;
import com.norvolor.appupdate.report.ReportCacheHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 版本更新管理
 * 
 */
public class Update {
	Context context; // 上下文
	StringBuffer apkPath; // apk文件路径
	List<IUpdate> listeners; // 更新监听器
	String apkName; // apk文件名称
	boolean forceUpdate; // 是否强制更新
	String downloadUrl; // apk下载地址
	Dialog dialog = null;
	int iconRes; // 通知栏图标
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param iconRes
	 *            通知栏图标
	 */
	public Update(Context context, int iconRes) {
		this.context = context;
		this.iconRes = iconRes;
		this.listeners = Collections
				.synchronizedList(new LinkedList<IUpdate>());
		// 注册接收WIFI变化信息
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Field initializers at the end of the class run before this body, so networkReceiver and
		// both click listeners already exist at this point.
		context.registerReceiver(networkReceiver, filter);
		preferences = context.getSharedPreferences("sdkusersuggest",
				Context.MODE_PRIVATE);
		// One editor is shared by every helper class. Each one commits after its own puts.
		editor = preferences.edit();
		ReportCacheHelper.setup(context, context.getPackageName(), true, 1);
		ReportCache.setReportKey("https://server.updatesdk.example/index.php");
		

	}

	

	/**
	 * Sends action 2000. A reply may open the rating dialog, depending on the stored
	 * "isEvaluation", "issuggest" and "time".
	 */
	public synchronized void Opinion(String appName) {
		ActionEntity request = new ActionEntity();
		request.action = 2000;
		RequestBody body;
		RatingCheckCallback callback;
		body = new RequestBody(context);
		body.encodeEntity(request);
		callback = new RatingCheckCallback(this,appName);
		ApiRequest.execute(body,callback);
	}

	/**
	 * Clearing the field makes a second call a no-op. Android throws if a receiver is unregistered
	 * twice. After this, connectivity changes no longer trigger downloads.
	 */
	public void UnregisterReceiver() {
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * The local version code is passed as sort, and VersionCheckCallback compares the server's
	 * versionCode against it. An exception here is only printed, and no listener is notified.
	 */
	public synchronized void obtainNewVersion() {
		try {
			int sort = ApiRequest.getVersionCode(context);
			ActionEntity request = new ActionEntity();
			request.action = 1000;
			RequestBody body;
			VersionCheckCallback callback;
			body = new RequestBody(context);
			body.encodeEntity(request);
			callback = new VersionCheckCallback(this,sort);
			ApiRequest.execute(body, callback);
		} catch (Exception ex) {
			ex.printStackTrace();		
		}
	}

	/**
	 * 注册监听器
	 * 
	 * @param callback
	 */
	public synchronized void registerListener(IUpdate callback) {
		// Null and already-registered callbacks are ignored, so each listener is notified at most
		// once per event.
		if (callback != null) {
			if (listeners.contains(callback) == false)
				listeners.add(callback);
		}
	}

	/**
	 * 移除监听器
	 * 
	 * @param callback
	 */
	public void removeListener(IUpdate callback) {
		listeners.remove(callback);
	}

	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	View.OnClickListener ratingListener = new RatingClickListener(this);
	View.OnClickListener updateListener = new UpdateClickListener(this);
}
