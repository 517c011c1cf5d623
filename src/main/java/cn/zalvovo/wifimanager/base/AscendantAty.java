package cn.zalvovo.wifimanager.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities; the app's fragments come from the support library's manager.
 */
public class AscendantAty extends FragmentActivity {
}
