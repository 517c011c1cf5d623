package cn.zalvovo.wifi.ad.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 广告展示倒计时，结束时在主线程回调
 */
public final class CountUtil {

	/** 广告展示时长（毫秒），与上报的display_time一致 */
	private static final long DISPLAY_TIME = 5000;

	private static CountUtil sInstance = new CountUtil();
	private Handler mHandler;
	private Runnable mTask;

	public static CountUtil getInstance() {
		return sInstance;
	}

	public void excute(final CountDownListener listener) {
		stopTask();
		mHandler = new Handler(Looper.getMainLooper());
		mTask = new Runnable() {
			@Override
			public void run() {
				mTask = null;
				listener.onFinish();
			}
		};
		mHandler.postDelayed(mTask, DISPLAY_TIME);
	}

	public void stopTask() {
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
			mTask = null;
		}
	}

	public interface CountDownListener {
		void onFinish();
	}
}
