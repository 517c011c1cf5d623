/*
 * Process-wide singleton holding shared protocol state. It keeps lazily generated 16-character key
 * and IV bytes that callers may replace with their own. It also holds the link-initialising task,
 * the request and head model kept for a retry, an error counter seeded from configuration, and the
 * listeners. Callers reach all of this through getInstance().
 */
package cn.zalvovo.wifi.comm.protocol.manage;

import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.async.CommTask;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.InitializeServerLinkListener;
import cn.zalvovo.wifi.comm.protocol.listener.onPrivateLogicListener;
import cn.zalvovo.wifi.comm.protocol.util.StringUtil;

public class FalconManager {

	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static FalconManager sInstance;
	
	/**
	 * task that initializes the server link
	 */
	private CommTask.Task<?> initTask;
	
	/**
	 * used for fail try
	 */
	private FalconRequest tryRequest;
	
	/**
	 * used for fail try
	 */
	private RequestHeadModel tryModel;
	
	/**
	 * used for request error times
	 */
	private int requesterror = Configuration.Protocol.REQUESTERROR;
	
	/**
	 * used for callback
	 */
	private InitializeServerLinkListener<?> listener;
	
	/**
	 * used for private logic
	 */
	private onPrivateLogicListener logicListener;
    
	/**
	 * key, 16 random characters
	 */
	private byte[] key;
	
	/**
	 * Generated and replaced the same way as the key.
	 */
	private byte[] iv;
	
	public byte[] getKey() {
		// The key is generated once on first read and cached, so every later caller gets the same
		// array until setKey replaces it.
		if (key == null) {
			key = StringUtil.getRandomString(16, false).getBytes();
		}
		return key;
	}
	
	public void setKey(byte[] key) {
		// A null argument is ignored, so an existing or lazily generated key is kept.
		if (key != null) {
			this.key = key;
		}
	}

	/**
	 * Private, so instances can only be obtained through getInstance().
	 */
	private FalconManager(){
	}
	
	public byte[] getIv() {
		if (iv == null) {
			iv = StringUtil.getRandomString(16, false).getBytes();
		}
		return iv;
	}

	public void setIv(byte[] iv) {
		if (iv != null) {
			this.iv = iv;
		}
	}

	/**
	 * Synchronized so two threads making the first call cannot each create an instance.
	 */
	public synchronized static FalconManager getInstance() {
		if (sInstance == null) {
			sInstance = new FalconManager();
		}
		return sInstance;
	}
	
	/**
	 * task that initializes the server link
	 */
	public CommTask.Task<?> getInitTask() {
		return initTask;
	}

	public void setInitTask(CommTask.Task<?> initTask) {
		this.initTask = initTask;
	}

	public InitializeServerLinkListener<?> getListener() {
		return listener;
	}
	
	public onPrivateLogicListener getPrivateLogicListener() {
		return logicListener;
	}

	public void setPrivateLogicListener(onPrivateLogicListener logicListener) {
		this.logicListener = logicListener;
	}
	
	public FalconRequest getTryRequest() {
		return tryRequest;
	}

	public void setTryRequest(FalconRequest tryRequest) {
		this.tryRequest = tryRequest;
	}

	public RequestHeadModel getTryModel() {
		return tryModel;
	}

	public void setTryModel(RequestHeadModel tryModel) {
		this.tryModel = tryModel;
	}

	public int getRequesterror() {
		return requesterror;
	}

	/**
	 * The counter starts at Configuration.Protocol.REQUESTERROR, and this setter stores any value
	 * without a range check.
	 */
	public void setRequesterror(int requesterror) {
		this.requesterror = requesterror;
	}
	
}
