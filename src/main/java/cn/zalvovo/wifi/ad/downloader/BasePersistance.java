/*
 * Declares abstract persistence operations keyed by a Context and a url string. Implementations
 * save and restore lists, maps and single beans, and report whether stored data exists for a url.
 */
package cn.zalvovo.wifi.ad.downloader;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class BasePersistance {

	public abstract boolean saveList(Context c, String url,
			List<?> list, Object... args);

	public abstract boolean saveList(Context c, String url,
			List<Map<String, Object>> result);

	public abstract boolean saveBean(Context c, String url, Object bean);

	/**
	 * cls names the element type to build on restore. args carry implementation-specific extra
	 * keys, matching the varargs of the untyped saveList.
	 */
	public abstract <T> List<T> restoreList(Context c, String url,
			Class<T> cls, Object... args);

	public abstract List<Map<String, Object>> restoreList(Context c, String url,
			Object... args);

	public abstract <T> T restoreBean(Context c, String url, Class<T> cls);

	public abstract boolean isFileExist(Context c, String url);

}
