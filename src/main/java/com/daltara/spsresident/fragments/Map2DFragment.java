/*
 * Shows a community map in an AMap view with the community boundary polygon and three toggleable
 * marker layers (alarms, police officers and sites), and opens a paged detail panel when a marker
 * is tapped. Data arrives through ApiClient into the single onSuccess callback, which parses each
 * response into policeList, alarmList or siteList and redraws the matching overlay when its side
 * icon is selected. Each icon's Boolean tag holds that layer's selection state. Site data is
 * fetched once when the view is created, while police and alarm data are polled every 10 seconds
 * between onResume and onPause. Actions from the detail panel (details, navigation, video call,
 * dialling) may need runtime permissions, and permissionCallback resumes them through request
 * codes 100, 200 and 300 using the phoneNumber and inviteData fields stored before the request.
 */
package com.daltara.spsresident.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ainemo.sdk.b_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.User;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AlarmDetailActivity;
import com.daltara.spsresident.activitys.PoliceMainActivity;
import com.daltara.spsresident.activitys.PoliceStrengthActivity;
import com.daltara.spsresident.activitys.StationDetailActivity;
import com.daltara.spsresident.activitys.UserDetailActivity;
import com.daltara.spsresident.adapters.MapInfoWindowAdapter;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.MapEntity;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.bean.Site;
import com.daltara.spsresident.map.AlarmOverlay;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.map.PoiOverlay;
import com.daltara.spsresident.map.PoliceForceMarker;
import com.daltara.spsresident.map.SiteMarker;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：二维地图
 *     地图展示功能:
 *         1.本小区信息
 *         2.点击展示详情及对应类型的操作（如报警具有视频、联系人、详情、电话功能）
 */

public class Map2DFragment extends BaseFragment implements View.OnClickListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, MapInfoWindowAdapter.MapActionListener, ResponseCallback<JsonObject> {

    public static final String TAG = Map2DFragment.class.getSimpleName();

    /**视频会议的管理*/
    private b_2 meetingManager;

    /**选中某个标志后，展示其附近的有效元素（如报警气泡）*/
    private List<Site.SiteBean> selectedSites;
    /**
     * Rebuilt on each police marker tap: the tapped officer comes first, then other officers
     * within 20 metres. It is the data list of the pager adapter.
     */
    private ArrayList<PoliceForce.ListBean> selectedPolice;
    /**
     * Rebuilt on each alarm marker tap: the tapped alarm at index 0, then other alarms within 20
     * metres. It backs the pager adapter.
     */
    private ArrayList<AlarmInfo> selectedAlarms;
    /**地图展示详情气泡*/
    private FrameLayout infoWindowContainer;
    /**
     * Created on the first marker tap and reused for every later tap; each tap gives it a new
     * MapInfoWindowAdapter.
     */
    private ViewPager viewPager;

    /**警员数据*/
    private List<PoliceForce.ListBean> policeList;
    /**站点数据*/
    private List<Site.SiteBean> siteList;
    /**报警数据*/
    private List<AlarmInfo> alarmList;
    /**社区功能*/
    private List<String> communityFunctions;

    /**视图*/
    private View rootView;
    private TitleLayout titleLayout;

    /**地图数据*/
    private TextureMapView mapView;
    /**
     * Obtained from mapView in initMap. The same instance draws the boundary polygon, the
     * self-location marker and all three overlays.
     */
    private AMap aMap;
    /**小区边界*/
    private LatLngBounds communityBounds;

    /**定位数据*/
    private LatLng selfLocation;
    /**
     * Replaced, not added to, each time the self-location icon is tapped, so at most one such
     * marker is on the map.
     */
    private Marker selfLocationMarker;
    private String selfAddress;

    /**报警*/
    private AlarmOverlay alarmOverlay;
    /**警员*/
    private PoliceForceMarker policeOverlay;
    /**站点*/
    private SiteMarker stationOverlay;
    /**
     * Replaced on every marker tap; the arrow callbacks call notifyDataSetChanged on whichever
     * adapter is current.
     */
    private MapInfoWindowAdapter infoWindowAdapter;
    /**marker的附带数据*/
    private PoiOverlay.MarkerData lastMarkerTag;

    /**
     * Set in onMapLoaded so the animated fit to the community bounds runs once per fragment
     * instance. moveToCommunity does not check it.
     */
    private boolean communityAnimated; //mark communityBound animations has executed or not;
    /**
     * Each icon's tag is a Boolean selection flag read by onClick and onSuccess. initIcons sets
     * the alarm icon to true and the other two to false.
     */
    private ImageView warningIcon, policeIcon, stationIcon;

    /**定时刷新数据*/
    Handler handler = new Handler();
    /**
     * Requests police and alarm data, then reposts itself 10000 ms later, so polling continues
     * until onPause removes it. onResume posts it with no delay, which gives an immediate first
     * fetch.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestPoliceList();
            requestAlarmList();
            handler.postDelayed(this, 10000L);
        }
    };

    /**获取用户数据*/
    private UserInfoHelper userInfoHelper;
    private com.google.gson.Gson gson;
    /**
     * Meeting number from the last successful video invite. It is kept in a field so the
     * camera-permission callback (code 200) can join after the user grants access.
     */
    private String inviteData;
    /**
     * Access token read once in onCreate and used for the alarm and site requests;
     * requestPoliceList and inviteVideo read the token afresh instead.
     */
    private String userKey;

    /**
     * 功能：拨打电话、视频通话、定位的权限回调
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Code 100 comes from dialPhone, which stores phoneNumber before asking, so the
            // dialler opens with that same number.
            if (requestCode == 100) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
            // Code 200 comes from inviteVideo after the invite succeeded, so inviteData already
            // holds the meeting number.
            if (requestCode == 200) {
                joinVideoMeeting(inviteData);
            }
            // Code 300 only refreshes the cached location and address. The tap that asked for it
            // is not repeated, so the user must tap again.
            if (requestCode == 300) {
                selfLocation = UserInfoHelper.getInstance().getLocation();
                selfAddress = UserInfoHelper.getInstance().getExtraInfo();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Dismissed first because the video path shows a loading dialog before it requests the
            // camera permission.
            dismissLoadingDialog();
            // The settings dialog appears only when AndPermission reports a permanent denial; an
            // ordinary denial just dismisses the loading dialog.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(getActivity(), null, getString(R.string.need_tel_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    dialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 300) {
                    dialog = new OriDialog(getActivity(), null, getString(R.string.need_location_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        // Opens this app's system details page, where the user can grant the
                        // permission by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host must be PoliceMainActivity, whose touch dispatch calls this listener; the cast
        // below throws ClassCastException for any other host.
        PoliceMainActivity.OnTouchEventListener listener = new PoliceMainActivity.OnTouchEventListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                // The container is null until the first marker tap assigns it, so touches before
                // then are ignored.
                if (infoWindowContainer != null && infoWindowContainer instanceof FrameLayout) {
                    int[] outLocation = {0, 0};
                    infoWindowContainer.getLocationInWindow(outLocation);   // 获取在整个屏幕内的绝对坐标
                    int left = outLocation[0];
                    int top = outLocation[1];
                    int bottom = top + infoWindowContainer.getHeight();
                    int right = left + infoWindowContainer.getWidth();
                    // Touches inside the panel leave it open so its arrows and action buttons
                    // still work. The comparisons are strict, so a touch exactly on an edge counts
                    // as outside and hides it.
                    if (event.getX() > left && event.getX() < right
                            && event.getY() > top && event.getY() < bottom) {
                        // 点击的是指定的view区域，不隐藏
                    } else {
                        // 隐藏
                        infoWindowContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        ((PoliceMainActivity) getActivity()).setTouchListener(listener);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoHelper = UserInfoHelper.getInstance();
        userKey = userInfoHelper.getAccessToken();
        policeList = new ArrayList<>();
        siteList = new ArrayList<>();
        alarmList = new ArrayList<>();
        gson = new com.google.gson.Gson();
        meetingManager = b_2.a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The community function codes are read each time the view is created; the menu handler
        // below checks them on every tap.
        communityFunctions = UserInfoHelper.getInstance().getStringList();
        titleLayout = view.findViewById(R.id.map_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_map), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.actionbar_menu, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The code "10101" in that list blocks PoliceStrengthActivity and shows a
                    // not-available toast instead.
                    if (communityFunctions.contains("10101")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(v.getContext(), PoliceStrengthActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        initIcons();
        mapView = view.findViewById(R.id.map);
        // MapView lifecycle calls must be forwarded by hand. This onCreate is paired with
        // onResume, onPause, onSaveInstanceState and the onDestroy in releaseMap.
        mapView.onCreate(savedInstanceState);
        // initMap must follow mapView.onCreate, since it calls getMap and draws the boundary
        // polygon.
        initMap();

        // Sites are requested once here; they are not part of the periodic refresh.
        requestSiteList();

    }

    /**
     * 功能：初始化地图右侧图钉以及定位按钮
     *      tag（主要用于标志图钉选中属性）
     */
    private void initIcons(){
        warningIcon = rootView.findViewById(R.id.warning_instance_icon);
        // The alarm layer starts selected, so the first alarm response draws markers without a
        // tap. The police and site layers start off.
        warningIcon.setTag(true);
        warningIcon.setOnClickListener(this);

        stationIcon = rootView.findViewById(R.id.station_icon);
        stationIcon.setTag(false);
        stationIcon.setOnClickListener(this);

        policeIcon = rootView.findViewById(R.id.police_strength_icon);
        policeIcon.setTag(false);
        policeIcon.setOnClickListener(this);

        ((ImageView) rootView.findViewById(R.id.selfLocationIcon)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.communityIcon)).setOnClickListener(this);
    }

    /**
     * @description 初始化地图相关信息，获取地图实例，初始化地图事件，画小区范围多边形
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The polygon is drawn before any marker exists because drawCommunityBounds calls
        // aMap.clear().
        drawCommunityBounds();
        aMap.setOnMarkerClickListener(this);
        // onMapLoaded needs communityBounds, which drawCommunityBounds has just set if the area
        // parsed.
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        handler.post(refreshRunnable);
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Removing the runnable stops polling while the fragment is paused; without it the
        // requests would keep rescheduling in the background.
        handler.removeCallbacks(refreshRunnable);
        // Also closes the detail panel so it is not left open when the user returns.
        hideInfoWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMap();
    }

    /**
     * 功能：隐藏详情气泡
     */
    private void hideInfoWindow() {
        if (infoWindowContainer != null && infoWindowContainer.isShown()) {
            infoWindowContainer.setVisibility(View.GONE);
        }
    }

    public void releaseMap() {
        if (mapView != null) {
            // Forwards the destroy to MapView, then clears any overlays still held by the map
            // object.
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // For the three layer icons the current tag is passed as isSelected, so a selected layer
        // is hidden and an unselected one is shown. The ordinals are 0 site, 1 police and 2 alarm.
        switch (view.getId()) {
            case R.id.warning_instance_icon:
                if ((boolean) warningIcon.getTag()) {
                    //已经选中警情,则点击取消
                    setIconState(2, true);
                } else {
                    setIconState(2, false);
                }
                break;
            case R.id.police_strength_icon:
                if ((boolean) policeIcon.getTag()) {
                    //已经选中警力,则点击取消
                    setIconState(1, true);
                } else {
                    setIconState(1, false);
                }
                break;
            case R.id.station_icon:
                if ((boolean) stationIcon.getTag()) {
                    //已经选中站点,则点击取消
                    setIconState(0, true);
                } else {
                    setIconState(0, false);
                }
                break;
            case R.id.selfLocationIcon:

                // The permission request runs asynchronously while the code below reads the
                // location at once. If it is still null, the toast is shown and a later tap is
                // needed.
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AndPermission.with(getActivity()).requestCode(300).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).callback(permissionCallback).start();
                }
                selfLocation = UserInfoHelper.getInstance().getLocation();
                if(null == selfLocation){
                    ToastUtils.ToastLong(getActivity(),getResources().getString(R.string.location_now));
                }else {
                    if (selfLocationMarker != null) {
                        selfLocationMarker.remove();
                    }
                    selfLocationMarker = aMap.addMarker(new MarkerOptions()
                            .position(selfLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point)));
                    // Made unclickable so taps on it never reach onMarkerClick, which casts every
                    // marker object to MarkerData.
                    selfLocationMarker.setClickable(false);
                    // Jumps without animation to zoom level 15, centred on the user.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selfLocation,15));
                }
                break;
            case R.id.communityIcon:
                moveToCommunity();
                break;
            default:
                break;
        }
    }

    /**
     * @description 社区范围划线
     */
    private void drawCommunityBounds() {

        try {
            // The area is a JSON array of [longitude, latitude] pairs, so index 1 is read as
            // latitude and index 0 as longitude. For example, [[120.1,30.2],[120.2,30.3]] gives
            // points (30.2, 120.1) and (30.3, 120.2).
            final JSONArray jsonArray = new JSONArray(userInfoHelper.getCommunity().getArea());

            final List<LatLonPoint> communityCoords = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray child = jsonArray.optJSONArray(i);
                communityCoords.add(new LatLonPoint(child.optDouble(1), child.optDouble(0)));
            }

            // Clearing removes every overlay on the map, markers included, which is why this runs
            // from initMap before any overlay is created.
            aMap.clear();
            if (communityCoords.size() > 0) {
                final PolygonOptions polygonOptions = new PolygonOptions();
                LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
                // The first point is included here and skipped inside the loop, so each point
                // enters the bounds once.
                boundBuilder.include(MapUtils.toLatLng(communityCoords.get(0)));

                for (int i = 0; i < communityCoords.size(); i++) {
                    LatLonPoint coord = communityCoords.get(i);
                    polygonOptions.add(MapUtils.toLatLng(coord));

                    if (i > 0) {
                        boundBuilder.include(MapUtils.toLatLng(coord));
                    }
                }

                //回到起点连接线
                polygonOptions.add(MapUtils.toLatLng(communityCoords.get(0)));

                // Blue 3 px outline with a nearly transparent dark fill (alpha 20 of 255).
                polygonOptions.strokeColor(Color.BLUE).strokeWidth(3).fillColor(Color.argb(20, 1, 1, 1));
                aMap.addPolygon(polygonOptions);
                // Bounds are set only for a non-empty area. With no points communityBounds stays
                // null, and both camera fits are skipped.
                communityBounds = boundBuilder.build();
            }

        } catch (Exception e) {
            //Invalid coordinate.
            ToastUtils.ToastLong(getActivity(),getResources().getString(R.string.lack_community_bounds_tip));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every clickable marker is expected to carry a PoiOverlay.MarkerData object. Returning
        // true reports the click as handled, so AMap does not run its own marker click behaviour.
        boolean result = true;
        if (null != marker) {
            Object object = marker.getObject();
            lastMarkerTag = (PoiOverlay.MarkerData) object;
            showInfoWindow(lastMarkerTag);
        } else {
            result = false;
        }
        return result;
    }


    /**
     * 功能：初始化地图详情页面
     * @param markerData marker的附带数据
     */
    private void showInfoWindow(PoiOverlay.MarkerData markerData) {

        // Looked up on each tap and stored in the field that the touch listener from onAttach
        // reads.
        infoWindowContainer = rootView.findViewById(R.id.info_window_container);
        if (markerData.type == PoiOverlay.MarkerType.ALARM) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            if (alarmOverlay != null) {
                AlarmInfo alarmInfo = (AlarmInfo) alarmOverlay.getItem(markerData.index);
                selectedAlarms = new ArrayList<>();
                //点击覆盖点后，查找距离覆盖点20米内附近的警情列表信息
                String location = alarmInfo.getLocation();
                if (location != null && !TextUtils.isEmpty(location)) {
                    String alarmLocalStr[] = location.split(",");
                    // Locations are "longitude,latitude" strings; for example "120.10,30.20"
                    // becomes LatLng(30.20, 120.10).
                    LatLng start = new LatLng(Double.parseDouble(alarmLocalStr[1]), Double.parseDouble(alarmLocalStr[0]));
                    for (int i = 0; i < alarmList.size(); i++) {
                        AlarmInfo alarmCompare = alarmList.get(i);
                        String localCompareStr = alarmCompare.getLocation();
                        if (localCompareStr != null && !TextUtils.isEmpty(localCompareStr)) {
                            String alarmCompareLocalStr[] = localCompareStr.split(",");
                            LatLng end = new LatLng(Double.parseDouble(alarmCompareLocalStr[1]), Double.parseDouble(alarmCompareLocalStr[0]));
                            float distance = AMapUtils.calculateLineDistance(start, end); //米
                            // Other alarms within 20 metres of the clicked one are collected for paging.
                            if (alarmCompare != alarmInfo && distance <= 20) {
                                selectedAlarms.add(alarmCompare);
                            }
                        }
                    }
                }
                // The tapped alarm is inserted at index 0 after the scan, so the pager opens on
                // it. For example, tapped A, B 12 m away and C 35 m away gives [A, B]; the scan
                // skips A by reference.
                selectedAlarms.add(0, alarmInfo);
                if (viewPager == null) {
                    viewPager = new ViewPager(getActivity());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewPager.setLayoutParams(layoutParams);
                }
                // removeAllViews detaches the reused pager before it is added again. A View can
                // have only one parent, so addView would throw otherwise.
                infoWindowContainer.removeAllViews();
                infoWindowContainer.addView(viewPager);

                // A fresh adapter per tap; this fragment is passed as the MapActionListener that
                // receives the arrow and action buttons.
                infoWindowAdapter = new MapInfoWindowAdapter<>(selectedAlarms, getActivity(), this);
                viewPager.setAdapter(infoWindowAdapter);
            }
        } else if (markerData.type == PoiOverlay.MarkerType.POLICE) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            if (policeOverlay != null) {
                PoliceForce.ListBean policeInfo = (PoliceForce.ListBean) policeOverlay.getItem(markerData.index);
                selectedPolice = new ArrayList<>();
                // Unlike the alarm case, the tapped officer is added before the scan. The
                // distance-0 test then keeps the tapped officer out of the scan, and it also skips
                // any other officer at identical coordinates.
                selectedPolice.add(policeInfo);
                String location = policeInfo.getLocation();
                String policeLocalStr[] = location.split(",");
                LatLng start = new LatLng(Double.parseDouble(policeLocalStr[1]), Double.parseDouble(policeLocalStr[0]));
                for (int i = 0; i < policeList.size(); i++) {
                    PoliceForce.ListBean policeCompare = policeList.get(i);
                    String locationCompare = policeCompare.getLocation();
                    String policeCompareLocalStr[] = locationCompare.split(",");
                    LatLng end = new LatLng(Double.parseDouble(policeCompareLocalStr[1]), Double.parseDouble(policeCompareLocalStr[0]));
                    float distance = AMapUtils.calculateLineDistance(start, end); //米
                    if (distance != 0 && distance <= 20) {
                        selectedPolice.add(policeCompare);
                    }
                }
                if (viewPager == null) {
                    viewPager = new ViewPager(getActivity());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewPager.setLayoutParams(layoutParams);
                }
                infoWindowContainer.removeAllViews();
                infoWindowContainer.addView(viewPager);

                infoWindowAdapter = new MapInfoWindowAdapter<>(selectedPolice, getActivity(), this);
                viewPager.setAdapter(infoWindowAdapter);
            }

        } else if (markerData.type == PoiOverlay.MarkerType.STATION) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            // Sites are not grouped by distance: the pager holds only the tapped site.
            Site.SiteBean siteBean = (Site.SiteBean) stationOverlay.getItem(markerData.index);
            selectedSites = new ArrayList<>();
            selectedSites.add(siteBean);
            if (viewPager == null) {
                viewPager = new ViewPager(getActivity());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewPager.setLayoutParams(layoutParams);
            }

            infoWindowContainer.removeAllViews();
            infoWindowContainer.addView(viewPager);

            infoWindowAdapter = new MapInfoWindowAdapter<>(selectedSites, getActivity(), this);
            viewPager.setAdapter(infoWindowAdapter);
        }
    }

    @Override
    public void onLeftArrowClick(MapEntity item, int position) {
        // ViewPager clamps the index to the adapter range, so the left arrow on page 0 stays on
        // page 0.
        viewPager.setCurrentItem(position - 1, true);
        infoWindowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRightArrowClick(MapEntity item, int position) {
        // Same as the left arrow, one page forward; the last page is clamped the same way.
        viewPager.setCurrentItem(position + 1, true);
        infoWindowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetailClick(MapEntity item) {
        // Each item type opens its own detail activity with the item under the key "extra", except
        // sites, which use "data". Only the alarm branch also hides the panel.
        if (!CommonUtils.isFastDoubleClick()) {
            if (item instanceof AlarmInfo) {
                Intent intentAlarmDetailActivity = new Intent(getActivity(), AlarmDetailActivity.class);
                AlarmInfo alarmInfo = (com.daltara.spsresident.bean.AlarmInfo) item;
                intentAlarmDetailActivity.putExtra("extra", alarmInfo);
                startActivity(intentAlarmDetailActivity);
                hideInfoWindow();
            } else if (item instanceof PoliceForce.ListBean) {
                Intent intentUserDetailActivity = new Intent(getActivity(), UserDetailActivity.class);
                PoliceForce.ListBean policeInfo = (PoliceForce.ListBean) item;
                intentUserDetailActivity.putExtra("extra", policeInfo);
                startActivity(intentUserDetailActivity);
            } else if (item instanceof Site.SiteBean) {
                Intent stationDetailActivity = new Intent(getActivity(), StationDetailActivity.class);
                Site.SiteBean siteBean = (Site.SiteBean) item;
                stationDetailActivity.putExtra("data", siteBean);
                startActivity(stationDetailActivity);
            }
        }
    }

    @Override
    public void onVideoClick(MapEntity item) {
        if (!CommonUtils.isFastDoubleClick()) {
            // For alarms and sites this button starts navigation to the item rather than a video
            // call; only police items start a video invite.
            if (item instanceof com.daltara.spsresident.bean.AlarmInfo) {
                //导航
                selfLocation = UserInfoHelper.getInstance().getLocation();
                selfAddress = UserInfoHelper.getInstance().getExtraInfo();
                // Navigation needs a known own location. When it is null, only the location
                // permission is requested (if missing) and nothing else happens on this tap.
                if (null != selfLocation) {
                    MapUtils.openNavigation(getActivity(), ((AlarmInfo) item).getLocation(), ((AlarmInfo) item).getAddress());
                } else {
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        AndPermission.with(getActivity()).requestCode(300).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).callback(permissionCallback).start();
                    }

                }

            } else if (item instanceof PoliceForce.ListBean) {
                // The loading dialog stays up until the callback in joinVideoMeeting, an invite
                // error or a denied permission dismisses it.
                showLoadingDialog(getActivity(), R.string.calling_video);
                // Appending "" turns the officer id into the string that inviteVideo takes.
                String uid = ((PoliceForce.ListBean) item).getUid() + "";
                inviteVideo(uid);

            } else if (item instanceof Site.SiteBean) {
                // This branch refreshes selfLocation before deciding, as the alarm branch does.
                selfLocation = UserInfoHelper.getInstance().getLocation();
                selfAddress = UserInfoHelper.getInstance().getExtraInfo();
                if (selfLocation != null) {
                    MapUtils.openNavigation(getActivity(), ((Site.SiteBean) item).getLocation(), ((Site.SiteBean) item).getAddress());
                } else {
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        AndPermission.with(getActivity()).requestCode(300).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).callback(permissionCallback).start();
                    }

                }
            }
        }
        // The panel is hidden after every tap on this button, whatever the branch.
        hideInfoWindow();
    }

    /**
     * 功能：拨打电话功能
     * @param item 事件对象
     */
    @Override
    public void onDialClick(MapEntity item) {

        if (!CommonUtils.isFastDoubleClick()) {
            if (item instanceof com.daltara.spsresident.bean.AlarmInfo) {
                // Alarms dial the reporting user's cellphone, officers their own cellphone, and
                // sites their telephone field.
                dialPhone(((AlarmInfo) item).getUserinfo().getCellphone());
            } else if (item instanceof PoliceForce.ListBean) {
                dialPhone(((PoliceForce.ListBean) item).getCellphone());
            } else if (item instanceof Site.SiteBean) {
                dialPhone(((Site.SiteBean) item).getTelephone());
            }
        }
        hideInfoWindow();

    }
    /**
     * 功能：视频呼叫接口和会议号获取
     * @param uid         警员编号
     */
    public void inviteVideo(String uid) {
        // The token is read fresh here rather than taken from userKey.
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().sendVideoInvite(accessToken,
                uid), DataRequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(DataRequestType requestType, JsonObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The "data" string of the response is taken as the meeting number; optString
                    // does not throw when the key is missing.
                    inviteData = json.optString("data");
                    // Camera permission is needed to join. Without it the join is deferred to
                    // permissionCallback code 200, which reuses inviteData.
                    if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                        joinVideoMeeting(inviteData);
                    } else {
                        AndPermission.with(getActivity()).requestCode(200).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionCallback).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(DataRequestType requestType, String errorMessage) {
                dismissLoadingDialog();
                // One specific server message is shown unchanged; every other error shows a fixed
                // failure text.
                if ("对方不在线".equals(errorMessage)) {
                    ToastUtils.ToastShort(getActivity(), errorMessage);
                } else {
                    ToastUtils.ToastShort(getActivity(),"获取信息失败");
                }
            }
        });
    }
    /**
     * 功能：视频会议入口
     * @param number      会议号
     */
    public void joinVideoMeeting(final String number) {

        // The joining user gets the fixed display name "myName".
        User user = new User();
        user.setDisplayName("myName");
        // The meeting is built from the number and an empty second argument. The result callback
        // dismisses the loading dialog and shows a network-error toast when the result is not
        // successful.
        meetingManager.a(new Meeting(number, ""), user, new com.ainemo.sdk.a.c_2() {
            @Override
            public void a(Meeting activeMeeting, Result result) {
                LogUtils.d("result=========", result.toString());
                dismissLoadingDialog();
                if (!result.isSucceed()) {
                    showToast(R.string.video_status_network_error);
                }
            }
        });

    }
    /**
     * Stored before the permission request so that code 100 in permissionCallback dials the same
     * number.
     */
    private String phoneNumber;

    public void dialPhone(String phoneNumber) {
        // The literal text "null" is treated like an empty number, so it leads to the empty-number
        // toast.
        if ("null".equals(phoneNumber)) {
            this.phoneNumber = "";
        } else {
            this.phoneNumber = phoneNumber;
        }

        if (TextUtils.isEmpty(this.phoneNumber)) {
            ToastUtils.ToastShort(getActivity(),getString(R.string.phone_number_is_empty));
            return;
        }
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            // ACTION_DIAL opens the dialler with the number filled in; the CALL_PHONE check below
            // returns early if the grant is missing.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phoneNumber));
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            AndPermission.with(getActivity()).requestCode(100).permission(new String[]{Manifest.permission.CALL_PHONE}).callback(permissionCallback).start();
        }
    }

    @Override
    public void onMapLoaded() {
        // Runs once: after the first load with known bounds, the camera animates to fit the
        // community with 50 px padding.
        if (communityBounds != null && !communityAnimated) {
            communityAnimated = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(communityBounds, 50));
        }
    }

    /**
     * @description move the map camera view to community area
     */
    private void moveToCommunity() {
        // Jumps without animation, using the same 50 px padding; it does nothing when the boundary
        // did not parse.
        if (communityBounds != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(communityBounds, 50));
        }
    }

    private void showAlarmOverlay(){
        // The overlay is built on the first call; afterwards the existing overlay receives the
        // current list through setData. The icon is then marked selected.
        if (alarmOverlay == null) {
            alarmOverlay = new AlarmOverlay(aMap, alarmList);
            alarmOverlay.addMarkers();
        } else {
            alarmOverlay.setData(alarmList, true);
        }
        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
        warningIcon.setTag(true);
    }

    private void showPoliceOverlay(){
        // Same pattern as the alarm overlay, for the filtered officer list.
        if (policeOverlay == null) {
            policeOverlay = new PoliceForceMarker(aMap, policeList);
            policeOverlay.addMarkers();
        } else {
            policeOverlay.setData(policeList, true);
        }
        policeIcon.setImageResource(R.drawable.map_btn_police_selected);
        policeIcon.setTag(true);
    }

    private void showStationOverlay(){
        // Same pattern, for the merged site list.
        if (stationOverlay == null) {
            stationOverlay = new SiteMarker(aMap, siteList);
            stationOverlay.addMarkers();
        } else {
            stationOverlay.setData(siteList, true);
        }
        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
        stationIcon.setTag(true);

    }

    /**
     * isSelected is the layer's current state, and true means turn it off. When markers exist, the
     * layer is hidden or shown and the tag is flipped; the branches below cover a layer without
     * markers.
     */
    private void setIconState(int ordinal, boolean isSelected) {
        switch (ordinal) {
            case 0://站点
                if (stationOverlay != null && stationOverlay.hasMarkers()) {
                    if (isSelected) {
                        stationIcon.setImageResource(R.drawable.map_btn_site);
                        stationOverlay.hideMarkers();
                        stationIcon.setTag(false);
                    } else {
                        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                        stationOverlay.showMarkers();
                        stationIcon.setTag(true);
                    }
                } else {
                    // With site data but no markers the layer is built and selected. An empty list
                    // only flips the icon, and site responses never draw markers themselves, so
                    // another tap is needed after the data arrives.
                    if (siteList != null && siteList.size() != 0) {
                        showStationOverlay();
                    } else {
                        if (isSelected) {
                            stationIcon.setImageResource(R.drawable.map_btn_site);
                            stationIcon.setTag(false);
                        } else {
                            stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                            stationIcon.setTag(true);
                        }
                    }
                }
                break;
            case 1://警员
                if (policeOverlay != null && policeOverlay.hasMarkers()) {
                    if (isSelected) {
                        policeIcon.setImageResource(R.drawable.map_btn_police);
                        policeOverlay.hideMarkers();
                        policeIcon.setTag(false);
                    } else {
                        policeIcon.setImageResource(R.drawable.map_btn_police_selected);
                        policeOverlay.showMarkers();
                        policeIcon.setTag(true);
                    }
                } else {
                    // An empty officer list only flips the icon and tag; the next police response
                    // then draws the layer if the tag is true.
                    if (policeList != null && policeList.size() != 0) {
                        showPoliceOverlay();
                    } else {
                        if (isSelected) {
                            policeIcon.setImageResource(R.drawable.map_btn_police);
                            policeIcon.setTag(false);
                        } else {
                            policeIcon.setImageResource(R.drawable.map_btn_police_selected);
                            policeIcon.setTag(true);
                        }
                    }
                }
                break;
            case 2://报警
                if (alarmOverlay != null && alarmOverlay.hasMarkers()) {
                    if (isSelected) {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        alarmOverlay.hideMarkers();
                        warningIcon.setTag(false);
                    } else {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        alarmOverlay.showMarkers();
                        warningIcon.setTag(true);
                    }
                } else {
                    // The alarm case has no data check: without markers only the icon and tag
                    // flip, and the next poll draws the layer if the tag is true.
                    if (isSelected) {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        warningIcon.setTag(false);
                    } else {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        warningIcon.setTag(true);
                    }
                }
                break;
            default: {
                break;
            }
        }
    }

    /**
     * 功能：警报数据获取
     */
    private void requestAlarmList() {
        // Uses the access token stored in onCreate; the arguments 0 and 4 are passed as given. The
        // result returns to onSuccess tagged DATA_REQUEST_TYPE_ALARMINFO.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getAlarmList(
                this.userKey, 0, 4), DataRequestType.DATA_REQUEST_TYPE_ALARMINFO, this);

    }

    /**
     * 功能：警员数据
     */
    private void requestPoliceList() {
        String authtoken = UserInfoHelper.getInstance().getAccessToken();
        // A device UUID accompanies the police and site requests; the arguments 2 and 24 are
        // passed as given.
        String uuid = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getPoliceListResource(
                authtoken, uuid, 2, 24), DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE, this);

    }

    /**
     * 功能：站点数据
     */
    private void requestSiteList() {
        String uuid = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getSites(
                this.userKey, uuid, 2, 2), DataRequestType.DATA_REQUEST_TYPE_SITE_LIST, this);
    }

    /**
     * 功能：解析警情数据
     */
    private void parseAlarmList(String str) {
        try {
            // The list is cleared before parsing, so a response whose "data" array is empty or
            // missing leaves no alarms. A failure partway keeps the items parsed so far.
            JSONObject json = new JSONObject(str);
            JSONArray array = json.optJSONArray("data");
            if(null != alarmList){
                alarmList.clear();
            }
            if (null != array && array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    com.daltara.spsresident.bean.AlarmInfo alarmInfo = null;
                    JSONObject jsonObject = array.optJSONObject(i);
                    String jsonString = jsonObject.toString();
                    // Each element is serialised back to text and mapped to AlarmInfo with Gson.
                    alarmInfo = gson.fromJson(jsonString, com.daltara.spsresident.bean.AlarmInfo.class);
                    alarmList.add(alarmInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 功能：警员信息
     * @param response 服务器返回数据
     */
    private void parsePoliceList(JsonObject response) {
        // A JSON null "data" returns before the clear, so the previous officers stay in the list
        // and on the map.
        if (response.get("data").isJsonNull()) {
            return;
        }
        if(null != policeList){
            policeList.clear();
        }

        List<PoliceForce> list = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("jinglis"), PoliceForce.class);
        String uid = UserInfoHelper.getInstance().getUid();
        for (com.daltara.spsresident.bean.PoliceForce force : list) {
            // Only groups whose type is 2 are used, and the logged-in user's own uid is skipped so
            // they do not appear among the officers.
            if (2 == force.getType()) {
                for (com.daltara.spsresident.bean.PoliceForce.ListBean bean : force.getList()) {
                    if (!uid.equals(String.valueOf(bean.getUid()))) {
                        policeList.add(bean);
                    }
                }
            }
        }

    }
    /**
     * 功能：站点信息
     * @param str 后台响应数据
     */
    private void parseSiteList(String str) {
        // Cleared before parsing, so a failed parse leaves the site list empty or partly filled.
        if(null != siteList){
            siteList.clear();
        }

        try {
            Site site = GsonUtils.jsonToBean(new JsonParser().parse(str).getAsJsonObject().getAsJsonObject("data"), Site.class);
            // The four groups are appended in a fixed order: getPaichusuo, getJingwushis,
            // getWuyes, getBaoanzhans. Null or empty groups are skipped.
            if (site.getPaichusuo() != null && site.getPaichusuo().size()>0) {
                siteList.addAll(site.getPaichusuo());
            }
            if (site.getJingwushis() != null && site.getJingwushis().size()>0) {
                siteList.addAll(site.getJingwushis());
            }
            if (site.getWuyes() != null && site.getWuyes().size()>0) {
                siteList.addAll(site.getWuyes());
            }
            if (site.getBaoanzhans() != null && site.getBaoanzhans().size()>0) {
                siteList.addAll(site.getBaoanzhans());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能：服务器响应的回调函数
     * @param requestType       数据请求类型
     * @param response          服务器响应数据
     */
    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        // All three data requests share this callback and are told apart by requestType; site data
        // is only parsed here, never drawn.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_SITE_LIST) {
            parseSiteList(response.toString());
        }
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE) {
            parsePoliceList(response);
            // Redrawn only while the layer is selected; otherwise the new data waits in the list
            // until the icon is tapped.
            if ((boolean) policeIcon.getTag()){
                showPoliceOverlay();
            }
        }
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            parseAlarmList(response.toString());
            if ((boolean) warningIcon.getTag()) {
                showAlarmOverlay();
            }
        }

    }

    /**
     * 功能：服务器响应异常回调函数
     * @param requestType       数据请求类型
     * @param errorMessage      异常回调内容
     */
    @Override
    public void onError2(DataRequestType requestType, String errorMessage) {
        // Errors from all three data requests arrive here; an empty message shows nothing.
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

}
