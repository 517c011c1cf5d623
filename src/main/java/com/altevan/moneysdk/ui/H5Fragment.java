/*
 * Shows a web page from the "url" argument in a WebView with JavaScript on and caching off.
 * initView reads the arguments, sets up the WebView and its two clients, and loads the page only
 * when the network is connected; otherwise it shows the loading page with a failure message, and
 * onReload repeats the same check to retry. The chrome client hides the loading page and moves the
 * progress bar as loading advances. The view client shows and hides the bar around each page load
 * and swaps in a bundled asset page on error.
 */
package com.altevan.moneysdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.util.DeviceUtil;

public class H5Fragment extends BaseFragment {

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private String mTitle;
	private ImageView ivBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_web, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run after the view exists, because it looks up child views by id.
		initView(view);
	}

	private void initView(View view) {
		// The arguments are expected to hold "title" and "url", as FragmentStarter.startH5Fragment
		// puts them.
		Bundle args = getArguments();
		mTitle = args.getString("title");
		String url = args.getString("url");
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.fragment_task_web_progress_bar);
		mWebView = (WebView) view.findViewById(R.id.fragment_task_web_content_wv);
		WebSettings settings = mWebView.getSettings();
		// LOAD_NO_CACHE sends every load to the network, so each reload fetches a fresh page.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Both clients are fields set when the fragment is constructed, so they already exist when
		// they are attached here.
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		// When offline, nothing is loaded; the user can retry through onReload.
		boolean isNetworkConnected = DeviceUtil.isNetworkConnected(getActivity());
		if (!isNetworkConnected) {
			showLoadingPage(R.id.loading_layout);
			setLoadFailedMessage("网络异常，请检查网络连接");
		} else {
			mWebView.loadUrl(url);
		}

		ivBack = (ImageView) view.findViewById(R.id.iv_left_arrow);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back only within the WebView history, so on the first page the tap does
				// nothing and the fragment stays open.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
	}

	@Override
	public void onReload(Context context) {
		super.onReload(context);
		// Uses the same check as initView; here the arguments are null-checked, so a retry without
		// arguments loads nothing.
		boolean isNetworkConnected = DeviceUtil
				.isNetworkConnected(getActivity());
		if (!isNetworkConnected) {
			showLoadingPage(R.id.loading_layout);
			setLoadFailedMessage("网络异常，请检查网络连接");
		} else {
			Bundle args = getArguments();
			if (args != null) {
				String url = args.getString("url");
				mWebView.loadUrl(url);
			}
		}
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any progress callback, even one reporting 0, hides the loading page once the WebView
			// starts reporting.
			closeLoadingPage();
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	};
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself instead of handing them to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			mProgressBar.setVisibility(View.GONE);
			view.getTitle();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Loads a page shipped in the app's assets in place of the one that failed.
			mWebView.loadUrl("file:///android_asset/network_fail.html");
		}

	};
}
