package com.daltara.spsresident;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltara.spsresident.activitys.DonateRecordActivity;
import com.daltara.spsresident.activitys.LoveDonateActivity;
import com.daltara.spsresident.activitys.MoneyDonateActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interaction tab's jobs (J23-J31), driven from the login screen against the stub server.
 */
public class InteractionJobsTest extends AppTestBase {
    private static final String RESIDENT = "13800000002";

    /** Logs in and opens the interaction tab; returns the main screen. */
    private static ResidentMainActivity interactionTab(String phone, String pwd) throws Exception {
        ResidentMainActivity main = login(phone, pwd, ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_interaction));
        return main;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The texts shown under a view, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the text. */
    private static void waitText(final Activity a, final String text) throws Exception {
        waitUntil(() -> shown(a).contains(text));
    }

    private static void waitToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    /** Asks the stub server directly, as the logged-in user, what it now holds. */
    private static JsonElement ask(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("atoken=" + UserInfoHelper.getInstance().getAccessToken());
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path + "?" + q).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().get("data");
        }
    }

    @Test
    public void moneyDonationAnswersUnpaidAndListsPaidRecords() throws Exception {
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        click(main, R.id.content_love_donation_layout);
        LoveDonateActivity love = next(LoveDonateActivity.class);
        click(love, R.id.ll_chariable);
        MoneyDonateActivity money = next(MoneyDonateActivity.class);
        assertTrue(shown(money).contains("李居民"));
        type(money, R.id.any_amount_et, "");
        click(money, R.id.post_pay_btn);
        assertEquals(str(R.string.money_donate_amount_less_limit), ShadowToast.getTextOfLatestToast());
        type(money, R.id.any_amount_et, "20");
        click(money, R.id.post_pay_btn);
        waitUntil(() -> dialogText().contains(str(R.string.money_donate_pay_fail)));
        System.out.println("ORDERS " + ask("Pay/payChannelList"));

        // The page's "donation cases" link opens the record list.
        WebView web = (WebView) love.findViewById(R.id.chariable_web_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ygwjw://donapic");
        DonateRecordActivity records = next(DonateRecordActivity.class);
        Thread.sleep(1000);
        idle();
        System.out.println("RECORDS " + shown(records));

        ((TitleLayout) love.findViewById(R.id.tl_title)).getRightView().performClick();
        Intent share = shadowOf(love).getNextStartedActivity();
        System.out.println("SHARE " + share + " " + share.getExtras());
    }
}
