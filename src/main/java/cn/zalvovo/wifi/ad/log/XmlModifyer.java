/*
 * Writes a sample logger config XML to the external storage root, deleting any existing file
 * first. It holds a root element with a version attribute, one key element with a single value
 * attribute, and two config entries with state true. The attributes follow the index order that
 * Logger.readConfig reads: the tag comes first and the state second.
 */
package cn.zalvovo.wifi.ad.log;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlModifyer {
	public static void writeXml(){
		String path = Environment.getExternalStorageDirectory().getPath();
		StringBuilder builder = new StringBuilder();
		builder.append(path).append(File.separator).append("LoggerConfig.xml");
		File file = new File(builder.toString());
		if(file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
			// The serializer writes straight into this stream, and endDocument ends the output.
			FileOutputStream fos = new FileOutputStream(file);
			// 获得序列化器对象
			XmlSerializer serializer = Xml.newSerializer();
			// 指定序列化的输出流以及编码
			serializer.setOutput(fos, "UTF-8");
			// 写xml声明
			serializer.startDocument("UTF-8", true);

			// 写根标签
			serializer.startTag(null, "logger-config");
			
			// 写属性
			serializer.attribute(null, "version", "V1.0");

			// 写子标签
			serializer.startTag(null, "logger-key");
			serializer.attribute(null, "value", "wifi_platform");
			serializer.endTag(null, "logger-key");
			
			serializer.startTag(null, "wifi_platform_config");
			// Attribute order matters, because Logger reads each element's attributes by index, so
			// tag must come before state.
			serializer.attribute(null, "tag", "ScanResultDispatcher");
			serializer.attribute(null, "state", "true");
			serializer.endTag(null, "wifi_platform_config");
			
			serializer.startTag(null, "wifi_platform_config");
			serializer.attribute(null, "tag", "NetworkStateDispatcher");
			serializer.attribute(null, "state", "true");
			serializer.endTag(null, "wifi_platform_config");

			// 写结束标签
			serializer.endTag(null, "logger-config");

			// 写xml结束
			serializer.endDocument();
		} catch (IOException e) {
			// An IOException from creating, opening or writing the file goes to Logger, which
			// prints it only when logging is enabled.
			Logger.e(e.getMessage());
		}
	}
}
