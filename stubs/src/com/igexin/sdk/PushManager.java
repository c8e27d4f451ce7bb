// Stand-in for the Getui push SDK's PushManager. initialize gives the app a client id (made once per install and kept
// in SharedPreferences) and starts a background thread that polls the server's push endpoint
// (GET {spsresident.server}push/poll?cid=<cid>, answer {"code":0,"data":["payload",...]}) every few seconds.
// registerPushIntentService creates the app's GTIntentService subclass and tells it the process id and client id;
// each polled payload is then handed to its onReceiveMessageData on the main thread, and a change of reachability
// of the server to onReceiveOnlineState.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push";
    private static final String KEY_CID = "cid";
    private static final long POLL_INTERVAL_MS = 3000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static PushManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> unansweredMessages = new HashSet<>();
    private Context context;
    private String clientId;
    private GTIntentService intentService;
    private Thread pollThread;
    private Boolean online;
    private long messageCount;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class userServiceClass) {
        final String cid;
        synchronized (this) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The client id is a random UUID without hyphens, made on the device and kept in
            // SharedPreferences, whereas the Getui SDK gets its client id from Getui's servers.
            clientId = storedClientId(this.context, true);
            cid = clientId;
            if (pollThread == null) {
                // Messages arrive by polling the spsresident.server endpoint every three seconds,
                // whereas the Getui SDK keeps its own connection to Getui's servers.
                pollThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pollLoop();
                    }
                }, "getui-poll");
                pollThread.setDaemon(true);
                pollThread.start();
            }
        }
        final GTIntentService service = currentService();
        if (service != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    service.onReceiveClientId(service, cid);
                }
            });
        }
    }

    public void registerPushIntentService(Context context, Class userIntentServiceClass) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final GTIntentService service;
        try {
            // The service is created through its no-argument constructor and given onCreate here,
            // not started by Android as a declared service as in the Getui SDK, and
            // onReceiveCommandResult is never called in this stub.
            service = (GTIntentService) userIntentServiceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + userIntentServiceClass, e);
        }
        service.attach(appContext);
        service.onCreate();
        final String cid;
        synchronized (this) {
            intentService = service;
            cid = clientId;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                service.onReceiveServicePid(service, Process.myPid());
                if (cid != null) {
                    service.onReceiveClientId(service, cid);
                }
            }
        });
    }

    /** The client id, or null while the app has never been given one. */
    public String getClientid(Context context) {
        synchronized (this) {
            if (clientId != null) {
                return clientId;
            }
        }
        return storedClientId(context, false);
    }

    /** Acknowledges a delivered message once; false for unknown message ids or action ids outside 90001-90999. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null || actionid < 90001 || actionid > 90999) {
            return false;
        }
        synchronized (this) {
            // Feedback only clears the message id here, so each id is accepted once and nothing
            // reaches a server, whereas the Getui SDK reports the action to Getui.
            return unansweredMessages.remove(messageid);
        }
    }

    private static String storedClientId(Context context, boolean create) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = preferences.getString(KEY_CID, null);
        if (cid == null && create) {
            cid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_CID, cid).commit();
        }
        return cid;
    }

    private synchronized GTIntentService currentService() {
        return intentService;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void pollLoop() {
        while (true) {
            String cid;
            synchronized (this) {
                cid = clientId;
            }
            try {
                JSONArray payloads = poll(cid);
                setOnline(true);
                for (int i = 0; i < payloads.length(); i++) {
                    deliver(payloads.getString(i));
                }
            } catch (Exception e) {
                setOnline(false);
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static JSONArray poll(String cid) throws Exception {
        String base = System.getProperty("spsresident.server", "http://127.0.0.1:8080/");
        URL url = new URL(base + "push/poll?cid=" + URLEncoder.encode(cid, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("push poll: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject body = new JSONObject(new String(out.toByteArray(), UTF8));
            if (body.optInt("code", -1) != 0) {
                throw new IllegalStateException("push poll: " + body.optString("msg"));
            }
            JSONArray data = body.optJSONArray("data");
            return data != null ? data : new JSONArray();
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(String payload) {
        final GTTransmitMessage message;
        synchronized (this) {
            messageCount++;
            String messageId = UUID.randomUUID().toString().replace("-", "");
            message = new GTTransmitMessage("task-" + clientId + "-" + messageCount, messageId,
                    payload.getBytes(UTF8));
            unansweredMessages.add(messageId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = currentService();
                if (service != null) {
                    service.onReceiveMessageData(service, message);
                }
            }
        });
    }

    private void setOnline(final boolean nowOnline) {
        synchronized (this) {
            if (online != null && online == nowOnline) {
                return;
            }
            online = nowOnline;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = currentService();
                if (service != null) {
                    service.onReceiveOnlineState(service, nowOnline);
                }
            }
        });
    }
}
