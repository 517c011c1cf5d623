package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker bitmap: a drawable resource of the app, so there is no
 * native bitmap to free.
 */
public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
    }
}
