/*
 * Shows the page URL passed in the arguments in a WebView, with a progress bar and a share button
 * laid over it. Scrolling up hides the button and scrolling down shows it again. Tapping the
 * button shares the page through SHExchangeApi.shareToWXTimeLine. When that share succeeds and the
 * task state is 0, completion is reported to ReportServer, and its listener toasts and broadcasts
 * task-status and credit refreshes. The root view is built once and cached, so the arguments are
 * read and the page is loaded only on the first onCreateView. A reward popup with a falling-flake
 * animation and a sound can also be built here.
 */
package com.altevan.moneysdk.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.api.SHExchangeApi;
import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.ui.flake.FlakeView;
import com.altevan.moneysdk.ui.webview.ScrollCallbackWebView;
import com.altevan.moneysdk.ui.webview.ScrollChangeListener;
import com.altevan.moneysdk.ui.webview.ScrollState;
import com.altevan.moneysdk.util.BroadCastUtil;
import com.altevan.moneysdk.util.Toaster;

@SuppressLint("NewApi")
public class WechatTaskWebFragment extends BaseFragment implements
		OnClickListener, ScrollChangeListener {

	public static final String FRAGMENT_TAG_KEY = WechatTaskWebFragment.class
			.getSimpleName();
	public static final String FRAGMENT_STACKNAME = "com.altevan.fragment.WechatTaskWebFragment";

	/**
	 * Cached root view; because it outlives onCreateView, later calls return the same WebView with
	 * its already loaded page instead of inflating and loading again.
	 */
	private View mContentView;
	private RevealLayout mShareLayout;

	private ProgressBar mProgressBar;
	private ScrollCallbackWebView mWebView;

	private String mOpenUrl;
	private int mTaskId;
	/**
	 * Read from the "state" argument and only compared with 0 in the share callback to decide
	 * whether completion is reported.
	 */
	private int mTaskState;
	private String mImageUrl;
	private String mShareTitle;
	private String mShareText;
	private int mArticleId;//文章id

	private PopupWindow mPopupWindow;
	/**
	 * Created in initView, paused and resumed with the fragment, and attached to the popup's
	 * container when the reward popup is shown.
	 */
	private FlakeView flakeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContentView == null) {
			Bundle bundle = getArguments();
			// Missing string keys fall back to "", and missing int keys give 0, so an absent
			// "state" counts as an unfinished task.
			mOpenUrl = bundle.getString("url", "");
			mTaskId = bundle.getInt("task_id");
			mArticleId = bundle.getInt("article_id");
			mTaskState = bundle.getInt("state");
			mImageUrl = bundle.getString("image", "");
			mShareTitle = bundle.getString("title", "");
			mShareText = bundle.getString("text", "");
			mContentView = inflater.inflate(R.layout.fragment_wechat_task_web,
					null);
			initView();
		}

		return mContentView;
	}

	@Override
	public void onPause() {
		// flakeView exists only after initView has run from onCreateView, so these lifecycle calls
		// rely on the view having been created first.
		flakeView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		flakeView.resume();
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, which is passed straight to the bar.
			mProgressBar.setProgress(newProgress);
		}

	};

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default returns false, so links are loaded inside this same WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			mShareLayout.setVisibility(View.VISIBLE);
			if (mShareLayout.getVisibility() == View.GONE) {
				mShareLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses to continue past a certificate error, and the share button is
			// hidden for that page.
			mShareLayout.setVisibility(View.GONE);
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mShareLayout.setVisibility(View.GONE);
			// The bundled failure page is shown in place of the failed URL, and the share button
			// is hidden.
			mWebView.loadUrl("file:///android_asset/network_fail.html");

		}
	};

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Only UP and DOWN change the share button; any other state leaves it as it is, and the
		// visibility checks skip calls that would change nothing.
		if (scrollState == ScrollState.UP) {
			if (mShareLayout.getVisibility() == View.VISIBLE) {
				mShareLayout.setVisibility(View.GONE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (mShareLayout.getVisibility() == View.GONE) {
				mShareLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		flakeView = new FlakeView(getActivity());
		mShareLayout = (RevealLayout) mContentView
				.findViewById(R.id.rl_share_btn);
		mShareLayout.setOnClickListener(this);
		mProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.fragment_task_web_progress_bar);
		mWebView = (ScrollCallbackWebView) mContentView
				.findViewById(R.id.fragment_task_web_content_wv);
		WebSettings settings = mWebView.getSettings();
		// Every load goes to the network instead of the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		// The page is loaded only after both clients are set, so the first page's progress and
		// finish events reach the progress bar and the share button.
		mWebView.loadUrl(mOpenUrl);
	}

	/**
	 * Used after a successful share; the getActivity() checks skip the toast and broadcasts once
	 * the fragment has no activity, and network errors are not toasted.
	 */
	private ReportServer.TaskReportListener mReportFinishTaskListener = new ReportServer.TaskReportListener() {
		@Override
		public void onSuccess(int newCredits) {
			if (getActivity() != null) {
				// 更新任务分享状态
				Toaster.toast("任务已完成");
				BroadCastUtil.sendRefreshTaskStatusBroadCast(getActivity());
				BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
			}
		}

		@Override
		public void onFail(int errorCode, String errorMsg) {
			if (getActivity() != null) {
				if (errorCode != ApiError.NET_ERROR.code) {
					Toaster.toast(errorMsg);
				}
			}
		}
	};

	/**
	 * 向服务器报告已经完成的任务
	 */
	private void reportCompleted(final int articleId) {

		// Unlike mReportFinishTaskListener, this takes the article id as a parameter, and on
		// success only broadcasts a credit refresh, with no toast or task-status refresh.
		ServerFactory.getServer(ReportServer.class).reportFinishTask(getActivity(),
				mTaskId, articleId, new ReportServer.TaskReportListener() {

					@Override
					public void onSuccess(int newCredits) {
						BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						if (errorCode != ApiError.NET_ERROR.code) {
							Toaster.toast(errorMsg);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_share_btn) {
			String image = mImageUrl;
			String text = mShareText;
			String title = mShareTitle;
			String url = mOpenUrl;
			// Shares the loaded page URL together with the title, image and text taken from the
			// arguments.
			SHExchangeApi.shareToWXTimeLine(getActivity(), url, title, image,
					text, new SHExchangeCallback<Void>() {
						@Override
						public void onSucceed(Void result) {
							if(mTaskState==0){//任务未完成，才向服务器发送任务完成的请求
							    ServerFactory.getServer(ReportServer.class).reportFinishTask(getActivity(),
							    		mTaskId, mArticleId, mReportFinishTaskListener);
							}
						}

						// A failed share leaves the task unreported and shows nothing.
						@Override
						public void onError(int errorCode, String errorMsg) {
						}
					});
		}
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showToast(int golds) {
	}

	/**
	 * Inflates the popup, shows the reward amount, starts the flakes and a sound, and keeps the
	 * popup in mPopupWindow so the button handler can dismiss it. The flakes are cleared either by
	 * the button or after about two seconds, whichever comes first.
	 */
	private PopupWindow showPopupWindow(View parent, int reward) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.popupwindow, null);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_money.setText("恭喜获得" + reward + "金币");
		final LinearLayout container = (LinearLayout) view
				.findViewById(R.id.container);

		// The single flakeView instance is attached here and detached again by removeAllViews on
		// the container.
		container.addView(flakeView);
		
		getActivity().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.BLACK));

		// Starts the animation with 8 flakes.
		flakeView.addFlakes(8);
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

		view.findViewById(R.id.btn_know).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (container != null) {
							container.removeAllViews();
						}
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.half_color)));
		mPopupWindow.setOutsideTouchable(false);
		// Focusable so the popup takes input, while touches outside it do not dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		//移除动画
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The two-second wait runs off the UI thread, and the removal is posted back
					// because views may only be changed on the UI thread.
					Thread.sleep(2000);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							container.removeAllViews();							
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
		// The sound plays once while the popup is shown, and the popup is returned to the caller.
		final MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.shake);
		player.start();
		return mPopupWindow;

	}

	
}
