/*
 * Shows the details of one site passed in through the intent: image, name, address, phone number,
 * a description heading chosen by site type, the description text and the distance to the site.
 * The call button opens the dialer with the site's number once CALL_PHONE is granted. Otherwise
 * the permission is requested through AndPermission with request code 300, and permissionCallback
 * handles the answer. If the request is denied permanently, a dialog offers to open this app's
 * system settings page.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Site;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 站点详情页面
 */
public class StationDetailActivity extends BaseActivity implements View.OnClickListener {

    private Site.SiteBean siteBean;
    private TextView distanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_station);

        // The site arrives as a Parcelable under the "data" key, and initViews reads its fields
        // directly, so the intent is expected to carry it.
        siteBean = getIntent().getParcelableExtra("data");
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.detail_title);
        //标题
        titleLayout.setTitle(getResources().getString(R.string.detail_title_site), TitleLayout.WhichPlace.CENTER);
        //返回
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon reports RESULT_OK with no data attached.
                setResult(RESULT_OK);
                finish();
            }
        });

        ImageView imageViewPic = findViewById(R.id.pic);
        GlideUtils.loadImage(this, siteBean.getImage(), R.drawable.default_site_image, imageViewPic);
        TextView nametv = findViewById(R.id.nametv);
        nametv.setText(siteBean.getName());
        distanceView = findViewById(R.id.distancetv);
        TextView adresstv = findViewById(R.id.adresstv);
        adresstv.setText(siteBean.getAddress());
        TextView callphonetv = findViewById(R.id.callphonetv);
        callphonetv.setText(siteBean.getTelephone());
        TextView desctitletv = findViewById(R.id.desctitletv);
        // Types 1 to 4 each pick their own heading string, for example type 3 picks
        // detail_site_desc__. Any other type leaves the heading empty.
        String title = "";
        switch (siteBean.getType()) {
            case 1:
                title = getResources().getString(R.string.detail_site_desc);
                break;
            case 2:
                title = getResources().getString(R.string.detail_site_desc_);
                break;
            case 3:
                title = getResources().getString(R.string.detail_site_desc__);
                break;
            case 4:
                title = getResources().getString(R.string.detail_site_desc___);
                break;
        }
        desctitletv.setText(title);
        TextView desctv = findViewById(R.id.desctv);
        // The distance is computed and written into distanceView by MapUtils from the site's
        // location.
        MapUtils.showDistance(this, siteBean != null ? siteBean.getLocation() : null, distanceView);
        desctv.setText(siteBean.getDescription());
        findViewById(R.id.callbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.callbtn:
                // ACTION_DIAL only opens the dialer with the number filled in. The ActivityCompat
                // check repeats the test for CALL_PHONE through the platform API before starting
                // it.
                if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + siteBean.getTelephone()));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                } else {
                    //权限申请 || 权限设置
                    AndPermission.with(this).requestCode(300).permission(new String[]{Manifest.permission.CALL_PHONE})
                            .callback(permissionCallback)
                            .start();
                }
                break;
        }
    }

    /**
     * Request code 300 matches the one used in onClick. Any other code is ignored on success.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 300) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + siteBean.getTelephone()));
                if (ActivityCompat.checkSelfPermission(StationDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A dialog appears only when the user has chosen never to be asked again. An ordinary
            // denial ends silently, and the next tap asks again.
            if (AndPermission.hasAlwaysDeniedPermission(StationDetailActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(StationDetailActivity.this, null,
                        getString(R.string.need_tel_permission),
                        getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI naming this app makes the settings intent open this
                        // app's own details page, where the phone permission can be turned on.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };
}
