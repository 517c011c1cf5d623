/*
 * Eager singleton that maps a Cipher kind to a new FalconCipher on each call. AES, RSA, BASE64 and
 * GZIP get an instance, while DES, DES3, MD5 and SHA1 get null.
 */
package cn.zalvovo.wifi.comm.encryption;

public final class FalconCipherFactory {

	private static FalconCipherFactory mInstance  = new FalconCipherFactory();
	private FalconCipherFactory(){}
	
	public static FalconCipherFactory getInstance(){
		return mInstance;
	}
	
	public FalconCipher getCipher(Cipher type){
		FalconCipher instance = null;
		// A null type throws NullPointerException at this switch on the enum.
		switch(type){
		case AES:
			instance = new AESCipher();
			break;
		case RSA:
			instance = new RSACipher();
			break;
		case BASE64:
			instance = new BaseCipher();
			break;
		case GZIP:
			instance = new GZipCipher();
			break;
		case DES:
			break;
		case DES3:
			break;
		case MD5:
			break;
		case SHA1:
			break;
		}
		return instance;
	}
}
