package cn.zalvovo.wifi.comm.protocol.util;

import java.security.MessageDigest;

public final class MD5Util {

	private MD5Util() {
	}

	/** 32位大写十六进制的MD5 */
	public static String MD5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
