/*
 * Callback that hands an untyped data object to caller-defined private logic.
 */
package cn.zalvovo.wifi.comm.protocol.listener;

public interface onPrivateLogicListener {
	public void doPrivateLogic(Object data);
}
