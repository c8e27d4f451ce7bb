/*
 * Shows a paged image guide before login, then either logs in quietly with stored credentials or
 * sends the user to LoginActivity. The app type from UserInfoHelper chooses one of two image sets.
 * The adapter, the indicator dots, the page listener and the auto-scroll task all branch on that
 * same guideType field, so they must stay in step. Tapping the enter text or the skip icon first
 * checks four runtime permissions. Once they are granted, a stored access token leads to a login
 * request whose session is saved before the jump to the main screen; a missing token, a null
 * response or an error falls back to LoginActivity.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CyptoUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseCallback<Entity<Session>> {

    /**
     * 首次单位引导页
     */
    private ViewPager viewPager;
    private LinearLayout pointsLayout;

    /**
     * Six pages, used when guideType is 1.
     */
    private int[] guideImages = new int[]{R.drawable.guide_service, R.drawable.guide_interact, R.drawable.guide_care, R.drawable.guide_call, R.drawable.guide_police, R.drawable.guide_settle_points};
    /**
     * Four pages, used for every other guideType.
     */
    private int[] guideImagesAlt = new int[]{R.drawable.guide_defense, R.drawable.guide_file, R.drawable.guide_record, R.drawable.guide_micro_work};
    /**
     * Pool of ImageViews: destroyItem puts detached views here and instantiateItem takes from it,
     * so pages reuse views instead of always building new ones.
     */
    private List<ImageView> recycledViews;

    /**
     * previousPage and currentPage are updated together in onPageSelected, so the previous dot can
     * be turned back on and the current one turned off.
     */
    private int previousPage;
    private int currentPage;
    private Handler handler = new Handler();
    /**
     * Set in onDestroy; the auto-scroll task checks it on each run and stops posting itself once
     * it is true.
     */
    private boolean destroyed = false;
    private TextView enterLoginView;

    private UserInfoHelper userInfoHelper;
    /**
     * Holds the access token read in loadUserInfo, not an account name; when it is null,
     * startLogin goes straight to LoginActivity.
     */
    private String account;
    private ProgressBar progressBar;
    /**
     * App type read in onCreate; 1 selects guideImages and any other value selects guideImagesAlt.
     */
    private int guideType;

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                // Removes any other queued copy of this task before posting it again, so only one
                // 5000 ms cycle is pending at a time.
                handler.removeCallbacks(this);
                if (guideType == 1) {
                    if (guideImages != null && guideImages.length > 0) {
                        // Moves one page forward and posts itself again every 5000 ms; the loop
                        // has no end of its own and stops only when destroyed is set.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        handler.postDelayed(this, 5000);
                    }
                } else {
                    if (guideImagesAlt != null && guideImagesAlt.length > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        handler.postDelayed(this, 5000);
                    }
                }

            }
        }
    };
    private PagerAdapter imagePagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The page count follows guideType, matching the arrays used in instantiateItem and
            // initIndicator.
            return guideType == 1 ? guideImages.length : guideImagesAlt.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            // When the pool is empty, a new view is created and added to it, so the remove(0)
            // below always has an element to take.
            if (recycledViews.isEmpty()) {
                imageView = new ImageView(container.getContext());
                recycledViews.add(imageView);
            }
            imageView = recycledViews.remove(0);
            if (guideType == 1) {
                imageView.setImageResource(guideImages[position]);
            } else {
                imageView.setImageResource(guideImagesAlt[position]);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            container.removeView(imageView);
            // Returns the detached view to the pool for the next instantiateItem.
            recycledViews.add(imageView);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideType = UserInfoHelper.getInstance().getAppType();
        initViews();
        loadUserInfo();
    }

    protected void initViews() {
        pointsLayout = findViewById(R.id.points_ll);
        findViewById(R.id.ignore_guide_iv).setOnClickListener(this);
        enterLoginView = findViewById(R.id.enter_login_tv);
        enterLoginView.setOnClickListener(this);
        progressBar = findViewById(R.id.pb);
        // The dots must exist before onPageSelected(0) below, because it calls getChildAt on them.
        initIndicator();
        // The pool is created before the adapter is attached, so it exists by the time the pager
        // asks for pages.
        recycledViews = new ArrayList<>();
        viewPager = findViewById(R.id.vp);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Called directly to set up the first page; with currentPage still 0, this disables dot 0,
        // hides the enter text and shows the dots.
        onPageSelected(0);
        // First auto-scroll step, after 5000 ms; from then on the task posts itself again.
        handler.postDelayed(autoScrollTask, 5000);
    }

    protected void loadUserInfo() {
        userInfoHelper = UserInfoHelper.getInstance();
        // Only the token is read here; startLogin uses its presence to decide whether to try a
        // quiet login.
        account = userInfoHelper.getAccessToken();
    }

    private void initIndicator() {
        if (pointsLayout.getChildCount() != 0) {
            pointsLayout.removeAllViews();
        }
        if(guideType == 1) {
            for (int i = 0; i < guideImages.length; i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.guide_points_selector);
                // Each dot is 18 by 18 pixels, since LayoutParams takes pixels, and every dot
                // except the first gets an 18 px gap on its left; there is one dot per page.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18, 18);
                if (i != 0) {
                    lp.leftMargin = 18;
                }
                view.setLayoutParams(lp);
                pointsLayout.addView(view);
            }
        } else {
            for (int i = 0; i < guideImagesAlt.length; i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.guide_points_selector);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18, 18);
                if (i != 0) {
                    lp.leftMargin = 18;
                }
                view.setLayoutParams(lp);
                pointsLayout.addView(view);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auto-scroll task reads this flag on its next run and stops posting itself.
        destroyed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_login_tv:
                // Disabled to block repeated taps while permissions or login are handled;
                // startLogin enables it again when permissions are missing.
                enterLoginView.setEnabled(false);
                startLogin(account);
                break;
            case R.id.ignore_guide_iv:
                // The skip icon takes the same path as the enter text, from any page.
                startLogin(account);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(guideType == 1) {
            // Keeps the old page before currentPage is overwritten, so that page's dot can be
            // turned back on.
            this.previousPage = currentPage;
            this.currentPage = position;

            if (position == 0) {
                // True on the first call from initViews, where both values are 0 and no previous
                // dot needs restoring.
                if (previousPage == currentPage) {
                    pointsLayout.getChildAt(position).setEnabled(false);
                    pointsLayout.getChildAt(currentPage).setEnabled(false);
                } else {
                    pointsLayout.getChildAt(currentPage).setEnabled(false);
                    pointsLayout.getChildAt(previousPage).setEnabled(true);
                }
                enterLoginView.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);
            } else if (position == guideImages.length - 1) {
                pointsLayout.getChildAt(currentPage).setEnabled(false);
                pointsLayout.getChildAt(previousPage).setEnabled(true);
                enterLoginView.setVisibility(View.VISIBLE);
                pointsLayout.setVisibility(View.GONE);


            } else {
                pointsLayout.getChildAt(currentPage).setEnabled(false);
                pointsLayout.getChildAt(previousPage).setEnabled(true);
                enterLoginView.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);

            }
        } else {
            this.previousPage = currentPage;
            this.currentPage = position;

            if (position == 0) {
                if (previousPage == currentPage) {
                    pointsLayout.getChildAt(position).setEnabled(false);
                    pointsLayout.getChildAt(currentPage).setEnabled(false);
                } else {
                    pointsLayout.getChildAt(currentPage).setEnabled(false);
                    pointsLayout.getChildAt(previousPage).setEnabled(true);
                }
                enterLoginView.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);
            } else if (position == guideImagesAlt.length - 1) {
                pointsLayout.getChildAt(currentPage).setEnabled(false);
                pointsLayout.getChildAt(previousPage).setEnabled(true);
                enterLoginView.setVisibility(View.VISIBLE);
                pointsLayout.setVisibility(View.GONE);


            } else {
                pointsLayout.getChildAt(currentPage).setEnabled(false);
                pointsLayout.getChildAt(previousPage).setEnabled(true);
                enterLoginView.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void startLogin(String account) {
        // All four permissions must be held; if any is missing, a request is made with code 100,
        // and on success the listener repeats this same token check.
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            if (account == null) {
                goToLogin();
            } else {
                login();
            }
        } else {
            // Enabled again so the user can tap once more after answering the permission dialog.
            enterLoginView.setEnabled(true);
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).callback(permissionListener).start();
        }

    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 100:
                    if (account == null) {
                        goToLogin();
                    } else {
                        login();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，才提示用户去设置界面.
            enterLoginView.setEnabled(true);
            // The dialog that offers the app's system settings page appears only when a denied
            // permission is marked never-ask-again; otherwise the user can simply tap again.
            if (AndPermission.hasAlwaysDeniedPermission(GuideActivity.this, deniedPermissions)) {
                switch (requestCode) {
                    case 100:
                        // 提示用户去手动设置.
                        OriDialog oriDialog = new OriDialog(GuideActivity.this, null, "需要开启存储空间,电话,位置信息的权限", getString(R.string.go_setting), getString(R.string.dialog_cancel));
                        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  //系统原始设置界面action
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        oriDialog.hideTitle();
                        oriDialog.show();
                        break;
                }
            }
        }
    };

    /**
     * 去登录界面
     */
    private void goToLogin() {
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish() takes the guide off the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    /**
     * 使用本地保存的账号信息登录
     */
    private void login() {
        String account = null;
        String passWord = null;


        String encryPassword = null;
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String[] accountInfo = helper.getAccountInfo();

        account = accountInfo[0] != null ? accountInfo[0] : null;
        // The stored password is decoded with the "user.pwd" key, then sent twice: as an MD5
        // digest and as Base64 of the plain text. With no stored password, both values stay null
        // and are sent as null.
        if (accountInfo[1] != null) {
            passWord = CyptoUtils.decode("user.pwd", accountInfo[1]);
            encryPassword = EncryptionUtil.encodeMD5(passWord);
            passWord = EncryptionUtil.encodeBase64(passWord);
        }
        // The device UUID from DeviceUuidFactory goes into the login request.
        String deviceId = new DeviceUuidFactory(GuideActivity.this).getDeviceUuid().toString();

        // 推送客户端id
        String cid = PushManager.getInstance().getClientid(this) == null ? "" : PushManager.getInstance().getClientid(this);

        int type = UserInfoHelper.getInstance().getAppType();
        // A stored type of -1 is sent as 1, while other values pass through; for example, -1
        // becomes "1" and 2 becomes "2".
        int appType = type == -1 ? 1 : type;

        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().login(account, encryPassword, passWord, deviceId, cid, appType + "", "android"), DataRequestType.DATA_REQUEST_TYPE_LOGIN, this);

    }

    @Override
    public void onSuccess(DataRequestType type, Entity<Session> response) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_LOGIN) {
            // A null response is handled like a failure and leads to the login screen.
            if (response != null) {
                Session session = response.getData();
                UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                // Every part of the session is written into UserInfoHelper and MapConfig before
                // jumpToMain, so the next screen starts with the new token, user info and map
                // settings.
                userInfoHelper.saveUserInfo(session.getUserinfo());
                userInfoHelper.setVerifyInfo(session.getVerifyInfo());
                userInfoHelper.setStringList(session.getForbidMds());
                userInfoHelper.setAccessToken(session.getAtoken());
                userInfoHelper.saveCommunity(session.getCommunity());
                userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), false);
                MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(), session.getLbsConfig().getTableid(), session.getUserinfo().getYuntuid() + "", false);
                userInfoHelper.jumpToMain(this);
            } else {
                goToLogin();
            }
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errorMsg) {
        // Any login error sends the user to the manual login screen; the request is not retried.
        goToLogin();
    }


}
