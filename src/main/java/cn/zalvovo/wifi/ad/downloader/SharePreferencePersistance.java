package cn.zalvovo.wifi.ad.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以SharedPreferences持久化：url为文件名，对象序列化后以Base64保存
 */
class SharePreferencePersistance extends BasePersistance {

	private static final String KEY = "data";

	@Override
	public boolean saveList(Context c, String url, List<?> list, Object... args) {
		return saveBean(c, url, new ArrayList<Object>(list));
	}

	@Override
	public boolean saveList(Context c, String url, List<Map<String, Object>> result) {
		return saveBean(c, url, new ArrayList<Object>(result));
	}

	@Override
	public boolean saveBean(Context c, String url, Object bean) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(bean);
			out.close();
			String value = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			return prefs(c, url).edit().putString(KEY, value).commit();
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> restoreList(Context c, String url, Class<T> cls, Object... args) {
		return restoreBean(c, url, List.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> restoreList(Context c, String url, Object... args) {
		return restoreBean(c, url, List.class);
	}

	@Override
	public <T> T restoreBean(Context c, String url, Class<T> cls) {
		String value = prefs(c, url).getString(KEY, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.NO_WRAP)));
			return cls.cast(in.readObject());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean isFileExist(Context c, String url) {
		return prefs(c, url).contains(KEY);
	}

	private static SharedPreferences prefs(Context c, String url) {
		return c.getSharedPreferences(url, Context.MODE_PRIVATE);
	}
}
