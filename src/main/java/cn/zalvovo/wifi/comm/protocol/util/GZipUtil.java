package cn.zalvovo.wifi.comm.protocol.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip解压
 */
public final class GZipUtil {

	private GZipUtil() {
	}

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			return ByteUtil.readAll(in);
		} finally {
			in.close();
		}
	}
}
