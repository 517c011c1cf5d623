/*
 * Reads a server reply from a stream into a result code and a decoded body. With a request model,
 * parse reads a header using the head model registered in FalconCommShell, in either the old or
 * the current layout. It then maps the header's code through FalconError and reads and decrypts
 * the body. Without a model, it reads the stream to its end as plain text and marks the reply
 * SUCCESS. Any exception during parsing turns the result into DECRYPT_FAIL. parse(FalconError)
 * builds a reply that carries only an error, which CommTask uses when the exchange itself fails.
 */
package cn.zalvovo.wifi.comm.protocol;

import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.encryption.CryptManager;
import cn.zalvovo.wifi.comm.log.Logger;
import cn.zalvovo.wifi.comm.protocol.entity.OldResponseHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseHeadModel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FalconResponse {

	/**
	 * Milliseconds from the request's startTime to the moment parsing begins, so the header and
	 * body reads are not counted.
	 */
	public long interval;

	private FalconError result;

	/**
	 * Starts as a fresh model so the model-less branch can still log an action id; the model
	 * branch replaces it with the header it reads.
	 */
	private ResponseHeadModel headModel = new ResponseHeadModel();

	private String body;

	public String getBody() {
		return body;
	}

	public FalconError getResult() {
		return result;
	}

	public static FalconResponse parse(FalconRequest request, DataInputStream is) {
		FalconResponse response = new FalconResponse();
		response.interval = System.currentTimeMillis() - request.startTime;
		try {
			// 不是原生socket的使用定制的headmodel
			if (request.getModel() != null) {
				int bodyLength;
				// The registered head model decides the header layout; both branches must set
				// headModel, result and bodyLength before the body is read.
				if (FalconCommShell.getResponseHeadModel() instanceof OldResponseHeadModel) {
					OldResponseHeadModel oldResponseHeadModel = (OldResponseHeadModel) FalconCommShell
							.getResponseHeadModel();
					OldResponseHeadModel readConfig = oldResponseHeadModel
							.readConfig(is, oldResponseHeadModel);
					response.headModel = readConfig;
					response.result = FalconError.getError(readConfig
							.getResponseResultCode(readConfig.getClass()));
					bodyLength = readConfig.bodyLength;

				} else {
					response.headModel = response.headModel.readConfig(is);
					response.result = FalconError.getError(response.headModel
							.getResponseResultCode());
					bodyLength = response.headModel.bodyLength;
				}
				Logger.d("response-:" + response.headModel.getActionId()
						+ "Interval:" + response.interval);
				Logger.d("response--:"
						+ response.headModel.getActionId(response.headModel
								.getClass()) + ":"
						+ response.headModel.getResponseResultCode());
				// The body is the header's bodyLength bytes, read until all are in; a stream that
				// ends before that fails. Decryption receives the whole array.
				byte[] bodyBytes = new byte[bodyLength];
				is.readFully(bodyBytes);
				// With an empty body, body stays null while result still carries the header's
				// code.
				if (bodyLength > 0) {
					response.body = new String(CryptManager.getInstance()
							.decryptData(response.headModel, bodyBytes));
				}
				Logger.d("response--:" + response.body);
			} else {
				response.result = FalconError.SUCCESS;
				response.body = dealResponseResult(is);
				Logger.d("response---:" + response.headModel.getActionId()
						+ ":" + response.body);
			}
		} catch (IOException e) {
			e.printStackTrace();
			response.result = FalconError.DECRYPT_FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			response.result = FalconError.DECRYPT_FAIL;
		}
		return response;
	}

	/**
	 * Reads only the header; result and body stay null. A header cut short throws.
	 */
	public static FalconResponse parseIOError(FalconRequest request,
			DataInputStream is) throws IOException {
		FalconResponse response = new FalconResponse();
		response.headModel = response.headModel.readConfig(is);
		return response;
	}

	public static FalconResponse parse(FalconError error) {
		FalconResponse response = new FalconResponse();
		response.result = error;
		return response;
	}

	/**
	 * Reads in 1024-byte chunks until end of stream; an IOException midway returns what was read
	 * so far, decoded with the platform default charset.
	 */
	public static String dealResponseResult(InputStream response) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int len = 0;
			while ((len = response.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(byteArrayOutputStream.toByteArray());
	}
}
