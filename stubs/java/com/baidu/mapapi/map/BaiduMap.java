package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller (a renderer). It keeps the map state, the
 * markers and the info window, and lays them out on its MapView around the centre at Baidu's scale.
 * A state change is reported to the listener on the main thread, as after the map has
 * moved.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * This stub stores the location layer setting and data but never draws them, while Baidu's map
     * shows the user's position once it is enabled and given data.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Baidu's animateMapStatus moves the view through an animation; here it jumps at once, as
        // setMapStatus does, and the listener gets start, change and finish together in one posted
        // call.
        move(update);
    }

    private void move(MapStatusUpdate update) {
        status = update.apply(status);
        view.requestLayout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(status);
                    statusChangeListener.onMapStatusChange(status);
                    statusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options, view.getContext());
        markers.add(marker);
        view.show(marker.view);
        return marker;
    }

    void remove(Marker marker) {
        markers.remove(marker);
        view.removeView(marker.view);
    }

    void click(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.show(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** Pixel position of a point in a width x height view, at 2^(18 - zoom) metres per pixel. */
    int[] toScreen(LatLng point, int width, int height) {
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double metresPerDegree = Math.PI / 180 * 6378137;
        double east = (point.longitude - status.target.longitude) * metresPerDegree
                * Math.cos(Math.toRadians(status.target.latitude));
        double north = (point.latitude - status.target.latitude) * metresPerDegree;
        return new int[] { width / 2 + (int) (east / metresPerPixel), height / 2 - (int) (north / metresPerPixel) };
    }
}
