/*
 * Single public entry point for the ad features, holding no state of its own. Each method hands
 * its arguments straight to a controller singleton or to ServerAPI. init should run before the
 * rest. It opens the ad database through SqliteHelper, the separate report-result database through
 * FalconReportShell, and starts the WiFi controller. Ad display goes through FalconAdController,
 * event reports and downloads through FalconReportController, and the ad list is fetched from the
 * server directly. onDestroy tears down the WiFi controller only.
 */
package cn.zalvovo.wifi.ad;

import android.content.Context;
import android.webkit.WebView;

import cn.zalvovo.httpcomm.FalconListener;
import cn.zalvovo.report.comm.FalconReportListener;
import cn.zalvovo.report.comm.FalconReportShell;
import cn.zalvovo.wifi.ad.controller.FalconAdController;
import cn.zalvovo.wifi.ad.controller.FalconReportController;
import cn.zalvovo.wifi.ad.controller.FalconWiFiController;
import cn.zalvovo.wifi.ad.db.SqliteHelper;
import cn.zalvovo.wifi.ad.downloader.IDownloadListener;
import cn.zalvovo.wifi.ad.entity.FalconAdListEntity;
import cn.zalvovo.wifi.ad.entity.ReportType;
import cn.zalvovo.wifi.ad.web.ServerAPI;

import java.util.List;

public final class FalconAdPlatform
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static FalconAdPlatform sInstance = new FalconAdPlatform();
	private static String DB_NAME = "falcon_ad.db";
	private static String RESULT_DB_NAME = "falcon_ad_result.db";
	private static final int DB_VERSION = 1;

	public static FalconAdPlatform getInstance()
	{
		return sInstance;
	}

	public void init(Context context)
	{
		// Ad data and report results live in two different database files, so one can be cleared
		// without touching the other.
		SqliteHelper.setup(context, DB_NAME, false, DB_VERSION);
		FalconReportShell.init(context, RESULT_DB_NAME);
		FalconWiFiController.getInstance().init(context);
	}

	public boolean isLoadAd(Context context)
	{
		return FalconAdController.getInstance().isLoad(context);
	}

	public WebView getAdWebView(Context context)
	{
		return FalconAdController.getInstance().getWebview(context);
	}

	public WebView getAdScreen(Context context)
	{
		return FalconAdController.getInstance().getScreenView(context);
	}

	public void getAdList(Context context, FalconListener<List<FalconAdListEntity>> callback)
	{
		ServerAPI.getAdList(context, callback);
	}

	public void reportEnvent(Context context, int zoneid, int adID, String appID, ReportType report, FalconReportListener listener)
	{
		FalconReportController.getInstance().reportEnvent(context, zoneid, adID, appID, report, listener);
	}

	public void download(Context context, String url, int zoneid, int adID, String appID)
	{
		FalconReportController.getInstance().download(context, url, zoneid, adID, appID);
	}

	public void registerDownloadListener(IDownloadListener downloadListener)
	{
		FalconReportController.getInstance().registerDownloadListener(downloadListener);
	}

	public void removeDownloadListener(IDownloadListener downloadListener)
	{
		FalconReportController.getInstance().removeDownloadListener(downloadListener);
	}

	public void registerAdListener(IFalconAdCallback listener)
	{
		FalconAdController.getInstance().registerListener(listener);
	}

	public void onDestroy(Context context)
	{
		FalconWiFiController.getInstance().onDestroy(context);
	}

}
