package com.daltara.spsresident;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.activitys.ResidentMainActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class ResidentServiceJobsTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TEXTS: " + texts(main.getWindow().getDecorView()));
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
