/*
 * Broadcast receiver whose onReceive does nothing, so any intent it receives has no effect.
 */
package cn.zalvovo.wifimanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
