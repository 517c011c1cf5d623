/*
 * Turns an HTTP reply into an error code plus an optional data string. parseStream reads the whole
 * body and expects a JSON object with an integer err_code and, only when that is 0, a string data
 * field. fromErrorStream handles a failed reply, and withError builds a result with only a code.
 * errorCode stays null when the body is empty or its JSON cannot be parsed, so such a result
 * matches no ErrorCode value.
 */
package com.norvolor.appupdate.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class ApiResult {
    private ErrorCode errorCode;
    private String data;

    public static ApiResult withError(ErrorCode errorCode) {
        ApiResult result = new ApiResult();
        result.errorCode = errorCode;
        return result;
    }

    public static ApiResult parseStream(DataInputStream httpIs) {
        ApiResult result = new ApiResult();
        try {
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                int len = httpIs.read(buf);
                // read returns -1 at end of stream; a 0 also ends the loop.
                if (len <= 0) {
                    break;
                }
                out.write(buf, 0, len);
            }
            out.flush();
            // 获取返回的json字符串
            String lastJson = new String(out.toByteArray());
            Log.i("ckk", "-------返回的json------>" + lastJson);
            // An empty body returns with both errorCode and data null.
            if (TextUtils.isEmpty(lastJson)) {
                return result;
            }
            JSONObject jObj = new JSONObject(lastJson);
            // Codes not in ErrorCode map to UNKOWN through fromCode.
            result.errorCode = ErrorCode.fromCode(jObj.getInt("err_code"));
            if (jObj.getInt("err_code") != 0) {
                return result;
            }
            result.data = jObj.getString("data");
        } catch (IOException e) {
            e.printStackTrace();
            result.errorCode = ErrorCode.DATA_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ApiResult fromErrorStream(DataInputStream error) {
        ApiResult result = new ApiResult();
        try {
            result.errorCode = ErrorCode.NET_ERROR;
            // Reads only as many bytes as available() reports and never uses them; the code stays
            // NET_ERROR unless reading throws IOException.
            byte[] errbuf = new byte[error.available()];
            error.read(errbuf);
        } catch (IOException e) {
            e.printStackTrace();
            result.errorCode = ErrorCode.DATA_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            result.errorCode = ErrorCode.NET_ERROR;
        }
        return result;
    }

    public final String getData() {
        return this.data;
    }

    public final ErrorCode getErrorCode() {
        return this.errorCode;
    }
}
