/*
 * Shows a Baidu map centred on the device's location and marks Wi-Fi points fetched around it.
 * onCreate builds the map view, attaches listeners and starts a location request. Each fix moves
 * the map and the my-location dot, then asks FalconWifiController for up to 20 points within
 * radius 200, and a non-empty result replaces the markers. The refresh button repeats that query
 * at the last settled map center, at most once per 2 seconds. Tapping a marker fills the shared
 * MapOverlayView, and a reverse geocode then adds the address and shows it as an info window;
 * tapping the overlay hides it.
 */
package cn.zalvovo.wifi.api.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zalvovo.wifi.api.FalconWifiMap;
import cn.zalvovo.wifi.api.R;
import cn.zalvovo.wifi.api.controller.FalconWifiController;
import cn.zalvovo.wifi.api.entity.ResponseWifiByLocation;
import cn.zalvovo.wifi.api.util.WiFiDistance;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi地图显示Activity
 * 
 */
public class FalconMapActivity extends Activity {

	/** 百度地图控件 */
	private MapView mMapView;
	/**
	 * Set in init from mMapView, which is also where the listeners that use it are registered.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * One marker icon shared by every marker in a batch; built on first use in getMarkerOptions,
	 * then recycled and nulled in recykleOverlay so the next batch builds a new one.
	 */
	private BitmapDescriptor mBitmapDescriptor;
	/** 点击定位搜索刷新频率控制 */
	private long mClickRefreshTime = 0;
	
	/** 当前定位位置 */
	private LatLng mCurrentLocation;
	/** 当前地图中心点位置 */
	private LatLng mMapCenterLocation;
	/** 显示在地图上的WiFi点 */
	private List<Marker> mMarkers = new ArrayList<Marker>();
	/** 点击地图上WiFi中保存WiFi信息Key */
	private static final String MARKER_BUNDLE_KEY = "marker_bundle_key";
	/**
	 * One overlay view reused for every marker tap; its tag holds the LatLng where the info window
	 * is shown.
	 */
	private MapOverlayView mMapOverlayView;
	/**
	 * Set by a marker tap and cleared when the reverse geocode result arrives; the address is
	 * written into the overlay only while it is set.
	 */
	boolean isMapOverlayClick = false;
	/**
	 * A single geocoder for the activity, destroyed in onDestroy; each getCityInfo call registers
	 * its listener on it again.
	 */
	private GeoCoder mGeoCoder = GeoCoder.newInstance();
	/** 地图请求区域周围第一页WiFi数量 */
	private static final int MAP_WIFI_COUNT = 20;
	/** 根据位置查询WiFi区域半径 */
	private static final int MAP_WIFI_RADIUS = 200;
	/** 地图放大级别 */
	private static final float MAP_ZOOM = 18f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_falcon_map);
		init();
	}

	private void init() {
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_falcon_map_container);
		
		BaiduMapOptions options = new BaiduMapOptions().zoomControlsEnabled(false);
		mMapView = new MapView(this,options);
		layout.addView(mMapView);
		
		findViewById(R.id.activity_falcon_map_location).setOnClickListener(mListener);
		findViewById(R.id.activity_falcon_map_refresh).setOnClickListener(mListener);
		findViewById(R.id.activity_falcon_map_back).setOnClickListener(mListener);
		mMapOverlayView = new MapOverlayView(FalconMapActivity.this);
		mMapOverlayView.setOnClickListener(mListener);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// The zoom is set before any fix, and the later newLatLng update only moves the center, so
		// this zoom level stays.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(MAP_ZOOM));
		mBaiduMap.setOnMarkerClickListener(mMarkerListener);
		mBaiduMap.setOnMapStatusChangeListener(mStatusChangeListener);
		startLocation();
	}
	
	private void startLocation() {
	
		// The controller is a static singleton, so each call replaces its callback; only this
		// newest anonymous listener receives fixes.
		FalconLocationController.getInstance().startLocation(getApplicationContext(),new OnSuccessObtainLoaction() {
			
			@Override
			public void onScussObtainLoaction(BDLocation location) {
				
				// Accuracy comes from the fix radius, while direction is fixed at 100 and not
				// taken from the fix.
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				
				mBaiduMap.setMyLocationData(locData);
				mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
				
				// Arguments go longitude first, matching getNearByWifi's parameter order.
				getNearByWifi(location.getLongitude(),location.getLatitude());
			}
			@Override
			public void onFaildObtainLoacation() {
				
			}
		});
	}

	/**
	 * WiFi地图Marker点击监听
	 */
	private BaiduMap.OnMarkerClickListener mMarkerListener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker mar) {
			
			// Identity comparison finds the tapped marker among those this activity added; a tap
			// on any other overlay changes nothing.
			for (int i = 0; i < mMarkers.size(); i++) {
				if(mar == mMarkers.get(i)){
					
					isMapOverlayClick = true;
					Marker marker = mMarkers.get(i);
					LatLng lng = marker.getPosition();
					// Distance is measured from the last location fix, not from the map center; -1
					// without a fix. The int cast truncates, so 153.9 m shows as 153.
					double distance = mCurrentLocation == null ? -1 : WiFiDistance.getDistance(mCurrentLocation.longitude, mCurrentLocation.latitude, lng.longitude, lng.latitude);
					
					// getMarker stored the SSID in the marker's extra bundle under this key, with
					// "***" in place of a null SSID.
					String ssid = marker.getExtraInfo().getString(MARKER_BUNDLE_KEY);
					setOverlayWiFiInfo(ssid,(int)distance,lng);
					// The info window is not shown here; mGeoCoderListener shows it when the
					// reverse geocode answers, after the overlay fields above are set.
					getCityInfo(lng,mGeoCoderListener);
				}
			}
			return false;
		}
	};
	/**
	 * 地图点击监听
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.activity_falcon_map_location){
				startLocation();
				
			}else if(v.getId() == R.id.activity_falcon_map_refresh){
				long currentTime = System.currentTimeMillis();
				// Throttle example: a tap at 10500 ms after a query at 9000 ms is 1500 apart, so
				// it only shows the toast and does not move the timer; a tap at 11001 ms or later
				// runs. The first tap always passes because the timer starts at 0.
				if(currentTime - mClickRefreshTime > 2000){
					// The center is known only once a map status change has finished; until then a
					// tap uses up the throttle window without querying.
					if(mMapCenterLocation != null){
					    getNearByWifi(mMapCenterLocation.longitude,mMapCenterLocation.latitude);
					}
					mClickRefreshTime = currentTime;
				}else{
					Toast.makeText(v.getContext(), getResources().getString(R.string.refresh_frequency_fast), Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId() == R.id.overlay_layout){
				
				// overlay_layout is MapOverlayView's inner layout, which gets this listener
				// through that view's setOnClickListener override.
				mBaiduMap.hideInfoWindow();
			}else if(v.getId() == R.id.activity_falcon_map_back){
				
				finish();
			}
		}
	};
	/**
	 * WiFi所在城市，区县，街道，门牌号详细信息回调
	 */
	private OnGetGeoCoderResultListener mGeoCoderListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			
			// Only a result that follows a marker tap rewrites the address; the window is shown at
			// the tagged position either way.
			if(isMapOverlayClick){
				
				// The parts are joined with no separator, so city, district, street and street
				// number run together.
				mMapOverlayView.setWiFiAddress(result.getAddressDetail().city+""
						+result.getAddressDetail().district+""
						+result.getAddressDetail().street+""
						+result.getAddressDetail().streetNumber);
			}
			// -47 is passed as the InfoWindow's y offset from the LatLng stored in the overlay's
			// tag.
			mBaiduMap.showInfoWindow(new InfoWindow(mMapOverlayView, (LatLng)mMapOverlayView.getTag(), -47));
			isMapOverlayClick = false;
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			
		}
	};
	/**
	 * 地图状态改变监听(包括地图移动结束,移动改变,移动开始)
	 */
	private BaiduMap.OnMapStatusChangeListener mStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// Records the settled center that the refresh button queries around.
			mMapCenterLocation = new LatLng(status.target.latitude,status.target.longitude);
		}
		
		@Override
		public void onMapStatusChange(MapStatus status) {		
		}
	};
	/**
	 * 添加周围区域WIFI Overlay到地图上
	 * 
	 * @param wifiInfo WiFi数据实体列表
	 */
	private void addNearbyWiFiOverlay(List<ResponseWifiByLocation> wifiInfo){
		
		// Markers are only appended here; the caller has already cleared the old ones through
		// recykleOverlay. At most MAP_WIFI_COUNT entries are read, so 25 results yield at most 20
		// markers.
		if(wifiInfo != null && wifiInfo.size() != 0){
			if(wifiInfo.size() > MAP_WIFI_COUNT){
				
				for (int i = 0; i < MAP_WIFI_COUNT; i++) {
					// Entries with latitude 0 are skipped, so a batch can have fewer markers than
					// entries read.
					if(wifiInfo.get(i).latitude != 0){
						mMarkers.add(getMarker(wifiInfo.get(i),MARKER_BUNDLE_KEY));
					} 
				}
			}else{
				for (int i = 0; i < wifiInfo.size(); i++) {
					if(wifiInfo.get(i).latitude != 0){
						mMarkers.add(getMarker(wifiInfo.get(i),MARKER_BUNDLE_KEY));
					}
				}
			}
		}
	}
	/**
	 * 根据某一经纬度坐标获取所在城市名称及详细信息 
	 * 
	 * @param location
	 * @param listener
	 */
	private void getCityInfo(LatLng location, OnGetGeoCoderResultListener listener){
		
		mGeoCoder.setOnGetGeoCodeResultListener(listener);
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
	}
	/**
	 * WiFi地图信息设置
	 * 
	 * @param wifiName 名称
	 * @param distance 距离
	 * @param wifiLatLng 经纬度
	 */
	private void setOverlayWiFiInfo(String wifiName,int distance,LatLng wifiLatLng){
		
		mMapOverlayView.setWiFiName(wifiName);
		mMapOverlayView.setWiFiDistance(distance);
		mMapOverlayView.setTag(wifiLatLng);
	}
	/**
	 * 获取地图上WiFi
	 * 
	 * @param wifiIInfo  WiFi点信息 
	 * @param markerKey  key
	 * @return Marker
	 */
	private Marker getMarker(ResponseWifiByLocation wifiIInfo,String markerKey){
		
		LatLng wifiLatLng = new LatLng(wifiIInfo.latitude, wifiIInfo.longitude);
		Bundle bundle = new Bundle();
		// A null SSID is stored as "***", so the marker tap handler always finds a string under
		// the key.
		if(wifiIInfo.ssid == null){
			bundle.putString(markerKey, "***");
		}else{
			bundle.putString(markerKey, wifiIInfo.ssid);
		}
		return (Marker)mBaiduMap.addOverlay(getMarkerOptions(bundle,wifiLatLng));
	}
	/**
	 * 获取WiFi MarkerOptions
	 * 
	 * @param extraInfo 额外的数据Map， 关联到该overlay项
	 * @param latLng WiFi点经纬度
	 * @return  MarkerOptions Marker操作类
	 */
	private MarkerOptions getMarkerOptions(Bundle extraInfo,LatLng latLng){
		// Built once per batch: a custom icon id from FalconWifiMap is used unless it is -1, in
		// which case the bundled wifi_blue drawable is used.
		if(mBitmapDescriptor == null){
			int resID = FalconWifiMap.getInstance().getMapOverlayIcon();
			if (resID != -1) {
				mBitmapDescriptor = BitmapDescriptorFactory.fromResource(resID);
			} else {
				mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.wifi_blue);
			}
		}
		return new MarkerOptions()
		.position(latLng)
		.icon(mBitmapDescriptor)
		.perspective(true)
		.extraInfo(extraInfo);
	}
	/**
	 * 回收资源
	 */
	private void recykleOverlay(){
		
		// Each marker's icon is recycled and the marker removed from the map, then the list is
		// emptied; the shared descriptor is released after that so getMarkerOptions builds a fresh
		// one.
		if(mMarkers != null){
			for (int i = 0; i < mMarkers.size(); i++) {
				if(mMarkers.get(i).getIcon() != null){
					mMarkers.get(i).getIcon().recycle();
				}
				mMarkers.get(i).remove();
				
			}
			mMarkers.clear();
		}
		if(mBitmapDescriptor != null){
			mBitmapDescriptor.recycle();
			mBitmapDescriptor = null;
		}
	}
	/**
	 * Fetch nearby wifi
	 * 
	 * @param locationLongitude  longitude
	 * @param locationLatitude   latitude
	 */
	private void getNearByWifi(double locationLongitude,double locationLatitude){
		
		FalconWifiController.getInstance().getWifiListByLocation(locationLongitude, locationLatitude, MAP_WIFI_RADIUS, MAP_WIFI_COUNT, new FalconListener<List<ResponseWifiByLocation>>() {
					
					@Override
					public void onSucceed(List<ResponseWifiByLocation> result) {
						// A null or empty result keeps the existing markers instead of clearing
						// the map.
						if(result != null && result.size() != 0){
							recykleOverlay();
							addNearbyWiFiOverlay(result);
						}
					}
					@Override
					public void onError(FalconError result) {
						// Only a network error is reported to the user; other errors are silent.
						if(result.code == FalconError.NET_ERROR.code){
							Toast.makeText(FalconMapActivity.this,getResources().getString(R.string.falcon_network_disavaliable), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// mMapView is nulled in onDestroy, which is why these calls are guarded.
		if(mMapView != null)
			mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mMapView != null)
			mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Markers are removed, the location client stopped and the geocoder destroyed first;
		// mBaiduMap is still used before mMapView.onDestroy releases the map.
		recykleOverlay();
		// This only stops the singleton's client, keeping the client and its last callback, so a
		// later startLocation restarts it.
		FalconLocationController.getInstance().stopLocation();
		mGeoCoder.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

}
