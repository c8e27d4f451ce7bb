package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltara.spsresident.activitys.FindPassWordActivity;
import com.daltara.spsresident.activitys.GuideActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.PoliceMainActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.ResidentRegisterActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks by touch from the first screen on a phone of 360 by 740 dp, drawn with native graphics: the guide, the
 * login screen, its register dialog and the screens behind it, then every tab of the resident's and the police
 * officer's main screens. On each screen every control that listens for touches or takes input must have room, lie
 * on the screen (or in something that scrolls it into view) and be the view that a touch at its centre reaches.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTestBase {
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsSizedOnScreenAndReached() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        start(StartActivity.class, new Intent());
        GuideActivity guide = next(GuideActivity.class);
        check("guide");
        touch(guide.findViewById(R.id.ignore_guide_iv));
        LoginActivity login = next(LoginActivity.class);
        check("login");
        touch(login.findViewById(R.id.register));
        check("register dialog");
        touch(topWindow().findViewById(R.id.ll_enter));
        close(next(ResidentRegisterActivity.class), "resident registration");
        touch(login.findViewById(R.id.forget_tv));
        close(next(FindPassWordActivity.class), "find password");
        // The police officer's account opens the resident screen; the settings switch it to the police screen.
        ResidentMainActivity home = login("13800000001", "police123", ResidentMainActivity.class);
        walkTabs(home, R.string.tab_micro_service, R.string.tab_micro_interaction, R.string.tab_micro_caring,
                R.string.tab_micro_hot_line, R.string.tab_micro_police, R.string.tab_micro_service);
        touch(home.findViewById(R.id.title_left));
        SettingCenterActivity settings = next(SettingCenterActivity.class);
        check("settings");
        touch(settings.findViewById(R.id.switch_to_tv));
        check("switch dialog");
        touch(topWindow().findViewById(R.id.ll_enter));
        // The app starts again; the start screen opens the guide when its fade ends.
        Intent restart = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            restart = StartActivity.class.getName().equals(i.getComponent().getClassName()) ? i : restart;
        }
        start(StartActivity.class, restart);
        idle(4000);
        touch(next(GuideActivity.class).findViewById(R.id.ignore_guide_iv));
        walkTabs(next(PoliceMainActivity.class), R.string.tab_micro_map, R.string.tab_micro_archive,
                R.string.tab_micro_report_record, R.string.tab_micro_work, R.string.tab_my_setting);
        assertEquals("", String.join("\n", faults));
    }

    private void walkTabs(Activity main, int... tabs) throws Exception {
        for (int tab : tabs) {
            touch(findTab(main.getWindow().getDecorView(), main.getString(tab)));
            idle(1500);
            check(main.getClass().getSimpleName() + " " + main.getString(tab));
        }
    }

    /** Checks the screen, then leaves it as Back would, so the screen under it is on top again. */
    private void close(Activity screen, String name) {
        check(name);
        screen.finish();
        WindowManagerGlobal.getInstance().removeView(screen.getWindow().getDecorView(), true);
    }

    private void touch(View control) {
        idle(1000);
        faults.addAll(problems(control, topWindow()));
        control.performClick();
        idle(0);
    }

    /** Checks every control that is shown in the top window. */
    private void check(String screen) {
        idle(1000);
        List<View> controls = new ArrayList<>();
        collectControls(topWindow(), controls);
        for (View control : controls) {
            for (String problem : problems(control, topWindow())) {
                faults.add(screen + ": " + problem);
            }
        }
    }

    private static List<String> problems(View control, View window) {
        List<String> found = new ArrayList<>();
        String name = control.getClass().getSimpleName() + " " + (control.getId() > 0
                ? control.getResources().getResourceEntryName(control.getId()) : "") + " " + textOf(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        boolean onScreen = x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight()
                && at[0] + control.getWidth() <= window.getWidth() + 1;
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            found.add(name + " has no room");
        } else if (!onScreen && !scrolled(control)) {
            found.add(name + " lies off the screen");
        } else if (onScreen && !reaches(hit(window, x, y), control)) {
            found.add(name + " is not reached by a touch");
        }
        return found;
    }

    private static void collectControls(View view, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Of a pager's pages only the one it shows takes touches.
            if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                collectControls(child, into);
            }
        }
    }

    /** Inside something that scrolls, a control may lie outside the screen until it is scrolled in. */
    private static boolean scrolled(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView
                    || p instanceof android.support.v4.widget.NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at (x, y) goes to: the topmost shown view there that takes touches, as a ViewGroup dispatches. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() || view.isLongClickable() || view instanceof EditText ? view : null;
    }

    /** A touch reaches a control when it lands on the control, inside it, or on a parent that handles it for it. */
    private static boolean reaches(View hit, View control) {
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        for (Object p = control.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == hit) {
                return true;
            }
        }
        return false;
    }

    private static String textOf(View view) {
        return view instanceof TextView ? "'" + ((TextView) view).getText() + "'" : "";
    }

    private static View topWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** The tab with this title (each page's title bar shows the same words, but does not take touches). */
    private static View findTab(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTab(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
