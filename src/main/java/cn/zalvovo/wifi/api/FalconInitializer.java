/*
 * Singleton that starts the SDK. init turns logging on, runs FalconInitialControl with
 * CODE_SUCCESS, then initializes the WiFi connector and then the map module, all with the same
 * context.
 */
package cn.zalvovo.wifi.api;

import android.content.Context;

import cn.zalvovo.wifi.api.init.AuthorityCode;
import cn.zalvovo.wifi.api.init.FalconInitialControl;
import cn.zalvovo.wifi.api.util.Logger;

public final class FalconInitializer {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_COMM_FAILURE = 1;
    public static final int CODE_AUTH_FAILURE = 2;

    public static final String ACTION_INIT_RESULT = "FALCON_INIT_RESULT";

    /**
     * Created when the class loads; getInstance returns this same field.
     */
    public static FalconInitializer mInstance = new FalconInitializer();

    private AuthorityCode mAuthorityCode = AuthorityCode.UNKOWN;

    private FalconInitializer() {
    }

    public static FalconInitializer getInstance() {
        return mInstance;
    }

    public void init(Context ctx, String appKey) {
        // Logging is switched on every time init runs.
        Logger.setLogAllowed(true);
        // 初始化
        FalconInitialControl.getInstance().init(ctx, CODE_SUCCESS);

        // 初始化 wifi 模块
        FalconWifiConnector.getInstance().init(ctx);

        // 初始化 地图 模块
        FalconWifiMap.getInstance().init(ctx);
    }

}
