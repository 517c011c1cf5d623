/*
 * Callback contract: onSuccess receives the decoded body, and onError receives an integer error
 * code.
 */
package cn.zalvovo.wifi.comm.protocol;

public interface ICommCallback<T> {

	void onSuccess(T body);

	void onError(int error);

}
