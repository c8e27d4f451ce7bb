package com.daltara.spsresident;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DownloadTools;

import android.view.WindowManagerGlobal;

import com.daltara.spsresident.request.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.Reader;
import java.io.OutputStream;
import java.io.InputStreamReader;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("spsresident.server", server.getBaseUrl());
        // Singletons keep the context of the application they were made for; each test has its own.
        for (Class<?> singleton : new Class<?>[]{UserInfoHelper.class, MapConfig.class, DownloadTools.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The double-tap guard keeps the time of the last tap, read from another test's clock.
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, Long.MIN_VALUE / 2);
        Field inProgress = CommonUtils.class.getDeclaredField("clickInProgress");
        inProgress.setAccessible(true);
        inProgress.set(null, false);
    }

    /**
     * The main looper outlives the test: replies still on their way are delivered here, and the screens' windows are
     * taken down, so that nothing of this test runs (or lays out) in the next one.
     */
    @After
    public void settle() throws Exception {
        Field running = ApiClient.class.getDeclaredField("subscriptions");
        running.setAccessible(true);
        Map<?, ?> subscriptions = (Map<?, ?>) running.get(ApiClient.getInstance());
        waitUntil(() -> {
            synchronized (subscriptions) {
                return subscriptions.isEmpty();
            }
        });
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from the network threads).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the app to start an activity, checks its class and builds it from that intent.
     */
    protected static <T extends Activity> T next(final Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertTappable(view);
        view.performClick();
    }

    /** A finger reaches only a view that is shown and takes room on the screen. */
    protected static void assertTappable(View view) {
        assertNotNull(view);
        String name = view.toString();
        assertTrue("not shown: " + name, view.isShown());
        assertTrue("no room: " + name, view.getWidth() > 0 && view.getHeight() > 0);
    }

    /**
     * Posts a form to the stub server, as another device or the back office would, and returns the reply.
     */
    protected static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /**
     * Logs in through the login screen as a user would; returns the main screen it leads to.
     */
    protected static <T extends Activity> T login(String phone, String password, Class<T> main) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_ed, password);
        click(login, R.id.login);
        return next(main);
    }
}
