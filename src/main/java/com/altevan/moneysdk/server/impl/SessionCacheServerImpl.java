/*
 * Stores the session id and user id as strings in the com.altevan.default shared preferences,
 * under session_id and user_id. Reads fall back to DEFAULT_SESSION_ID or an empty string when no
 * value is stored or the context is null. Writes with a null context are skipped.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altevan.moneysdk.server.SessionCacheServer;

public class SessionCacheServerImpl implements SessionCacheServer {

    private static final String DEFAULT_SESSION_ID = "00000000000000000000000000000000";

    public SessionCacheServerImpl() {
    }

    @Override
    public void deprecateSession(Context context, String sessionId) {
        SharedPreferences sp = context.getSharedPreferences("com.altevan.default", Context.MODE_PRIVATE);
        String sessionDiscCache = sp.getString("session_id", DEFAULT_SESSION_ID);
        // The stored id is cleared only while it still equals sessionId, so an older id cannot
        // wipe a newer one. Clearing writes an empty string, so getSessionId then returns ""
        // rather than DEFAULT_SESSION_ID.
        if (TextUtils.equals(sessionDiscCache, sessionId)) {
            setSessionId(context, "");
        }
    }

    @Override
    public String getSessionId(Context context) {
        if (context == null)
            return DEFAULT_SESSION_ID;
        SharedPreferences sp = context.getSharedPreferences("com.altevan.default", Context.MODE_PRIVATE);
        return sp.getString("session_id", DEFAULT_SESSION_ID);
    }

    @Override
    public void setSessionId(Context context, String sessionId) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("com.altevan.default", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("session_id", sessionId);
        // commit writes synchronously, so a read right after this sees the new id.
        edit.commit();
    }

    @Override
    public void setUserId(Context context, String userID) {
        if (context == null)
            return;
        // 保存userId
        SharedPreferences sp = context.getSharedPreferences(
                "com.altevan.default", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user_id", userID);
        edit.commit();
    }
    @Override
    public String getUserId(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = context.getSharedPreferences(
                "com.altevan.default", Context.MODE_PRIVATE);
        return sp.getString("user_id", "");
    }
}
