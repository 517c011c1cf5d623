package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker. It is drawn as its icon labelled with its extra info's
 * values; a tap on it goes to the map's marker click listener.
 */
public class Marker {

    private final BaiduMap map;
    private final MarkerOptions options;
    final TextView view;

    Marker(BaiduMap map, MarkerOptions options, Context context) {
        this.map = map;
        this.options = options;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, options.icon != null ? options.icon.resId : 0, 0, 0);
        if (options.extraInfo != null) {
            for (String key : options.extraInfo.keySet()) {
                view.append(String.valueOf(options.extraInfo.get(key)));
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click(Marker.this);
            }
        });
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void remove() {
        map.remove(this);
    }
}
