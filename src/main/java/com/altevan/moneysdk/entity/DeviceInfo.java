/*
 * Groups device and environment attributes into one object: name, OS id and version, model,
 * language, time zone, hardware and screen metrics, host name, phone, SIM and network details, and
 * country. Most fields are strings. os_id, root and unknow_source are boxed Integers, so they stay
 * null when not filled.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 设备信息
 *
 */
public class DeviceInfo extends BaseEntity {

    @JsonColunm(name = "device_name")
    public String device_name;
    @JsonColunm(name = "os_id")
    public Integer os_id;
    @JsonColunm(name = "os_version")
    public String os_version;
    @JsonColunm(name = "model")
    public String model;
    @JsonColunm(name = "language")
    public String language;
    @JsonColunm(name = "time_zone")
    public String time_zone;
    /**
     * A boxed Integer rather than a boolean, so this flag is carried as a number and may be null.
     */
    @JsonColunm(name = "root")
    public Integer root;
    @JsonColunm(name = "unknow_source")
    public Integer unknow_source;
    @JsonColunm(name = "manufacturer")
    public String manufacturer;
    @JsonColunm(name = "screen_density")
    public String screen_density;
    @JsonColunm(name = "cpu_abi")
    public String cpu_abi;
    @JsonColunm(name = "screen_pixel_metric")
    public String screen_pixel_metric;
    @JsonColunm(name = "host_name")
    public String host_name;
    @JsonColunm(name = "screen_size")
    public String screen_size;
    @JsonColunm(name = "phone_number")
    public String phone_number;
    @JsonColunm(name = "network_operator")
    public String network_operator;
    @JsonColunm(name = "sim_serial_number")
    public String sim_serial_number;
    @JsonColunm(name = "country")
    public String country;
}
