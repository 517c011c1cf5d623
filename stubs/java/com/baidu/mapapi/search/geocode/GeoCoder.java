package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Baidu search SDK's geocoder. A reverse geocode asks Baidu's geocoding host
 * (answered by the local server's data) on a worker thread and reports on the main thread; on
 * failure the result's address parts stay empty.
 */
public class GeoCoder {

    private static final String REVERSE_URL = "http://api.map.baidu.com/reverse_geocoding/v3/?output=json&location=";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        new Thread() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    InputStream in = new URL(REVERSE_URL + option.location.latitude + ","
                            + option.location.longitude).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int len; (len = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    JSONObject address = new JSONObject(out.toString("UTF-8")).getJSONObject("result")
                            .getJSONObject("addressComponent");
                    result.getAddressDetail().city = address.optString("city");
                    result.getAddressDetail().district = address.optString("district");
                    result.getAddressDetail().street = address.optString("street");
                    result.getAddressDetail().streetNumber = address.optString("street_number");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && target != null) {
                            target.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }.start();
        // Always true here, whereas the Baidu SDK reports whether the request was sent.
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
