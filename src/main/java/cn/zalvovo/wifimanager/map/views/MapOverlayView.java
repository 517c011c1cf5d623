package cn.zalvovo.wifimanager.map.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

public class MapOverlayView extends LinearLayout {


    private TextView wifiNameView;

    private TextView wifiAddressView;

    private TextView wifiDistanceView;

    public MapOverlayView(Context context) {
        super(context);
        initViews();
    }

    public MapOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The three-argument LinearLayout constructor needs API 11.
     */
    @SuppressLint("NewApi")
    public MapOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Each call inflates another copy of map_wifi_detail into this view; each constructor calls it
     * once.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_wifi_detail, this);
        wifiNameView = (TextView) findViewById(R.id.tv_wifi_name);
        wifiAddressView = (TextView) findViewById(R.id.tv_wifi_address);
        wifiDistanceView = (TextView) findViewById(R.id.tv_wifi_distance);
    }

    public void setWiFiAddress(String address) {
        // A null address is shown as "地址：null" by string concatenation.
        wifiAddressView.setText("地址：" + address);
    }

    public void setWiFiDistance(int distance) {
        // Distance is in metres, e.g. 120 shows as "约120米".
        wifiDistanceView.setText("约" + distance + "米");
    }

    public void setWiFiName(String wifiName) {
        wifiNameView.setText("热点名称：" + wifiName);
    }



}
