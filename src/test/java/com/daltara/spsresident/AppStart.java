/*
 * Walks the app screen by screen under Robolectric and prints each screen's visible texts. Each
 * pass builds the activity from the intent that started it, then polls the application's
 * started-activity queue through waitForNext. When nothing follows on the guide or login screen,
 * it taps or logs in and polls again. The loop ends when no screen follows or after ten screens.
 * The grants and the login flag live across passes, so at most one login is tried per run.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.spsresident.activitys.GuideActivity;
import com.daltara.spsresident.activitys.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from the manifest's launcher activity (with the manifest's Application) against
 * the stub server and prints each screen it reaches with its visible texts. With -Dapp.phone and
 * -Dapp.password it logs in on the login screen; on the guide it taps past the pages. Run: mvn -B -ntp test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() throws Exception {
        // Limiting the launcher query to this package keeps other apps' launcher entries out of
        // the result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher match is taken; with no launcher activity in the manifest, get(0)
        // throws before any screen is built.
        Intent intent = new Intent(launcher).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // The permissions the guide asks for, granted as the user would grant them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Without -Dapp.phone the login branch never runs, so a run that reaches the login screen
        // stops there.
        String phone = System.getProperty("app.phone");
        boolean loggedIn = false;
        // The cap of ten ends a run even when screens keep starting one another.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // A screen that starts nothing within three seconds is taken to be waiting for the
            // user, which lets the guide and login branches act.
            intent = waitForNext(3000);
            if (intent == null && activity instanceof GuideActivity) {
                click(activity, R.id.ignore_guide_iv);
                intent = waitForNext(10000);
            }
            // loggedIn allows a single login attempt, so failed credentials cannot retry forever
            // on a login screen that reopens itself.
            if (intent == null && phone != null && !loggedIn && activity instanceof LoginActivity) {
                loggedIn = true;
                type(activity, R.id.account_edit, phone);
                // A missing -Dapp.password is sent as an empty password.
                type(activity, R.id.password_ed, System.getProperty("app.password", ""));
                click(activity, R.id.login);
                intent = waitForNext(10000);
            }
            // Printing comes after typing and tapping, so the typed phone and password show in the
            // dump.
            System.out.println("== Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "   ");
        }
    }

    /**
     * Polls on wall-clock time, idling the main looper each round so posted work can start the
     * next screen; returns null once millis pass with no started activity.
     */
    private static Intent waitForNext(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * An invisible view ends the walk for its whole subtree, and every level gets the same indent,
     * so the dump is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText with the hint "Phone" prints as "[Phone]"; an empty plain TextView
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0) {
                System.out.println(indent + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
