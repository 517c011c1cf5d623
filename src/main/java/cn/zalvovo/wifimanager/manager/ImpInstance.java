/*
 * Lazily created single instance that holds one WxCallback; setting a callback replaces the
 * earlier one, and the getter returns null until one is set.
 */
package cn.zalvovo.wifimanager.manager;

public class ImpInstance {
	private static ImpInstance ins;
	private WxCallback wxCallback;

	private ImpInstance() {
	}

	public static synchronized ImpInstance getInstance() {
		if (ins == null)
			ins = new ImpInstance();
		return ins;
	}

	public void setWxCallback(WxCallback wxCallback) {
		this.wxCallback = wxCallback;
	}

	public WxCallback getWxCallback() {
		return wxCallback;
	}

	public interface WxCallback {
		void loginSuccess();

		void loginFail();
	}
}
