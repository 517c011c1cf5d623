/*
 * Callback with two outcomes: onSuccese delivers a FalconWiFiAccesspoint, and onError delivers a
 * FalconError.
 */
package cn.zalvovo.wifi.api.connector;

import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.comm.protocol.FalconError;

public interface AccesspointPoolListener {
    void onSuccese(FalconWiFiAccesspoint accesspoint);
    void onError(FalconError error);
}
