/*
 * Common base of the ciphers; each subclass takes its inputs as varargs and checks their count and
 * types itself.
 */
package cn.zalvovo.wifi.comm.encryption;

public abstract   class FalconCipher {

	public abstract String encrypte(Object... params);
	
	public abstract String descrypt(Object... params);
}
