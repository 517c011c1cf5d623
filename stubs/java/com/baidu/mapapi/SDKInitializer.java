package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The map stand-in needs no engine, key or native
 * library, so there is nothing to set up.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
