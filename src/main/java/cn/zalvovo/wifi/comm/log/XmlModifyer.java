/*
 * Writes a fixed logger configuration as UTF-8 XML to LoggerConfig.xml at the external storage
 * root, replacing any file already there. The document has a logger-config root with a version
 * attribute, one logger-key element with a value attribute, and two wifi_platform_config elements
 * that each give a tag with state true.
 */
package cn.zalvovo.wifi.comm.log;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlModifyer
{
    /**
     * Builds the document with XmlSerializer in one pass. An IOException is printed, and the
     * method returns with whatever was written up to that point.
     */
    public static void writeXml()
    {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "LoggerConfig.xml");
        if (file.exists())
        {
            file.delete();
        }
        try
        {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "logger-config");
            serializer.attribute(null, "version","V1.0");
            serializer.startTag(null, "logger-key");
            serializer.attribute(null, "value", "wifi_platform");
            serializer.endTag(null, "logger-key");
            serializer.startTag(null, "wifi_platform_config");
            // Attribute order matters to readers that read by position, such as Logger.readConfig,
            // which takes the first attribute as the tag and the second as the state.
            serializer.attribute(null, "tag", "ScanResultDispatcher");
            serializer.attribute(null, "state", "true");
            serializer.endTag(null, "wifi_platform_config");
            serializer.startTag(null, "wifi_platform_config");
            serializer.attribute(null, "tag", "NetworkStateDispatcher");
            serializer.attribute(null, "state", "true");
            serializer.endTag(null, "wifi_platform_config");
            serializer.endTag(null, "logger-config");
            serializer.endDocument();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
