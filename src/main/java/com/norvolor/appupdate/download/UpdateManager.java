/*
 * Downloads APK files on worker threads and hands finished paths to registered callbacks on the
 * main thread. init fixes the shared download folder; download calls init itself when the folder
 * is unset, refuses a file name already in flight, then runs fetch on a new thread. Afterwards,
 * under the instance lock, the name is cleared and, on success, every registered callback is taken
 * out of the list. The callback list, the in-flight names and that lock are shared by all threads.
 */
package com.norvolor.appupdate.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvolor.appupdate.activity.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * APK下载管理。在后台线程下载到downloadDir，先写.tmp文件，下载完整后才改名为APK，
 * 所以downloadDir里的.apk都是完整的。用户可见的下载在通知栏显示进度。
 * 下载完成后在主线程回调已登记的DownloadCallback，每个只回调一次。
 */
public final class UpdateManager {
    /**
     * 下载目录，以"/"结尾
     */
    public static String downloadDir;
    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static UpdateManager instance = new UpdateManager();
    /**
     * Callbacks are not keyed by file: a successful download hands its path to all of them and
     * unregisters them, while a failed one leaves them for the next success.
     */
    private final List<DownloadCallback> callbacks = new ArrayList<>();
    /**
     * File names currently being fetched, read and changed only under the instance lock.
     */
    private final Set<String> downloading = new HashSet<>();

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * @param dir 下载目录，为null时用应用外部存储下的update目录
     */
    public void init(Context context, String dir) {
        // A null dir selects the update subfolder of the app's external files folder.
        File file = dir == null ? new File(context.getExternalFilesDir(null), "update") : new File(dir);
        file.mkdirs();
        // The trailing separator lets callers append a file name directly, e.g. ".../update/" plus
        // "app.apk".
        downloadDir = file.getAbsolutePath() + File.separator;
    }

    public synchronized void registerCallback(DownloadCallback callback) {
        callbacks.add(callback);
    }

    /**
     * 同一文件正在下载时不重复下载
     *
     * @param userVisible 是否在通知栏显示进度
     * @param iconRes     通知栏图标
     */
    public void download(final Context context, final String url, final String fileName,
                         final boolean userVisible, final int iconRes) {
        // Lazy setup, so download works even when init was never called.
        if (TextUtils.isEmpty(downloadDir)) {
            init(context, null);
        }
        synchronized (this) {
            // Set.add returns false for a name already present, so a second request for the same
            // file name returns without starting a thread, even if its URL differs.
            if (!downloading.add(fileName)) {
                return;
            }
        }
        final File apk = new File(downloadDir, fileName);
        new Thread() {
            @Override
            public void run() {
                boolean done = fetch(context, url, apk, userVisible, iconRes);
                // The callbacks are copied under the lock and delivered after it is released, so
                // onDownloaded runs without holding it and a callback registered meanwhile waits
                // for the next download.
                final List<DownloadCallback> finished = new ArrayList<>();
                synchronized (UpdateManager.this) {
                    downloading.remove(fileName);
                    if (done) {
                        finished.addAll(callbacks);
                        callbacks.clear();
                    }
                }
                // onDownloaded is documented to run on the main thread, hence the post to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallback callback : finished) {
                            callback.onDownloaded(apk.getPath());
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean fetch(Context context, String url, File apk, boolean userVisible, int iconRes) {
        // Bytes go to a .tmp sibling first; FileOutputStream truncates any leftover from an
        // earlier failed attempt.
        File tmp = new File(apk.getPath() + ".tmp");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        if (userVisible) {
            // From Android O a notification needs a channel, created here with low importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("update", "更新下载",
                        NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, "update");
            } else {
                builder = new Notification.Builder(context);
            }
            // Ongoing keeps the progress notification from being swiped away while bytes arrive.
            builder.setSmallIcon(iconRes).setContentTitle(apk.getName()).setOngoing(true);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            // getContentLength gives -1 when the server sends no length, which turns off progress
            // and the length check.
            long total = conn.getContentLength();
            long read = 0;
            // Starting at -1 makes the first chunk always post a progress update.
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    read += n;
                    // Long arithmetic keeps read * 100 from overflowing for files above about 21
                    // MB; with total 2,000,000 the first 8192 bytes give 0, posted once, and the
                    // next update waits for 20,000 bytes, giving 1.
                    if (builder != null && total > 0 && read * 100 / total != percent) {
                        percent = (int) (read * 100 / total);
                        // The id is the APK name's hashCode, the same id the finally block
                        // cancels.
                        manager.notify(apk.getName().hashCode(), builder.setProgress(100, percent, false).build());
                    }
                }
            }
            // Success needs the whole length when it is known, any length when it is not, and a
            // rename that succeeds.
            return (total < 0 || read == total) && tmp.renameTo(apk);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed fetch reports false, so download keeps the callbacks registered.
            return false;
        } finally {
            if (builder != null) {
                // The progress notification is removed on success, failure and exception alike.
                manager.cancel(apk.getName().hashCode());
            }
        }
    }
}
