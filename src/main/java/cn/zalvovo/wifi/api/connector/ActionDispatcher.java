/*
 * Holds the list of BaseDispatcher objects and fans Wi-Fi broadcasts and listener registrations
 * out to them. initDispatchers must run before any other method, because every method iterates
 * mDispatchers directly. dispatch hands an intent to every dispatcher whose match accepts its
 * action, in list order. The start and close methods toggle a dispatcher's delivery gate, selected
 * by its simple class name.
 */
package cn.zalvovo.wifi.api.connector;

import android.content.Context;
import android.content.Intent;

import cn.zalvovo.wifi.api.connector.base.BaseDispatcher;
import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;

import java.util.List;

/**
 * WiFi广播调度器
 */
public class ActionDispatcher {
    private List<BaseDispatcher> mDispatchers;

    public void initDispatchers(List<BaseDispatcher> dispatchers) {
        this.mDispatchers = dispatchers;
    }

    /**
     * Only the first dispatcher whose getSimpleName equals dispatcherName is started, and an
     * unknown name does nothing; for example, "NetworkStateDispatcher" selects that class.
     */
    public void startDispatcher(String dispatcherName) {
        for (BaseDispatcher dispatcher : mDispatchers) {
            if (dispatcher.getClass().getSimpleName().equals(dispatcherName)) {
                dispatcher.start();
                break;
            }
        }
    }

    public void closeDispatcher(String dispatcherName) {
        for (BaseDispatcher dispatcher : mDispatchers) {
            if (dispatcher.getClass().getSimpleName().equals(dispatcherName)) {
                dispatcher.stop();
                break;
            }
        }
    }

    public void startAllDispatcher() {
        for (BaseDispatcher dispatcher : mDispatchers) {
            dispatcher.start();
        }
    }

    public void closeAllDispatcher() {
        for (BaseDispatcher dispatcher : mDispatchers) {
            dispatcher.stop();
        }
    }

    public void dispatch(Context ctx, Intent intent) {
        for (BaseDispatcher dispatcher : mDispatchers) {
            if (dispatcher.match(intent.getAction())) {
                dispatcher.dispatchEvents(ctx, intent);
            }
        }
    }

    /**
     * The listener is offered to every dispatcher, and each one decides by type whether to keep
     * it.
     */
    public void registerListener(BaseWiFiListener listener) {
        for (BaseDispatcher dispatcher : mDispatchers) {
            dispatcher.registerListener(listener);
        }
    }

    public void unregisterListener(BaseWiFiListener listener) {
        for (BaseDispatcher dispatcher : mDispatchers) {
            dispatcher.unregisterListener(listener);
        }
    }
}
