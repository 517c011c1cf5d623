/*
 * Opens the SDK's screens by creating a new fragment, packing its inputs into a Bundle and passing
 * both to BaseFragment.startFragment with a back-stack name and a tag. The detail and image
 * screens take a Bundle the caller has already built. The web screens build their own Bundle from
 * typed parameters, under fixed keys that the target fragment reads back.
 */
package com.altevan.moneysdk.ui;

import android.os.Bundle;

public class FragmentStarter {

	/**
	 * The args Bundle is passed on unchanged, and container is the view id the new fragment is
	 * placed into.
	 */
	public static void startTaskDetail(BaseFragment fragment, int container,
			Bundle args) {
		TaskDetailFragment newFragmentInstance = new TaskDetailFragment();
		fragment.startFragment(newFragmentInstance, container, args,
				TaskDetailFragment.FRAGMENT_STACKNAME,
				TaskDetailFragment.FRAGMENT_TAG);
	}

	/**
	 * Unlike the other detail screens, this one uses FRAGMENT_TAG_KEY rather than FRAGMENT_TAG as
	 * its tag.
	 */
	public static void startWechatTaskDetail(BaseFragment fragment,
			int container, Bundle args) {
		WechatTaskDetailFragment newFragmentInstance = new WechatTaskDetailFragment();
		fragment.startFragment(newFragmentInstance, container, args,
				WechatTaskDetailFragment.FRAGMENT_STACKNAME,
				WechatTaskDetailFragment.FRAGMENT_TAG_KEY);
	}

	public static void startScreenImagesFragment(BaseFragment fragment,
			int container, Bundle args) {
		ScreenImagesFragment newFragmentInstance = new ScreenImagesFragment();
		fragment.startFragment(newFragmentInstance, container, args,
				ScreenImagesFragment.FRAGMENT_STACKNAME,
				ScreenImagesFragment.FRAGMENT_TAG);
	}

	public static void startTaskWebFragment(BaseFragment fragment,
			int container, String openUrl, String finishUrl, int taskId,
			int reward) {
		TaskWebFragment webFragment = new TaskWebFragment();
		// The keys "openUrl", "taskId", "finishUrl" and "reward" must match the names
		// TaskWebFragment reads from its arguments.
		Bundle args = new Bundle();
		args.putString("openUrl", openUrl);
		args.putInt("taskId", taskId);
		args.putString("finishUrl", finishUrl);
		args.putInt("reward", reward);
		fragment.startFragment(webFragment, container, args,
				"com.altevan.fragment.stackName", "com.altevan.app.key");
	}

	public static void startH5Fragment(BaseFragment fragment, int container,
			String title, String url) {
		H5Fragment webFragment = new H5Fragment();
		// H5Fragment reads "title" and "url" back in initView and onReload, and the url is the
		// page it loads.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		// Uses the same stack name and tag strings as startTaskWebFragment.
		fragment.startFragment(webFragment, container, args,
				"com.altevan.fragment.stackName", "com.altevan.app.key");
	}

	public static void startWechatTaskWebFragment(BaseFragment fragment,
			int container, int task_id, int article_id, String url,
			String image, String text, String title, int state) {
		WechatTaskWebFragment webFragment = new WechatTaskWebFragment();
		// Seven values go under snake_case keys, and this screen gets its own stack name and tag,
		// unlike the other two web screens.
		Bundle args = new Bundle();
		args.putInt("task_id", task_id);
		args.putInt("article_id", article_id);
		args.putString("url", url);
		args.putInt("state", state);
		args.putString("image", image);
		args.putString("text", text);
		args.putString("title", title);
		fragment.startFragment(webFragment, container, args,
				"com.altevan.fragment.WechatTaskWebFragment",
				"WechatTaskWebFragment");
	}

}
