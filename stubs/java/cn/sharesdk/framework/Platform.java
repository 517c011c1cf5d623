package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for ShareSDK's Platform (a sign-in service, not rebuilt): authorize() signs in the user
 * that the setting names, a properties file (userId, nickname, icon, token) given by
 * -Dsharesdk.user, by default stubs/data/wechat_user.properties; share() records the share in the
 * log. Answers come on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context) {
        db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    /** There is no client app to sign in through, so the setting changes nothing. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void authorize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Properties user = new Properties();
                try (Reader in = new InputStreamReader(new FileInputStream(
                        System.getProperty("sharesdk.user", "stubs/data/wechat_user.properties")), "UTF-8")) {
                    user.load(in);
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_AUTHORIZING, e);
                    }
                    return;
                }
                db.save(user);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, db.toMap());
                }
            }
        });
    }

    public void share(final ShareParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ShareSDK", getName() + " share: " + params.title + " / " + params.text);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, null);
                }
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String text;
    }
}
