/*
 * Connection outcome callbacks; this is not a BaseWiFiListener, so the dispatcher register methods
 * shown cannot accept it.
 */
package cn.zalvovo.wifi.api.connector.wifi;

public interface WifiConnectListener {
	/**
	 * 连接成功
	 * @return true:处理当前的事件,防止返回直接返回到过度层,不需要情况控制UI层,false:返回键直接返回到UI层,UI层需要情况WIFISETTING堆栈
	 */
	public boolean connectSuccess();
	
	/**
	 * 连接失败或者断开连接
	 * @return true:处理当前的事件,防止返回直接返回到过度层,不需要情况控制UI层,false:返回键直接返回到UI层,UI层需要情况WIFISETTING堆栈
	 */
	public boolean connectFail();
}
