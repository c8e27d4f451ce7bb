package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.fragments.NetcomCloudFragment;
import com.daltara.spsresident.fragments.OnkeySettleFragment;
import com.daltara.spsresident.fragments.SettlePointsEntryFragment;
import com.daltara.spsresident.fragments.SunshineExpressFragment;
import com.daltara.spsresident.widget.NoScrollViewPager;

import org.junit.Test;

import com.daltara.spsresident.system.UserInfoHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OnlineServicesJobsTest extends AppTestBase {

    static final String RESIDENT = "13800000002", POLICE = "13800000001";

    /** J47: the hub's tiles open the four-tab page at their own tab, the card wallet and the three-handle menu. */
    @Test
    public void j47WorkOnlineHub() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        WorkOnlineActivity hub = start(WorkOnlineActivity.class, new Intent());
        tap(hub, R.id.enter_tv);
        assertEquals(View.GONE, hub.findViewById(R.id.welcome).getVisibility());
        tap(hub, R.id.iv_work_online_integral);
        WorkOnlineMainActivity main = next(WorkOnlineMainActivity.class);
        NoScrollViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("积分入户正式实施"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, R.id.tab_layout_3);
        assertEquals(2, pager.getCurrentItem());
        View netcom = page(main, 2);
        waitUntil(() -> texts(netcom).contains("投靠落户"));
        tap(main, R.id.tab_layout_2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(page(main, 1).findViewById(R.id.btn_handle));
        assertEquals(SettlePointsTestActivity.class.getName(), startedIntent().getComponent().getClassName());
        tap(main, R.id.tab_layout_4);
        assertTrue(texts(page(main, 3)).contains("阳光快车"));

        tap(hub, R.id.iv_card);
        CardPackageActivity card = next(CardPackageActivity.class);
        tap(card, R.id.tv_download);
        Intent view = startedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("mycards.apk"));

        ThreeHandleActivity three = start(ThreeHandleActivity.class, new Intent());
        tap(three, R.id.btn_yangguang);
        assertEquals(3, next(ThreeHandleMainActivity.class).getIntent().getIntExtra("pageNum", -1));
    }

    /** J48: a resident applies online from the proof tab: catalogue, apply type, conditions, form with photos, submit. */
    @Test
    public void j48NetcomApplication() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        WorkOnlineActivity hub = start(WorkOnlineActivity.class, new Intent());
        tap(hub, R.id.enter_tv);
        tap(hub, R.id.iv_work_online_prove);
        WorkOnlineMainActivity main = next(WorkOnlineMainActivity.class);
        RecyclerView grid = page(main, 2).findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getAdapter() != null);
        tapRow(grid, 0);
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(texts(types.getWindow().getDecorView()).contains("子女投靠父母"));
        tapRow(find(types.getWindow().getDecorView(), RecyclerView.class), 0);
        NetcomEntryActivity entry = next(NetcomEntryActivity.class);
        waitUntil(() -> entry.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("结婚满两年，配偶在本市有合法固定住所。", text(entry, R.id.tv_handle_description));
        tap(entry, R.id.btn_handle);
        NetcomHandleActivity form = next(NetcomHandleActivity.class);
        assertEquals("李居民", text(form, R.id.et_proposer));
        tap(form, R.id.ll_settle_policestation);
        pickStation(form, 1);
        assertEquals("中南路派出所", text(form, R.id.tv_settle_policestation));
        tap(form, R.id.tv_conduct_know);
        ConductKnowActivity know = next(ConductKnowActivity.class);
        tap(know, R.id.btn_iknow);
        answer(form, know);
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.input_right_number_et), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_proposer_identify, "420102198502021235");
        tap(form, R.id.btn_confirm);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        takePhoto(form, 0);
        takePhoto(form, 0);
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.please_upload) + "结婚证", ShadowToast.getTextOfLatestToast());
        takePhoto(form, 1);
        tap(form, R.id.btn_confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(form.getString(R.string.submit_success_wait_audit)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        NetcomListActivity list = next(NetcomListActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject mine = call("residence/myQuery", "atoken", UserInfoHelper.getInstance().getAccessToken()).getAsJsonArray("data").get(0).getAsJsonObject();
        System.out.println("MINE " + mine);
        Thread.sleep(500);
        idle();
        System.out.println("LIST " + texts(list.getWindow().getDecorView()));
    }

    /** Picks a station on the station list the form opened for a result, and hands it back. */
    static void pickStation(Activity form, int position) throws Exception {
        SelectSettlePoliceStationActivity stations = next(SelectSettlePoliceStationActivity.class);
        ListView list = stations.findViewById(R.id.unit_lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        idle();
        shadowOf(list).performItemClick(position);
        answer(form, stations);
    }

    /** Hands the answer of a screen started for a result back to the screen that started it. */
    static void answer(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Adds a photo to a material row of a form: its add button, the popup's camera item, a picture where the camera was asked to put it. */
    static void takePhoto(Activity form, int row) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LinearLayout rows = form.findViewById(R.id.ll_upload_image);
        tap(rows.getChildAt(row).findViewById(R.id.post_image));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(popup.getContentView(), "拍照"));
        Intent camera = startedIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        new File(out.getPath()).getParentFile().mkdirs();
        ImageIO.write(image, "jpg", new File(out.getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Posts a form to the stub server as another party would; returns the reply. */
    static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The view of the pager's page at a position of the four-tab page. */
    static View page(WorkOnlineMainActivity main, int position) {
        return ((Fragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == PAGES[position]).findFirst().get()).getView();
    }

    static final Class<?>[] PAGES = {OnkeySettleFragment.class, SettlePointsEntryFragment.class, NetcomCloudFragment.class, SunshineExpressFragment.class};

    /** The intent of the next started activity, without running it. */
    static Intent startedIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (the app drops taps closer than its double-click gap). */
    static void tap(View v) {
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps a row of a list as a finger would (down and up at its centre). */
    static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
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
