package cn.zalvovo.wifi.ad.downloader.exception;

/**
 * 下载中止：错误码（DownloadError）及已下载的字节数
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int errorCode;
	public final long downloadedSize;

	public DownloadException(int errorCode, long downloadedSize) {
		super("download error " + errorCode);
		this.errorCode = errorCode;
		this.downloadedSize = downloadedSize;
	}
}
