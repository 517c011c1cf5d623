/*
 * Shows short toasts in a custom layout: init stores an application context, a layout and a text
 * view id in static fields, and each toast inflates that layout, sets the text view and shows it.
 */
package cn.zalvovo.wifimanager.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts in the app's own layout, set once by init.
 */
public class Toaster {
    private static Context sContext;
    private static int sLayout;
    private static int sTextId;

    public static void init(Context context, int layout, int textId) {
        // The application context keeps the static field from holding an activity; init must run
        // before any toast, or sContext is null.
        sContext = context.getApplicationContext();
        sLayout = layout;
        sTextId = textId;
    }

    public static void toast(int resId) {
        toast(sContext.getString(resId));
    }

    public static void toast(String text) {
        View view = LayoutInflater.from(sContext).inflate(sLayout, null);
        ((TextView) view.findViewById(sTextId)).setText(text);
        Toast toast = new Toast(sContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
