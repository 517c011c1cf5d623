/*
 * Draws a child row of the grouped list. The constructor finds the row's views once. bindView
 * shows the scan result's SSID and the detail text that ItemData computed, picks an icon from
 * iconBlue and the connection state, and routes row clicks to the listener.
 */
package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.R;

public class ChildViewHolder extends BaseViewHolder {
    private LinearLayout mLayout;
    private ImageView macIcon;
    private TextView ssid;
    private TextView signal_txt;

    public ChildViewHolder(View view) {
        super(view);
        mLayout = (LinearLayout) view.findViewById(R.id.drawer_item);
        macIcon = (ImageView) view.findViewById(R.id.drawer_mac_icon);
        ssid = (TextView) view.findViewById(R.id.drawer_wifi_ssid);
        signal_txt = (TextView) view.findViewById(R.id.drawer_signal_txt);
    }

    @Override
    public void bindView(final ItemData data, final ItemDataClickListener listener) {

        final WiFiScanResult point = data.children;
        ssid.setText(point.ssid);
        signal_txt.setText(data.ssidDetail);

        // iconBlue 为 0 用蓝色图标，否则用绿色图标；已连接时带勾
        if(data.iconBlue==0){

            if(data.children.mDetailedState == NetworkInfo.DetailedState.CONNECTED)
                macIcon.setImageResource(R.drawable.icon_blue_yes);
            else
                macIcon.setImageResource(R.drawable.icon_blue);
        }else{
            if(data.children.mDetailedState == NetworkInfo.DetailedState.CONNECTED)
                macIcon.setImageResource(R.drawable.icon_green_yes);
            else
                macIcon.setImageResource(R.drawable.icon_green);
        }


        // A new click listener is set on every bind and replaces the one from the row's previous
        // item, so a recycled row reports the scan result it now shows; with a null listener the
        // click does nothing.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(point,v);
                }
            }
        });
    }
}
