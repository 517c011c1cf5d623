/*
 * Encodes text through the native Encrypte_0 routine and decodes it with Android's Base64 in
 * NO_WRAP mode; each call takes exactly one String argument.
 */
package cn.zalvovo.wifi.comm.encryption;

import android.util.Base64;

public class BaseCipher extends FalconCipher {

	
	@Override
	public String encrypte(Object... params) {
		if(!validateParams(params)){
			throw new NullPointerException(
					"Is missing or wrong type, must be a String");
		}
		return new String(FalconCipherNative.Encrypte_0(params[0].toString().getBytes()));
	}

	@Override
	public String descrypt(Object... params) {
		if(!validateParams(params)){
			throw new NullPointerException(
					"Is missing or wrong type, must be a String");
		}
		// Base64.decode throws IllegalArgumentException on malformed input, and nothing here
		// catches it.
		return new String(Base64.decode(params[0].toString(), Base64.NO_WRAP));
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
