// Stand-in for the Getui push SDK's PushService, the service the app names to PushManager.initialize. In the SDK it
// hosts the push connection; here the connection (polling the push endpoint of the server) is run by PushManager,
// so this service only stays alive while started and offers no binding.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
