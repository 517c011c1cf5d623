/*
 * Exposes methods to JavaScript running in a WebView: getDeviceApps returns the installed-app list
 * from AppManager serialized as JSON, and refresh reloads the page.
 */
package com.selmetia.sdk.offerwall.manager;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selmetia.sdk.offerwall.other.JsonHelper;
import com.selmetia.sdk.offerwall.other.SdkContext;

public class PlatformJsManager {

    private WebView webView;

    public PlatformJsManager(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getDeviceApps() {
        // Stays empty when JsonHelper throws, so the page receives an empty string instead of an
        // exception.
        String jsonString = "";
        com.selmetia.sdk.offerwall.entity.ReturnApps returnApps = new com.selmetia.sdk.offerwall.entity.ReturnApps();
        returnApps.apps = AppManager.getInstance().getInstalledApps(SdkContext.getInstance().getContext());

        try {
            jsonString = JsonHelper.toJson(returnApps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    @JavascriptInterface
    public void refresh() {
        if (webView != null) {
            // Called on the JS bridge thread; the WebView must be used on its own UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

}
