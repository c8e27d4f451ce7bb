// Stand-in for ShareSDK's Platform (one third-party sign-in platform). Plain stand-in for the sign-in service:
// the platforms' apps and servers are not reachable, so showUser signs in on this device itself. On a background
// thread, like the service's network answer, it makes the platform user for this device (id derived from the
// platform name and the device id, name from the platform name and that id, no avatar), keeps it in getDb() and
// reports it to the listener's onComplete with ACTION_USER_INFOR.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private volatile boolean valid;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while an account is signed in on this platform. */
    public boolean isValid() {
        return valid;
    }

    /** The sign-in is served by this stand-in, so a client is always there. */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount() {
        valid = false;
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UUID.nameUUIDFromBytes((name + ":" + deviceId())
                            .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
                    String userName = name + "_" + userId.substring(0, 8);
                    String userIcon = "";
                    db.put(userId, userName, userIcon);
                    valid = true;
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("id", userId);
                    data.put("nickname", userName);
                    data.put("icon", userIcon);
                    if (l != null) {
                        l.onComplete(Platform.this, ACTION_USER_INFOR, data);
                    }
                } catch (RuntimeException e) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_USER_INFOR, e);
                    }
                }
            }
        }, "ShareSDK-" + name).start();
    }

    /** ANDROID_ID, or an id made once per install when the system has none. */
    private static String deviceId() {
        Context context = ShareSDK.getContext();
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("sharesdk_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
