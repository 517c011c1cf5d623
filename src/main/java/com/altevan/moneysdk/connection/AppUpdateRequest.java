/*
 * Request body for an app-update call, with each field tagged by a JsonColunm name; only action is
 * set by the constructor, so os and packageName stay null until assigned.
 */
package com.altevan.moneysdk.connection;

import com.altevan.moneysdk.util.JsonColunm;

public class AppUpdateRequest {

    /**
     * 操作平台
     */
    @JsonColunm(name = "os")
    public Integer os;

    @JsonColunm(name = "package")
    public String packageName;

    @JsonColunm(name = "action")
    public Integer action;

    public AppUpdateRequest(int action) {
        this.action = action;
    }
}
