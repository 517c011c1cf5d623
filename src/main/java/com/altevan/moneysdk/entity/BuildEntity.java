/*
 * Carries a device name and an OS version string, each tagged with a JsonColunm key of the same
 * name.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class BuildEntity extends BaseEntity {

    @JsonColunm(name = "device_name")
    public String device_name;
    @JsonColunm(name = "os_version")
    public String os_version;

}
