/*
 * Shows settlement service locations as markers on an AMap map and lets the user call or navigate
 * to the one they tap. onCreate starts the map and checks coarse location (request code 100) so
 * fixes can be stored in UserInfoHelper. It then builds the views and requests the address list.
 * onSuccess fills addressList and places one marker per entry, each carrying its list index as its
 * object. A marker tap stores that index in selectedIndex and fills the info panel, and the phone
 * and navigation buttons then act on addressList.get(selectedIndex). The call permission uses
 * request code 200, and permissionCallback routes both codes.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleAddressBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class SettleAddressMapActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        ResponseCallback<JsonObject>{
    private MapView mapView;
    private AMap aMap;
    /**
     * Filled by onSuccess. Marker objects and selectedIndex are positions in this list, so its
     * order must match the order markers were added in.
     */
    private List<SettleAddressBean> addressList;
    private TextView nameText;
    private TextView addressText;
    private TextView cellphoneText;
    private View navigationView;

    /**
     * Index into addressList of the last tapped marker; it is 0 before any tap. The cellphone and
     * navigation clicks and the call-permission callback all read it.
     */
    private int selectedIndex;

    private LinearLayout infoWindow;
    private AMapLocationClient locationClient;

    private OriDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_address);

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        // Location is started or requested before the address list loads; the two run
        // independently, and the navigation click later checks whether a fix has arrived.
        checkLocationPermission();
        initTitleAndViews();
        loadSettleAddresses();
    }

    /**
     * 检查定位权限，已授权则开启定位，否则申请授权。
     */
    private void checkLocationPermission(){
        if (AndPermission.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            startLocation();
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(new String[]{"android.permission.ACCESS_COARSE_LOCATION"})
                    .callback(permissionCallback)
                    .start();
        }
    }

    /**
     * 开启定位
     */
    private void startLocation(){
        AMapLocationClientOption option;
        option = new AMapLocationClientOption();

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔为两秒
        option.setInterval(1000 * 2);
        //设置定位同时返回地址信息
        option.setNeedAddress(true);
        //给客户端设置定位参数
        locationClient.setLocationOption(option);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a usable fix. The position is stored in the shared
            // UserInfoHelper as latitude then longitude, the order LatLng takes, together with the
            // address text; the navigation click checks for this stored location.
            if (amapLocation.getErrorCode() == 0) {
                StringBuilder sb = new StringBuilder().append(String.valueOf(amapLocation.getLongitude()))
                        .append(",").append(String.valueOf(amapLocation.getLatitude()));

                UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                userInfoHelper.setLocation(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                userInfoHelper.setExtraInfo(amapLocation.getAddress());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Code 100 is the location request from checkLocationPermission. Code 200 is the call
            // request from callPhone, and here it dials the number of the currently selected
            // address rather than a value passed in.
            if(requestCode == 100){
                startLocation();
            } else if(requestCode == 200){
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + addressList.get(selectedIndex).getCellphone()));
                if (ActivityCompat.checkSelfPermission(SettleAddressMapActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings prompt appears only when a permission was denied with "don't ask
            // again"; a plain denial shows nothing. The dialog text depends on which request
            // failed, and confirming opens this app's system details screen, where permissions can
            // be granted by hand.
            if (AndPermission.hasAlwaysDeniedPermission(SettleAddressMapActivity.this, deniedPermissions)) {
                if(requestCode == 200){
                    dialog = new OriDialog(SettleAddressMapActivity.this, null, getString(R.string.need_tel_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if(requestCode == 100){
                    dialog = new OriDialog(SettleAddressMapActivity.this, null, getString(R.string.need_location_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        //url:统一资源定位符
                        //uri:统一资源标示符（更广）
                        intent.setData(Uri.fromParts("package", SettleAddressMapActivity.this.getPackageName(), null));
                        SettleAddressMapActivity.this.startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    private void initTitleAndViews(){
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.processing_locations), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initMap();

        nameText = findViewById(R.id.name);
        addressText = findViewById(R.id.address);
        cellphoneText = findViewById(R.id.cellphone);
        cellphoneText.setOnClickListener(this);
        navigationView = findViewById(R.id.navigation);
        navigationView.setOnClickListener(this);
    }

    private void initMap(){
        // The map is taken from mapView once. Zoom buttons are hidden, and this activity receives
        // both marker taps and taps on empty map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    private void loadSettleAddresses(){
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient api = ApiClient.getInstance();
        api.subscribe(api.getApiService()
                .getSettleAddresses(accessToken), null, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Markers are added only when "data" is not JSON null; the array is then parsed into
        // addressList before addMarkers and zoomToFitMarkers read it.
        JsonElement jsonData = response.get("data");

        if(!jsonData.isJsonNull()){
            addressList = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleAddressBean.class);

            addMarkers();
            zoomToFitMarkers();
        }
    }

    @Override
    public void onError2(DataRequestType type, String msg) {

    }

    private void addMarkers(){
        // Each marker icon is rendered from an inflated layout showing name and address on two
        // lines. It is placed at the i-th parsed coordinate and tagged with i via setObject, so a
        // tap can find its entry. buildLatLngList is rebuilt on every pass and keeps addressList
        // order, so index i lines up.
        for(int i = 0; i < addressList.size(); i++){
            View view = View.inflate(this, R.layout.settle_address_map_marker, null);
            ((TextView)view.findViewById(R.id.name_address)).setText(addressList.get(i).getName() + "\n"
                    + addressList.get(i).getAddress());

            aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view))
                    .position(buildLatLngList().get(i))).setObject(i);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        boolean result;

        // Returning true marks the tap as handled. The marker is also animated by MapUtils with a
        // duration argument of 1500.
        if (null != aMap) {
            // marker弹出信息窗体
            showInfoWindow(marker);
            MapUtils.animateMarkers(aMap, 1500, marker);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void showInfoWindow(Marker marker){
        // The camera centres on the marker at zoom level 14 with no tilt or bearing, animating
        // over 600 ms.
        CameraPosition cameraPosition = new CameraPosition(marker.getPosition(), 14, 0, 0);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 600, null);

        infoWindow = findViewById(R.id.info_window);
        // The panel is looked up on each tap and stays hidden until the first one; onMapClick
        // hides it again.
        if(!infoWindow.isShown()){
            infoWindow.setVisibility(View.VISIBLE);
        }

        // The marker's object is the Integer index stored in addMarkers, so it selects the
        // matching addressList entry for the panel text.
        selectedIndex = (int)marker.getObject();
        if(selectedIndex >= 0){
            nameText.setText(addressList.get(selectedIndex).getName());
            addressText.setText(addressList.get(selectedIndex).getAddress());
            cellphoneText.setText(addressList.get(selectedIndex).getCellphone());
        }
    }

    private void zoomToFitMarkers(){
        // With no addresses there are no points to bound, so the camera is left where it is.
        if(addressList.isEmpty()){
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for(int i = 0; i < addressList.size(); i++){
            builder.include(buildLatLngList().get(i));
        }

        LatLngBounds bounds = builder.build();
        // The camera moves so every marker is in view, with 260 of padding between the bounds and
        // the map edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 260));
    }

    /**
     * Turns each "a,b" location string into a LatLng, in addressList order, taking the smaller
     * number as latitude whichever order the string uses. For example, "116.40,39.90" gives 39.90
     * < 116.40, so the result is LatLng(39.90, 116.40). A string without a comma, or with a
     * non-numeric part, throws while parsing.
     */
    private List<LatLng> buildLatLngList(){
        List<LatLng> latLngs = new ArrayList<>();

        for(SettleAddressBean bean : addressList){
            String[] split = bean.getLocation().split(",");

            // 较小的值作为纬度
            if(Double.parseDouble(split[0]) < Double.parseDouble(split[1])){
                latLngs.add(new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
            } else {
                latLngs.add(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0])));
            }
        }

        return latLngs;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The location client exists only if startLocation ran, so it is destroyed only when non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy()时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();

        if(null != locationClient){
            locationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cellphone:
                callPhone(addressList.get(selectedIndex).getCellphone());
                break;
            case R.id.navigation:
                // Navigation needs both a selected address and a stored fix from
                // onLocationChanged. Without the fix, the user is told that location is still
                // being found.
                if(selectedIndex >= 0 ){
                    if(UserInfoHelper.getInstance().getLocation() != null){
                        MapUtils.openNavigation(SettleAddressMapActivity.this,
                                addressList.get(selectedIndex).getLocation(),
                                addressList.get(selectedIndex).getAddress());
                    } else {
                        showToast(R.string.getting_location);
                    }
                }
                break;
        }
    }

    /**
     * 拨打电话。
     * 需要检查拨打电话权限并授权。
     * @param cellphone 电话号码
     */
    public void callPhone(String cellphone){
        // An empty or null number shows a toast and returns before any permission check.
        if(TextUtils.isEmpty(cellphone)){
            ToastUtils.ToastShort(SettleAddressMapActivity.this, getString(R.string.phone_number_is_empty));

            return;
        }

        // With permission, the dialer opens with the number filled in. Otherwise request code 200
        // is raised, and permissionCallback dials the selected address's number after the grant.
        if (AndPermission.hasPermission(this, "android.permission.CALL_PHONE")) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + cellphone));

            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(new String[]{"android.permission.CALL_PHONE"})
                    .callback(permissionCallback)
                    .start();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // infoWindow is null until the first marker tap, so a map tap before then does nothing.
        if(infoWindow != null && infoWindow.isShown()){
            infoWindow.setVisibility(View.GONE);
        }
    }
}
