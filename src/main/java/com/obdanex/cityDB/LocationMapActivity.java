/*
 * Shows a Baidu map, tracks the device's position and pins whichever point the user picks.
 * onCreate sets up the map, a reverse geocoder and a location client that requests fixes about
 * once a second. Each fix updates the blue location dot, but only the first one moves the camera.
 * A map tap or the end of a drag drops a single marker, replacing any previous one, and requests
 * that point's address, which the geocoder listener later shows as a toast. The lifecycle methods
 * forward to the MapView, and onDestroy nulls it so that late location callbacks are ignored.
 */
package com.obdanex.cityDB;

import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;

public class LocationMapActivity extends BaseActivity {
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stays true until the first usable fix arrives, so only that fix recenters the camera and
	 * later updates never pull the view away from where the user has panned.
	 */
	boolean isFirstLoc = true;
	/**
	 * Holds the one pin placed by taps or drags, and is null until the first pin is added.
	 */
	Marker mMarkerA;
	GeoCoder gc;
	
	private MyLocationConfiguration.LocationMode mCurrentMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.mapview_base);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMaxAndMinZoomLevel(10f, 20f);
		gc = GeoCoder.newInstance();
		// The tap and drag handlers share this geocoder, and its results arrive asynchronously
		// here, after the marker has already been moved.
		gc.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				toast(" !!!点击的地图地址!!!" + result.getAddress());
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}
		});
		
		//地图点击回调接口 
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng lct) {
				MapStatus mMapStatus = new MapStatus.Builder()
				.target(lct).zoom(10)
				.build();
				MapStatusUpdate zzz=MapStatusUpdateFactory.newLatLng(lct);  
				// This only requests the address, and the result reaches the listener set up in
				// onCreate.
				gc.reverseGeoCode(new ReverseGeoCodeOption().location(lct));
				OverlayOptions ooA = new MarkerOptions().position(lct)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_ali_pay)).zIndex(9)
						.draggable(true);
				// On the first tap there is no marker yet, so nothing is removed.
				if (mMarkerA != null) {
					mMarkerA.remove();
				}
				mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
				// The camera target moves to the tapped point.
				mBaiduMap.animateMapStatus(zzz);
			}
		});
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					//getMapStatus().target获取地图中心经纬度，返回一个LatLng对象
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					LatLng newlct =  mBaiduMap.getMapStatus().target;
					toast(" 移动的地图地址"+newlct.latitude + " " + newlct.longitude);
					gc.reverseGeoCode(new ReverseGeoCodeOption().location(newlct));
					OverlayOptions ooA = new MarkerOptions().position(newlct)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_ali_pay)).zIndex(9)
							.draggable(true);
					if (mMarkerA != null) {
						mMarkerA.remove();
					}
					mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
				}
			}
		});
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMaxAndMinZoomLevel(10f, 19f);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes use the same coordinate type as the map, so their latitude and longitude can be
		// used directly as LatLng values.
		option.setCoorType("bd09ll");
		// A 1000 ms span makes the listener fire about once per second.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
			
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		// The location client is stopped first, and mMapView is nulled so that any fix still in
		// flight returns early at the check in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a destroyed map ends the callback before the map is touched.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
