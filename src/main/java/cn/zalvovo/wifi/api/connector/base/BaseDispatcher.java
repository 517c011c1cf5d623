/*
 * Base for dispatchers: subclasses pick actions in match and handle them in dispatchEvent, while
 * the final dispatchEvents drops intents whenever the dispatcher is stopped.
 */
package cn.zalvovo.wifi.api.connector.base;

import android.content.Context;
import android.content.Intent;

/**
 * WiFi事件调度器基类
 */
public abstract class BaseDispatcher {
    /**
     * Starts true, so a new dispatcher delivers without calling start; stop affects only delivery,
     * not matching or registration.
     */
    private boolean isWork = true;

    public void start() {
        isWork = true;
    }

    public void stop() {
        isWork = false;
    }

    public abstract boolean match(String action);

    public abstract void registerListener(BaseWiFiListener listener);

    public abstract void unregisterListener(BaseWiFiListener listener);

    public final void dispatchEvents(Context cxt, Intent intent) {
        if (isWork) {
            dispatchEvent(cxt, intent);
        }
    }

    protected abstract void dispatchEvent(Context cxt, Intent intent);
}
