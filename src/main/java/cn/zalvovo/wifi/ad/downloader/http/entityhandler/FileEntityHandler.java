package cn.zalvovo.wifi.ad.downloader.http.entityhandler;

import android.content.Context;
import android.text.TextUtils;

import cn.zalvovo.wifi.ad.downloader.exception.DownloadError;
import cn.zalvovo.wifi.ad.downloader.exception.DownloadException;
import cn.zalvovo.wifi.ad.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Writes an HTTP entity body to a file. setStop(true) ends the copy at the next stop check.
 */
public class FileEntityHandler {
	private boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean stop) {
		this.mStop = stop;
	}

	/**
	 * filePath is the target file. A blank path returns null without reading the entity.
	 */
	public Object handleEntity(HttpEntity entity,
			EntityCallBack callback, String filePath, boolean resume,
			Context context) throws DownloadException, IOException {
		File file = null;
		if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0) {
			file = null;
		} else {
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			long current = 0;
			if (mStop) {
				throw new DownloadException(DownloadError.USER_SOTP,
						0);
			}
			FileOutputStream os = null;
			InputStream input = null;
			try {
				// when resuming, append to the existing file and continue from its length
				if (resume) {
					current = file.length();
					os = new FileOutputStream(filePath, true);
				} else {
					os = new FileOutputStream(filePath);
				}
				if (mStop) {
					throw new DownloadException(DownloadError.USER_SOTP,
							0);
				}
				input = entity.getContent();
				// The total includes bytes already on disk: 300 on disk plus 700 to come gives 1000.
				// An unknown length (-1) gives a total of -1, and the body is copied to its end.
				long length = entity.getContentLength();
				long total = length < 0 ? -1 : current + length;
				if (total < 0 || current < total) {
					if (mStop) {
						throw new DownloadException(DownloadError.USER_SOTP,
								0);
					}
					byte[] buffer = new byte[1024];
					while (!mStop) {
						if (total >= 0 && current >= total) {
							break;
						}
						int read = input.read(buffer, 0,
								1024);
						if (read <= 0) {
							break;
						}
						try {
							os.write(buffer, 0, read);
						} catch (IOException e) {
							Logger.e(e.getMessage());
							throw new DownloadException(
									DownloadError.ERROR_UNREADABLE_FILE_BLOCK, 0);
						}
						current += read;
						callback.callBack(context, total, current, false);

					}
					// This final call with true also runs when the loop stopped early or the stream
					// ended short.
					callback.callBack(context, total, current, true);
					// A stop only fails the download while bytes are missing (or may be, when the
					// length is unknown). A stop after the last chunk still returns the file.
					if (mStop && (total < 0 || current < total)) {
						throw new DownloadException(DownloadError.USER_SOTP,
								0);
					}
				}
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} finally {
					if (input != null) {
						input.close();
					}
				}
			}
		}
		return file;
	}

}
