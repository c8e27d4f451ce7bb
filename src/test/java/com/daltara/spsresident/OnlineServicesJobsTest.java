/*
 * Robolectric tests that drive the resident and police screens of the online-services jobs and
 * then check what the stub server stored. Most tests first put applications into a known state
 * with direct server calls (apply, and call with tokens from token), then sign in on the app, open
 * a list and walk its screens. Results are read back with record or latest. After the first screen
 * the test never launches an activity itself: next turns the app's own started intent into a
 * running activity, answer hands a result back, and takePhoto fakes the camera. Each step
 * therefore relies on the previous screen having started the next one.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.fragments.NetcomCloudFragment;
import com.daltara.spsresident.fragments.OnkeySettleFragment;
import com.daltara.spsresident.fragments.SettlePointsEntryFragment;
import com.daltara.spsresident.fragments.ShewaiFragment;
import com.daltara.spsresident.fragments.SunshineExpressFragment;
import com.daltara.spsresident.police.NetcomManageActivity;
import com.daltara.spsresident.police.PoliceManageListFragment;
import com.daltara.spsresident.police.SettleManageActivity;
import com.daltara.spsresident.police.SunbusManageActivity;
import com.daltara.spsresident.system.UserInfoHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online-services jobs: the hub, proof and sunshine-express applications and their follow-up, company staff
 * settlement, the police back office, the foreign units archive and the work guide, against the stub server.
 */
public class OnlineServicesJobsTest extends AppTestBase {
    /**
     * RESIDENT and POLICE are the two accounts' phones, used to sign in. RESIDENT is also the
     * phone typed into forms. ID is the identity number the forms accept, unlike the number ending
     * 1234 that j50 types first and sees refused.
     */
    static final String RESIDENT = "13800000002", POLICE = "13800000001", ID = "420102198502021235";

    /** The hub's tiles open the four-tab page at their own tab, the card wallet and the three-handle menu. */
    @Test
    public void j47WorkOnlineHub() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        WorkOnlineActivity hub = start(WorkOnlineActivity.class, new Intent());
        // tab opens the hub's content and taps the integral tile, which must land on position 1.
        // Its announcement dialog is checked and dismissed before the tabs are switched.
        WorkOnlineMainActivity main = tab(hub, R.id.iv_work_online_integral, 1);
        assertTrue(texts(dialogView()).contains("积分入户正式实施"));
        dialog().dismiss();
        tap(main, R.id.tab_layout_3);
        // The third tab's page fills asynchronously, so the test waits for its text instead of
        // asserting at once.
        waitUntil(() -> texts(page(main, 2)).contains("投靠落户"));
        tap(main, R.id.tab_layout_2);
        // Returning to the second tab must not show the announcement again. dialog() still returns
        // the dismissed dialog, hence the isShowing check.
        assertFalse(dialog().isShowing());
        // The handle button of page 1 only starts an intent, which is read without running the
        // activity.
        tap(page(main, 1).findViewById(R.id.btn_handle));
        assertEquals(SettlePointsTestActivity.class.getName(), startedIntent().getComponent().getClassName());
        tap(main, R.id.tab_layout_4);
        // Tab 4 maps to ViewPager index 3, because positions are zero-based.
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        tap(hub, R.id.iv_card);
        // next runs the card wallet from the hub's intent. Its download button fires an
        // ACTION_VIEW whose data ends in mycards.apk.
        tap(next(CardPackageActivity.class), R.id.tv_download);
        Intent download = startedIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("mycards.apk"));
        ThreeHandleActivity three = start(ThreeHandleActivity.class, new Intent());
        tap(three, R.id.btn_yangguang);
        // The three-handle menu's sunshine button passes pageNum 3, the same index tab uses for
        // the sunshine page.
        assertEquals(3, next(ThreeHandleMainActivity.class).getIntent().getIntExtra("pageNum", -1));
    }

    /** A proof applied for online: catalogue, apply type, conditions, the form with station, notice and photos. */
    @Test
    public void j48NetcomApplication() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        // The prove tile is expected at position 2, the NetcomCloudFragment page of the four-tab
        // page.
        WorkOnlineMainActivity main = tab(start(WorkOnlineActivity.class, new Intent()), R.id.iv_work_online_prove, 2);
        RecyclerView grid = page(main, 2).findViewById(R.id.recycler_view);
        // The catalogue grid gets its adapter only after the server replies, so rows are tapped
        // once it exists.
        waitUntil(() -> grid.getAdapter() != null);
        // Catalogue row 1 with apply type 1 is not available yet and only toasts the adjusting
        // message.
        tapRow(grid, 1);
        dialogRow(1);
        assertEquals(main.getString(R.string.adjusting), toast());
        tapRow(grid, 0);
        assertTrue(texts(dialogView()).contains("子女投靠父母"));
        // Apply type 0 opens the conditions screen, which is used once its loading layout has
        // gone.
        dialogRow(0);
        NetcomEntryActivity entry = loaded(NetcomEntryActivity.class);
        assertEquals("结婚满两年，配偶在本市有合法固定住所。", text(entry, R.id.tv_handle_description));
        tap(entry, R.id.btn_handle);
        NetcomHandleActivity form = next(NetcomHandleActivity.class);
        // The applicant's name comes prefilled from the signed-in resident.
        assertEquals("李居民", text(form, R.id.et_proposer));
        tap(form, R.id.ll_settle_policestation);
        pickStation(form, 1);
        readNotice(form);
        // Submitting with no identity number is refused first. Photos are checked only after the
        // number passes.
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.input_right_number_et), toast());
        type(form, R.id.et_proposer_identify, ID);
        // Two photos go into material row 0, which the server later holds as two images of the
        // first material.
        takePhoto(form, 0);
        takePhoto(form, 0);
        tap(form, R.id.btn_confirm);
        // Row 1 is still empty, so the toast names its material.
        assertEquals(form.getString(R.string.please_upload) + "结婚证", toast());
        takePhoto(form, 1);
        tap(form, R.id.btn_confirm);
        waitDialog(form, R.string.submit_success_wait_audit);
        ok();
        // After the success dialog is confirmed, the form starts the application list and leaves
        // RESULT_OK.
        next(NetcomListActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Catalogue row 2 opens a form whose opening notice dialog is checked, not filled.
        tapRow(grid, 2);
        tap(loaded(NetcomEntryActivity.class), R.id.btn_handle);
        next(NetcomHandleActivity.class);
        assertTrue(texts(dialogView()).contains("7个工作日内审核完毕"));
        // The app session's own access token reads back the record just submitted. Its station is
        // the one picked at position 1.
        JsonObject mine = latest(UserInfoHelper.getInstance().getAccessToken());
        assertEquals("中南路派出所", mine.get("stationName").getAsString());
        assertEquals(2, mine.getAsJsonArray("materials").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    /** Proof applications the police passed or sent back: booking, change, cancel, resubmission. */
    @Test
    public void j49NetcomFollowUp() throws Exception {
        // token signs both users in as other devices, so these direct calls do not depend on the
        // app login done later.
        String me = token(RESIDENT, "resident123"), police = token(POLICE, "police123");
        // Two applications of the same type: one with two materials that will be passed, one with
        // M04 alone that will be sent back for that material.
        String passed = apply(me, "01", "0101", "010102", "M04,M03"), rejected = apply(me, "01", "0101", "010102", "M04");
        // status 0 passes the first check, which the list shows as wait_order. checkReject with
        // status 1 returns the other with a material-lack code naming M04.
        call("residence/settleManage", "atoken", police, "id", passed, "status", "0");
        call("residence/checkReject", "atoken", police, "id", rejected, "status", "1", "rejectCode", "check_materialLack",
                "rejectSelect", "M04", "rejectReason", "出生医学证明不清晰");
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        RecyclerView rows = list(start(NetcomListActivity.class, new Intent()), rejected);
        // rowText scrolls to each row before reading its name and status views.
        assertEquals("子女投靠父母 " + rows.getContext().getString(R.string.wait_order), rowText(rows, passed));
        assertEquals("子女投靠父母 " + rows.getContext().getString(R.string.reject), rowText(rows, rejected));

        // A passed application opens the check info, whose cause text carries the station address.
        tapRow(rows, row(rows, passed));
        NetcomCheckInfoActivity info = next(NetcomCheckInfoActivity.class);
        assertEquals(info.getString(R.string.settle_handle_1, "武汉市武昌区中南路101号"), text(info, R.id.cause));
        tap(info, R.id.todo_btn);
        NetcomMakeAppointmentActivity book = next(NetcomMakeAppointmentActivity.class);
        // Booking without a chosen slot is refused with a toast.
        tap(book, R.id.make_appointment_btn);
        assertEquals(book.getString(R.string.please_select_time), toast());
        // Morning slot 1 is 10:00, as the booked text shows below. In these tests slot 0 is 09:00
        // and slot 2 is 11:00.
        String date = bookSlot(book, 1);
        NetcomCheckInfoActivity booked = next(NetcomCheckInfoActivity.class);
        // info started the booking screen for a result, so answer delivers it and info finishes.
        // booked was built from the booking screen's own intent, read before the result was handed
        // back.
        answer(info, book);
        assertTrue(info.isFinishing());
        assertTrue(text(booked, R.id.cause).contains(date + " 10:00"));
        // Change first asks for confirmation and then shows a list of change reasons. Reason 1
        // carries change_emergency into the new booking screen.
        tap(booked, R.id.change_btn);
        ok();
        dialogRow(1);
        NetcomMakeAppointmentActivity change = next(NetcomMakeAppointmentActivity.class);
        assertEquals("change_emergency", change.getIntent().getStringExtra(NetcomCheckInfoActivity.CHANGE_CODE));
        bookSlot(change, 2);
        NetcomCheckInfoActivity changed = next(NetcomCheckInfoActivity.class);
        assertTrue(text(changed, R.id.cause).contains(date + " 11:00"));
        // After one change the change button is hidden.
        assertEquals(View.GONE, changed.findViewById(R.id.change_btn).getVisibility());
        tap(changed, R.id.todo_btn);
        ok();
        waitDialog(changed, R.string.cancel_order_success);
        assertEquals("waitDate", record(me, passed).get("statusCode").getAsString());

        tapRow(rows, row(rows, rejected));
        NetcomCheckInfoActivity back = next(NetcomCheckInfoActivity.class);
        // check_materialLack shows as the incomplete-material cause, and the police reason shows
        // as the content.
        assertEquals(back.getString(R.string.cause_str, back.getString(R.string.incomplete_material)), text(back, R.id.cause));
        assertEquals("出生医学证明不清晰", text(back, R.id.content));
        tap(back, R.id.todo_btn);
        NetcomHandleActivity again = next(NetcomHandleActivity.class);
        // The resubmission form is prefilled from the record, station included.
        assertEquals("中南路派出所", text(again, R.id.tv_settle_policestation));
        // apply gave each material one picture, so one new photo in row 0 makes two images in the
        // first material.
        takePhoto(again, 0);
        tap(again, R.id.btn_confirm);
        // Resubmission is confirmed by polling the server until the status is waitAudit.
        waitUntil(() -> "waitAudit".equals(record(me, rejected).get("statusCode").getAsString()));
        assertEquals(2, record(me, rejected).getAsJsonArray("materials").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    /** Follow-up branches: by status the list opens the appraisal (a low verdict needs a reason), its detail, the void reason, the pending detail. */
    @Test
    public void j49NetcomAppraisalAndOtherStates() throws Exception {
        String me = token(RESIDENT, "resident123"), police = token(POLICE, "police123");
        // done and invalid are married-couple applications with two materials each. pending gets
        // no police action.
        String done = apply(me, "01", "0101", "010101", "M01,M02"), invalid = apply(me, "01", "0101", "010101", "M01,M02");
        String pending = apply(me, "01", "0101", "010102", "M04");
        // Both pass the check. done is then booked and passed a second time, after which the list
        // shows it as wait_evaluate.
        for (String id : new String[]{done, invalid}) call("residence/settleManage", "atoken", police, "id", id, "status", "0");
        call("residence/appointment", "atoken", me, "id", done, "appointmentDate", "2030-01-07", "appointmentTime", "09:00");
        call("residence/settleManage", "atoken", police, "id", done, "status", "0");
        // invalid is rejected at the dealing stage with deal_realCheck, and the list opens it as a
        // void application.
        call("residence/dealReject", "atoken", police, "id", invalid, "status", "1", "rejectCode", "deal_realCheck", "rejectReason", "材料与原件不符");
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        RecyclerView rows = list(start(NetcomListActivity.class, new Intent()), pending);
        assertEquals("夫妻投靠 " + rows.getContext().getString(R.string.wait_evaluate), rowText(rows, done));
        tapRow(rows, row(rows, done));
        // Spinner position 2 is a verdict that requires a reason. The rating of 3.6 is stored as
        // attitude 4.
        NetcomEvaluateOperationActivity rate = next(NetcomEvaluateOperationActivity.class);
        ((Spinner) rate.findViewById(R.id.total_evaluate_spinner)).setSelection(2);
        ((RatingBar) rate.findViewById(R.id.rb_service_attitude)).setRating(3.6f);
        type(rate, R.id.advice_et, "窗口排队较久");
        tap(rate, R.id.submit_btn);
        // Without a reason the low verdict is refused.
        assertEquals(rate.getString(R.string.input_reason), toast());
        type(rate, R.id.reason_et, "办理时间太长");
        tap(rate, R.id.submit_btn);
        // The screen finishes once the server accepts. The record then holds hasApprase, total 2
        // and attitude 4.
        waitUntil(rate::isFinishing);
        JsonObject rated = record(me, done);
        assertEquals("hasApprase", rated.get("statusCode").getAsString());
        assertEquals(4, rated.get("apprasieAttitude").getAsInt());
        assertEquals(2, rated.get("apprasieTotal").getAsInt());

        // A fresh list is started because the statuses changed. Each of the three rows opens a
        // screen chosen by its status.
        RecyclerView again = list(start(NetcomListActivity.class, new Intent()), pending);
        tapRow(again, row(again, done));
        NetcomEvaluateDetailActivity detail = next(NetcomEvaluateDetailActivity.class);
        // The detail shows the stored reason after the reason label.
        assertEquals(detail.getString(R.string.reason) + "办理时间太长", text(detail, R.id.reason_tv));
        tapRow(again, row(again, invalid));
        assertEquals("材料与原件不符", text(next(SettleInvalidateActivity.class), R.id.content));
        tapRow(again, row(again, pending));
        SettleDetailActivity shown = next(SettleDetailActivity.class);
        // A pending application opens the read-only detail, with its station and material names.
        assertEquals("中南路派出所", text(shown, R.id.tv_settle_policestation));
        assertTrue(texts(shown.findViewById(R.id.ll_container_pic)).contains("出生医学证明"));
    }

    /** Sunshine express for oneself: group, subject, apply type, conditions, the two-step form. */
    @Test
    public void j50SunshineSelfApplication() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        // sunshinePage opens the hub at the sunshine tab (position 3) and returns that page's
        // view.
        View express = sunshinePage();
        // The person group's tile reveals its subjects. The other subject's first apply type only
        // toasts adjusting.
        tap(express.findViewById(R.id.iv_sunshine_express_person_show));
        tap(express.findViewById(R.id.iv_sunshine_express_other));
        dialogRow(0);
        assertEquals(express.getContext().getString(R.string.adjusting), toast());
        tap(express.findViewById(R.id.iv_sunshine_express_mentality));
        // The mentality subject offers apply types. Row 0 is the self application, whose
        // conditions title is checked.
        assertTrue(texts(dialogView()).contains("智力残疾人亲属代办"));
        dialogRow(0);
        SunBusEntryActivity entry = loaded(SunBusEntryActivity.class);
        assertEquals("智力残疾人本人申请", text(entry, R.id.content_title));
        tap(entry, R.id.btn_handle);
        SunBusSelfHandleActivity form = next(SunBusSelfHandleActivity.class);
        // The six fields are filled in order. The identity number typed here is refused on
        // confirm, and the valid ID is typed over it.
        fill(form, new int[]{R.id.et_handle_person_name, R.id.et_handle_person_id, R.id.et_handle_person_phone, R.id.et_handle_person_address,
                R.id.et_handle_person_register_address, R.id.et_handle_person_handle_address},
                "李居民", "420102198502021234", RESIDENT, "江岸区大智路18号", "江岸区大智街", "江岸区大智路20号");
        tap(form, R.id.ll_handle_person_handle_police_station);
        pickStation(form, 0);
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.sunbus_handle_person_id_error), toast());
        type(form, R.id.et_handle_person_id, ID);
        tap(form, R.id.btn_confirm);
        // The first step passes to a second screen that holds the photos and the notice.
        SunBusSelfHandle2Activity photos = next(SunBusSelfHandle2Activity.class);
        takePhoto(photos, 0);
        readNotice(photos);
        tap(photos, R.id.btn_confirm);
        // Only row 0 has a photo, so the toast names row 1's material.
        assertEquals(photos.getString(R.string.please_upload) + "残疾人证", toast());
        takePhoto(photos, 1);
        tap(photos, R.id.btn_confirm);
        waitDialog(photos, R.string.submit_success_wait_audit);
        // On success the earlier form and the conditions screen finish as well, before the dialog
        // is confirmed.
        assertTrue(form.isFinishing() && entry.isFinishing());
        ok();
        next(SunBusApplyListActivity.class);
        JsonObject mine = latest(UserInfoHelper.getInstance().getAccessToken());
        // The handle address typed last becomes the service address. Each of the two material rows
        // is stored as one material on the server.
        assertEquals("江岸区大智路20号", mine.get("serviceAddress").getAsString());
        assertEquals("sunshineCatalog", mine.get("family").getAsString());
        assertEquals(2, mine.getAsJsonArray("materials").size());
    }

    /** The sunshine list books a passed application, reopens the form of a returned one, shows a pending one. */
    @Test
    public void j51SunshineFollowUp() throws Exception {
        // home is both the address sent to the server and the text expected back in the check
        // info.
        String me = token(RESIDENT, "resident123"), police = token(POLICE, "police123"), home = "江岸区大智路18号";
        // Three applications: passed is for oneself, returned is made for a relative (applyName
        // and the other apply fields), and pending is left untouched.
        String passed = apply(me, "11", "1101", "110101", "M01,M11", "serviceAddress", home);
        String returned = apply(me, "11", "1102", "110202", "M13,M05", "applyName", "李父", "applyIdcard", "420102195502021231",
                "applyCellphone", "13800000099", "applyRelation", "父子", "address", home, "census", "江岸区大智街", "serviceAddress", home);
        String pending = apply(me, "11", "1103", "110301", "M01,M14");
        // sunshineManage with status 0 passes. checkReject returns the other application with
        // check_other naming M05.
        call("residence/sunshineManage", "atoken", police, "id", passed, "status", "0");
        call("residence/checkReject", "atoken", police, "id", returned, "status", "1", "rejectCode", "check_other", "rejectSelect", "M05",
                "rejectReason", "委托书未签字");
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        RecyclerView rows = list(start(SunBusApplyListActivity.class, new Intent()), pending);
        assertEquals("智力残疾人本人申请 " + rows.getContext().getString(R.string.wait_order), rowText(rows, passed));
        tapRow(rows, row(rows, passed));
        SunBusCheckInfoActivity info = next(SunBusCheckInfoActivity.class);
        // The passed application's cause shows the service address. Booking slot 0 gives 09:00 at
        // home.
        assertEquals(info.getString(R.string.sun_bus_handle_1, home), text(info, R.id.cause));
        tap(info, R.id.todo_btn);
        SunBusMakeAppointmentActivity book = next(SunBusMakeAppointmentActivity.class);
        String date = bookSlot(book, 0);
        answer(info, book);
        SunBusCheckInfoActivity booked = next(SunBusCheckInfoActivity.class);
        assertEquals(booked.getString(R.string.sun_bus_ordered_1, date, "09:00", home, "家中"), text(booked, R.id.cause));

        // The returned application shows the police reason and reopens the form for someone else,
        // prefilled with the relative's name.
        tapRow(rows, row(rows, returned));
        SunBusCheckInfoActivity back = next(SunBusCheckInfoActivity.class);
        assertEquals("委托书未签字", text(back, R.id.content));
        tap(back, R.id.todo_btn);
        SunBusNonSelfHandleActivity again = next(SunBusNonSelfHandleActivity.class);
        assertEquals("李父", text(again, R.id.et_handle_person_proposer));
        // Clearing the relationship field makes confirm toast the field's hint.
        type(again, R.id.et_handle_person_relationship, "");
        tap(again, R.id.btn_confirm);
        assertEquals(again.getString(R.string.sunbus_handle_person_relationship_hint), toast());
        type(again, R.id.et_handle_person_relationship, "父女");
        tap(again, R.id.btn_confirm);
        SunBusNonSelfHandle2Activity photos = next(SunBusNonSelfHandle2Activity.class);
        // After a photo is added to row 1 and the form is submitted, the record is polled until
        // waitAudit. It then holds the new relationship.
        takePhoto(photos, 1);
        tap(photos, R.id.btn_confirm);
        waitUntil(() -> "waitAudit".equals(record(me, returned).get("statusCode").getAsString()));
        assertEquals("父女", record(me, returned).get("applyRelation").getAsString());
        // The pending application opens the self detail, which lists its materials.
        tapRow(rows, row(rows, pending));
        assertTrue(texts(next(SunBusSelfDetailActivity.class).getWindow().getDecorView()).contains("诊断证明"));
    }

    /** With the company form of the sunshine application, a company applies for a collective household; once passed, its staff apply under its serial number. */
    @Test
    public void j52CompanyStaffSettlement() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        // The company group's tile reveals the group entry. Its company button leads to the
        // company's conditions and form.
        View express = sunshinePage();
        tap(express.findViewById(R.id.iv_sunshine_express_company_show));
        tap(express.findViewById(R.id.iv_sunshine_express_group));
        tap(next(SunBusCompanyMainActivity.class), R.id.btn_company);
        tap(loaded(SunBusEntryActivity.class), R.id.btn_handle);
        SunBusCompanyHandleActivity form = next(SunBusCompanyHandleActivity.class);
        // Twelve fields are filled in order. Total number 0 is rejected with its hint and later
        // replaced with 120.
        fill(form, new int[]{R.id.et_company_name, R.id.et_company_no, R.id.et_company_address, R.id.et_company_total_num, R.id.et_company_phone,
                R.id.et_company_legal, R.id.et_company_legal_phone, R.id.et_company_police_station, R.id.et_company_manage_name,
                R.id.et_company_manage_id, R.id.et_company_manage_phone, R.id.et_company_apply_num},
                "江城科技有限公司", "91420100MA4K000001", "江岸区中山大道100号", "0", "02788886666", "张总", "13900000001", "大智派出所",
                "李居民", ID, RESIDENT, "3");
        tap(form, R.id.ll_company_type);
        // The company type is picked on a screen started for a result. List item 1 is stored as
        // 民办.
        SelectDeptProActivity kinds = next(SelectDeptProActivity.class);
        shadowOf((ListView) kinds.findViewById(R.id.unit_lv)).performItemClick(1);
        answer(form, kinds);
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.sunbus_apply_company_total_num_hint), toast());
        type(form, R.id.et_company_total_num, "120");
        readNotice(form);
        // One photo in row 0 is enough for this form to submit.
        takePhoto(form, 0);
        tap(form, R.id.btn_confirm);
        waitDialog(form, R.string.submit_success_wait_audit);
        String me = UserInfoHelper.getInstance().getAccessToken();
        JsonObject company = latest(me);
        assertEquals("民办", company.get("deptPro").getAsString());
        // The serial number the server gave the company is what staff must type later. Passing the
        // company with sunshineManage opens it to staff.
        String serial = company.get("serialNumber").getAsString();
        call("residence/sunshineManage", "atoken", token(POLICE, "police123"), "id", company.get("id").getAsString(), "status", "0");

        // openStaffForm types a wrong number first, then this serial.
        StaffForm staff = openStaffForm(express, serial);
        type(staff.form, R.id.et_proposer_identify, ID);
        tap(staff.form, R.id.ll_settle_policestation);
        pickStation(staff.form, 0);
        readNotice(staff.form);
        takePhoto(staff.form, 0);
        // Both material rows get a photo, and the station is item 0.
        takePhoto(staff.form, 1);
        tap(staff.form, R.id.btn_confirm);
        waitDialog(staff.form, R.string.submit_success_wait_audit);
        // On success, all four screens opened on the way to the form finish.
        assertTrue(staff.list.isFinishing() && staff.check.isFinishing() && staff.choose.isFinishing() && staff.entry.isFinishing());
        JsonObject mine = latest(me);
        assertEquals(serial, mine.get("parentSerialNumber").getAsString());
        // The staff record points to the company by parentSerialNumber and has processType 5. The
        // company's submitManNumber counts it as 1.
        assertEquals(5, mine.get("processType").getAsInt());
        assertEquals(1, record(me, company.get("id").getAsString()).get("submitManNumber").getAsInt());
    }

    /** A staff form left half-filled is kept as a draft and filled in again; once submitted the draft is gone. */
    @Test
    public void j52StaffDraftKeptUntilSubmitted() throws Exception {
        String me = token(RESIDENT, "resident123");
        // The company is created and passed directly on the server, so only its serial is needed
        // for the staff form.
        String company = apply(me, "12", "1201", "120101", "M06", "deptName", "汉口物流公司", "deptAddress", "江岸区发展大道1号", "residencePeople", "5");
        call("residence/sunshineManage", "atoken", token(POLICE, "police123"), "id", company, "status", "0");
        String serial = record(me, company).get("serialNumber").getAsString();
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        View express = sunshinePage();
        tap(express.findViewById(R.id.iv_sunshine_express_company_show));
        StaffForm first = openStaffForm(express, serial);
        type(first.form, R.id.et_proposer_identify, ID);
        tap(first.form, R.id.ll_settle_policestation);
        pickStation(first.form, 1);
        // Backing out of a half-filled form asks whether to keep it. Confirming finishes the form.
        first.form.onBackPressed();
        ok();
        assertTrue(first.form.isFinishing());

        // The conditions screen is still running, so its handle button reopens the form with the
        // draft's ID and the station picked at position 1.
        tap(first.entry, R.id.btn_handle);
        SunBusSettleSelfHandleActivity draft = next(SunBusSettleSelfHandleActivity.class);
        assertEquals(ID, text(draft, R.id.et_proposer_identify));
        assertEquals("中南路派出所", text(draft, R.id.tv_settle_policestation));
        takePhoto(draft, 0);
        takePhoto(draft, 1);
        // Photos alone are not enough: the unread notice is refused by toast.
        tap(draft, R.id.btn_confirm);
        assertEquals(draft.getString(R.string.please_read_consult_need_know), toast());
        readNotice(draft);
        tap(draft, R.id.btn_confirm);
        waitDialog(draft, R.string.submit_success_wait_audit);
        // Both values are joined so one assertion checks the serial link and the station.
        assertEquals(serial + "|中南路派出所", latest(me).get("parentSerialNumber").getAsString() + "|" + latest(me).get("stationName").getAsString());

        // A form opened after submission no longer carries the draft. Its identity number is the
        // other one, and the station is not the draft's.
        SunBusSettleSelfHandleActivity fresh = openStaffForm(express, serial).form;
        assertEquals("420102198502021234", text(fresh, R.id.et_proposer_identify));
        assertNotEquals("中南路派出所", text(fresh, R.id.tv_settle_policestation));
    }

    /** The police return a settle application with reasons and materials, pass a proof and a sunshine application. */
    @Test
    public void j53PoliceBackOffice() throws Exception {
        // Three applications in different catalogues (01 settlement, 02 proof, 11 sunshine), each
        // handled on its own police screen.
        String me = token(RESIDENT, "resident123");
        String settle = apply(me, "01", "0101", "010101", "M01,M02"), proof = apply(me, "02", "0201", "020101", "M01");
        String sunshine = apply(me, "11", "1101", "110101", "M01,M11");
        // The police account signs in on the app. From here the resident's token is used only to
        // read records.
        login(POLICE, "police123", ResidentMainActivity.class);
        // manageList takes the all tab's list, and list then waits on it for the settle row.
        RecyclerView settles = list(manageList(start(SettleManageActivity.class, new Intent())), settle);
        tapRow(settles, row(settles, settle));
        PoliceSettleDetailActivity detail = next(PoliceSettleDetailActivity.class);
        assertEquals("夫妻投靠", text(detail, R.id.item_name));
        tap(detail, R.id.settle_reject);
        SettleRejectDetailActivity reject = next(SettleRejectDetailActivity.class);
        // A reject without a chosen material is refused.
        tap(reject, R.id.submit);
        assertEquals(reject.getString(R.string.choose_material), toast());
        // Child 1 of the material list is the second material, M02, of the M01,M02 application.
        // lastWithId picks that row's check box.
        tap(lastWithId(((ViewGroup) reject.findViewById(R.id.material_ll)).getChildAt(1), R.id.cb));
        type(reject, R.id.content, "结婚证照片模糊");
        tap(reject, R.id.submit);
        // The reject screen finishes once the server accepts. Answering the detail then finishes
        // the detail too.
        waitUntil(reject::isFinishing);
        answer(detail, reject);
        assertTrue(detail.isFinishing());
        JsonObject returned = record(me, settle);
        // The record holds hasReject with check_materialLack, the chosen M02 and the typed reason.
        assertEquals("hasReject", returned.get("statusCode").getAsString());
        assertEquals("check_materialLack", returned.get("rejectCode").getAsString());
        assertEquals("M02", returned.get("rejectSelect").getAsString());
        assertEquals("结婚证照片模糊", returned.get("rejectReason").getAsString());

        RecyclerView proofs = list(manageList(start(NetcomManageActivity.class, new Intent())), proof);
        // The proof screen does not list the settle application.
        assertEquals(-1, row(proofs, settle));
        tapRow(proofs, row(proofs, proof));
        PoliceSettleDetailActivity proofDetail = next(PoliceSettleDetailActivity.class);
        tap(proofDetail, R.id.settle_pass);
        waitUntil(proofDetail::isFinishing);
        // A passed proof goes straight to waitApprase, while the passed sunshine application below
        // goes to waitDate for booking.
        assertEquals("waitApprase", record(me, proof).get("statusCode").getAsString());

        // The sunshine management screen is started with type 2.
        RecyclerView express = list(manageList(start(SunbusManageActivity.class, new Intent().putExtra("type", 2))), sunshine);
        tapRow(express, row(express, sunshine));
        PoliceSunDetailActivity sunDetail = next(PoliceSunDetailActivity.class);
        assertEquals("待审核", text(sunDetail, R.id.tv_apply_status));
        tap(sunDetail, R.id.btn_pass);
        waitUntil(sunDetail::isFinishing);
        assertEquals("waitDate", record(me, sunshine).get("statusCode").getAsString());
    }

    /** The police close a foreign case with its number and photo, and pass a company's staff one by one. */
    @Test
    public void j53ForeignCaseAndCompanyStaff() throws Exception {
        String me = token(RESIDENT, "resident123"), police = token(POLICE, "police123");
        // foreign and company are unit applications carrying deptName, an address and a head
        // count.
        String foreign = apply(me, "13", "1302", "130201", "M06,M07", "deptName", "楚天艺术团", "deptAddress", "武昌区中北路8号", "residencePeople", "4");
        String company = apply(me, "12", "1202", "120201", "M06", "deptName", "汉江制造公司", "deptAddress", "汉阳区龙阳大道9号", "residencePeople", "10");
        for (String id : new String[]{foreign, company}) call("residence/sunshineManage", "atoken", police, "id", id, "status", "0");
        // foreign is passed and booked. The staff application is linked to company through
        // company's serial number.
        call("residence/appointment", "atoken", me, "id", foreign, "appointmentDate", "2030-01-08", "appointmentTime", "10:00");
        String staff = apply(me, "01", "0101", "010101", "M01,M02", "parentSerialNumber", record(me, company).get("serialNumber").getAsString());
        login(POLICE, "police123", ResidentMainActivity.class);
        // The unit list does not show staff applications.
        RecyclerView all = list(manageList(start(SunbusManageActivity.class, new Intent().putExtra("type", 2))), company);
        assertEquals(-1, row(all, staff));

        tapRow(all, row(all, foreign));
        PoliceSunDetailActivity detail = next(PoliceSunDetailActivity.class);
        // The booked date and time show on the detail.
        assertEquals("2030-01-08 10:00", text(detail, R.id.tv_appointment_time));
        tap(detail, R.id.btn_finish_handle);
        HandleForeignAffairsActivity close = next(HandleForeignAffairsActivity.class);
        type(close, R.id.et_police_num, "JC20300108");
        // The closing form takes its photo from its ll_upload_images container rather than from a
        // material row.
        takePhoto(close, close.findViewById(R.id.ll_upload_images));
        tap(close, R.id.btn_confirm);
        // Closing sets waitApprase, the police number and one deal image. The foreign row then
        // drops out of the list.
        waitUntil(close::isFinishing);
        answer(detail, close);
        assertTrue(detail.isFinishing());
        JsonObject closed = record(me, foreign);
        assertEquals("waitApprase", closed.get("statusCode").getAsString());
        assertEquals("JC20300108", closed.get("policeCard").getAsString());
        assertEquals(1, closed.getAsJsonArray("dealImages").size());
        waitUntil(() -> row(all, foreign) < 0);

        tapRow(all, row(all, company));
        PoliceSunDetailActivity unit = next(PoliceSunDetailActivity.class);
        // The unit shows one staff application and none passed.
        assertEquals("1", text(unit, R.id.tv_employee_apply_num));
        assertEquals("0", text(unit, R.id.tv_apply_pass_num));
        tap(unit, R.id.btn_query);
        RecyclerView people = list(next(SunBusEmployeesListActivity.class), staff);
        tapRow(people, row(people, staff));
        PoliceSunDetailActivity person = next(PoliceSunDetailActivity.class);
        assertEquals("李居民", text(person, R.id.tv_employees_name));
        tap(person, R.id.btn_pass);
        waitUntil(person::isFinishing);
        // After the person is passed, the still-open unit detail shows one passed. The staff row
        // leaves the employee list, and the server counts passManNumber 1.
        assertEquals("1", text(unit, R.id.tv_apply_pass_num));
        waitUntil(() -> row(people, staff) < 0);
        assertEquals(1, record(me, company).get("passManNumber").getAsInt());
    }

    /** With the foreign form of the sunshine application, a unit registers its foreign staff; the archive lists the unit, its filings and their detail. */
    @Test
    public void j54ForeignUnitsArchive() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        View express = sunshinePage();
        // The foreign group's student tile leads straight to its conditions screen.
        tap(express.findViewById(R.id.iv_sunshine_express_foreign_show));
        tap(express.findViewById(R.id.iv_sunshine_express_foreign_stu));
        tap(loaded(SunBusEntryActivity.class), R.id.btn_handle);
        SunBusForeignHandleActivity form = next(SunBusForeignHandleActivity.class);
        fill(form, new int[]{R.id.et_foreign_name, R.id.et_foreign_manage_name, R.id.et_foreign_manage_id, R.id.et_foreign_manage_phone,
                R.id.et_foreign_address, R.id.et_foreign_phone, R.id.et_foreign_apply_num},
                "江城国际学校", "李居民", ID, RESIDENT, "江岸区解放大道200号", "027", "12");
        // The phone typed as 027 is refused with the phone error. The full number typed next
        // passes.
        tap(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.sunbus_apply_foreign_phone_error), toast());
        type(form, R.id.et_foreign_phone, "02766668888");
        readNotice(form);
        takePhoto(form, 0);
        takePhoto(form, 1);
        tap(form, R.id.btn_confirm);
        waitDialog(form, R.string.submit_success_wait_audit);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login(POLICE, "police123", ResidentMainActivity.class);
        // The archive fragment is hosted in a bare FragmentActivity and committed with commitNow,
        // so its view exists on the next line.
        ShewaiFragment archive = new ShewaiFragment();
        start(FragmentActivity.class, new Intent()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, archive).commitNow();
        RecyclerView units = archive.getView().findViewById(R.id.recyclerview);
        // The archive adapter's data are unit names, so the unit is found by name.
        waitUntil(() -> units.getAdapter() != null && ((BaseQuickAdapter) units.getAdapter()).getData().contains("江城国际学校"));
        tapRow(units, ((BaseQuickAdapter) units.getAdapter()).getData().indexOf("江城国际学校"));
        ShewaiDetailActivity unit = next(ShewaiDetailActivity.class);
        // The detail is read only after its loading view hides.
        waitUntil(() -> unit.findViewById(R.id.shewai_loading).getVisibility() == View.GONE);
        assertEquals("江岸区解放大道200号", text(unit, R.id.tv_foreign_address));
        assertEquals("12", text(unit, R.id.tv_foreign_apply_num));
        // Filing row 0 opens the filing's detail, whose text section is hidden and whose pictures
        // are named.
        tapRow(unit.findViewById(R.id.shewai_rv), 0);
        SunBusForeignDetailActivity filing = next(SunBusForeignDetailActivity.class);
        assertEquals("江城国际学校", text(filing, R.id.tv_foreign_name));
        assertEquals(View.GONE, filing.findViewById(R.id.text_ll).getVisibility());
        assertTrue(texts(filing.findViewById(R.id.ll_container_pic)).contains("境外人员名单"));
    }

    /** Work guides by category and subject (a category without subjects says so), by the household subjects alone, to a guide's page. */
    @Test
    public void j55WorkGuideBySubject() throws Exception {
        login(RESIDENT, "resident123", ResidentMainActivity.class);
        WorkGuideType1Activity kinds = start(WorkGuideType1Activity.class, new Intent());
        // The category list is awaited until it holds exactly two entries.
        RecyclerView grid = loaded(kinds, 2);
        assertTrue(texts(grid).contains("户政业务") && texts(grid).contains("出入境业务"));
        tapRow(grid, 1);
        // Category 1 has no subjects and only toasts.
        assertEquals(kinds.getString(R.string.work_guide_no_data), toast());
        tapRow(grid, 0);
        RecyclerView subjects = loaded(next(WorkGuideType2Activity.class), 3);
        // Subject 2 of the three under category 0 opens the guide list with id 503.
        tapRow(subjects, 2);
        WorkGuideActivity guides = next(WorkGuideActivity.class);
        assertEquals(503, guides.getIntent().getIntExtra("id", 0));
        RecyclerView list = loaded(guides, 1);
        assertTrue(texts(list).contains("户籍证明开具须知"));
        tapRow(list, 0);
        WebActivity page = next(WebActivity.class);
        // The guide page fills asynchronously. Its date line is checked afterwards.
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("户籍证明开具须知"));
        assertEquals("2026年06月03日", text(page, R.id.vw_content_item_title_date));

        // The household screen lists only the household subjects. Its one row leads to the same id
        // 503.
        RecyclerView household = loaded(start(WorkGuideTypeActivity.class, new Intent()), 1);
        assertTrue(texts(household).contains("户籍业务"));
        tapRow(household, 0);
        assertEquals(503, next(WorkGuideActivity.class).getIntent().getIntExtra("id", 0));
    }

    // ---- helpers

    /** Opens the hub's content and a tile; returns the four-tab page it opens, checked to be at its tab. */
    static WorkOnlineMainActivity tab(WorkOnlineActivity hub, int tile, int position) throws Exception {
        // The hub first shows a welcome view. enter hides it so the tiles can be tapped.
        tap(hub, R.id.enter_tv);
        assertEquals(View.GONE, hub.findViewById(R.id.welcome).getVisibility());
        // position must match the ViewPager's current item, so a tile that opened the wrong tab
        // fails here.
        tap(hub, tile);
        WorkOnlineMainActivity main = next(WorkOnlineMainActivity.class);
        assertEquals(position, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        return main;
    }

    /** The view of a page of the four-tab page. */
    static View page(WorkOnlineMainActivity main, int position) {
        // Positions 0 to 3 map to these fragment classes. Any other index throws from the array
        // lookup.
        Class<?> type = new Class<?>[]{OnkeySettleFragment.class, SettlePointsEntryFragment.class, NetcomCloudFragment.class,
                SunshineExpressFragment.class}[position];
        // The class must match exactly, so a subclass would not be found. A page not yet created
        // fails with AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getClass() == type) return f.getView();
        throw new AssertionError("no page " + position);
    }

    /**
     * Opens the hub at the sunshine tab and returns that page's view. Half a second of wall-clock
     * time passes, then the main looper is drained, so whatever was posted meanwhile runs before
     * any tile is tapped.
     */
    static View sunshinePage() throws Exception {
        View page = page(tab(start(WorkOnlineActivity.class, new Intent()), R.id.iv_work_online_sunshine, 3), 3);
        Thread.sleep(500);
        idle();
        return page;
    }

    /** The screens from the company group's staff button to the staff application form (a wrong serial number first). */
    static class StaffForm {
        /**
         * Each screen is kept so a test can check that all of them finish after submission, or
         * reuse entry to reopen the form.
         */
        SunBusCompanyMainActivity choose;
        SunBusSettleCheckIdActivity check;
        SunBusSettleMainListActivity list;
        SunBusSettleSelfEntryActivity entry;
        SunBusSettleSelfHandleActivity form;
    }

    static StaffForm openStaffForm(View express, String serial) throws Exception {
        StaffForm s = new StaffForm();
        // The walk starts at the group tile. The self button leads to the serial number check.
        tap(express.findViewById(R.id.iv_sunshine_express_group));
        tap(s.choose = next(SunBusCompanyMainActivity.class), R.id.btn_self);
        s.check = next(SunBusSettleCheckIdActivity.class);
        // The wrong number 100000 must make the tips view appear before the real serial is typed
        // over it.
        type(s.check, R.id.et_company_id, "100000");
        tap(s.check, R.id.btn_confirm);
        waitUntil(() -> s.check.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        type(s.check, R.id.et_company_id, serial);
        tap(s.check, R.id.btn_confirm);
        s.list = next(SunBusSettleMainListActivity.class);
        // The subject list loads asynchronously. Its 投靠落户 entry and dialog row 0 open the
        // conditions screen.
        waitUntil(() -> withText(s.list.getWindow().getDecorView(), "投靠落户") != null);
        tap(withText(s.list.getWindow().getDecorView(), "投靠落户"));
        dialogRow(0);
        tap(s.entry = loaded(SunBusSettleSelfEntryActivity.class), R.id.btn_handle);
        s.form = next(SunBusSettleSelfHandleActivity.class);
        return s;
    }

    /** The list of the first (all) tab of a police management screen. */
    static RecyclerView manageList(Activity screen) {
        // Idles first so the screen's fragments are attached, then takes the first list fragment
        // that has a view.
        idle();
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PoliceManageListFragment && f.getView() != null) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no list");
    }

    /** A list of applications, once it shows the given one. */
    static RecyclerView list(Activity screen, String id) throws Exception {
        // Looks up the screen's recyclerview and waits on it.
        return list((RecyclerView) screen.findViewById(R.id.recyclerview), id);
    }

    static RecyclerView list(RecyclerView rows, String id) throws Exception {
        // The adapter is set only after the server replies, so row is called only once the adapter
        // exists.
        waitUntil(() -> rows.getAdapter() != null && row(rows, id) >= 0);
        return rows;
    }

    /** The position of an application in a list of applications. */
    static int row(RecyclerView list, String id) {
        // Matches ids as text: a SettleBean id of 17 becomes "17" through String.valueOf. Returns
        // -1 when absent, which tests use to assert that a row is not listed.
        List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) if (id.equals(String.valueOf(((SettleBean) data.get(i)).getId()))) return i;
        return -1;
    }

    /** The name and status an application's row shows. */
    static String rowText(RecyclerView list, String id) {
        // Scrolls to the row and lays it out so findViewByPosition returns its view. Name and
        // status are joined with one space.
        list.scrollToPosition(row(list, id));
        idle();
        View v = list.getLayoutManager().findViewByPosition(row(list, id));
        return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.status)).getText();
    }

    /** A list screen once it holds the given number of items. */
    static RecyclerView loaded(Activity screen, int items) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits for an exact count, so a list that grows past items never passes. idle then lays
        // the rows out.
        waitUntil(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == items);
        idle();
        return list;
    }

    /** A conditions screen once its conditions have loaded. */
    static <T extends Activity> T loaded(Class<T> type) throws Exception {
        T screen = next(type);
        // Conditions screens hide loading_layout once their content has loaded.
        waitUntil(() -> screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return screen;
    }

    /** Books the given morning slot on the first weekday at least two days ahead (change and cancel need a day's notice); returns the date. */
    static String bookSlot(Activity book, int slot) throws Exception {
        RecyclerView dates = book.findViewById(R.id.date_recycler_view);
        waitUntil(() -> dates.getAdapter() != null);
        // Starts two days ahead and skips weekend days (day values 6 and 7). If today is Thursday,
        // +2 is Saturday and +3 is Sunday, so day becomes 4, a Monday.
        int day = 2;
        while (LocalDate.now().plusDays(day).getDayOfWeek().getValue() > 5) day++;
        // Date index day - 1 is taken as the item for today + day, so the date list is assumed to
        // begin at tomorrow.
        tapItem(dates, day - 1);
        tapItem(book.findViewById(R.id.am_time_recycler_view), slot);
        tap(book, R.id.make_appointment_btn);
        waitDialog(book, R.string.appointment_success);
        ok();
        // LocalDate prints yyyy-MM-dd, the form the booked text is matched against.
        return LocalDate.now().plusDays(day).toString();
    }

    /** Files an application as the resident's own form would (a picture per material); returns its id. */
    static String apply(String token, String catalog, String sub, String code, String materials, String... more) throws Exception {
        StringBuilder images = new StringBuilder();
        for (String m : materials.split(",")) {
            // Builds material,url pairs joined by semicolons. "M04,M03" gives
            // M04,<base>files/M04.jpg;M03,<base>files/M03.jpg, one picture per material.
            images.append(images.length() == 0 ? "" : ";").append(m).append(',').append(server.getBaseUrl()).append("files/").append(m).append(".jpg");
        }
        // The fixed fields carry the resident's name, ID and phone, the three catalogue codes, the
        // pictures and station 1002.
        List<String> kv = new ArrayList<>(Arrays.asList("atoken", token, "name", "李居民", "idcard", ID, "cellphone", RESIDENT,
                "catelogCode", catalog, "subCatelogCode", sub, "applyCatelogCode", code, "applyMaterials", images.toString(), "stationCode", "1002"));
        // Extra key/value pairs follow the fixed ones in the same list, so they must come in
        // pairs.
        kv.addAll(Arrays.asList(more));
        // The new id is read from data.id in the reply.
        return call("residence/createAndUpdate", kv.toArray(new String[0])).getAsJsonObject("data").get("id").getAsString();
    }

    /** A user's newest application, and one of them, as the server holds them. */
    static JsonObject latest(String token) throws Exception {
        // Element 0 of myQuery's data is taken as the newest record.
        return call("residence/myQuery", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    static JsonObject record(String token, String id) throws Exception {
        // Scans all of the user's records by id. When none matches it throws AssertionError
        // instead of returning null.
        for (JsonElement e : call("residence/myQuery", "atoken", token).getAsJsonArray("data")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no record " + id);
    }

    /** Signs in on the server from another device of the user (its notices go there until the user signs in on the app). */
    static String token(String phone, String password) throws Exception {
        // The password is sent as a lowercase MD5 hex digest. %032x keeps leading zeros that
        // BigInteger alone would drop, so the text always has 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        // The getui_cid names a device other than the app's.
        return call("auth/login", "account", phone, "passwd", md5, "getui_cid", "other-device-" + phone)
                .getAsJsonObject("data").get("atoken").getAsString();
    }

    /** Posts a form to the stub server; returns the reply. */

    /** Picks a station on the station list a form opened for a result. */
    static void pickStation(Activity form, int position) throws Exception {
        // The form starts the station list. An item is clicked only once the adapter has more than
        // position entries.
        SelectSettlePoliceStationActivity stations = next(SelectSettlePoliceStationActivity.class);
        ListView list = stations.findViewById(R.id.unit_lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        idle();
        shadowOf(list).performItemClick(position);
        // answer returns the picked station to the form.
        answer(form, stations);
    }

    /** Opens a form's notice, confirms it has been read and brings the answer back. */
    static void readNotice(Activity form) throws Exception {
        // Forms refuse to submit until the notice is confirmed, as the toast in
        // j52StaffDraftKeptUntilSubmitted shows.
        tap(form, R.id.tv_conduct_know);
        ConductKnowActivity know = next(ConductKnowActivity.class);
        tap(know, R.id.btn_iknow);
        answer(form, know);
    }

    /** Hands the answer of a screen started for a result back to the screen that started it, as the system would. */
    static void answer(Activity parent, Activity child) {
        // Uses the child's own intent as the request, together with its result code and result
        // data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling lets the parent handle the result before the caller goes on.
        idle();
    }

    /** Adds a photo to a material row of a form: its add button, the popup's camera item, a picture where the camera was asked to put it. */
    static void takePhoto(Activity form, int row) throws Exception {
        // row is the index among ll_upload_image's children, one per material.
        takePhoto(form, ((LinearLayout) form.findViewById(R.id.ll_upload_image)).getChildAt(row));
    }

    static void takePhoto(Activity form, View container) throws Exception {
        // Camera and storage permissions are granted first so the app's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // lastWithId takes the add button, which follows pictures already added under the same id.
        // A second photo in the same row therefore still hits the button.
        tap(lastWithId(container, R.id.post_image));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(popup.getContentView(), "拍照"));
        Intent camera = startedIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written where EXTRA_OUTPUT points, with its folders created, as a 64 by
        // 48 RGB JPEG.
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        // The result carries no data intent, so the form can find the picture only through the
        // output path it asked for.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Types into the fields in order. */
    static void fill(Activity form, int[] ids, String... values) {
        // Values pair with ids by index. Fewer values than ids throws.
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
    }

    static Dialog dialog() {
        // The latest dialog may be one already dismissed. Callers check isShowing where that
        // matters.
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    static void waitDialog(Activity a, int text) throws Exception {
        // Polls until the latest dialog is showing and its texts contain the string resource.
        waitUntil(() -> dialog() != null && dialog().isShowing() && texts(dialogView()).contains(a.getString(text)));
    }

    /** Taps the confirming button of the dialog shown last. */
    static void ok() {
        // ll_enter is the confirm area of the app's dialogs.
        tap(dialog().findViewById(R.id.ll_enter));
    }

    /** Taps a row of the list in the dialog shown last. */
    static void dialogRow(int position) {
        // Uses the first RecyclerView found inside the latest dialog.
        tapRow(find(dialogView(), RecyclerView.class), position);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** As AppTestBase.next, passing over screens a status notice pushed meanwhile opened in a new task. */
    protected static <T extends Activity> T next(Class<T> expected) throws Exception {
        // startedIntent skips intents with FLAG_ACTIVITY_NEW_TASK. The class is then checked
        // before the activity is built from that intent.
        Intent started = startedIntent();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The intent of the next activity the app started itself (not from a pushed notice), without running it. */
    static Intent startedIntent() throws Exception {
        final Intent[] started = new Intent[1];
        // Each call to getNextStartedActivity consumes one intent. New-task intents are discarded
        // along the way, and the first other intent is returned.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
        return started[0];
    }

    static void idle() {
        // Runs everything already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (the app drops taps closer than its double-click gap). */
    static void tap(View v) {
        // Null and disabled views fail at once.
        assertNotNull(v);
        assertTrue(v.isEnabled());
        // The clock moves a second before each tap, more than the app's double-click gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTappable(v);
        // performClick returns false when no listener is set. A CompoundButton is allowed that,
        // because clicking still toggles it.
        assertTrue(v.performClick() || v instanceof CompoundButton);
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps a row of a list whose rows are buttons themselves. */
    static void tapItem(RecyclerView list, int position) {
        // Scrolling and idling first makes findViewByPosition return the row, which is then tapped
        // like any view.
        list.scrollToPosition(position);
        idle();
        tap(list.getLayoutManager().findViewByPosition(position));
    }

    /** Taps a row of a list as a finger would (down and up at its centre). */
    static void tapRow(RecyclerView list, int position) {
        // The same one-second gap as tap, so the app does not drop the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        // The centre is in the list's coordinates, since getLeft and getTop are relative to the
        // list. A row at left 0, width 480, top 120, height 80 is touched at 240,160.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart pass through the list's touch dispatch, so handlers that react
        // to touches rather than clicks see a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static String text(Activity a, int id) {
        // Casts the view to TextView, so a view of another type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view tree, joined. */
    static String texts(View v) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text is followed by " | ". A layout with visible texts A and B gives "A
        // | B | ".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static <V extends View> V find(View root, Class<V> type) {
        // Searches depth-first, parent before children. The first match wins, and null means none.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    static View withText(View root, String text) {
        // Requires an exact match of the whole text and returns the first one in depth-first
        // order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The last view with the id in the tree (a form's add button comes after the pictures that reuse its id). */
    static View lastWithId(View root, int id) {
        // Later matches replace earlier ones, children after their parent, so the result is the
        // last match in depth-first order.
        View found = root.getId() == id ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = lastWithId(((ViewGroup) root).getChildAt(i), id);
            if (v != null) found = v;
        }
        return found;
    }
}
