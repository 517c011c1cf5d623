package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. The stand-in gives one fix per start, as a scan
 * span of 0 asks for; GPS and the coordinate type change nothing in a fix read from a setting.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
