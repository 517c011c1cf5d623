/*
 * Handles package broadcasts. Installs and replacements are both reported to PackageStateHandler
 * as installed, and removals as removed. Any other action, including download completion, does
 * nothing.
 */
package org.quatetix.micorprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.quatetix.micorprovider.manager.PackageStateHandler;

public class AppStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			String data = intent.getDataString();
			// Drops the first eight characters, the length of the package: scheme prefix, leaving
			// the bare package name; empty results are skipped.
			String packageName = data.substring(8);
			if (!TextUtils.isEmpty(packageName)) {
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					PackageStateHandler.getInstance().onPackageInstalled(context, packageName);
				} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
					PackageStateHandler.getInstance().onPackageInstalled(context, packageName);
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					PackageStateHandler.getInstance().onPackageRemoved(packageName);
				} else if ("org.quatetix.action.DOWNLOAD_COMPLETED".equals(action)) {
					// 下载完成时不做处理
				}
			}
		}
	}
}
