/*
 * End-to-end tests that log in as a resident and drive the caring, hotline and alarm screens,
 * checking each outcome both on screen and in what the stub server then holds. The helpers find
 * views only when they are shown on the selected page of every pager. That lets list(a, 0) and
 * clickText target the visible tab. Every tap comes after a one-second looper pause, because the
 * app drops taps closer than 800 ms. Server-side checks go through token, news and content, which
 * post forms as another party or as the app's logged-in user. Gallery and Microphone stand in for
 * the device's media store and microphone.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.CallPoliceActivity;
import com.daltara.spsresident.activitys.CallPoliceDetailActivity;
import com.daltara.spsresident.activitys.CallPoliceInfoActivity;
import com.daltara.spsresident.activitys.CaringDetailActivity;
import com.daltara.spsresident.activitys.HealthTipsDetailActivity;
import com.daltara.spsresident.activitys.OnLinePeopleActivity;
import com.daltara.spsresident.activitys.PublishHealthTipsActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.StartTakeVideoActivity;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.OnlinePolice;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.MovieRecorderView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health content, publishing a health tip, the video hotline and reporting an alarm, from the
 * resident's main screen against the stub server, on a phone of 360 by 740 dp.
 */
@Config(qualifiers = "w360dp-h740dp")
public class CaringAlarmJobsTest extends AppTestBase {

    /**
     * Follows a resident through a health plan: the plan is read once, liked once, then commented
     * on and the comment deleted, with the server's counters checked after each step.
     */
    @Test
    public void healthPlanReadLikeComment() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_caring));
        String[] tabs = main.getResources().getStringArray(R.array.tab_caring);
        clickText(main, tabs[1]);
        // After a tab switch only the selected pager page counts as on screen, so index 0 is
        // always the list of the tab just chosen.
        assertTrue(titles(list(main, 0)).contains("社区便民理发日"));
        clickText(main, tabs[0]);
        RecyclerView plans = list(main, 0);
        waitUntil(() -> titles(plans).contains("老年人健康饮食计划"));
        // The read count is taken before the plan opens, so the later +1 proves that opening the
        // detail screen counted exactly one read.
        long reads = content(4, 231).get("readnum").getAsLong();
        tapRow(plans, titles(plans).indexOf("老年人健康饮食计划"));
        CaringDetailActivity detail = next(CaringDetailActivity.class);
        waitUntil(() -> "老年人健康饮食计划".equals(text(detail, R.id.tv_title)));
        assertEquals(reads + 1, content(4, 231).get("readnum").getAsLong());

        String likes = text(detail, R.id.support_nums);
        click(detail, R.id.iv_support);
        // The like button turns disabled once the reply is handled, which makes it the signal that
        // the count can be checked.
        waitUntil(() -> !detail.findViewById(R.id.iv_support).isEnabled());
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(detail, R.id.support_nums));
        assertEquals(1, content(4, 231).get("isLike").getAsInt());

        // Enter on the empty field must stop at the local check, shown as a toast, before anything
        // is sent.
        pressEnter(detail.findViewById(R.id.et_comment));
        assertEquals(detail.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_comment, "很实用，谢谢");
        pressEnter(detail.findViewById(R.id.et_comment));
        waitUntil(() -> detail.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView comments = detail.findViewById(R.id.lv_comment_list);
        // The pause gives the comment list time to lay out the new row before child 0 is read.
        pause();
        assertEquals("很实用，谢谢", text(comments.getChildAt(0), R.id.comment_content));
        assertEquals("很实用，谢谢", content(4, 231).getAsJsonArray("dComments").get(0).getAsJsonObject().get("content").getAsString());

        click(comments.getChildAt(0), R.id.comment_delete);
        // ll_enter is the confirming view of the delete dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(() -> detail.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, content(4, 231).getAsJsonArray("dComments").size());
    }

    /**
     * Another account adds a comment to the resident's own tip, and the resident, as publisher,
     * deletes it from the detail screen.
     */
    @Test
    public void healthTipOwnerManagesComments() throws Exception {
        String police = token("13800000001", "police123", null);
        // The comment is posted with the police account's token, so it belongs to someone other
        // than the logged-in resident.
        call("content/addComment", "atoken", police, "contentid", "251", "content", "坚持按时服药很重要");
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_caring));
        clickText(main, main.getResources().getStringArray(R.array.tab_caring)[2]);
        RecyclerView tips = list(main, 0);
        waitUntil(() -> titles(tips).contains("如何帮助家人按时服药"));
        tapRow(tips, titles(tips).indexOf("如何帮助家人按时服药"));
        HealthTipsDetailActivity detail = next(HealthTipsDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.lv_comment_list);
        // Rows count only once bound, since text returns null while the row has no comment_content
        // view.
        waitUntil(() -> comments.getChildCount() > 0 && text(comments.getChildAt(0), R.id.comment_content) != null);
        pause();
        // The other account's comment is expected as the last row of the list.
        View row = comments.getChildAt(comments.getChildCount() - 1);
        assertEquals("王警官", text(row, R.id.comment_name));
        // The publisher may remove anyone's comment on the tip.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_delete).getVisibility());
        click(row, R.id.comment_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(() -> detail.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // Every remaining comment on content 251 is checked, not just the first, so a leftover
        // copy anywhere fails the test.
        for (JsonElement c : content(6, 251).getAsJsonArray("dComments")) {
            assertFalse(c.toString().contains("坚持按时服药很重要"));
        }
    }

    /**
     * Publishes a tip with two gallery pictures and a recorded video, then checks what the server
     * stored and that it is listed publicly only after a police audit.
     */
    @Test
    public void publishHealthTipForReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // files is static and outlives a test, so entries from an earlier run are removed first.
        Gallery.files.clear();
        for (String name : new String[]{"tip_a.jpg", "tip_b.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("picture " + name).getBytes("UTF-8"));
            }
            Gallery.files.add(f.getPath());
        }
        // Registering Gallery under the "media" authority makes the app's MediaStore image queries
        // return the two files written above.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_caring));
        clickText(main, main.getResources().getStringArray(R.array.tab_caring)[2]);
        List<View> creates = new ArrayList<>();
        waitUntil(() -> {
            creates.clear();
            // Only the create button on the selected page is counted, and waiting for exactly one
            // rules out a match on a page that is laid out but not shown.
            collectId(main.getWindow().getDecorView(), R.id.create_btn, creates);
            return creates.size() == 1;
        });
        creates.get(0).performClick();
        PublishHealthTipsActivity publish = next(PublishHealthTipsActivity.class);
        click(publish, R.id.bt_publish);
        // Publishing with nothing filled in reports the missing title first; the content message
        // appears only once a title is set.
        assertEquals(publish.getString(R.string.input_title_notice), ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_publish_title, "夏季防暑小知识");
        click(publish, R.id.bt_publish);
        assertEquals(publish.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_publish_content, "多喝水，避免中午外出。");

        clickText(publish.getWindow().getDecorView(), "+");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        pause();
        // The first two entries of the picker list are ticked, then the positive button confirms
        // them.
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getListView().performItemClick(picker.getListView().getChildAt(1), 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(publish.findViewById(R.id.add_video_layout), R.id.post_image);
        // The popup's takeTv entry starts the camera screen that recordVideo then drives.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takeTv).performClick();
        recordVideo(publish);
        click(publish, R.id.bt_publish);
        waitUntil(publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        JsonObject tip = null;
        // Among the user's own status 0 contents, the last one with the new title is kept.
        for (JsonElement c : news("6", "status", "0", "uid", "2")) {
            if ("夏季防暑小知识".equals(c.getAsJsonObject().get("title").getAsString())) {
                tip = c.getAsJsonObject();
            }
        }
        assertNotNull(tip);
        assertEquals(2, tip.get("state").getAsInt());
        assertEquals("多喝水，避免中午外出。", tip.get("summary").getAsString());
        JsonArray imgs = tip.getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        // The first stored picture, fetched back from its URL, must hold the exact bytes written
        // for tip_a.jpg.
        assertEquals("picture tip_a.jpg", get(imgs.get(0).getAsString()));
        assertTrue(tip.get("videourl").getAsString().endsWith(".mp4"));
        assertTrue(tip.get("content").getAsString().contains("<video"));

        // Waiting for review: only in "my posts"; the police approve it as the review screen does.
        assertFalse(news("6", "status", "4").toString().contains("夏季防暑小知识"));
        clickText(main, main.getString(R.string.tab_micro_caring));
        click(main, R.id.health_tips_publish);
        RecyclerView mine = list(main, 0);
        waitUntil(() -> titles(mine).contains("夏季防暑小知识"));
        // The audit is posted as the police, with the tip's server id and status 4.
        call("content/audit", "atoken", token("13800000001", "police123", null), "tableid", tip.get("id").getAsString(), "status", "4");
        assertTrue(news("6", "status", "4").toString().contains("夏季防暑小知识"));
    }

    /**
     * A resident calls the police hotline, and the invite is checked in the push queue of a police
     * account logged in through the server.
     */
    @Test
    public void videoHotline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A cid made from nanoTime is new on each run, so the poll cannot return messages left on
        // the shared server by earlier tests.
        String policeCid = "police-" + System.nanoTime();
        token("13800000001", "police123", policeCid);
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_hot_line));
        click(main, R.id.hot_line_healthy);
        assertEquals(main.getString(R.string.video_building), ShadowToast.getTextOfLatestToast());
        click(main, R.id.hot_line_police);
        OnLinePeopleActivity people = next(OnLinePeopleActivity.class);
        RecyclerView staff = list(people, 0);
        List<String> names = new ArrayList<>();
        // The staff list is read from the adapter's data, not from views, so entries that are
        // scrolled off still count.
        waitUntil(() -> {
            names.clear();
            ((BaseQuickAdapter<?, ?>) staff.getAdapter()).getData().forEach(o -> names.add(((OnlinePolice) o).get_name()));
            return names.contains("王警官");
        });
        assertFalse(names.contains("李居民"));
        tapRow(staff, names.indexOf("王警官"));
        assertEquals("民警", text(staff.getLayoutManager().findViewByPosition(names.indexOf("王警官")), R.id.type));
        JsonArray queued = new JsonArray();
        waitUntil(() -> {
            // addAll gathers the messages from every poll until at least one has arrived.
            queued.addAll(call("push/poll", "cid", policeCid).getAsJsonArray("data"));
            return queued.size() > 0;
        });
        // Each queued message is a JSON string holding another JSON object, so it is parsed a
        // second time.
        JsonObject invite = JsonParser.parseString(queued.get(0).getAsString()).getAsJsonObject();
        assertEquals(10, invite.get("type").getAsInt());
        assertEquals("李居民", invite.getAsJsonObject("data").get("inviter").getAsString());
        // After the invite, the app shows the same video_building toast as the health hotline did.
        pause();
        assertEquals(main.getString(R.string.video_building), ShadowToast.getTextOfLatestToast());
    }

    /**
     * When the police account opens the police hotline itself, its own entry is left out, and once
     * loading ends the list is empty.
     */
    @Test
    public void hotlineLeavesOutOneself() throws Exception {
        ResidentMainActivity main = login("13800000001", "police123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_hot_line));
        click(main, R.id.hot_line_police);
        OnLinePeopleActivity people = next(OnLinePeopleActivity.class);
        waitUntil(() -> people.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list(people, 0).getAdapter()).getData().size());
    }

    @Test
    public void hotlineSwitchedOffInCommunity() throws Exception {
        // forbidMds is set on the test community, and the finally block restores an empty list so
        // later tests on the shared server still have the hotlines.
        call("admin/set", "table", "communities", "id", "100111", "field", "forbidMds", "value", "[\"20403\",\"20404\"]");
        try {
            ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
            clickText(main, main.getString(R.string.tab_micro_hot_line));
            String off = main.getString(R.string.this_permission_is_not_available_in_your_community);
            click(main, R.id.hot_line_police);
            assertEquals(off, ShadowToast.getTextOfLatestToast());
            click(main, R.id.hot_line_healthy);
            assertEquals(off, ShadowToast.getTextOfLatestToast());
            click(main, R.id.hot_line_community);
            // The community hotline is not switched off, so it still opens the people list.
            next(OnLinePeopleActivity.class);
        } finally {
            call("admin/set", "table", "communities", "id", "100111", "field", "forbidMds", "value", "[]");
        }
    }

    /**
     * Files a one-key alarm with a camera photo, a three-second voice message and a video, then
     * checks the stored alert and follows it until the police result arrives by push.
     */
    @Test
    @Config(shadows = Microphone.class)
    public void oneKeyAlarmWithMediaAndResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        clickText(main, main.getString(R.string.tab_micro_police));
        clickText(main, main.getString(R.string.call_police));
        CallPoliceActivity callPolice = next(CallPoliceActivity.class);
        click(callPolice, R.id.callpolice_iv);
        CallPoliceInfoActivity info = next(CallPoliceInfoActivity.class);
        // The alert id comes from the intent; the default of -1 would make the later server lookup
        // fail.
        int alertId = info.getIntent().getIntExtra("alert_id", -1);
        click(info, R.id.btn_sign_in);
        assertEquals(info.getString(R.string.please_finish_call_police_info), ShadowToast.getTextOfLatestToast());

        // a photo from the camera app
        click(info.findViewById(R.id.call_info_add_img_layout).findViewById(R.id.post_image));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        // Taking the camera intent off both started lists keeps the next next() call from seeing
        // it.
        ShadowActivity.IntentForResult shot = startedForResult(info);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // The test plays the camera app: a 40 by 30 JPEG is written to the path the app asked
            // for, and the result is returned with an empty intent.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // a voice message of three seconds
        pause();
        // The pause keeps this tap from being dropped as a repeat of the camera tap.
        click(info.findViewById(R.id.call_info_add_voice_layout).findViewById(R.id.post_image));
        Dialog recorder = ShadowDialog.getLatestDialog();
        // Robolectric leaves a dialog's window hidden; on a device it shows, and its clock ticks.
        recorder.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        click(recorder.findViewById(R.id.record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(recorder.findViewById(R.id.record)); // after the second's pause before a tap: 3 s
        // a video
        pause();
        click(info.findViewById(R.id.call_info_add_video_layout).findViewById(R.id.post_image));
        recordVideo(info);
        type(info, R.id.call_info_notice_content, "楼下有人打架");
        click(info, R.id.btn_sign_in);
        waitUntil(info::isFinishing);
        assertEquals(info.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        String me = UserInfoHelper.getInstance().getAccessToken();
        // The alert is read back with the reporter's own token, as held by UserInfoHelper after
        // login.
        JsonObject alert = call("alert/actionAlertinfo", "atoken", me, "alertid", String.valueOf(alertId)).getAsJsonObject("data");
        assertEquals("楼下有人打架", alert.get("description").getAsString());
        assertEquals("114.3055,30.5928", alert.get("location").getAsString()); // the device's default position
        assertEquals(1, alert.getAsJsonArray("imgs").size());
        // Two seconds of looper time plus the one-second pause inside the second tap give a
        // duration of 3.
        assertEquals(3, alert.getAsJsonArray("voices").get(0).getAsJsonObject().get("duration").getAsInt());
        assertEquals(1, alert.getAsJsonArray("videos").size());

        // my reports: not handled yet
        pause();
        clickText(main, main.getString(R.string.call_police));
        CallPoliceActivity again = next(CallPoliceActivity.class);
        RecyclerView reports = list(again, 0);
        // Both the adapter's count and the laid-out children must be non-zero before row 0 can be
        // read.
        waitUntil(() -> reports.getAdapter().getItemCount() > 0 && reports.getChildCount() > 0);
        pause();
        assertEquals("楼下有人打架", text(reports.getChildAt(0), R.id.vw_alert_item_name));
        assertEquals(main.getString(R.string.undeal), text(reports.getChildAt(0), R.id.vw_alert_item_status));
        tapRow(reports, 0);
        CallPoliceDetailActivity detail = next(CallPoliceDetailActivity.class);
        assertEquals("楼下有人打架", text(detail, R.id.alert_desc));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_alert_dealed_layout).getVisibility());
        // The voice message recorded above appears as a single child of voice_layout.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.voice_layout)).getChildCount());

        // The police handle it; their result reaches the reporter by push and opens the report.
        call("alert/alert_process", "atoken", token("13800000001", "police123", null), "alertid", String.valueOf(alertId),
                "result", "已出警处置，双方已调解");
        // The app opens a second detail screen itself when the push arrives, and next waits for
        // it.
        CallPoliceDetailActivity handled = next(CallPoliceDetailActivity.class);
        assertEquals("已出警处置，双方已调解", text(handled, R.id.result_view));
        assertEquals(View.VISIBLE, handled.findViewById(R.id.activity_alert_dealed_layout).getVisibility());
    }

    /**
     * A text-only report is first refused for its empty text and then for having no location fix;
     * it is sent once a location property can be read.
     */
    @Test
    public void photoReportNeedsTextAndLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // This value does not parse as a position, so the app has no fix when it checks for one.
        System.setProperty("spsresident.location", "not-a-place");
        try {
            ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
            clickText(main, main.getString(R.string.tab_micro_police));
            clickText(main, main.getString(R.string.call_police_random));
            CallPoliceActivity report = next(CallPoliceActivity.class);
            click(report, R.id.callpolice_iv);
            CallPoliceInfoActivity info = next(CallPoliceInfoActivity.class);
            click(info, R.id.btn_sign_in);
            // With an empty description the length check fails before the location is looked at.
            assertEquals(info.getString(R.string.content_long_limit), ShadowToast.getTextOfLatestToast());
            type(info, R.id.call_info_notice_content, "小区门口路灯坏了");
            click(info, R.id.btn_sign_in);
            assertEquals(info.getString(R.string.location_now), ShadowToast.getTextOfLatestToast());

            System.setProperty("spsresident.location", "30.5921,114.2962");
            // This is a real-time sleep, because location updates are timed on wall-clock time,
            // not on the looper.
            Thread.sleep(2500); // the next fix, two seconds on
            click(info, R.id.btn_sign_in);
            waitUntil(info::isFinishing);
            JsonArray mine = call("alert/alert_list", "atoken", UserInfoHelper.getInstance().getAccessToken(), "type", "3").getAsJsonArray("data");
            AlarmInfo posted = new com.google.gson.Gson().fromJson(mine.get(0), AlarmInfo.class);
            assertEquals(3, posted.getType());
            assertEquals("小区门口路灯坏了", posted.getDescription());
            // The location is given as latitude, longitude and stored as longitude, latitude:
            // "30.5921,114.2962" becomes "114.2962,30.5921".
            assertEquals("114.2962,30.5921", posted.getLocation());
        } finally {
            System.clearProperty("spsresident.location");
        }
    }

    // ---- helpers

    /** Holds the shoot button of the camera screen for four seconds and hands the recording back to host. */
    static void recordVideo(Activity host) throws Exception {
        // The camera screen is built from the exact intent the host started, so its result goes
        // back with the request as the host made it.
        ShadowActivity.IntentForResult take = startedForResult(host);
        StartTakeVideoActivity camera = Robolectric.buildActivity(StartTakeVideoActivity.class, take.intent).setup().get();
        View shoot = camera.findViewById(R.id.shoot_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertTappable(shoot);
        long t = SystemClock.uptimeMillis();
        // Touch down on the shoot button starts the recording, which runs on real time until the
        // finger lifts.
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        MovieRecorderView recorder = camera.findViewById(R.id.movieRecorderView);
        for (int i = 0; i < 90 && recorder.getTimeCount() <= 3; i++) { // real seconds; shorter clips are dropped
            Thread.sleep(100);
        }
        // The lift is stamped four seconds after the press, so the gesture reads as a four-second
        // hold.
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        // Robolectric does not return results between screens on its own, so the camera's result
        // code and intent are handed to the host here.
        shadowOf(host).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An activity the app started for a result (taken off both lists of started activities). */
    static ShadowActivity.IntentForResult startedForResult(Activity host) {
        // The same intent also sits in the application's queue; reading it there both checks that
        // and removes it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(started.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return started;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A view that is not found gives null, not an exception, so waits can use it to mean not bound
     * yet.
     */
    static String text(View parent, int id) {
        TextView t = parent.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Reads titles from the adapter's data, not from views, so rows that are scrolled off are
     * included; only lists holding ContentsBean work here.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((ContentsBean) o).getTitle());
        }
        return titles;
    }

    /** The index-th list on the screen. */
    static RecyclerView list(Activity a, int index) throws Exception {
        final List<RecyclerView> lists = new ArrayList<>();
        waitUntil(() -> {
            lists.clear();
            collect(a.getWindow().getDecorView(), RecyclerView.class, lists);
            return lists.size() > index && lists.get(index).getAdapter() != null;
        });
        return lists.get(index);
    }

    /** Shown, and on the selected page of every pager it sits in (pages lie side by side, a page wide each). */
    static boolean onScreen(View v) {
        // A pager places page n at left n × (width + margin); with width 720, margin 0 and item 1
        // selected, only the page at left 720 passes.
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

    /**
     * The walk is depth-first and adds a parent before its children, so list indexes follow layout
     * order; children of a hidden view are still walked but fail onScreen.
     */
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

    /**
     * Collects every shown view first, then filters by id, so views with the id off screen are
     * left out.
     */
    static void collectId(View v, int id, List<View> into) {
        List<View> all = new ArrayList<>();
        collect(v, View.class, all);
        for (View x : all) {
            if (x.getId() == id) {
                into.add(x);
            }
        }
    }

    /**
     * Idling first lets pending layout run, so texts that have just changed are found.
     */
    static void clickText(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        clickText(a.getWindow().getDecorView(), text);
    }

    /**
     * The first shown TextView in layout order with exactly this text is tapped; with no match the
     * test fails with an AssertionError naming the text.
     */
    static void clickText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) {
                click(t);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps a view of the screen after a user's pause (hides AppTestBase's tap without one). */
    protected static void click(Activity a, int id) {
        // Being static with the same signature, this hides the base class's click, so calls here
        // with an activity and an id get the pause too.
        click(a.findViewById(id));
    }

    static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    /**
     * The pause keeps the tap apart from the previous one, and idling afterwards runs what the tap
     * posted before the caller checks anything.
     */
    static void click(View v) {
        pause();
        assertTappable(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's pause between two taps (the app ignores a second tap within 800 ms). */
    static void pause() {
        // idleFor moves the looper clock ahead by a second and runs every task due by then, which
        // clears the 800 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of a list as a finger would (down and up at its centre). */
    static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes sure the row is laid out, since findViewByPosition returns null
        // for rows that are not.
        list.scrollToPosition(position);
        pause();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        // The centre is taken in the list's coordinates, because rows are its children and events
        // go to the list itself.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressEnter(TextView input) {
        // Both key down and key up are sent, so a listener on either action fires.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's picture gallery as the media provider lists it. */
    public static class Gallery extends ContentProvider {
        /**
         * Paths of the fake gallery, shared by every Gallery instance and by the tests that fill
         * them.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever is asked for, the cursor has one column for the file path and one row per
            // entry in files.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            files.forEach(f -> c.addRow(new Object[]{f}));
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's microphone: a recording writes sound into the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            // A short fixed byte sequence goes into the output file so that the recording is not
            // empty; a write failure makes start fail.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- the stub server, called as the other party (or to look at what it holds)

    static String token(String phone, String password, String cid) throws Exception {
        // The MD5 digest is printed as lowercase hex; "%032x" pads to 32 digits, so a digest with
        // leading zero bytes keeps its zeros.
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
        // Passing a cid registers it as the account's push id, which is how videoHotline finds the
        // invite.
        JsonObject reply = cid == null ? call("auth/login", "account", phone, "passwd", md5)
                : call("auth/login", "account", phone, "passwd", md5, "getui_cid", cid);
        return reply.getAsJsonObject("data").get("atoken").getAsString();
    }

    /** Contents of a type as the logged-in user lists them (kv: more fields of content/news). */
    static JsonArray news(String type, String... kv) throws Exception {
        // The token is the app's current user, so this works only after a login in the app.
        List<String> args = new ArrayList<>(java.util.Arrays.asList("atoken", UserInfoHelper.getInstance().getAccessToken(), "type", type));
        args.addAll(java.util.Arrays.asList(kv));
        return call("content/news", args.toArray(new String[0])).getAsJsonObject("data").getAsJsonArray("contents");
    }

    static JsonObject content(int type, int id) throws Exception {
        // The list is filtered by id and the first entry taken; an id with no content makes get(0)
        // throw.
        return news(String.valueOf(type), "id", String.valueOf(id)).get(0).getAsJsonObject();
    }

    static String get(String url) throws Exception {
        // A plain GET of a stored file URL, read in full as UTF-8 text.
        return read(new URL(url).openConnection().getInputStream());
    }


    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream i = in) {
            byte[] b = new byte[4096];
            // Reads 4 KB at a time until read returns no more bytes.
            for (int n; (n = i.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return buf.toString("UTF-8");
    }
}
