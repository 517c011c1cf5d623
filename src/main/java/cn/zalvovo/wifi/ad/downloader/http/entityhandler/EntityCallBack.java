/*
 * Receives byte progress: flag false after each chunk, true once when copying ends.
 */
package cn.zalvovo.wifi.ad.downloader.http.entityhandler;

import android.content.Context;

public interface EntityCallBack {
	public abstract void callBack(Context context, long total, long current,
			boolean countinting);
}
