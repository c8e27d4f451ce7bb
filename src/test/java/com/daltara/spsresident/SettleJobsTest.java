package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.PromptingDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settlement jobs of a resident (J19-J22), driven through the app's screens against the stub server.
 * Each test registers its own resident; the police side posts its decisions to the paths its screens use.
 */
public class SettleJobsTest extends AppTestBase {
    private static final String ID = "420102199001011236";

    /** J19: guide pictures, policy page, work guides, office map; the unopened guide picture screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi")
    public void guideInfo() throws Exception {
        WorkCertificatesHandlingActivity menu = settleMenu(login("13800000002", "resident123", ResidentMainActivity.class));
        press(menu, R.id.guide_window);
        press(next(SettlePictureActivity.class), R.id.tv1);
        SettleAddressAndReadingActivity picture = next(SettleAddressAndReadingActivity.class);
        assertEquals("政务中心办事大厅窗口指引", title(picture, R.id.conduct_title));
        String url = shadowOf((WebView) picture.findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png", url);
        assertEquals("image/png", new URL(url).openConnection().getContentType());
        press(menu, R.id.interpretation);
        SettleAddressAndReadingActivity reading = next(SettleAddressAndReadingActivity.class);
        assertEquals(reading.getString(R.string.settle_policy_read), title(reading, R.id.conduct_title));
        assertEquals(server.getBaseUrl() + "sun/Protocol/settle_reading.html", shadowOf((WebView) reading.findViewById(R.id.wv)).getLastLoadedUrl());

        press(menu, R.id.work_guide);
        NetWorkGuideActivity guides = next(NetWorkGuideActivity.class);
        RecyclerView rows = guides.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        tap(row(rows, "户口迁移常见问题"));
        WebActivity web = next(WebActivity.class);
        waitUntil(() -> "户口迁移常见问题".equals(text(web, R.id.vw_content_item_title_title)));
        assertEquals(server.getBaseUrl() + "content/view?id=264", shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());

        assertEquals(set(office(menu, true), office(menu, false)), set("江岸区户政服务中心|武汉市江岸区沿江大道100号|027-82810000", "武昌区户政服务中心|武汉市武昌区中山路200号|027-88870000"));

        assertNotNull(menu.getPackageManager().getActivityInfo(new ComponentName(menu, ZhengwuPicActivity.class), 0));
        assertEquals("政务中心办事大厅窗口指引", title(start(ZhengwuPicActivity.class, new Intent()), R.id.titlelayout));
    }

    /** Gates: a community that switched 20104 off cannot open settlement; the self-test needs a verified real name. */
    @Test
    public void gates() throws Exception {
        String phone = newResident(100211, null);
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        press(main, R.id.settle_ll);
        assertEquals(main.getString(R.string.this_permission_is_not_available_in_your_community), toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        press(main, R.id.settle_points_ll);
        SettlePointsEntryActivity entry = next(SettlePointsEntryActivity.class);
        press(entry, R.id.btn_handle);
        assertEquals(entry.getString(R.string.real_name_authority), toast());
        assertEquals(SunVerifyActivityFromSetting.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J20: the business catalogue (closed item, outside page, own form), the form with photos through the file store, the list. */
    @Test
    public void apply() throws Exception {
        String phone = newResident(100111, "赵落户");
        SettleBusinessListActivity business = businessList(login(phone, "settle123", ResidentMainActivity.class));
        chooseBusiness(business, "人才落户", "投资纳税落户");
        assertEquals(business.getString(R.string.adjusting), toast());
        chooseBusiness(business, "人才落户", "人才引进落户");
        String page = next(SettleWebActivity.class).getIntent().getStringExtra("url");
        assertTrue(page, page.startsWith(server.getBaseUrl() + "pages-sun/talent_settle.html?from=app&sc=yk&yk_id=" + uid() + "&yk_token="));
        chooseBusiness(business, "投靠落户", "夫妻投靠");
        SettleEntryActivity entry = next(SettleEntryActivity.class);
        waitUntil(() -> "结婚满两年，配偶在本市有合法固定住所。".equals(text(entry, R.id.tv_handle_description)));
        press(entry, R.id.btn_handle);
        SettleHandleActivity form = next(SettleHandleActivity.class);
        assertEquals("赵落户", text(form, R.id.et_proposer));
        assertEquals(ID, text(form, R.id.et_proposer_identify));
        assertEquals(phone, text(form, R.id.et_proposer_telephone));
        chooseStation(form, 1);
        readNotice(form);
        photo(form, 0);
        photo(form, 1);
        press(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.submit_success_wait_audit), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        SettleApplyListActivity list = next(SettleApplyListActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertNotNull(row(rows, form.getString(R.string.wait_check)));

        JsonObject mine = mine().get(0).getAsJsonObject();
        assertEquals("waitAudit", mine.get("statusCode").getAsString());
        assertEquals("中南路派出所", mine.get("stationName").getAsString());
        assertEquals("010101", mine.get("applyCatelogCode").getAsString());
        for (int i = 0; i < 3; i++) {
            String image = mine.getAsJsonArray("materials").get(i).getAsJsonObject().getAsJsonArray("images").get(0).getAsString();
            assertTrue(image, image.startsWith(server.getBaseUrl() + "files/"));
            assertEquals("image/jpeg", new URL(image).openConnection().getContentType());
            assertEquals(i == 2, image.endsWith("files/settle_sun.jpg"));
        }
    }

    /** J20 rules: the form's checks in their order, a one-of group, and a draft kept when leaving. */
    @Test
    public void applyFormRules() throws Exception {
        SettleBusinessListActivity business = businessList(login(newResident(100111, "钱校验"), "settle123", ResidentMainActivity.class));
        chooseBusiness(business, "投靠落户", "夫妻投靠");
        press(next(SettleEntryActivity.class), R.id.btn_handle);
        SettleHandleActivity form = next(SettleHandleActivity.class);
        type(form, R.id.et_proposer_identify, "420102199001011238");
        press(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.input_right_number_et), toast());
        type(form, R.id.et_proposer_identify, ID);
        press(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.please_input_policestation), toast());
        chooseStation(form, 0);
        press(form, R.id.btn_confirm);
        for (String f : new String[]{"pageType", "uploadFileMap", "policeStationCode", "actionType", "settleBean"}) {
            java.lang.reflect.Field fl = SettleHandleActivity.class.getDeclaredField(f);
            fl.setAccessible(true);
            System.out.println("DEBUG " + f + " = " + (fl.get(form) instanceof java.util.Map ? ((java.util.Map) fl.get(form)).keySet() + " " + ((java.util.Map) fl.get(form)).values() : new Gson().toJson(fl.get(form))));
        }
        System.out.println("DEBUG uid " + uid() + " toasts " + ShadowToast.shownToastCount());
        assertEquals(form.getString(R.string.please_upload) + "申请人居民身份证", toast());
        photo(form, 0);
        press(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.please_upload) + "结婚证", toast());
        photo(form, 1);
        press(form, R.id.btn_confirm);
        assertEquals(form.getString(R.string.please_read_consult_need_know), toast());
        press(form, R.id.fl_conduct_know);
        assertEquals(form.getString(R.string.please_read_and_look_consult_need_know), toast());
        form.onBackPressed();
        assertEquals(form.getString(R.string.sure_return), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.save_success), toast());
        assertEquals(0, mine().size());

        chooseBusiness(business, "投靠落户", "夫妻投靠");
        press(next(SettleEntryActivity.class), R.id.btn_handle);
        SettleHandleActivity draft = next(SettleHandleActivity.class);
        System.out.println("DEBUG2 " + android.preference.PreferenceManager.getDefaultSharedPreferences(draft).getAll() + " uid " + uid());
        assertEquals("大智派出所", text(draft, R.id.tv_settle_policestation));
        ViewGroup rows = draft.findViewById(R.id.ll_upload_image);
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.add_img_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) rows.getChildAt(2).findViewById(R.id.add_img_layout)).getChildCount());

        chooseBusiness(business, "投靠落户", "子女投靠父母");
        press(next(SettleEntryActivity.class), R.id.btn_handle);
        SettleHandleActivity group = next(SettleHandleActivity.class);
        chooseStation(group, 0);
        press(group, R.id.btn_confirm);
        assertEquals(group.getString(R.string.please_upload_one_at_least), toast());
    }

    /** J21: an application the police passed is booked, changed for a cause and cancelled. */
    @Test
    public void followUpBooking() throws Exception {
        String phone = newResident(100111, "孙预约");
        String id = application(phone, "010101");
        police("settleManage", id, "status", "0");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        SettleApplyListActivity list = applyList(main);
        tap(row(list.findViewById(R.id.recyclerview), list.getString(R.string.wait_order)));
        SettleCheckInfoActivity info = next(SettleCheckInfoActivity.class);
        assertEquals(info.getString(R.string.settle_handle_1, "武汉市江岸区大智路20号"), text(info, R.id.cause));
        press(info, R.id.todo_btn);
        SettleMakeAppointmentActivity book = next(SettleMakeAppointmentActivity.class);
        String date = book(book, 1);
        SettleCheckInfoActivity booked = next(SettleCheckInfoActivity.class);
        assertTrue(text(booked, R.id.cause), text(booked, R.id.cause).contains(date + " 10:00"));
        assertEquals(View.VISIBLE, booked.findViewById(R.id.change_btn).getVisibility());
        assertEquals("waitDo", record(id).get("statusCode").getAsString());

        press(booked, R.id.change_btn);
        press(dialog().findViewById(R.id.ll_enter));
        pause();
        tap(row(find(dialog().getWindow().getDecorView(), RecyclerView.class), "Emergency"));
        SettleMakeAppointmentActivity change = next(SettleMakeAppointmentActivity.class);
        book(change, 2);
        SettleCheckInfoActivity changed = next(SettleCheckInfoActivity.class);
        assertTrue(text(changed, R.id.cause).contains(date + " 16:00"));
        assertEquals(View.GONE, changed.findViewById(R.id.change_btn).getVisibility());
        assertEquals("change_emergency", record(id).get("changeCode").getAsString());

        press(changed, R.id.todo_btn);
        press(dialog().findViewById(R.id.ll_enter));
        assertEquals(changed.getString(R.string.cancel_order_success), dialogText());
        assertEquals("waitDate", record(id).get("statusCode").getAsString());
        assertFalse(record(id).has("appointmentDate"));
    }

    /** J21 rules: a full slot cannot be taken, a booking needs a time; a change after the police finished is refused. */
    @Test
    public void bookingRules() throws Exception {
        String phone = newResident(100111, "吴规则");
        String id = application(phone, "010101");
        police("settleManage", id, "status", "0");
        LocalDate day = LocalDate.now().plusDays(2);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        for (int i = 0; i < 2; i++) {
            String other = application(phone, "010102");
            police("settleManage", other, "status", "0");
            post("residence/appointment", "atoken", session(phone), "id", other, "appointmentDate", day.toString(), "appointmentTime", "09:00");
        }
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);
        SettleApplyListActivity list = applyList(main);
        tap(row(list.findViewById(R.id.recyclerview), list.getString(R.string.wait_order)));
        press(next(SettleCheckInfoActivity.class), R.id.todo_btn);
        SettleMakeAppointmentActivity book = next(SettleMakeAppointmentActivity.class);
        pickDate(book, day);
        RecyclerView am = book.findViewById(R.id.am_time_recycler_view);
        assertFalse(am.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_text_view).isEnabled());
        press(am.findViewHolderForAdapterPosition(0).itemView);
        press(book, R.id.make_appointment_btn);
        assertEquals(book.getString(R.string.please_select_time), toast());
        assertEquals("waitDate", record(id).get("statusCode").getAsString());

        book(book, 1);
        SettleCheckInfoActivity booked = next(SettleCheckInfoActivity.class);
        police("settleManage", id, "status", "0");
        assertEquals("waitApprase", pushed(SettleEvaluateOperationActivity.class).getIntent().<SettleBean>getParcelableExtra("data").getStatusCode());
        press(booked, R.id.change_btn);
        press(dialog().findViewById(R.id.ll_enter));
        pause();
        tap(row(find(dialog().getWindow().getDecorView(), RecyclerView.class), "Other reason"));
        SettleMakeAppointmentActivity late = next(SettleMakeAppointmentActivity.class);
        pickDate(late, day);
        press(((RecyclerView) late.findViewById(R.id.pm_time_recycler_view)).findViewHolderForAdapterPosition(0).itemView);
        press(late, R.id.make_appointment_btn);
        assertEquals("不是待办理状态，无法改期预约", dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        assertEquals(Activity.RESULT_OK, shadowOf(late).getResultCode());
        assertEquals("waitApprase", record(id).get("statusCode").getAsString());
    }

    /** J21: pending detail, a rejection resubmitted, an invalidation, an appraisal and its detail; the screens opened from an Intent. */
    @Test
    public void followUpOutcomes() throws Exception {
        String phone = newResident(100111, "郑结果");
        application(phone, "010101");
        String rejected = application(phone, "010102");
        police("checkReject", rejected, "status", "1", "rejectCode", "check_materialLack", "rejectSelect", "M04", "rejectReason", "出生证明不清晰");
        String invalid = application(phone, "010101");
        police("settleManage", invalid, "status", "0");
        post("residence/appointment", "atoken", session(phone), "id", invalid, "appointmentDate", LocalDate.now().plusDays(3).toString(), "appointmentTime", "14:00");
        police("dealReject", invalid, "status", "1", "rejectCode", "deal_realCheck", "rejectReason", "材料与原件不符");
        String done = application(phone, "010101");
        police("settleManage", done, "status", "0");
        post("residence/appointment", "atoken", session(phone), "id", done, "appointmentDate", LocalDate.now().plusDays(4).toString(), "appointmentTime", "15:00");
        police("settleManage", done, "status", "0", "policeCard", "420001");
        ResidentMainActivity main = login(phone, "settle123", ResidentMainActivity.class);

        SettleApplyListActivity list = applyList(main);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        tap(row(rows, list.getString(R.string.wait_check)));
        SettleDetailActivity detail = next(SettleDetailActivity.class);
        assertEquals("郑结果|" + ID + "|大智派出所", text(detail, R.id.proposer_tv) + "|" + text(detail, R.id.proposer_identify_tv) + "|" + text(detail, R.id.tv_settle_policestation));
        ViewGroup materials = detail.findViewById(R.id.ll_container_pic);
        assertEquals(3, materials.getChildCount());
        assertEquals(1, ((ViewGroup) materials.getChildAt(0).findViewById(R.id.ll_settle_pic)).getChildCount());
        assertEquals(0, ((ViewGroup) materials.getChildAt(2).findViewById(R.id.ll_settle_pic)).getChildCount());

        tap(row(rows, list.getString(R.string.invalidate)));
        assertEquals("材料与原件不符", text(next(SettleInvalidateActivity.class), R.id.content));

        tap(row(rows, list.getString(R.string.reject)));
        SettleCheckInfoActivity back = next(SettleCheckInfoActivity.class);
        assertEquals(back.getString(R.string.cause_str, back.getString(R.string.incomplete_material)), text(back, R.id.cause));
        assertEquals("出生证明不清晰", text(back, R.id.content));
        press(back, R.id.todo_btn);
        SettleHandleActivity again = next(SettleHandleActivity.class);
        waitUntil(() -> ((ViewGroup) again.findViewById(R.id.ll_upload_image)).getChildCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.ll_conduct_know).getVisibility());
        photo(again, 0);
        press(again, R.id.btn_confirm);
        assertEquals(again.getString(R.string.submit_success_wait_audit), dialogText());
        assertEquals("waitAudit", record(rejected).get("statusCode").getAsString());

        tap(row(rows, list.getString(R.string.wait_evaluate)));
        SettleEvaluateOperationActivity rate = next(SettleEvaluateOperationActivity.class);
        ((Spinner) rate.findViewById(R.id.total_evaluate_spinner)).setSelection(2);
        ((RatingBar) rate.findViewById(R.id.rb_service_attitude)).setRating(2.6f);
        press(rate, R.id.submit_btn);
        assertEquals(rate.getString(R.string.input_reason), toast());
        type(rate, R.id.reason_et, "等候时间太长");
        type(rate, R.id.advice_et, "增加窗口");
        press(rate, R.id.submit_btn);
        waitUntil(rate::isFinishing);
        JsonObject rated = record(done);
        assertEquals("hasApprase|3|5|2|等候时间太长", rated.get("statusCode").getAsString() + "|" + rated.get("apprasieAttitude") + "|"
                + rated.get("apprasieDate") + "|" + rated.get("apprasieTotal") + "|" + rated.get("appraiseReason").getAsString());
        SettleApplyListActivity relisted = applyList(main);
        tap(row(relisted.findViewById(R.id.recyclerview), list.getString(R.string.evaluated)));
        SettleEvaluateDetailActivity shown = next(SettleEvaluateDetailActivity.class);
        assertEquals(shown.getString(R.string.total_evaluate) + "Dissatisfied", text(shown, R.id.total_evaluate_tv));
        assertEquals(shown.getString(R.string.reason) + "等候时间太长", text(shown, R.id.reason_tv));
        assertEquals(3f, ((RatingBar) shown.findViewById(R.id.rb_service_attitude)).getRating(), 0);

        SettleBean invalidBean = new Gson().fromJson(record(invalid), SettleBean.class);
        SettleRejectActivity reject = start(SettleRejectActivity.class, new Intent().putExtra("data", invalidBean));
        assertEquals(reject.getString(R.string.cause_str, "材料与原件不符"), text(reject, R.id.cause));
        press(((TitleLayout) reject.findViewById(R.id.title)).getRightView());
        assertEquals(1, next(SettleHandleActivity.class).getIntent().getIntExtra("pageType", 0));
        SerialNumberActivity serial = start(SerialNumberActivity.class, new Intent().putExtra("data", invalidBean));
        assertEquals("材料与原件不符", text(serial, R.id.content));
    }

    /** J22: the self-test scores the choices, the server ranks the result, both full rankings open from "more". */
    @Test
    public void pointsSelfTest() throws Exception {
        ResidentMainActivity main = login(newResident(100111, "周积分"), "settle123", ResidentMainActivity.class);
        press(main, R.id.settle_points_ll);
        SettlePointsEntryActivity entry = next(SettlePointsEntryActivity.class);
        assertTrue(dialog() instanceof PromptingDialog);
        press(find(dialog().getWindow().getDecorView(), "确定"));
        press(entry, R.id.btn_handle);
        SettlePointsTestActivity test = next(SettlePointsTestActivity.class);
        assertEquals(ID, text(test, R.id.id_card_num_et));
        assertEquals("20", text(test, R.id.points_plus_item5_tv));
        choose(test, R.id.choose_plus_item1_tv, 1, 0);
        assertEquals("申请人或配偶拥有武汉产权住房|30", text(test, R.id.choose_plus_item1_tv) + "|" + text(test, R.id.points_plus_item1_tv));
        type(test, R.id.choose_plus_item2_et, "20");
        assertEquals("30", text(test, R.id.points_plus_item2_tv));
        type(test, R.id.choose_plus_item3_et, "3.7");
        assertEquals("6", text(test, R.id.points_plus_item3_tv));
        choose(test, R.id.choose_plus_item6_tv, 2);
        assertEquals("本科学历|50", text(test, R.id.choose_plus_item6_tv) + "|" + text(test, R.id.points_plus_item6_tv));
        press(test, R.id.query_button);
        waitUntil(() -> dialog() instanceof PromptingDialog && dialog().isShowing() && dialog() != null);
        press(find(dialog().getWindow().getDecorView(), "确定"));
        SettlePointsTestResultActivity result = next(SettlePointsTestResultActivity.class);
        assertEquals("136", text(result, R.id.test_result_points));
        int rank = 1;
        for (JsonElement e : post("pointresidence/paper", "atoken", token()).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid()) {
                assertEquals(136, e.getAsJsonObject().get("score").getAsInt());
                break;
            }
            rank++;
        }
        final String ranked = "排名：" + rank;
        waitUntil(() -> ranked.equals(text(result, R.id.test_ranking)));

        RecyclerView tests = result.findViewById(R.id.test_result_rv);
        waitUntil(() -> tests.getAdapter().getItemCount() == 10);
        assertEquals("01|张*明|212", cell(tests, 0, R.id.user_ranting_num) + "|" + cell(tests, 0, R.id.user_ranting_name) + "|" + cell(tests, 0, R.id.user_ranting_points));
        press(more(tests, R.id.user_ranting_more));
        SettleRantingActivity all = next(SettleRantingActivity.class);
        RecyclerView allRows = all.findViewById(R.id.recyclerview);
        waitUntil(() -> allRows.getAdapter().getItemCount() > 12);
        assertNotNull(row(allRows, "周积分"));

        RecyclerView online = result.findViewById(R.id.online_result_rv);
        waitUntil(() -> online.getAdapter().getItemCount() == 10);
        press(more(online, R.id.net_ranting_more));
        SettleOnlineActivity onlineAll = next(SettleOnlineActivity.class);
        RecyclerView onlineRows = onlineAll.findViewById(R.id.recyclerview);
        waitUntil(() -> onlineRows.getAdapter().getItemCount() > 12);
        assertNotNull(row(onlineRows, "马*涛"));
    }

    // ---- steps ----

    /** Opens the office map and taps over it, from the top or from the bottom, until a marker shows its office. */
    private static String office(WorkCertificatesHandlingActivity menu, boolean fromTop) throws Exception {
        press(menu, R.id.process_location);
        SettleAddressMapActivity map = next(SettleAddressMapActivity.class);
        assertEquals(map.getString(R.string.processing_locations), title(map, R.id.title_layout));
        View view = map.findViewById(R.id.map);
        waitUntil(() -> {
            pause();
            for (int i = 0; i < view.getHeight() / 8; i++) {
                for (int x = 4; x < view.getWidth(); x += 8) {
                    touch(view, x, fromTop ? 4 + i * 8 : view.getHeight() - 4 - i * 8);
                    if (map.findViewById(R.id.info_window).getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            }
            return false;
        });
        return text(map, R.id.name) + "|" + text(map, R.id.address) + "|" + text(map, R.id.cellphone);
    }

    private static WorkCertificatesHandlingActivity settleMenu(ResidentMainActivity main) throws Exception {
        press(main, R.id.settle_ll);
        return next(WorkCertificatesHandlingActivity.class);
    }

    private static SettleBusinessListActivity businessList(ResidentMainActivity main) throws Exception {
        press(settleMenu(main), R.id.settle);
        SettleBusinessListActivity list = next(SettleBusinessListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    private static SettleApplyListActivity applyList(ResidentMainActivity main) throws Exception {
        SettleBusinessListActivity business = businessList(main);
        press(((TitleLayout) business.findViewById(R.id.title_layout)).getRightView());
        SettleApplyListActivity list = next(SettleApplyListActivity.class);
        waitUntil(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        pause();
        return list;
    }

    /** Taps a sub-category tag of the catalogue, then a business in the dialog it opens. */
    private static void chooseBusiness(SettleBusinessListActivity list, String tag, String business) throws Exception {
        pause();
        press(find(list.findViewById(R.id.recycler_view), tag));
        pause();
        tap(row(find(dialog().getWindow().getDecorView(), RecyclerView.class), business));
    }

    private static void chooseStation(SettleHandleActivity form, int position) throws Exception {
        press(form, R.id.ll_settle_policestation);
        SelectSettlePoliceStationActivity stations = next(SelectSettlePoliceStationActivity.class);
        ListView list = stations.findViewById(R.id.unit_lv);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        shadowOf(list).performItemClick(position);
        answer(form, stations);
    }

    private static void readNotice(SettleHandleActivity form) throws Exception {
        press(form, R.id.tv_conduct_know);
        ConductKnowActivity notice = next(ConductKnowActivity.class);
        assertEquals(server.getBaseUrl() + "sun/Protocol/apply_settle_notice.html", shadowOf((WebView) notice.findViewById(R.id.wv)).getLastLoadedUrl());
        press(notice, R.id.btn_iknow);
        answer(form, notice);
    }

    /** Adds a photo from the album to a material row: the row's add button, the popup's album item, the picked file. */
    private static void photo(SettleHandleActivity form, int material) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewGroup row = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_upload_image)).getChildAt(material);
        View add = row.findViewById(R.id.add_img_layout);
        press(((ViewGroup) add.getParent()).getChildAt(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        press(find(popup.getContentView(), "从相册选择"));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(form.getCacheDir(), "album" + SystemClock.uptimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pause();
    }

    /** Picks the date, a free slot of the half day (1 morning, 2 afternoon) and books; returns the date. */
    private static String book(SettleMakeAppointmentActivity book, int half) throws Exception {
        LocalDate day = LocalDate.now().plusDays(2);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        pickDate(book, day);
        RecyclerView times = book.findViewById(half == 1 ? R.id.am_time_recycler_view : R.id.pm_time_recycler_view);
        press(times.findViewHolderForAdapterPosition(half == 1 ? 1 : 2).itemView);
        press(book, R.id.make_appointment_btn);
        assertEquals(book.getString(R.string.appointment_success), dialogText());
        press(dialog().findViewById(R.id.ll_enter));
        return day.toString();
    }

    private static void pickDate(SettleMakeAppointmentActivity book, LocalDate day) throws Exception {
        RecyclerView dates = book.findViewById(R.id.date_recycler_view);
        waitUntil(() -> dates.getAdapter() != null && dates.getChildCount() == 7);
        press(dates.findViewHolderForAdapterPosition((int) (day.toEpochDay() - LocalDate.now().toEpochDay() - 1)).itemView);
        pause();
    }

    /** Opens a chooser row of the self-test, taps options of its popup and confirms. */
    private static void choose(SettlePointsTestActivity test, int chooser, int... options) {
        press(test, chooser);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pause();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        for (int option : options) {
            tap(list.getChildAt(option));
        }
        press(popup.getContentView().findViewById(R.id.sure_tv));
    }

    /** The "more" control of the tenth ranking row, scrolled into view. */
    private static View more(RecyclerView list, int id) {
        list.scrollToPosition(9);
        pause();
        View more = list.findViewHolderForAdapterPosition(9).itemView.findViewById(id);
        assertEquals(View.VISIBLE, more.getVisibility());
        return more;
    }

    private static String cell(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // ---- server side ----

    /** Registers a resident of the community; with a name the back office has verified it with {@link #ID}. */
    private static String newResident(long community, String name) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        post("auth/register_vcode", "account", phone);
        String token = post("auth/register", "account", phone, "passwd", md5("settle123"), "usertype", "1", "useridentity", "1",
                "vcode", server.getVcode(phone), "communityid", String.valueOf(community)).getAsJsonObject("data").get("atoken").getAsString();
        if (name != null) {
            JsonObject user = post("user/submit_verification", "atoken", token, "usertype", "1", "useridentity", "1", "name", name, "idcard", ID)
                    .getAsJsonObject("data");
            post("admin/set", "table", "users", "id", user.get("uid").getAsString(), "field", "status", "value", "3");
        }
        return phone;
    }

    /**
     * Files an application as the resident's form does, a photo per material of the business; returns its id. Done before
     * the app logs in, the resident's device has no push channel yet, so the police decisions that follow push nothing.
     */
    private static String application(String phone, String business) throws Exception {
        String materials = business.equals("010101") ? "M01,%1$sfiles/m1.jpg;M02,%1$sfiles/m2.jpg;M03,%1$sfiles/settle_sun.jpg" : "M04,%1$sfiles/m4.jpg;M03,%1$sfiles/m3.jpg";
        JsonObject me = post("user/info", "atoken", session(phone)).getAsJsonObject("data").getAsJsonObject("userinfo");
        return post("residence/createAndUpdate", "atoken", session(phone), "name", me.get("name").getAsString(), "idcard", ID, "cellphone", phone,
                "catelogCode", "01", "subCatelogCode", "0101", "applyCatelogCode", business,
                "applyMaterials", String.format(materials, server.getBaseUrl()), "stationCode", "1001").getAsJsonObject("data").get("id").getAsString();
    }

    private static String session(String phone) throws Exception {
        return post("auth/login", "account", phone, "passwd", md5("settle123")).getAsJsonObject("data").get("atoken").getAsString();
    }

    /** The screen a push of the server opens (the app's push service polls every few seconds). */
    private static <T extends Activity> T pushed(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            pause();
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** A decision of the police back office, posted to the path its screens use. */
    private static void police(String path, String id, String... fields) throws Exception {
        String token = post("auth/login", "account", "13800000001", "passwd", md5("police123")).getAsJsonObject("data").get("atoken").getAsString();
        String[] kv = new String[fields.length + 4];
        kv[0] = "atoken";
        kv[1] = token;
        kv[2] = "id";
        kv[3] = id;
        System.arraycopy(fields, 0, kv, 4, fields.length);
        assertEquals(0, post("residence/" + path, kv).get("code").getAsInt());
    }

    private static com.google.gson.JsonArray mine() throws Exception {
        return post("residence/myQuery", "atoken", token()).getAsJsonArray("data");
    }

    private static JsonObject record(String id) throws Exception {
        for (JsonElement e : mine()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no application " + id);
    }

    private static String token() {
        return UserInfoHelper.getInstance().getAccessToken();
    }

    private static int uid() {
        return UserInfoHelper.getInstance().getUserInfo().getUid();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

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

    // ---- the user's hands and eyes ----

    /** Lets a second pass (the app's double-click guard takes the next click) and runs what is due. */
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

    /** A finger tap at the middle of a view, for rows that listen to touches. */
    private static void tap(View view) {
        pause();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the answer of a screen started for a result back to the screen that started it. */
    private static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        pause();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's dialog once it shows. */
    private static String dialogText() throws Exception {
        waitUntil(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog) && dialog().findViewById(R.id.tv_content) != null);
        return ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity, int titleLayout) {
        return ((TextView) activity.findViewById(titleLayout).findViewById(R.id.textview_title_center)).getText().toString();
    }

    /** The row of a list that shows the text, scrolled into view. */
    private static View row(ViewGroup list, String text) throws Exception {
        int[] position = {0};
        try {
        waitUntil(() -> {
            pause();
            if (find(list, text) == null && list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
                ((RecyclerView) list).scrollToPosition(position[0]++ % ((RecyclerView) list).getAdapter().getItemCount());
                return false;
            }
            return find(list, text) != null;
        });
        } catch (AssertionError e) { dump(list, ""); throw e; }
        View v = find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static TextView find(View v, String text) {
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
        if (type.isInstance(v)) {
            return (V) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : "")
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (v.isShown() ? "" : " (notshown)") + t);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(java.util.Arrays.asList(items));
    }
}
