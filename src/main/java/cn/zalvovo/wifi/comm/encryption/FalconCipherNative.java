/*
 * Declares the native entry points behind the cipher classes. The library is loaded once, when the
 * class is first initialized, and a missing library fails at that point with UnsatisfiedLinkError.
 */
package cn.zalvovo.wifi.comm.encryption;

public class FalconCipherNative {
    static{
        System.loadLibrary("FalEncryption");
    }

    /** AES */
    public native static Object aesEncrypt(byte[] data,byte [] key,byte[] iv);
    /**
     * Callers cast the Object results of these methods to byte[].
     */
    public native static Object aesDescrypt(byte[] data,byte [] key,byte[] iv);

	/** RSA */
    public native static Object rsaEncrypt(byte[] data,String key );
    public native static Object rsaDescrypt(byte[] data,String key);
	
	public native static byte[] Encrypte_0(byte[]  data);
	public native static Object Encrypte_1(byte[]  data);
	public native static byte[] Descrypt_0(byte[]  data);
	public native static Object Descrypt_1(byte[]  data);
}
