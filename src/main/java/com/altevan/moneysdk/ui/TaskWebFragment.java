/*
 * Shows a task page in a WebView, built from the "openUrl", "finishUrl", "taskId" and "reward"
 * arguments. When a page whose URL starts with the finish URL finishes loading, it reports the
 * task as finished through ReportServer. The isReportingFinishTask flag keeps that report from
 * being sent again until the listener answers. On success the listener toasts and broadcasts
 * refreshes of the task list and the credit count. The back arrow walks the WebView history before
 * closing the fragment. A FlakeView is paused and resumed with the fragment, and showPopupWindow
 * builds a full-screen reward popup with falling flakes and a sound.
 */
package com.altevan.moneysdk.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.ui.flake.FlakeView;
import com.altevan.moneysdk.util.BroadCastUtil;
import com.altevan.moneysdk.util.Toaster;

public class TaskWebFragment extends BaseFragment {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private View mContentView;
	private String mOpenUrl;
	private String mFinishTaskUrl;
	private ImageView ivBack;
	private int mTaskId;
	private int mReward;
	private FlakeView flakeView;
	private PopupWindow mPopupWindow;
	 // 是否正在上报任务完成
	private boolean isReportingFinishTask = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later onCreateView calls return the same view
		// and read the arguments only once; getArguments() must not be null here.
		if (mContentView == null) {
			Bundle bundle = getArguments();
			mOpenUrl = bundle.getString("openUrl", "");
			mFinishTaskUrl = bundle.getString("finishUrl", "");
			mTaskId = bundle.getInt("taskId");
			mReward = bundle.getInt("reward");
			mContentView = inflater.inflate(
					R.layout.fragment_task_web, null);
			initView();
		}
		return mContentView;
	}

	
	@Override
	public void onPause()
	{
		// flakeView is created in initView, so this relies on onCreateView having run before the
		// fragment pauses.
		flakeView.pause();
	
		super.onPause();
	}
	
	/**
	 * 初始化数据
	 */
	
	private void initView() {
		flakeView = new FlakeView(getActivity());
		ivBack = (ImageView) mContentView.findViewById(R.id.iv_left_arrow);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first steps through the pages visited inside the WebView; only when there
				// is no history left does it close the fragment.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				else {
					finishFragment();
				}
			}
		});
		
		mProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.fragment_task_web_progress_bar);
		mWebView = (WebView) mContentView
				.findViewById(R.id.fragment_task_web_content_wv);
		WebSettings settings = mWebView.getSettings();
		// Each load bypasses the cache, so the finish page is fetched fresh and onPageFinished
		// sees its real URL.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//webview根据分辨率自适应屏幕  
		 settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
	    //设置滚动条  
	   mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
	
	//设置编码格式  
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");  
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// Both clients are set before loadUrl so the first load already drives the progress bar
		// and the finish check.
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.loadUrl(mOpenUrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and is passed to the bar unchanged.
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself, so redirects to the finish
			// URL also reach onPageFinished.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			view.getTitle();
			// The flag stops a second report if the finish page loads again, for example after a
			// reload, while the first report is still pending; both listener callbacks clear it.
			if (url.startsWith(mFinishTaskUrl) && !isReportingFinishTask) {
				isReportingFinishTask = true;
				ServerFactory.getServer(ReportServer.class).reportFinishTask(getActivity(), 
						mTaskId, mReportFinishTaskListener);
			}

		}
	};
	
	@SuppressLint("NewApi")
	private PopupWindow showPopupWindow(View parent, int amount)
	{View view = getActivity().getLayoutInflater().inflate(
			R.layout.popupwindow, null);
	TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
	tv_money.setText("恭喜获得" + amount +"金币" );
	 final LinearLayout container =  (LinearLayout) view.findViewById(R.id.container);
	// The same flakeView instance is put into each popup's container; it is taken out again by the
	// button or by the delayed task below.
	container.addView(flakeView);
	
	getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	flakeView.addFlakes(8);
	flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
	view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(container != null) 	container.removeAllViews();
			mPopupWindow.dismiss();
		}
	});
	// The popup fills the screen and takes focus, and outside touches are off, so the user has to
	// press the button to close it.
	mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_color)));
	mPopupWindow.setOutsideTouchable(false);
	mPopupWindow.setFocusable(true);
	mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	
	// A background thread waits 2000 ms and then clears the flakes on the UI thread; the
	// isFinishing check happens before the wait, not after it.
	Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				if(!getActivity().isFinishing())
				{
				Thread.sleep(2000);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						container.removeAllViews();
					}
				});
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	});
	thread.start();
	// Plays the raw "shake" sound once, alongside the popup.
	MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.shake);
	player.start();
	return mPopupWindow;

}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the flake animation that onPause stopped.
		flakeView.resume();
	}
	
	private ReportServer.TaskReportListener mReportFinishTaskListener = new ReportServer.TaskReportListener() {

		@Override
		public void onSuccess(int newCredits) {
			Toaster.toast("任务已完成");
			// The flag is cleared on success and on failure, so the next visit to the finish page
			// can report again.
			isReportingFinishTask = false;
			BroadCastUtil.sendRefreshTaskStatusBroadCast(getActivity()); //刷新列表状态
			BroadCastUtil.sendRefreshCreditBroadCast(getActivity()); //刷新金币数量显示
		}
		
		@Override
		public void onFail(int errorCode, String errorMsg) {
			isReportingFinishTask = false;
			// The reply can arrive after the fragment is detached, in which case getActivity() is
			// null and no toast is shown.
			if (getActivity() != null)
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
		}
	};
	
}
