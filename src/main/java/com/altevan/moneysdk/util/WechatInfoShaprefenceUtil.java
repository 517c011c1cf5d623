/*
 * Keeps a nickname and an image URL in the private "wechat" SharedPreferences file, clears them,
 * and reads them back. Each method does nothing, or returns an empty string, when the Context is
 * null.
 */
package com.altevan.moneysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatInfoShaprefenceUtil {
	public static void saveWechatInfo(Context c, String nickName, String imageUrl){
		if(c != null){
			SharedPreferences sdf = c.getSharedPreferences("wechat", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sdf.edit();
			editor.putString("nickName", nickName);
			editor.putString("imageUrl", imageUrl);
			// commit() writes synchronously, so the values are stored when this method returns.
			editor.commit();
		}
	}
	
	public static void clearWechatInfo(Context c){
		if(c != null){
			SharedPreferences sdf = c.getSharedPreferences("wechat", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sdf.edit();
			editor.putString("nickName", "");
			editor.putString("imageUrl", "");
			// The editor applies clear() before the puts at commit, so the file ends up empty
			// rather than holding empty strings.
			editor.clear();
			editor.commit();
		}
	}
	
	public static String getWechatNickName(Context c){
		String result = "";
		if(c != null){
			SharedPreferences sdf = c.getSharedPreferences("wechat", Context.MODE_PRIVATE);
			// A missing key yields an empty string, the same value the getters return after
			// clearWechatInfo.
			result = sdf.getString("nickName", "");
		}
		return result;
	}
	
	
	public static String getWechatImageUrl(Context c){
		String result = "";
		if(c != null){
			SharedPreferences sdf = c.getSharedPreferences("wechat", Context.MODE_PRIVATE);
			result =sdf.getString("imageUrl", "");
		}
		return result;
	}
	
	
	
}
