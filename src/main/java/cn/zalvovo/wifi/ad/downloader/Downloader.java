/*
 * Downloads files over HTTP into one directory, resuming partial ".temp" files with Range requests
 * and reporting progress to registered listeners and to status-bar notifications. addTask checks
 * the request, registers a DownloadBean keyed by URL in a shared map and queues work on the inner
 * DownloadTask. Its doInBackground streams the body to disk, retries on I/O failure and publishes
 * action codes that onProgressUpdate turns into listener callbacks and optional saves; addTaskSync
 * runs the same steps on the calling thread and returns a DownloadResults value. The bean map is
 * the shared state: cancelTask and deleteTask write a stop or delete code into a bean's state, and
 * the write loop reads that state before every chunk. save and restore write and reread the bean
 * list through the persistence object, so running and waiting tasks can be added again later.
 */
package cn.zalvovo.wifi.ad.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.zalvovo.wifi.comm.protocol.async.PlusAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Downloader {

	/**
	 * 出现异常，无法读取文件块
	 */
	public static final int ERROR_UNREADABLE_FILE_BLOCK = 5;

	/**
	 * 存储空间不足
	 */
	public static final int ERROR_NOT_ENOUGH_SPACE = 4;

	/**
	 * 文件位置超出范围
	 */
	public static final int ERROR_FILE_POSITION_OVER_RANGE = 3;

	/**
	 * 未知的文件大小，一般是因为对下载文件大小校验失败
	 */
	public static final int ERROR_UNKNOWN_TOTAL_SIZE = 2;

	/**
	 * 服务器返回不明的数据
	 */
	public static final int ERROR_SERVICE = 1;
	
	/**
	 * IOException
	 */
	public static final int ERROR_IOEXCEPTION = 7;
	
	/**
	 * unknown
	 */
	public static final int ERROR_UNKNOWN = 8;

	/**
	 * 网络中断
	 */
	public static final int ERROR_NETWORK_DISCONNECTED = 6;

	/**
	 * String literals are interned by the language, so these lock fields are the same objects in
	 * every Downloader instance. SAVE_LOCK serializes save, while the two task locks keep addTask
	 * callers apart from each other and addTaskSync callers apart from each other, but not one
	 * kind from the other.
	 */
	private final String SAVE_LOCK = "save_lock";
	private static final String INSTANCE_LOCK = "instance_lock";
	private final String ASYNC_TASK_LOCK = "async_task_lock";
	private final String SYNC_TASK_LOCK = "sync_task_lock";
	/**
	 * Chunk size for both the buffered stream and the read buffer in writeIntoRandomAccessFile.
	 * Because the write loop sleeps at least 1 ms after each chunk, one download moves at most
	 * about 512 bytes per millisecond, roughly 512,000 bytes per second.
	 */
	private final int BUFFER_SIZE = 512;
	/**
	 * Key under which save writes and restore reads the bean list; changing it leaves previously
	 * saved tasks unread.
	 */
	private final String SHARE_PREFERENCE_FILE_NAME = "bodong_commontools_download_data_save";
	/**
	 * 最大重试次数
	 */
	private final int MAX_RETRY_TIMES = 10;

	/**
	 * 最大重试间隔
	 */
	private final int MAX_RETRY_INTERVAL = 600000;

	/**
	 * 任务未知，没有任务
	 */
	public static final int UNKNOWN = 100;

	/**
	 * 下载中
	 */
	public static final int RUNNING = 101;

	/**
	 * 下载等待
	 */
	public static final int WAITING = 102;

	/**
	 * 数据存储持久化操作
	 */
	private BasePersistance mPersistance;

	/**
	 * 设置下载路径
	 */
	private String mDownloadDir;

	/**
	 * 当前使用的下载路径
	 */
	private String mDownloadPath;

	/**
	 * 文件下载速度限制,单位：字节
	 */
	private long mSpeedLimit;

	/**
	 * 是否允许自动开始处于等待队列中的任务
	 */
	private boolean mIsWaitingTaskAutoStart;

	/**
	 * 是否允许收集额外的信息，比如实时下载率等
	 */
	private boolean mIsCollectExtraData;

	/**
	 * 设置更新进度的间隔
	 */
	private int mUpdateProgressInterval;

	/**
	 * 设置发送通知的状态栏的间隔
	 */
	private int mSendNoticeInterval;

	/**
	 * Created lazily by getInstance; the constructor is public, so an instance built directly does
	 * not share this one's beans or listeners.
	 */
	private static Downloader mDownloader;

	/**
	 * 所有的具体下载Bean
	 */
	private ConcurrentHashMap<String, DownloadBean> mDownloadBeans;

	/**
	 * 暴露给外界的监听者，当成功或失败时回调
	 */
	private CopyOnWriteArrayList<IDownloadListener> mDownloadListeners;

	/**
	 * 是否自动持久化数据，默认自动
	 */
	private boolean mIsAutoPersistance;

	/**
	 * 重试次数
	 */
	private int mRetryTimes;

	/**
	 * 重试间隔
	 */
	private int mRetryInterval;

	/**
	 * 下载异步任务任务
	 */
	private DownloadTask mDownloadTask;

	/**
	 * 数字格式化工具
	 */
	private DecimalFormat mDecimalFormat;

	/**
	 * 是否是第一次运行该SDK
	 */
	private boolean mIsFirstRunning;

	/**
	 * 设置下载已完成的文件在本地的保留时间
	 */
	private long mDownloadedFileRemainCycle;

	/**
	 * 当前应用的通知栏图标进度条id,-1代表没有完成初始化，0代表当前应用或手机不支持进度条
	 */
	private int mProgressBarIdOnNoticeLayout;

	/**
	 * 状态栏通知图标，0代表默认图标
	 */
	private int mNoticeIconId;

	/**
	 * Defaults are three retries 3,000 ms apart, progress and notice updates at most once per
	 * 1,000 ms, and a progress-bar id of -1, meaning the notification layout has not been probed
	 * yet; addTask and addTaskSync probe while it is still -1.
	 */
	public Downloader() {
		mDownloadTask = new DownloadTask();
		mUpdateProgressInterval = 1000;
		mDownloadListeners = new CopyOnWriteArrayList<IDownloadListener>();
		mPersistance = new SharePreferencePersistance();
		mDownloadBeans = new ConcurrentHashMap<String, DownloadBean>();

		mIsCollectExtraData = true;
		mSendNoticeInterval = 1000;
		mIsAutoPersistance = true;
		mRetryTimes = 3;
		mRetryInterval = 3000;
		mDecimalFormat = new DecimalFormat("#.00");
		mIsFirstRunning = true;
		mProgressBarIdOnNoticeLayout = -1;
		// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits int arithmetic (limit
		// 2,147,483,647) before it is widened to long.
		mDownloadedFileRemainCycle = 7 * 24 * 60 * 60 * 1000;// 默认保留7天
	}

	/**
	 * 初始化当前应用的通知栏图标的布局相关信息
	 * 
	 * @param context
	 */
	public void initNoticeLayout(Context context) {
		// Builds a throwaway notification only to inflate its content layout and search it for a
		// ProgressBar; the id found, or 0 when there is none, lets later notifications drive the
		// bar. Calling this early spares the first addTask the same probe.
		Notification notification = new Notification();
		setLatestEventInfo(notification, context, null, null, null);
		ViewGroup notificationView = (ViewGroup) LayoutInflater.from(
				context).inflate(notification.contentView.getLayoutId(),
				null);
		mProgressBarIdOnNoticeLayout = getProgressBarId(notificationView);
	}

	/**
	 * Notification.setLatestEventInfo no longer fills contentView from Android 7 on, so the
	 * content view is built here as it used to be.
	 */
	private static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		notification.setLatestEventInfo(context, title, text, intent);
		notification.contentView = Notification.Builder.recoverBuilder(context,
				notification).createContentView();
	}

	/**
	 * 初始化Downloader实例
	 * 
	 * @return
	 */
	public static Downloader getInstance() {
		// The outer null check skips locking once the instance exists; the inner one, inside the
		// lock, stops two threads that both saw null from each constructing a Downloader.
		if (mDownloader == null) {
			synchronized (INSTANCE_LOCK) {
				if (mDownloader == null) {
					mDownloader = new Downloader();
				}
			}
		}
		return mDownloader;
	}

	/**
	 * 设置重试相关设置
	 * 
	 * @param retryTimes
	 *            设置重试次数
	 * @param retryInterval
	 *            设置重试间隔，单位毫秒
	 */
	public void setRetrySetting(int retryTimes, int retryInterval) {
		// Values are clamped rather than rejected: retryTimes 15 becomes 10 and -2 becomes 0; an
		// interval of 900,000 ms becomes 600,000 ms, ten minutes.
		if (retryTimes < 0) {
			retryTimes = 0;
		} else if (retryTimes > MAX_RETRY_TIMES) {
			retryTimes = MAX_RETRY_TIMES;
		}

		if (retryInterval < 0) {
			retryInterval = 0;
		} else if (retryInterval > MAX_RETRY_INTERVAL) {
			retryInterval = MAX_RETRY_INTERVAL;
		}

		mRetryTimes = retryTimes;
		mRetryInterval = retryInterval;
	}

	/**
	 * 设置下载文件路径（相对路径）,镇对当前SD卡的根目录,形如:/test/download/
	 * 
	 * @param path
	 *            如果传入null或空，那么默认的下载路径为本应用在SD卡上的下载目录
	 */
	public void setDownloadPath(String path) {
		// Null or empty input keeps the previous directory. The slashes are added so
		// setDefaultDownloadPath can append the value directly to the storage root:
		// "test/download" becomes "/test/download/".
		if (!TextUtils.isEmpty(path)) {
			if (!path.startsWith("/")) {
				path = "/" + path;
			}
			if (!path.endsWith("/")) {
				path = path + "/";
			}
			// Only setDefaultDownloadPath reads this, and it runs only while mDownloadPath is
			// empty, so a directory set after the path has been resolved is not picked up.
			this.mDownloadDir = path;
		}
	}

	/**
	 * 设置绝对下载路径
	 * 
	 * @param path
	 *            绝对下载路径
	 */
	public void setAbsluteDownloadPath(String path) {
		// Stored as given, with no trailing separator added; it wins over any relative directory
		// because getDownloadPath computes a default only while mDownloadPath is empty.
		if (!TextUtils.isEmpty(path)) {
			mDownloadPath = path;
		}
	}

	/**
	 * 获取下载路径,如果未设置，那么默认的下载地址为本应用在SD卡上的下载目录
	 * 
	 * @param context
	 * @return
	 */
	public String getDownloadPath(Context context) {
		// Resolved on first use and cached; later calls return the same value even if the storage
		// state changes.
		if (TextUtils.isEmpty(mDownloadPath)) {
			setDefaultDownloadPath(context);
		}
		return mDownloadPath;
	}

	/**
	 * 设置下载速率限制
	 * 
	 * @param speedLimit
	 *            下载速率（每秒下载地字节数），规定下限为0，任何小于0的值都会重置为0
	 */
	public void setSpeedLimit(long speedLimit) {
		// Negative limits become 0.
		mSpeedLimit = speedLimit < 0 ? 0 : speedLimit;
	}

	/**
	 * 持久化数据
	 */
	public void save(Context context) {
		synchronized (SAVE_LOCK) {
			// Copying the values gives the persistence object a plain list snapshot of the
			// concurrent map; holding SAVE_LOCK keeps two saves from interleaving their writes.
			List<DownloadBean> needSavedDownloadBeans = new ArrayList<DownloadBean>();
			for (DownloadBean downloadBean : mDownloadBeans.values()) {
				needSavedDownloadBeans.add(downloadBean);
			}

			mPersistance.saveList(context, SHARE_PREFERENCE_FILE_NAME,
					needSavedDownloadBeans);
		}
	}

	/**
	 * 恢复数据
	 */
	public void restore(Context context) {
		// Beans saved as RUNNING are added again at once and WAITING ones after 1,000 ms. Any
		// other state, such as a stop or delete code written by cancelTask, is not added again,
		// but every restored bean is still reported through onRestoreData with its saved state.
		List<DownloadBean> downloadBeans = mPersistance.restoreList(context,
				SHARE_PREFERENCE_FILE_NAME, DownloadBean.class);
		if (downloadBeans != null) {
			DownloadBean downloadBean = null;
			int delayMillis = -1;
			for (int i = 0, len = downloadBeans.size(); i < len; i++) {
				downloadBean = downloadBeans.get(i);
				delayMillis = -1;
				if (downloadBean.state == RUNNING) {
					delayMillis = 0;
				} else if (downloadBean.state == WAITING) {
					delayMillis = 1000;// 设置延迟1秒，让正在下载的任务先执行
				}

				// Re-adding goes through addTask, which needs a connected network and builds a
				// fresh bean. The saved bean's progress and retry count are not reused; the
				// download resumes from whatever ".temp" file is already on disk.
				if (delayMillis != -1) {
					addTask(context, downloadBean.url, downloadBean.fileAlias,
							downloadBean.renameable,
							downloadBean.noticeOnUpdateProgress,
							downloadBean.noticeOnCompleteTask, delayMillis);
				}

				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onRestoreData(context, downloadBean.url,
							downloadBean.state);
				}
			}
		}
	}

	/**
	 * 设置是否自动持久化
	 * 
	 * @param isAutoPersistance
	 *            true代表自动持久化
	 */
	public void setAutoPersistance(boolean isAutoPersistance) {
		mIsAutoPersistance = isAutoPersistance;
	}

	/**
	 * 设置最大任务数
	 * 
	 * @param limit
	 */
	public void setTaskLimit(int limit) {
		mDownloadTask.setLimit(limit);
	}

	/**
	 * 设置下载完成的本地文件的保留时间
	 * 
	 * @param downloadedFileRemainCycle
	 *            小于等于0代表默认保留时间，默认保留时间为7天
	 */
	public void setDownloadedFileRemainCycle(long downloadedFileRemainCycle) {
		// Zero or negative values fall back to 604,800,000 ms, seven days. deleteOverdueFile reads
		// the cycle, and it runs only once, on the first task added.
		mDownloadedFileRemainCycle = downloadedFileRemainCycle <= 0 ? 7 * 24 * 60 * 60 * 1000
				: downloadedFileRemainCycle;
	}

	/**
	 * 删除文件
	 * 
	 * @param context
	 * @param filePath
	 * @return 是否删除成功
	 */
	public boolean deleteFile(Context context, String filePath) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(mDownloadPath)) {
			setDefaultDownloadPath(context);
		}

		// filePath is used as given and is not joined to the download directory.
		File file = new File(filePath);
		if (file.exists()) {
			isSuccess = file.delete();
		}

		// 删除临时文件
		File tempFile = new File(filePath + ".temp");
		// The partial file is tried only when deleting the finished file did not succeed, so if
		// both "a.apk" and "a.apk.temp" exist, only "a.apk" is removed.
		if (!isSuccess && tempFile.exists()) {
			isSuccess = tempFile.delete();
		}
		return isSuccess;
	}

	/**
	 * 清理所有已下载（或正在下载的文件）或数据
	 * 
	 * @param context
	 * @param isClearPersistanceFile
	 *            删除否持久化数据文件
	 */
	public void clearDownloadedFiles(Context context,
			boolean isClearPersistanceFile) {
		if (mDownloadPath == null) {
			setDefaultDownloadPath(context);
		}

		// Only top-level entries are deleted; File.delete fails on a non-empty subdirectory, so
		// such directories stay. Every file in the directory goes, whether or not this class wrote
		// it.
		File downloadDir = new File(mDownloadPath);
		File[] downloadDirFiles = downloadDir.listFiles();
		if (downloadDirFiles != null) {
			for (File file : downloadDirFiles) {
				file.delete();
			}
		}

		// Beans are dropped only on request. Without the flag, running write loops still end on
		// their own, because writeIntoRandomAccessFile loops only while its ".temp" file exists.
		if (isClearPersistanceFile) {
			mDownloadBeans.clear();
			if (mIsAutoPersistance) {
				save(context);
			}
		}
	}

	/**
	 * 是否允许自动开始等待中的任务
	 * 
	 * @param isWaitingTaskAutoStart
	 */
	public void setWaitingTaskAutoStart(boolean isWaitingTaskAutoStart) {
		this.mIsWaitingTaskAutoStart = isWaitingTaskAutoStart;
		// The flag is also kept here so isWaitingTaskAutoStart can answer without asking the task
		// pool.
		mDownloadTask.setAutoStartWaitingTask(isWaitingTaskAutoStart);
	}

	/**
	 * 是否允许自动开始等待中的任务
	 * 
	 * @return
	 */
	public boolean isWaitingTaskAutoStart() {
		return this.mIsWaitingTaskAutoStart;
	}

	/**
	 * 设置是否收集额外数据（比如实时下载速率），如果为否，那么onUpdateProgress中两个参数始终为0
	 * 
	 * @param isCollectExtraData
	 */
	public void setCollectExtraData(boolean isCollectExtraData) {
		mIsCollectExtraData = isCollectExtraData;
	}

	/**
	 * 设置任务在更新进度时是否发送状态栏通知
	 * 
	 * @param url
	 * @return 当前URL是否有对应的任务
	 */
	public boolean setNoticeableOnUpdateProgress(String url,
			boolean isNoticeable) {
		// Returns false when the URL has no bean, which includes any download that already ended,
		// because each end path removes the bean.
		synchronized (mDownloadBeans) {
			boolean hasTask = false;
			DownloadBean downloadBean = mDownloadBeans.get(url);
			if (downloadBean != null) {
				hasTask = true;
				downloadBean.noticeOnUpdateProgress = isNoticeable;
			}
			return hasTask;
		}
	}

	/**
	 * 注册下载监听者
	 * 
	 * @param listener
	 */
	public synchronized void registerListener(IDownloadListener listener) {
		// The list is copy-on-write, so listeners can be added or removed while callbacks iterate
		// over it on other threads; the contains check stops a listener from being registered
		// twice and receiving each event twice.
		if (listener == null || mDownloadListeners.contains(listener)) {
			return;
		}
		mDownloadListeners.add(listener);
	}

	/**
	 * 下载时移除监听者
	 * 
	 * @param listener
	 */
	public void removeListener(IDownloadListener listener) {
		mDownloadListeners.remove(listener);
	}

	/**
	 * 开始下载等待中的任务
	 * 
	 * @param taskTag
	 * @return
	 */
	public synchronized boolean startWaitingTask(String taskTag) {
		return mDownloadTask.startWaitingTask(taskTag);
	}

	/**
	 * 增加下载任务，默认当文件名已经存在时，不重新下载
	 * 
	 * @param url
	 */
	public void addTask(Context context, String url) {
		addTask(context, url, null, false);
	}

	/**
	 * 增加下载任务，文件名为fileAlias，当文件名已经存在时，不重新下载
	 */
	public void addTask(Context context, String url, String fileAlias) {
		addTask(context, url, fileAlias, false);
	}

	/**
	 * 增加下载任务
	 * 
	 * @param noticeOnUpdateProgress
	 *            是否在实时改变进度时在状态栏提示
	 * @param noticeIconId
	 *            状态栏通知图标，0代表默认图标
	 */
	public void addTask(Context context, String url, String fileAlias,
			boolean noticeOnUpdateProgress, int noticeIconId) {
		// The icon id is stored in a shared field, so it applies to every notification built after
		// this call, not only to this task's.
		mNoticeIconId = noticeIconId;
		addTask(context, url, fileAlias, false, noticeOnUpdateProgress, false);
	}

	/**
	 * 增加下载任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 */
	public void addTask(Context context, String url, String fileAlias,
			boolean isAutoRenameOnFileExist) {
		addTask(context, url, fileAlias, isAutoRenameOnFileExist, false, false);
	}

	/**
	 * 增加下载任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 * @param noticeOnUpdateProgress
	 *            是否在实时改变进度时在状态栏提示
	 * @param noticeOnCompleteTask
	 *            当任务结束时是否发送通知到状态栏
	 * 
	 */
	public void addTask(Context context, String url, String fileAlias,
			boolean isAutoRenameOnFileExist, boolean noticeOnUpdateProgress,
			boolean noticeOnCompleteTask) {
		addTask(context, url, fileAlias, isAutoRenameOnFileExist,
				noticeOnUpdateProgress, noticeOnCompleteTask, 0);
	}

	/**
	 * 增加下载任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @param fileAlias
	 *            文件名别名
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 * @param noticeOnUpdateProgress
	 *            是否在实时改变进度时在状态栏提示
	 * @param noticeOnCompleteTask
	 *            当任务结束时是否发送通知到状态栏
	 * @param delayMillis
	 *            延迟多少毫秒执行
	 */
	public void addTask(Context context, String url, String fileAlias,
			boolean isAutoRenameOnFileExist, boolean noticeOnUpdateProgress,
			boolean noticeOnCompleteTask, int delayMillis) {
		// The whole check-and-register sequence runs under one lock, so two addTask calls for the
		// same URL cannot both pass the duplicate check below.
		synchronized (ASYNC_TASK_LOCK) {
			// An empty URL throws instead of reaching the listeners.
			if (TextUtils.isEmpty(url)) {
				throw new NullPointerException("url=" + url);
			}

			// With no connected network, no bean is created and nothing is queued; listeners only
			// get ERROR_NETWORK_DISCONNECTED.
			if (getNetworkStatus(context) == null
					|| !getNetworkStatus(context).isConnected()) {
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onError(context, url,
							ERROR_NETWORK_DISCONNECTED, "Network disconnected!");
				}
				return;
			}

			// 如果尚未建立通知栏进度条实例ID，那么尝试建立
			if (mProgressBarIdOnNoticeLayout == -1) {
				Notification notification = new Notification();
				setLatestEventInfo(notification, context, null, null, null);
				ViewGroup notificationView = (ViewGroup) LayoutInflater
						.from(context).inflate(
								notification.contentView.getLayoutId(),
								null);
				mProgressBarIdOnNoticeLayout = getProgressBarId(notificationView);
			}

			// Expired files are purged once per instance, on the first task that gets past the
			// network check.
			if (mIsFirstRunning) {
				mIsFirstRunning = false;
				deleteOverdueFile(context);
			}

			// 如果当前任务在任务池中，那么放弃执行任务
			if (mDownloadTask.hasTask(url) || mDownloadBeans.get(url) != null) {
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onTaskExist(context, url);
				}
			} else {
				// 校验文件是否是本地存在
				String fileName;
				// Without an alias, the name is the URL's hashCode in decimal, which may be
				// negative, for example "-123456789". Two URLs with the same hash map to the same
				// file.
				if (!TextUtils.isEmpty(fileAlias)) {
					fileName = fileAlias;
				} else {
					fileName = String.valueOf(url.hashCode());
				}
				// isFileExist resolves mDownloadPath through getDownloadPath, and the listener
				// paths built below depend on that. Only a finished file counts; a ".temp" file of
				// the same name is resumed rather than renamed.
				boolean isFileExist = isFileExist(context, fileName);
				if (isFileExist) {
					if (isAutoRenameOnFileExist) {
						// The bean keeps the alias, not the renamed file name, so notices show the
						// alias or hash while the data goes to the renamed file.
						fileName = randomRename(context, fileName);
						DownloadBean downloadBean = new DownloadBean();
						downloadBean.url = url;
						downloadBean.fileAlias = fileAlias;
						downloadBean.renameable = isAutoRenameOnFileExist;
						downloadBean.state = RUNNING;
						downloadBean.noticeOnUpdateProgress = noticeOnUpdateProgress;
						downloadBean.noticeOnCompleteTask = noticeOnCompleteTask;
						// The bean is registered before queuing, so a repeated addTask sees a
						// duplicate and the worker's write loop finds the bean when it reads the
						// state.
						mDownloadBeans.put(url, downloadBean);

						for (IDownloadListener downloadListener : mDownloadListeners) {
							downloadListener.onTaskAdded(context, url,
									mDownloadPath + fileName);
						}
						// The URL passed as the second argument is the same value hasTask is
						// checked with. The remaining arguments reach doInBackground as params[0]
						// to params[3]: context, URL, file name and starting retry count.
						mDownloadTask.postDelayExecute(delayMillis, url,
								context, url, fileName, downloadBean.retryTimes);
					} else {
						for (IDownloadListener downloadListener : mDownloadListeners) {
							downloadListener.onFileExist(context, url,
									mDownloadPath + fileName);
						}
					}
				} else {
					// Same registration as the rename branch, with the requested name kept.
					DownloadBean downloadBean = new DownloadBean();
					downloadBean.url = url;
					downloadBean.fileAlias = fileAlias;
					downloadBean.renameable = isAutoRenameOnFileExist;
					downloadBean.state = RUNNING;
					downloadBean.noticeOnUpdateProgress = noticeOnUpdateProgress;
					downloadBean.noticeOnCompleteTask = noticeOnCompleteTask;
					mDownloadBeans.put(url, downloadBean);

					for (IDownloadListener downloadListener : mDownloadListeners) {
						downloadListener.onTaskAdded(context, url, mDownloadPath
								+ fileName);
					}

					mDownloadTask.postDelayExecute(delayMillis, url, context,
							url, fileName, downloadBean.retryTimes);
				}
			}
		}
	}

	/**
	 * 开启同步下载任务，不要在主线程中开启同步任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @return
	 */
	public DownloadResults addTaskSync(Context context, String url) {
		return addTaskSync(context, url, null, false, false, false, 0);
	}

	/**
	 * 开启同步下载任务，不要在主线程中开启同步任务
	 * 
	 * @param context
	 * @param url
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 * @return
	 */
	public DownloadResults addTaskSync(Context context, String url,
			String fileAlias, boolean isAutoRenameOnFileExist) {
		return addTaskSync(context, url, fileAlias, isAutoRenameOnFileExist,
				false, false, 0);
	}

	/**
	 * 开启同步下载任务，不要在主线程中开启同步任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 * @param noticeOnUpdateProgress
	 *            是否在改变进度时在状态栏提示
	 * @param noticeOnCompleteTask
	 *            当任务结束时是否发送通知到状态栏
	 * @return
	 */
	public DownloadResults addTaskSync(Context context, String url,
			String fileAlias, boolean isAutoRenameOnFileExist,
			boolean noticeOnUpdateProgress, boolean noticeOnCompleteTask) {
		return addTaskSync(context, url, fileAlias, isAutoRenameOnFileExist,
				noticeOnUpdateProgress, noticeOnCompleteTask, 0);
	}

	/**
	 * 开启同步下载任务，不要在主线程中开启同步任务
	 * 
	 * @param context
	 * @param url
	 *            待下载的文件url
	 * @param isAutoRenameOnFileExist
	 *            当下载文件已经存在时是否自动重命名
	 * @param noticeOnUpdateProgress
	 *            是否在改变进度时在状态栏提示
	 * @param noticeOnCompleteTask
	 *            当任务结束时是否发送通知到状态栏
	 * @return
	 */
	public DownloadResults addTaskSync(Context context, String url,
			String fileAlias, boolean isAutoRenameOnFileExist,
			boolean noticeOnUpdateProgress, boolean noticeOnCompleteTask,
			int delayMillis) {
		String fileName;
		DownloadBean downloadBean;
		// Only the checks and bean registration run under SYNC_TASK_LOCK. The download itself
		// starts after the lock is released, so synchronous downloads of different URLs do not
		// block each other. Results on this path are returned rather than sent to listeners.
		synchronized (SYNC_TASK_LOCK) {
			if (TextUtils.isEmpty(url)) {
				throw new NullPointerException("url=" + url);
			}

			if (getNetworkStatus(context) == null
					|| !getNetworkStatus(context).isConnected()) {
				return DownloadResults.NetworkDisconnected;
			}

			// 如果尚未建立通知栏进度条实例ID，那么尝试建立
			if (mProgressBarIdOnNoticeLayout == -1) {
				Notification notification = new Notification();
				setLatestEventInfo(notification, context, null, null, null);
				ViewGroup notificationView = (ViewGroup) LayoutInflater
						.from(context).inflate(
								notification.contentView.getLayoutId(),
								null);
				mProgressBarIdOnNoticeLayout = getProgressBarId(notificationView);
			}

			if (mIsFirstRunning) {
				mIsFirstRunning = false;
				deleteOverdueFile(context);
			}

			// 如果当前任务在任务池中，那么放弃执行任务
			if (mDownloadTask.hasTask(url) || mDownloadBeans.get(url) != null) {
				return DownloadResults.TaskExist;
			} else {
				// 校验文件是否是本地存在
				if (!TextUtils.isEmpty(fileAlias)) {
					fileName = fileAlias;
				} else {
					fileName = String.valueOf(url.hashCode());
				}
				boolean isFileExist = isFileExist(context, fileName);
				if (isFileExist) {
					if (isAutoRenameOnFileExist) {
						fileName = randomRename(context, fileName);
					} else {
						return DownloadResults.FileExist;
					}
				}

				downloadBean = new DownloadBean();
				downloadBean.url = url;
				downloadBean.fileAlias = fileAlias;
				downloadBean.renameable = isAutoRenameOnFileExist;
				downloadBean.state = RUNNING;
				downloadBean.noticeOnUpdateProgress = noticeOnUpdateProgress;
				downloadBean.noticeOnCompleteTask = noticeOnCompleteTask;
				mDownloadBeans.put(url, downloadBean);
			}
		}

		if (TextUtils.isEmpty(fileName) || downloadBean == null) {
			return DownloadResults.Unknown;
		} else {
			// Runs on the calling thread and blocks until the download ends, retries included.
			return mDownloadTask.downloadFileSync(context, url,
					fileName, downloadBean.retryTimes);
		}
	}

	/**
	 * 停止任务，如果有一些任务不在任务池中，那么这些任务将会被忽略，如果传入null，那么取消所有任务
	 * 
	 * @param context
	 * @param urls
	 */
	public synchronized void cancelTask(Context context, String... urls) {
		// The stop code is written into the beans first, so a running write loop sees it before
		// its next chunk; the task pool is then told to drop waiting and queued entries.
		setLocalDownloadBeanState(context, DownloadTask.ACTION_STOP, urls);
		cancelLocalTasks(context, urls);
	}

	/**
	 * 删除任务,需要删除本地原有数据,如果有一些任务不在任务池中，那么这些任务将会被忽略，如果传入null，那么删除所有任务
	 * 
	 * @param context
	 * @param urls
	 */
	public synchronized void deleteTask(Context context, String... urls) {
		// Like cancelTask but with the delete code; the ".temp" file itself is deleted in
		// onProgressUpdate when the write loop reports ACTION_DELETE.
		setLocalDownloadBeanState(context, DownloadTask.ACTION_DELETE, urls);
		cancelLocalTasks(context, urls);
	}

	/**
	 * 获取当前任务当前的下载状态
	 * 
	 * @param url
	 *            下载地址
	 * @return
	 */
	public int getDownloadTaskState(String url) {
		synchronized (mDownloadBeans) {
			DownloadBean downloadBean = mDownloadBeans.get(url);
			return downloadBean != null ? downloadBean.state : UNKNOWN;
		}
	}

	/**
	 * 设置更新进度的时间间隔
	 * 
	 * @param updateProgressInterval
	 *            单位为毫秒,小于零时默认为1000毫秒
	 */
	public void setUpdateProgressInterval(int updateProgressInterval) {
		// Negative values become 1,000 ms. The notice interval is raised to match but never
		// lowered: after setting 2,000 and then 500, progress events come every 500 ms but notices
		// at most every 2,000 ms.
		mUpdateProgressInterval = updateProgressInterval < 0 ? 1000
				: updateProgressInterval;
		if (mSendNoticeInterval < mUpdateProgressInterval) {
			mSendNoticeInterval = mUpdateProgressInterval;
		}
	}

	/**
	 * Writes an action code, ACTION_STOP or ACTION_DELETE, into bean.state in place of RUNNING or
	 * WAITING; a null or empty array applies it to every bean. A WAITING bean has no write loop to
	 * notice the code, so it is reported to listeners and removed here.
	 */
	private void setLocalDownloadBeanState(Context context, int action,
			String... urls) {
		synchronized (mDownloadBeans) {
			DownloadBean downloadBean;

			if (urls != null && urls.length > 0) {
				String url;
				for (int i = 0, len = urls.length; i < len; i++) {
					url = urls[i];
					downloadBean = mDownloadBeans.get(url);
					if (downloadBean != null) {
						if (downloadBean.state == WAITING) {
							callBackForWaitingTask(context, action, url);
							mDownloadBeans.remove(url);
						}
						// URLs without a bean are skipped silently.
						downloadBean.state = action;
					}
				}
			} else {
				Iterator<DownloadBean> downloadBeanIterator = mDownloadBeans
						.values().iterator();
				while (downloadBeanIterator.hasNext()) {
					downloadBean = downloadBeanIterator.next();
					if (downloadBean.state == WAITING) {
						callBackForWaitingTask(context, action, downloadBean.url);
						// Removing through the values iterator is supported by ConcurrentHashMap
						// and deletes the entry from the map itself.
						downloadBeanIterator.remove();
					}

					downloadBean.state = action;
				}
			}
		}
	}

	/**
	 * 对处于等待中的任务进行回调
	 * 
	 * @param context
	 * @param state
	 *            当前状态
	 * @param url
	 *            url
	 */
	private void callBackForWaitingTask(Context context, int state, String url) {
		// A waiting task has written nothing, so cancellation reports 0 bytes and no file path.
		if (state == DownloadTask.ACTION_STOP) {
			for (IDownloadListener downloadListener : mDownloadListeners) {
				downloadListener.onTaskCancel(context, url, 0, null);
			}
		} else if (state == DownloadTask.ACTION_DELETE) {
			for (IDownloadListener downloadListener : mDownloadListeners) {
				downloadListener.onTaskDelete(context, url, null);
			}
		}
	}

	/**
	 * 停止本地所有任务
	 * 
	 * @param context
	 * @param urls
	 */
	private synchronized void cancelLocalTasks(Context context, String... urls) {
		// Each URL is dropped from the waiting queue and then from the running set; null or empty
		// means every task.
		if (urls != null && urls.length > 0) {
			for (String url : urls) {
				mDownloadTask.cancelWaitingTask(url);
			}
			mDownloadTask.cancelTask(urls);
		} else {
			mDownloadTask.cancelAllWaitingTask();
			mDownloadTask.cancelAllTasks();
		}

		// 尝试去取消通知栏显示
		if (urls != null) {
			String url;
			for (int i = 0, len = urls.length; i < len; i++) {
				url = urls[i];
				removeNotice(context, url.hashCode());
			}
		}
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	private NetworkInfo getNetworkStatus(Context context) {
		// Returns the first NetworkInfo that reports connected, or null when none does; callers
		// treat null as offline.
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		NetworkInfo[] networkInfos = conMan.getAllNetworkInfo();
		for (int i = 0, len = networkInfos.length; i < len; i++) {
			networkInfo = networkInfos[i];
			if (networkInfo.isConnected()) {
				break;
			} else {
				networkInfo = null;
			}
		}
		return networkInfo;
	}

	/**
	 * 在文件名后追加序号，直到文件名不冲突
	 * 
	 * @param context
	 * @param sourceName
	 * @return
	 */
	private String randomRename(Context context, String sourceName) {
		// Suffixes are tried from 0 upward until no finished file has that name: if "a.apk" and
		// "a.apk(0)" exist, the result is "a.apk(1)". The counter goes after the whole name,
		// extension included.
		String indexName = sourceName;
		int index = 0;
		boolean isExist = true;
		while (isExist) {
			indexName = sourceName + "(" + index + ")";
			isExist = isFileExist(context, indexName);
			index++;
		}
		return indexName;
	}

	/**
	 * 判断文件是否已经存在
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @return
	 */
	private boolean isFileExist(Context context, String fileName) {
		// mDownloadPath normally ends in "/" already, and java.io.File collapses the doubled
		// separator this adds.
		String downloadPath = getDownloadPath(context);
		File file = new File(downloadPath + "/" + fileName);
		return file.exists();
	}

	/**
	 * 设置下载路径,默认路径为本应用在SD卡上的下载目录（过期文件的清理只涉及本应用的文件）
	 * 
	 * @return
	 */
	private void setDefaultDownloadPath(Context context) {
		// With mounted external storage and no relative directory, the app-specific Downloads
		// directory from getExternalFilesDir is used; a relative directory from setDownloadPath is
		// appended to the external storage root instead. Without mounted storage, internal app
		// storage is used. In every case the result ends in "/".
		if (hasSDCard()) {
			File sDCardDir = Environment.getExternalStorageDirectory();
			File downloadDir;
			if (TextUtils.isEmpty(mDownloadDir)) {
				downloadDir = context
						.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			} else {
				downloadDir = new File(sDCardDir.getAbsolutePath()
						+ mDownloadDir);
			}

			// Created on demand so files opened in it later have an existing parent.
			if (!downloadDir.isDirectory()) {
				downloadDir.mkdirs();
			}
			mDownloadPath = downloadDir.getAbsolutePath();
		} else {
			mDownloadPath = context.getFilesDir().getAbsolutePath();
		}

		if (!mDownloadPath.endsWith("/")) {
			mDownloadPath = mDownloadPath + "/";
		}
	}

	/**
	 * 是否有SD卡
	 * 
	 * @return
	 */
	private boolean hasSDCard() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and falls back to
		// internal storage.
		String externalStorageState = Environment.getExternalStorageState();
		return externalStorageState.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 删除过期文件
	 * 
	 * @param context
	 */
	private void deleteOverdueFile(Context context) {
		// Every entry, finished or ".temp", whose last change is older than the cycle is deleted:
		// with the 7-day default, a file last written 8 days ago goes and one written 6 days ago
		// stays.
		String downloadPath = getDownloadPath(context);
		File downloadDir = new File(downloadPath);
		File[] downloadedFiles = downloadDir.listFiles();
		if (downloadedFiles != null) {
			File downloadedFile;
			for (int i = 0, len = downloadedFiles.length; i < len; i++) {
				downloadedFile = downloadedFiles[i];
				if (downloadedFile.lastModified() + mDownloadedFileRemainCycle < System
						.currentTimeMillis()) {
					downloadedFile.delete();
				}
			}
		}
	}

	/**
	 * 发送下载完成后的状态栏通知
	 * 
	 * @param context
	 * @param url
	 */
	private void sendCompleteNotice(Context context, String url) {
		// The URL's hashCode is also the id of the progress notice, so the completion notice
		// replaces it in place. Without the complete flag, the progress notice is simply
		// cancelled, and nothing happens if the bean is already gone.
		DownloadBean downloadBean = mDownloadBeans.get(url);
		if (downloadBean != null) {
			if (!downloadBean.noticeOnCompleteTask) {// 释放通知栏
				int noticeId = url.hashCode();
				removeNotice(context, noticeId);
			} else {
				int noticeId = url.hashCode();
				String fileName;
				if (!TextUtils.isEmpty(downloadBean.fileAlias)) {
					fileName = downloadBean.fileAlias;
				} else {
					fileName = String.valueOf(noticeId);
				}
				Notification notification = getDefaultNotificationOnComplete(
						context, fileName);

				// 回调监听
				for (IDownloadListener downloadListener : mDownloadListeners) {
					// Listeners receive the notification before it is posted and can change it.
					downloadListener.onPrepareTaskCompletedNotification(
							context, url, mDownloadPath + fileName,
							notification);
				}
				sendNotice(context, notification, noticeId);
			}
		}
	}

	/**
	 * 获取默认的下载完成时的Nitification
	 * 
	 * @return
	 */
	private Notification getDefaultNotificationOnComplete(Context context,
			String fileName) {
		Notification notification = new Notification();
		// An icon id of 0 selects the platform download icon.
		notification.icon = mNoticeIconId != 0 ? mNoticeIconId : android.R.drawable.stat_sys_download;
		notification.tickerText = "任务下载完成";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		setLatestEventInfo(notification, context, fileName + " 下载完成", "",
				PendingIntent.getActivity(context, 0, new Intent(), 0));

		// The bar is touched only when the probe found an id above 0; here it is drawn full, 100
		// of 100.
		if (mProgressBarIdOnNoticeLayout > 0) {
			notification.contentView.setProgressBar(mProgressBarIdOnNoticeLayout,
					100, 100, false);
		}

		return notification;
	}

	/**
	 * 发送更新进度状态栏通知
	 * 
	 * @param context
	 * @param url
	 * @param lastSendNoticeTime
	 * @param isCompleted
	 * @return 是否发送了通知
	 */
	@SuppressWarnings("deprecation")
	private boolean sendUpdateProgressNotice(Context context, String url,
			final long lastSendNoticeTime, final boolean isCompleted) {
		boolean isSendNotice = false;
		// Nothing is sent unless more than mSendNoticeInterval ms have passed since
		// lastSendNoticeTime. Passing 0L, as the completion path does, always passes, because the
		// current time is far above any interval.
		if (System.currentTimeMillis() - lastSendNoticeTime > mSendNoticeInterval) {
			DownloadBean downloadBean = mDownloadBeans.get(url);
			if (downloadBean != null && downloadBean.noticeOnUpdateProgress) {
				int noticeId = downloadBean.url.hashCode();

				String fileName;
				if (!TextUtils.isEmpty(downloadBean.fileAlias)) {
					fileName = downloadBean.fileAlias;
				} else {
					fileName = String.valueOf(noticeId);
				}
				// The "#.00" pattern prints two decimals and no leading zero below 1, so 42.5
				// becomes "42.50%" and 0.5 becomes ".50%".
				String progress = mDecimalFormat.format(downloadBean.progress)
						+ "%";
				String speed = "";
				// Speed is shown in the largest unit it exceeds: 2,097,152 B/s shows as "2.00
				// MB/s" and 1,536 B/s as "1.50 KB/s"; 0 gives an empty string.
				if (downloadBean.speed > 1024 * 1024) {
					speed = mDecimalFormat.format(downloadBean.speed / 1024f
							/ 1024f)
							+ " MB/s";
				} else if (downloadBean.speed > 1024) {
					speed = mDecimalFormat.format(downloadBean.speed / 1024f)
							+ " KB/s";
				} else if (downloadBean.speed > 0) {
					speed = mDecimalFormat.format(downloadBean.speed) + " B/s";
				}

				// On completion, the text is forced to 100% and the bean's retry count is reset.
				if (isCompleted) {
					progress = "100%";
					speed = "";

					// 任务完成时重置错误次数
					downloadBean.retryTimes = 0;
					downloadBean.progress = 100;
				}

				// The first notice for a bean is built with a ticker. Later ones reuse and update
				// the same Notification object, so text and bar change without a new ticker.
				if (downloadBean.updateNotice == null) {
					downloadBean.updateNotice = getDefaultNotificationOnUpdateProgress(
							context, fileName, progress, speed,
							downloadBean.remainTime, downloadBean.progress);
				} else {
					String remainTime = "    剩余：" + downloadBean.remainTime + "秒";
					if (downloadBean.remainTime == 0) {
						remainTime = "";
					}
					setLatestEventInfo(downloadBean.updateNotice, context,
							fileName + "    " + progress, speed
									+ remainTime, PendingIntent
									.getActivity(context, 0, new Intent(),
											0));

					if (mProgressBarIdOnNoticeLayout > 0) {
						// 更新状态栏的进度条
						downloadBean.updateNotice.contentView
								.setProgressBar(mProgressBarIdOnNoticeLayout,
										100, (int) downloadBean.progress,
										false);
						downloadBean.updateNotice.contentView
								.setViewVisibility(mProgressBarIdOnNoticeLayout,
										View.VISIBLE);
					}
				}

				// 回调监听
				for (IDownloadListener downloadListener : mDownloadListeners) {
					// As with completion, listeners may adjust the notification before it is
					// posted.
					downloadListener.onPrepareTaskUpdatedNotification(context,
							url, downloadBean.updateNotice);
				}
				sendNotice(context, downloadBean.updateNotice, noticeId);

				isSendNotice = true;
			}
		}
		return isSendNotice;
	}

	/**
	 * 获取默认的更新进度时的Nitification
	 * 
	 * @param fileName
	 * @param percentage
	 * @param speed
	 * @param remainTime
	 * @param progress
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Notification getDefaultNotificationOnUpdateProgress(
			Context context, String fileName, String percentage, String speed,
			long remainTime, float progress) {
		Notification notification = new Notification();
		notification.icon = mNoticeIconId != 0 ? mNoticeIconId : android.R.drawable.stat_sys_download;
		notification.tickerText = fileName + " 开始下载";
		String tempRemainTime = "    剩余：" + remainTime + "秒";
		if (remainTime == 0) {
			tempRemainTime = "";
		}
		setLatestEventInfo(notification, context, fileName + "    " + percentage,
				speed + tempRemainTime, PendingIntent.getActivity(context, 0,
						new Intent(), 0));

		if (mProgressBarIdOnNoticeLayout > 0) {
			// 更新状态栏的进度条
			notification.contentView.setProgressBar(mProgressBarIdOnNoticeLayout,
					100, (int) progress, false);
			notification.contentView.setViewVisibility(mProgressBarIdOnNoticeLayout,
					View.VISIBLE);
		}

		return notification;
	}

	/**
	 * Depth-first search of the inflated layout: each child group is searched fully before its
	 * later siblings, and the first ProgressBar found wins. 0 means none, which later disables
	 * every progress-bar update.
	 */
	private int getProgressBarId(ViewGroup notificationView) {
		int progressBarId = 0;
		ViewGroup childViewGroup;
		View childView;
		for (int i = 0, len = notificationView.getChildCount(); i < len; i++) {
			childView = notificationView.getChildAt(i);
			if (childView instanceof ViewGroup) {
				childViewGroup = (ViewGroup) childView;
				progressBarId = getProgressBarId(childViewGroup);
				if (progressBarId != 0) {
					break;
				}
			} else if (childView instanceof ProgressBar) {
				progressBarId = childView.getId();
				break;
			}
		}
		return progressBarId;
	}

	/**
	 * 发送相应状态栏通知
	 * 
	 * @param context
	 * @param notification
	 * @param noticeId
	 */
	private void sendNotice(Context context, Notification notification,
			int noticeId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(noticeId, notification);
	}

	/**
	 * 移除指定id的状态栏通知
	 * 
	 * @param context
	 * @param noticeId
	 */
	private void removeNotice(Context context, int noticeId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(noticeId);
	}

	private DownloadBean getDownloadBean(String url) {
		// Reads under the map's lock, like removeDownloadBean and the state setters, so it waits
		// for a removal or state sweep already in progress.
		synchronized (mDownloadBeans) {
			return mDownloadBeans.get(url);
		}
	}

	/**
	 * 下载任务
	 * 
	 */
	private class DownloadTask extends PlusAsyncTask {

		/**
		 * Action codes go first in each publishProgress call and are dispatched in
		 * onProgressUpdate. ACTION_STOP and ACTION_DELETE are also written into bean.state as stop
		 * requests, and their values do not overlap RUNNING and WAITING.
		 */
		private final int ACTION_ERROR = -1;
		private final int ACTION_START_TASK = 0;
		private final int ACTION_PROGRESS = 1;
		private final int ACTION_COMPLETED = 2;
		private final int ACTION_SAVE = 3;
		private final int ACTION_RETRY = 4;

		/**
		 * 停止动作
		 */
		public static final int ACTION_STOP = 5;

		/**
		 * 删除动作
		 */
		public static final int ACTION_DELETE = 6;

		private DownloadTask() {
		}

		/**
		 * 同步下载文件
		 * 
		 * @param context
		 * @param url
		 * @param retryTimes
		 * @return
		 */
		@SuppressWarnings("deprecation")
		private DownloadResults downloadFileSync(Context context, String url,
				String fileName, int retryTimes) {
			setTag(url, false);
			// Persists the bean registered by addTaskSync before any network work.
			save(context);
			File file = new File(mDownloadPath + "/" + fileName + ".temp");
			// Resuming starts at the size of the existing ".temp" file: with 4,096 bytes on disk,
			// the request asks for "bytes=4096-".
			long position = 0;
			if (file.exists()) {
				position = file.length();
			}

			DefaultHttpClient httpClient = createHttpClient();
			URI uri = null;
			try {
				// Spaces are encoded as %20 before parsing. If parsing still fails, uri stays
				// null.
				uri = new URI(url.replaceAll(" ", "%20"));
			} catch (Exception e) {
			}
			HttpGet request = new HttpGet(uri);
			request.addHeader("Range", "bytes=" + position + "-");
			InputStream input = null;
			ProgressReportingRandomAccessFile randomAccessFile = null;
			try {
				HttpResponse response = httpClient.execute(request);
				long totalSize;
				// Content-Range looks like "bytes 4096-9999/10000", and the text after the last
				// "/" is the full size, 10000. Without that header the entity length is used,
				// which for a 200 answer is the whole file; -1 means no length was sent.
				Header[] headers = response.getHeaders("Content-Range");
				if (headers != null && headers.length > 0) {
					String contentRangeValue = headers[0].getValue();
					// A total that does not parse as an int throws NumberFormatException, which
					// lands in the generic catch below.
					totalSize = Integer.parseInt(contentRangeValue
							.substring(contentRangeValue.lastIndexOf("/") + 1));
				} else {
					totalSize = response.getEntity().getContentLength();
				}

				// An unknown size ends the download without retry, because the space and
				// completeness checks below need a definite total.
				if (totalSize == -1) {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					return DownloadResults.TotalSizeError;
				}

				int statusCode = response.getStatusLine().getStatusCode();
				boolean filePositionOverRangeError = statusCode == 416
						&& totalSize == -1;
				if (filePositionOverRangeError) {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					return DownloadResults.FilePositionOverRangeError;
				} else {
					// The full size, not just the part still missing, is compared with the free
					// storage.
					long remaingSpace = getAvailableSDCardMemory();
					if (totalSize > remaingSpace) {
						// 移除通知栏通知
						removeNotice(context, url.hashCode());

						removeDownloadBean(url);

						return DownloadResults.NotEnoughSpaceError;
					} else {
						// Opening in "rw" mode creates the ".temp" file if it is absent.
						randomAccessFile = new ProgressReportingRandomAccessFile(
								file);
						// A 200 answer ignored the Range and carries the whole file, so it replaces
						// the partial data instead of following it.
						if (statusCode == 200) {
							randomAccessFile.setLength(0);
						}
						input = response.getEntity().getContent();
						// writeIntoRandomAccessFile seeks to the file's current length, so after a
						// 200 truncation writing starts at 0 and after a 206 it appends at the
						// resume offset.
						DownloadResult downloadResult = writeIntoRandomAccessFile(
								input, randomAccessFile, totalSize, context,
								url);
						long downloadedLength = downloadResult.downloadLength;
						// A short stream with no stop request counts as a broken transfer and the
						// bean is dropped. A stop or delete request returns Unknown and keeps the
						// partial file, since the write loop already removed the bean and the
						// notice.
						if (downloadedLength != totalSize
								&& totalSize != -1) {
							if (!downloadResult.isInterrupted) {
								// 移除通知栏通知
								removeNotice(context, url.hashCode());

								removeDownloadBean(url);

								return DownloadResults.UnReadableFileBlockError;
							} else {
								return DownloadResults.Unknown;
							}
						}
						// Final progress with zero speed, then a completion-style progress notice
						// forced out by passing 0L.
						publishProgress(ACTION_PROGRESS, context, url,
								downloadedLength, totalSize, 0f, 0L);
						sendUpdateProgressNotice(context, url, 0L, true);

						String filePath = file.getAbsolutePath();
						// Cuts off the 5 characters of ".temp": ".../123.temp" becomes ".../123".
						filePath = String.valueOf(filePath.toCharArray(), 0,
								filePath.length() - 5);
						File newFile = new File(filePath);
						file.renameTo(newFile);

						// The completion notice must come before removeDownloadBean, because it
						// reads the bean's notice flags.
						sendCompleteNotice(context, url);

						removeDownloadBean(url);

						return DownloadResults.Complete;
					}
				}
			} catch (ClientProtocolException e) {
				// 移除通知栏通知
				removeNotice(context, url.hashCode());

				// Protocol errors are not retried.
				removeDownloadBean(url);

				return DownloadResults.ServiceError;
			} catch (IOException e) {
				// Retries run as recursion with the bean's count raised by one.
				// writeIntoRandomAccessFile resets the count once it starts writing, so
				// mRetryTimes limits consecutive attempts that fail before writing; with the
				// default 3 and a count starting at 0, the fourth such failure ends the task.
				DownloadBean downloadBean = mDownloadBeans.get(url);
				if (downloadBean != null) {
					if (downloadBean.retryTimes < mRetryTimes) {
						downloadBean.retryTimes++;

						try {
							Thread.sleep(mRetryInterval);
						} catch (InterruptedException e1) {
						}

						// The failed attempt's client and streams are closed before the next
						// attempt opens its own.
						closeAllStreams(httpClient, input, randomAccessFile);

						// A retry is made only while some network is connected; otherwise the task
						// ends as NetworkDisconnected.
						if (getNetworkStatus(context) != null
								&& getNetworkStatus(context).isConnected()) {
							return downloadFileSync(context, url, fileName,
									downloadBean.retryTimes);
						} else {
							// 移除通知栏通知
							removeNotice(context, url.hashCode());

							removeDownloadBean(url);

							return DownloadResults.NetworkDisconnected;
						}
					} else {
						// 移除通知栏通知
						removeNotice(context, url.hashCode());

						removeDownloadBean(url);

						// With retries used up, the result depends on the network at that moment.
						if (getNetworkStatus(context) != null
								&& getNetworkStatus(context).isConnected()) {
							return DownloadResults.IOException;
						} else {
							return DownloadResults.NetworkDisconnected;
						}
					}
				} else {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					if (getNetworkStatus(context) != null
							&& getNetworkStatus(context).isConnected()) {
						return DownloadResults.IOException;
					} else {
						return DownloadResults.NetworkDisconnected;
					}
				}
			} catch (Exception e) {
			} finally {
				closeAllStreams(httpClient, input, randomAccessFile);
			}
			// Reached only when a non-I/O exception was swallowed above; the bean is dropped and
			// the result is Unknown.
			removeDownloadBean(url);
			return DownloadResults.Unknown;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object doInBackground(Object... params) {
			// Parameters arrive in the order postDelayExecute received them: context, URL, file
			// name, retry count.
			Context context = (Context) params[0];
			String url = (String) params[1];
			String fileName = (String) params[2];
			int retryTimes = (Integer) params[3];

			setTag(url, false);
			// ACTION_SAVE makes onProgressUpdate save the bean list when auto persistence is on,
			// so a starting task is recorded before any network work.
			publishProgress(ACTION_SAVE, context, url);

			File file = new File(mDownloadPath + "/" + fileName + ".temp");
			long position = 0;
			if (file.exists()) {
				position = file.length();
			}

			// A nonzero count means this call is a retry made by the IOException branch below, so
			// listeners get onTaskRetry instead of onTaskStart.
			if (retryTimes != 0) {
				publishProgress(ACTION_RETRY, context, url, retryTimes);
			} else {
				publishProgress(ACTION_START_TASK, context, url, file.getAbsolutePath());
			}

			DefaultHttpClient httpClient = createHttpClient();
			URI uri = null;
			try {
				uri = new URI(url.replaceAll(" ", "%20"));
			} catch (Exception e) {
			}
			HttpGet request = new HttpGet(uri);
			request.addHeader("Range", "bytes=" + position + "-");
			InputStream input = null;
			ProgressReportingRandomAccessFile randomAccessFile = null;
			try {
				HttpResponse response = httpClient.execute(request);
				long totalSize;
				Header[] headers = response.getHeaders("Content-Range");
				if (headers != null && headers.length > 0) {
					String contentRangeValue = headers[0].getValue();
					totalSize = Integer.parseInt(contentRangeValue
							.substring(contentRangeValue.lastIndexOf("/") + 1));
				} else {
					totalSize = response.getEntity().getContentLength();
				}
				// Each error branch drops the notice and the bean, then reports one ERROR_* code
				// through ACTION_ERROR; returning null ends the task.
				if (totalSize == -1) {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					publishProgress(ACTION_ERROR, context, url,
							ERROR_UNKNOWN_TOTAL_SIZE, "unknown totalSize="
									+ totalSize);
					return null;
				}
				int statusCode = response.getStatusLine().getStatusCode();
				boolean filePositionOverRangeError = statusCode == 416
						&& totalSize == -1;
				if (filePositionOverRangeError) {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					publishProgress(ACTION_ERROR, context, url,
							ERROR_FILE_POSITION_OVER_RANGE,
							"file position over range");
					return null;
				} else {
					long remaingSpace = getAvailableSDCardMemory();
					if (totalSize > remaingSpace) {
						// 移除通知栏通知
						removeNotice(context, url.hashCode());

						removeDownloadBean(url);

						publishProgress(ACTION_ERROR, context, url,
								ERROR_NOT_ENOUGH_SPACE, "not enough space");
						return null;
					} else {
						randomAccessFile = new ProgressReportingRandomAccessFile(
								file);
						// A 200 answer ignored the Range and carries the whole file, so it replaces
						// the partial data instead of following it.
						if (statusCode == 200) {
							randomAccessFile.setLength(0);
						}
						input = response.getEntity().getContent();
						DownloadResult downloadResult = writeIntoRandomAccessFile(
								input, randomAccessFile, totalSize, context,
								url);
						long downloadedLength = downloadResult.downloadLength;
						if (downloadedLength != totalSize
								&& totalSize != -1) {
							// Unlike the synchronous path, a stop or delete request publishes
							// nothing here, because the write loop already reported ACTION_STOP or
							// ACTION_DELETE.
							if (!downloadResult.isInterrupted) {
								// 移除通知栏通知
								removeNotice(context, url.hashCode());

								removeDownloadBean(url);

								publishProgress(ACTION_ERROR, context, url,
										ERROR_UNREADABLE_FILE_BLOCK,
										"unreadable file block");
							}
							return null;
						}
						publishProgress(ACTION_PROGRESS, context, url,
								downloadedLength, totalSize, 0f, 0L);
						sendUpdateProgressNotice(context, url, 0L, true);

						String filePath = file.getAbsolutePath();
						filePath = String.valueOf(filePath.toCharArray(), 0,
								filePath.length() - 5);
						File newFile = new File(filePath);
						file.renameTo(newFile);

						// ACTION_COMPLETED carries the final path without ".temp".
						publishProgress(ACTION_COMPLETED, context, url,
								newFile.getAbsolutePath());

						sendCompleteNotice(context, url);

						removeDownloadBean(url);

						return null;
					}
				}
			} catch (ClientProtocolException e) {
				// 移除通知栏通知
				removeNotice(context, url.hashCode());

				removeDownloadBean(url);

				publishProgress(ACTION_ERROR, context, url, ERROR_SERVICE,
						e.getMessage());
			} catch (IOException e) {
				DownloadBean downloadBean = mDownloadBeans.get(url);
				if (downloadBean != null) {
					if (downloadBean.retryTimes < mRetryTimes) {
						downloadBean.retryTimes++;

						try {
							Thread.sleep(mRetryInterval);
						} catch (InterruptedException e1) {
						}

						// The raised count is written back into params so the nested call
						// announces it through ACTION_RETRY.
						params[3] = downloadBean.retryTimes;

						boolean isExit = false;
						if (getNetworkStatus(context) == null
								|| !getNetworkStatus(context).isConnected()) {
							// 移除通知栏通知
							removeNotice(context, url.hashCode());

							removeDownloadBean(url);

							isExit = true;
							publishProgress(ACTION_ERROR, context, url,
									ERROR_NETWORK_DISCONNECTED,
									"Network disconnected!");
						}
						if (!isExit) {
							// The retry runs as a nested call inside this catch block; this call's
							// finally then closes the failed attempt's client and streams only
							// after the retry has finished.
							doInBackground(params);
						}
					} else {
						// 移除通知栏通知
						removeNotice(context, url.hashCode());

						removeDownloadBean(url);

						// With retries used up, the error is reported as a network loss when
						// nothing is connected now, and otherwise as ERROR_IOEXCEPTION with the
						// exception message.
						int errorCode = ERROR_IOEXCEPTION;
						String errorMsg = e.getMessage();
						if (getNetworkStatus(context) == null
								|| !getNetworkStatus(context).isConnected()) {
							errorCode = ERROR_NETWORK_DISCONNECTED;
							errorMsg = "Network disconnected!";
						}
						publishProgress(ACTION_ERROR, context, url, errorCode,
								errorMsg);
					}
				} else {
					// 移除通知栏通知
					removeNotice(context, url.hashCode());

					removeDownloadBean(url);

					int errorCode = ERROR_IOEXCEPTION;
					String errorMsg = e.getMessage();
					if (getNetworkStatus(context) == null
							|| !getNetworkStatus(context).isConnected()) {
						errorCode = ERROR_NETWORK_DISCONNECTED;
						errorMsg = "Network disconnected!";
					}
					publishProgress(ACTION_ERROR, context, url, errorCode,
							errorMsg);
				}
			} catch (Exception e) {
				// Any other exception ends the task with ERROR_UNKNOWN and the exception message.
				removeDownloadBean(url);

				publishProgress(ACTION_ERROR, context, url, ERROR_UNKNOWN,
						e.getMessage());
			} finally {
				closeAllStreams(httpClient, input, randomAccessFile);
			}
			return null;
		}

		/**
		 * 关闭各种流
		 * 
		 * @param httpClient
		 * @param inputStream
		 * @param outputStream
		 */
		private void closeAllStreams(DefaultHttpClient httpClient,
				InputStream inputStream,
				ProgressReportingRandomAccessFile outputStream) {
			// Each download builds its own client and connection manager, so shutting the manager
			// down releases only this download's connections; close failures are only printed.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onHasFreeThread(Object... params) {
			super.onHasFreeThread();
			for (IDownloadListener downloadListener : mDownloadListeners) {
				downloadListener.onHasFreeThread();
			}
		}

		@Override
		public void onProgressUpdate(Object... params) {
			super.onProgressUpdate(params);
			// Dispatches on the action code in params[0]; params[1] and params[2] are always
			// context and URL, and the rest depends on the action. Only actions that change stored
			// state set isSave, so periodic progress events never trigger a save.
			int action = (Integer) params[0];
			Context context = (Context) params[1];
			String url = (String) params[2];
			String fileName;
			String filePath;

			float progress;
			long downloadedLength;
			long totalSize;
			float speed;
			long remainTime;
			DownloadBean downloadBean;
			boolean isSave = false;
			int retryTimes;
			switch (action) {
			case ACTION_PROGRESS:
				downloadedLength = (Long) params[3];
				totalSize = (Long) params[4];
				speed = (Float) params[5];
				remainTime = (Long) params[6];
				// Percent from bytes: 2,500 of 10,000 gives 25.0.
				progress = downloadedLength / (float) totalSize * 100;

				downloadBean = getDownloadBean(url);
				fileName = null;
				// The bean may already be gone after a stop or completion; listeners still get the
				// numbers, with a null name.
				if (downloadBean != null) {
					downloadBean.progress = progress;
					downloadBean.speed = speed;
					downloadBean.remainTime = remainTime;
					fileName = downloadBean.fileAlias;
				}

				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onUpdateProgress(context, url, fileName,
							progress, downloadedLength, totalSize, speed,
							remainTime);
				}
				break;
			case ACTION_COMPLETED:
				filePath = (String) params[3];
				downloadBean = getDownloadBean(url);
				// The bean may already be removed by the download thread.
				fileName = new File(filePath).getName();
				if (downloadBean != null) {
					fileName = downloadBean.fileAlias;
				}

				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onCompleted(context, url, fileName,
							filePath);
				}
				isSave = true;
				break;
			case ACTION_ERROR:
				int errorCode = (Integer) params[3];
				String errorMsg = (String) params[4];
				isSave = true;
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onError(context, url, errorCode, errorMsg);
				}
				break;
			case ACTION_START_TASK:
				filePath = (String) params[3];
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onTaskStart(context, url, filePath);
				}
				break;
			case ACTION_SAVE:
				isSave = true;
				break;
			case ACTION_RETRY:
				retryTimes = (Integer) params[3];
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onTaskRetry(context, url, retryTimes);
				}
				isSave = true;
				break;
			case ACTION_STOP:
				// Sent by the write loop with the bytes on disk and the ".temp" File; the partial
				// file is kept, so a later addTask can resume from it.
				downloadedLength = (Long) params[3];
				File file = (File) params[4];
				filePath = null;
				if (file != null) {
					filePath = file.getAbsolutePath();
				}
				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener.onTaskCancel(context, url,
							downloadedLength, filePath);
				}
				isSave = true;
				break;
			case ACTION_DELETE:
				// The partial ".temp" file is removed before listeners are told its former path.
				file = (File) params[4];
				file.delete();

				for (IDownloadListener downloadListener : mDownloadListeners) {
					downloadListener
							.onTaskDelete(context, url, file.getAbsolutePath());
				}
				isSave = true;
				break;
			}

			// Saving happens only when auto persistence is on.
			if (mIsAutoPersistance && isSave) {
				save(context);
			}
		}

		/**
		 * 移除DownloadBean
		 * 
		 * @param url
		 */
		private void removeDownloadBean(String url) {
			synchronized (mDownloadBeans) {
				mDownloadBeans.remove(url);
			}
		}

		/**
		 * Called when a response body starts being written, so the retry budget starts again for
		 * each attempt that gets that far.
		 */
		private void resetRetryTimes(String url) {
			DownloadBean downloadBean = mDownloadBeans.get(url);
			if (downloadBean != null) {
				downloadBean.retryTimes = 0;
			}
		}

		@Override
		public void onTaskWaiting(String url, Object... params) {
			// Marks the bean WAITING, the state setLocalDownloadBeanState uses to tell queued
			// tasks from running ones, then saves it so restore adds it again with a delay.
			Context context = (Context) params[0];
			super.onTaskWaiting(url);
			DownloadBean downloadBean = mDownloadBeans.get(url);
			if (downloadBean != null) {
				downloadBean.state = WAITING;
			}

			if (mIsAutoPersistance) {
				save(context);
			}

			for (IDownloadListener downloadListener : mDownloadListeners) {
				downloadListener.onTaskWaiting(url, hasWaitingTask(url));
			}
		}

		@Override
		public void onWaitingTaskAutoStart(String taskTag, Object... params) {
			super.onWaitingTaskAutoStart(taskTag);
			Context context = (Context) params[0];
			// Back to RUNNING, so a later cancel goes through the write loop rather than the
			// waiting-task path.
			DownloadBean downloadBean = mDownloadBeans.get(taskTag);
			if (downloadBean != null) {
				downloadBean.state = RUNNING;
			}

			if (mIsAutoPersistance) {
				save(context);
			}

			for (IDownloadListener downloadListener : mDownloadListeners) {
				downloadListener.onWaitingTaskAutoStarted(taskTag);
			}
		}

		/**
		 * 将网络请求返回的数据写入文件
		 * 
		 * @param input
		 * @param randomAccessFile
		 * @return 已下载的长度及是否被中断
		 * @throws IOException
		 */
		private DownloadResult writeIntoRandomAccessFile(InputStream input,
				ProgressReportingRandomAccessFile randomAccessFile,
				long totalSize, Context context, String url)
				throws IOException {
			// The bean is fetched once, but its state field is read again on every pass to pick up
			// a stop or delete code.
			DownloadBean downloadBean = mDownloadBeans.get(url);
			BufferedInputStream is = new BufferedInputStream(input, BUFFER_SIZE);
			// Starts at the file's current length, the resume offset or 0 after a 200 truncation,
			// and reports that as the first progress value.
			long completedBytes = randomAccessFile.length();
			long readBytesLength = 0;
			randomAccessFile.seek(completedBytes);
			resetRetryTimes(url);
			publishProgress(ACTION_PROGRESS, context, url, completedBytes,
					totalSize, 0f, 0L);
			byte[] buffer = new byte[BUFFER_SIZE];
			int readBytes;
			// sysTime marks the start of this session for speed; the other two timestamps throttle
			// progress events and notices separately.
			long sysTime = System.currentTimeMillis();
			long lastUpdateTime = sysTime;
			long lastSendNoticeTime = sysTime;
			int state;
			boolean isInterrupted = false;
			// The loop also ends if the ".temp" file disappears, for example after
			// clearDownloadedFiles.
			while (randomAccessFile.isFileExist()) {
				if (downloadBean != null) {
					state = downloadBean.state;
				} else {
					// A missing bean is handled like a stop request.
					state = ACTION_STOP;
				}
				if (state == ACTION_STOP || state == ACTION_DELETE) {
					isInterrupted = true;
					// 移除通知栏通知
					removeNotice(context, url.hashCode());
					// The last byte count is published before the stop or delete action, then the
					// bean is removed so the URL can be added again.
					publishProgress(ACTION_PROGRESS, context, url,
							completedBytes, totalSize, 0f, 0L);
					publishProgress(state, context, url, completedBytes,
							randomAccessFile.getFile());

					removeDownloadBean(url);
					break;
				} else {
					// A read of -1 at end of stream ends the loop; the caller compares the byte
					// count with totalSize to tell a full transfer from a short one.
					if ((readBytes = is.read(buffer, 0, BUFFER_SIZE)) > 0) {
						randomAccessFile.write(buffer, 0, readBytes);
						completedBytes += readBytes;
						readBytesLength += readBytes;

						if (updateProgress(context, url, sysTime,
								completedBytes, totalSize, lastUpdateTime)) {
							lastUpdateTime = System.currentTimeMillis();
						}

						if (sendUpdateProgressNotice(context, url,
								lastSendNoticeTime, false)) {
							lastSendNoticeTime = System.currentTimeMillis();
						}

						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}
			return new DownloadResult(completedBytes, isInterrupted);
		}

		/**
		 * 更新进度
		 * 
		 * @param context
		 * @param sysTime
		 * @param completedBytes
		 * @param totalSize
		 * @param lastUpdateTime
		 * @return 是否更新了进度
		 */
		private boolean updateProgress(Context context, String url,
				long sysTime, long completedBytes, long totalSize,
				long lastUpdateTime) {
			boolean isUpdate = false;
			// Events are throttled to one per mUpdateProgressInterval ms. Speed is all bytes in
			// the file, including any resumed from earlier, divided by time since this session
			// began: 500,000 bytes after 2,000 ms is 250,000 B/s, and 500,000 bytes left of
			// 1,000,000 gives 2 s. With extra data off, both are sent as 0.
			if (System.currentTimeMillis() - lastUpdateTime > mUpdateProgressInterval) {
				isUpdate = true;
				float speed = 0;
				long remainTime = 0;
				if (mIsCollectExtraData) {
					long continueTime = System.currentTimeMillis() - sysTime;
					speed = (float) completedBytes / continueTime * 1000;
					long remainBytes = totalSize - completedBytes;
					remainTime = (long) (remainBytes / speed);
				}
				publishProgress(ACTION_PROGRESS, context, url, completedBytes,
						totalSize, speed, remainTime);
			}
			return isUpdate;
		}

		@SuppressWarnings("deprecation")
		private long getAvailableSDCardMemory() {
			long availableSpace;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// External storage is measured whenever it is mounted; otherwise the data
				// partition's available blocks times block size.
				availableSpace = getFreeStorage();
			} else {
				File path = Environment.getDataDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				availableSpace = blockSize * availableBlocks;
			}
			return availableSpace;
		}

		/**
		 * 获取外部存储的空余空间
		 */
		@SuppressWarnings("deprecation")
		private long getFreeStorage() {
			String storageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			long freeSpace = 0;
			try {
				StatFs stat = new StatFs(storageDirectory);
				// The int block count is widened before multiplying, so large volumes do not
				// overflow: 1,000,000 blocks of 4,096 bytes is 4,096,000,000, above the int limit.
				// A failure yields 0, so any download with a positive size then fails the space
				// check.
				freeSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
			} catch (RuntimeException ex) {
				freeSpace = 0;
			}
			return freeSpace;
		}

		private synchronized DefaultHttpClient createHttpClient() {
			// A fresh client per download, with its own thread-safe connection manager: HTTP and
			// HTTPS on their default ports, redirects followed, 20,000 ms connect and socket
			// timeouts, and 1,000 ms to obtain a pooled connection. Synchronized on the task
			// object, so clients are built one at a time.
			final HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setUserAgent(params, "com.example.download");// 设置UserAgent
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpClientParams.setRedirecting(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			// 设置连接超时和 Socket 超时
			params.setParameter("http.connection.timeout", 20000);
			params.setParameter("http.socket.timeout", 20000);
			ConnManagerParams.setTimeout(params, 1000);

			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			final ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(manager, params);
		}
	}

	/**
	 * 下载时写入的文件
	 */
	private final class ProgressReportingRandomAccessFile extends
			RandomAccessFile {

		/**
		 * "rw" creates the file when it does not exist, which the resume code needs when no
		 * partial file is there yet.
		 */
		private static final String FILE_ACCESS_MODE_WRITEABLE = "rw";
		/**
		 * Kept so the write loop can test whether the file still exists and can hand it over on
		 * stop or delete.
		 */
		private File file;

		public ProgressReportingRandomAccessFile(File file, String mode)
				throws FileNotFoundException {
			super(file, mode);
			this.file = file;
		}

		public ProgressReportingRandomAccessFile(File file)
				throws FileNotFoundException {
			super(file, FILE_ACCESS_MODE_WRITEABLE);
			this.file = file;
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			super.write(buffer, offset, count);
		}

		public boolean isFileExist() {
			return file.exists();
		}

		public File getFile() {
			return file;
		}
	}

	/**
	 * 下载结果
	 * 
	 */
	private class DownloadResult {
		/**
		 * 下载长度
		 */
		long downloadLength;

		/**
		 * 本地下载任务是否因为外界主动中断而中断
		 */
		boolean isInterrupted;

		/**
		 * 构造函数
		 * 
		 * @param downloadLength
		 * @param isInterrupted
		 */
		public DownloadResult(long downloadLength, boolean isInterrupted) {
			// Holds the bytes in the file when the loop ended and whether a stop or delete ended
			// it; callers use the flag to decide whether a short file is an error.
			this.downloadLength = downloadLength;
			this.isInterrupted = isInterrupted;
		}
	}
}
