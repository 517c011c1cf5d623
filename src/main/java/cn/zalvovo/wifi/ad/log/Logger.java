/*
 * Gates all logging behind a check of a config file on external storage. The first logging call
 * moves the static mode from Unknown to Online or Debug, and later calls reuse that mode, so the
 * file is read only until a check completes. In Debug, the untagged methods write under a fixed
 * base tag, prefixed with the caller's class simple name when an object is passed. The tagged
 * methods write only for tags that the file lists with a true state. Online suppresses every call.
 */
package cn.zalvovo.wifi.ad.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import cn.zalvovo.wifi.comm.log.Hex;
import cn.zalvovo.wifi.comm.log.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * 日志输出类，输出tag由key、value两个键值对组成<br>
 * 每个模块对应的配置信息都存放在一个list中<br>
 * 当mStatus为Status.Unknown时，读取配置文件来决定是否输出日志<br>
 * 固定存储目录：sdcard/${config-file}
 */
public final class Logger {
	
	/**
	 * The file name is stored encoded and goes through Hex.byteDecode before use. The other three
	 * constants are compared with MD5 digests of element names and of the key attribute.
	 */
	private static final String CONFIG_FILE = "B39098989A8DBC9091999698D1879293";//SDCARD根目录下配置文件名
	private static final String CONFIG_TAG = "386C0229650947961CB2098D61A3D360";//模块tag配置项
	private static final String KEY_TAG = "DE9CE621CC924522D9DFD6724A590B84";//key标签
	private static final String KEY_VALUE = "F9293C722BA3654A2D9826602C6FA922";//key值
	
	private enum Status{
		Unknown,
		Online,
		Debug
	}
	
	/**
	 * Every path through readConfigFile sets this to Online or Debug, and nothing sets it back to
	 * Unknown.
	 */
	private static Status mStatus = Status.Unknown;
	private static final String TAG = "WiFiPlatform";	//基础tag
	/**
	 * Stays null unless a config element with a true state is parsed, so tagged calls stay silent
	 * even in Debug when no such element exists.
	 */
	private static List<String> configList;//日志打印配置列表
	
	/**
	 * 当前日志状态是否为输出状态<br>
	 * 1、如果mStatus为Unkown，则动态检测配置文件<br>
	 * 2、如果mStatus为online，则直接返回false<br>
	 * 3、如果mStatus为debug，则直接返回true
	 */
	private static final boolean isPrint(){
		boolean result = false;
		switch (mStatus) {
		case Unknown:
			// Only the Unknown case reads the file; Online falls through to default and returns
			// false.
			result = readConfigFile();
			break;
		case Debug:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	/*
	 * 读取配置文件：
	 * 1、如果SDCARD不存在该文件，则直接忽略日志
	 * 2、）如果SDCARD存在该文件，则从文件中过滤要输出的日志文件
	 */
	private static final boolean readConfigFile(){
		boolean result = false;
		//检测sdcard是否可读写
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			mStatus = Status.Online;
		}else{
			//读取sdcard中xml文件
			String path = Environment.getExternalStorageDirectory().getPath();
			StringBuilder builder = new StringBuilder();
			builder.append(path).append(File.separator).append(Hex.byteDecode(CONFIG_FILE));
			File file = new File(builder.toString());
			if(!file.exists()){//没有该文件，设置为线上日志
				mStatus = Status.Online;
			}else{//读取日志文件
				// Online until a key element says Debug, so that logging a read or parse error
				// below does not read the file again.
				mStatus = Status.Online;
				XmlPullParser parser = Xml.newPullParser();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					parser.setInput(fis, "UTF-8");
					int event = parser.getEventType();
					// Every start tag in the document is passed to readConfig. Nesting is ignored,
					// so a matching element counts wherever it appears.
					for(;event != XmlPullParser.END_DOCUMENT;event = parser.next()){
						switch (event) {
						case XmlPullParser.START_TAG:
							readConfig(parser);
							break;
						default:
							break;
						}
					}
				} catch (XmlPullParserException e) {
					e(e.getMessage());
				} catch (FileNotFoundException e) {
					e(e.getMessage());
				} catch (IOException e) {
					e(e.getMessage());
				}finally{
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e(e.getMessage());
						}
					}
					// Because this return sits in finally, Debug yields true even after a caught
					// parse error. Any other outcome leaves result false with the mode fixed at
					// Online.
					if(mStatus != Status.Debug){
						mStatus = Status.Online;
					}else{
						return true;
					}
				}
			}
		}
		return result;
	}
	/*
	 * 读取配置项，用于决定是否需要输出日志<br>
	 * 当前支持两种标签的解析<br>
	 * 1、key标签，key标签解析一个指定的key字段<br>
	 * 2、config标签，config标签解析output输出列表
	 */
	private static final void readConfig(XmlPullParser parser){
		// Element names are matched by their MD5 digest rather than by their plain text.
		String tagName = MD5Util.getMD5String(parser.getName());
		if(TextUtils.equals(tagName, KEY_TAG)){//日志级别解析失败默认为线上
			// Only the attribute at index 0 is checked, whatever its name. Once it matches, Debug
			// is set and no later element can undo it.
			String key = parser.getAttributeValue(0);
			if(TextUtils.equals(MD5Util.getMD5String(key), KEY_VALUE)){//日志启动级别解析成功
				mStatus = Status.Debug;
			}
		}else if(TextUtils.equals(tagName, CONFIG_TAG)){
			String name = parser.getAttributeValue(0);
			// Attribute 0 is read as the tag and attribute 1 as the state. Boolean.valueOf is true
			// only for "true" in any letter case, so any other value, or a swapped order, leaves
			// the tag out. Repeated tags are added again.
			boolean print = Boolean.valueOf(parser.getAttributeValue(1));
			if(print){
				if(configList == null){
					configList = new ArrayList<String>();
				}
				configList.add(name);
			}
		}
	}
	
	public static final void d(Object obj, String msg){
		if(isPrint()){
			if(obj != null && msg != null){
				StringBuilder builder = new StringBuilder();
				// Output reads "SimpleName:msg" under the base tag, and a null object or message
				// drops the call.
				String sampleName = obj.getClass().getSimpleName();//eg:Person(Samples.java) className:com.project.module.Person simpleName:Person
				builder.append(sampleName).append(":").append(msg);
				Log.d(TAG, builder.toString());
			}
		}
	}
	
	public static final void e(Object obj, String msg){
		if(isPrint()){
			if(obj != null && msg != null){
				StringBuilder builder = new StringBuilder();
				String sampleName = obj.getClass().getSimpleName();//eg:Person(Samples.java) className:com.project.module.Person simpleName:Person
				builder.append(sampleName).append(":").append(msg);
				Log.e(TAG, builder.toString());
			}
		}
	}
	
	public static final void w(Object obj, String msg){
		if(isPrint()){
			if(obj != null && msg != null){
				StringBuilder builder = new StringBuilder();
				String sampleName = obj.getClass().getSimpleName();//eg:Person(Samples.java) className:com.project.module.Person simpleName:Person
				builder.append(sampleName).append(":").append(msg);
				Log.w(TAG, builder.toString());
			}
		}
	}
	
	public static final void i(Object obj, String msg){
		if(isPrint()){
			if(obj != null && msg != null){
				StringBuilder builder = new StringBuilder();
				String sampleName = obj.getClass().getSimpleName();//eg:Person(Samples.java) className:com.project.module.Person simpleName:Person
				builder.append(sampleName).append(":").append(msg);
				Log.i(TAG, builder.toString());
			}
		}
	}
	
	public static final void i(String msg){
		if(isPrint()){
			if(msg != null){
				Log.i(TAG, msg);
			}
		}
	}
	
	public static final void w(String msg){
		if(isPrint()){
			if(msg != null){
				Log.w(TAG, msg);
			}
		}
	}
	
	public static final void e(String msg){
		if(isPrint()){
			if(msg != null){
				Log.e(TAG, msg);
			}
		}
	}
	
	public static final void d(String msg){
		if(isPrint()){
			if(msg != null){
				Log.d(TAG, msg);
			}
		}
	}

	public static final void w(Throwable e){
		if(isPrint()){
			if(e != null){
				// A throwable without a message still logs placeholder text along with its stack
				// trace.
				String simpleMsg = e.getMessage() == null ? "Unkown exception" : e.getMessage();
				Log.w(TAG, simpleMsg, e);
			}
		}
	}
	
	public static final void e(Throwable e){
		if(isPrint()){
			if(e != null){
				String simpleMsg = e.getMessage() == null ? "Unkown exception" : e.getMessage();
				Log.e(TAG, simpleMsg, e);
			}
		}
	}
	/*****************以tag方式调用日志******************/
	public static final void i(String tag, String msg){
		// isPrint runs first, so the config file is read before configList is consulted. The
		// caller's tag replaces the base tag in the output.
		if(isPrint() && configList != null && configList.contains(tag)){
			if(msg != null){
				Log.i(tag, msg);
			}
		}
	}
	
	public static final void w(String tag, String msg){
		if(isPrint() && configList != null && configList.contains(tag)){
			if(msg != null){
				Log.w(tag, msg);
			}
		}
	}
	
	public static final void e(String tag, String msg){
		if(isPrint() && configList != null && configList.contains(tag)){
			if(msg != null){
				Log.e(tag, msg);
			}
		}
	}
	
	public static final void d(String tag, String msg){
		if(isPrint() && configList != null && configList.contains(tag)){
			if(msg != null){
				Log.d(tag, msg);
			}
		}
	}

	public static final void w(String tag, Throwable e){
		if(isPrint() && configList != null && configList.contains(tag)){
			if(e != null){
				String simpleMsg = e.getMessage() == null ? "Unkown exception" : e.getMessage();
				Log.w(tag, simpleMsg, e);
			}
		}
	}
	
	public static final void e(String tag, Throwable e){
		if(isPrint() && configList != null && configList.contains(tag)){
			if(e != null){
				String simpleMsg = e.getMessage() == null ? "Unkown exception" : e.getMessage();
				Log.e(tag, simpleMsg, e);
			}
		}
	}
}
