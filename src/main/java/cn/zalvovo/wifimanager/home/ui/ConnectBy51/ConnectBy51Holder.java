/*
 * Draws one ConnectBy51ItemEntity into a list row: the constructor looks up the three child views
 * once, and bindView fills them from the entity's scan result and its ItemState.
 */
package cn.zalvovo.wifimanager.home.ui.ConnectBy51;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.R;

public class ConnectBy51Holder extends RecyclerView.ViewHolder {
    private ImageView level;
    private TextView ssid;
    private TextView state;

    public ConnectBy51Holder(View itemView) {
        super(itemView);
        level = (ImageView) itemView.findViewById(R.id.connect_by_51_item_level);
        ssid = (TextView) itemView.findViewById(R.id.connect_by_51_item_ssid);
        state = (TextView) itemView.findViewById(R.id.connect_by_51_item_state);
    }

    public void bindView(ConnectBy51ItemEntity data){
        WiFiScanResult point = data.result;
        ssid.setText(point.ssid);
        level.setImageResource(R.drawable.wifi_icon_level_encrypt); //加密
        level.setImageLevel(point.getLevel(3)); //强度图标
        // The entity's state must be set before binding, since a null state throws here. Its color
        // field is a resource id, so it is resolved through the view's Resources.
        state.setText(data.getState().msg);//状态
        state.setTextColor(state.getResources().getColor(data.getState().color));
    }
}
