package cn.zalvovo.wifi.comm.protocol.util;

import java.util.Random;

public final class StringUtil {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String DIGITS = "0123456789";
	private static final Random RANDOM = new Random();

	private StringUtil() {
	}

	/** length个随机的ASCII字符（字母和数字；onlyDigits为true时只有数字） */
	public static String getRandomString(int length, boolean onlyDigits) {
		String chars = onlyDigits ? DIGITS : LETTERS + DIGITS;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
