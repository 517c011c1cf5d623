/*
 * Inflates the map_wifi_detail layout into this LinearLayout and keeps its text views, which the
 * setters fill with labelled values for name, address and whole-meter distance. Click listeners go
 * to the inner overlay_layout rather than to this view itself.
 */
package cn.zalvovo.wifi.api.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.api.R;

/**
 * WIFI点信息View
 * 
 */
public class MapOverlayView extends LinearLayout{

	private TextView tvWiFiName;
	private TextView tvWiFiAddress;
	private TextView tvWifiDistance;
	private LinearLayout overLayout;
	
	public MapOverlayView(Context context) {
		super(context);
		init();
	}
	public MapOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@SuppressLint("NewApi")
	public MapOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor calls this, so the text views exist before any setter runs; inflate
	 * attaches the layout to this view.
	 */
	public void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.map_wifi_detail, this);
		overLayout = (LinearLayout)findViewById(R.id.overlay_layout);
		tvWiFiName = (TextView) findViewById(R.id.tv_wifi_name);
		tvWiFiAddress = (TextView) findViewById(R.id.tv_wifi_address);
		tvWifiDistance = (TextView) findViewById(R.id.tv_wifi_distance);
	}
	/**
	 * 设置WiFi名称
	 * 
	 * @param wifiName  名称
	 */
	public void setWiFiName(String wifiName){
		tvWiFiName.setText("热点名称："+wifiName);
	}
	/**
	 * 设置WiFi所在地址
	 * 
	 * @param address 地址
	 */
	public void setWiFiAddress(String address){
		tvWiFiAddress.setText("地址："+address);
	}
	/**
	 * 设置WiFi距离当前位置距离（单位米）
	 * 
	 * @param distance 距离
	 */
	public void setWiFiDistance(int distance){
		// Distance is in whole meters, e.g. 153 shows as "约153米"; a negative one (no location fix)
		// shows nothing.
		tvWifiDistance.setText(distance < 0 ? "" : "约"+distance+"米");
	}
	/**
	 * This routes clicks to the inflated inner layout, so a tap reports overlay_layout as the view
	 * id, which FalconMapActivity's listener checks.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		overLayout.setOnClickListener(l);
	}
}
