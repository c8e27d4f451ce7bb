/*
 * Provides the application logic behind a Tinker-hosted Application: the host creates this
 * delegate, the constructor publishes it as a static instance, and then onBaseContextAttached and
 * onCreate run startup. Startup sets up multidex, hot-patching, crash reporting, the SDKs,
 * preferences, logging switches and push. The work in onCreate runs only in the main app process,
 * which is found by matching the current pid to a process name. The remaining members are helpers
 * used across the app: a Handler for posting to the constructing thread, font-scale pinning,
 * device and version lookups, and a list of BaseActivity instances so every registered screen can
 * be finished at once.
 */
package com.daltara.spsresident.system;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.ainemo.sdk.model.Settings;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.http.HttpLogger;
import com.daltara.spsresident.services.CustomIntentService;
import com.daltara.spsresident.services.CustomPushService;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.ArrayList;
import java.util.List;

public class DaltaraApplicationLike extends DefaultApplicationLike {

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, that is, 30 MiB.
     */
    public static final int DEFAULT_L1_CACHE_SIZE = 30 * 1024 * 1024;

    /**
     * Set by the constructor, and null until the host Application creates this delegate, so
     * MapConfig and UserInfoHelper must not be used before then.
     */
    private static DaltaraApplicationLike instance = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * runOnUiThread posts land on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Backs the finish-all feature; addBaseActivity and removeBaseActivity keep it in step with
     * live screens, and nothing here synchronizes access to it.
     */
    private List<BaseActivity> activities = new ArrayList<BaseActivity>();

    /**
     * Set by initProperties from the FLAG_DEBUGGABLE bit; it stays false in processes where
     * onCreate skips initialization.
     */
    private boolean mIsDebug = false;

    private static final String TAG = "Tinker.DaltaraApplicationLike";

    private CrashHandler crashHandler;

    public DaltaraApplicationLike(Application application, int tinkerFlags,
                                boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
        // Publishing the instance here, before onCreate, lets code that runs during startup call
        // getInstance.
        instance = this;
    }

    public static DaltaraApplicationLike getInstance() {
        return instance;
    }

    public Handler getHandle() {
        return this.mHandler;
    }

    /**
     * Returns the Application's base context, not the Application itself; helpers here and in
     * other classes use it for services, resources and preferences.
     */
    public Context getAppContext() {
        return getApplication().getBaseContext();
    }

    /**
     * Always posts, even when called on the target thread, so r runs later rather than inline.
     */
    public void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // MultiDex.install must run before any class from a secondary dex is touched, and
        // Beta.installTinker needs the delegate after the base context is attached, so the steps
        // stay in this order.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any process other than the main app process, for example one a service runs in, skips
        // all the SDK setup below.
        if (isApplicationProcess()) { // 仅仅app的进程做初始化

            //bugly embed tinker
            String packageName = getAppContext().getPackageName();
            ApplicationInfo data = null;
            // Stays empty if the package lookup fails, and Bugly.init is still called with that
            // empty value.
            String appId = "";
            try {
                data = getAppContext().getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                appId = data.metaData.getString("BUGLY_APP_ID");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The same debuggable check sets both the debug flag for init and the
            // development-device flag below.
            Bugly.init(getApplication(), appId, isApplicationDebuggable(getApplication()));

            // 可调试时标记为开发设备
            Bugly.setIsDevelopmentDevice(getApplication(), isApplicationDebuggable(getApplication()));

            // Registered after Bugly.init, so it is installed later in startup than the crash
            // reporter.
            crashHandler = new CrashHandler();
            crashHandler.register(getAppContext());

            // 初始化SDK
            Settings settings = new Settings("YOUR_SDK_APP_KEY", false, false);
            com.ainemo.sdk.b_2.a().a(getAppContext(), settings);

            // PreferenceUtil is initialized before the later steps; initProperties then sets the
            // logging switches from the debuggable flag.
            PreferenceUtil.init(getAppContext());
            initProperties();

            // Applies a 1.0 font scale at startup, so the first screens render at standard size
            // whatever the system setting is.
            forceStandardFont();

            // 初始化 ShareSDK
            ShareSDK.initSDK(getAppContext());

            // 注册个推
            PushManager.getInstance().initialize(getAppContext(), CustomPushService.class);
            // The push service class is initialized first, then the intent service is registered
            // to receive its messages.
            PushManager.getInstance().registerPushIntentService(getAppContext(), CustomIntentService.class);

            // 一键换肤
            skin.support.a_2.a(getAppContext()).d();

        }

    }

    /**
     * Any font scale other than 1, say 1.15 from a large-text setting, is overridden, and super is
     * not called for that change; only changes with scale 1 reach the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // 系统设置改变字体大小的时候，强制更改为标准字体
        if (newConfig.fontScale != 1) {
            //非默认值
            LogUtils.p("检测到系统改变字体大小");
            forceStandardFont();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Forwards to the host Application, so callers that hold only the delegate can observe
     * activity lifecycles.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private void initProperties() {
        this.mIsDebug = isApplicationDebuggable(getAppContext());
        LogUtils.enableDebugMode(mIsDebug);
        HttpLogger.setEnabled(mIsDebug);
    }

    /**
     * Reads the flag from the installed ApplicationInfo, so it follows the build's
     * android:debuggable setting; any exception gives false.
     */
    private boolean isApplicationDebuggable(Context context) {
        boolean isDebug = false;
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                isDebug = true;
            }
        } catch (Exception e) {
        }
        return isDebug;
    }

    // 判断当前是否为app主进程
    private boolean isApplicationProcess() {
        // Looks through the running processes for the entry whose pid matches this one; if none
        // matches, process stays empty and the result is false.
        int pid = android.os.Process.myPid();
        String process = "";
        ActivityManager manager = (ActivityManager) getAppContext().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                process = processInfo.processName;
            }
        }
        // Only the process whose name exactly equals the package counts; a process with a suffix
        // such as ":push" does not.
        return process.equals("com.daltara.spsresident");
    }

    /*
     * 强制系统显示标准字体
     */
    public void forceStandardFont() {
        // Changes the Resources' current Configuration in place and applies it again, so later
        // resource lookups use fontScale 1.
        Resources res = getAppContext().getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public boolean isDebugable() {
        return mIsDebug;
    }

    /**
     * 设置音频模式
     *
     * @param mode 音频模式{@link AudioManager#getMode()}
     */
    public void setAudioMode(int mode) {
        AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // A null audio service is tolerated, and the mode is then left as it was.
        if (null != audioManager) {
            audioManager.setMode(mode);
        }
    }

    /**
     * 获取设备id
     */
    public String getDeviceNO() {
        // Falls back from the telephony id to the Wi-Fi MAC and then to a single space, so the
        // result is never null or empty.
        return !TextUtils.isEmpty(getDeviceId()) ? getDeviceId() : !TextUtils.isEmpty(getMacAddress())
                ? getMacAddress() : " ";
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when there is no telephony service, and getDeviceNO treats that as empty.
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }

    /**
     * 获取mac地址
     *
     * @return mac地址
     */
    public String getMacAddress() {
        // Returns null when the Wi-Fi service, the connection info or its MAC is absent.
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo && null != wifiInfo.getMacAddress()) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    /**
     * 获取版本号
     *
     * @return 版本号（eg：1.1）
     */
    public String getVersion() {
        // Returned as is when the package lookup fails; otherwise the installed versionName
        // replaces it.
        String version = "0.0.0";

        try {
            PackageInfo packageInfo = getAppContext().getPackageManager()
                    .getPackageInfo(getAppContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取版本id号
     *
     * @return 版本id号（eg:2）
     */
    public int getVersionCode() {
        // The default of 1 is returned only when the package lookup fails.
        int versionCode = 1;

        try {
            PackageInfo packageInfo = getAppContext().getPackageManager()
                    .getPackageInfo(getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /*
     * 以下方法用于一键退出
     */
    public void addBaseActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeBaseActivity(BaseActivity activity) {
        int index = 0;

        // Walks backward so that removing an element does not shift indices still to be checked;
        // every entry equal to activity is removed, and activity must not be null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activity.equals(activities.get(i))) {
                index = i;
                activities.remove(index);
            }
        }
    }

    public void finishAllBaseActivity() {
        // Calls finish on each entry but does not change the list; entries leave it only through
        // removeBaseActivity.
        for (BaseActivity masterActivity : activities) {
            if (masterActivity != null) {
                masterActivity.finish();
            }
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

}
