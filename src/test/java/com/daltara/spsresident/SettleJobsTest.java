/*
 * Runs a resident's settlement business end to end under Robolectric, checking both what the app's
 * screens show and what the stub server stores. Each test registers a fresh resident on the
 * server, sometimes files applications and posts police decisions straight over HTTP through call,
 * then logs the app in and walks its screens with press, tap and next. Every screen step first
 * idles the main looper for a second through pause, so the app's double-click guard and posted
 * work have settled before the next action. Assertions read view text, toasts, dialogs and loaded
 * URLs, and compare them with the server's own query of the resident's applications.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.*;

import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.PromptingDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settlement jobs of a resident through the app's screens against the stub server. Each test registers its own
 * resident; police decisions are posted to the paths the police screens use.
 */
public class SettleJobsTest extends AppTestBase {
    /**
     * The identity number every test resident is verified with and every application is filed
     * under; tests compare form fields, details and server records against it.
     */
    private static final String ID = "420102199001011236";

    /** Guide picture, policy page, work guides, office map; the guide picture screen nothing opens. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void guideInfo() throws Exception {
        // A fixed resident account is enough here, since this test files nothing and only reads
        // the guide screens.
        press(login("13800000002", "resident123", ResidentMainActivity.class), R.id.settle_ll);
        WorkCertificatesHandlingActivity menu = next(WorkCertificatesHandlingActivity.class);
        press(menu, R.id.guide_window);
        press(next(SettlePictureActivity.class), R.id.tv1);
        SettleAddressAndReadingActivity picture = next(SettleAddressAndReadingActivity.class);
        assertEquals("政务中心办事大厅窗口指引", title(picture, R.id.conduct_title));
        // The picture is loaded into a WebView, so the shadow's last loaded URL is compared. The
        // next line fetches that URL from the stub server to prove the file is actually served as
        // a PNG.
        assertEquals(server.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png", loaded(picture, R.id.wv));
        assertEquals("image/png", new URL(loaded(picture, R.id.wv)).openConnection().getContentType());
        // The menu activity is still alive under the picture screen, so its button can be pressed
        // again without navigating back.
        press(menu, R.id.interpretation);
        SettleAddressAndReadingActivity reading = next(SettleAddressAndReadingActivity.class);
        assertEquals(reading.getString(R.string.settle_policy_read), title(reading, R.id.conduct_title));
        assertEquals(server.getBaseUrl() + "sun/Protocol/settle_reading.html", loaded(reading, R.id.wv));

        press(menu, R.id.work_guide);
        RecyclerView guides = next(NetWorkGuideActivity.class).findViewById(R.id.recyclerview);
        // The guide list fills asynchronously from the server, so the test waits for both entries
        // before looking for a row.
        waitUntil(() -> guides.getAdapter().getItemCount() == 2);
        tap(row(guides, "户口迁移常见问题"));
        WebActivity web = next(WebActivity.class);
        // The article's title arrives after the page opens, so the date is read only once the
        // title has been filled in.
        waitUntil(() -> "户口迁移常见问题".equals(text(web, R.id.vw_content_item_title_title)));
        assertEquals("2026年06月04日", text(web, R.id.vw_content_item_title_date));
        assertEquals(server.getBaseUrl() + "content/view?id=264", loaded(web, R.id.web_content));

        // Comparing sets makes the check independent of which marker the scan from the top and the
        // scan from the bottom happen to hit first; it only requires that the two scans find two
        // different offices.
        assertEquals(new HashSet<>(Arrays.asList("江岸区户政服务中心|武汉市江岸区沿江大道100号|027-82810000", "武昌区户政服务中心|武汉市武昌区中山路200号|027-88870000")),
                new HashSet<>(Arrays.asList(office(menu, true), office(menu, false))));

        // Nothing in the app opens this screen, so the test first checks that it is declared to
        // the package manager and then starts it directly.
        assertNotNull(menu.getPackageManager().getActivityInfo(new ComponentName(menu, ZhengwuPicActivity.class), 0));
        assertEquals("政务中心办事大厅窗口指引", title(start(ZhengwuPicActivity.class, new Intent()), R.id.titlelayout));
    }

    /** Gates: a community with 20104 switched off has no settlement; the self-test asks for a verified real name. */
    @Test
    public void gates() throws Exception {
        // A null name skips verification, and community 100211 is one without the settlement
        // feature, so both gates are hit by the same resident.
        ResidentMainActivity main = login(newResident(100211, null), "settle123", ResidentMainActivity.class);
        press(main, R.id.settle_ll);
        toast(main.getString(R.string.this_permission_is_not_available_in_your_community));
        // The refusal must stop navigation entirely: no activity is queued after the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        press(main, R.id.settle_points_ll);
        SettlePointsEntryActivity entry = next(SettlePointsEntryActivity.class);
        press(entry, R.id.btn_handle);
        toast(entry.getString(R.string.real_name_authority));
        // The self-test does not open for an unverified resident; instead it starts the real-name
        // verification screen.
        assertEquals(SunVerifyActivityFromSetting.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Catalogue (closed business, outside page, own form), the form with album photos through the file store, the list. */
    @Test
    public void apply() throws Exception {
        // Community 100111 has settlement enabled, and giving a name makes the resident verified,
        // so every gate is passed.
        String phone = newResident(100111, "赵落户");
        SettleBusinessListActivity business = businessList(login(phone, "settle123", ResidentMainActivity.class));
        // This business is closed, so choosing it only shows the toast and opens nothing.
        chooseBusiness(business, "人才落户", "投资纳税落户");
        toast(business.getString(R.string.adjusting));
        chooseBusiness(business, "人才落户", "人才引进落户");
        String page = next(SettleWebActivity.class).getIntent().getStringExtra("url");
        // The external page's URL carries the logged-in user's uid and a token; only the prefix up
        // to the token is checked, since the token itself varies.
        assertTrue(page, page.startsWith(server.getBaseUrl() + "pages-sun/talent_settle.html?from=app&sc=yk&yk_id=" + uid() + "&yk_token="));
        chooseBusiness(business, "投靠落户", "夫妻投靠");
        SettleEntryActivity entry = next(SettleEntryActivity.class);
        // The business conditions load from the server, so the button is pressed only after their
        // text appears.
        waitUntil(() -> "结婚满两年，配偶在本市有合法固定住所。".equals(text(entry, R.id.tv_handle_description)));
        press(entry, R.id.btn_handle);
        SettleHandleActivity form = next(SettleHandleActivity.class);
        // The form arrives already filled with the verified name, the identity number and the
        // phone number.
        assertEquals("赵落户|" + ID + "|" + phone, text(form, R.id.et_proposer) + "|" + text(form, R.id.et_proposer_identify) + "|" + text(form, R.id.et_proposer_telephone));
        chooseStation(form, 1);
        press(form, R.id.tv_conduct_know);
        ConductKnowActivity notice = next(ConductKnowActivity.class);
        assertEquals(server.getBaseUrl() + "sun/Protocol/apply_settle_notice.html", loaded(notice, R.id.wv));
        press(notice, R.id.btn_iknow);
        // The notice screen was started for a result, so its result is handed back to the form by
        // hand; without this step the form would not record that the notice was read.
        answer(form, notice);
        // Materials 0 and 1 get album photos; the third material is left as it is.
        photo(form, 0);
        photo(form, 1);
        press(form, R.id.btn_confirm);
        // The success dialog has to be confirmed before the app moves on to the application list.
        assertEquals(form.getString(R.string.submit_success_wait_audit), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        RecyclerView rows = next(SettleApplyListActivity.class).findViewById(R.id.recyclerview);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNotNull(row(rows, form.getString(R.string.wait_check)));

        JsonObject mine = mine(session(phone)).get(0).getAsJsonObject();
        // The server record keeps the status, the chosen station and the business code; station
        // position 1 in the picker maps to the station named here.
        assertEquals("waitAudit|中南路派出所|010101", mine.get("statusCode").getAsString() + "|" + mine.get("stationName").getAsString() + "|" + mine.get("applyCatelogCode").getAsString());
        for (int i = 0; i < 3; i++) {
            String image = mine.getAsJsonArray("materials").get(i).getAsJsonObject().getAsJsonArray("images").get(0).getAsString();
            assertTrue(image, image.startsWith(server.getBaseUrl() + "files/"));
            // Only the third material carries that stored file; the first two hold the photos
            // uploaded through the form, so each must be a different file served as JPEG.
            assertEquals(i == 2, image.endsWith("files/settle_sun.jpg"));
            assertEquals("image/jpeg", new URL(image).openConnection().getContentType());
        }
    }

    /** The form's checks in their order, a one-of group of materials, a draft kept on leaving. */
    @Test
    public void applyFormRules() throws Exception {
        // A separate resident keeps this test's drafts and submissions apart from the others.
        String phone = newResident(100111, "钱校验");
        SettleBusinessListActivity business = businessList(login(phone, "settle123", ResidentMainActivity.class));
        chooseBusiness(business, "投靠落户", "夫妻投靠");
        SettleHandleActivity form = form();
        // An identity number with a wrong check digit must be the first thing refused, before the
        // station or the materials are looked at.
        type(form, R.id.et_proposer_identify, "420102199001011238");
        press(form, R.id.btn_confirm);
        toast(form.getString(R.string.input_right_number_et));
        type(form, R.id.et_proposer_identify, ID);
        press(form, R.id.btn_confirm);
        toast(form.getString(R.string.please_input_policestation));
        chooseStation(form, 0);
        press(form, R.id.btn_confirm);
        // The material checks run in row order: the identity card first, then the marriage
        // certificate, each named in its toast.
        toast(form.getString(R.string.please_upload) + "申请人居民身份证");
        photo(form, 0);
        press(form, R.id.btn_confirm);
        toast(form.getString(R.string.please_upload) + "结婚证");
        photo(form, 1);
        press(form, R.id.btn_confirm);
        toast(form.getString(R.string.please_read_consult_need_know));
        // Tapping the notice area without having opened the notice gives a second, different
        // toast.
        press(form, R.id.fl_conduct_know);
        toast(form.getString(R.string.please_read_and_look_consult_need_know));
        // Leaving with Back asks for confirmation, saves a draft and closes the form, but submits
        // nothing, which is why the server still holds zero applications.
        form.onBackPressed();
        assertEquals(form.getString(R.string.sure_return), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        toast(form.getString(R.string.save_success));
        assertTrue(form.isFinishing());
        assertEquals(0, mine(session(phone)).size());

        chooseBusiness(business, "投靠落户", "夫妻投靠");
        SettleHandleActivity draft = form();
        // Reopening the same business restores the draft: its title and the station chosen at
        // position 0.
        assertEquals("夫妻投靠|大智派出所", title(draft, R.id.title_layout) + "|" + text(draft, R.id.tv_settle_policestation));
        ViewGroup rows = draft.findViewById(R.id.ll_upload_image);
        // The saved photo is still in the first material's strip, and the strip that was left
        // empty stays empty.
        assertEquals(1, ((ViewGroup) rows.getChildAt(1).findViewById(R.id.add_img_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) rows.getChildAt(2).findViewById(R.id.add_img_layout)).getChildCount());

        chooseBusiness(business, "投靠落户", "子女投靠父母");
        SettleHandleActivity group = form();
        chooseStation(group, 0);
        press(group, R.id.btn_confirm);
        // This business needs at least one material from a group, so a form with only a station is
        // refused with the one-of message.
        toast(group.getString(R.string.please_upload_one_at_least));
    }

    /** A passed application is booked (a full slot is closed, a time is needed), changed for a cause, cancelled. */
    @Test
    public void followUpBooking() throws Exception {
        String phone = newResident(100111, "孙预约");
        String id = application(phone, "010101");
        // Status 0 at the management path passes the application, so it waits for an appointment.
        police("settleManage", id, "status", "0");
        LocalDate day = weekday();
        // Two other applications book the 09:00 slot of the same day, which fills it; the test
        // later checks that slot is shown disabled.
        for (int i = 0; i < 2; i++) {
            String other = application(phone, "010102");
            police("settleManage", other, "status", "0");
            call("residence/appointment", "atoken", session(phone), "id", other, "appointmentDate", day.toString(), "appointmentTime", "09:00");
        }
        RecyclerView rows = applyList(login(phone, "settle123", ResidentMainActivity.class));
        tap(row(rows, rows.getContext().getString(R.string.wait_order)));
        SettleCheckInfoActivity info = next(SettleCheckInfoActivity.class);
        // The cause text names the station's address, taken from the application's station.
        assertEquals(info.getString(R.string.settle_handle_1, "武汉市江岸区大智路20号"), text(info, R.id.cause));
        press(info, R.id.todo_btn);
        SettleMakeAppointmentActivity book = next(SettleMakeAppointmentActivity.class);
        pickDate(book, day);
        View full = slot(book, R.id.am_time_recycler_view, 0);
        assertFalse(full.findViewById(R.id.time_text_view).isEnabled());
        // Pressing the full slot selects nothing, so booking without a time gives the select-time
        // toast.
        press(full);
        press(book, R.id.make_appointment_btn);
        toast(book.getString(R.string.please_select_time));
        // Morning slot 1 is 10:00, as the booked detail then shows.
        book(book, R.id.am_time_recycler_view, 1);
        SettleCheckInfoActivity booked = next(SettleCheckInfoActivity.class);
        assertTrue(text(booked, R.id.cause), text(booked, R.id.cause).contains(day + " 10:00"));
        // Booking moves the server record from waiting for a date to waiting to be handled.
        assertEquals("waitDo", record(phone, id).get("statusCode").getAsString());

        // The cause chosen in the dialog is stored as the change code asserted below.
        SettleMakeAppointmentActivity change = changeFor(booked, "Emergency");
        pickDate(change, day);
        book(change, R.id.pm_time_recycler_view, 2);
        SettleCheckInfoActivity changed = next(SettleCheckInfoActivity.class);
        assertTrue(text(changed, R.id.cause).contains(day + " 16:00"));
        // After one change the change button is hidden, so an appointment can be changed only once
        // from this screen.
        assertEquals(View.GONE, changed.findViewById(R.id.change_btn).getVisibility());
        assertEquals("change_emergency", record(phone, id).get("changeCode").getAsString());
        press(changed, R.id.todo_btn);
        // The first dialog confirms the cancel; the second reports success. Cancelling returns the
        // record to waiting for a date and drops its appointment date.
        press(dialog().findViewById(R.id.ll_enter));
        assertEquals(changed.getString(R.string.cancel_order_success), dialogText());
        JsonObject cancelled = record(phone, id);
        assertEquals("waitDate", cancelled.get("statusCode").getAsString());
        assertFalse(cancelled.has("appointmentDate"));
    }

    /** The police finishing is pushed and opens the appraisal; a change from the stale screen is refused. */
    @Test
    public void bookingAfterPoliceFinished() throws Exception {
        String phone = newResident(100111, "吴规则");
        String id = application(phone, "010101");
        police("settleManage", id, "status", "0");
        // The booking is made before the app logs in, so the resident opens an application that is
        // already waiting to be handled.
        call("residence/appointment", "atoken", session(phone), "id", id, "appointmentDate", weekday().toString(), "appointmentTime", "11:00");
        RecyclerView rows = applyList(login(phone, "settle123", ResidentMainActivity.class));
        tap(row(rows, rows.getContext().getString(R.string.wait_handle)));
        SettleCheckInfoActivity booked = next(SettleCheckInfoActivity.class);
        // A second status 0 post finishes the handling; the app's push then opens the appraisal
        // screen with status waitApprase.
        police("settleManage", id, "status", "0");
        assertEquals("waitApprase", pushed(SettleEvaluateOperationActivity.class).getIntent().<SettleBean>getParcelableExtra("data").getStatusCode());
        // The old detail screen still offers a change; the server refuses it because the
        // application is no longer waiting to be handled.
        SettleMakeAppointmentActivity late = changeFor(booked, "Other reason");
        pickDate(late, weekday());
        press(slot(late, R.id.pm_time_recycler_view, 0));
        press(late, R.id.make_appointment_btn);
        assertEquals("不是待办理状态，无法改期预约", dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        // On the refusal the booking screen closes itself and reports RESULT_OK, so its caller can
        // refresh.
        assertTrue(late.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(late).getResultCode());
    }

    /** Pending detail, an invalidation, a rejection resubmitted, an appraisal and its detail; screens opened from an Intent. */
    @Test
    public void followUpOutcomes() throws Exception {
        String phone = newResident(100111, "郑结果");
        // Four applications in four states: one pending check, one rejected at check for a
        // material, one passed then invalidated at handling, and one handled to completion by a
        // police card holder.
        application(phone, "010101");
        String rejected = application(phone, "010102");
        police("checkReject", rejected, "status", "1", "rejectCode", "check_materialLack", "rejectSelect", "M04", "rejectReason", "出生证明不清晰");
        String invalid = application(phone, "010101");
        police("settleManage", invalid, "status", "0");
        police("dealReject", invalid, "status", "1", "rejectCode", "deal_realCheck", "rejectReason", "材料与原件不符");
        String done = application(phone, "010101");
        police("settleManage", done, "status", "0");
        // The booking is a day after the chosen weekday, which still falls within the appointment
        // days the server accepts.
        call("residence/appointment", "atoken", session(phone), "id", done, "appointmentDate", weekday().plusDays(1).toString(), "appointmentTime", "15:00");
        police("settleManage", done, "status", "0", "policeCard", "420001");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        RecyclerView rows = applyList(main);
        // The list loads from the server, so rows are looked up only once all four are there.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);

        tap(row(rows, main.getString(R.string.wait_check)));
        SettleDetailActivity detail = next(SettleDetailActivity.class);
        assertEquals("郑结果|" + ID + "|大智派出所", text(detail, R.id.proposer_tv) + "|" + text(detail, R.id.proposer_identify_tv) + "|" + text(detail, R.id.tv_settle_policestation));
        ViewGroup materials = detail.findViewById(R.id.ll_container_pic);
        // Business 010101 has three materials; the first holds its one photo and the third none.
        assertEquals(3, materials.getChildCount());
        assertEquals(1, ((ViewGroup) materials.getChildAt(0).findViewById(R.id.ll_settle_pic)).getChildCount());
        assertEquals(0, ((ViewGroup) materials.getChildAt(2).findViewById(R.id.ll_settle_pic)).getChildCount());
        tap(row(rows, main.getString(R.string.invalidate)));
        // The invalidation screen shows the reason posted with the invalidating decision.
        assertEquals("材料与原件不符", text(next(SettleInvalidateActivity.class), R.id.content));

        tap(row(rows, main.getString(R.string.reject)));
        SettleCheckInfoActivity back = next(SettleCheckInfoActivity.class);
        // The rejection code is shown as the incomplete-material cause, and the free text as the
        // content.
        assertEquals(back.getString(R.string.cause_str, back.getString(R.string.incomplete_material)) + "|出生证明不清晰", text(back, R.id.cause) + "|" + text(back, R.id.content));
        press(back, R.id.todo_btn);
        SettleHandleActivity again = next(SettleHandleActivity.class);
        // A resubmission form shows only the rejected business's two material rows and hides the
        // notice, since it was already read.
        waitUntil(() -> ((ViewGroup) again.findViewById(R.id.ll_upload_image)).getChildCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.ll_conduct_know).getVisibility());
        photo(again, 0);
        press(again, R.id.btn_confirm);
        assertEquals(again.getString(R.string.submit_success_wait_audit), dialogText());
        JsonObject resent = record(phone, rejected);
        assertEquals("waitAudit", resent.get("statusCode").getAsString());
        JsonObject m04 = resent.getAsJsonArray("materials").get(1).getAsJsonObject();
        // Material M04 was the rejected one; it now has two images, the one filed at first plus
        // the newly added photo.
        assertEquals("M04|2", m04.get("applyMaterialsCode").getAsString() + "|" + m04.getAsJsonArray("images").size());

        tap(row(rows, main.getString(R.string.wait_evaluate)));
        SettleEvaluateOperationActivity rate = next(SettleEvaluateOperationActivity.class);
        ((Spinner) rate.findViewById(R.id.total_evaluate_spinner)).setSelection(2);
        ((RatingBar) rate.findViewById(R.id.rb_service_attitude)).setRating(2.6f);
        press(rate, R.id.submit_btn);
        toast(rate.getString(R.string.input_reason));
        type(rate, R.id.reason_et, "等候时间太长");
        press(rate, R.id.submit_btn);
        // The screen closes itself once the appraisal is accepted; only then is the server record
        // read.
        waitUntil(rate::isFinishing);
        JsonObject rated = record(phone, done);
        // The rating of 2.6 set on the bar is stored as attitude 3, and the spinner's position 2
        // as total 2.
        assertEquals("hasApprase|3|5|2|等候时间太长", rated.get("statusCode").getAsString() + "|" + rated.get("apprasieAttitude") + "|"
                + rated.get("apprasieDate") + "|" + rated.get("apprasieTotal") + "|" + rated.get("appraiseReason").getAsString());
        // A fresh list is opened, because the old one still shows the row as waiting for
        // appraisal.
        tap(row(applyList(main), main.getString(R.string.evaluated)));
        SettleEvaluateDetailActivity shown = next(SettleEvaluateDetailActivity.class);
        assertEquals(shown.getString(R.string.total_evaluate) + "Dissatisfied|" + shown.getString(R.string.reason) + "等候时间太长",
                text(shown, R.id.total_evaluate_tv) + "|" + text(shown, R.id.reason_tv));
        assertEquals(3f, ((RatingBar) shown.findViewById(R.id.rb_service_attitude)).getRating(), 0);

        // The server record parses straight into the app's bean, so both screens can be started
        // from an Intent alone, as a push or a link would start them.
        SettleBean invalidBean = new Gson().fromJson(record(phone, invalid), SettleBean.class);
        SettleRejectActivity reject = start(SettleRejectActivity.class, new Intent().putExtra("data", invalidBean));
        assertEquals(reject.getString(R.string.cause_str, "材料与原件不符"), text(reject, R.id.cause));
        // The title's right control starts the form in resubmission mode (pageType 1) and leaves
        // the reject screen open under it.
        press(((TitleLayout) reject.findViewById(R.id.title)).getRightView());
        assertEquals(1, next(SettleHandleActivity.class).getIntent().getIntExtra("pageType", 0));
        assertFalse(reject.isFinishing());
        assertEquals("材料与原件不符", text(start(SerialNumberActivity.class, new Intent().putExtra("data", invalidBean)), R.id.content));
    }

    /** The self-test scores the choices, the server ranks the result, both full rankings open from "more". */
    @Test
    public void pointsSelfTest() throws Exception {
        // A verified resident in a settlement community passes both gates and reaches the
        // self-test entry.
        press(login(newResident(100111, "周积分"), "settle123", ResidentMainActivity.class), R.id.settle_points_ll);
        SettlePointsEntryActivity entry = next(SettlePointsEntryActivity.class);
        // The entry screen opens with a prompt that must be confirmed before its button can be
        // pressed.
        assertTrue(dialog() instanceof PromptingDialog);
        press(find(dialog().getWindow().getDecorView(), "确定"));
        press(entry, R.id.btn_handle);
        SettlePointsTestActivity test = next(SettlePointsTestActivity.class);
        // The identity number is filled in, and item 5 starts at 20 points before any choice is
        // made.
        assertEquals(ID + "|20", text(test, R.id.id_card_num_et) + "|" + text(test, R.id.points_plus_item5_tv));
        // Two options are tapped in one popup; the item's label and its 30 points show they are
        // taken together.
        choose(test, R.id.choose_plus_item1_tv, 1, 0);
        WindowManager.LayoutParams window = test.getWindow().getAttributes();
        // Once the popup is confirmed, the window must be fully opaque again with no dim behind
        // it.
        assertEquals("1.0|0", window.alpha + "|" + (window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND));
        assertEquals("申请人或配偶拥有武汉产权住房|30", text(test, R.id.choose_plus_item1_tv) + "|" + text(test, R.id.points_plus_item1_tv));
        // An input of just a decimal point must score 0, not fail.
        type(test, R.id.choose_plus_item2_et, ".");
        assertEquals("0", text(test, R.id.points_plus_item2_tv));
        type(test, R.id.choose_plus_item2_et, "20");
        type(test, R.id.choose_plus_item3_et, "3.7");
        // Worked score: item 1 gives 30, 20 in item 2 gives 30, 3.7 in item 3 gives 6, item 5
        // stays at 20, and the degree choice gives 50, so 30 + 30 + 6 + 20 + 50 = 136, as the
        // result screen must show.
        assertEquals("30|6", text(test, R.id.points_plus_item2_tv) + "|" + text(test, R.id.points_plus_item3_tv));
        choose(test, R.id.choose_plus_item6_tv, 2);
        assertEquals("本科学历|50", text(test, R.id.choose_plus_item6_tv) + "|" + text(test, R.id.points_plus_item6_tv));
        press(test, R.id.query_button);
        waitUntil(() -> dialog() instanceof PromptingDialog && dialog().isShowing());
        press(find(dialog().getWindow().getDecorView(), "确定"));
        SettlePointsTestResultActivity result = next(SettlePointsTestResultActivity.class);
        assertEquals("136", text(result, R.id.test_result_points));
        // The expected rank is the 1-based position of this user in the server's list of papers.
        // For example, a match at the third entry leaves rank at 3. With no match at all it would
        // be one past the list's end.
        int rank = 1;
        for (JsonElement e : call("pointresidence/paper", "atoken", token()).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid()) {
                assertEquals(136, e.getAsJsonObject().get("score").getAsInt());
                break;
            }
            rank++;
        }
        String ranked = "排名：" + rank;
        waitUntil(() -> ranked.equals(text(result, R.id.test_ranking)));

        RecyclerView tests = result.findViewById(R.id.test_result_rv);
        waitUntil(() -> tests.getAdapter().getItemCount() == 10);
        // The first row shows the rank zero-padded to two digits and the name masked, as the
        // server ranks them.
        assertEquals("01|张*明|212", cell(tests, 0, R.id.user_ranting_num) + "|" + cell(tests, 0, R.id.user_ranting_name) + "|" + cell(tests, 0, R.id.user_ranting_points));
        // Each ranking shows ten rows; the tenth row carries the control that opens the full list.
        press(more(tests, R.id.user_ranting_more));
        RecyclerView all = next(SettleRantingActivity.class).findViewById(R.id.recyclerview);
        assertNotNull(row(all, "周积分"));
        // The result screen is still alive under the full ranking, so its second list can be read
        // directly.
        RecyclerView online = result.findViewById(R.id.online_result_rv);
        waitUntil(() -> online.getAdapter().getItemCount() == 10);
        press(more(online, R.id.net_ranting_more));
        assertNotNull(row(next(SettleOnlineActivity.class).findViewById(R.id.recyclerview), "马*涛"));
    }

    // ---- steps through the screens ----

    /** Opens the office map and taps over it from the top or the bottom until a marker shows its office. */
    private static String office(WorkCertificatesHandlingActivity menu, boolean fromTop) throws Exception {
        // The map is reopened for each scan, so the top and bottom searches each start from a
        // fresh screen.
        press(menu, R.id.process_location);
        SettleAddressMapActivity map = next(SettleAddressMapActivity.class);
        assertEquals(map.getString(R.string.processing_locations), title(map, R.id.title_layout));
        View view = map.findViewById(R.id.map);
        // The map view is swept in 16 px cells, tapping each cell's centre (x = 8, 24, 40, ...).
        // Rows run downwards from y = 8, or upwards from height - 8 when scanning from the bottom,
        // so the two scans tend to hit different markers first. The lambda returns true as soon as
        // a tap opens the info window.
        waitUntil(() -> {
            pause();
            for (int i = 0; i < view.getHeight() / 16; i++) {
                for (int x = 8; x < view.getWidth(); x += 16) {
                    touch(view, x, fromTop ? 8 + i * 16 : view.getHeight() - 8 - i * 16);
                    if (map.findViewById(R.id.info_window).getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            }
            return false;
        });
        // The office is read from the info window as name, address and phone, joined by bars to
        // match the expected set.
        return text(map, R.id.name) + "|" + text(map, R.id.address) + "|" + text(map, R.id.cellphone);
    }

    private static SettleBusinessListActivity businessList(ResidentMainActivity main) throws Exception {
        press(main, R.id.settle_ll);
        press(next(WorkCertificatesHandlingActivity.class), R.id.settle);
        SettleBusinessListActivity list = next(SettleBusinessListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter is set only after the catalogue loads, so both the null check and the count
        // of two are needed before a tag is looked for.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The resident's applications, opened from the title icon of the business list. */
    private static RecyclerView applyList(ResidentMainActivity main) throws Exception {
        // The list icon lives in the business list's title bar, so the catalogue is opened on the
        // way to the applications.
        press(((TitleLayout) businessList(main).findViewById(R.id.title_layout)).getRightView());
        SettleApplyListActivity list = next(SettleApplyListActivity.class);
        // Rows are reliable only after the loading layout is hidden.
        waitUntil(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return list.findViewById(R.id.recyclerview);
    }

    /** Taps a sub-category tag of the catalogue, then a business of the dialog it opens. */
    private static void chooseBusiness(SettleBusinessListActivity list, String tag, String business) throws Exception {
        // Each step waits a second so the double-click guard accepts the next press and the dialog
        // has time to appear.
        pause();
        press(find(list.findViewById(R.id.recycler_view), tag));
        pause();
        // The businesses are rows of a RecyclerView inside the dialog the tag opened, so the
        // dialog is searched for its list first.
        tap(row(find(dialog().getWindow().getDecorView(), RecyclerView.class), business));
    }

    /** The business's conditions, once loaded, lead to its form. */
    private static SettleHandleActivity form() throws Exception {
        SettleEntryActivity entry = next(SettleEntryActivity.class);
        // The button would act on empty conditions if it were pressed before loading finishes.
        waitUntil(() -> entry.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        press(entry, R.id.btn_handle);
        return next(SettleHandleActivity.class);
    }

    /**
     * Opens the station picker, picks the row at the given position once both stations are listed,
     * and hands the picker's result back to the form.
     */
    private static void chooseStation(SettleHandleActivity form, int position) throws Exception {
        press(form, R.id.ll_settle_policestation);
        SelectSettlePoliceStationActivity stations = next(SelectSettlePoliceStationActivity.class);
        ListView list = stations.findViewById(R.id.unit_lv);
        waitUntil(() -> list.getChildCount() == 2);
        shadowOf(list).performItemClick(position);
        answer(form, stations);
    }

    /** Adds an album photo to a material row: the row's add button, the popup's album item, the picked file. */
    private static void photo(SettleHandleActivity form, int material) throws Exception {
        // The album needs storage permissions; granting them keeps the permission prompt from
        // interrupting the popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View strip = ((ViewGroup) form.findViewById(R.id.ll_upload_image)).getChildAt(material).findViewById(R.id.add_img_layout);
        // The add button is the second child of the strip's parent, next to the strip that holds
        // the photos.
        press(((ViewGroup) strip.getParent()).getChildAt(1));
        press(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择"));
        // The app's album request is caught as an ACTION_PICK intent rather than opening a real
        // gallery.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The uptime in the name keeps several photos of one test from sharing a file. A 60 by 40
        // JPEG is written so the app has a real image to decode and upload.
        File file = new File(form.getCacheDir(), "album" + SystemClock.uptimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pause();
    }

    /** The first weekday at least two days ahead (more than 24 hours, so the appointment can still be changed). */
    private static LocalDate weekday() {
        // Example: if today is a Thursday, two days ahead is Saturday (day 6), so 8 - 6 = 2 more
        // days gives Monday. If today is a Friday, Sunday (day 7) plus 1 gives Monday. Any day
        // from Sunday to Wednesday gives a weekday directly.
        LocalDate day = LocalDate.now().plusDays(2);
        return day.getDayOfWeek().getValue() > 5 ? day.plusDays(8 - day.getDayOfWeek().getValue()) : day;
    }

    private static void pickDate(SettleMakeAppointmentActivity book, LocalDate day) throws Exception {
        RecyclerView dates = book.findViewById(R.id.date_recycler_view);
        waitUntil(() -> dates.getChildCount() == 7);
        // The date list shows seven days starting tomorrow, so a day two days ahead is at position
        // 1. The cast assumes the day falls inside that week.
        press(dates.findViewHolderForAdapterPosition((int) (day.toEpochDay() - LocalDate.now().toEpochDay() - 1)).itemView);
        pause();
    }

    private static View slot(SettleMakeAppointmentActivity book, int half, int position) {
        // Returns the row at a position of the morning or afternoon slot list; it must already be
        // laid out, or the holder lookup gives null.
        return ((RecyclerView) book.findViewById(half)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Books the slot and confirms the success dialog, after which the app returns to the
     * application's detail.
     */
    private static void book(SettleMakeAppointmentActivity book, int half, int position) throws Exception {
        press(slot(book, half, position));
        press(book, R.id.make_appointment_btn);
        assertEquals(book.getString(R.string.appointment_success), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
    }

    /** Asks to change the appointment for the cause. */
    private static SettleMakeAppointmentActivity changeFor(SettleCheckInfoActivity info, String cause) throws Exception {
        // The first dialog asks whether to change at all; the cause list opens only after it is
        // confirmed.
        press(info, R.id.change_btn);
        press(dialog().findViewById(R.id.ll_enter));
        pause();
        tap(row(find(dialog().getWindow().getDecorView(), RecyclerView.class), cause));
        return next(SettleMakeAppointmentActivity.class);
    }

    /** Opens a chooser of the self-test, taps options of its popup and confirms. */
    private static void choose(SettlePointsTestActivity test, int chooser, int... options) {
        press(test, chooser);
        // The popup is taken before the pause, since it is the latest one right after the chooser
        // is pressed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pause();
        for (int option : options) {
            tap(((ListView) popup.getContentView().findViewById(R.id.list_view)).getChildAt(option));
        }
        press(popup.getContentView().findViewById(R.id.sure_tv));
    }

    /** The "more" control of the tenth ranking row, scrolled into view. */
    private static View more(RecyclerView list, int id) {
        // Position 9 is the tenth row; it has to be scrolled in before its view holder exists.
        list.scrollToPosition(9);
        pause();
        View more = list.findViewHolderForAdapterPosition(9).itemView.findViewById(id);
        assertEquals(View.VISIBLE, more.getVisibility());
        return more;
    }

    private static String cell(RecyclerView list, int position, int id) {
        // Reads a cell's text from a bound row; the row must be laid out already.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The screen a push of the server opens (the app's push service polls every few seconds). */
    private static <T extends Activity> T pushed(Class<T> type) throws Exception {
        // A one-element array lets the lambda hand out the intent it found, since a captured local
        // cannot be reassigned.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            pause();
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The started intent is checked for the expected screen and then used to start that screen
        // for real.
        return start(type, started[0]);
    }

    // ---- server side ----

    /** Registers a resident of the community; given a name, the back office verifies it with {@link #ID}. */
    private static String newResident(long community, String name) throws Exception {
        // The number is 139 followed by eight digits of the microsecond clock, zero-padded. For
        // example, a clock ending in ...0012345678 µs gives 13900123456? No: the eight digits are
        // the value modulo 10^8, so 12345678 gives 13912345678.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        // Registration needs a verification code first; the stub server hands it out through
        // getVcode instead of sending it.
        call("auth/register_vcode", "account", phone);
        String token = call("auth/register", "account", phone, "passwd", md5("settle123"), "usertype", "1", "useridentity", "1",
                "vcode", server.getVcode(phone), "communityid", String.valueOf(community)).getAsJsonObject("data").get("atoken").getAsString();
        if (name != null) {
            // Submitting the name and identity number returns the uid that the admin write then
            // marks as verified, so the app treats the resident as real-name verified.
            String uid = call("user/submit_verification", "atoken", token, "usertype", "1", "useridentity", "1", "name", name, "idcard", ID)
                    .getAsJsonObject("data").get("uid").getAsString();
            call("admin/set", "table", "users", "id", uid, "field", "status", "value", "3");
        }
        return phone;
    }

    /**
     * Files an application as the resident's form does, a photo per material; returns its id. Done before the app logs in,
     * the resident has no push channel yet, so police decisions before the login push nothing.
     */
    private static String application(String phone, String business) throws Exception {
        // Materials are written as code,URL pairs separated by semicolons, and %1$s becomes the
        // server's base URL in each. Business 010101 gets three materials; any other business gets
        // two.
        String images = business.equals("010101") ? "M01,%1$sfiles/m1.jpg;M02,%1$sfiles/m2.jpg;M03,%1$sfiles/settle_sun.jpg" : "M04,%1$sfiles/m4.jpg;M03,%1$sfiles/m3.jpg";
        String name = call("user/info", "atoken", session(phone)).getAsJsonObject("data").getAsJsonObject("userinfo").get("name").getAsString();
        return call("residence/createAndUpdate", "atoken", session(phone), "name", name, "idcard", ID, "cellphone", phone, "catelogCode", "01",
                "subCatelogCode", "0101", "applyCatelogCode", business, "applyMaterials", String.format(images, server.getBaseUrl()), "stationCode", "1001")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A decision of the police back office, posted to the path its screens use. */
    private static void police(String path, String id, String... fields) throws Exception {
        // Logs in as the police account on every call, then builds atoken, token, id, id and
        // leaves room for the extra fields. For example, fields "status", "0" give an array of
        // six.
        String[] kv = Arrays.copyOf(new String[]{"atoken", call("auth/login", "account", "13800000001", "passwd", md5("police123"))
                .getAsJsonObject("data").get("atoken").getAsString(), "id", id}, 4 + fields.length);
        System.arraycopy(fields, 0, kv, 4, fields.length);
        // A decision the server refuses fails the test right here, instead of a later screen
        // silently showing the old state.
        assertEquals(0, call("residence/" + path, kv).get("code").getAsInt());
    }

    private static String session(String phone) throws Exception {
        // Logs in again on each call, so each server query uses a fresh token for the resident.
        return call("auth/login", "account", phone, "passwd", md5("settle123")).getAsJsonObject("data").get("atoken").getAsString();
    }

    private static com.google.gson.JsonArray mine(String token) throws Exception {
        return call("residence/myQuery", "atoken", token).getAsJsonArray("data");
    }

    /**
     * Finds the resident's application with this id among their own applications; a missing one
     * fails the test rather than returning null.
     */
    private static JsonObject record(String phone, String id) throws Exception {
        for (JsonElement e : mine(session(phone))) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no application " + id);
    }

    private static String token() {
        // The token and uid are those of the user the app itself is logged in as, not of any
        // resident registered over HTTP.
        return UserInfoHelper.getInstance().getAccessToken();
    }

    private static int uid() {
        return UserInfoHelper.getInstance().getUserInfo().getUid();
    }

    private static String md5(String s) throws Exception {
        // The MD5 digest is read as a positive number and printed as 32 hex digits, zero-padded,
        // so a digest starting with a zero byte still keeps its leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }


    // ---- the user's hands and eyes ----

    /** Lets a second pass (the app's double-click guard takes the next click) and runs what is due. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void press(View view) {
        pause();
        // performClick returns true only when a click listener ran, so a control that does nothing
        // fails the test.
        assertTappable(view);
        assertTrue(view.performClick());
    }

    private static void press(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    /** A finger tap at the middle of a view, for rows that listen to touches. */
    private static void tap(View view) {
        // A tap goes through real touch dispatch, which reaches rows that react to touch events
        // and not only to clicks.
        pause();
        assertTappable(view);
        // The middle of the part on screen: a row can reach below the window's edge.
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        // Coordinates are in window space, so the event is dispatched to the root view, which
        // routes it down as the framework would.
        touch(view.getRootView(), shown.exactCenterX(), shown.exactCenterY());
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make one tap; the looper then runs whatever
        // the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the answer of a screen started for a result back to the screen that started it. */
    private static void answer(Activity caller, Activity callee) {
        // The callee's own intent stands in for the request, together with the result code and
        // data the callee set, and the pause lets the caller react.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        pause();
    }

    private static void toast(String expected) throws Exception {
        // Waiting first lets a toast that comes late still pass; on timeout the assertEquals
        // reports the expected and the actual text instead of a bare timeout.
        try {
            waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    private static Dialog dialog() {
        // The most recently created dialog, which may be one that has already been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's dialog once it shows. */
    private static String dialogText() throws Exception {
        // Progress dialogs and dialogs not yet shown are skipped, so the message read is the one
        // from the app's own prompt layout.
        waitUntil(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog) && dialog().findViewById(R.id.tv_content) != null);
        return ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity, int titleLayout) {
        // Reads the centre text of a title layout, whatever id that layout has on the screen.
        return ((TextView) activity.findViewById(titleLayout).findViewById(R.id.textview_title_center)).getText().toString();
    }

    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /** The row of a list showing the text, scrolled into view. */
    private static View row(ViewGroup list, String text) throws Exception {
        // A one-element array lets the lambda advance the scroll position between polls.
        int[] position = {0};
        waitUntil(() -> {
            pause();
            // When the text is not in view, the list scrolls to the next position, cycling through
            // all rows by taking it modulo the item count, until the row is bound and shown.
            if (find(list, text) == null && list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
                ((RecyclerView) list).scrollToPosition(position[0]++ % ((RecyclerView) list).getAdapter().getItemCount());
            }
            return find(list, text) != null;
        });
        View v = find(list, text);
        // Climbs from the matching text to the list's direct child, so the whole row is tapped
        // rather than a label inside it.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static TextView find(View v, String text) {
        // Only shown views count, so hidden copies of the same text, such as in collapsed layouts,
        // are passed over.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> type) {
        // Depth-first, children in order; a view of the type is returned as it is, without
        // searching inside it, so the outermost match wins.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? (V) v : null;
    }
}
