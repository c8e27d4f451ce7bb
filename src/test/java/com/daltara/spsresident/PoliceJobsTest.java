package com.daltara.spsresident;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.activitys.GuideActivity;
import com.daltara.spsresident.activitys.PoliceMainActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.StartActivity;
import com.daltara.spsresident.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The police main screen's jobs (J36-J41, J43-J46), reached as the app does: log in, switch role in the settings,
 * start again and pass the guide.
 */
public class PoliceJobsTest extends AppTestBase {

    @Before
    public void grant() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
    }

    /** Logs the police user in and switches to the police role as the settings screen does. */
    private PoliceMainActivity policeMain() throws Exception {
        ResidentMainActivity resident = login("13800000001", "police123", ResidentMainActivity.class);
        tap(resident.findViewById(R.id.title_left));
        SettingCenterActivity setting = next(SettingCenterActivity.class);
        tap(setting.findViewById(R.id.switch_to_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        next(StartActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        tap(guide.findViewById(R.id.ignore_guide_iv));
        return next(PoliceMainActivity.class);
    }

    /** A user's tap, some time after the last one (the app ignores quick double taps). */
    private static void tap(View view) {
        assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smoke() throws Exception {
        PoliceMainActivity main = policeMain();
        dump(main.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
