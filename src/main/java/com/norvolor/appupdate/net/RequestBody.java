/*
 * Holds the JSON payload of one API call as bytes. encodeEntity must run before getBytes. It lets
 * the entity add context-dependent parameters, serializes it and stores the bytes in the platform
 * default charset. If serialization throws or yields an empty string, the stored bytes are left
 * unchanged.
 */
package com.norvolor.appupdate.net;

import android.content.Context;
import android.text.TextUtils;

import com.norvolor.appupdate.entity.BaseEntity;
import com.norvolor.appupdate.json.JsonResolver;

import org.apache.http.util.ByteArrayBuffer;

public final class RequestBody {
    private Context context;
    private byte[] bytes;

    public RequestBody(Context context) {
        this.context = context;
    }

    public final void encodeEntity(BaseEntity entity) {
        try {
            entity.buildAppCenterParams(context);
            // 将实体对象转成json字符串
            String json = JsonResolver.toJson(entity);
            if (!TextUtils.isEmpty(json)) {
                bytes = json.getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array holding the encoded bytes, or an empty one when nothing was encoded.
     */
    public final byte[] getBytes() {
        byte[] result = null;
        try {
            int length;
            byte[] bytesBuf = bytes;
            if (bytesBuf != null) {
                length = bytesBuf.length;
            } else {
                length = 0;
            }
            // The capacity is 0 when encodeEntity never stored bytes.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(length);
            if (bytesBuf != null) {
                byteArrayBuffer.append(bytesBuf, 0, bytesBuf.length);
            }
            result = byteArrayBuffer.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
