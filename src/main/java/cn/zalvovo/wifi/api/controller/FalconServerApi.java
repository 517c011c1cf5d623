/*
 * Builds and sends the numbered server actions: each public method writes an action id and
 * encryption mode into one shared RequestHeadModel, calls autoBuildMode to encode the entity and
 * fill the remaining header fields, then passes the entity and listener to
 * FalconCommShell.sendRequest. Because the header is shared static state, each call overwrites the
 * header values left by the previous call. The 1000 handshake also registers a logic hook that
 * copies a returned session id into the model from FalconCommShell.getModel(). autoBuildMode falls
 * back to an all-zero session id only while sessionId is empty.
 */
package cn.zalvovo.wifi.api.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.zalvovo.wifi.api.entity.RequestCMCCData;
import cn.zalvovo.wifi.api.entity.RequestHeartBeat;
import cn.zalvovo.wifi.api.entity.RequestRouterInfo;
import cn.zalvovo.wifi.api.entity.RequestSessionId;
import cn.zalvovo.wifi.api.entity.RequestWifiByLocation;
import cn.zalvovo.wifi.api.entity.RequestWifiByWifiData;
import cn.zalvovo.wifi.api.entity.RequestWifiConnectStatu;
import cn.zalvovo.wifi.api.entity.ResponseCMCCData;
import cn.zalvovo.wifi.api.entity.ResponseRouterInfo;
import cn.zalvovo.wifi.api.entity.ResponseWifiByLocation;
import cn.zalvovo.wifi.api.entity.ResponseWifiByWifiData;
import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.encryption.Cipher;
import cn.zalvovo.wifi.comm.encryption.FalconCipherFactory;
import cn.zalvovo.wifi.comm.json.JsonResolver;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseSession;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifi.comm.protocol.listener.onPrivateLogicListener;
import cn.zalvovo.wifi.comm.protocol.util.ByteUtil;
import cn.zalvovo.wifi.comm.protocol.util.MD5Util;
import cn.zalvovo.wifi.comm.protocol.util.StringUtil;

import java.util.List;

/**
 * 服务器API接口
 * 
 * 
 */
public final class FalconServerApi {

	/**
	 * Taken once when the class loads, and every method here changes this same object instead of
	 * building a fresh header. So actionId and encryptMode must be set before autoBuildMode reads
	 * them.
	 */
	private static RequestHeadModel model = FalconCommShell.getModel();

	/**
	 * 1000 通信密钥协商
	 * 
	 * @throws Exception
	 */
	public static void InitializationSession(RequestSessionId api,
			FalconListener<ResponseSession> httplistener) throws Exception {

		model.actionId = 1000;
		// Mode 0 makes autoBuildMode pass the JSON body through the BASE64 cipher.
		model.encryptMode = Configuration.ENCRYPT_MODE_0;

		autoBuildMode(api);

		// Hands FalconCommShell this entity together with the header just built, before the
		// request is sent.
		FalconCommShell.saveTryRequest(api, model);

		// Registered before sendRequest is called. The hook parses a result as ResponseSession and
		// stores its session_id in the model, so later autoBuildMode calls keep that id instead of
		// the zero placeholder.
		FalconCommShell.savePrivateLogicListener(new onPrivateLogicListener() {
			@Override
			public void doPrivateLogic(Object result) {
				try {
					ResponseSession apiResult = JsonResolver.fromJson(
							result.toString(), ResponseSession.class);

					FalconCommShell.getModel().sessionId = apiResult.session_id;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 1000 通信密钥协商, 请求体取自设备信息
	 * 
	 * @throws Exception
	 */
	public static void InitializationSession(Context context,
			FalconListener<ResponseSession> httplistener) throws Exception {
		// Same handshake, with the request body built from the device by DeviceInfoControl.
		InitializationSession(DeviceInfoControl.getInstance().getSessionRequest(context), httplistener);
	}

	/**
	 * 3000 利用location获取WiFi热点
	 * 
	 * @throws Exception
	 */
	public static void getWifiByLocation(RequestWifiByLocation api,
			FalconListener<List<ResponseWifiByLocation>> httplistener)
			throws Exception {

		model.actionId = 3000;
		// Mode 1 sends the JSON body through the GZIP cipher in autoBuildMode. Actions 3000 and
		// 3001 use this mode, and the other actions here use mode 0.
		model.encryptMode = Configuration.ENCRYPT_MODE_1;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 3001 利用WiFi列表获取WiFi热点
	 * 
	 * @throws Exception
	 */
	public static void getWifiByWifiData(RequestWifiByWifiData api,
			FalconListener<List<ResponseWifiByWifiData>> httplistener)
			throws Exception {

		model.actionId = 3001;
		model.encryptMode = Configuration.ENCRYPT_MODE_1;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 3002 获取当前Wi-Fi关联的路由器信息
	 * 
	 * @throws Exception
	 */
	public static void getRouterInfo(RequestRouterInfo api,
			FalconListener<List<ResponseRouterInfo>> httplistener)
			throws Exception {

		model.actionId = 3002;
		model.encryptMode = Configuration.ENCRYPT_MODE_0;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 3003 接口连接WiFi结果上报接口
	 * 
	 * @throws Exception
	 */
	public static void ReportConnResult(RequestWifiConnectStatu api,
			FalconListener<String> httplistener) throws Exception {

		model.actionId = 3003;
		model.encryptMode = Configuration.ENCRYPT_MODE_0;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 3004 获取CMCC账号
	 * 
	 * @throws Exception
	 */
	public static void getCmccAccount(RequestCMCCData api,
			FalconListener<List<ResponseCMCCData>> httplistener) throws Exception {

		model.actionId = 3004;
		model.encryptMode = Configuration.ENCRYPT_MODE_0;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/**
	 * 3005 CMCC账号心跳
	 * 
	 * @throws Exception
	 */
	public static void postHeartBeat(RequestHeartBeat api,
			FalconListener<String> httplistener) throws Exception {

		model.actionId = 3005;
		model.encryptMode = Configuration.ENCRYPT_MODE_0;

		autoBuildMode(api);

		FalconCommShell.sendRequest(api, httplistener);
	}

	/** 自动构建数据包头信息 */
	private static void autoBuildMode(CommEntity entity) throws Exception {
		// A null entity fails here before any header field is touched. The model then still holds
		// the previous call's values, except actionId and encryptMode, which the caller has
		// already set.
		if (entity == null) {
			throw new NullPointerException("not found entity");
		}
		// Stays empty for any mode other than 0 or 1, which gives bodyLength 0 and validityToken
		// "0000".
		String data = "";

		byte encryptMode = model.getEncryptMode();
		if (encryptMode == Configuration.ENCRYPT_MODE_0) {
			data = entity.toJsonStr();
			data = FalconCipherFactory.getInstance().getCipher(Cipher.BASE64)
					.encrypte(data);
		} else if (encryptMode == Configuration.ENCRYPT_MODE_1) {
			data = entity.toJsonStr();
			data = FalconCipherFactory.getInstance().getCipher(Cipher.GZIP)
					.encrypte(data);
			// Decodes the gzipped body again and prints it to standard output; the decoded text is
			// not used.
			System.out.println(FalconCipherFactory.getInstance()
					.getCipher(Cipher.GZIP).descrypt(data));
		}

		model.sdkVesion = 2;
		// This is the length in characters of the encoded string, not of the original JSON.
		model.bodyLength = data.length();
		// Random offset that picks which four characters of the MD5 string become validityToken.
		model.startPosition = ByteUtil.getRandomByte(28);
		// Example: with startPosition 5 the token is substring(5, 9) of MD5Util.MD5 over the
		// encoded body's bytes. data.getBytes() uses the platform default charset.
		model.validityToken = data.length() == 0 ? "0000" : MD5Util
				.MD5(data.getBytes()).substring(model.startPosition,
						model.startPosition + 4);

		model.reserve = StringUtil.getRandomString(55, false);

		// TextUtils.isEmpty is true for both null and "", so a session id stored from a 1000 reply
		// is never replaced. The placeholder is 32 zero characters.
		if (TextUtils.isEmpty(model.sessionId)) {
			model.sessionId = "00000000000000000000000000000000";
		}
	}

}
