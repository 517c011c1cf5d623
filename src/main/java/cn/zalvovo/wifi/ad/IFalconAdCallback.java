/*
 * Host-side callbacks for ad results, completion, errors and page load.
 */
package cn.zalvovo.wifi.ad;

public interface IFalconAdCallback
{
	void onSucceed(boolean isShow);

	void onFinish();

	void onError(int code);

	void onWebViewFinish();
}
