package cn.zalvovo.wifi.ad.downloader.exception;

import cn.zalvovo.wifi.ad.downloader.Downloader;

/**
 * DownloadException的错误码
 */
public final class DownloadError {
	/** 用户停止下载 */
	public static final int USER_SOTP = 9;
	/** 出现异常，无法写入文件块 */
	public static final int ERROR_UNREADABLE_FILE_BLOCK = Downloader.ERROR_UNREADABLE_FILE_BLOCK;
}
