// Stand-in for the Tinker loader's TinkerApplication: the Application that creates the app's ApplicationLike
// (named by class in the constructor) by reflection and forwards the Application life-cycle to it. No loader runs and no
// patch is ever loaded, so the result Intent handed to the ApplicationLike is empty.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;

    private DefaultApplicationLike applicationLike;
    private long applicationStartElapsedTime;
    private long applicationStartMillisTime;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        // loaderClassName is ignored here, whereas Tinker's TinkerApplication creates that loader
        // in attachBaseContext to try loading a patch.
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    private DefaultApplicationLike createDelegate() {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            // This stub always passes an empty Intent, whereas Tinker passes the loader's result
            // Intent describing the patch load.
            return (DefaultApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
    }

    private DefaultApplicationLike ensureDelegate() {
        if (applicationLike == null) {
            applicationLike = createDelegate();
        }
        return applicationLike;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationStartElapsedTime = SystemClock.elapsedRealtime();
        applicationStartMillisTime = System.currentTimeMillis();
        ensureDelegate().onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureDelegate().onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }
}
