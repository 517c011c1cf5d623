/*
 * Handles package add, replace and remove broadcasts, plus the SDK's own state-change and
 * clear-notice broadcasts, taking the package name from the intent data. It first re-runs
 * InitManager.init when the state is 1, then ignores intents with an empty package name. Install
 * and replace both notify AppManager and InstallTaskManager, while remove only updates AppManager.
 */
package com.selmetia.sdk.offerwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selmetia.sdk.offerwall.manager.AppManager;
import com.selmetia.sdk.offerwall.manager.InitManager;
import com.selmetia.sdk.offerwall.manager.InstallTaskManager;
import com.selmetia.sdk.offerwall.manager.NoticeManager;

public class SelmetiaOfferWallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // strip the "package:" prefix of the data URI
        String packageName = intent.getDataString().substring(8);

        if (InitManager.getInstance().getState() == 1) {
            InitManager.getInstance().init(context);
        }

        // 忽略空包名
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // 当有应用安装
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            AppManager.getInstance().onPackageAdded(context, packageName);
            InstallTaskManager.getInstance().onAppInstalled(packageName);

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // A replaced package is treated as installed again, so InstallTaskManager checks it
            // just as it does a new install.
            AppManager.getInstance().onPackageReplaced(context, packageName);
            InstallTaskManager.getInstance().onAppInstalled(packageName);

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AppManager.getInstance().onPackageRemoved(packageName);

        } else if ("com.selmetia.sdk.offerwall.action.STATE_CHANGE".equals(action)) {
            String receiveActionType = intent
                    .getStringExtra("com.selmetia.sdk.offerwall.extra.receive.action.type");
            String senderName = intent.getStringExtra("com.selmetia.sdk.offerwall.extra.sender.packagename");
            // For a state-change broadcast, install notices are handled only when this app is the
            // sender, while removals go to InstallTaskManager only when another app sent them.
            if ("com.selmetia.sdk.offerwall.extra.install.app".equals(receiveActionType)) {
                if (context.getPackageName().equals(senderName)) {
                    NoticeManager.getInstance().handleInstall(context, packageName);
                }
            } else if ("com.selmetia.sdk.offerwall.extra.remove.app".equals(receiveActionType)) {
                if (!context.getPackageName().equals(senderName)) {
                    InstallTaskManager.getInstance().onAppRemoved(packageName);
                }
            }

        } else if ("com.selmetia.sdk.offerwall.action.CLEAR_NOTICE".equals(action)) {
            // Clears the notice for the package named in the intent data.
            NoticeManager.getInstance().clearNotice(context, packageName);

        }
    }

}
