/*
 * Reads and writes one boolean under the key "Storage" in the private "wifiData" preferences; the
 * heartbeat code uses it as a pending flag that defaults to false.
 */
package cn.zalvovo.wifimanager.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceControl {

    public static boolean read(Context context){
        SharedPreferences wifiData = context.getSharedPreferences("wifiData",
                Context.MODE_PRIVATE);
        return wifiData.getBoolean("Storage", false);
    }

    public static void save(Context context,boolean need){
        //保存该状态
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "wifiData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Storage", need);
        // commit writes synchronously, so a read right after save sees the new value.
        editor.commit();
    }
}
