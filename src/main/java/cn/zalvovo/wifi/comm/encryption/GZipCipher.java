/*
 * Turns text into encoded data through two native passes, and reverses this by decoding Base64 and
 * decompressing with GZipUtil; each call takes one String.
 */
package cn.zalvovo.wifi.comm.encryption;

import android.util.Base64;

import cn.zalvovo.wifi.comm.protocol.util.GZipUtil;

import java.io.IOException;

public class GZipCipher extends FalconCipher {

	
	@Override
	public String encrypte(Object... params) {
		if(!validateParams(params)){
			throw new NullPointerException("Is missing or wrong type, must be a String");
		}
		// The result of Encrypte_1 feeds Encrypte_0, so the returned text comes from both passes
		// in that order.
		byte[] data = (byte[])FalconCipherNative.Encrypte_1(params[0].toString().getBytes());
		
		
		return new String(FalconCipherNative.Encrypte_0(data));
	}

	@Override
	public String descrypt(Object... params) {
		
		String descryptionData = null;
		if(!validateParams(params)){
			throw new NullPointerException("Is missing or wrong type, must be a String");
		}
		final byte[] data = Base64.decode(params[0].toString(), Base64.NO_WRAP);
		try {
			// On an IOException the trace is printed and null is returned instead of an exception
			// being thrown.
			descryptionData = new String(GZipUtil.decompress(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return descryptionData;
	}

	private boolean validateParams(Object... params){
		int len = params.length;
		if(len == 1 && (params[0] instanceof String)){
			return true;
		}else{
			return false;
		}
	}
}
