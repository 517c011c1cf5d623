/*
 * Holds the fields shared by request entities, each tagged with a JsonNode key, and fills them
 * from an Android Context in buildAppCenterParams.
 */
package com.norvolor.appupdate.entity;

import android.content.Context;

import com.norvolor.appupdate.json.JsonNode;
import com.norvolor.appupdate.net.ApiRequest;

public class BaseEntity {

    @JsonNode(key = "versionCode")
    Integer versionCode;

    @JsonNode(key = "package")
    String app_package;

    @JsonNode(key = "os_platform_id")
    Integer os_platform_id;

    @JsonNode(key = "imei")
    String imei;

    public void buildAppCenterParams(Context context) {
        try {
            // If the version lookup throws, versionCode stays null and the remaining fields are
            // still filled.
            versionCode = ApiRequest.getVersionCode(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        app_package = context.getPackageName();

        os_platform_id = 2;

        imei = ApiRequest.getDeviceId(context);
    }
}
