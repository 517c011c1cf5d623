package cn.zalvovo.wifi.ad.adweb;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 建立广告WebView，并保留最近建立的一个以便之后加载网址
 */
public final class FalconAdViewController {

	private static FalconAdViewController sInstance = new FalconAdViewController();
	private WebView mWebView;

	public static FalconAdViewController getInstance() {
		return sInstance;
	}

	/**
	 * @param localHtmlPath 本地广告页面，为空时不加载
	 */
	public WebView getView(Context context, String localHtmlPath, WebViewClient client) {
		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(client);
		if (!TextUtils.isEmpty(localHtmlPath)) {
			mWebView.loadUrl("file://" + localHtmlPath);
		}
		return mWebView;
	}

	public void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}
}
