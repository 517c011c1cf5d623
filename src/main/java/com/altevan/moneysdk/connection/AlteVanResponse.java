/*
 * Turns a server reply into a response object holding a result code and the decrypted body text.
 * The main parse reads a 50-byte header (mode 1, action id 2, code 4, length 4, reserved 39), then
 * exactly length body bytes, and decrypts them using the header's mode. The other factories read
 * no header: one wraps an error alone, one marks an action as UNKNOWN, and parseIOError handles
 * failed exchanges.
 */
package com.altevan.moneysdk.connection;

import com.altevan.moneysdk.server.CryptServer;
import com.altevan.moneysdk.server.ServerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class AlteVanResponse {
	// 加密模式
	private byte encryptMode;
	// action id
	private short actionId;
	// 错误码
	private ApiError result;
	// 返回数据的长度
	private int length;
	/**
	 * 扩展字段备用 39字节
	 */
	private byte[] reserve = new byte[39];
	/**
	 * 解密后的返回数据
	 */
	private String body;
	
	public static AlteVanResponse parse(ApiError err){
		AlteVanResponse resp = new AlteVanResponse();
		resp.result = err;
		return resp;
	}
	public static AlteVanResponse parse(AlteVanRequest request){
		AlteVanResponse resp = new AlteVanResponse();
		resp.actionId = request.actionId;
		resp.result = ApiError.UNKNOWN;
		return resp;
	}
	
	public static AlteVanResponse parse(AlteVanRequest request, DataInputStream in) {
		AlteVanResponse resp = new AlteVanResponse();
		try {
			resp.encryptMode = in.readByte();
			resp.actionId = in.readShort();
			int code = in.readInt();
			resp.result = ApiError.getError(code);
			resp.length = in.readInt();
			in.readFully(resp.reserve);
			// A negative length or a stream that ends early raises IOException, so the result
			// becomes DATA_ERROR in place of the server's code; decryption failures become
			// DATA_DECRYPT_FAILURE.
			byte[] source = readBody(in, resp.length);
			resp.body = new String(ServerFactory.getServer(CryptServer.class).decryptData(resp.encryptMode, source));
		} catch (IOException e) {
			e.printStackTrace();
			resp.result = ApiError.DATA_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			resp.result = ApiError.DATA_DECRYPT_FAILURE;
		}
		return resp;
	}

	/**
	 * Reads in 8 KB chunks and caps the initial buffer at 8192 bytes, so a large declared length
	 * grows the buffer only as data arrives; 20000 bytes may come as 8192, 8192 and 3616.
	 */
	private static byte[] readBody(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid body length: " + length);
		}
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public static AlteVanResponse parseIOError(AlteVanRequest request, DataInputStream in){
		AlteVanResponse resp = new AlteVanResponse();
		try {
            resp.encryptMode = 0;
			resp.actionId = request.actionId;
			resp.result = ApiError.NET_ERROR;
			// Makes a single read of what available() reports; if nothing is read, body stays null
			// and the result stays NET_ERROR.
			byte[] source = new byte[in.available()];
			int rl = in.read(source);
			if(rl > 0){
				resp.body = new String(ServerFactory.getServer(CryptServer.class).decryptData(resp.encryptMode, source));
			}
		} catch (IOException e) {
			e.printStackTrace();
			resp.result = ApiError.DATA_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			resp.result = ApiError.NET_ERROR;
		}
		return resp;
	}

	public String getBody() {
		return body;
	}

	public ApiError getResult() {
		return result;
	}
}
