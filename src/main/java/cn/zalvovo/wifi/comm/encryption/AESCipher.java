/*
 * Wraps native AES calls behind the FalconCipher string interface. Text is turned into bytes with
 * the platform default charset and passed with a key and IV to FalconCipherNative, and the
 * returned bytes are rebuilt as a String.
 */
package cn.zalvovo.wifi.comm.encryption;

public class AESCipher extends FalconCipher {

	public static final int AES_BLOCK_LENGTH = 16;

	private byte[] IV;
	private byte[] KEY;

	@Override
	public String encrypte(Object... params) {
		if (!validateParams(params)) {
			// Wrong arguments are reported as NullPointerException, not IllegalArgumentException.
			throw new NullPointerException(
					"Is missing or wrong type, must be a String, byte [], byte []");
		}
		// The key and IV of the latest valid call stay in these fields, and each later call
		// overwrites them.
		KEY = (byte[]) params[1];
		IV = (byte[]) params[2];
		return new String((byte[])FalconCipherNative.aesEncrypt(params[0].toString().getBytes(),KEY,IV));
	}

	@Override
	public String descrypt(Object... params) {
		String descryptData = null;
		// A lone argument is decrypted with a null key and IV, leaving their choice to the native
		// code.
		if(params.length == 1){
		   descryptData = new String((byte[])FalconCipherNative.aesDescrypt(params[0].toString().getBytes(),null,null));
		}else if (validateParams(params)) {
		   KEY = (byte[]) params[1];
		   IV = (byte[]) params[2];
		   descryptData = new String((byte[])FalconCipherNative.aesDescrypt(params[0].toString().getBytes(),KEY,IV));
		} else {
			throw new NullPointerException(
					"Is missing or wrong type, must be a String, byte [], byte []");
		}
		return descryptData;
	}

	private boolean validateParams(Object... params) {
		int len = params.length;
		if (len == 3 && (params[0] instanceof String)) {
			if(params[1] instanceof byte[]){
				if(params[2] instanceof byte[]){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		} else {
			return false;
		}
	}
	
}
