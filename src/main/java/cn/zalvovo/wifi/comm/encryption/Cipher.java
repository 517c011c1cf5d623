/*
 * Cipher kinds for FalconCipherFactory, where only AES, RSA, BASE64 and GZIP yield an instance.
 */
package cn.zalvovo.wifi.comm.encryption;

/**
 * 定义加密器类型
 */

public enum Cipher {
	AES,RSA,BASE64,GZIP,DES,DES3,MD5,SHA1
}
