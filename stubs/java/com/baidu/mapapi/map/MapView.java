package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: a plain view with no tiles, on which the map's
 * markers and info window are placed at their coordinates.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xFFEDEAE2);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    void show(View child) {
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (Marker marker : map.markers) {
            place(marker.view, marker.getPosition(), 0);
        }
        if (map.infoWindow != null) {
            place(map.infoWindow.view, map.infoWindow.position, map.infoWindow.yOffset);
        }
    }

    /** Places the child above the point, its bottom centre on it. */
    private void place(View child, LatLng point, int yOffset) {
        int[] xy = map.toScreen(point, getWidth(), getHeight());
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        child.layout(xy[0] - width / 2, xy[1] - height + yOffset, xy[0] + width - width / 2, xy[1] + yOffset);
    }
}
