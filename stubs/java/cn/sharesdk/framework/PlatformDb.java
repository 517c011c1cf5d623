package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in the app's
 * preferences.
 */
public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platform) {
        prefs = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getToken() {
        return get("token");
    }

    boolean isValid() {
        return get("token") != null;
    }

    void save(Properties user) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : user.stringPropertyNames()) {
            editor.putString(key, user.getProperty(key));
        }
        editor.commit();
    }

    void removeAccount() {
        prefs.edit().clear().commit();
    }

    HashMap<String, Object> toMap() {
        return new HashMap<String, Object>((Map<String, ?>) prefs.getAll());
    }
}
