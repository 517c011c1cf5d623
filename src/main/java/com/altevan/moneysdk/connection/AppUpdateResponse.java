/*
 * Holds an error code and a data string, each tagged with a JsonColunm name; its fields and
 * constructor are package-private, so only this package can build or read it.
 */
package com.altevan.moneysdk.connection;

import com.altevan.moneysdk.util.JsonColunm;

public class AppUpdateResponse {

    /**
     * 错误码
     */
    @JsonColunm(name="code")
    Integer code;

    /**
     * 返回data
     */
    @JsonColunm(name="data")
    String data;

    AppUpdateResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
