package com.daltara.spsresident;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltara.spsresident.activitys.NetWorkGuideActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.SettleAddressAndReadingActivity;
import com.daltara.spsresident.activitys.SettleAddressMapActivity;
import com.daltara.spsresident.activitys.SettlePictureActivity;
import com.daltara.spsresident.activitys.WebActivity;
import com.daltara.spsresident.activitys.WorkCertificatesHandlingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settlement jobs J19-J22 of a resident, driven through the app's own screens against the stub server.
 */
public class SettleJobsTest extends AppTestBase {

    @Test
    public void guideInfo() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        press(main, R.id.settle_ll);
        WorkCertificatesHandlingActivity menu = next(WorkCertificatesHandlingActivity.class);
        press(menu, R.id.guide_window);
        SettlePictureActivity pictures = next(SettlePictureActivity.class);
        press(pictures, R.id.tv1);
        SettleAddressAndReadingActivity picture = next(SettleAddressAndReadingActivity.class);
        System.out.println("URL " + shadowOf((WebView) picture.findViewById(R.id.wv)).getLastLoadedUrl());
        press(menu, R.id.interpretation);
        SettleAddressAndReadingActivity reading = next(SettleAddressAndReadingActivity.class);
        System.out.println("URL " + shadowOf((WebView) reading.findViewById(R.id.wv)).getLastLoadedUrl());
        press(menu, R.id.work_guide);
        NetWorkGuideActivity guides = next(NetWorkGuideActivity.class);
        waitUntil(() -> guides.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        dump(guides.getWindow().getDecorView(), "");
        press(menu, R.id.process_location);
        SettleAddressMapActivity map = next(SettleAddressMapActivity.class);
        waitUntil(() -> { pause(); return true; });
        Thread.sleep(1000);
        pause();
        View mapView = map.findViewById(R.id.map);
        System.out.println("map " + mapView.getWidth() + "x" + mapView.getHeight() + " now " + System.currentTimeMillis());
        int hits = 0;
        for (int y = 0; y < mapView.getHeight() && hits == 0; y += 8) {
            for (int x = 0; x < mapView.getWidth(); x += 8) {
                long t = SystemClock.uptimeMillis();
                mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                if (map.findViewById(R.id.info_window).getVisibility() == View.VISIBLE) { System.out.println("hit " + x + "," + y); hits++; break; }
            }
        }
        dump(map.getWindow().getDecorView(), "");
    }

    @Test
    public void apply() throws Exception {
        String phone = newResident(100111, "赵落户", "420102199001011236");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        press(main, R.id.settle_ll);
        WorkCertificatesHandlingActivity menu = next(WorkCertificatesHandlingActivity.class);
        press(menu, R.id.settle);
        com.daltara.spsresident.activitys.SettleBusinessListActivity list = next(com.daltara.spsresident.activitys.SettleBusinessListActivity.class);
        waitUntil(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        dump(list.getWindow().getDecorView(), "");
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.recycler_view);
        ViewGroup flow = (ViewGroup) rv.getChildAt(0).findViewById(R.id.flow_layout);
        press(flow.getChildAt(0));
        Dialog d = dialog();
        pause();
        dump(d.getWindow().getDecorView(), "");
        android.support.v7.widget.RecyclerView drv = find(d.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        tap(drv.getChildAt(0));
        com.daltara.spsresident.activitys.SettleEntryActivity entry = next(com.daltara.spsresident.activitys.SettleEntryActivity.class);
        waitUntil(() -> entry.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        dump(entry.getWindow().getDecorView(), "");
        press(entry, R.id.btn_handle);
        com.daltara.spsresident.activitys.SettleHandleActivity handle = next(com.daltara.spsresident.activitys.SettleHandleActivity.class);
        pause();
        dump(handle.getWindow().getDecorView(), "");
        press(handle, R.id.ll_settle_policestation);
        com.daltara.spsresident.activitys.SelectSettlePoliceStationActivity stations = next(com.daltara.spsresident.activitys.SelectSettlePoliceStationActivity.class);
        waitUntil(() -> stations.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        dump(stations.getWindow().getDecorView(), "");
        android.widget.ListView lv = stations.findViewById(R.id.unit_lv);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        shadowOf(handle).receiveResult(shadowOf(stations).peekNextStartedActivity() == null ? new android.content.Intent(handle, com.daltara.spsresident.activitys.SelectSettlePoliceStationActivity.class) : null, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
        press(handle, R.id.tv_conduct_know);
        com.daltara.spsresident.activitys.ConductKnowActivity know = next(com.daltara.spsresident.activitys.ConductKnowActivity.class);
        System.out.println("URL " + shadowOf((WebView) know.findViewById(R.id.wv)).getLastLoadedUrl());
        press(know, R.id.btn_iknow);
        System.out.println("finished " + know.isFinishing() + " code " + shadowOf(know).getResultCode());
        shadowOf(handle).receiveResult(new android.content.Intent(handle, com.daltara.spsresident.activitys.ConductKnowActivity.class), shadowOf(know).getResultCode(), null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ViewGroup rows = handle.findViewById(R.id.ll_upload_image);
        for (int i = 0; i < 2; i++) {
            press(rows.getChildAt(i).findViewById(R.id.post_image));
            android.widget.PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            dump(pw.getContentView(), "");
            press(((ViewGroup) pw.getContentView()).getChildAt(2));
            android.content.Intent pick = shadowOf(handle).getNextStartedActivityForResult().intent;
            System.out.println("pick " + pick);
            java.io.File f = new java.io.File(handle.getCacheDir(), "photo" + i + ".jpg");
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, o); }
            shadowOf(handle).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(f)));
            pause();
        }
        dump(handle.getWindow().getDecorView(), "");
        press(handle, R.id.btn_confirm);
        System.out.println("toast " + toast());
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_content) != null && !(dialog() instanceof android.app.ProgressDialog));
        System.out.println("dialog " + ((TextView) dialog().findViewById(R.id.tv_content)).getText());
        System.out.println("SETTLES " + post("residence/myQuery", "atoken", com.daltara.spsresident.system.UserInfoHelper.getInstance().getAccessToken()));
    }

    @Test
    public void followUp() throws Exception {
        String phone = newResident(100111, "钱预约", "420102199001011236");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        String token = com.daltara.spsresident.system.UserInfoHelper.getInstance().getAccessToken();
        String id = post("residence/createAndUpdate", "atoken", token, "name", "钱预约", "idcard", "420102199001011236", "cellphone", phone,
                "catelogCode", "01", "subCatelogCode", "0101", "applyCatelogCode", "010101", "stationCode", "1001",
                "applyMaterials", "M01," + server.getBaseUrl() + "files/settle_sun.jpg").getAsJsonObject("data").get("id").getAsString();
        String police = post("auth/login", "account", "13800000001", "passwd", md5("police123")).getAsJsonObject("data").get("atoken").getAsString();
        System.out.println("ACCEPT " + post("residence/settleManage", "atoken", police, "id", id, "status", "0"));
        press(main, R.id.settle_ll);
        WorkCertificatesHandlingActivity menu = next(WorkCertificatesHandlingActivity.class);
        press(menu, R.id.settle);
        com.daltara.spsresident.activitys.SettleBusinessListActivity business = next(com.daltara.spsresident.activitys.SettleBusinessListActivity.class);
        press(((com.daltara.spsresident.widget.TitleLayout) business.findViewById(R.id.title_layout)).getRightView());
        com.daltara.spsresident.activitys.SettleApplyListActivity list = next(com.daltara.spsresident.activitys.SettleApplyListActivity.class);
        waitUntil(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        dump(list.getWindow().getDecorView(), "");
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.recyclerview);
        tap(rv.getChildAt(0));
        com.daltara.spsresident.activitys.SettleCheckInfoActivity info = next(com.daltara.spsresident.activitys.SettleCheckInfoActivity.class);
        dump(info.getWindow().getDecorView(), "");
        press(info, R.id.todo_btn);
        com.daltara.spsresident.activitys.SettleMakeAppointmentActivity book = next(com.daltara.spsresident.activitys.SettleMakeAppointmentActivity.class);
        waitUntil(() -> book.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        dump(book.getWindow().getDecorView(), "");
        ViewGroup dates = book.findViewById(R.id.date_recycler_view);
        press(dates.getChildAt(dates.getChildCount() - 1));
        press(dates.getChildAt(dates.getChildCount() - 3));
        pause();
        ViewGroup am = book.findViewById(R.id.am_time_recycler_view);
        press(am.getChildAt(1));
        press(book, R.id.make_appointment_btn);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_content) != null);
        System.out.println("dialog " + ((TextView) dialog().findViewById(R.id.tv_content)).getText());
        press(dialog().findViewById(R.id.ll_enter));
        com.daltara.spsresident.activitys.SettleCheckInfoActivity booked = next(com.daltara.spsresident.activitys.SettleCheckInfoActivity.class);
        dump(booked.getWindow().getDecorView(), "");
        press(booked, R.id.todo_btn);
        press(dialog().findViewById(R.id.ll_enter));
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_content) != null && !(dialog() instanceof android.app.ProgressDialog));
        System.out.println("dialog " + ((TextView) dialog().findViewById(R.id.tv_content)).getText());
        System.out.println("SETTLES " + post("residence/myQuery", "atoken", token));
    }

    @Test
    public void evaluate() throws Exception {
        String phone = newResident(100111, "孙评价", "420102199001011236");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        String token = com.daltara.spsresident.system.UserInfoHelper.getInstance().getAccessToken();
        String id = post("residence/createAndUpdate", "atoken", token, "name", "孙评价", "idcard", "420102199001011236", "cellphone", phone,
                "catelogCode", "01", "subCatelogCode", "0101", "applyCatelogCode", "010101", "stationCode", "1001",
                "applyMaterials", "M01," + server.getBaseUrl() + "files/settle_sun.jpg").getAsJsonObject("data").get("id").getAsString();
        String police = post("auth/login", "account", "13800000001", "passwd", md5("police123")).getAsJsonObject("data").get("atoken").getAsString();
        post("residence/settleManage", "atoken", police, "id", id, "status", "0");
        System.out.println("BOOK " + post("residence/appointment", "atoken", token, "id", id, "appointmentDate", java.time.LocalDate.now().plusDays(3).toString(), "appointmentTime", "09:00"));
        System.out.println("DONE " + post("residence/settleManage", "atoken", police, "id", id, "status", "0", "policeCard", "420001"));
        press(main, R.id.settle_ll);
        WorkCertificatesHandlingActivity menu = next(WorkCertificatesHandlingActivity.class);
        press(menu, R.id.settle);
        com.daltara.spsresident.activitys.SettleBusinessListActivity business = next(com.daltara.spsresident.activitys.SettleBusinessListActivity.class);
        press(((com.daltara.spsresident.widget.TitleLayout) business.findViewById(R.id.title_layout)).getRightView());
        com.daltara.spsresident.activitys.SettleApplyListActivity list = next(com.daltara.spsresident.activitys.SettleApplyListActivity.class);
        waitUntil(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.recyclerview);
        dump(rv, "");
        tap(rv.getChildAt(0));
        com.daltara.spsresident.activitys.SettleEvaluateOperationActivity op = next(com.daltara.spsresident.activitys.SettleEvaluateOperationActivity.class);
        dump(op.getWindow().getDecorView(), "");
        ((android.widget.Spinner) op.findViewById(R.id.total_evaluate_spinner)).setSelection(2);
        pause();
        ((android.widget.RatingBar) op.findViewById(R.id.rb_service_attitude)).setRating(3.6f);
        press(op, R.id.submit_btn);
        System.out.println("toast " + toast());
        type(op, R.id.reason_et, "等候时间太长");
        type(op, R.id.advice_et, "增加窗口");
        press(op, R.id.submit_btn);
        waitUntil(op::isFinishing);
        System.out.println("SETTLES " + post("residence/myQuery", "atoken", token));
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return (V) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : v.getId() > 0 ? "#" + v.getId() : "")
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + t);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    // ---- helpers ----

    /** Lets a second passes (so the app's double-click guard accepts the next click) and runs what is due. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void press(View view) {
        pause();
        assertTrue(view.performClick());
    }

    private static void press(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    /** A finger tap at the middle of the view, for rows that listen to touches. */
    private static void tap(View view) {
        pause();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Registers a resident of the community whose real name the back office has verified; returns the phone. */
    private static String newResident(long community, String name, String idcard) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        post("auth/register_vcode", "account", phone);
        String token = post("auth/register", "account", phone, "passwd", md5("settle123"), "usertype", "1", "useridentity", "1",
                "vcode", server.getVcode(phone), "communityid", String.valueOf(community)).getAsJsonObject("data").get("atoken").getAsString();
        JsonObject user = post("user/submit_verification", "atoken", token, "usertype", "1", "useridentity", "1", "name", name, "idcard", idcard)
                .getAsJsonObject("data");
        post("admin/set", "table", "users", "id", user.get("uid").getAsString(), "field", "status", "value", "3");
        return phone;
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** Posts a form to the stub server as the back office or another client would. */
    private static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
