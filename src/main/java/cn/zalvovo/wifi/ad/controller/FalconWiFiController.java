/*
 * Keeps one WifiReceiver, registered on a Context in init and unregistered in onDestroy; onDestroy
 * clears the field, so a second call does nothing. Pass the same Context to both, because Android
 * unregisters a receiver from the Context it was registered on.
 */
package cn.zalvovo.wifi.ad.controller;

import android.content.Context;

import cn.zalvovo.wifi.ad.receiver.WifiReceiver;

public class FalconWiFiController {

   private static FalconWiFiController sInstance = new FalconWiFiController();
   private WifiReceiver mReceiver;

   public static FalconWiFiController getInstance() {
      return sInstance;
   }

   public void init(Context ctx) {
      mReceiver = new WifiReceiver();
      ctx.registerReceiver(mReceiver, mReceiver.getIntentFilter());
   }

   public void onDestroy(Context ctx) {
      if (mReceiver != null) {
         ctx.unregisterReceiver(mReceiver);
         mReceiver = null;
      }
   }
}
