/*
 * Shows one task, whose id comes from the "taskid" argument: a list header with its icon, name,
 * description, reward, tags and the number of people taking part, followed by its articles in a
 * WechatTaskAdapter. requestTaskLineDetail fetches the task through SHExchangeApi, binds the
 * header, fills the adapter and manages the loading page. Tapping an article opens it in a web
 * fragment. Sharing an article to the WeChat timeline reports the task as finished for that
 * article when task_state is 0. A refresh-task-status receiver, registered in onCreate and
 * unregistered in onDestroy, fetches the task again and asks for a credit refresh.
 */
package com.altevan.moneysdk.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.api.SHExchangeApi;
import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.entity.Article;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.ui.flake.FlakeView;
import com.altevan.moneysdk.util.BroadCastUtil;
import com.altevan.moneysdk.util.DeviceUtil;
import com.altevan.moneysdk.util.ImageHelper;
import com.altevan.moneysdk.util.Toaster;

import java.util.List;

public class WechatTaskDetailFragment extends BaseFragment {

	public static final String FRAGMENT_STACKNAME = "com.altevan.fragment.WechatTaskDetailFragment";
	public static final String FRAGMENT_TAG_KEY = "WechatTaskDetailFragment";

	private TextView mTaskDetailDesc;
	private LinearLayout mTagContainer;
	private ListView mTaskListView;
	private WechatTaskAdapter mAdapter;
	private View mContentView;
	private TextView mFinishedAmount;
	private ImageView mTaskDetailIcon;
	private TextView mTaskDetailName;
	private MultiColorTextView mTaskDetailReward;
	private int mTaskId;
	private PopupWindow mPopupWindow;
	private Task mTask;
	private FlakeView flakeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskId = getArguments().getInt("taskid");
		System.out.println("task_id:" + mTaskId);
		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// fragment's whole lifetime, even while its view is gone.
		BroadCastUtil.registRefreshTaskStatusReceiver(getActivity(),
				mRefreshTaskStatus);
	}

	@Override
	public void onDestroy() {
		BroadCastUtil.unregisterReceiver(getActivity(), mRefreshTaskStatus);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike TaskWebFragment, the view is inflated again on each call and a new request is
		// started each time.
		mContentView = inflater.inflate(R.layout.fragment_wechat_detail, null);
		initViews(mContentView);
		requestTaskLineDetail();
		return mContentView;
	}

	private void initViews(View contentView) {
		flakeView = new FlakeView(getActivity());
		mTaskListView = (ListView) contentView
				.findViewById(R.id.taskline_listview);
		View header = LayoutInflater.from(contentView.getContext()).inflate(
				R.layout.taskline_listheader, null);
		initHeaderView(header);
		// The header is added before setAdapter, as older ListView versions require.
		mTaskListView.addHeaderView(header);
		mAdapter = new WechatTaskAdapter();
		mAdapter.setListener(mWechatItemListener);
		mTaskListView.setAdapter(mAdapter);

	}

	private void initHeaderView(View view) {
		mTaskDetailDesc = (TextView) view.findViewById(R.id.task_detail_desc_tv);
		view.findViewById(R.id.ll_detail_tip).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_app_size).setVisibility(View.GONE);
		mTagContainer = (LinearLayout) view.findViewById(R.id.ll_tags);
		mTaskDetailIcon = (ImageView) view.findViewById(R.id.task_detail_icon);
		mTaskDetailName = (TextView) view
				.findViewById(R.id.task_detail_taskline_name);
		mTaskDetailReward = (MultiColorTextView) view
				.findViewById(R.id.task_detail_taskline_reward);
		mFinishedAmount = (TextView) view
				.findViewById(R.id.tv_detail_finished_amount);
	}

	private void bindView(Task task) {

		ImageHelper.displayImageByTag(mTaskDetailIcon, task.taskIcon);
		if (!TextUtils.isEmpty(task.task_name)) {
			mTaskDetailName.setText(task.task_name);
		}
		// An empty description hides the field; otherwise the text is shown after a leading tab.
		mTaskDetailDesc
				.setVisibility(TextUtils.isEmpty(task.task_desc) ? View.GONE
						: View.VISIBLE);
		mTaskDetailDesc
				.setText(TextUtils.isEmpty(task.task_desc) ? "" : "\t"
						+ task.task_desc);
		mTaskDetailReward.setText("+" + task.task_reward);
		// Old tags are removed first so that loading the task again does not repeat them.
		mTagContainer.removeAllViews();
		if (task.tags != null && task.tags.size() > 0) {
			creatTextview(mTagContainer, task.tags);
		}
		mFinishedAmount.setText("已有" + task.finished_amount + "人进行");

	}

	@Override
	public void onReload(Context context) {
		requestTaskLineDetail();
	}

	private void creatTextview(LinearLayout parent, List<String> tags) {
		for (String tag : tags) {
			TextView textView = new TextView(parent.getContext());
			// Each tag is 38 by 20 dp, with a right margin of 10 pixels.
			LayoutParams params = new LayoutParams(DeviceUtil.dp2px(
					getActivity(), 38), DeviceUtil.dp2px(getActivity(), 20));
			params.setMargins(0, 0, 10, 0);
			textView.setText(tag);
			textView.setBackgroundResource(R.drawable.bg_tag);
			textView.setGravity(Gravity.CENTER);
			textView.setTextAppearance(getActivity(), R.style.text_tag_style);
			parent.addView(textView, params);
		}
	}

	private void requestTaskLineDetail() {
		// The loading page is shown only while the list is empty. For example, a refresh after 3
		// articles have loaded finds getCount() == 3 and keeps the old content on screen while the
		// request runs.
		if (mAdapter.getCount() == 0) {
			showLoadingPage(R.id.loading_layout_task_detail);
		}

		SHExchangeApi.getTaskDetail(getActivity(), mTaskId,
				new SHExchangeCallback<Task>() {
					@Override
					public void onSucceed(Task taskLine) {
						// A reply that arrives after the fragment is detached, or that carries no
						// task, is dropped, and in that case the loading page stays open.
						if (getActivity() != null && taskLine != null) {
							// mTask is set before the adapter gets any articles, so an article
							// click can only happen once mTask exists.
							mTask = taskLine;
							System.out.println("task!=null:" + (taskLine != null));
							bindView(taskLine);
							if (taskLine.articleList != null
									&& taskLine.articleList.size() > 0) {
								mAdapter.setData(taskLine.articleList);
							}
							closeLoadingPage();
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						if (getActivity() != null) {
							// A "data not found" error is shown as a message saying the task has
							// been taken down.
							if (errorCode == ApiError.DATA_NOT_FOUND.code) {
								errorMsg = "任务已下架";
							}
							setLoadFailedMessage(errorMsg);
							Toaster.toast(errorMsg);
						}
					}
				});
	}

	private WechatTaskAdapter.WechatArticleItemClickListener mWechatItemListener = new WechatTaskAdapter.WechatArticleItemClickListener() {

		@Override
		public void onItemClick(Article article) {
			final String taskIcon = mTask.taskIcon;
			final String taskName = mTask.task_name;
			final String title = article.article_title;
			final Integer state = mTask.task_state;
			FragmentStarter.startWechatTaskWebFragment(
					WechatTaskDetailFragment.this, R.id.wechat_layout_contanier,
					mTaskId, article.article_id, article.article_url, taskIcon,
					taskName, title, state);
		}

		public void onShareClick(final Article article) {
			final String imageExtra = mTask.taskIcon;
			final String taskName = mTask.task_name;
			final String articleTitle = article.article_title;
			final String articleUrl = article.article_url;

			SHExchangeApi.shareToWXTimeLine(getActivity(), articleUrl,
					articleTitle, imageExtra, taskName,
					new SHExchangeCallback<Void>() {

						@Override
						public void onSucceed(Void result) {
							// Completion is reported only for tasks whose task_state is 0; other
							// states share without a report, and share errors are ignored.
							if (0 == mTask.task_state) {
								reportCompleted(article.article_id);
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg) {

						}
					});
		}
	};

	private void reportCompleted(int articleId) {
		// This report also carries the article id, unlike the one in TaskWebFragment.
		ServerFactory.getServer(ReportServer.class).reportFinishTask(
				getActivity(), mTaskId, articleId,
				new ReportServer.TaskReportListener() {

					@Override
					public void onSuccess(int newCredits) {
						if (getActivity() != null) {
							Toaster.toast("任务已完成");
							BroadCastUtil
									.sendRefreshCreditBroadCast(getActivity());
					}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						// Network errors are not shown to the user; other errors are toasted while
						// the fragment is attached.
						if (getActivity() != null
								&& errorCode != ApiError.NET_ERROR.code) {
							Toaster.toast(errorMsg);
						}
					}
				});
	}
private BroadcastReceiver mRefreshTaskStatus = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a new detail request and then sends a credit-refresh
			// broadcast.
			requestTaskLineDetail();
			BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
		}
	};
	
	/**
	 * Builds the same full-screen reward popup as TaskWebFragment: it shows the amount, adds the
	 * shared flakeView with 8 flakes, clears the flakes after 2000 ms on the UI thread, and plays
	 * the shake sound.
	 */
	@SuppressLint("NewApi")
	private PopupWindow showPopupWindow(View parent, int amount)
	{View view = getActivity().getLayoutInflater().inflate(
			R.layout.popupwindow, null);
	TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
	tv_money.setText("恭喜获得" + amount +"金币" );
	 final LinearLayout container =  (LinearLayout) view.findViewById(R.id.container);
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
	mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_color)));
	mPopupWindow.setOutsideTouchable(false);
	mPopupWindow.setFocusable(true);
	mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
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
	MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.shake);
	player.start();
	return mPopupWindow;

}

	@Override
	public void onResume() {
		super.onResume();
		// flakeView is created in initViews, so this relies on onCreateView having run first.
		flakeView.resume();
	
	}

	@Override
	public void onPause()
	{
		flakeView.pause();
		super.onPause();
	}
}
