/*
 * Starts installation of a downloaded APK and cleans up once the system reports that package as
 * installed. installApp stores the task and listener in shared fields, runs chmod on the file off
 * the main thread and then opens the system package installer. notifyAppInstalled later compares
 * the installed package name with the stored task. On a match it deletes the file, drops the task
 * from the download server's downloading and history lists, and reports success. Both entry points
 * are synchronized on the instance, and notifyAppInstalled does nothing until installApp has
 * stored a task and a listener.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.altevan.moneysdk.connection.PlusAsyncTask;
import cn.zalvovo.wifi.ad.downloader.Downloader;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.server.DownloadServer;
import com.altevan.moneysdk.server.InstallServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.util.Toaster;

import java.io.File;

public class InstallServerImpl implements InstallServer {

    /**
     * Called after notifyAppInstalled has finished cleaning up for the matching task.
     */
    public interface InstallFinishedListener {

        void installSuccess(Task finishedTask);
    }


    /**
     * Last task passed to installApp; volatile, so the background task's reads see the latest
     * write.
     */
    private volatile Task mTempTask;

    private InstallFinishedListener mInstallFinishedListener;

    @Override
    public synchronized void notifyAppInstalled(final Context context, String packagename) {
        if (mTempTask != null && mInstallFinishedListener != null && !TextUtils.isEmpty(mTempTask.packageName)) {
            if (packagename.equals(mTempTask.packageName)) {
                PlusAsyncTask task = new PlusAsyncTask(){
                    @Override
                    public Object doInBackground(Object... params) {
                        // Cleanup runs in the background, and the file is deleted only if it still
                        // exists as a regular file.
                        if (isDownloadFileExists(mTempTask.filePath)) {
                            Downloader.getInstance().deleteFile(context, mTempTask.filePath);
                        }
                        ServerFactory.getServer(DownloadServer.class).removeFromDownloadingList(context, mTempTask);
                        ServerFactory.getServer(DownloadServer.class).removeFromHistoryList(context, mTempTask);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object object, String error) {
                        mInstallFinishedListener.installSuccess(mTempTask);
                    }
                };
                task.execute();
            }
        }
    }

    @Override
    public synchronized void installApp(final Context context, final Task task, InstallFinishedListener installFinishedListener) {
        // A null listener or task keeps the one stored by an earlier call.
        if (installFinishedListener != null) {
            mInstallFinishedListener = installFinishedListener;
        }
        if (task != null) {
            mTempTask = task;
        }

        if (task != null && !TextUtils.isEmpty(task.filePath)) {
            if (isDownloadFileExists(task.filePath)) {
                PlusAsyncTask prepareTask = new PlusAsyncTask() {
                    @Override
                    public Object doInBackground(Object... params) {
                        // chmod 755 makes the file readable by other processes; a failure is
                        // ignored and the installer is launched anyway.
                        String[] cmd = {"chmod", "755", task.filePath};
                        try {
                            Runtime.getRuntime().exec(cmd);
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result, String error) {
                        context.startActivity(getInstallIntent(task.filePath));
                    }
                };
                prepareTask.execute();
            } else {
                // When the file is gone, the task's task_state is set to 3 and no installer is
                // shown.
                Toaster.toast("下载文件已经被删除");
                task.task_state = 3;
            }
        }
    }

    private Intent getInstallIntent(String filePath) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity; the file URI
        // plus the APK MIME type routes the intent to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");

        return intent;
    }

    private boolean isDownloadFileExists(String filePath) {

        if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
            return true;
        }
        return false;
    }
}
