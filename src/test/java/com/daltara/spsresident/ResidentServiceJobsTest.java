package com.daltara.spsresident;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.daltara.spsresident.activitys.MipcaActivityCapture;
import com.daltara.spsresident.activitys.OrderedActivity;
import com.daltara.spsresident.activitys.RecoverySelectPupilActivity;
import com.daltara.spsresident.utils.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import java.lang.reflect.Field;
import java.util.Arrays;
import android.widget.ListView;
import com.daltara.spsresident.activitys.HealthAssessmentListActivity;
import com.daltara.spsresident.activitys.HealthTestActivity;
import com.daltara.spsresident.activitys.MyPupilTestListActivity;
import com.daltara.spsresident.activitys.SelectPupilListActivity;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.widget.QuestionItemView;
import android.Manifest;
import android.net.Uri;
import android.provider.MediaStore;
import com.daltara.spsresident.activitys.ResidentSelfRegistOldActivity;
import com.daltara.spsresident.activitys.ResidentSelfRigisterDetailActivity;
import com.daltara.spsresident.fragments.MyReportFragment;
import com.daltara.spsresident.activitys.ResidentSelfRegisterListActivity;
import com.daltara.spsresident.activitys.ResidentSelfRegisterApplyActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import com.daltara.spsresident.activitys.DrugCureProtocolActivity;
import com.daltara.spsresident.activitys.ResidentNetWorkDetailActivity;
import com.daltara.spsresident.activitys.ResidentOldNetWorkActivity;
import com.daltara.spsresident.activitys.NetWorkGuideActivity;
import com.daltara.spsresident.activitys.ResidentNetWorkListActivity;
import com.daltara.spsresident.activitys.ResidentCureApplyActivity;
import android.content.Intent;
import com.daltara.spsresident.fragments.CureProcessFragment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.CommunityDynamicActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.RecoverActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.activitys.RecoveryDetailActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.WebActivity;
import com.daltara.spsresident.fragments.ServerFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resident's service tab (J12-J18) against the stub server.
 */
public class ResidentServiceJobsTest extends AppTestBase {
    private static int phones;

    @Test
    public void serviceHomeShowsBannersHotItemsAndOpensTheAreas() throws Exception {
        ResidentMainActivity main = login("13800000002", "resident123", ResidentMainActivity.class);
        View home = fragment(main, ServerFragment.class).getView();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.ll_points)).getChildCount() == 2);
        RecyclerView hot = (RecyclerView) home.findViewById(R.id.community_hotspot_rv);
        waitUntil(() -> count(hot) == 10);
        assertEquals("社区警务室服务时间调整", rowText(hot, 0, R.id.community_hot_item_title));

        tapRow(hot, row(hot, "社区警务室服务时间调整"));
        WebActivity web = next(WebActivity.class);
        waitUntil(() -> "社区警务室服务时间调整".equals(text(web, R.id.vw_content_item_title_title)));
        assertTrue(text(web, R.id.vw_content_item_title_date).startsWith("2023年11月"));
        tapRow(hot, row(hot, "康复训练：园艺疗法"));
        RecoveryDetailActivity detail = next(RecoveryDetailActivity.class);
        waitUntil(() -> "大智社区花园".equals(text(detail, R.id.recovery_detail_address_tv)));

        int[] grid = {R.id.recovery_activity_ll, R.id.community_dynamic_ll, R.id.health_test_ll, R.id.settle_ll,
                R.id.settle_points_ll, R.id.net_work_ll, R.id.register_ll};
        String[] opened = {"RecoverActivity", "CommunityDynamicActivity", "HealthAssessmentListActivity",
                "WorkCertificatesHandlingActivity", "SettlePointsEntryActivity", "ResidentOldNetWorkActivity",
                "ResidentSelfRegistOldActivity"};
        for (int i = 0; i < grid.length; i++) {
            tap(home.findViewById(grid[i]));
            assertEquals(opened[i], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName()
                    .replaceFirst(".*\\.", ""));
        }
    }

    @Test
    public void switchedOffItemAndMissingRealNameStopTheGrid() throws Exception {
        String phone = newResident(3, 100211, false);
        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        View home = fragment(main, ServerFragment.class).getView();
        tap(home.findViewById(R.id.community_dynamic_ll));
        assertEquals(str(R.string.this_permission_is_not_available_in_your_community), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(home.findViewById(R.id.recovery_activity_ll));
        assertEquals("RecoverActivity", next(RecoverActivity.class).getClass().getSimpleName());
        // Not verified yet (status 1): sent to real-name verification instead of the application.
        tap(home.findViewById(R.id.net_work_ll));
        assertEquals(str(R.string.real_name_authority), ShadowToast.getTextOfLatestToast());
        assertEquals("SunVerifyActivityFromSetting", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getShortClassName().replaceFirst(".*\\.", ""));
    }

    @Test
    public void communityNewsListsNewestFirstAndOpensTheArticle() throws Exception {
        login("13800000002", "resident123", ResidentMainActivity.class);
        CommunityDynamicActivity news = start(CommunityDynamicActivity.class, new Intent());
        RecyclerView list = list(news);
        waitUntil(() -> count(list) == 2);
        assertEquals("冬季消防安全提示", rowText(list, 0, R.id.vw_content_item_title_title));
        assertEquals("社区开展防诈骗宣传活动", rowText(list, 1, R.id.vw_content_item_title_title));
        tapRow(list, 1);
        WebActivity web = next(WebActivity.class);
        waitUntil(() -> shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl().endsWith("content/view?id=201"));
        assertEquals(str(R.string.community_dynamic), ((TextView) web.findViewById(R.id.callpolice_title_layout).findViewById(R.id.textview_title_center)).getText().toString());
    }

    @Test
    public void notificationsListAndDelete() throws Exception {
        String phone = newResident(3, 100111, true);
        long uid = uidOf(phone);
        JsonObject police = call("auth/login", "account", "13800000001", "passwd", md5("police123")).getAsJsonObject("data");
        String token = police.get("atoken").getAsString();
        call("meeting/invite", "atoken", token, "uids", "" + uid, "roomidstr", "910000001", "topic", "周例会", "message", "请参加周例会");
        call("meeting/invite", "atoken", token, "uids", "" + uid, "roomidstr", "910000002", "topic", "安全培训", "message", "请参加安全培训");

        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        tap(((TitleLayout) fragment(main, ServerFragment.class).getView().findViewById(R.id.title)).getRightView());
        NotifyListActivity notify = next(NotifyListActivity.class);
        RecyclerView list = list(notify);
        waitUntil(() -> count(list) == 2);
        assertEquals("请参加安全培训", rowText(list, row(list, "安全培训"), R.id.notice_title_tv));
        tap(rowView(list, row(list, "安全培训")).findViewById(R.id.swipemenu_delete));
        waitUntil(() -> str(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(list));
        JsonArray left = call("meeting/invitation_list", "atoken", UserInfoHelper.getInstance().getAccessToken()).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("周例会", left.get(0).getAsJsonObject().get("topic").getAsString());
    }


    @Test
    public void wardTreatmentApplicationIsSubmittedListedAndShown() throws Exception {
        String phone = newResident(1, 100111, true);
        String token = tokenOf(phone);
        ward(token, "王小明", 0);
        ward(token, "陈大力", 4);
        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        tap(fragment(main, ServerFragment.class).getView().findViewById(R.id.net_work_ll));
        ResidentOldNetWorkActivity netWork = next(ResidentOldNetWorkActivity.class);
        tap(netWork.findViewById(R.id.work_guide_icon));
        RecyclerView guides = list(next(NetWorkGuideActivity.class));
        waitUntil(() -> count(guides) == 1);
        tapRow(guides, row(guides, "被监护人网络就医申请指南"));
        next(WebActivity.class);
        tap(netWork.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.apply_people), ShadowToast.getTextOfLatestToast());
        tap(netWork.findViewById(R.id.pupil_name_tv));
        pick("陈大力");
        assertEquals("戒毒治疗人员", text(netWork, R.id.cure_pupil_type_tv));
        assertTrue(netWork.findViewById(R.id.drug_cure_ll).isShown());
        tap(netWork.findViewById(R.id.pupil_hospital_tv));
        pick("大智社区卫生服务中心");
        type(netWork, R.id.pupil_illness_et, "反复发作需住院治疗");
        type(netWork, R.id.pupil_keeper_work_et, "白天上班，晚上照顾");
        tap(netWork.findViewById(R.id.drug_cure_tv));
        pick("3个月");
        tap(netWork.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.read_and_agree_drug_protocol), ShadowToast.getTextOfLatestToast());
        tap(netWork.findViewById(R.id.protocol_tv));
        ShadowActivity.IntentForResult request = request(netWork, "DrugCureProtocolActivity");
        DrugCureProtocolActivity protocol = Robolectric.buildActivity(DrugCureProtocolActivity.class, request.intent).setup().get();
        assertTrue(text(protocol, R.id.protocol_tv).startsWith("大智社区卫生服务中心 (以下简称甲方) 、陈大力"));
        tap(protocol.findViewById(R.id.agree_tv));
        shadowOf(netWork).receiveResult(request.intent, shadowOf(protocol).getResultCode(), null);
        assertTrue(((CheckBox) netWork.findViewById(R.id.protocol_ck)).isChecked());
        tap(netWork.findViewById(R.id.commit_btn));
        waitUntil(() -> str(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject cure = call("cure/ownCureList", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("大智社区卫生服务中心|反复发作需住院治疗|白天上班，晚上照顾|3|1", cure.get("hospital").getAsString() + "|"
                + cure.get("description").getAsString() + "|" + cure.get("workunit").getAsString() + "|" + cure.get("curemonth") + "|" + cure.get("status"));
        assertEquals(1, ((ViewPager) netWork.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView applied = (RecyclerView) fragment(netWork, CureProcessFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(applied) == 1);
        assertEquals("陈大力", rowText(applied, 0, R.id.pupil_name));
        assertEquals(str(R.string.people_leader_check), rowText(applied, 0, R.id.pupil_status));
        tapRow(applied, 0);
        ResidentNetWorkDetailActivity detail = next(ResidentNetWorkDetailActivity.class);
        assertEquals("反复发作需住院治疗", text(detail, R.id.pupil_illness_et));
        assertEquals("3个月", text(detail, R.id.drug_time_tv));
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.audit_flow_rv)).getAdapter().getItemCount());
    }

    @Test
    public void rejectedTreatmentIsCorrectedAndTheOldApplyScreenChecksItsFields() throws Exception {
        String phone = newResident(1, 100111, true);
        String token = tokenOf(phone);
        ward(token, "王小明", 0);
        String pupil = call("cure/pupillist", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        String id = call("cure/submit", "atoken", token, "illness", "失眠", "hospital", "武汉市精神卫生中心", "pupilid", pupil,
                "workunit", "退休在家").getAsJsonObject("data").get("id").getAsString();
        call("cure/auditSubmit", "atoken", tokenOf("13800000001", "police123"), "tableid", id, "status", "4", "remark", "请补充病情");

        login(phone, "abc12345", ResidentMainActivity.class);
        ResidentNetWorkListActivity own = start(ResidentNetWorkListActivity.class, new Intent());
        RecyclerView list = list(own);
        waitUntil(() -> count(list) == 1);
        assertEquals(str(R.string.people_leader_reject), rowText(list, 0, R.id.pupil_status));
        tap(own.findViewById(R.id.create_btn));
        ShadowActivity.IntentForResult request = request(own, "ResidentCureApplyActivity");
        ResidentCureApplyActivity apply = Robolectric.buildActivity(ResidentCureApplyActivity.class, request.intent).setup().get();
        tap(apply.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.apply_people), ShadowToast.getTextOfLatestToast());
        tap(apply.findViewById(R.id.pupil_name_tv));
        pick("王小明");
        tap(apply.findViewById(R.id.pupil_hospital_tv));
        pick("江岸区人民医院");
        type(apply, R.id.pupil_illness_et, "幻听加重");
        tap(apply.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.input_keeper_work), ShadowToast.getTextOfLatestToast());
        type(apply, R.id.pupil_keeper_work_et, "个体经营");
        tap(apply.findViewById(R.id.commit_btn));
        waitUntil(apply::isFinishing);
        shadowOf(own).receiveResult(request.intent, shadowOf(apply).getResultCode(), null);
        waitUntil(() -> count(list) == 2);

        tapRow(list, row(list, str(R.string.people_leader_reject)));
        ResidentNetWorkDetailActivity detail = next(ResidentNetWorkDetailActivity.class);
        assertEquals("失眠", text(detail, R.id.pupil_illness_et));
        tap(((TitleLayout) detail.findViewById(R.id.title)).getRightView());
        type(detail, R.id.pupil_illness_et, "失眠，夜间吵闹");
        tap(detail.findViewById(R.id.commit_btn));
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonArray cures = call("cure/ownCureList", "atoken", token).getAsJsonArray("data");
        assertEquals(2, cures.size());
        JsonObject fixed = cures.get(1).getAsJsonObject();
        assertEquals("失眠，夜间吵闹|1|3", fixed.get("description").getAsString() + "|" + fixed.get("status") + "|" + fixed.getAsJsonArray("auditinfo").size());
        assertEquals("幻听加重|个体经营", cures.get(0).getAsJsonObject().get("description").getAsString() + "|"
                + cures.get(0).getAsJsonObject().get("workunit").getAsString());
    }

    @Test
    public void wardSelfRegistrationIsCommittedAndReportedBack() throws Exception {
        String phone = newResident(1, 100111, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        tap(fragment(main, ServerFragment.class).getView().findViewById(R.id.register_ll));
        ResidentSelfRegistOldActivity regist = next(ResidentSelfRegistOldActivity.class);
        tap(regist.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.pupilname_et), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.name_et, "刘建国");
        tap(regist.findViewById(R.id.pupil_style_tv));
        pick("孤寡老人");
        assertEquals(str(R.string.unable), ShadowToast.getTextOfLatestToast());
        pick("戒毒治疗人员");
        choosePhoto(regist, regist.findViewById(R.id.head_image_iv));
        type(regist, R.id.id_card_num_et, "420102195603150031");
        tap(regist.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.input_right_number_et), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.id_card_num_et, "420102195603150032");
        assertEquals(str(R.string.men), text(regist, R.id.gender_tv));
        tap(regist.findViewById(R.id.relationship_et));
        pick("Child");
        type(regist, R.id.live_addr_et, "大智路20号3单元");
        type(regist, R.id.permanent_addr_et, "武汉市江岸区大智街道");
        type(regist, R.id.lowest_protect_num_et, "DB2024001");
        tap(regist.findViewById(R.id.commit_btn));
        waitUntil(() -> str(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject record = call("registerapply/ownRegisterList", "atoken", UserInfoHelper.getInstance().getAccessToken())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject pupil = record.getAsJsonObject("pupilinfo");
        assertEquals("刘建国|4|Child|1|100111", pupil.get("name").getAsString() + "|" + pupil.get("type") + "|"
                + record.get("relationship").getAsString() + "|" + pupil.get("gender") + "|" + record.get("communityid"));
        assertTrue(pupil.get("headImg").getAsString().startsWith(server.getBaseUrl() + "files/"));
        assertEquals("[\" \",\"DB2024001\",\" \"]", pupil.get("nums").toString());
        assertEquals(1, ((ViewPager) regist.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView reports = (RecyclerView) fragment(regist, MyReportFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(reports) == 1);
        assertEquals("刘建国", rowText(reports, 0, R.id.pupil_name));
        assertEquals(str(R.string.grid_people_check), rowText(reports, 0, R.id.pupil_status));
        tapRow(reports, 0);
        ResidentSelfRigisterDetailActivity detail = next(ResidentSelfRigisterDetailActivity.class);
        assertEquals("420102195603150032|大智路20号3单元|大智社区", text(detail, R.id.id_card_num_et) + "|" + text(detail, R.id.live_addr_et)
                + "|" + text(detail, R.id.select_community_tv));
    }

    @Test
    public void rejectedRegistrationIsCorrectedAndTheOldApplyScreenNeedsACommunity() throws Exception {
        String phone = newResident(1, 100111, true);
        String token = tokenOf(phone);
        String id = ward(token, "周小芳", 1);
        call("registerapply/auditSubmit", "atoken", tokenOf("13800000001", "police123"), "tableid", id, "status", "4", "remark", "地址不详");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(phone, "abc12345", ResidentMainActivity.class);
        ResidentSelfRegisterListActivity own = start(ResidentSelfRegisterListActivity.class, new Intent());
        RecyclerView list = list(own);
        waitUntil(() -> count(list) == 1);
        assertEquals(str(R.string.grid_people_reject), rowText(list, 0, R.id.pupil_status));
        tapRow(list, 0);
        ResidentSelfRigisterDetailActivity detail = next(ResidentSelfRigisterDetailActivity.class);
        tap(((TitleLayout) detail.findViewById(R.id.title)).getRightView());
        type(detail, R.id.live_addr_et, "大智路1号2单元301室");
        tap(detail.findViewById(R.id.commit_btn));
        waitUntil(detail::isFinishing);
        JsonObject fixed = call("registerapply/ownRegisterList", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("大智路1号2单元301室|1|3", fixed.getAsJsonObject("pupilinfo").get("addr").getAsString() + "|" + fixed.get("status")
                + "|" + fixed.getAsJsonArray("auditinfo").size());

        tap(own.findViewById(R.id.create_btn));
        ResidentSelfRegisterApplyActivity apply = next(ResidentSelfRegisterApplyActivity.class);
        type(apply, R.id.name_et, "周大海");
        tap(apply.findViewById(R.id.pupil_style_tv));
        pick("严重精神障碍患者");
        choosePhoto(apply, apply.findViewById(R.id.head_image_iv));
        type(apply, R.id.id_card_num_et, "42010219800101001X");
        tap(apply.findViewById(R.id.relationship_tv));
        pick("Spouse");
        type(apply, R.id.live_addr_et, "球场街8号");
        type(apply, R.id.permanent_addr_et, "武汉市江岸区");
        tap(apply.findViewById(R.id.commit_btn));
        assertEquals(str(R.string.community_et), ShadowToast.getTextOfLatestToast());
        tap(apply.findViewById(R.id.select_community_tv));
        pick("球场社区");
        tap(apply.findViewById(R.id.commit_btn));
        waitUntil(apply::isFinishing);
        JsonObject made = call("registerapply/ownRegisterList", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("周大海|0|Spouse|100112|1", made.getAsJsonObject("pupilinfo").get("name").getAsString() + "|"
                + made.getAsJsonObject("pupilinfo").get("type") + "|" + made.get("relationship").getAsString() + "|"
                + made.get("communityid") + "|" + made.getAsJsonObject("pupilinfo").get("gender"));
    }

    @Test
    public void healthAssessmentOfAWardAndOfOneselfIsScoredAndListed() throws Exception {
        String phone = newResident(1, 100111, true);
        String token = tokenOf(phone);
        ward(token, "王小明", 0);
        ward(token, "陈大力", 4);
        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        tap(fragment(main, ServerFragment.class).getView().findViewById(R.id.health_test_ll));
        HealthAssessmentListActivity tests = next(HealthAssessmentListActivity.class);
        RecyclerView banks = list(tests);
        waitUntil(() -> count(banks) == 1);
        tapRow(banks, row(banks, "心理健康自评"));
        SelectPupilListActivity select = next(SelectPupilListActivity.class);
        ListView wards = (ListView) select.findViewById(R.id.lv_select_pupil);
        assertEquals(2, wards.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int chen = ((PupilInfoBean) wards.getAdapter().getItem(0)).getName().equals("陈大力") ? 0 : 1;
        wards.performItemClick(wards.getAdapter().getView(chen, null, wards), chen, chen);
        HealthTestActivity test = next(HealthTestActivity.class);
        assertEquals(str(R.string.guardian) + "|陈大力", text(test, R.id.respondent_tv) + "|" + text(test, R.id.respondent_name_tv));
        answer(test, "从不", "经常", "是");
        waitUntil(() -> "状态良好，请继续保持规律作息和按时服药。".equals(text(test, R.id.tv_test_result)));

        tap(select.findViewById(R.id.btn_answer));
        HealthTestActivity self = next(HealthTestActivity.class);
        assertEquals(str(R.string.guardian_self_testing), text(self, R.id.respondent_tv));
        answer(self, "从不", "从不", "是");
        waitUntil(() -> "存在一定风险，建议家属多加关注并联系社区医生。".equals(text(self, R.id.tv_test_result)));

        tap(tests.findViewById(R.id.helper_ll));
        RecyclerView records = list(next(MyPupilTestListActivity.class));
        waitUntil(() -> count(records) == 2);
        String me = UserInfoHelper.getInstance().getUserInfo().getName();
        assertEquals(me + "|" + "存在一定风险，建议家属多加关注并联系社区医生。", rowText(records, 0, R.id.tv_name) + "|"
                + rowText(records, 0, R.id.tv_test_result_content));
        assertEquals("陈大力", rowText(records, 1, R.id.tv_name));
        JsonObject saved = call("question/getQuestionRecordList", "atoken", token, "type", "2").getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals("2|0,2,0", saved.get("score") + "|" + saved.get("answers").getAsString());
    }

    /**
     * The scanner closes its beep sound's descriptor; Robolectric does that by reflection into java.io, which the JDK
     * refuses unless the test JVM opens java.io (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED).
     */
    @Implements(AssetFileDescriptor.class)
    public static class ShadowOpenAssetFileDescriptor {
        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = ShadowOpenAssetFileDescriptor.class)
    public void recoveryActivityIsBookedCancelledAndCheckedInByQrCode() throws Exception {
        String phone = newResident(3, 100111, true);
        String token = tokenOf(phone);
        ward(token, "王小明", 0);
        ward(token, "陈大力", 4);
        ResidentMainActivity main = login(phone, "abc12345", ResidentMainActivity.class);
        tap(fragment(main, ServerFragment.class).getView().findViewById(R.id.recovery_activity_ll));
        RecoverActivity recover = next(RecoverActivity.class);
        RecyclerView activities = list(recover);
        waitUntil(() -> count(activities) == 3);
        assertEquals("康复训练：音乐疗法", rowText(activities, 0, R.id.recovery_title_tv));
        tapRow(activities, row(activities, "康复训练：手工坊"));
        RecoveryDetailActivity detail = next(RecoveryDetailActivity.class);
        waitUntil(() -> str(R.string.want_ordered).equals(text(detail, R.id.recovery_detail_order_btn)));
        tap(detail.findViewById(R.id.recovery_detail_order_btn));
        ShadowActivity.IntentForResult choose = request(detail, "RecoverySelectPupilActivity");
        RecoverySelectPupilActivity wards = Robolectric.buildActivity(RecoverySelectPupilActivity.class, choose.intent).setup().get();
        RecyclerView wardList = (RecyclerView) wards.findViewById(R.id.recovery_pupil_lv);
        waitUntil(() -> count(wardList) == 2);
        tap(((TitleLayout) wards.findViewById(R.id.recovery_pupil_layout)).getRightView());
        tap(wards.findViewById(R.id.select_btn));
        shadowOf(detail).receiveResult(choose.intent, shadowOf(wards).getResultCode(), shadowOf(wards).getResultIntent());
        waitUntil(() -> str(R.string.order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3" + str(R.string.ordered_person), text(detail, R.id.recovery_detail_number_tv));
        JsonObject order = call("sign/getOrderList", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("212|1|2|3", order.get("activityid") + "|" + order.get("status") + "|" + order.getAsJsonArray("pupilIds").size() + "|"
                + order.getAsJsonObject("contentInfo").get("personnum"));

        tap(recover.findViewById(R.id.helper_ll));
        OrderedActivity ordered = next(OrderedActivity.class);
        RecyclerView mine = list(ordered);
        waitUntil(() -> count(mine) == 1);
        tap(rowView(mine, 0).findViewById(R.id.ordered_cancel_ll));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> str(R.string.cancel_order_success).equals(ShadowToast.getTextOfLatestToast()) && count(mine) == 0);

        // Another booking whose activity has now begun is checked in by scanning the code shown at the venue.
        call("sign/preorder", "atoken", token, "id", "213", "pupilIds", "");
        call("admin/set", "table", "contents", "id", "213", "field", "starttime", "value", "" + (System.currentTimeMillis() / 1000 - 60));
        ordered.finish();
        tap(recover.findViewById(R.id.helper_ll));
        OrderedActivity again = next(OrderedActivity.class);
        RecyclerView booked = list(again);
        waitUntil(() -> count(booked) == 1 && rowView(booked, 0).findViewById(R.id.ordered_checked_ll).isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        waitUntil(() -> {
            tap(rowView(booked, 0).findViewById(R.id.ordered_checked_ll));
            return shadowOf(again).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult scan = request(again, "MipcaActivityCapture");
        // The device can play the scanner's beep sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        showQrCode(capture, "213");
        waitUntil(capture::isFinishing);
        shadowOf(again).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitUntil(() -> str(R.string.check_in_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject signed = call("sign/getOrderList", "atoken", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("213|2|114.3055,30.5928", signed.get("activityid") + "|" + signed.get("status") + "|" + signed.get("location").getAsString());
    }

    @Test
    public void recoveryBookingRefusesGuardiansUnverifiedUsersAndForeignCodes() throws Exception {
        login("13800000002", "resident123", ResidentMainActivity.class);
        RecoveryDetailActivity guardian = start(RecoveryDetailActivity.class, new Intent().putExtra("content_type", 2).putExtra("content_id", 212));
        waitUntil(() -> str(R.string.want_ordered).equals(text(guardian, R.id.recovery_detail_order_btn)));
        tap(guardian.findViewById(R.id.recovery_detail_order_btn));
        assertEquals(str(R.string.identity_no_authority), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login(newResident(3, 100111, false), "abc12345", ResidentMainActivity.class);
        RecoveryDetailActivity unverified = start(RecoveryDetailActivity.class, new Intent().putExtra("content_type", 2).putExtra("content_id", 212));
        waitUntil(() -> str(R.string.want_ordered).equals(text(unverified, R.id.recovery_detail_order_btn)));
        tap(unverified.findViewById(R.id.recovery_detail_order_btn));
        assertEquals(str(R.string.real_name_authority), ShadowToast.getTextOfLatestToast());
        next(SunVerifyActivityFromSetting.class);
        // An activity that has begun takes no more bookings.
        RecoveryDetailActivity begun = start(RecoveryDetailActivity.class, new Intent().putExtra("content_type", 2).putExtra("content_id", 211));
        waitUntil(() -> "大智社区花园".equals(text(begun, R.id.recovery_detail_address_tv)));
        assertEquals(View.GONE, begun.findViewById(R.id.submit_fl).getVisibility());

        String phone = newResident(3, 100111, true);
        call("sign/preorder", "atoken", tokenOf(phone), "id", "211", "pupilIds", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login(phone, "abc12345", ResidentMainActivity.class);
        OrderedActivity ordered = start(OrderedActivity.class, new Intent());
        RecyclerView mine = list(ordered);
        waitUntil(() -> count(mine) == 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        waitUntil(() -> {
            tap(rowView(mine, 0).findViewById(R.id.ordered_checked_ll));
            return shadowOf(ordered).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult scan = request(ordered, "MipcaActivityCapture");
        shadowOf(ordered).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "212"));
        assertEquals(str(R.string.no_current_recovery), ShadowToast.getTextOfLatestToast());
        assertEquals(1, call("sign/getOrderList", "atoken", tokenOf(phone)).getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsInt());
    }

    // ---- helpers

    /** Registers a resident (type 1 with the given identity) in a community, as the registration screens would. */
    private static String newResident(int identity, long community, boolean verified) throws Exception {
        String phone = "1390" + String.format("%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
        call("auth/register_vcode", "account", phone);
        call("auth/register", "account", phone, "passwd", md5("abc12345"), "usertype", "1", "useridentity", "" + identity,
                "communityid", "" + community, "vcode", server.getVcode(phone));
        long uid = uidOf(phone);
        call("admin/set", "table", "users", "id", "" + uid, "field", "name", "value", "测试居民" + phone.substring(7));
        if (verified) {
            call("admin/set", "table", "users", "id", "" + uid, "field", "status", "value", "3");
        }
        return phone;
    }

    private static long uidOf(String phone) throws Exception {
        JsonObject s = call("auth/login", "account", phone, "passwd", md5("abc12345")).getAsJsonObject("data");
        return s.getAsJsonObject("userinfo").get("uid").getAsLong();
    }

    /** Picks a photo for an image slot from the album and lets the crop screen write it, as the user and those apps would. */
    static void choosePhoto(Activity host, View slot) throws Exception {
        tap(((ViewGroup) slot).getChildAt(0));
        ViewGroup choices = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof TextView && ((TextView) choices.getChildAt(i)).getText().toString().equals("从相册选择")) {
                tap(choices.getChildAt(i));
            }
        }
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + System.nanoTime() + ".jpg");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "jpg", picked);
        ShadowActivity.IntentForResult album = request(host, Intent.ACTION_PICK);
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = request(host, "com.android.camera.action.CROP");
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        Files.copy(picked.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Answers the test's questions in turn with the options of these texts. */
    static void answer(HealthTestActivity test, String... options) throws Exception {
        ViewPager pager = (ViewPager) test.findViewById(R.id.activity_view_pager);
        for (int q = 0; q < options.length; q++) {
            final int index = q;
            waitUntil(() -> pager.getCurrentItem() == index && question(pager, index) != null);
            QuestionItemView page = question(pager, q);
            ViewGroup choices = (ViewGroup) page.findViewById(R.id.options_layout);
            for (int i = 0; i < choices.getChildCount(); i++) {
                if (((TextView) choices.getChildAt(i)).getText().toString().equals(options[q])) {
                    tap(choices.getChildAt(i));
                }
            }
            tap(page.btnNextQuestion);
        }
    }

    private static QuestionItemView question(ViewPager pager, int index) {
        List<QuestionItemView> pages = new ArrayList<>();
        collect(pager, QuestionItemView.class, pages);
        for (QuestionItemView page : pages) {
            if (((TextView) page.findViewById(R.id.question_title)).getText().toString().startsWith((index + 1) + ". ")) {
                return page;
            }
        }
        return null;
    }

    /** Opens the scanner's camera on its preview surface and shows it a frame holding a QR code of this text. */
    static void showQrCode(MipcaActivityCapture capture, String text) throws Exception {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is the sensor's landscape image; the scanner turns it upright and reads the scan window.
        Rect window = CameraManager.get().getFramingRectInPreview();
        int side = Math.min(window.width(), window.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = window.centerX() - side / 2;
        int top = window.centerY() - side / 2;
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int ux = size.height - 1 - y - left;
                int uy = x - top;
                boolean dark = ux >= 0 && uy >= 0 && ux < side && uy < side && code.get(ux, uy);
                frame[x + y * size.width] = dark ? 0 : (byte) 255;
            }
        }
        waitUntil(() -> shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The last request the screen made for a result with this action or to this activity class. */
    static ShadowActivity.IntentForResult request(Activity host, String what) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && r.intent.getComponent().getClassName().endsWith(what)) {
                found = r;
            }
        }
        assertNotNull(what, found);
        return found;
    }

    /** Picks a row of the list popup the screen has just shown. */
    static void pick(String text) throws Exception {
        waitUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && ((RecyclerView) p.getContentView().findViewById(R.id.list_rv)).getAdapter() != null;
        });
        RecyclerView list = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_rv);
        tapRow(list, row(list, text));
    }

    /** A ward of the user, as a self-registration creates it. */
    private static String ward(String token, String name, int type) throws Exception {
        return call("registerapply/submit", "atoken", token, "name", name, "type", "" + type, "idcard", idNumber("4201021990010112" + type),
                "relationship", "Parent", "registeraddr", "武汉市江岸区", "gender", "1", "communityid", "100111", "addr", "大智路1号",
                "age", "34", "head_img", server.getBaseUrl() + "files/none.jpg", "nums", " , , ", "imgs", " , , ")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A resident ID number with its check character. */
    static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    private static String tokenOf(String phone) throws Exception {
        return tokenOf(phone, "abc12345");
    }

    private static String tokenOf(String phone, String password) throws Exception {
        return call("auth/login", "account", phone, "passwd", md5(password)).getAsJsonObject("data").get("atoken").getAsString();
    }

    private static <F extends Fragment> F fragment(FragmentActivity host, Class<F> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (the app drops taps closer than that). */
    static void tap(View v) {
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    static RecyclerView list(Activity a) throws Exception {
        List<RecyclerView> lists = new ArrayList<>();
        waitUntil(() -> {
            lists.clear();
            collect(a.getWindow().getDecorView(), RecyclerView.class, lists);
            return !lists.isEmpty() && lists.get(0).getAdapter() != null;
        });
        return lists.get(0);
    }

    static <V extends View> void collect(View v, Class<V> type, List<V> into) {
        if (type.isInstance(v) && v.isShown()) {
            into.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        if (list.getWidth() == 0 || list.getLayoutManager().findViewByPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** The number of items a list shows (its adapter's data, without empty or footer views). */
    static int count(RecyclerView list) {
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter) list.getAdapter()).getData().size() : -1;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    static int row(RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            List<TextView> texts = new ArrayList<>();
            collect(rowView(list, i), TextView.class, texts);
            for (TextView t : texts) {
                if (text.equals(t.getText().toString())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a row as a finger would (down and up at its centre). */
    static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = rowView(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** Calls the stub server directly (form post), as another party or the back office would. */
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
        JsonObject reply = JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        assertEquals(path + " " + reply, 0, reply.get("code").getAsInt());
        return reply;
    }
}
