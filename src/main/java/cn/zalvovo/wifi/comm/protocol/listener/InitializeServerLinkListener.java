/*
 * Concrete FalconListener whose success callback and doSomething hook do nothing.
 */
package cn.zalvovo.wifi.comm.protocol.listener;

public class InitializeServerLinkListener<T> extends FalconListener<T>{
	
	public void doSomething(){};

	@Override
	public void onSucceed(T entity) {
		
	}
}
