package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.activitys.CallPoliceActivity;
import com.daltara.spsresident.activitys.CallPoliceInfoActivity;
import com.daltara.spsresident.activitys.CaringDetailActivity;
import com.daltara.spsresident.activitys.OnLinePeopleActivity;
import com.daltara.spsresident.activitys.PublishHealthTipsActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.StartTakeVideoActivity;
import com.lwk.ninegridview.NineGridView;
import com.daltara.spsresident.system.UserInfoHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CaringAlarmJobsTest extends AppTestBase {

    @Test
    public void healthContent() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_caring));
        RecyclerView plans = list(main, 0);
        waitUntil(() -> plans.getAdapter().getItemCount() == 2);
        tapRow(plans, 1);
        CaringDetailActivity detail = next(CaringDetailActivity.class);
        waitUntil(() -> "老年人健康饮食计划".equals(text(detail, R.id.tv_title)));
        System.out.println("reads " + text(detail, R.id.read_nums) + " likes " + text(detail, R.id.support_nums));
        click(detail, R.id.iv_support);
        waitUntil(() -> "1".equals(text(detail, R.id.support_nums)));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        pressEnter((TextView) detail.findViewById(R.id.et_comment));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_comment, "很实用，谢谢");
        pressEnter((TextView) detail.findViewById(R.id.et_comment));
        waitUntil(() -> detail.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView comments = detail.findViewById(R.id.lv_comment_list);
        shadowOf(Looper.getMainLooper()).idle();
        dump(comments, "");
        click(comments.getLayoutManager().findViewByPosition(0), R.id.comment_delete);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_enter).performClick();
        waitUntil(() -> detail.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println(call("content/news", "atoken", UserInfoHelper.getInstance().getAccessToken(), "type", "4", "id", "231"));
    }

    @Test
    public void publishTip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Gallery.files.clear();
        for (String name : new String[]{"tip_a.jpg", "tip_b.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("picture " + name).getBytes("UTF-8"));
            }
            Gallery.files.add(f.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_caring));
        clickText(main, main.getResources().getStringArray(R.array.tab_caring)[2]);
        List<View> creates = new ArrayList<>();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        dump(main.getWindow().getDecorView(), "");
        waitUntil(() -> {
            creates.clear();
            collectId(main.getWindow().getDecorView(), R.id.create_btn, creates);
            return creates.size() == 1;
        });
        creates.get(0).performClick();
        PublishHealthTipsActivity publish = next(PublishHealthTipsActivity.class);
        click(publish, R.id.bt_publish);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_publish_title, "夏季防暑小知识");
        type(publish, R.id.et_publish_content, "多喝水，避免中午外出。");
        clickText(publish, "+");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("picker items " + picker.getListView().getCount());
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getListView().performItemClick(picker.getListView().getChildAt(1), 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("grid " + ((NineGridView) publish.findViewById(R.id.nine_grid_view)).getDataList().size());
        click(publish.findViewById(R.id.add_video_layout), R.id.post_image);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.takeTv).performClick();
        ShadowActivity.IntentForResult take = shadowOf(publish).getNextStartedActivityForResult();
        StartTakeVideoActivity camera = Robolectric.buildActivity(StartTakeVideoActivity.class, take.intent).setup().get();
        View shoot = camera.findViewById(R.id.shoot_button);
        long t = SystemClock.uptimeMillis();
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(4300);
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t + 4300, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("camera finishing " + camera.isFinishing() + " " + shadowOf(camera).getResultCode());
        shadowOf(publish).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        click(publish, R.id.bt_publish);
        waitUntil(publish::isFinishing);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(call("content/news", "atoken", UserInfoHelper.getInstance().getAccessToken(), "type", "6", "status", "0", "uid", "2"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void reportAlarm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("spsresident.location", "30.5925,114.2965");
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_police));
        clickText(main, main.getString(R.string.call_police));
        CallPoliceActivity callPolice = next(CallPoliceActivity.class);
        click(callPolice, R.id.callpolice_iv);
        CallPoliceInfoActivity info = next(CallPoliceInfoActivity.class);
        System.out.println("alert id " + info.getIntent().getIntExtra("alert_id", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(info, R.id.btn_sign_in);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        // a photo from the camera
        clickFirst(info.findViewById(R.id.call_info_add_img_layout), R.id.post_image);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        System.out.println("camera " + shot.intent);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // a voice message
        clickFirst(info.findViewById(R.id.call_info_add_voice_layout), R.id.post_image);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // Robolectric leaves a dialog's window hidden; on a device it shows, and its clock ticks.
        recorder.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        recorder.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        android.widget.Chronometer ch = recorder.findViewById(R.id.chronometer);
        System.out.println("chrono '" + ch.getText() + "' shown " + ch.isShown() + " " + ch.getWindowVisibility() + " dlg " + recorder.isShowing());
        recorder.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        type(info, R.id.call_info_notice_content, "楼下有人打架");
        click(info, R.id.btn_sign_in);
        waitUntil(info::isFinishing);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(call("alert/alert_list", "atoken", UserInfoHelper.getInstance().getAccessToken(), "type", "1"));
        dump(callPolice.getWindow().getDecorView(), "");
    }

    @Test
    public void hotline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String policeCid = "police-" + System.nanoTime();
        String policeToken = call("auth/login", "account", "13800000001", "passwd", md5("police123"), "getui_cid", policeCid)
                .getAsJsonObject("data").get("atoken").getAsString();
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_hot_line));
        click(main, R.id.hot_line_healthy);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(main, R.id.hot_line_police);
        OnLinePeopleActivity people = next(OnLinePeopleActivity.class);
        RecyclerView staff = list(people, 0);
        waitUntil(() -> staff.getAdapter().getItemCount() == 1);
        dump(staff, "");
        tapRow(staff, 0);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(call("push/poll", "cid", policeCid));
    }

    // ---- helpers

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.getVisibility() != View.VISIBLE ? " (hidden)" : "")
                + " " + v.getWidth() + "x" + v.getHeight() + "@" + v.getLeft() + "," + v.getTop() + " sx" + v.getScrollX() + " g" + v.getGlobalVisibleRect(new Rect());
        System.out.println(s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The index-th list on the screen that is shown. */
    static RecyclerView list(Activity a, int index) throws Exception {
        final List<RecyclerView> lists = new ArrayList<>();
        waitUntil(() -> {
            lists.clear();
            collect(a.getWindow().getDecorView(), RecyclerView.class, lists);
            return lists.size() > index && lists.get(index).getAdapter() != null;
        });
        return lists.get(index);
    }

    static void collectId(View v, int id, List<View> into) {
        List<View> all = new ArrayList<>();
        collect(v, View.class, all);
        for (View x : all) {
            if (x.getId() == id) {
                into.add(x);
            }
        }
    }

    /** The device's picture gallery as the media provider lists it. */
    public static class Gallery extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String f : files) {
                c.addRow(new Object[]{f});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Shown, and on the selected page of every pager it sits in (pages lie side by side, a page wide each). */
    static boolean onScreen(View v) {
        if (!v.isShown()) {
            return false;
        }
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) c.getParent();
                if (c.getLeft() != pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())) {
                    return false;
                }
            }
        }
        return true;
    }

    static <V extends View> void collect(View v, Class<V> type, List<V> into) {
        if (type.isInstance(v) && onScreen(v)) {
            into.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    static TextView findText(View v, String text) {
        List<TextView> all = new ArrayList<>();
        collect(v, TextView.class, all);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    static void clickText(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text, t);
        t.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** Taps a row of a list as a finger would (down and up at its centre). */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pause();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View parent, int id) {
        View v = parent.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickFirst(View parent, int id) {
        List<View> found = new ArrayList<>();
        collectId(parent, id, found);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickText(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull(text, t);
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's microphone: a recording writes sound into the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            if (getOutputPath() != null) {
                try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                    out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** A user's pause between two taps (the app ignores a second tap within 800 ms). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void pressEnter(TextView input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Calls the stub server directly (form post) as another party would. */
    static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
    }
}
