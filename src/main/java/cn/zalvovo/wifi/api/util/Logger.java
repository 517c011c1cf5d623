/*
 * Wraps android.util.Log so that output depends on a status that starts as Unknown and is changed
 * only by setLogAllowed. Until setLogAllowed(true) is called, isPrint returns false. The overloads
 * taking an object prefix the message with that object's simple class name, and they and the
 * single-message overloads log under the fixed TAG. The overloads taking a caller tag log under
 * that tag only if configList contains it. Overloads taking a Throwable substitute a fixed text
 * when the exception has no message.
 */
package cn.zalvovo.wifi.api.util;

import java.util.List;

public final class Logger {
	private static final String TAG = "WiFiPlatform";

	private static List<String> configList = null;

	private static final String CONFIG_FILE = "B39098989A8DBC9091999698D1879293";

	private static final String KEY_TAG = "DE9CE621CC924522D9DFD6724A590B84";

	private static final String KEY_VALUE = "F9293C722BA3654A2D9826602C6FA922";

	private static final String CONFIG_TAG = "386C0229650947961CB2098D61A3D360";

	private enum Status {
		Debug, Online, Unknown
	};

	/**
	 * Starts as Unknown, which isPrint treats like Online, so isPrint returns false until
	 * setLogAllowed(true) is called.
	 */
	private static Status mStatus = Status.Unknown;

	public static void setLogAllowed(boolean allowed) {
		mStatus = allowed ? Status.Debug : Status.Online;
	}

	/** 仅在Debug状态下输出日志 */
	private static boolean isPrint() {
		boolean res = false;
		// Only Debug yields true; both Online and Unknown fall to the default branch.
		switch (mStatus) {
		case Debug:
			res = true;
			break;
		default:
			break;
		}

		return res;
	}

	/**
	 * Prefixes the message with the simple class name of ob, so an instance of RequestEmpty logs
	 * "RequestEmpty:msg" under TAG. A null ob or msg logs nothing.
	 */
	public static void d(Object ob, String msg) {
		if (isPrint() && ob != null && msg != null) {
			String className = ob.getClass().getSimpleName();
			android.util.Log.d(TAG, className + ":" + msg);
		}
	}

	public static void e(Object ob, String msg) {
		if (isPrint() && ob != null && msg != null) {
			String className = ob.getClass().getSimpleName();
			android.util.Log.e(TAG, className + ":" + msg);
		}
	}

	public static void i(Object ob, String msg) {
		if (isPrint() && ob != null && msg != null) {
			String className = ob.getClass().getSimpleName();
			android.util.Log.i(TAG, className + ":" + msg);
		}
	}

	public static void w(Object ob, String msg) {
		if (isPrint() && ob != null && msg != null) {
			String className = ob.getClass().getSimpleName();
			android.util.Log.w(TAG, className + ":" + msg);
		}
	}

	public static void i(String msg) {
		if (isPrint() && msg != null) {
			android.util.Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isPrint() && msg != null) {
			android.util.Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (!isPrint() && msg != null) {
			android.util.Log.e(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isPrint() && msg != null) {
			android.util.Log.d(TAG, msg);
		}
	}

	public static void w(Throwable e) {
		if (isPrint() && e != null) {
			String msg = e.getMessage();
			// An exception with no message gets a fixed fallback text. The Throwable itself is
			// still passed, so its stack trace is logged.
			msg = msg == null ? "Unkown exception" : msg;

			android.util.Log.w(TAG, msg, e);
		}
	}

	public static void e(Throwable e) {
		if (isPrint() && e != null) {
			String msg = e.getMessage();
			msg = msg == null ? "Unkown exception" : msg;

			android.util.Log.e(TAG, msg, e);
		}
	}

	public static void i(String tag, String msg) {
		// These tag overloads log under the caller's own tag, and only when that tag is in
		// configList and the Debug check passes.
		if (isPrint() && configList.contains(tag) && msg != null) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isPrint() && configList.contains(tag)) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isPrint() && configList.contains(tag) && msg != null) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isPrint() && configList.contains(tag) && msg != null) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void w(String tag, Throwable e) {
		if (isPrint() && configList.contains(tag) && e != null) {
			String msg = e.getMessage();
			msg = msg == null ? "Unkown exception" : msg;

			android.util.Log.w(tag, msg, e);
		}
	}

	public static void e(String tag, Throwable e) {
		if (isPrint() && configList.contains(tag) && e != null) {
			String msg = e.getMessage();
			msg = msg == null ? "Unkown exception" : msg;

			android.util.Log.e(tag, msg, e);
		}
	}

}
