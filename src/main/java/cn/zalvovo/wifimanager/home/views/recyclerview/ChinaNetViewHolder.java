/*
 * Binds one drawer row to a WiFi scan result: the SSID text, a fixed label in the signal field,
 * and an icon picked from four drawables. The item's iconBlue flag chooses the colour family.
 * Whether the result's detailed state is CONNECTED chooses the tick variant. Row clicks pass the
 * bound result to the supplied listener.
 */
package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.R;

public class ChinaNetViewHolder extends BaseViewHolder{
	private LinearLayout mLayout;
	private ImageView macIcon;
	private TextView ssid;
	private TextView signal_txt;

	public ChinaNetViewHolder(View view) {
		super(view);
		mLayout = (LinearLayout) view.findViewById(R.id.drawer_item);
		macIcon = (ImageView) view.findViewById(R.id.drawer_mac_icon);
		ssid = (TextView) view.findViewById(R.id.drawer_wifi_ssid);
		signal_txt = (TextView) view.findViewById(R.id.drawer_signal_txt);
	}

	@Override
	public void bindView(ItemData itemData, final ItemDataClickListener listener) {
		final WiFiScanResult point = itemData.children;
		ssid.setText(point.ssid);
		// The signal field always shows this fixed label instead of a strength value.
		signal_txt.setText("推荐");
		// iconBlue 0 selects the blue pair and any other value the green pair. For example,
		// iconBlue 1 with CONNECTED gives icon_green_yes.
		if (itemData.iconBlue == 0) {
			if (itemData.children.mDetailedState == NetworkInfo.DetailedState.CONNECTED) {
				macIcon.setImageResource(R.drawable.icon_blue_yes);
			} else {
				macIcon.setImageResource(R.drawable.icon_blue);
			}
		} else {
			if (itemData.children.mDetailedState == NetworkInfo.DetailedState.CONNECTED) {
				macIcon.setImageResource(R.drawable.icon_green_yes);
			} else {
				macIcon.setImageResource(R.drawable.icon_green);
			}
		}
	
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener, clicks do nothing.
				if (listener != null) {
					listener.onItemClick(point, v);
				}
			}
		});
	}
}
