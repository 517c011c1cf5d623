/*
 * Builds one binary request packet: a fixed header followed by the encrypted JSON body. A request
 * is constructed with an action id and an encryption mode, given a body through setBody, and
 * serialized by getBytes. getBytes encrypts the body, records the ciphertext length, derives a
 * 4-character check string from the body's MD5, then writes the header through buildHeader and
 * appends the ciphertext. The length and validityToken fields are set only inside getBytes, so the
 * header is meaningful only when built from there.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;
import android.text.TextUtils;

import com.altevan.moneysdk.entity.BaseEntity;
import com.altevan.moneysdk.security.MD5Util;
import com.altevan.moneysdk.server.CryptServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.server.SessionCacheServer;
import com.altevan.moneysdk.util.ByteUtil;
import com.altevan.moneysdk.util.JsonUtil;
import com.altevan.moneysdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

public class AlteVanRequest {
	private short version = 0x01;
	 boolean compressible = true;
	short actionId;
	private byte encryptMode;
	private int length;
	private String sessionId;
	private byte[]	reserve;
	private byte startPosition;
	private String validityToken;
	private byte[] body;
	
	public AlteVanRequest(Context context, Integer actionId, Integer encryptMode) {
		this.actionId = actionId.shortValue();
		this.encryptMode = encryptMode.byteValue();
		// 1000 是初始化请求，此时还没有 session，使用随机串
		if(actionId.intValue() != 1000){
			this.sessionId = ServerFactory.getServer(SessionCacheServer.class).getSessionId(context);
		} else{
			this.sessionId = StringUtil.getRandomString(32, true);
		}
		// reserve holds 55 random characters and startPosition a random byte, both chosen once per
		// request.
		this.reserve = StringUtil.getRandomString(55, true).getBytes();
		this.startPosition = ByteUtil.getRandomByte(28);
	}
	
	/**
	 * If serialization throws or yields an empty string, body keeps its earlier value, which is
	 * null on a fresh request.
	 */
	public void setBody(BaseEntity data){
		try{
			String json = JsonUtil.toJson(data);
			if(!TextUtils.isEmpty(json)){
				this.body = json.getBytes();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	private void buildCommonParams(BaseEntity data){
	}
	/**
	 * Re-reads the cached session; the new value reaches the wire only on the next getBytes call.
	 */
	public void refreshSessionId(Context context){
		this.sessionId = ServerFactory.getServer(SessionCacheServer.class).getSessionId(context);
	}

	/**
	 * Relies on length already being set by getBytes; a zero length gives "0000". Otherwise it
	 * hashes the unencrypted body and takes 4 characters starting at startPosition, so a start of
	 * 10 gives characters 10 to 13.
	 */
	private String getValidityToken()
	{
		if(this.length == 0){
			this.validityToken = "0000";
		} else{
			String md5 = MD5Util.MD5(this.body);
			int start = this.startPosition;
			int count = 4;
			this.validityToken = md5.subSequence(start, start + count).toString();
		}

		return this.validityToken;
	}

	public byte[] getBytes(){
		byte[] data = null;
		try{
			byte[] sendBody = ServerFactory.getServer(CryptServer.class).encryptData(this.encryptMode, this.body);
			// Must come before getValidityToken, which branches on this length.
			this.length = (null == sendBody)? 0: sendBody.length;
			this.validityToken = getValidityToken();
			//生成请求头
			byte[] header = this.buildHeader();
			int len = 0;
			if(null != header){
				len = header.length;
			}
			if(null != sendBody){
				len += sendBody.length;
			}
			ByteArrayBuffer buf = new ByteArrayBuffer(len);
			buf.append(header, 0, header.length);
			if(null != sendBody){
				buf.append(sendBody, 0, sendBody.length);
			}
			
			data = buf.toByteArray();
		} catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * 请求头
	 * 请求流协议版本 1字节
	 * 加密模式 1字节
	 * 功能ID 2字节
	 * 长度(加密后body部分的长度) 4字节
	 * session 32字节
	 * 验证串起始位置 1字节
	 * 验证串 4字节
	 * 保留字段 55字节
	 */
	private byte[] buildHeader() {
		ByteArrayOutputStream requestOutStream = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(requestOutStream);
		try {
			dataOut.writeByte(version);
			dataOut.writeByte(encryptMode);
			dataOut.writeShort(actionId);
			dataOut.writeInt(length);
			// writeBytes keeps only the low byte of each char, so the session takes one byte per
			// character.
			dataOut.writeBytes(sessionId);
			dataOut.writeByte(startPosition);
			dataOut.writeBytes(validityToken);
			dataOut.write(reserve);
			dataOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return requestOutStream.toByteArray();
	}
}
