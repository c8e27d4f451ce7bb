/*
 * Drives the police-role screens of the app end to end under Robolectric, reaching them through
 * the real login, settings and start screens as a user would, while the other parties' actions go
 * straight to the server through call. A tap that opens a screen only queues an intent on the
 * shadow application, so the next screen is built from that intent by screen or open before the
 * test goes on. Time on the main looper moves only through idle and waitUntil, so asynchronous
 * replies land before the assertions. The location service started by the police main screen is
 * held in a field for one test and destroyed after it. The helpers at the bottom read adapter
 * data, find views by their text, and reach the map's drawn markers through reflection.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.*;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.UserInfoHelper;
import com.google.gson.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The police main screen's jobs, reached as the app does: log in, switch to the police role in the
 * settings, start again and pass the guide. Other parties (residents, other staff) act through the stub server.
 */
public class PoliceJobsTest extends AppTestBase {
    /**
     * Login accounts by phone number. password maps each of these to its password, and any other
     * number falls back to the police one. token logs an account in at the server directly,
     * without the screens.
     */
    private static final String POLICE = "13800000001", RESIDENT = "13800000002", DOCTOR = "13800000012",
            VOLUNTEER = "13800000013", GRID = "13800000014", CADRE = "13800000015";
    // 赵警官 (13800000011, of the same community) never logs in here, so is never online.
    private ServiceController<LocationService> location;

    /**
     * Runs before every test, so any screen that checks these runtime permissions finds them
     * already granted.
     */
    @Before
    public void grant() {
        app().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
    }

    /**
     * Runs after every test and is also called from policeMain. The null check covers tests that
     * never reach the police screen, and the reset to null makes a second call do nothing.
     */
    @After
    public void stopLocation() {
        if (location != null) {
            location.destroy();
            location = null;
        }
    }

    @Test
    public void communityMap() throws Exception {
        // The resident's server token, used to raise alarms without going through the resident's
        // screens.
        String resident = token(RESIDENT);
        // Reported in a corner of the community, away from other markers (a tap picks the topmost one drawn there).
        alarm(resident, "1", "114.3070,30.5975", "楼道有人吵架");
        alarm(resident, "3", "114.3070,30.5976", "路灯损坏");
        // Log in as police only after the alarms exist, so the map's first load already includes
        // them.
        PoliceMainActivity main = policeMain(POLICE);
        View map = main.findViewById(R.id.map);
        // Alarms show from the start; the two lie within 20 m, so one tap pages through both.
        waitUntil(() -> marker(map, "路灯损坏") != null);
        tapMarker(map, "路灯损坏");
        // The info window container holds a ViewPager as its first child, with one page for each
        // alarm under the tapped point.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.info_window_container)).getChildAt(0);
        assertTrue(pager.getAdapter().getCount() == 2 && has(pager, "路灯损坏") && has(pager, "楼道有人吵架"));
        View page = pager.getChildAt(0);
        // The dial label on the page shows the reporter's phone, the RESIDENT account.
        assertEquals("13800000002", text(page, R.id.info_window_dial));
        assertTrue(text(page, R.id.info_window_video_link).endsWith("m"));
        // The detail link starts AlarmDetailActivity, and open builds that screen from the queued
        // intent.
        tap(page.findViewById(R.id.info_window_detail));
        AlarmDetailActivity detail = open(AlarmDetailActivity.class);
        // The detail screen hides its loading layout once its data has arrived, so the title can
        // only be compared after that.
        waitUntil(() -> !detail.findViewById(R.id.loading_layout).isShown());
        assertEquals(text(page, R.id.info_window_name), text(detail, R.id.recordDescTitleTv));

        // Alarms off, police on: the community's other officer, not online for a video call (the server says so), is dialled.
        tap(main, R.id.warning_instance_icon);
        tap(main, R.id.police_strength_icon);
        // Both conditions are checked, so the test goes on only after the police marker has
        // appeared and the alarm markers have gone.
        waitUntil(() -> marker(map, "赵警官") != null && marker(map, "路灯损坏") == null);
        tapMarker(map, "赵警官");
        assertEquals("大智社区" + main.getString(R.string.police_office), text(main, R.id.info_window_company));
        // The server reports this officer as offline, and the screen answers with a toast instead
        // of starting a call.
        tap(main, R.id.info_window_video_link);
        waitUntil(() -> "对方不在线".equals(ShadowToast.getTextOfLatestToast()));
        // The marker is tapped again so the dial button read next sits in this officer's info
        // window.
        tapMarker(map, "赵警官");
        tap(main, R.id.info_window_dial);
        // nextIntent skips pushes opened in a new task, so the intent returned here is the dial
        // intent that the tap started.
        assertEquals("tel:13800000011", nextIntent().getDataString());
        // Turns on station markers, whose info window dials the station's landline instead of a
        // mobile number.
        tap(main, R.id.station_icon);
        tapMarker(map, "大智社区保安亭");
        tap(main, R.id.info_window_dial);
        assertEquals("tel:027-82800003", nextIntent().getDataString());
    }

    @Test
    public void policeStrengthLists() throws Exception {
        String resident = token(RESIDENT);
        alarm(resident, "1", "114.2950,30.5950", "电动车被盗");
        // The id of the second alarm is kept so the grid officer can process it on the next line.
        // That moves it from the pending list to the history list.
        int done = alarm(resident, "3", "114.2950,30.5951", "井盖缺失");
        call("alert/alert_process", "atoken", token(GRID), "alertid", "" + done, "result", "已修复");
        PoliceStrengthActivity strength = strength(policeMain(POLICE));
        // Page 0 of the strength pager lists pending alarms and page 1 lists handled ones. Both
        // references stay valid while their fragments live.
        RecyclerView pending = strengthPage(strength, 0), history = strengthPage(strength, 1);
        Function<AlarmInfo, Object> text = AlarmInfo::getDescription;
        waitUntil(() -> items(pending, text).contains("电动车被盗") && items(history, text).contains("井盖缺失"));
        assertFalse(items(pending, text).contains("井盖缺失") || items(history, text).contains("电动车被盗"));

        // A time range: a start after the end is refused; one ending yesterday leaves today's alarms out.
        tap(((View) pending.getParent().getParent()).findViewById(R.id.time_selector));
        ChooseTimeQuantumActivity choose = open(ChooseTimeQuantumActivity.class);
        // The first pick gives a start of today and an end of yesterday (offset -1), a start after
        // the end, which the screen refuses with a toast.
        pick(choose, "year_month_day", R.id.tv_start_time, 0);
        pick(choose, "year_month_day", R.id.tv_end_time, -1);
        tap(choose, R.id.title_right);
        assertToast(choose, R.string.start_time_can_not_big_than_end_time);
        // Moving the start back three days gives a valid range from three days ago to yesterday.
        // Today's alarms fall outside it, so the pending list empties.
        pick(choose, "year_month_day", R.id.tv_start_time, -3);
        tap(choose, R.id.title_right);
        returned(strength, choose);
        waitUntil(() -> items(pending, text).isEmpty());
        // Today is accepted as the end (today's alarms come back); tomorrow is not.
        tap(((View) pending.getParent().getParent()).findViewById(R.id.time_selector));
        ChooseTimeQuantumActivity again = open(ChooseTimeQuantumActivity.class);
        // An end one day ahead is refused. An end of today (offset 0) is accepted, and the range
        // then includes today's alarms again.
        pick(again, "year_month_day", R.id.tv_end_time, 1);
        tap(again, R.id.title_right);
        assertToast(again, R.string.can_not_up_current_time);
        pick(again, "year_month_day", R.id.tv_end_time, 0);
        tap(again, R.id.title_right);
        returned(strength, again);
        waitUntil(() -> items(pending, text).contains("电动车被盗"));

        // Page 2 of the same pager lists stations. Its first row opens the station detail screen.
        tapRow(strengthPage(strength, 2), 0);
        assertEquals("大智派出所", text(open(StationDetailActivity.class), R.id.nametv));
        // The officers are shown in the first ExpandableListView found anywhere in the strength
        // window.
        ExpandableListView police = collect(strength.getWindow().getDecorView(), ExpandableListView.class).get(0);
        // The officer's name TextView sits two levels below the list's child row, so its
        // grandparent is the row that gets clicked.
        View zhao = (View) findText(police, "赵警官").getParent().getParent();
        // Lets pending layout passes finish so the row's index among the list's children is
        // current.
        idle(1000);
        // The adapter position is the first visible position plus the row's index among the
        // children, the same sum clickItem uses.
        police.performItemClick(zhao, police.getFirstVisiblePosition() + police.indexOfChild(zhao), 0);
        assertEquals("420002", text(open(UserDetailActivity.class), R.id.policenumtv));
    }

    @Test
    public void handleAlarm() throws Exception {
        // The resident raises a one-key alarm in the app; another comes in from elsewhere.
        tap(callPolice(residentMain(RESIDENT)), R.id.callpolice_iv);
        int handled = nextIntent().getIntExtra("alert_id", 0);
        // This login registers a push client id for the resident, so push/poll with that id can
        // later show what reached the reporter.
        int assigned = alarm(token(RESIDENT, "cid-reporter"), "1", "114.3000,30.5940", "有人翻越围墙");
        // The resident's points before the reward, compared after the all-clear.
        long points = points(RESIDENT);

        RecyclerView pending = strengthPage(strength(policeMain(POLICE)), 0);
        Function<AlarmInfo, Object> id = AlarmInfo::getId;
        // Rows are found by the alarm id, not by position, because the order of the pending list
        // is not fixed by the test.
        tapItem(pending, id, handled);
        // The controller is kept so the detail screen can be put through its lifecycle again after
        // the all-clear and show the new state.
        ActivityController<AlarmDetailActivity> detailScreen = screen(AlarmDetailActivity.class);
        AlarmDetailActivity detail = detailScreen.get();
        waitUntil(() -> !detail.findViewById(R.id.loading_layout).isShown());
        tap(detail, R.id.callbtn);
        assertEquals("tel:13800000002", nextIntent().getDataString());
        tap(detail, R.id.videobtn);
        // The video button pushes a message containing 视频通话 to the reporter's client id. No toast
        // means the call was not refused.
        waitUntil(() -> call("push/poll", "cid", "cid-reporter").toString().contains("视频通话"));
        assertNull(ShadowToast.getLatestToast());

        // The alarm's place, with the officer's own from the bound location service.
        tap(detail, R.id.mapbtn);
        // The bind target is the LocationService that policeMain created. Registering its binder
        // for this intent makes the map screen's bindService reach that running instance, so this
        // must happen before the screen is built.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        app().setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), location.get().onBind(bind));
        AlarmLocationActivity place = open(AlarmLocationActivity.class);
        // Two markers are visible on the map: the alarm's place and the officer's own place.
        assertEquals(2, markers(place.findViewById(R.id.mapView)).size());
        // A null title picks the first visible marker in the map's list.
        tapMarker(place.findViewById(R.id.mapView), null);
        assertEquals("0 m", text(place, R.id.tv_description));

        // All clear, with a reward whose range the code checks.
        tap(detail, R.id.cancel_alarm_btn);
        AllClearActivity clear = open(AllClearActivity.class);
        type(clear, R.id.input_result_et, "已到场处置，双方已调解");
        tap(clear, R.id.encourage_cb);
        // A reward of 30 is refused with the range tip, and 100 is then accepted. That range check
        // happens in the screen before anything is sent.
        type(clear, R.id.points_et, "30");
        tap(clear, R.id.send_result_btn);
        assertToast(clear, R.string.encourage_point_range_tip);
        type(clear, R.id.points_et, "100");
        tap(clear, R.id.send_result_btn);
        waitUntil(clear::isFinishing);
        // The reward is credited to the reporter at the server, so a fresh login shows exactly 100
        // more points.
        assertEquals(points + 100, points(RESIDENT));
        // Running the saved controller through stop and restart makes the detail screen load again
        // and show the saved result.
        detailScreen.pause().stop().restart().start().resume();
        waitUntil(() -> "已到场处置，双方已调解".equals(text(detail, R.id.deal_result_tv)));
        // Once the alarm is handled, its action buttons are hidden.
        assertFalse(detail.findViewById(R.id.btn_layout_below).isShown());

        // The other alarm is handed to the other officer.
        tapItem(pending, id, assigned);
        ActivityController<AlarmDetailActivity> otherScreen = screen(AlarmDetailActivity.class);
        AlarmDetailActivity other = otherScreen.get();
        waitUntil(() -> !other.findViewById(R.id.loading_layout).isShown());
        tap(other, R.id.submit_to_btn);
        AssignToActivity assign = open(AssignToActivity.class);
        tap(assign, R.id.ll_send);
        assertToast(assign, R.string.please_choose_appoint_people);
        // The people tree is the first child of the assign screen's main layout, a ListView that
        // grows as nodes open.
        ListView tree = (ListView) ((ViewGroup) assign.findViewById(R.id.main_relative_layout)).getChildAt(0);
        // The community row is clicked first to expand it. The officer's row appears only after
        // that.
        clickItem(tree, "大智社区");
        clickItem(tree, "赵警官");
        // The selection counter shows exactly one chosen person before sending.
        assertEquals("1", text(assign, R.id.assigner_count_tv));
        tap(assign, R.id.ll_send);
        waitUntil(assign::isFinishing);
        // The controller cycle reloads the second detail screen so it shows the forwarding line.
        otherScreen.pause().stop().restart().start().resume();
        waitUntil(() -> (other.getString(R.string.forward_to) + "赵警官").equals(text(other, R.id.tv_appoint_info)));

        // The reporter's list shows both results.
        RecyclerView mine = callPolice(residentMain(RESIDENT)).findViewById(R.id.recyclerview);
        waitUntil(() -> items(mine, id).contains(assigned));
        // Rows are read by the index of their alarm id, so each status is checked against the
        // alarm it belongs to.
        assertEquals(other.getString(R.string.deal), text(rowView(mine, items(mine, id).indexOf(handled)), R.id.vw_alert_item_status));
        assertEquals(other.getString(R.string.has_appoint), text(rowView(mine, items(mine, id).indexOf(assigned)), R.id.vw_alert_item_status));
    }

    @Test
    public void wardArchive() throws Exception {
        String resident = token(RESIDENT);
        // A sign-in for ward 301 made as the resident, which the ward's sign records must list
        // with this remark.
        call("sign/submit", "atoken", resident, "type", "1", "pupilid", "301", "location", "114.2962,30.5921", "locName", "大智社区警务室",
                "remark", "民警回访前报到");
        // The server's description of the submitted assessment, which the health screen must show
        // word for word.
        String assessed = call("question/questionSubmit", "atoken", resident, "answers", "[]", "type", "2", "subtype", "1", "score", "85",
                "pupilid", "301").getAsJsonObject("data").get("description").getAsString();
        PoliceMainActivity main = policeMain(POLICE);
        tapText(main, R.string.tab_micro_archive);
        RecyclerView wards = wardList(main);
        Function<ArchiveBean, Object> name = ArchiveBean::getName;
        // The ward list fills asynchronously after the archive tab opens.
        waitUntil(() -> items(wards, name).contains("张某某"));

        // Searched by guardian, then filtered by illness type on the phone.
        tap(main, R.id.tv_search_type);
        // The search-type popup switches the search field to guardians before the query is typed.
        tap(popup().findViewById(R.id.tv_guardian));
        type(main, R.id.et_search, "某某某");
        tap(main, R.id.btn_search);
        // A guardian name that matches nobody gives an empty list. Searching 李居 then brings the
        // ward back.
        waitUntil(() -> items(wards, name).isEmpty());
        type(main, R.id.et_search, "李居");
        tap(main, R.id.btn_search);
        waitUntil(() -> items(wards, name).contains("张某某"));
        tap(main, R.id.ll_check_illness);
        // An illness filter that does not match the ward's type removes the ward from the list.
        clickItem(popup().findViewById(R.id.lv_illness_list), "社区戒毒人员");
        waitUntil(() -> !items(wards, name).contains("张某某"));
        // The count line is the people_count format filled with the number of items now in the
        // list.
        assertEquals(main.getString(R.string.people_count, "" + items(wards, name).size()), text(main, R.id.count_tv));
        tap(main, R.id.ll_check_illness);
        // The filter is switched to the ward's own type so the ward can be tapped below.
        clickItem(popup().findViewById(R.id.lv_illness_list), "严重精神障碍患者");

        tapItem(wards, name, "张某某");
        PupilInfoActivity ward = open(PupilInfoActivity.class);
        assertEquals("严重精神障碍患者|大智社区", text(ward, R.id.pupil_type) + "|" + text(ward, R.id.pupil_community));
        tap(ward, R.id.tv_guardian_info);
        ListView guardians = open(GuardianInfoActivity.class).findViewById(R.id.lv_guardian);
        // The guardian list gets its adapter only after loading. The resident's phone must then be
        // among its texts.
        waitUntil(() -> guardians.getAdapter() != null && has(guardians, "13800000002"));
        tap(ward, R.id.tv_health_cosmetics);
        HealthCosmeticsActivity health = open(HealthCosmeticsActivity.class);
        waitUntil(() -> has(health.getWindow().getDecorView(), assessed));
        tap(ward, R.id.tv_sign_record);
        // The lambda's parameter type is given because nothing else tells tapItem what the adapter
        // holds.
        tapItem(open(SignRecordActivity.class).findViewById(R.id.recyclerview), (SignInfoBean sign) -> sign.getRemark(), "民警回访前报到");
        assertEquals("大智社区警务室", text(open(SignInDetailActivity.class), R.id.tv_location));
        // The main screen is still alive behind the ward screens, so its filter can be changed
        // directly.
        tap(main, R.id.ll_check_illness);
        clickItem(popup().findViewById(R.id.lv_illness_list), "孤寡老人");
        // This ward is only visible under the third filter, and its gender shows as female.
        tapItem(wards, name, "吴奶奶");
        assertEquals(main.getString(R.string.verify_female), text(open(PupilInfoActivity.class), R.id.pupil_gender));
    }

    @Test
    public void wardCases() throws Exception {
        // The officer opens a case for the ward, with a picture, then corrects its title.
        CaseFilesActivity cases = cases(policeMain(POLICE));
        RecyclerView list = cases.findViewById(R.id.recyclerview);
        tap(cases, R.id.title_right);
        PublishCaseActivity publish = open(PublishCaseActivity.class);
        // An empty form is refused first for its title, then a filled form without a picture is
        // refused for the picture.
        tap(publish, R.id.case_submit);
        assertToast(publish, R.string.input_title_limit);
        type(publish, R.id.et_case_title, "走失风险");
        type(publish, R.id.et_case_detail, "近期情绪不稳，家属需加强看护");
        tap(publish, R.id.case_submit);
        assertToast(publish, R.string.input_case_img);
        pickPicture(publish, publish.findViewById(R.id.iv_choose_pic));
        tap(publish, R.id.case_submit);
        // Delivering the publish screen's result to the case list is what makes the list reload
        // with the new case.
        returned(cases, publish);
        Function<CaseBean, Object> title = CaseBean::getTitle;
        tapItem(list, title, "走失风险");
        CaseFilesRecordActivity record = open(CaseFilesRecordActivity.class);
        assertEquals("1", text(record, R.id.pic_count));
        // The record screen's title menu opens a popup, and the modify entry starts the publish
        // screen again for editing.
        caseMenu(record, R.id.ll_pop_modify);
        PublishCaseActivity edit = open(PublishCaseActivity.class);
        type(edit, R.id.et_case_title, "走失风险（已联系家属）");
        tap(edit, R.id.case_submit);
        // Results are delivered innermost first: from the edit screen to the record screen, then
        // from the record screen to the list.
        returned(record, edit);
        returned(cases, record);
        waitUntil(() -> items(list, title).contains("走失风险（已联系家属）") && !items(list, title).contains("走失风险"));

        // The community doctor records a return visit (the code requires media), then deletes the case.
        CaseFilesActivity doctorCases = cases(policeMain(DOCTOR));
        RecyclerView doctorList = doctorCases.findViewById(R.id.recyclerview);
        tapItem(doctorList, title, "走失风险（已联系家属）");
        CaseFilesRecordActivity visited = open(CaseFilesRecordActivity.class);
        caseMenu(visited, R.id.ll_pop_return);
        PublicReturnActivity visit = open(PublicReturnActivity.class);
        type(visit, R.id.call_info_notice_content, "上门回访，服药正常");
        tap(visit, R.id.btn_sign_in);
        // Content alone is refused, which shows that media is required.
        assertToast(visit, R.string.record_finish_info);
        ViewGroup pictures = visit.findViewById(R.id.call_info_add_img_layout);
        // The last child of the picture layout is the add slot, and its image view opens the
        // picture source popup.
        pickPicture(visit, pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.post_image));
        tap(visit, R.id.btn_sign_in);
        returned(visited, visit);
        returned(doctorCases, visited);
        // Cases without visits map to an empty string so that indexing the first visit cannot
        // fail. The row is found by the first visit's content.
        tapItem(doctorList, c -> ((CaseBean) c).getVisitList().isEmpty() ? "" : ((CaseBean) c).getVisitList().get(0).getContent(), "上门回访，服药正常");
        CaseFilesRecordActivity gone = open(CaseFilesRecordActivity.class);
        caseMenu(gone, R.id.ll_pop_delete);
        // Deleting asks for confirmation in a dialog, and ll_enter is its confirm button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        returned(doctorCases, gone);
        waitUntil(() -> !items(doctorList, title).contains("走失风险（已联系家属）"));
    }

    @Test
    public void inviteGuardians() throws Exception {
        // ward goes from the archive tab to the ward's info screen.
        PupilInfoActivity ward = ward(policeMain(POLICE));
        tap(ward, R.id.tv_guardian_info);
        GuardianInfoActivity guardians = open(GuardianInfoActivity.class);
        // The guardian list must have loaded before the publish button is tapped.
        waitUntil(() -> ((ListView) guardians.findViewById(R.id.lv_guardian)).getAdapter() != null);
        tap(guardians, R.id.btn_publish);
        MeetingInformActivity inform = open(MeetingInformActivity.class);
        // Submitting without a topic is refused first, before the time and room are checked.
        tap(inform, R.id.title_right);
        assertToast(inform, R.string.meeting_topic_hint);
        type(inform, R.id.et_meeting_topic, "监护人月度交流");
        // The "all" dialog has both date and time. A date one day back is refused, and one day
        // ahead is accepted at the time pick sets (15:30).
        pick(inform, "all", R.id.tv_meeting_time, -1);
        assertToast(inform, R.string.video_notice_time_should_after_current_time);
        pick(inform, "all", R.id.tv_meeting_time, 1);
        assertTrue(text(inform, R.id.tv_meeting_time).endsWith(" 15:30"));
        tap(inform, R.id.title_right);
        // With a topic and a time but no room, the next refusal concerns the room.
        assertToast(inform, R.string.meeting_room_hint);
        tap(inform, R.id.tv_meeting_room_name);
        // The room chooser is a popup holding a list and a confirm button.
        View rooms = popup();
        clickItem(rooms.findViewById(R.id.appoint_lv), "监护人交流室");
        tap(rooms.findViewById(R.id.confirm));
        tap(inform, R.id.title_right);
        waitUntil(inform::isFinishing);
        // The guardian finds the invitation (the server also queued it as a push).
        JsonObject invitation = record(call("meeting/invitation_list", "atoken", token(RESIDENT)).getAsJsonArray("data"), "topic", "监护人月度交流");
        assertEquals("910000002|监护人交流室", invitation.get("roomidstr").getAsString() + "|" + invitation.get("roomname").getAsString());
    }

    @Test
    public void reviewSelfRegistration() throws Exception {
        // A guardian registers a ward; the grid officer passes it on to the community police.
        String resident = token(RESIDENT);
        // The guardian's registration is submitted at the server, and its id is taken from the
        // reply's data.
        String id = data(call("registerapply/submit", "atoken", resident, "name", "吴某某", "type", "0", "idcard", "420102196501011235",
                "relationship", "父子", "registeraddr", "武汉市江岸区", "gender", "1", "communityid", "100111", "addr", "大智路18号",
                "head_img", "", "age", "59", "nums", " , , ", "imgs", " , , "), "id");
        // The grid officer's audit runs at the server, so the application reaches the police list
        // only after this call.
        call("registerapply/auditSubmit", "atoken", token(GRID), "tableid", id, "status", "2", "remark", "情况属实");
        PoliceSelfRegisterActivity registers = work(policeMain(POLICE), R.id.content_self_register_layout, PoliceSelfRegisterActivity.class);
        // Page 0 of the register screen's pager holds applications waiting for the police.
        RecyclerView waiting = page(registers.getSupportFragmentManager(), R.id.view_pager, 0);
        Function<SelfRegisterBean, Object> name = r -> r.getPupilinfo().getName();
        tapItem(waiting, name, "吴某某");
        PoliceSelfRigisterDetailActivity detail = open(PoliceSelfRigisterDetailActivity.class);
        assertEquals("420102196501011235", text(detail, R.id.id_card_num_et));
        // review first tries to reject with an empty remark, which must be refused, then types the
        // remark and passes.
        review(detail, "核实无误");
        returned(registers, detail);
        waitUntil(() -> !items(waiting, name).contains("吴某某"));
        // The resident's own list shows the status the server gives after the police review.
        assertEquals("8", data(record(call("registerapply/ownRegisterList", "atoken", resident).getAsJsonArray("data"), "id", id), "status"));
    }

    @Test
    public void reviewTreatment() throws Exception {
        // A guardian applies for the ward's treatment; the community cadre passes it on to the police.
        String resident = token(RESIDENT);
        String id = data(call("cure/submit", "atoken", resident, "illness", "夜间躁动", "hospital", "武汉市精神卫生中心", "pupilid", "301",
                "workunit", "个体经营"), "id");
        // The cadre's audit at the server passes the treatment application on to the police list.
        call("cure/auditSubmit", "atoken", token(CADRE), "tableid", id, "status", "2", "remark", "情况属实");
        PoliceNetWorkActivity applications = work(policeMain(POLICE), R.id.content_net_work_layout, PoliceNetWorkActivity.class);
        RecyclerView waiting = page(applications.getSupportFragmentManager(), R.id.view_pager, 0);
        // Ids are compared as strings because the id from the reply is a string and getId is not.
        Function<NetWorkBean, Object> ids = r -> "" + r.getId();
        tapItem(waiting, ids, id);
        PoliceNetWorkDetailActivity detail = open(PoliceNetWorkDetailActivity.class);
        assertEquals("夜间躁动", text(detail, R.id.pupil_illness_et));
        review(detail, "同意送医");
        returned(applications, detail);
        waitUntil(() -> !items(waiting, ids).contains(id));
        assertEquals("7", data(record(call("cure/ownCureList", "atoken", resident).getAsJsonArray("data"), "id", id), "status"));
    }

    @Test
    public void reviewCharityGoods() throws Exception {
        String resident = token(RESIDENT);
        // Two goods are posted as the resident: one to be approved and one to be refused.
        String kept = goods(resident, "儿童自行车"), refused = goods(resident, "旧电饭煲");
        SaleVerifyActivity verify = work(policeMain(POLICE), R.id.content_sale_verify_layout, SaleVerifyActivity.class);
        // The status labels the screen shows, read from resources so the asserts below follow
        // their indexes.
        String[] states = verify.getResources().getStringArray(R.array.verify_status_array);
        // The second tab is chosen by its title from the title array.
        tap(findText(verify.findViewById(R.id.psts_tabs), verify.getResources().getStringArray(R.array.sale_verify_title_array)[1]));
        // The pending goods sit on page 1 of the verify pager, which matches the tab just chosen.
        RecyclerView pending = page(verify.getSupportFragmentManager(), R.id.viewpager, 1);
        Function<SaleGoods, Object> name = SaleGoods::getName;
        waitUntil(() -> items(pending, name).contains("儿童自行车") && items(pending, name).contains("旧电饭煲"));
        // The row's agree button opens a confirm dialog, and ll_enter confirms it.
        tap(rowView(pending, items(pending, name).indexOf("儿童自行车")).findViewById(R.id.agree_post_goods_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        // Only the approved item leaves the pending list, and the other one stays.
        waitUntil(() -> !items(pending, name).contains("儿童自行车") && items(pending, name).contains("旧电饭煲"));

        // Refused on the details, with a reason of at most 50 characters.
        tap(rowView(pending, items(pending, name).indexOf("旧电饭煲")).findViewById(R.id.vw_content_item_summary_layout));
        VerifyGoodsDetailActivity detail = open(VerifyGoodsDetailActivity.class);
        assertEquals(states[1], text(detail, R.id.verify_status_tv));
        // Builds 51 copies of one character by replacing the NUL chars of a new 51-char array.
        // That is one over the limit, so the screen refuses it with a toast.
        refuse(detail, new String(new char[51]).replace('\0', '旧'));
        assertToast(detail, R.string.verify_remark_too_long);
        refuse(detail, "图片不清晰");
        waitUntil(() -> states[3].equals(text(detail, R.id.verify_status_tv)));
        tap(detail, R.id.title_left);
        // The detail screen was started for a result, and delivering it reloads the pending list.
        returned(verify, detail);
        waitUntil(() -> !items(pending, name).contains("旧电饭煲"));
        // The market offers the one; the resident's own list shows the other refused.
        assertEquals("2", data(record(goodsList(resident, "0"), "id", kept), "status"));
        JsonObject own = record(goodsList(resident, "1"), "id", refused);
        assertEquals("3 图片不清晰", data(own, "status") + " " + data(own, "auditRemark"));
    }

    @Test
    public void reviewHealthTips() throws Exception {
        String resident = token(RESIDENT);
        // Two health posts by the resident: one to pass and one to refuse.
        String passed = tip(resident, "冬季老人防滑小妙招"), refused = tip(resident, "偏方治百病");
        HealthTipsVerifyActivity verify = work(policeMain(POLICE), R.id.content_health_tips_layout, HealthTipsVerifyActivity.class);
        // The second title opens the pending tab, which is page 1 of the pager.
        tap(findText(verify.findViewById(R.id.psts_tabs), verify.getResources().getStringArray(R.array.health_tips_title_array)[1]));
        RecyclerView pending = page(verify.getSupportFragmentManager(), R.id.viewpager, 1);
        Function<ContentsBean, Object> title = ContentsBean::getTitle;
        waitUntil(() -> items(pending, title).contains("冬季老人防滑小妙招") && items(pending, title).contains("偏方治百病"));
        tap(rowView(pending, items(pending, title).indexOf("冬季老人防滑小妙招")).findViewById(R.id.tv_pass));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(() -> !items(pending, title).contains("冬季老人防滑小妙招") && items(pending, title).contains("偏方治百病"));
        // The pass in the list shows a toast on the verify screen.
        assertToast(verify, R.string.audit_pass);

        tap(rowView(pending, items(pending, title).indexOf("偏方治百病")).findViewById(R.id.item_rl));
        HealthTipsDetailActivity detail = open(HealthTipsDetailActivity.class);
        // The police verify buttons appear only once the detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.police_verify_ll).isShown());
        tap(detail, R.id.tv_no_pass);
        returned(verify, detail);
        waitUntil(() -> !items(pending, title).contains("偏方治百病"));
        // The refused post moves to page 3 of the same pager.
        RecyclerView notPassed = page(verify.getSupportFragmentManager(), R.id.viewpager, 3);
        waitUntil(() -> items(notPassed, title).contains("偏方治百病"));
        // The author sees one published and one refused.
        JsonArray mine = call("content/news", "atoken", resident, "type", "6", "uid", "2", "page", "1", "pageSize", "100")
                .getAsJsonObject("data").getAsJsonArray("contents");
        // The author's own posts list shows each post with its state from the server.
        assertEquals("4 3", data(record(mine, "id", passed), "state") + " " + data(record(mine, "id", refused), "state"));
    }

    @Test
    public void volunteerSeesNoArchiveAndMayReviewNothing() throws Exception {
        // The volunteer account goes through the same role switch as the police.
        PoliceMainActivity main = policeMain(VOLUNTEER);
        // The archive tab label is not among the main screen's texts.
        assertFalse(has(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_archive)));
        tapText(main, R.string.tab_micro_work);
        for (int tile : new int[]{R.id.content_self_register_layout, R.id.content_net_work_layout, R.id.content_sale_verify_layout,
                R.id.content_health_tips_layout}) {
            // The toast is reset before each tile so the assert sees that tile's toast and not an
            // earlier one.
            ShadowToast.reset();
            tap(main, tile);
            assertToast(main, R.string.user_no_authority);
        }
        // Drains the started-activity queue. Any intent left must carry FLAG_ACTIVITY_NEW_TASK, so
        // none of the tiles opened a screen.
        for (Intent i; (i = app().getNextStartedActivity()) != null; ) {
            assertTrue("only pushes open screens: " + i, (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    // ---- reaching the screens

    /** Logs a staff member in and switches to the police role as the settings screen does. */
    private PoliceMainActivity policeMain(String phone) throws Exception {
        // The resident main screen's left title button opens the settings screen.
        tap(residentMain(phone), R.id.title_left);
        tap(open(SettingCenterActivity.class), R.id.switch_to_tv);
        // The role switch asks for confirmation, and ll_enter confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        // Each resident screen still open restarts the app; the start screen opens the guide when its fade ends (after 3 s).
        start(StartActivity.class, last(StartActivity.class));
        // Advances the looper four seconds, past the start screen's three-second fade, so the
        // guide screen is started.
        idle(4000);
        // last drains the queued intents and keeps the last guide intent. Skipping the guide opens
        // the police main screen.
        tap(start(GuideActivity.class, last(GuideActivity.class)), R.id.ignore_guide_iv);
        PoliceMainActivity main = open(PoliceMainActivity.class);
        // The system runs the location service the police screen starts.
        stopLocation();
        // The police screen queues the service intent. That intent is built into the service here
        // and created, standing in for the system starting it.
        location = Robolectric.buildService(LocationService.class, app().getNextStartedService()).create();
        // The service writes its location into UserInfoHelper. Later steps depend on it, so this
        // call waits for it.
        waitUntil(() -> UserInfoHelper.getInstance().getLocation() != null);
        return main;
    }

    private static ResidentMainActivity residentMain(String phone) throws Exception {
        // Each login starts a new login screen from an empty intent, so one test can log in as
        // several accounts.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_ed, password(phone));
        tap(login, R.id.login);
        return open(ResidentMainActivity.class);
    }

    private static CallPoliceActivity callPolice(ResidentMainActivity home) throws Exception {
        tapText(home, R.string.tab_micro_police);
        tapText(home, R.string.call_police);
        return open(CallPoliceActivity.class);
    }

    private static PoliceStrengthActivity strength(PoliceMainActivity main) throws Exception {
        // The strength list is opened from the right button of the map's title bar.
        tap(main.findViewById(R.id.map_title).findViewById(R.id.title_right));
        return open(PoliceStrengthActivity.class);
    }

    private static RecyclerView strengthPage(PoliceStrengthActivity strength, int position) throws Exception {
        // The pager sits in a fragment of the strength screen, so its pages are looked up in that
        // fragment's child manager.
        return page(strength.getSupportFragmentManager().findFragmentById(R.id.police_strength_list_fragment).getChildFragmentManager(),
                R.id.pager, position);
    }

    private static <T extends Activity> T work(PoliceMainActivity main, int tile, Class<T> screen) throws Exception {
        // The work tab is selected first so the tile views are showing before they are tapped.
        tapText(main, R.string.tab_micro_work);
        tap(main, tile);
        return open(screen);
    }

    private static PupilInfoActivity ward(PoliceMainActivity main) throws Exception {
        tapText(main, R.string.tab_micro_archive);
        // The ward 张某某 is found by name in the archive list.
        tapItem(wardList(main), (ArchiveBean a) -> a.getName(), "张某某");
        return open(PupilInfoActivity.class);
    }

    /** The archive tab's ward list, once its fragment has made it. */
    private static RecyclerView wardList(PoliceMainActivity main) throws Exception {
        // The list is looked up inside the archive layout because it exists only after the tab's
        // fragment has made its view.
        View archives = main.findViewById(R.id.archives_layout);
        waitUntil(() -> archives.findViewById(R.id.recyclerview) != null);
        return archives.findViewById(R.id.recyclerview);
    }

    private static CaseFilesActivity cases(PoliceMainActivity main) throws Exception {
        tap(ward(main), R.id.tv_case_files);
        return open(CaseFilesActivity.class);
    }

    private static void caseMenu(CaseFilesRecordActivity record, int item) {
        // The title button opens a popup menu, and the chosen entry is tapped in that popup.
        tap(record, R.id.title_right);
        tap(popup().findViewById(item));
    }

    private static void review(Activity detail, String remark) {
        // An empty remark is sent with reject first, and that must give the remark toast. The
        // remark is typed only afterwards, and then the pass button is tapped.
        tap(detail, R.id.audit_reject);
        assertToast(detail, R.string.audit_remark);
        type(detail, R.id.audit_et, remark);
        tap(detail, R.id.audit_pass);
    }

    private static void refuse(VerifyGoodsDetailActivity detail, String reason) {
        // The reject button opens a dialog whose first EditText takes the reason. ll_enter sends
        // it.
        tap(detail, R.id.reject_post_goods_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        collect(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(reason);
        tap(dialog.findViewById(R.id.ll_enter));
    }

    // ---- acting as a user and as the system

    private static ShadowApplication app() {
        // The shadow of the running application, which records started activities, services and
        // popups and grants permissions.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void tap(View view) {
        // Idles a second first so delayed layout and pending tasks finish before the view is
        // checked and clicked.
        idle(1000);
        // The tap fails unless the base class judges the view tappable.
        assertTappable(view);
        view.performClick();
        // Runs the tasks due now that the click posted, without advancing the clock.
        idle(0);
    }

    private static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    private static void tapText(Activity screen, int text) {
        // Finds the view whose text exactly equals the string resource among the screen's whole
        // window.
        tap(findText(screen.getWindow().getDecorView(), screen.getString(text)));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that fall due.
        // With 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertToast(Context context, int text) {
        assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** The next screen the app starts, leaving aside those that pushes (queued by any test) open in a new task. */
    private static Intent nextIntent() throws Exception {
        // A one-element array holds the found intent because the lambda cannot assign a local.
        // Each poll takes one intent off the queue, so skipped NEW_TASK intents are dropped for
        // good.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app().getNextStartedActivity()) != null && (next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
        return next[0];
    }

    private static <T extends Activity> ActivityController<T> screen(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        // Fails if the next started screen is not the expected class, then builds it with setup,
        // which takes it through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        // Returns the built activity and discards its controller, for screens whose lifecycle the
        // test never drives again.
        return screen(type).get();
    }

    private static Intent last(Class<?> screen) {
        Intent found = null;
        // Drains the whole started-activity queue and keeps the last intent for the given class.
        // Other intents are lost, and if none matches, the assert fails naming the class.
        for (Intent i; (i = app().getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        assertNotNull(screen.getName(), found);
        return found;
    }

    /** A screen started for a result finishes: the result reaches the screen that started it. */
    private static void returned(Activity caller, Activity finished) throws Exception {
        // Waits for the finished screen to call finish. Then it hands the caller its result code
        // and data, matched to the intent that started it.
        waitUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(0);
    }

    private static View popup() {
        // The content view of the popup window the app showed most recently.
        return app().getLatestPopupWindow().getContentView();
    }

    /**
     * The date dialog is found by its fragment tag after the field is tapped. days is an offset
     * from today: for example 1 gives tomorrow, and -3 gives three days ago.
     */
    private static void pick(FragmentActivity screen, String tag, int field, int days) {
        tap(screen, field);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls across month and year ends. Its MONTH is zero-based, as
        // DatePicker.updateDate expects.
        day.add(Calendar.DAY_OF_MONTH, days);
        collect(dialog.getWindow().getDecorView(), DatePicker.class).get(0)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only dialogs that include times have TimePickers, and each one is set to 15:30.
        for (TimePicker time : collect(dialog.getWindow().getDecorView(), TimePicker.class)) {
            time.setHour(15);
            time.setMinute(30);
        }
        // The positive button applies the picked date.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickPicture(Activity host, View add) throws Exception {
        // The add view opens a source popup, and the album entry starts a pick intent, which is
        // checked to be ACTION_PICK.
        tap(add);
        tap(findText(popup(), "从相册选择"));
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The uptime in the URI gives each picture its own address, so the content registered here
        // does not collide with pictures from earlier picks.
        Uri picture = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap is compressed to PNG bytes and served from the URI through the shadow
        // content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(host.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The pick result is delivered straight to the screen with the registered URI as its data.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle(0);
    }

    // ---- reading the screens

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if no view has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static <V extends View> List<V> collect(View v, Class<V> type) {
        // Walks the tree depth first, putting each view before its children, and includes the root
        // itself when it matches.
        List<V> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(collect(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    private static boolean has(View root, String text) {
        // Matches the whole text exactly, so a TextView containing the string with extra words
        // does not count.
        return collect(root, TextView.class).stream().anyMatch(t -> text.equals(t.getText().toString()));
    }

    private static TextView findText(View root, String text) {
        // Returns the first exact match in tree order. If there is none, it fails with an
        // AssertionError naming the text.
        return collect(root, TextView.class).stream().filter(t -> text.equals(t.getText().toString())).findFirst()
                .orElseThrow(() -> new AssertionError("no text " + text));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<Object> items(RecyclerView list, Function<T, Object> what) {
        List<Object> out = new ArrayList<>();
        // The adapter must be a BaseQuickAdapter. Its data items are cast to T unchecked, so a
        // wrong T fails inside the mapping function.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(what.apply((T) item));
        }
        return out;
    }

    private static <T> void tapItem(RecyclerView list, Function<T, Object> what, Object value) throws Exception {
        // Waits until the value appears among the mapped items, then taps the row at its first
        // index.
        waitUntil(() -> items(list, what).contains(value));
        tapRow(list, items(list, what).indexOf(value));
    }

    private static RecyclerView page(FragmentManager fragments, int pager, int position) throws Exception {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<item id>,
        // and the item id is the position unless the adapter overrides it.
        String tag = "android:switcher:" + pager + ":" + position;
        // The page fragment and its view are created lazily, so both are waited for.
        waitUntil(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return fragments.findFragmentByTag(tag).getView().findViewById(R.id.recyclerview);
    }

    private static View rowView(RecyclerView list, int position) {
        // Scrolls first and idles a second so the layout manager lays out a row for the position
        // before it is looked up.
        list.scrollToPosition(position);
        idle(1000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    private static void tapRow(RecyclerView list, int position) {
        View row = rowView(list, position);
        // The row's left and top are in the list's coordinates, so the touch at the row's centre
        // is sent to the list itself.
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, which the views handle as a tap. The
        // 100 ms idle runs its posted handlers.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private static void clickItem(View view, String text) {
        ListView list = (ListView) view;
        // Only rows that are laid out can match. Their adapter position is the first visible
        // position plus the child index.
        idle(1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ---- the map stand-in (its markers are drawn, not views)

    private static Method mapMethod(Class<?> type, String name, Class<?>... params) throws Exception {
        // getDeclaredMethod finds only methods declared by this exact class, which is why callers
        // pass the map view's superclass.
        Method m = type.getDeclaredMethod(name, params);
        m.setAccessible(true);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(View map) throws Exception {
        // Reads the map object from the map view's superclass and copies its private marker list,
        // so removing hidden markers leaves the map unchanged.
        Object aMap = mapMethod(map.getClass().getSuperclass(), "getMap").invoke(map);
        List<Marker> shown = new ArrayList<>((List<Marker>) mapMethod(AMap.class, "markers").invoke(aMap));
        shown.removeIf(marker -> !marker.isVisible());
        return shown;
    }

    private static Marker marker(View map, String title) throws Exception {
        // A null title matches any marker, so the result is the first visible one. Returns null
        // when no marker matches.
        return markers(map).stream().filter(m -> title == null || title.equals(m.getTitle())).findFirst().orElse(null);
    }

    private static void tapMarker(View map, String title) throws Exception {
        RectF r = new RectF();
        // markerBounds fills the rect with the marker's bounds in view coordinates, and the centre
        // of that rect is touched.
        mapMethod(map.getClass().getSuperclass(), "markerBounds", Marker.class, RectF.class).invoke(map, marker(map, title), r);
        touch(map, r.centerX(), r.centerY());
    }

    // ---- other parties, through the stub server

    private static String password(String phone) {
        return phone.equals(RESIDENT) ? "resident123" : phone.equals(DOCTOR) ? "doctor123" : phone.equals(VOLUNTEER) ? "volunteer123"
                : phone.equals(GRID) ? "grid123" : phone.equals(CADRE) ? "cadre123" : "police123";
    }

    private static JsonObject session(String phone, String... cid) throws Exception {
        // The password is MD5-hashed and formatted with %032x. This keeps leading zeros that
        // BigInteger would drop, so the hex string always has 32 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password(phone).getBytes("UTF-8"))));
        // The push client id is optional. Without one, an empty id is sent.
        return call("auth/login", "account", phone, "passwd", md5, "getui_cid", cid.length > 0 ? cid[0] : "").getAsJsonObject("data");
    }

    private static String token(String phone, String... cid) throws Exception {
        return data(session(phone, cid), "atoken");
    }

    private static long points(String phone) throws Exception {
        // Reads the points from the user info in a fresh login session, so each call shows the
        // current balance.
        return session(phone).getAsJsonObject("userinfo").get("points").getAsLong();
    }

    private static int alarm(String token, String type, String location, String description) throws Exception {
        // Raises an alarm with the same text as title and description at a fixed address, and
        // returns the server's id as an int.
        return Integer.parseInt(data(call("alert/user_trigger", "atoken", token, "type", type, "location", location, "address", "大智路18号",
                "title", description, "description", description), "id"));
    }

    private static String goods(String token, String name) throws Exception {
        // Posts a goods item as the resident and returns the new item's id.
        return data(call("salegoods/addOrUpdate", "atoken", token, "name", name, "description", name, "score", "30", "number", "1",
                "type", "1", "images", ""), "id");
    }

    private static JsonArray goodsList(String token, String type) throws Exception {
        return call("salegoods/list", "atoken", token, "uid", "2", "type", type).getAsJsonObject("data").getAsJsonArray("goods");
    }

    private static String tip(String token, String title) throws Exception {
        // Posts a health tip whose title also serves as content and brief, and returns the new
        // tip's id.
        return data(call("content/addHealthPost", "atoken", token, "title", title, "content", title, "brief", title, "img", "",
                "videourl", ""), "id");
    }

    private static String data(JsonObject record, String key) {
        // Reads the key under data when the object has data, and otherwise from the object itself,
        // so it works on both replies and list entries.
        return (record.has("data") ? record.getAsJsonObject("data") : record).get(key).getAsString();
    }

    private static JsonObject record(JsonArray list, String key, String value) {
        // Returns the first entry whose key, read through data, equals the value. If none matches,
        // it fails and shows the whole list.
        for (JsonElement r : list) {
            if (value.equals(data(r.getAsJsonObject(), key))) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + key + " " + value + " in " + list);
    }

    protected static JsonObject call(String path, String... kv) throws Exception {
        // Every call from this test must come back with code 0. The failure message holds the path
        // and the full reply.
        JsonObject reply = AppTestBase.call(path, kv);
        assertEquals(path + " " + reply, 0, reply.get("code").getAsInt());
        return reply;
    }
}
