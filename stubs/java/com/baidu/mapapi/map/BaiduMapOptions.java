package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map options; the stand-in map draws no zoom controls anyway.
 */
public class BaiduMapOptions {

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
