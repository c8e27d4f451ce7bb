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

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.daltara.spsresident.activitys.AlarmDetailActivity;
import com.daltara.spsresident.activitys.StationDetailActivity;
import com.daltara.spsresident.activitys.UserDetailActivity;

import android.app.Activity;

import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.UserInfoHelper;

import org.junit.After;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.PoliceStrengthActivity;
import com.daltara.spsresident.bean.AlarmInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.ExpandableListView;

import com.daltara.spsresident.activitys.ChooseTimeQuantumActivity;

import android.content.ComponentName;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.daltara.spsresident.activitys.AlarmLocationActivity;
import com.daltara.spsresident.activitys.AllClearActivity;
import com.daltara.spsresident.activitys.AssignToActivity;
import com.daltara.spsresident.activitys.CallPoliceActivity;

import com.daltara.spsresident.activitys.GuardianInfoActivity;
import com.daltara.spsresident.activitys.HealthCosmeticsActivity;
import com.daltara.spsresident.activitys.PupilInfoActivity;
import com.daltara.spsresident.activitys.SignInDetailActivity;
import com.daltara.spsresident.activitys.SignRecordActivity;
import com.daltara.spsresident.bean.ArchiveBean;

import android.graphics.Bitmap;
import android.net.Uri;

import com.daltara.spsresident.activitys.CaseFilesActivity;
import com.daltara.spsresident.activitys.CaseFilesRecordActivity;
import com.daltara.spsresident.activitys.PublicReturnActivity;
import com.daltara.spsresident.activitys.PublishCaseActivity;
import com.daltara.spsresident.bean.CaseBean;

import android.widget.TimePicker;

import com.daltara.spsresident.activitys.MeetingInformActivity;

import com.daltara.spsresident.activitys.PoliceSelfRegisterActivity;
import com.daltara.spsresident.activitys.PoliceSelfRigisterDetailActivity;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.bean.SelfRegisterBean;
import com.google.gson.JsonElement;

import com.daltara.spsresident.activitys.PoliceNetWorkActivity;
import com.daltara.spsresident.activitys.PoliceNetWorkDetailActivity;

import android.widget.EditText;

import com.daltara.spsresident.activitys.SaleVerifyActivity;
import com.daltara.spsresident.activitys.VerifyGoodsDetailActivity;
import com.daltara.spsresident.bean.SaleGoods;

import com.daltara.spsresident.activitys.HealthTipsDetailActivity;
import com.daltara.spsresident.activitys.HealthTipsVerifyActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The police main screen's jobs (J36-J41, J43-J46), reached as the app does: log in, switch role in the settings,
 * start again and pass the guide.
 */
public class PoliceJobsTest extends AppTestBase {
    private ServiceController<LocationService> location;

    @Before
    public void grant() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopLocation() {
        if (location != null) {
            location.destroy();
            location = null;
        }
    }

    /** Logs the police user in and switches to the police role as the settings screen does. */
    private PoliceMainActivity policeMain() throws Exception {
        return policeMain(POLICE, "police123");
    }

    /** Logs a staff member in and switches to the police role as the settings screen does. */
    private PoliceMainActivity policeMain(String phone, String password) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ResidentMainActivity resident = login(phone, password, ResidentMainActivity.class);
        tap(resident.findViewById(R.id.title_left));
        SettingCenterActivity setting = open(SettingCenterActivity.class);
        tap(setting.findViewById(R.id.switch_to_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        // Every resident screen still open restarts the app (one would do).
        start(StartActivity.class, last(StartActivity.class));
        // The start screen opens the guide at once and again when its 3 s fade ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GuideActivity guide = start(GuideActivity.class, last(GuideActivity.class));
        tap(guide.findViewById(R.id.ignore_guide_iv));
        PoliceMainActivity main = open(PoliceMainActivity.class);
        // The system runs the location service the police screen starts.
        stopLocation();
        location = Robolectric.buildService(LocationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        waitUntil(() -> UserInfoHelper.getInstance().getLocation() != null);
        return main;
    }

    /** The last of the screens started so far, which must include one of that class. */
    private static Intent last(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        assertNotNull(screen.getName(), found);
        return found;
    }

    /** A user's tap, some time after the last one (the app ignores quick double taps). */
    private static void tap(View view) {
        assertTrue("shown", view.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void communityMap() throws Exception {
        String resident = token("13800000002", "resident123", "");
        call("alert/user_trigger", "atoken", resident, "type", "1", "location", "114.2990,30.5930", "address", "大智路18号", "description", "楼道有人吵架");
        call("alert/user_trigger", "atoken", resident, "type", "3", "location", "114.2990,30.5931", "address", "大智路18号", "description", "路灯损坏");
        token("13800000011", "police123", "cid-zhao");
        PoliceMainActivity main = policeMain();
        TextureMapView map = main.findViewById(R.id.map);
        // Alarms are shown from the start; the two lie within 20 m, so one tap pages through both.
        waitUntil(() -> markers(map).size() == 2);
        tapMarker(map, marker(map, null));
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.info_window_container)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("路灯损坏", text(pager.getChildAt(0), R.id.info_window_name));
        assertEquals("13800000002", text(pager.getChildAt(0), R.id.info_window_dial));
        // Distance from the officer's own location, which the location service keeps.
        assertTrue(text(pager.getChildAt(0), R.id.info_window_video_link).endsWith(" m"));
        tap(pager.getChildAt(0).findViewById(R.id.info_window_detail));
        AlarmDetailActivity detail = open(AlarmDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("路灯损坏", text(detail, R.id.recordDescTitleTv));

        // Police layer on, alarms off: the other officer of the community (not oneself).
        tap(main.findViewById(R.id.warning_instance_icon));
        tap(main.findViewById(R.id.police_strength_icon));
        waitUntil(() -> markers(map).size() == 1);
        tapMarker(map, marker(map, "赵警官"));
        assertEquals("大智社区" + main.getString(R.string.police_office), text(main, R.id.info_window_company));
        tap(main.findViewById(R.id.info_window_video_link));
        waitUntil(() -> call("push/poll", "cid", "cid-zhao").toString().contains("视频通话"));
        assertNull(ShadowToast.getLatestToast());
        tapMarker(map, marker(map, "赵警官"));
        tap(main.findViewById(R.id.info_window_detail));
        UserDetailActivity user = open(UserDetailActivity.class);
        assertEquals("赵警官", text(user, R.id.nametv));

        // Sites: the police station's phone is dialled, its details open.
        tap(main.findViewById(R.id.station_icon));
        assertEquals(5, markers(map).size());
        tapMarker(map, marker(map, "大智社区保安亭"));
        tap(main.findViewById(R.id.info_window_dial));
        Intent dial = nextIntent();
        assertEquals("tel:027-82800003", dial.getDataString());
        tapMarker(map, marker(map, "大智社区保安亭"));
        tap(main.findViewById(R.id.info_window_detail));
        StationDetailActivity station = open(StationDetailActivity.class);
        assertEquals("武汉市江岸区大智路18号东门", text(station, R.id.adresstv));
    }

    @Test
    public void policeStrengthLists() throws Exception {
        String resident = token(RESIDENT, "resident123", "");
        alarm(resident, "1", "114.2950,30.5950", "电动车被盗");
        int done = alarm(resident, "3", "114.2950,30.5951", "井盖缺失");
        call("alert/alert_process", "atoken", token(ZHAO, "police123", ""), "alertid", "" + done, "result", "已修复");
        PoliceMainActivity main = policeMain();
        tap(main.findViewById(R.id.map_title).findViewById(R.id.title_right));
        PoliceStrengthActivity strength = open(PoliceStrengthActivity.class);
        Fragment pending = page(strength, 0);
        Fragment history = page(strength, 1);
        waitUntil(() -> descriptions(pending).contains("电动车被盗") && descriptions(history).contains("井盖缺失"));
        assertFalse(descriptions(pending).contains("井盖缺失"));
        assertFalse(descriptions(history).contains("电动车被盗"));

        // A time range: the start after the end is refused; one that ends yesterday leaves today's alarms out.
        tap(pending.getView().findViewById(R.id.time_selector));
        Intent choosing = nextIntent();
        ChooseTimeQuantumActivity choose = start(ChooseTimeQuantumActivity.class, choosing);
        pickDate(choose, R.id.tv_start_time, 0);
        pickDate(choose, R.id.tv_end_time, -1);
        tap(choose.findViewById(R.id.choose_time_title).findViewById(R.id.title_right));
        assertEquals(choose.getString(R.string.start_time_can_not_big_than_end_time), ShadowToast.getTextOfLatestToast());
        pickDate(choose, R.id.tv_start_time, -3);
        tap(choose.findViewById(R.id.choose_time_title).findViewById(R.id.title_right));
        assertTrue(choose.isFinishing());
        shadowOf(strength).receiveResult(choosing, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitUntil(() -> descriptions(pending).isEmpty());

        // Sites and police forces open their details.
        RecyclerView sites = page(strength, 2).getView().findViewById(R.id.recyclerview);
        tapRow(sites, 0);
        assertEquals("大智派出所", text(open(StationDetailActivity.class), R.id.nametv));
        ExpandableListView police = page(strength, 3).getView().findViewById(R.id.ex_list_view);
        View zhao = findText(police, "赵警官");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        police.performItemClick(zhao, police.indexOfChild((View) zhao.getParent().getParent()) + police.getFirstVisiblePosition(), 0);
        assertEquals("420002", text(open(UserDetailActivity.class), R.id.policenumtv));
    }

    @Test
    public void handleAlarm() throws Exception {
        // The resident raises a one-key alarm in the app; another alarm comes in from elsewhere.
        ResidentMainActivity home = login(RESIDENT, "resident123", ResidentMainActivity.class);
        tap(findText(home.getWindow().getDecorView(), home.getString(R.string.tab_micro_police)));
        tap(findText(home.getWindow().getDecorView(), home.getString(R.string.call_police)));
        CallPoliceActivity calling = open(CallPoliceActivity.class);
        tap(calling.findViewById(R.id.callpolice_iv));
        Intent reported = nextIntent();
        int handled = reported.getIntExtra("alert_id", 0);
        int assigned = alarm(token(RESIDENT, "resident123", ""), "1", "114.3000,30.5940", "有人翻越围墙");
        long points = points(RESIDENT);

        PoliceMainActivity main = policeMain();
        tap(main.findViewById(R.id.map_title).findViewById(R.id.title_right));
        PoliceStrengthActivity strength = open(PoliceStrengthActivity.class);
        RecyclerView pending = page(strength, 0).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> row(pending, assigned) >= 0 && row(pending, handled) >= 0);
        tapRow(pending, row(pending, handled));
        ActivityController<AlarmDetailActivity> detailScreen = screen(AlarmDetailActivity.class);
        AlarmDetailActivity detail = detailScreen.get();
        waitUntil(() -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("13800000002", text(detail, R.id.alarm_tel_tv));

        // The reporter is called; the alarm's place is shown with the officer's own.
        tap(detail.findViewById(R.id.callbtn));
        assertEquals("tel:13800000002", nextIntent().getDataString());
        tap(detail.findViewById(R.id.mapbtn));
        Intent locating = nextIntent();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), location.get().onBind(bind));
        AlarmLocationActivity place = start(AlarmLocationActivity.class, locating);
        MapView placeMap = place.findViewById(R.id.mapView);
        assertEquals(2, markers(placeMap).size());
        tapMarker(placeMap, markers(placeMap).get(0));
        assertEquals("0 m", text(place, R.id.tv_description));

        // All clear, with a reward the code checks the range of.
        tap(detail.findViewById(R.id.cancel_alarm_btn));
        AllClearActivity clear = open(AllClearActivity.class);
        type(clear, R.id.input_result_et, "已到场处置，双方已调解");
        tap(clear.findViewById(R.id.encourage_cb));
        type(clear, R.id.points_et, "30");
        tap(clear.findViewById(R.id.send_result_btn));
        assertEquals(clear.getString(R.string.encourage_point_range_tip), ShadowToast.getTextOfLatestToast());
        type(clear, R.id.points_et, "100");
        tap(clear.findViewById(R.id.send_result_btn));
        waitUntil(clear::isFinishing);
        assertEquals(points + 100, points(RESIDENT));
        covered(detailScreen);
        waitUntil(() -> "已到场处置，双方已调解".equals(text(detail, R.id.deal_result_tv)));
        assertFalse(detail.findViewById(R.id.btn_layout_below).isShown());

        // The other alarm is handed to the other officer.
        tapRow(pending, row(pending, assigned));
        ActivityController<AlarmDetailActivity> otherScreen = screen(AlarmDetailActivity.class);
        AlarmDetailActivity other = otherScreen.get();
        waitUntil(() -> other.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        tap(other.findViewById(R.id.submit_to_btn));
        AssignToActivity assign = open(AssignToActivity.class);
        tap(assign.findViewById(R.id.ll_send));
        assertEquals(assign.getString(R.string.please_choose_appoint_people), ShadowToast.getTextOfLatestToast());
        ListView tree = (ListView) ((ViewGroup) assign.findViewById(R.id.main_relative_layout)).getChildAt(0);
        clickItem(tree, "大智社区");
        clickItem(tree, "赵警官");
        assertEquals("1", text(assign, R.id.assigner_count_tv));
        tap(assign.findViewById(R.id.ll_send));
        waitUntil(assign::isFinishing);
        covered(otherScreen);
        waitUntil(() -> (other.getString(R.string.forward_to) + "赵警官").equals(text(other, R.id.tv_appoint_info)));

        // The reporter's list shows both results (screens the officer's pushes opened meanwhile are left aside).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ResidentMainActivity again = login(RESIDENT, "resident123", ResidentMainActivity.class);
        tap(findText(again.getWindow().getDecorView(), again.getString(R.string.tab_micro_police)));
        tap(findText(again.getWindow().getDecorView(), again.getString(R.string.call_police)));
        CallPoliceActivity mine = open(CallPoliceActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitUntil(() -> row(list, assigned) >= 0);
        assertEquals(mine.getString(R.string.deal), status(list, handled));
        assertEquals(mine.getString(R.string.has_appoint), status(list, assigned));
    }

    @Test
    public void wardArchive() throws Exception {
        // The guardian signs in for the ward and has an assessment made, on the resident side.
        String resident = token(RESIDENT, "resident123", "");
        call("sign/submit", "atoken", resident, "type", "1", "pupilid", "301", "location", "114.2962,30.5921",
                "locName", "大智社区警务室", "remark", "按时报到");
        String assessed = call("question/questionSubmit", "atoken", resident, "answers", "[]", "type", "2", "subtype", "1",
                "score", "85", "pupilid", "301").getAsJsonObject("data").get("description").getAsString();
        PoliceMainActivity main = policeMain();
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_archive)));
        RecyclerView wards = main.findViewById(R.id.archives_layout).findViewById(R.id.recyclerview);
        waitUntil(() -> names(wards).contains("张某某"));

        // Search by the guardian's name, and filter by illness type (done on the phone).
        tap(main.findViewById(R.id.tv_search_type));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_guardian));
        type(main, R.id.et_search, "王");
        tap(main.findViewById(R.id.btn_search));
        waitUntil(() -> names(wards).isEmpty());
        type(main, R.id.et_search, "李居");
        tap(main.findViewById(R.id.btn_search));
        waitUntil(() -> names(wards).contains("张某某"));
        tap(main.findViewById(R.id.ll_check_illness));
        clickItem((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_illness_list), "社区戒毒人员");
        waitUntil(() -> names(wards).isEmpty());
        assertEquals(main.getString(R.string.people_count, "0"), text(main, R.id.count_tv));
        tap(main.findViewById(R.id.ll_check_illness));
        clickItem((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_illness_list), "严重精神障碍患者");
        waitUntil(() -> names(wards).contains("张某某"));

        tapRow(wards, names(wards).indexOf("张某某"));
        PupilInfoActivity ward = open(PupilInfoActivity.class);
        assertEquals("严重精神障碍患者", text(ward, R.id.pupil_type));
        assertEquals("大智社区", text(ward, R.id.pupil_community));
        tap(ward.findViewById(R.id.tv_guardian_info));
        GuardianInfoActivity guardians = open(GuardianInfoActivity.class);
        ListView guardianList = guardians.findViewById(R.id.lv_guardian);
        waitUntil(() -> guardianList.getAdapter() != null);
        findText(guardianList, "13800000002");
        tap(ward.findViewById(R.id.tv_health_cosmetics));
        HealthCosmeticsActivity health = open(HealthCosmeticsActivity.class);
        waitUntil(() -> findAll(health.getWindow().getDecorView(), assessed));
        tap(ward.findViewById(R.id.tv_sign_record));
        SignRecordActivity signs = open(SignRecordActivity.class);
        RecyclerView signList = signs.findViewById(R.id.recyclerview);
        waitUntil(() -> signList.getAdapter().getItemCount() > 0);
        tapRow(signList, 0);
        assertEquals("大智社区警务室", text(open(SignInDetailActivity.class), R.id.tv_location));
    }

    @Test
    public void wardCases() throws Exception {
        // The officer opens a case for the ward, with a picture, then corrects its title.
        PupilInfoActivity ward = ward(policeMain(POLICE, "police123"));
        tap(ward.findViewById(R.id.tv_case_files));
        CaseFilesActivity cases = open(CaseFilesActivity.class);
        tap(cases.findViewById(R.id.title_right));
        Intent publishing = nextIntent();
        PublishCaseActivity publish = start(PublishCaseActivity.class, publishing);
        tap(publish.findViewById(R.id.case_submit));
        assertEquals(publish.getString(R.string.input_title_limit), ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_case_title, "走失风险");
        type(publish, R.id.et_case_detail, "近期情绪不稳，家属需加强看护");
        tap(publish.findViewById(R.id.case_submit));
        assertEquals(publish.getString(R.string.input_case_img), ShadowToast.getTextOfLatestToast());
        pickPicture(publish, publish.findViewById(R.id.iv_choose_pic));
        tap(publish.findViewById(R.id.case_submit));
        waitUntil(publish::isFinishing);
        returned(cases, publishing, publish);
        RecyclerView caseList = cases.findViewById(R.id.recyclerview);
        waitUntil(() -> titles(caseList).contains("走失风险"));
        tapRow(caseList, titles(caseList).indexOf("走失风险"));
        Intent recording = nextIntent();
        CaseFilesRecordActivity record = start(CaseFilesRecordActivity.class, recording);
        assertEquals("1", text(record, R.id.pic_count));
        tap(record.findViewById(R.id.title_right));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_modify));
        Intent editing = nextIntent();
        PublishCaseActivity edit = start(PublishCaseActivity.class, editing);
        type(edit, R.id.et_case_title, "走失风险（已联系家属）");
        tap(edit.findViewById(R.id.case_submit));
        waitUntil(edit::isFinishing);
        returned(record, editing, edit);
        assertTrue(record.isFinishing());
        returned(cases, recording, record);
        waitUntil(() -> titles(caseList).contains("走失风险（已联系家属）") && !titles(caseList).contains("走失风险"));

        // The community doctor records a return visit (with a picture, which the code requires), then deletes the case.
        PupilInfoActivity doctorWard = ward(policeMain(DOCTOR, "doctor123"));
        tap(doctorWard.findViewById(R.id.tv_case_files));
        CaseFilesActivity doctorCases = open(CaseFilesActivity.class);
        RecyclerView doctorList = doctorCases.findViewById(R.id.recyclerview);
        waitUntil(() -> titles(doctorList).contains("走失风险（已联系家属）"));
        tapRow(doctorList, titles(doctorList).indexOf("走失风险（已联系家属）"));
        Intent visiting = nextIntent();
        CaseFilesRecordActivity visited = start(CaseFilesRecordActivity.class, visiting);
        tap(visited.findViewById(R.id.title_right));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_return));
        Intent returning = nextIntent();
        PublicReturnActivity visit = start(PublicReturnActivity.class, returning);
        type(visit, R.id.call_info_notice_content, "上门回访，服药正常");
        tap(visit.findViewById(R.id.btn_sign_in));
        assertEquals(visit.getString(R.string.record_finish_info), ShadowToast.getTextOfLatestToast());
        ViewGroup pictures = visit.findViewById(R.id.call_info_add_img_layout);
        pickPicture(visit, pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.post_image));
        tap(visit.findViewById(R.id.btn_sign_in));
        waitUntil(visit::isFinishing);
        returned(visited, returning, visit);
        returned(doctorCases, visiting, visited);
        waitUntil(() -> caseOf(doctorList, "走失风险（已联系家属）").getVisitList().size() == 1);
        assertEquals("上门回访，服药正常", caseOf(doctorList, "走失风险（已联系家属）").getVisitList().get(0).getContent());
        tapRow(doctorList, titles(doctorList).indexOf("走失风险（已联系家属）"));
        Intent deleting = nextIntent();
        CaseFilesRecordActivity gone = start(CaseFilesRecordActivity.class, deleting);
        tap(gone.findViewById(R.id.title_right));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(gone::isFinishing);
        returned(doctorCases, deleting, gone);
        waitUntil(() -> !titles(doctorList).contains("走失风险（已联系家属）"));
    }

    @Test
    public void inviteGuardians() throws Exception {
        PupilInfoActivity ward = ward(policeMain());
        tap(ward.findViewById(R.id.tv_guardian_info));
        GuardianInfoActivity guardians = open(GuardianInfoActivity.class);
        waitUntil(() -> ((ListView) guardians.findViewById(R.id.lv_guardian)).getAdapter() != null);
        tap(guardians.findViewById(R.id.btn_publish));
        MeetingInformActivity inform = open(MeetingInformActivity.class);
        View publish = inform.findViewById(R.id.meeting_inform_title_layout).findViewById(R.id.title_right);
        tap(publish);
        assertEquals(inform.getString(R.string.meeting_topic_hint), ShadowToast.getTextOfLatestToast());
        type(inform, R.id.et_meeting_topic, "监护人月度交流");
        // A time before now is refused; tomorrow at 15:30 is taken.
        pickTime(inform, -1);
        assertEquals(inform.getString(R.string.video_notice_time_should_after_current_time), ShadowToast.getTextOfLatestToast());
        pickTime(inform, 1);
        assertTrue(text(inform, R.id.tv_meeting_time).endsWith(" 15:30"));
        tap(publish);
        assertEquals(inform.getString(R.string.meeting_room_hint), ShadowToast.getTextOfLatestToast());
        tap(inform.findViewById(R.id.tv_meeting_room_name));
        View rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickItem((ListView) rooms.findViewById(R.id.appoint_lv), "监护人交流室");
        tap(rooms.findViewById(R.id.confirm));
        assertEquals("监护人交流室", text(inform, R.id.tv_meeting_room_name));
        tap(publish);
        waitUntil(inform::isFinishing);
        // The guardian finds the invitation (the server also queued it as a push).
        JsonObject invitation = call("meeting/invitation_list", "atoken", token(RESIDENT, "resident123", ""))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("监护人月度交流", invitation.get("topic").getAsString());
        assertEquals("910000002", invitation.get("roomidstr").getAsString());
    }

    @Test
    public void reviewSelfRegistration() throws Exception {
        // A guardian registers a ward; the grid officer passes it on to the community police.
        String resident = token(RESIDENT, "resident123", "");
        String id = call("registerapply/submit", "atoken", resident, "name", "吴某某", "type", "0", "idcard", "420102196501011235",
                "relationship", "父子", "registeraddr", "武汉市江岸区", "gender", "1", "communityid", "100111", "addr", "大智路18号",
                "head_img", "", "age", "59", "nums", " , , ", "imgs", " , , ").getAsJsonObject("data").get("id").getAsString();
        call("registerapply/auditSubmit", "atoken", token(GRID, "grid123", ""), "tableid", id, "status", "2", "remark", "情况属实");

        PoliceMainActivity main = policeMain();
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_work)));
        tap(main.findViewById(R.id.content_self_register_layout));
        PoliceSelfRegisterActivity registers = open(PoliceSelfRegisterActivity.class);
        RecyclerView waiting = registers.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")
                .getView().findViewById(R.id.recyclerview);
        waitUntil(() -> wards(waiting).contains("吴某某"));
        tapRow(waiting, wards(waiting).indexOf("吴某某"));
        Intent reviewing = nextIntent();
        PoliceSelfRigisterDetailActivity detail = start(PoliceSelfRigisterDetailActivity.class, reviewing);
        assertEquals("420102196501011235", text(detail, R.id.id_card_num_et));
        tap(detail.findViewById(R.id.audit_reject));
        assertEquals(detail.getString(R.string.audit_remark), ShadowToast.getTextOfLatestToast());
        type(detail, R.id.audit_et, "核实无误");
        tap(detail.findViewById(R.id.audit_pass));
        waitUntil(detail::isFinishing);
        returned(registers, reviewing, detail);
        waitUntil(() -> !wards(waiting).contains("吴某某"));
        assertEquals(8, record(call("registerapply/ownRegisterList", "atoken", resident), id).get("status").getAsInt());
    }

    @Test
    public void reviewTreatment() throws Exception {
        // A guardian applies for the ward's treatment; the community cadre passes it on to the police.
        String resident = token(RESIDENT, "resident123", "");
        String id = call("cure/submit", "atoken", resident, "illness", "夜间躁动", "hospital", "武汉市精神卫生中心", "pupilid", "301",
                "workunit", "个体经营").getAsJsonObject("data").get("id").getAsString();
        call("cure/auditSubmit", "atoken", token(CADRE, "cadre123", ""), "tableid", id, "status", "2", "remark", "情况属实");

        PoliceMainActivity main = policeMain();
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_work)));
        tap(main.findViewById(R.id.content_net_work_layout));
        PoliceNetWorkActivity applications = open(PoliceNetWorkActivity.class);
        RecyclerView waiting = applications.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")
                .getView().findViewById(R.id.recyclerview);
        waitUntil(() -> ids(waiting).contains(Integer.valueOf(id)));
        tapRow(waiting, ids(waiting).indexOf(Integer.valueOf(id)));
        Intent reviewing = nextIntent();
        PoliceNetWorkDetailActivity detail = start(PoliceNetWorkDetailActivity.class, reviewing);
        assertEquals("夜间躁动", text(detail, R.id.pupil_illness_et));
        tap(detail.findViewById(R.id.audit_reject));
        assertEquals(detail.getString(R.string.audit_remark), ShadowToast.getTextOfLatestToast());
        type(detail, R.id.audit_et, "同意送医，转派出所审核");
        tap(detail.findViewById(R.id.audit_pass));
        waitUntil(detail::isFinishing);
        returned(applications, reviewing, detail);
        waitUntil(() -> !ids(waiting).contains(Integer.valueOf(id)));
        assertEquals(7, record(call("cure/ownCureList", "atoken", resident), id).get("status").getAsInt());
    }

    @Test
    public void reviewCharityGoods() throws Exception {
        String resident = token(RESIDENT, "resident123", "");
        String kept = goods(resident, "儿童自行车");
        String refused = goods(resident, "旧电饭煲");
        PoliceMainActivity main = policeMain();
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_work)));
        tap(main.findViewById(R.id.content_sale_verify_layout));
        SaleVerifyActivity verify = open(SaleVerifyActivity.class);
        tap(findText(verify.findViewById(R.id.psts_tabs), verify.getResources().getStringArray(R.array.sale_verify_title_array)[1]));
        RecyclerView pending = verify.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")
                .getView().findViewById(R.id.recyclerview);
        waitUntil(() -> goodsNames(pending).contains("儿童自行车") && goodsNames(pending).contains("旧电饭煲"));

        // Agreed from the list.
        tap(rowView(pending, goodsNames(pending).indexOf("儿童自行车")).findViewById(R.id.agree_post_goods_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(() -> !goodsNames(pending).contains("儿童自行车") && goodsNames(pending).contains("旧电饭煲"));

        // Refused on the details, with a reason that must be 50 characters at most.
        tap(rowView(pending, goodsNames(pending).indexOf("旧电饭煲")).findViewById(R.id.vw_content_item_summary_layout));
        Intent detailing = nextIntent();
        VerifyGoodsDetailActivity detail = start(VerifyGoodsDetailActivity.class, detailing);
        assertEquals(verify.getResources().getStringArray(R.array.verify_status_array)[1], text(detail, R.id.verify_status_tv));
        tap(detail.findViewById(R.id.reject_post_goods_btn));
        Dialog reason = ShadowDialog.getLatestDialog();
        List<EditText> inputs = new ArrayList<>();
        collect(reason.getWindow().getDecorView(), EditText.class, inputs);
        inputs.get(0).setText(new String(new char[51]).replace('\0', '旧'));
        tap(reason.findViewById(R.id.ll_enter));
        assertEquals(detail.getString(R.string.verify_remark_too_long), ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.reject_post_goods_btn));
        reason = ShadowDialog.getLatestDialog();
        inputs.clear();
        collect(reason.getWindow().getDecorView(), EditText.class, inputs);
        inputs.get(0).setText("图片不清晰");
        tap(reason.findViewById(R.id.ll_enter));
        waitUntil(() -> verify.getResources().getStringArray(R.array.verify_status_array)[3].equals(text(detail, R.id.verify_status_tv)));
        tap(detail.findViewById(R.id.goods_title_layout).findViewById(R.id.title_left));
        returned(verify, detailing, detail);
        waitUntil(() -> !goodsNames(pending).contains("旧电饭煲"));

        // The resident's market now offers the one, and the resident's own list shows the other refused.
        JsonObject market = call("salegoods/list", "atoken", resident, "uid", "2", "type", "0").getAsJsonObject("data");
        assertTrue(market.getAsJsonArray("goods").toString().contains("\"id\":" + kept + ","));
        JsonObject own = call("salegoods/list", "atoken", resident, "uid", "2", "type", "1").getAsJsonObject("data");
        for (JsonElement g : own.getAsJsonArray("goods")) {
            if (refused.equals(g.getAsJsonObject().get("id").getAsString())) {
                assertEquals(3, g.getAsJsonObject().get("status").getAsInt());
                assertEquals("图片不清晰", g.getAsJsonObject().get("auditRemark").getAsString());
            }
        }
    }

    @Test
    public void reviewHealthTips() throws Exception {
        String resident = token(RESIDENT, "resident123", "");
        String passed = tip(resident, "冬季老人防滑小妙招");
        String refused = tip(resident, "偏方治百病");
        PoliceMainActivity main = policeMain();
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_work)));
        tap(main.findViewById(R.id.content_health_tips_layout));
        HealthTipsVerifyActivity verify = open(HealthTipsVerifyActivity.class);
        tap(findText(verify.findViewById(R.id.psts_tabs), verify.getResources().getStringArray(R.array.health_tips_title_array)[1]));
        RecyclerView pending = verify.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")
                .getView().findViewById(R.id.recyclerview);
        waitUntil(() -> tipTitles(pending).contains("冬季老人防滑小妙招") && tipTitles(pending).contains("偏方治百病"));

        // Passed from the list.
        tap(rowView(pending, tipTitles(pending).indexOf("冬季老人防滑小妙招")).findViewById(R.id.tv_pass));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        waitUntil(() -> !tipTitles(pending).contains("冬季老人防滑小妙招") && tipTitles(pending).contains("偏方治百病"));
        assertEquals(verify.getString(R.string.audit_pass), ShadowToast.getTextOfLatestToast());

        // Refused on the details.
        tap(rowView(pending, tipTitles(pending).indexOf("偏方治百病")).findViewById(R.id.item_rl));
        Intent reading = nextIntent();
        HealthTipsDetailActivity detail = start(HealthTipsDetailActivity.class, reading);
        waitUntil(() -> detail.findViewById(R.id.police_verify_ll).isShown());
        tap(detail.findViewById(R.id.tv_no_pass));
        waitUntil(detail::isFinishing);
        returned(verify, reading, detail);
        waitUntil(() -> !tipTitles(pending).contains("偏方治百病"));

        // The author sees one published and one refused.
        JsonArray mine = call("content/news", "atoken", resident, "type", "6", "uid", "2", "page", "1", "pageSize", "100")
                .getAsJsonObject("data").getAsJsonArray("contents");
        assertEquals(4, record(mine, passed).get("state").getAsInt());
        assertEquals(3, record(mine, refused).get("state").getAsInt());
    }

    @Test
    public void volunteerSeesNoArchiveAndMayReviewNothing() throws Exception {
        PoliceMainActivity main = policeMain(VOLUNTEER, "volunteer123");
        View root = main.getWindow().getDecorView();
        assertFalse(findAll(root, main.getString(R.string.tab_micro_archive)));
        tap(findText(root, main.getString(R.string.tab_micro_work)));
        for (int tile : new int[]{R.id.content_self_register_layout, R.id.content_net_work_layout, R.id.content_sale_verify_layout,
                R.id.content_health_tips_layout}) {
            ShadowToast.reset();
            tap(main.findViewById(tile));
            assertEquals(main.getString(R.string.user_no_authority), ShadowToast.getTextOfLatestToast());
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue("only pushes open screens: " + i, (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    // ---- helpers

    private static final String RESIDENT = "13800000002";
    private static final String ZHAO = "13800000011";
    private static final String POLICE = "13800000001";
    private static final String DOCTOR = "13800000012";
    private static final String GRID = "13800000014";
    private static final String CADRE = "13800000015";
    private static final String VOLUNTEER = "13800000013";

    /** Picks a meeting time at 15:30, days from today. */
    private static void pickTime(MeetingInformActivity inform, int days) {
        tap(inform.findViewById(R.id.tv_meeting_time));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) inform.getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        List<DatePicker> dates = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), DatePicker.class, dates);
        List<TimePicker> times = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TimePicker.class, times);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        dates.get(0).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        times.get(0).setHour(15);
        times.get(0).setMinute(30);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks a day (days from today) for a date field of the time range screen. */
    private static void pickDate(ChooseTimeQuantumActivity choose, int field, int days) {
        tap(choose.findViewById(field));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) choose.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), DatePicker.class, pickers);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        pickers.get(0).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> into) {
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    private static TextView findText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** A row of a list, scrolled into view. */
    private static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** Taps a row of a list as a finger would. */
    private static void tapRow(RecyclerView list, int position) {
        View row = rowView(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts, built and shown; its controller. */
    private static <T extends Activity> ActivityController<T> screen(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A screen another one covered for a while, shown again. */
    private static void covered(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    /** The next screen the app starts (not built), leaving aside those its pushes open in a new task. */
    private static Intent nextIntent() throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && started[0].getComponent() != null
                && started[0].getComponent().getClassName().endsWith("DetailActivity")));
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        return screen(type).get();
    }

    /** The row of an alarm list that shows the alarm with that id, or -1. */
    private static int row(RecyclerView list, int id) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((AlarmInfo) data.get(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static String status(RecyclerView list, int id) {
        return text(rowView(list, row(list, id)), R.id.vw_alert_item_status);
    }

    /** Taps the row of a plain list that shows that text. */
    private static void clickItem(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<TextView> texts = new ArrayList<>();
            collect(row, TextView.class, texts);
            for (TextView t : texts) {
                if (text.equals(t.getText().toString())) {
                    list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A user's points as the server holds them. */
    private static long points(String phone) throws Exception {
        return call("auth/login", "account", phone, "passwd", md5(phone.equals(RESIDENT) ? "resident123" : "police123"))
                .getAsJsonObject("data").getAsJsonObject("userinfo").get("points").getAsLong();
    }

    /** The names of the wards an archive list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object ward : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((ArchiveBean) ward).getName());
        }
        return out;
    }

    private static boolean findAll(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        return all.stream().anyMatch(t -> text.equals(t.getText().toString()));
    }

    /** The ward 张某某 opened from the archive tab. */
    private PupilInfoActivity ward(PoliceMainActivity main) throws Exception {
        tap(findText(main.getWindow().getDecorView(), main.getString(R.string.tab_micro_archive)));
        RecyclerView wards = main.findViewById(R.id.archives_layout).findViewById(R.id.recyclerview);
        waitUntil(() -> names(wards).contains("张某某"));
        tapRow(wards, names(wards).indexOf("张某某"));
        return open(PupilInfoActivity.class);
    }

    /** A screen started for a result has finished: its result reaches the screen that started it. */
    private static void returned(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a picture from the phone's album through the app's picture menu. */
    private static void pickPicture(Activity host, View add) throws Exception {
        tap(add);
        tap(findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择"));
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(host.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object c : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((CaseBean) c).getTitle());
        }
        return out;
    }

    private static CaseBean caseOf(RecyclerView list, String title) {
        return (CaseBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(titles(list).indexOf(title));
    }

    /** The names of the wards a review list shows. */
    private static List<String> wards(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object r : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(r instanceof SelfRegisterBean ? ((SelfRegisterBean) r).getPupilinfo().getName() : ((NetWorkBean) r).getPupilinfo().getName());
        }
        return out;
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        for (Object r : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((NetWorkBean) r).getId());
        }
        return out;
    }

    /** Goods a resident offers for the charity sale; returns the id. */
    private static String goods(String token, String name) throws Exception {
        return call("salegoods/addOrUpdate", "atoken", token, "name", name, "description", name + "，九成新", "score", "30",
                "number", "1", "type", "1", "remark", "自提", "images", "").getAsJsonObject("data").get("id").getAsString();
    }

    private static List<String> goodsNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object g : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((SaleGoods) g).getName());
        }
        return out;
    }

    /** A health tip a resident publishes; returns the id. */
    private static String tip(String token, String title) throws Exception {
        return call("content/addHealthPost", "atoken", token, "title", title, "content", title + "的具体做法", "brief", title,
                "img", "", "videourl", "").getAsJsonObject("data").get("id").getAsString();
    }

    private static List<String> tipTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object c : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((ContentsBean) c).getTitle());
        }
        return out;
    }

    /** The record with that id in a list reply. */
    private static JsonObject record(JsonObject reply, String id) {
        return record(reply.getAsJsonArray("data"), id);
    }

    private static JsonObject record(JsonArray list, String id) {
        for (JsonElement r : list) {
            if (id.equals(r.getAsJsonObject().get("id").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError("no record " + id);
    }

    /** The pager page at that position of the police strength screen. */
    private static Fragment page(PoliceStrengthActivity strength, int position) {
        return strength.getSupportFragmentManager().findFragmentById(R.id.police_strength_list_fragment)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The descriptions of the alarms an alarm list shows. */
    private static List<String> descriptions(Fragment list) {
        RecyclerView view = list.getView().findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        for (Object alarm : ((BaseQuickAdapter<?, ?>) view.getAdapter()).getData()) {
            out.add(((AlarmInfo) alarm).getDescription());
        }
        return out;
    }

    /** A resident's report as the reporter's app sends it; returns its id. */
    private static int alarm(String token, String type, String location, String description) throws Exception {
        return call("alert/user_trigger", "atoken", token, "type", type, "location", location, "address", "大智路18号",
                "description", description).getAsJsonObject("data").get("id").getAsInt();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown marker with that title (null: the first shown). */
    private static Marker marker(View view, String title) throws Exception {
        for (Marker m : markers(view)) {
            if (title == null || title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static List<Marker> markers(View view) throws Exception {
        Method m = AMap.class.getDeclaredMethod("markers");
        m.setAccessible(true);
        @SuppressWarnings("unchecked") List<Marker> all = new ArrayList<>((List<Marker>) m.invoke(mapOf(view)));
        all.removeIf(marker -> !marker.isVisible());
        return all;
    }

    private static AMap mapOf(View view) throws Exception {
        Method m = Class.forName("com.amap.api.maps.MapViewBase").getDeclaredMethod("getMap");
        m.setAccessible(true);
        return (AMap) m.invoke(view);
    }

    /** A finger's tap on a marker of the map. */
    private static void tapMarker(View view, Marker marker) throws Exception {
        Method m = Class.forName("com.amap.api.maps.MapViewBase").getDeclaredMethod("markerBounds", Marker.class, RectF.class);
        m.setAccessible(true);
        RectF r = new RectF();
        m.invoke(view, marker, r);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in at the stub server as another party would; returns the token. */
    private static String token(String phone, String password, String cid) throws Exception {
        return call("auth/login", "account", phone, "passwd", md5(password), "getui_cid", cid)
                .getAsJsonObject("data").get("atoken").getAsString();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** A form post to the stub server (another party's request); the parsed reply. */
    private static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            JsonObject reply = JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply;
        }
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
