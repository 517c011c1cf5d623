/*
 * Drives ad display and the local cache of HTML ad packages. downloadHtml fetches the server's ad
 * list and compares it by ad_id with rows from SqliteDao. It queues zip downloads for new or
 * missing ads, deletes dropped ones, and unzips each finished download. getScreenView shows a
 * stored ad in a WebView, times it, and reports clicks, skips and auto-skips to the server.
 * Download actions from the page are saved through CacheAppDAO and fetched later by
 * downloadCachedApps. Page events reach the host through the single IFalconAdCallback held in
 * mListener.
 */
package cn.zalvovo.wifi.ad.controller;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zalvovo.httpcomm.FalconListener;
import cn.zalvovo.httpcomm.JsonResolver;
import cn.zalvovo.report.comm.FalconReportListener;
import cn.zalvovo.report.comm.FalconReportShell;
import cn.zalvovo.report.comm.ReportResult;
import cn.zalvovo.wifi.ad.IFalconAdCallback;
import cn.zalvovo.wifi.ad.adweb.FalconAdViewController;
import cn.zalvovo.wifi.ad.downloader.Downloader;
import cn.zalvovo.wifi.ad.downloader.IDownloadListener;
import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;
import cn.zalvovo.wifi.ad.entity.FalconAdWebEntity;
import cn.zalvovo.wifi.ad.entity.FalconUrlEntity;
import cn.zalvovo.wifi.ad.entity.asynctask.ZipAsyncTask;
import cn.zalvovo.wifi.ad.log.Logger;
import cn.zalvovo.wifi.ad.util.CommUtil;
import cn.zalvovo.wifi.ad.util.CountUtil;
import cn.zalvovo.wifi.ad.util.FileUtil;
import cn.zalvovo.wifi.ad.web.ServerAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FalconAdController
{
	/**
	 * Only one callback is kept, and registerListener replaces it; every use checks for null since
	 * none may be set.
	 */
	private IFalconAdCallback mListener;

	private static FalconAdController sInstance = new FalconAdController();

	public static FalconAdController getInstance()
	{
		return sInstance;
	}

	/**
	 * Returns the WebView at once with an empty path and fills it in after the server answers, so
	 * the caller must keep and show this same instance.
	 */
	public WebView getWebview(final Context context)
	{
		WebView webview = FalconAdViewController.getInstance().getView(context, "", new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link is loaded inside this same view, and returning true tells WebView the
				// load is already handled.
				view.loadUrl(url);
				return true;
			}
		});

		ServerAPI.getAdWeb(context, new FalconListener<FalconAdWebEntity>() {

			@Override
			public void onSuccess(FalconAdWebEntity result, int sequenceCode)
			{
				// An is_show of 0 means web_url is loaded and onSucceed gets true; any other value
				// leaves the view empty and reports false.
				if (result.is_show == 0)
				{
					FalconAdViewController.getInstance().loadUrl(result.web_url);
				}
				if (mListener != null)
				{
					mListener.onSucceed(result.is_show == 0);
				}

				// onFinish follows onSucceed on every server success, whether or not the ad is
				// shown.
				if (mListener != null)
				{
					mListener.onFinish();
				}

			}
		});
		return webview;
	}

	public void downloadHtml(final Context context)
	{

		ServerAPI.getAdHtml(context, new FalconListener<List<FalconAdHtmlEntity>>() {

			@Override
			public void onSuccess(final List<FalconAdHtmlEntity> result, int sequenceCode)
			{
				// A null or empty server list changes nothing locally, so stored ads are kept as
				// they are.
				if (result != null && result.size() > 0)
				{
					List<FalconAdHtmlEntity> datum = SqliteDao.queryList();
					// With no local rows there is nothing to compare, so every server ad is queued
					// for download.
					if (datum == null || datum.size() == 0)
					{
						for (FalconAdHtmlEntity entity : result)
						{
							Downloader.getInstance().addTask(context, entity.ad_url, getZipFileName(entity));
						}
					} else
					{
						processDatas(context, result, datum);
					}

					// A listener is registered on each call after the tasks are queued. It matches
					// a finished download to a server entry by comparing realFileName with the
					// name from getZipFileName.
					Downloader.getInstance().registerListener(new IDownloadListener() {
						@Override
						public void onCompleted(Context context, String url, String realFileName, String downloadPath)
						{

							for (FalconAdHtmlEntity falconAdHtmlEntity : result)
							{
								// For example, an ad_name of "spring" expects "spring.zip", and
								// only a download with that name is unzipped for that entity.
								if (realFileName.equals(getZipFileName(falconAdHtmlEntity)))
								{
									new ZipAsyncTask().excuteZip(falconAdHtmlEntity, downloadPath);
									break;
								}
							}
						}

						@Override
						public void onTaskStart(Context context, String url, String realFileName)
						{

						}

						@Override
						public void onTaskCancel(Context context, String url, long pauseTime, String realFileName)
						{

						}

						@Override
						public void onTaskRetry(Context context, String url, int retryCount)
						{

						}

						@Override
						public void onTaskExist(Context context, String url)
						{

						}

						@Override
						public void onTaskDelete(Context context, String url, String realFileName)
						{

						}

						@Override
						public void onTaskAdded(Context context, String url, String realFileName)
						{

						}

						@Override
						public void onError(Context context, String url, int errorCode, String message)
						{

						}

						@Override
						public void onUpdateProgress(Context context, String url, String realFileName, float percent, long currentSize, long totalSize, float speed, long elapsedTime)
						{

						}

						@Override
						public void onFileExist(Context context, String url, String realFileName)
						{

						}

						@Override
						public void onWaitingTaskAutoStarted(String url)
						{

						}

						@Override
						public void onTaskWaiting(String url, boolean isByPlatform)
						{

						}

						@Override
						public void onRestoreData(Context context, String url, int type)
						{

						}

						@Override
						public void onHasFreeThread()
						{

						}

						@Override
						public void onPrepareTaskUpdatedNotification(Context context, String url, Notification notification)
						{

						}

						@Override
						public void onPrepareTaskCompletedNotification(Context context, String url, String appPathName, Notification notification)
						{

						}

					});
				}

			}

		});
	}

	public boolean isLoad(Context context)
	{
		// Returns true as soon as any stored ad has its file on disk; a null list, an empty list
		// or all files missing give false.
		List<FalconAdHtmlEntity> datum = SqliteDao.queryList();
		if (datum != null && datum.size() > 0)
		{
			for (FalconAdHtmlEntity entity : datum)
			{
				if (FileUtil.isFileExist(entity.ad_filepath))
				{
					return true;
				}
			}
		}

		return false;
	}

	private static final String POSTFIX = ".zip";
	/**
	 * Action codes read from a link clicked in the screen ad: 1000 skip, 1001 open in the view,
	 * 1002 keep for later download.
	 */
	private static final int REDIRECT_BROWSER = 1001;
	private static final int REDIRECT_SKIP = 1000;
	private static final int REDIRECT_DOWNLOAD = 1002;

	public WebView getScreenView(final Context context)
	{
		WebView view = null;
		final List<FalconAdHtmlEntity> datum = SqliteDao.queryList();
		// The entity is picked before the emptiness check; when there are no rows the method
		// returns a plain WebView with no ad.
		final FalconAdHtmlEntity entity = CommUtil.getShowHtmlEntity(datum);
		if (datum != null && datum.size() > 0)
		{
			view = FalconAdViewController.getInstance().getView(context, entity.ad_filepath, new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					// Each page start flushes queued reports through FalconReportShell, and a
					// report sent successfully is deleted so it is not sent again.
					FalconReportShell.startReport(context, new FalconReportListener() {

						@Override
						public void onSuccess(String tag, ReportResult result, int code)
						{
							FalconReportShell.delete(result);
						}

						@Override
						public void onFail(Object tag, ReportResult result)
						{
							try
							{
								super.onFail(tag, result);
							} catch (Exception e)
							{
							}
						}
					});
					// Marked at page start; endTime is set when a link in the page is clicked.
					entity.startTime = System.currentTimeMillis();
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					if (mListener != null)
					{
						mListener.onWebViewFinish();
					}
					// After the page loads a countdown runs. If it ends with no click, the host
					// gets onFinish and an auto-skip is posted with a fixed exposure of 5.
					CountUtil.getInstance().excute(new CountUtil.CountDownListener() {

						@Override
						public void onFinish()
						{
							if (mListener != null)
							{
								mListener.onFinish();
							}
							postResult(context, entity.ad_id, POST_AUTO_SKIP, 5, new FalconReportListener() {

								@Override
								public void onSuccess(String tag, ReportResult result, int code)
								{
									FalconReportShell.delete(result);
								}

								@Override
								public void onFail(Object tag, ReportResult result)
								{
									try
									{
										super.onFail(tag, result);
									} catch (Exception e)
									{
										Logger.e(e.getMessage());
									}
								}
							});
						}
					});
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Stopping the countdown first keeps the auto-skip report from also firing
					// after a user click.
					CountUtil.getInstance().stopTask();
					entity.endTime = System.currentTimeMillis();
					if (mListener != null)
					{
						mListener.onFinish();
					}
					try
					{
						// The link carries JSON that CommUtil extracts and JsonResolver maps to a
						// FalconUrlEntity. A parse error is only logged, and the link is still
						// swallowed.
						FalconUrlEntity urlEntity = JsonResolver.fromJson(CommUtil.getJsonString(url), FalconUrlEntity.class);
						if (urlEntity != null)
						{
							if (urlEntity.action == REDIRECT_BROWSER)
							{
								// For 1001 the target opens in this same view, and a click report
								// is sent with entity.getDisplayTime().
								view.loadUrl(urlEntity.url);
								postResult(context, entity.ad_id, POST_CLICK_AD, entity.getDisplayTime(), new FalconReportListener() {

									@Override
									public void onSuccess(String tag, ReportResult result, int code)
									{
										FalconReportShell.delete(result);
									}

									@Override
									public void onFail(Object tag, ReportResult result)
									{
										try
										{
											super.onFail(tag, result);
										} catch (Exception e)
										{
											Logger.e(e.getMessage());
										}
									}
								});
								return true;
							} else if (urlEntity.action == REDIRECT_SKIP)
							{
								// For 1000 only the skip is reported, since the host was already
								// told onFinish above.
								postResult(context, entity.ad_id, POST_CLICK_SKIP, entity.getDisplayTime(), new FalconReportListener() {

									@Override
									public void onSuccess(String tag, ReportResult result, int code)
									{
										FalconReportShell.delete(result);
									}

									@Override
									public void onFail(Object tag, ReportResult result)
									{
										try
										{
											super.onFail(tag, result);
										} catch (Exception e)
										{
											Logger.e(e.getMessage());
										}
									}
								});
							} else if (urlEntity.action == REDIRECT_DOWNLOAD)
							{
								// For 1002 nothing is downloaded now; the entity is stored so
								// downloadCachedApps can fetch it later.
								cacheUrl(urlEntity);
							}
						}
					} catch (Exception e)
					{
						Logger.e(e.getMessage());
					}
					// Returning true for every link keeps WebView from navigating to the raw JSON
					// URL itself.
					return true;
				}
			});
		} else
		{
			view = new WebView(context);
		}
		return view;
	}

	/**
	 * Saved through replace, so a row with the same key overwrites the earlier one.
	 */
	private void cacheUrl(FalconUrlEntity entity)
	{
		CacheAppDAO.insert(entity);
	}

	/**
	 * Queues an APK download for each cached URL and deletes cached rows once a download of that
	 * URL completes, so rows whose download never completes remain for the next call.
	 */
	public void downloadCachedApps(final Context context)
	{
		final List<FalconUrlEntity> datum = CacheAppDAO.queryList();
		if (datum != null)
		{
			for (FalconUrlEntity entity : datum)
			{
				// File names take the form millis_hash.apk, for example "1700_12345.apk" for a url
				// whose hashCode is 12345 at time 1700, so repeats of one URL get distinct names.
				Downloader.getInstance().addTask(context, entity.url, String.valueOf(System.currentTimeMillis()) + "_" + entity.url.hashCode() + ".apk");
			}
		}

		// The listener is registered even when datum is null or empty, and a new one is added on
		// each call.
		Downloader.getInstance().registerListener(new IDownloadListener() {
			@Override
			public void onCompleted(Context context, String url, String realFileName, String downloadPath)
			{
				if (datum != null)
				{
					for (FalconUrlEntity urlEntity : datum)
					{
						// Every cached row with a matching url is deleted, so duplicates of one
						// URL all go on its first completion.
						if (url.equals(urlEntity.url))
						{
							CacheAppDAO.delete(urlEntity);
						}
					}
				}

			}

			@Override
			public void onTaskStart(Context context, String url, String realFileName)
			{

			}

			@Override
			public void onTaskCancel(Context context, String url, long pauseTime, String realFileName)
			{

			}

			@Override
			public void onTaskRetry(Context context, String url, int retryCount)
			{

			}

			@Override
			public void onTaskExist(Context context, String url)
			{

			}

			@Override
			public void onTaskDelete(Context context, String url, String realFileName)
			{

			}

			@Override
			public void onTaskAdded(Context context, String url, String realFileName)
			{

			}

			@Override
			public void onError(Context context, String url, int errorCode, String message)
			{

			}

			@Override
			public void onUpdateProgress(Context context, String url, String realFileName, float percent, long currentSize, long totalSize, float speed, long elapsedTime)
			{

			}

			@Override
			public void onFileExist(Context context, String url, String realFileName)
			{

			}

			@Override
			public void onWaitingTaskAutoStarted(String url)
			{

			}

			@Override
			public void onTaskWaiting(String url, boolean isByPlatform)
			{

			}

			@Override
			public void onRestoreData(Context context, String url, int type)
			{

			}

			@Override
			public void onHasFreeThread()
			{

			}

			@Override
			public void onPrepareTaskUpdatedNotification(Context context, String url, Notification notification)
			{

			}

			@Override
			public void onPrepareTaskCompletedNotification(Context context, String url, String appPathName, Notification notification)
			{

			}

		});

	}

	private static String getZipFileName(FalconAdHtmlEntity entity)
	{
		// getName drops any directory part of ad_name, so "promo/spring" becomes "spring.zip";
		// downloadHtml relies on this exact name to match completed files.
		return new File(entity.ad_name + POSTFIX).getName();
	}

	/**
	 * Report types sent as the type argument of postResult.
	 */
	private static final int POST_CLICK_AD = 0;
	private static final int POST_CLICK_SKIP = 1;
	private static final int POST_AUTO_SKIP = 2;

	private void postResult(Context context, int ad_id, int type, int exposure_time, FalconReportListener listener)
	{
		ServerAPI.postResult(context, ad_id, type, exposure_time, listener);
	}

	private void processDatas(Context context, List<FalconAdHtmlEntity> datumFromServer, List<FalconAdHtmlEntity> datumFromLocal)
	{
		// Ads known on both sides are downloaded again only when their folder is gone
		List<FalconAdHtmlEntity> likeDatums = getLikedAds(datumFromServer, datumFromLocal);
		// ad_filepath points at a file inside the ad's folder, and its parent directory is what is
		// checked here and deleted below.
		for (FalconAdHtmlEntity likeDatum : likeDatums)
		{
			File indexHtml = new File(likeDatum.ad_filepath);
			String adRootPath = indexHtml.getParent();
			if (!FileUtil.isDirectoryExist(adRootPath))
			{
				// The download uses the local entity's ad_url, not the server's.
				Downloader.getInstance().addTask(context, likeDatum.ad_url, getZipFileName(likeDatum));
			}
		}

		List<FalconAdHtmlEntity> insertedDatums = getInsertedAds(datumFromServer, datumFromLocal);
		if (insertedDatums != null && insertedDatums.size() > 0)
		{
			for (FalconAdHtmlEntity entity : insertedDatums)
			{
				Downloader.getInstance().addTask(context, entity.ad_url, getZipFileName(entity));
			}
		}
		// Order matters: getDeletedAds removes matches from datumFromLocal in place, so it runs
		// after getLikedAds and getInsertedAds, which still need the full local list.
		List<FalconAdHtmlEntity> neededDeletedDatums = getDeletedAds(datumFromServer, datumFromLocal);
		if (neededDeletedDatums != null && neededDeletedDatums.size() > 0)
		{
			for (FalconAdHtmlEntity entity : neededDeletedDatums)
			{
				// Each dropped ad loses both its database row and its whole folder.
				SqliteDao.delete(entity);
				File indexHtml = new File(entity.ad_filepath);
				String adRootPath = indexHtml.getParent();
				FileUtil.deleteFolder(adRootPath);
			}
		}
	}

	/**
	 * 返回本地有而服务器没有的数据（直接修改本地列表）。
	 */
	private static List<FalconAdHtmlEntity> getDeletedAds(List<FalconAdHtmlEntity> datumFromServer, List<FalconAdHtmlEntity> datumFromLocal)
	{
		// datums is the same list object as datumFromLocal, so the caller's list shrinks. For
		// example, server ids {1,2} and local ids {2,3} leave {3}.
		List<FalconAdHtmlEntity> datums = datumFromLocal;
		for (FalconAdHtmlEntity sEntity : datumFromServer)
		{
			for (FalconAdHtmlEntity lEntity : datumFromLocal)
			{
				// ad_id is compared through intValue, so both ids must be non-null.
				if (sEntity.ad_id.intValue() == lEntity.ad_id.intValue())
				{
					datums.remove(lEntity);
					// Breaking right after the removal keeps the inner loop from going on over a
					// list it has just changed.
					break;
				}
			}
		}
		return datums;
	}

	private static List<FalconAdHtmlEntity> getLikedAds(List<FalconAdHtmlEntity> datumFromServer, List<FalconAdHtmlEntity> datumFromLocal)
	{
		// Collects local entries whose ad_id is also on the server, so the caller gets the stored
		// ad_filepath. For example, server {1,2} and local {2,3} give local entry 2.
		List<FalconAdHtmlEntity> datums = new ArrayList<FalconAdHtmlEntity>();
		for (FalconAdHtmlEntity sEntity : datumFromServer)
		{
			for (FalconAdHtmlEntity lEntity : datumFromLocal)
			{
				if (lEntity.ad_id.intValue() == sEntity.ad_id.intValue())
				{
					datums.add(lEntity);
					break;
				}
			}
		}
		return datums;
	}

	private static List<FalconAdHtmlEntity> getInsertedAds(List<FalconAdHtmlEntity> datumFromServer, List<FalconAdHtmlEntity> datumFromLocal)
	{
		List<FalconAdHtmlEntity> datums = new ArrayList<FalconAdHtmlEntity>();
		// Works on a copy, so the server list itself is untouched. For example, server {1,2} and
		// local {2,3} give server entry 1.
		datums.addAll(datumFromServer);
		for (FalconAdHtmlEntity lEntity : datumFromLocal)
		{
			for (FalconAdHtmlEntity sEntity : datums)
			{
				if (sEntity.ad_id.intValue() == lEntity.ad_id.intValue())
				{
					// Removing and then breaking keeps the loop from iterating a list it has just
					// changed.
					datums.remove(sEntity);
					break;
				}
			}
		}
		return datums;
	}

	/**
	 * 注册listener，用以回调给user
	 * 
	 * @param listener
	 */
	public void registerListener(IFalconAdCallback listener)
	{
		// Replaces any earlier callback, and passing null stops all host notifications.
		this.mListener = listener;
	}
}
