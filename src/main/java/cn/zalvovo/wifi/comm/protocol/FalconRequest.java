/*
 * Builds the byte packet for one request. setBody turns an entity into JSON bytes, and getBytes
 * encrypts those bytes with the config model. When a model is present, getBytes puts the header
 * the model writes for itself before the body; without a model the packet is the encrypted body
 * alone. startTime is read by FalconResponse.parse to work out the round-trip interval.
 */
package cn.zalvovo.wifi.comm.protocol;

import android.text.TextUtils;

import cn.zalvovo.wifi.comm.encryption.CryptManager;
import cn.zalvovo.wifi.comm.log.Logger;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;
import cn.zalvovo.wifi.comm.protocol.entity.ConfigModel;

import org.apache.http.util.ByteArrayBuffer;

public class FalconRequest {

	public long startTime;

	/**
	 * 请求中的body
	 */
	private byte[] mBody;

	private ConfigModel mModel;

	public FalconRequest(ConfigModel model) {
		this.mModel = model;
	}

	/**
	 * A null entity clears the body, but an empty JSON string leaves any earlier body in place;
	 * exceptions are printed and swallowed.
	 */
	public void setBody(CommEntity entity) {
		try {
			if (entity == null) {
				mBody = null;
			} else {
				String json = entity.toJsonStr();
				Logger.d("FalconRequest:"
						+ (mModel == null ? "" : mModel.getActionId(mModel.getClass())) + ":" + json);
				if (!TextUtils.isEmpty(json)) {
					mBody = entity.toJsonStr().getBytes();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if encryption or header writing throws, and a model-less request with no body
	 * gives an empty array.
	 */
	public byte[] getBytes() {
		byte[] entity = null;
		// 构建body
		try {
			byte[] eBody = CryptManager.getInstance()
					.encryptData(mModel, mBody);
			// 构建完整请求
			if (mModel == null) {
				ByteArrayBuffer onlyBodyBuffer = new ByteArrayBuffer(
						eBody != null ? eBody.length : 0);
				if (eBody != null) {
					onlyBodyBuffer.append(eBody, 0, eBody.length);
				}
				entity = onlyBodyBuffer.toByteArray();
			} else {
				byte[] header = mModel.writeConfig(mModel.getClass(), mModel);
				int requestLength = 0;
				if (header != null) {
					requestLength = requestLength + header.length;
				}
				if (eBody != null) {
					requestLength = requestLength + eBody.length;
				}
				// Capacity is header plus body length, for example 24 + 100 = 124 bytes, so the
				// appends fit without growing the buffer.
				ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(requestLength);
				if (header != null) {
					arrayBuffer.append(header, 0, header.length);
				}
				if (eBody != null) {
					arrayBuffer.append(eBody, 0, eBody.length);
				}
				entity = arrayBuffer.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public ConfigModel getModel() {
		return mModel;
	}
}
