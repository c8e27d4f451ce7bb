// Stand-in for the Bugly SDK's entry class: crash reporting and upgrade service, not rebuilt. init records the
// app context, app id and debug flag (read back by the Beta stand-in); nothing is sent anywhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    static Context applicationContext;
    static String appId;
    static boolean debug;
    static boolean developmentDevice;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bugly.appId = appId;
        debug = isDebug;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    /** The context given to init, or null before init. */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
