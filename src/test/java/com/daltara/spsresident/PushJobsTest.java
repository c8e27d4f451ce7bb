/*
 * Robolectric tests that drive the app through push messages and then check which screen opens and
 * what it shows. Each test first logs in. It then either makes the test server act through call(),
 * with invites, alerts, admin edits or residence reviews, or queues raw JSON whose numeric "type"
 * picks the handling through push(). next() takes the activity the push started. The tests share
 * the UserInfoHelper session, ShadowToast counts and the player held by the
 * MediaPlayAssetsFileTools singleton, so the order of steps inside each test matters.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.view.View;

import com.daltara.spsresident.activitys.AlarmDetailActivity;
import com.daltara.spsresident.activitys.CallPoliceDetailActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.P2PMeetingActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.SettleCheckInfoActivity;
import com.daltara.spsresident.activitys.SettlePushMessageActivity;
import com.daltara.spsresident.services.CustomPushService;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.MediaPlayAssetsFileTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static com.daltara.spsresident.CaringAlarmJobsTest.call;
import static com.daltara.spsresident.CaringAlarmJobsTest.clickText;
import static com.daltara.spsresident.CaringAlarmJobsTest.collectId;
import static com.daltara.spsresident.CaringAlarmJobsTest.pause;
import static com.daltara.spsresident.CaringAlarmJobsTest.text;
import static com.daltara.spsresident.CaringAlarmJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payloads the stub server queues for the app's push client id reach CustomIntentService through
 * the Getui stand-in, which opens the screen each type calls for.
 */
@Config(qualifiers = "w360dp-h740dp")
public class PushJobsTest extends AppTestBase {

    /** As the README's push command does: POST {base}push/send with cid and payload. */
    static void push(String payload) throws Exception {
        // Addresses the payload to the client id PushManager reports for this application, so the
        // app under test receives it; call() takes its arguments as pairs of names and values.
        call("push/send", "cid", PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()), "payload", payload);
    }

    /**
     * A police account invites the resident twice. The first ring must play the MP3 asset and
     * answering must not end in the network-error toast. The second invite must open a new room,
     * and leaving it must send the police client a type 11 push naming that room.
     */
    @Test
    public void answerOrRefuseIncomingCall() throws Exception {
        // getServiceInfo throws NameNotFoundException when the manifest does not declare
        // CustomPushService, so this checks the declaration before any push relies on it.
        assertEquals(CustomPushService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), CustomPushService.class), 0).name);
        // Granted before any call screen opens, so answering runs with camera access already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The nanoTime suffix gives each run its own police client id, so pushes queued in earlier
        // runs stay out of the polling below.
        String policeCid = "police-" + System.nanoTime();
        String police = token("13800000001", "police123", policeCid);
        login("13800000002", "resident123", ResidentMainActivity.class);
        // The player knows a descriptor only as "mp3" when an MP3 frame starts at the offset it is handed (the
        // stream is left open: the descriptor is the player's).
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // A positional read through the channel takes two bytes at the given offset without
            // moving the descriptor's own position.
            byte[] head = new byte[2];
            try {
                new FileInputStream(fd).getChannel().read(ByteBuffer.wrap(head), offset);
            } catch (IOException e) {
                // A failed read maps to a key with no media info registered, so the player cannot
                // be prepared from it.
                return "unreadable";
            }
            // This tests the MPEG frame sync, the first byte 0xFF and the top three bits of the
            // second set. For example FF FB gives 0xFB & 0xE0 = 0xE0, which is "mp3", while a file
            // beginning with an ID3 tag gives "not mp3".
            return (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0 ? "mp3" : "not mp3";
        });
        // Only the "mp3" key has media info, 1500 ms long with no preparation delay, so only a
        // descriptor offset that lands on a frame lets the player prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("mp3"), new ShadowMediaPlayer.MediaInfo(1500, 0));

        // The invite's "data" is the room id, kept to compare with the second invite.
        String room = call("meeting/invite_p2p_xiaoyu", "atoken", police, "toid", "2").get("data").getAsString();
        P2PMeetingActivity ringing = next(P2PMeetingActivity.class);
        assertEquals("王警官", text(ringing, R.id.caller_name));
        // openFd only works on uncompressed assets, so this also checks how the ring file is
        // packaged.
        assertTrue(ringing.getAssets().openFd("asound_call.mp3").getLength() > 0);
        // Reads the singleton's private player by reflection; null means the ring never created
        // one.
        MediaPlayer player = ReflectionHelpers.getField(MediaPlayAssetsFileTools.getInstance(), "mediaPlayer");
        assertNotNull("the ring reached no player", player);
        // Equal only if the transform above returned "mp3" for the descriptor and offset the
        // player was given.
        assertEquals(DataSource.toDataSource("mp3"), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        click(ringing, R.id.p2p_meeting_answer_submit);
        waitUntil(ringing::isFinishing);
        // A network-error toast here would mean answering failed even though the screen closed.
        assertFalse(ringing.getString(R.string.video_status_network_error).equals(ShadowToast.getTextOfLatestToast()));

        String second = call("meeting/invite_p2p_xiaoyu", "atoken", police, "toid", "2").get("data").getAsString();
        // Distinct rooms let the final check tell which call the refusal belongs to.
        assertFalse(room.equals(second));
        P2PMeetingActivity again = next(P2PMeetingActivity.class);
        click(again, R.id.p2p_meeting_leave_submit);
        // Leaving finishes the screen at once, without waiting.
        assertTrue(again.isFinishing());
        List<JsonObject> toPolice = new ArrayList<>();
        // Each poll's results are appended, so the list grows across retries, and only the newest
        // message decides whether the type 11 refusal has arrived.
        waitUntil(() -> {
            for (com.google.gson.JsonElement p : call("push/poll", "cid", policeCid).getAsJsonArray("data")) {
                toPolice.add(JsonParser.parseString(p.getAsString()).getAsJsonObject());
            }
            return toPolice.size() > 0 && toPolice.get(toPolice.size() - 1).get("type").getAsInt() == 11;
        });
        assertEquals(second, toPolice.get(toPolice.size() - 1).getAsJsonObject("data").get("roomidstr").getAsString());
    }

    /**
     * A resident's alert reaches the logged-in police app as another person's alarm. A type 3 push
     * about one's own handled alarm opens the report detail with its result.
     */
    @Test
    public void alarmPushesOpenDetails() throws Exception {
        login("13800000001", "police123", ResidentMainActivity.class);
        call("alert/user_trigger", "atoken", token("13800000002", "resident123", null), "type", "3", "location", "114.2962,30.5921",
                "address", "大智路18号", "title", "Resident report", "description", "电动车在楼道充电");
        AlarmDetailActivity others = next(AlarmDetailActivity.class);
        assertEquals("电动车在楼道充电", text(others, R.id.recordDescTitleTv));
        assertEquals("李居民", text(others, R.id.alarm_resident_tv));

        // One's own alarm, handled: the report's detail with the result.
        push("{\"type\":3,\"data\":{\"id\":77,\"uid\":\"1\",\"type\":1,\"status\":1,\"description\":\"巡逻发现可疑人员\",\"result\":\"已核实\"}}");
        CallPoliceDetailActivity own = next(CallPoliceDetailActivity.class);
        assertEquals("巡逻发现可疑人员", text(own, R.id.alert_desc));
        assertEquals("已核实", text(own, R.id.result_view));
    }

    /**
     * Type 9 opens the notice list, type 11 with data shows the refused toast, and type 11 without
     * data shows nothing. A status change made in the back office reaches the session, and type 7
     * forces logout.
     */
    @Test
    public void sessionNoticeCallAndLogoutPushes() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        push("{\"type\":9,\"data\":{}}");
        next(NotifyListActivity.class);
        push("{\"type\":11,\"data\":{}}");
        waitUntil(() -> main.getString(R.string.the_other_side_refused_pelase_quit).equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        push("{\"type\":11}");
        // The next type 9 is awaited first, so the bare type 11 has had its turn before the toast
        // count is compared.
        push("{\"type\":9,\"data\":{}}");
        next(NotifyListActivity.class);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // 8: the back office puts the real-name check back under review; the refreshed session closes publishing.
        call("admin/set", "table", "users", "id", "2", "field", "status", "value", "2");
        try {
            waitUntil(() -> UserInfoHelper.getInstance().getUserInfo().getStatus() == 2);
            clickText(main, main.getString(R.string.tab_micro_caring));
            // Index 2 is the third caring tab, which holds the create button.
            clickText(main, main.getResources().getStringArray(R.array.tab_caring)[2]);
            List<View> create = new ArrayList<>();
            collectId(main.getWindow().getDecorView(), R.id.create_btn, create);
            CaringAlarmJobsTest.click(create.get(0));
            assertEquals(main.getString(R.string.real_name_auditing), ShadowToast.getTextOfLatestToast());
            // The check only shows a toast; no screen may start.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Restores status 3 even when an assertion fails, so the logout steps below and later
            // tests see the reviewed state.
            call("admin/set", "table", "users", "id", "2", "field", "status", "value", "3");
        }

        // Waits for the restored status to reach the session before logging out.
        waitUntil(() -> UserInfoHelper.getInstance().getUserInfo().getStatus() == 3);

        // 7: forced logout closes every screen and shows the login with its notice.
        push("{\"type\":7,\"data\":{}}");
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(UserInfoHelper.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, login.findViewById(R.id.kickofftiptv).getVisibility());
        // Logged out, a call or an alarm leads to the login screen.
        push("{\"type\":12,\"data\":{\"roomidstr\":\"910000001\",\"inviter\":\"王警官\"}}");
        // Logged out, a type 12 call push leads to the login screen without the has_message flag.
        assertFalse(next(LoginActivity.class).getIntent().getBooleanExtra("has_message", false));
    }

    /**
     * A police review with status 0 opens the check screen as "waitDate". A later type 14 notice
     * carrying an older status opens the general message screen and leaves the server's status
     * unchanged.
     */
    @Test
    public void settlePushOpensByStatus() throws Exception {
        login("13800000002", "resident123", ResidentMainActivity.class);
        String me = UserInfoHelper.getInstance().getAccessToken();
        JsonObject apply = call("residence/createAndUpdate", "atoken", me, "name", "李居民", "idcard", "420102198502021234",
                "cellphone", "13800000002", "catelogCode", "01", "subCatelogCode", "0101", "applyCatelogCode", "010101",
                "stationCode", "1001", "applyMaterials", "M01,http://x/1.jpg").getAsJsonObject("data");
        String id = apply.get("id").getAsString();
        pause();
        call("residence/settleManage", "atoken", token("13800000001", "police123", null), "id", id, "status", "0");
        SettleCheckInfoActivity check = next(SettleCheckInfoActivity.class);
        // Status 0 from the police review arrives as type "waitDate" in the intent.
        assertEquals("waitDate", check.getIntent().getStringExtra("type"));

        // A notice about a status the application has left behind opens the general message screen.
        pause();
        push("{\"type\":14,\"data\":{\"id\":" + id + ",\"status\":\"waitAudit\",\"uid\":\"2\"}}");
        next(SettlePushMessageActivity.class);
        JsonArray held = call("residence/allQuery", "atoken", me, "residenceIds", id).getAsJsonArray("data");
        // The notice's "waitAudit" did not overwrite the server's status.
        assertEquals("waitDate", held.get(0).getAsJsonObject().get("statusCode").getAsString());
    }
}
