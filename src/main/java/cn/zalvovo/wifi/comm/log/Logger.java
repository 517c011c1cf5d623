/*
 * Gates Android logging on a status that is worked out once, lazily, from a config XML file on
 * external storage. The first log call runs isPrint, which, while the status is Unknown, has
 * readConfigFile parse the file and pass each start tag to readConfig. Element names, and the key
 * element's first attribute, are compared by MD5 against constants. A matching key switches the
 * status to Debug, so every overload prints. Config elements whose state is true add their tag to
 * configList, and the tag-taking overloads also need their tag there. The Object overloads prefix
 * the caller's simple class name, and the untagged ones log under the fixed TAG.
 */
package cn.zalvovo.wifi.comm.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**重新封装Logger
 */
public final class Logger
{
    /**
     * Log tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "WiFiPlatform";
    
    /**
     * Debug means print, Online means stay silent, and Unknown means the config file has not been
     * consulted yet.
     */
    private enum Status
    {
        Debug, Online, Unknown;
    }
    
    /**
     * File name relative to the external storage root, kept in hex form and passed through
     * Hex.byteDecode in readConfigFile.
     */
    private static final String CONFIG_FILE = "B39098989A8DBC9091999698D1879293";
    /**
     * MD5 of the element name whose attributes enable one per-tag log channel.
     */
    private static final String CONFIG_TAG = "386C0229650947961CB2098D61A3D360";
    /**
     * MD5 of the element name that carries the debug key.
     */
    private static final String KEY_TAG = "DE9CE621CC924522D9DFD6724A590B84";
    /**
     * MD5 that the key element's first attribute value must have for the status to switch to
     * Debug.
     */
    private static final String KEY_VALUE = "F9293C722BA3654A2D9826602C6FA922";
    
    /**
     * Tags allowed by the tag-taking overloads. It stays null until a config element with a true
     * state is read, so those overloads stay silent when no such element exists.
     */
    private static List<String> configList;
    
    /**
     * Starts as Unknown, and readConfigFile moves it to Debug or Online. Nothing shown sets it
     * back, so the file is parsed at most once.
     */
    private static Status mStatus = Status.Unknown;
    
    /**
     * Debug yields true and Online yields false. Unknown triggers the file read, whose result is
     * returned and whose status change makes later calls skip the read.
     */
    private static boolean isPrint()
    {
        boolean result = false;
        switch (mStatus)
        {
            case Debug:
                result = true;
                break;
            case Online:
                //do nothing
                break;
            case Unknown:
                result = readConfigFile();
                break;
            default:
                break;
        }
        return result;
    }
    
    /**
     * Returns true only if the status ends as Debug. Unmounted storage and a missing file both
     * settle on Online without any parsing.
     */
    private static boolean readConfigFile()
    {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))
        {
            mStatus = Status.Online;
        }
        else
        {
            String path = Environment.getExternalStorageDirectory().getPath();
            StringBuilder sb = new StringBuilder(path);
            sb.append(File.separator);
            sb.append(Hex.byteDecode(CONFIG_FILE));
            File file = new File(sb.toString());
            if (!file.exists())
            {
                mStatus = Status.Online;
            }
            else
            {
                FileInputStream inputStream = null;
                XmlPullParser parser = Xml.newPullParser();
                try
                {
                    inputStream = new FileInputStream(file);
                    parser.setInput(inputStream, "UTF-8");
                    int type = parser.getEventType();
                    // Every start tag in the document goes to readConfig, other events are
                    // skipped, and the loop stops at END_DOCUMENT.
                    while (type != XmlPullParser.END_DOCUMENT)
                    {
                        switch (type)
                        {
                            case XmlPullParser.START_TAG:
                                readConfig(parser);
                                break;
                            default:
                                break;
                        }
                        type = parser.next();
                    }
                }
                catch (XmlPullParserException e1)
                {
                    // Parse and read failures are only printed. The finally block still settles
                    // the status, so a broken file ends as Online unless the key element was
                    // matched before the failure.
                    e1.printStackTrace();
                }
                catch (FileNotFoundException e2)
                {
                    e2.printStackTrace();
                }
                catch (IOException e3)
                {
                    e3.printStackTrace();
                }
                finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // This runs on success or failure: any outcome short of Debug becomes Online,
                    // so the status never stays Unknown.
                    if (mStatus != Status.Debug)
                    {
                        mStatus = Status.Online;
                    }
                    else
                    {
                        // Returning here replaces the false held in result.
                        return true;
                    }
                }
            }
        }
        return result;
    }
    
    // 标签名与属性值均以MD5值比对
    private static void readConfig(XmlPullParser parser)
    {
        // Only the hash of the element name is compared, first against KEY_TAG and then against
        // CONFIG_TAG; any other element is ignored.
        String tag = parser.getName();
        tag = MD5Util.getMD5String(tag);
        if (TextUtils.equals(tag, KEY_TAG))
        {
            // Attributes are read by position, so the key value must be the element's first
            // attribute.
            String value = parser.getAttributeValue(0);
            value = MD5Util.getMD5String(value);
            if (TextUtils.equals(value, KEY_VALUE))
            {
                mStatus = Status.Debug;
            }
        }
        else if (TextUtils.equals(tag, CONFIG_TAG))
        {
            // A config element gives its message tag as the first attribute and its on/off state
            // as the second.
            String msgTag = parser.getAttributeValue(0);
            String stateStr = parser.getAttributeValue(1);
            // Boolean.valueOf is true only for a case-insensitive "true"; any other text,
            // including null, leaves the tag off.
            boolean state = Boolean.valueOf(stateStr);
            if (state)
            {
                if (configList == null)
                {
                    // The list is created on the first enabled tag.
                    configList = new ArrayList<>();
                }
                configList.add(msgTag);
            }
        }
    }
    
    
    /**
     * Logs msg prefixed with the caller's simple class name. For example, d(this, "start") called
     * from class Foo writes "Foo:start" at debug level under WiFiPlatform. A null object or
     * message logs nothing.
     */
    public static void d(Object ob , String msg)
    {
        if (isPrint() && ob != null && msg != null)
        {
            StringBuilder sb = new StringBuilder();
            String name = ob.getClass().getSimpleName();
            sb.append(name).append(":");
            sb.append(msg);
            Log.d(TAG, sb.toString());
        }
    }
    
    /**
     * Error-level form of d(Object, String).
     */
    public static void e(Object ob , String msg)
    {
        if (isPrint() && ob != null && msg != null)
        {
            StringBuilder sb = new StringBuilder();
            String name = ob.getClass().getSimpleName();
            sb.append(name).append(":");
            sb.append(msg);
            Log.e(TAG, sb.toString());
        }
    }
    
    /**
     * Info-level form of d(Object, String).
     */
    public static void i(Object ob , String msg)
    {
        if (isPrint() && ob != null && msg != null)
        {
            StringBuilder sb = new StringBuilder();
            String name = ob.getClass().getSimpleName();
            sb.append(name).append(":");
            sb.append(msg);
            Log.i(TAG, sb.toString());
        }
    }
    
    /**
     * Warn-level form of d(Object, String).
     */
    public static void w(Object ob , String msg)
    {
        if (isPrint() && ob != null && msg != null)
        {
            StringBuilder sb = new StringBuilder();
            String name = ob.getClass().getSimpleName();
            sb.append(name).append(":");
            sb.append(msg);
            Log.w(TAG, sb.toString());
        }
    }
    
    /**
     * Untagged overloads log msg as it is under TAG whenever printing is on, and drop a null msg.
     */
    public static void i(String msg)
    {
        if (isPrint() && msg != null)
        {
            Log.i(TAG, msg);
        }
    }
    
    public static void w(String msg)
    {
        if (isPrint() && msg != null)
        {
            Log.w(TAG, msg);
        }
    }
    
    public static void e(String msg)
    {
        if (isPrint() && msg != null)
        {
            Log.e(TAG, msg);
        }
    }
    
    public static void d(String msg)
    {
        if (isPrint() && msg != null)
        {
            Log.d(TAG, msg);
        }
    }
    
    /**
     * Logs the throwable with its stack trace, and uses "Unkown exception" as the message when
     * getMessage returns null.
     */
    public static void w(Throwable e)
    {
        if (isPrint() && e != null)
        {
            String exceptionMsg = null;
            if (e.getMessage() != null)
            {
                exceptionMsg = e.getMessage();
            }
            else exceptionMsg = "Unkown exception";
            Log.w(TAG, exceptionMsg, e);
        }
    }
 
    /**
     * Error-level form of w(Throwable).
     */
    public static void e(Throwable e)
    {
        if (isPrint() && e != null)
        {
            String exceptionMsg = null;
            if (e.getMessage() != null)
            {
                exceptionMsg = e.getMessage();
            }
            else exceptionMsg = "Unkown exception";
            Log.e(TAG, exceptionMsg, e);
        }
    }
    
    /**
     * Tagged overloads log under the caller's tag, but only when printing is on and the config
     * file listed that tag with state true; an unlisted tag is dropped.
     */
    public static void i(String tag , String msg)
    {
        // isPrint must come first: the && chain short-circuits left to right, so the first call
        // reads the file and fills configList before the list is checked.
        if(isPrint() && configList != null && configList.contains(tag) && msg != null)
        {
            Log.i(tag, msg);
        }
    }
    
    public static void w(String tag , String msg)
    {
        if (isPrint() && configList != null && configList.contains(tag) && msg != null)
        {
            Log.w(tag, msg);
        }
    }
    
    public static void e(String tag , String msg)
    {
        if (isPrint() && configList != null && configList.contains(tag) && msg != null)
        {
            Log.e(tag, msg);
        }
    }
    
    public static void d(String tag , String msg)
    {
        if(isPrint() && configList != null && configList.contains(tag) && msg != null)
        {
            Log.d(tag, msg);
        }
    }
    
    /**
     * Tag-gated form of w(Throwable), with the same placeholder when getMessage is null.
     */
    public static void w(String tag , Throwable e)
    {
        if (isPrint() && configList != null && configList.contains(tag) && e != null)
        {
            String exceptionMsg = null;
            if (e.getMessage() != null)
            {
                exceptionMsg = e.getMessage();
            }
            else exceptionMsg = "Unkown exception";
            Log.w(tag, exceptionMsg, e);
        }
    }
 
    public static void e(String tag , Throwable e)
    {
        if (isPrint() && configList != null && configList.contains(tag) && e != null)
        {
            String exceptionMsg = null;
            if (e.getMessage() != null)
            {
                exceptionMsg = e.getMessage();
            }
            else exceptionMsg = "Unkown exception";
            Log.e(tag, exceptionMsg, e);
        }
    }
    
}
