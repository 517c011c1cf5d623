package cn.zalvovo.wifi.comm.protocol.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class ByteUtil {

	private static final Random RANDOM = new Random();

	private ByteUtil() {
	}

	/** 随机字节，取值范围[0, max] */
	public static byte getRandomByte(int max) {
		return (byte) RANDOM.nextInt(max + 1);
	}

	/** 读取流中剩余的全部字节 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
