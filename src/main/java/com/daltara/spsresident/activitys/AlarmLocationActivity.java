/*
 * Shows where one alarm happened on an AMap map, next to the user's own current position. onCreate
 * binds LocationService, reads the AlarmInfo from the intent, and places the alarm marker, then
 * moves the camera to it. The user's marker is added later, only once the service connects and
 * hands back its location text. Both positions are stored in fields. The info window uses them to
 * show the distance between the two, and the two corner buttons use them to pan the camera.
 */
package com.daltara.spsresident.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.map.AlarmOverlay;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AlarmLocationActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    /**
     * Obtained once from mapView in initMap. It must exist before showAlarmLocation and the
     * service callback add markers to it.
     */
    private AMap aMap;
    private MapView mapView;
    /**
     * Non-null after the first showAlarmLocation call, which keeps the alarm marker from being
     * added twice.
     */
    private AlarmOverlay markerHelper;
    private AlarmInfo alarmInfo;
    /**
     * Set by showAlarmLocation, falling back to (0, 0) when the alarm has no location text.
     */
    private LatLng alarmLatLng;
    /**
     * Stays null until the location service connects, or when that service reports no location
     * text.
     */
    private LatLng localLatLng;
    private LocationService.LocationBinder locationBinder;
    private Marker currentMarker;   //当前信息窗用户所在的Marker

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_location);
        // Binding starts here, but the connection callback only fires later, once the service is
        // bound.
        bindLocationService();
        alarmInfo = getIntent().getParcelableExtra("alarm_info");
        mapView = findViewById(R.id.mapView);
        // MapView must receive onCreate with the saved state before getMap() is called in initMap.
        // The other lifecycle overrides forward onResume, onPause, onSaveInstanceState and
        // onDestroy for the same reason.
        mapView.onCreate(savedInstanceState);
        initTitle();
        initMap();
        showAlarmLocation();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleLayout titleLayout = findViewById(R.id.convenience_map_title);
        titleLayout.setTitle(getResources().getString(R.string.check_location), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ImageView goAlarmIV = findViewById(R.id.alarm_location);
        goAlarmIV.setOnClickListener(this);

        ImageView goLocalIV = findViewById(R.id.local_location);
        goLocalIV.setOnClickListener(this);
    }

    /**
     * 初始化地图配置
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    /**
     * 地图监听绑定
     */
    private void bindMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
    }

    /**
     * 绑定定位服务
     */
    private void bindLocationService() {
        bindService(new Intent(this, LocationService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Service 连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationBinder = (LocationService.LocationBinder) service;
            String locationString = locationBinder.getLocationText();
            localLatLng = parseLatLng(locationString);
            addLocalMarker();
        }
    };

    /**
     * 解析经纬度, 格式为 经度,纬度
     */
    private LatLng parseLatLng(String locationText) {
        // Text is "longitude,latitude", so "120.15,30.28" becomes LatLng(30.28, 120.15). Null text
        // yields null. Text without a comma, or with non-numeric parts, throws instead of
        // returning.
        LatLng latLng = null;
        if (locationText != null) {
            String[] locationArray = locationText.split(",");
            double latitude = Double.parseDouble(locationArray[1]);
            double longitude = Double.parseDouble(locationArray[0]);
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The marker-click, info-window and map-click listeners are set again on every resume, not
        // once in onCreate.
        bindMapListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Pairs with the bindService call in onCreate, so the service connection is released when
        // the screen is destroyed.
        unbindService(serviceConnection);   // 解除定位服务的绑定
    }

    /**
     * 展示报警Maker
     */
    private void showAlarmLocation() {
        // AlarmOverlay takes a list, so the single alarm is wrapped in a one-element list.
        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        alarmInfoList.add(alarmInfo);
        if (markerHelper == null) {
            markerHelper = new AlarmOverlay(aMap, alarmInfoList);
            markerHelper.addToMap();

            // 移动摄像头到指定位置
            if(TextUtils.isEmpty(alarmInfo.getLocation())){
                // An empty location falls back to (0, 0), so the camera still has a target.
                alarmLatLng = new LatLng(0, 0);
            }else {
                String locationText = alarmInfo.getLocation();
                // The location uses the same "longitude,latitude" order as parseLatLng.
                String[] locationStrings = locationText.split(",");
                double latitude = Double.parseDouble(locationStrings[1]);
                double longitude = Double.parseDouble(locationStrings[0]);
                alarmLatLng = new LatLng(latitude, longitude);
            }
            // Zoom level 16 is applied only on this first placement. The later button moves keep
            // whatever zoom the user has chosen.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alarmLatLng, 16));
        }
    }

    /**
     * 添加用户实时位置Marker
     */
    private void addLocalMarker() {
        if (localLatLng != null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(localLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
            // The user's own marker is made unclickable, so only the alarm marker opens an info
            // window.
            aMap.addMarker(markerOption).setClickable(false);
        } else {
            ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            marker.showInfoWindow();
        }
        // Returning true marks the click as handled, so the map runs no default marker-click
        // behaviour of its own.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The marker is remembered so that onMapClick can hide its window later. The window
        // content always comes from alarmInfo, the only alarm on this screen.
        this.currentMarker = marker;
        View markerView = getLayoutInflater().inflate(R.layout.info_window, null);
        TextView mTitle = markerView.findViewById(R.id.tv_title);
        // Type 1 labels the reporter with the alert-user string. Every other type uses the
        // report-user string.
        if (alarmInfo.getType() == 1) {
            mTitle.setText(alarmInfo.getTitle() + "  " + getResources().getString(R.string.detail_alert_user) + ":" + alarmInfo.getReporterName());
        } else {
            mTitle.setText(alarmInfo.getTitle() + "  " + getResources().getString(R.string.detail_report_user) + ":" + alarmInfo.getReporterName());
        }
        TextView mDescription = markerView.findViewById(R.id.tv_description);
        ImageView mPortrait = markerView.findViewById(R.id.iv_portrait);
        View arrowView = markerView.findViewById(R.id.item_right_arrow);
        arrowView.setVisibility(View.GONE);
        GlideUtils.loadCircleImage(this, mPortrait, alarmInfo.getReporterImg(), R.drawable.default_head_image);
        // 计算距离
        float distance = AMapUtils.calculateLineDistance(localLatLng, alarmLatLng);
        mDescription.setText(MapUtils.formatDistance(this, distance));
        return markerView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already supplies the whole window view, so no separate contents view is
        // given.
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_location:
                if (alarmLatLng != null) {
                    // changeLatLng pans the camera but keeps the current zoom.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(alarmLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
            case R.id.local_location:
                if (localLatLng != null) {
                    // Before the location service has connected, localLatLng is null, so this
                    // button shows the location-missing toast instead of moving.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(localLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
        }
    }
}
