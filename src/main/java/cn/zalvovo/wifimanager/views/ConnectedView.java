/*
 * Shows a network that is already connected: its name, a speed text, and two tap areas. One tap
 * area opens a speed-test page for the current network and the other starts a share action.
 * Callers fill the view through its setters. The speed-test tap relies on the fragment passed to
 * setSSID and on the name stored by setConnectedWifiName.
 */
package cn.zalvovo.wifimanager.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.commutil.CommonUtils;
import cn.zalvovo.wifimanager.home.ui.TestSpeedFragment;

/**
 * 描述:已经连接成功的界面
 */

public class ConnectedView extends FrameLayout{

	private TextView connected_wifi_name;// 连接成功的wifi名
	private TextView connected_wifispeed;// wi fi速度
	private TextView connected_wifitestspeed;// 测试网速
	private TextView connected_share;// 分享wifi
	/**
	 * Network name passed to the speed-test page under the key "ssid". Only setConnectedWifiName
	 * sets it, so it stays null until that method runs.
	 */
	private String mssid;
	private View view;
	/**
	 * Fragment that opens the speed-test page. setSSID must have stored it before the speed-test
	 * area is tapped.
	 */
	private BaseFragment mHomeFragment;

	public ConnectedView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
		setListener();
	}
	public void setSSID(String name,BaseFragment homeFragment){
		connected_wifi_name.setText(name);
		mHomeFragment = homeFragment;
	}
	
	private void init(Context context) {
		// Inflating with this view as the root attaches the layout's children directly to it, so
		// the lookups below and in setListener search that tree.
		view = LayoutInflater.from(getContext()).inflate(R.layout.connect_success_layout, this);
		connected_wifi_name = (TextView) view.findViewById(R.id.connected_wifi_name);
		connected_wifispeed = (TextView) view.findViewById(R.id.connected_wifispeed);
		connected_wifitestspeed = (TextView) view.findViewById(R.id.connected_wifitestspeed);
		connected_share = (TextView) view.findViewById(R.id.connected_share);
	}

	// 设置显示的网速
	public void setSpeed(String speed) {
		connected_wifispeed.setText(speed);
	}

	public void setListener() {
		// 测试网速的点击事件
		view.findViewById(R.id.connected_wifitestspeed_relativeLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new speed-test fragment and gives it the stored name as its
				// "ssid" argument.
				Bundle bundlee = new Bundle();
		        bundlee.putString("ssid", mssid);
				TestSpeedFragment fragment = new TestSpeedFragment();
				fragment.setArguments(bundlee);
				mHomeFragment.startFragment(fragment);
			}
		});
		view.findViewById(R.id.connected_share_relativeLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showShare(v.getContext());
			}
		});
	}
	
	public void setConnectedWifiName(String wifiName){
		connected_wifi_name.setText(wifiName);
		// Sets the speed text to its own current value, so the shown speed stays as it was.
		connected_wifispeed.setText(connected_wifispeed.getText().toString());
		
		this.mssid = wifiName;
	}
	
	public void setWifiSpeed(int speed){
		// Appends the unit to the raw number, so 512 is shown as "512KB/S".
		connected_wifispeed.setText(speed+"KB/S");
	}

}
