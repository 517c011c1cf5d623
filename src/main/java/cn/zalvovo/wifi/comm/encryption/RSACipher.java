/*
 * Encrypts text with an RSA key string through native code, then passes the result through
 * Encrypte_0 to get the returned text.
 */
package cn.zalvovo.wifi.comm.encryption;

public class RSACipher extends FalconCipher {

	@Override
	public String encrypte(Object... params) {
		if(!validateParams(params)){
			throw new NullPointerException("Is missing or wrong type, must be a String,String");
		}
		byte [] data = (byte[]) FalconCipherNative.rsaEncrypt(params[0].toString().getBytes(),params[1].toString());
		return new String(FalconCipherNative.Encrypte_0(data));
	}

	@Override
	public String descrypt(Object... params) {
		return null;
	}
	
	private boolean validateParams(Object... params){
		int len = params.length;
	    // Accepts exactly two String arguments, the data and then the key; anything else throws
	    // NullPointerException.
	    if(len ==2 && (params[0] instanceof String) && (params[1] instanceof String)){
	    	return true;
	    }else{
	    	return false;
	    }
	}

}
