package cn.zalvovo.wifi.ad.downloader;

/**
 * 同步下载任务（addTaskSync）的结果
 */
public enum DownloadResults {
	Complete, TaskExist, FileExist, NetworkDisconnected, ServiceError, IOException,
	TotalSizeError, FilePositionOverRangeError, NotEnoughSpaceError, UnReadableFileBlockError, Unknown
}
