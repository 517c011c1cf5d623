/*
 * Builds the outcome of one request: a ResultCode plus, on success, the raw data string. Three
 * factories cover a fixed error code, a failure that ApiTask treats as retryable, and a server
 * reply read from a stream. parseIOError reads an error stream.
 */
package com.norvolor.appupdate.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 侦听器返回的结果封装。内部包括两个部分。成功和失败（异常）。
 */
public class PocketResponse {
    private String body;
    private ResultCode result;

    /**
     * 根据给定的异常类型，返回PocketResponse。
     *
     * @param error
     * @return
     */
    public static PocketResponse parse(ResultCode error) {
        PocketResponse response = new PocketResponse();
        // Body stays null, so no decoding happens.
        response.result = error;
        return response;
    }

    /**
     * 解析返回的请求失败的结果，根据返回的结果，判断异常的类型，同时，返回PocketResponse。
     *
     * @param request
     * @return
     */
    public static PocketResponse parse(PocketRequest request) {
        PocketResponse response = new PocketResponse();
        // UNKNOWN is the only code ApiTask retries on.
        response.result = ResultCode.UNKNOWN;
        return response;
    }

    /**
     * 解析返回的请求正确的结果，响应的BODY结果。同时，返回PocketResponse。
     *
     * @param request
     * @param inputStream
     * @return
     */
    public static PocketResponse parse(PocketRequest request,
                                          DataInputStream inputStream) {
        PocketResponse response = new PocketResponse();
        try {
            byte[] buffer = new byte[1024];
            int size = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                // Reads until read returns -1 at end of stream; a return of 0 also stops the loop.
                size = inputStream.read(buffer);
                if (size <= 0)
                    break;
                baos.write(buffer, 0, size);
            }
            baos.flush();

            // Decoded with the platform default charset.
            String json = new String(baos.toByteArray());
            Log.i("ckk","-------返回的json------>"+json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsobj=new JSONObject(json);
                // The reply must be a JSON object with an integer err_code. That code becomes
                // result, and only code 0 keeps the data string as body; e.g. {"err_code":100002}
                // gives NO_UPDATE with a null body.
                response.result = ResultCode.getEnum(jsobj.getInt("err_code"));
                if(jsobj.getInt("err_code")==0){
                    response.body = jsobj.getString("data");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            response.result = ResultCode.DATA_ERROR;
        } catch (Exception e) {
            // Other failures, such as a non-JSON reply, leave result as set so far, which is null
            // if err_code was never read; an empty reply also leaves it null.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 解析返回的请求异常的结果，响应的BODY结果。同时，返回PocketResponse。
     *
     * @param request
     * @param inputStream
     * @return
     */
    public static PocketResponse parseIOError(PocketRequest request,
                                                 DataInputStream inputStream) {
        PocketResponse response = new PocketResponse();
        try {
            response.result = ResultCode.NET_ERROR;
            // Reads the available bytes and discards them; result is NET_ERROR unless the read
            // throws an IOException.
            int size = inputStream.available();
            byte[] data = new byte[size];
            inputStream.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            response.result = ResultCode.DATA_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            response.result = ResultCode.NET_ERROR;
        }
        return response;
    }

    /**
     * 返回请求正确的BODY结果。
     *
     * @return
     */
    public String getBody() {
        return body;
    }

    /**
     * 返回的结果集。
     *
     * @return
     */
    public ResultCode getResult() {
        return result;
    }

}
