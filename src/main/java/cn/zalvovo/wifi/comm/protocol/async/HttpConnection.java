package cn.zalvovo.wifi.comm.protocol.async;

import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.log.Logger;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.FalconResponse;
import cn.zalvovo.wifi.comm.protocol.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST一个请求（请求头+body），读取完整的响应后解析；连接失败或响应码不是200时结果为NET_ERROR
 */
class HttpConnection {

	static FalconResponse post(URL url, FalconRequest request) throws Exception {
		request.startTime = System.currentTimeMillis();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(Configuration.Protocol.CONNECTTIMEOUT);
			connection.setReadTimeout(Configuration.Protocol.READTIMEOUT);
			OutputStream out = connection.getOutputStream();
			out.write(request.getBytes());
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FalconResponse.parse(FalconError.NET_ERROR);
			}
			byte[] data = ByteUtil.readAll(connection.getInputStream());
			return FalconResponse.parse(request, new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			Logger.e(e);
			return FalconResponse.parse(FalconError.NET_ERROR);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
