/*
 * Drives the resident app's service tab end to end under Robolectric against the stub server,
 * checking each flow in the app's screens and then in the server's stored records. Each test
 * registers or logs in residents through server calls, then taps, types and picks in the screens
 * and sends back the results that real cameras, albums and other apps would return. Helpers pass
 * state through the app's single logged-in session: token() reads the session that login set, so
 * later server queries run as that user. The UI helpers advance the main looper's clock one second
 * before each tap to get past the app's tap throttle, and they drain the looper afterwards so
 * replies and screen changes land before the next step.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.fragments.CureProcessFragment;
import com.daltara.spsresident.fragments.MyReportFragment;
import com.daltara.spsresident.fragments.ServerFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.zxing.camera.CameraManager;
import com.daltara.spsresident.widget.QuestionItemView;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resident's service tab against the stub server.
 */
public class ResidentServiceJobsTest extends AppTestBase {
    /**
     * Password for every resident that newResident registers; it is only ever sent MD5-encoded,
     * both at registration and in the API logins of uidOf and tokenOf.
     */
    private static final String PWD = "abc12345";
    /**
     * Counter added to the clock-derived phone number so two residents made within the same
     * microsecond still get different numbers.
     */
    private static int phones;

    @Test
    public void serviceHomeShowsBannersAndHotItemsAndOpensTheAreasAndTheNews() throws Exception {
        // Logs in a preset resident account, then works inside the service fragment's view, which
        // holds the banner, the hot list and the tile grid.
        View home = home(login("13800000002", "resident123", ResidentMainActivity.class));
        // Waits until ll_points has two children, so the banner data has arrived before any list
        // is read.
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.ll_points)).getChildCount() == 2);
        RecyclerView hot = home.findViewById(R.id.community_hotspot_rv);
        // The hot list must reach exactly ten rows; count returns -1 for an adapter that is not a
        // BaseQuickAdapter, so such a list would never match.
        waitCount(hot, 10);
        // A news item in the hot list opens the web page screen, and the next row opens a recovery
        // activity's details; each row type leads to its own screen.
        tapRow(hot, row(hot, "社区警务室服务时间调整"));
        WebActivity guide = next(WebActivity.class);
        waitUntil(() -> text(guide, R.id.vw_content_item_title_date).startsWith("2023年11月"));
        tapRow(hot, row(hot, "康复训练：园艺疗法"));
        RecoveryDetailActivity detail = next(RecoveryDetailActivity.class);
        waitUntil(() -> "大智社区花园".equals(text(detail, R.id.recovery_detail_address_tv)));
        // Parallel arrays: the tile at index i must start the activity class at the same index,
        // e.g. index 3 taps settle_points_ll and expects SettlePointsEntryActivity.
        int[] grid = {R.id.recovery_activity_ll, R.id.health_test_ll, R.id.settle_ll, R.id.settle_points_ll, R.id.net_work_ll, R.id.register_ll};
        Class<?>[] opened = {RecoverActivity.class, HealthAssessmentListActivity.class, WorkCertificatesHandlingActivity.class,
                SettlePointsEntryActivity.class, ResidentOldNetWorkActivity.class, ResidentSelfRegistOldActivity.class};
        for (int i = 0; i < grid.length; i++) {
            tap(home.findViewById(grid[i]));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own tap started.
            assertEquals(opened[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        // The community news, newest first, each opening its page.
        tap(home, R.id.community_dynamic_ll);
        RecyclerView news = list(next(CommunityDynamicActivity.class));
        waitCount(news, 2);
        // Row 0 must be the newer of the two news items, which shows the list is ordered newest
        // first.
        assertEquals("冬季消防安全提示", rowText(news, 0, R.id.vw_content_item_title_title));
        tapRow(news, row(news, "社区开展防诈骗宣传活动"));
        WebActivity web = next(WebActivity.class);
        // The page loads its address after the screen opens, so the test polls until the WebView
        // shadow has recorded a loaded URL.
        waitUntil(() -> shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl() != null);
        // The loaded URL must end in the content view for item 201, and the title bar must show
        // the community news label.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl().endsWith("content/view?id=201"));
        assertEquals(str(R.string.community_dynamic), text(web, R.id.textview_title_center));
    }

    @Test
    public void switchedOffItemAndMissingRealNameStopTheGrid() throws Exception {
        // An unverified resident (status left unset) in community 100211, a community where the
        // news tile is switched off.
        View home = home(login(newResident(3, 100211, false), PWD, ResidentMainActivity.class));
        tap(home, R.id.community_dynamic_ll);
        toast(R.string.this_permission_is_not_available_in_your_community);
        // A null next started activity proves the switched-off tile only toasts and opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(home, R.id.recovery_activity_ll);
        // The recovery tile still works for this unverified resident, unlike the treatment tile
        // below.
        next(RecoverActivity.class);
        // Not verified yet (status 1): sent to real-name verification instead of the application.
        tap(home, R.id.net_work_ll);
        toast(R.string.real_name_authority);
        next(SunVerifyActivityFromSetting.class);
    }

    @Test
    public void notificationsListAndDelete() throws Exception {
        // Creates a verified resident and asks the server for their uid, so the police account can
        // address meeting invitations to them.
        String phone = newResident(3, 100111, true);
        String uid = "" + uidOf(phone);
        String police = tokenOf("13800000001", "police123");
        // Two invitations sent through the police account's token; the second, 安全培训, is the one
        // deleted through the app.
        call("meeting/invite", "atoken", police, "uids", uid, "roomidstr", "910000001", "topic", "周例会", "message", "请参加周例会");
        call("meeting/invite", "atoken", police, "uids", uid, "roomidstr", "910000002", "topic", "安全培训", "message", "请参加安全培训");
        View home = home(login(phone, PWD, ResidentMainActivity.class));
        // The bell is the title bar's right view on the service fragment.
        tap(((TitleLayout) home.findViewById(R.id.title)).getRightView());
        RecyclerView list = list(next(NotifyListActivity.class));
        waitCount(list, 2);
        // The row is found by its topic but its title view shows the invitation message, so the
        // check proves each row shows the message under its topic.
        assertEquals("请参加安全培训", rowText(list, row(list, "安全培训"), R.id.notice_title_tv));
        // Delete is inside the row's swipe menu; the row view is bound first so that the button
        // exists to be tapped.
        tap(rowView(list, row(list, "安全培训")).findViewById(R.id.swipemenu_delete));
        waitToast(R.string.delete_success);
        // The app's list shrinks to one row without reloading, and the server confirms only the
        // 周例会 invitation remains.
        assertEquals(1, count(list));
        assertEquals("1|周例会", fields(call("meeting/invitation_list", "atoken", token()), "size", "0.topic"));
    }

    @Test
    public void wardTreatmentApplicationIsSubmittedListedAndShown() throws Exception {
        // Identity 1 with the two wards, 王小明 (type 0) and 陈大力 (type 4).
        String phone = residentWithWards(1);
        tap(home(login(phone, PWD, ResidentMainActivity.class)), R.id.net_work_ll);
        ResidentOldNetWorkActivity form = next(ResidentOldNetWorkActivity.class);
        // The guide icon opens a guide list whose single entry opens a web page; the form stays
        // underneath for the steps that follow.
        tap(form, R.id.work_guide_icon);
        RecyclerView guides = list(next(NetWorkGuideActivity.class));
        waitCount(guides, 1);
        tapRow(guides, row(guides, "被监护人网络就医申请指南"));
        next(WebActivity.class);
        tap(form, R.id.commit_btn);
        // Submitting before a ward is chosen only toasts, and nothing is sent.
        toast(R.string.apply_people);
        tap(form, R.id.pupil_name_tv);
        pick("陈大力");
        // Picking 陈大力 (type 4) shows the treatment duration row;
        // switchingToAWardThatNeedsNoDurationSendsNone covers the opposite case.
        assertTrue(form.findViewById(R.id.drug_cure_ll).isShown());
        tap(form, R.id.pupil_hospital_tv);
        pick("大智社区卫生服务中心");
        type(form, R.id.pupil_illness_et, "反复发作需住院治疗");
        type(form, R.id.pupil_keeper_work_et, "白天上班，晚上照顾");
        tap(form, R.id.drug_cure_tv);
        pick("3个月");
        tap(form, R.id.commit_btn);
        // With every field filled, submitting still stops until the drug protocol has been agreed
        // to.
        toast(R.string.read_and_agree_drug_protocol);
        tap(form, R.id.protocol_tv);
        // The protocol screen is requested for a result; Robolectric only records that request, so
        // the test builds the screen from the recorded intent and hands its result back by hand.
        IntentForResult request = request(form, "DrugCureProtocolActivity");
        DrugCureProtocolActivity protocol = Robolectric.buildActivity(DrugCureProtocolActivity.class, request.intent).setup().get();
        tap(protocol, R.id.agree_tv);
        // Passing the protocol's result code back to the form is what ticks the agreement box
        // asserted next.
        shadowOf(form).receiveResult(request.intent, shadowOf(protocol).getResultCode(), null);
        assertTrue(((CheckBox) form.findViewById(R.id.protocol_ck)).isChecked());
        tap(form, R.id.commit_btn);
        waitToast(R.string.submit_success);
        // The picked 3个月 reaches the server as curemonth 3, and the new application has status 1.
        assertEquals("大智社区卫生服务中心|反复发作需住院治疗|白天上班，晚上照顾|3|1", fields(call("cure/ownCureList", "atoken", token()),
                "0.hospital", "0.description", "0.workunit", "0.curemonth", "0.status"));

        // After submitting, the form's pager moves to page 1, which holds the resident's
        // applications.
        assertEquals(1, ((ViewPager) form.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView applied = (RecyclerView) fragment(form, CureProcessFragment.class).getView().findViewById(R.id.recyclerview);
        waitCount(applied, 1);
        // The new application shows the ward's name and awaits the first audit, which is labelled
        // people_leader_check.
        assertEquals("陈大力|" + str(R.string.people_leader_check), rowText(applied, 0, R.id.pupil_name) + "|" + rowText(applied, 0, R.id.pupil_status));
        tapRow(applied, 0);
        ResidentNetWorkDetailActivity detail = next(ResidentNetWorkDetailActivity.class);
        assertEquals("反复发作需住院治疗|3个月", text(detail, R.id.pupil_illness_et) + "|" + text(detail, R.id.drug_time_tv));
        // The details screen shows the illness and duration as entered and an audit flow list of
        // four rows.
        assertEquals(4, count((RecyclerView) detail.findViewById(R.id.audit_flow_rv)));
    }

    @Test
    public void rejectedTreatmentIsCorrectedAndTheOldApplyScreenChecksItsFields() throws Exception {
        String phone = residentWithWards(1);
        // The first ward's id from the server, used to submit an application without the app.
        String pupil = fields(call("cure/pupillist", "atoken", tokenOf(phone, PWD)), "0.id");
        // The application is submitted by the resident's API login and then audited with status 4
        // by the police account, which the app shows as rejected.
        String id = fields(call("cure/submit", "atoken", tokenOf(phone, PWD), "illness", "失眠", "hospital", "武汉市精神卫生中心",
                "pupilid", pupil, "workunit", "退休在家"), "id");
        call("cure/auditSubmit", "atoken", tokenOf("13800000001", "police123"), "tableid", id, "status", "4", "remark", "请补充病情");
        login(phone, PWD, ResidentMainActivity.class);
        // The application list screen is started directly rather than through the tabs, after the
        // app's session has been set by login.
        ResidentNetWorkListActivity own = start(ResidentNetWorkListActivity.class, new Intent());
        RecyclerView list = list(own);
        waitCount(list, 1);
        assertEquals(str(R.string.people_leader_reject), rowText(list, 0, R.id.pupil_status));
        tap(own, R.id.create_btn);
        IntentForResult request = request(own, "ResidentCureApplyActivity");
        ResidentCureApplyActivity apply = Robolectric.buildActivity(ResidentCureApplyActivity.class, request.intent).setup().get();
        tap(apply, R.id.pupil_name_tv);
        pick("王小明");
        tap(apply, R.id.pupil_hospital_tv);
        pick("江岸区人民医院");
        type(apply, R.id.pupil_illness_et, "幻听加重");
        tap(apply, R.id.commit_btn);
        // The keeper's work field is checked at submit time: the first commit toasts
        // input_keeper_work and the second, once filled, finishes the screen.
        toast(R.string.input_keeper_work);
        type(apply, R.id.pupil_keeper_work_et, "个体经营");
        tap(apply, R.id.commit_btn);
        waitUntil(apply::isFinishing);
        // Sending the apply screen's result back makes the list reload, which then holds the new
        // and the rejected application.
        shadowOf(own).receiveResult(request.intent, shadowOf(apply).getResultCode(), null);
        waitCount(list, 2);

        // The rejected row is found by its status text, since the new application now sits before
        // it.
        tapRow(list, row(list, str(R.string.people_leader_reject)));
        ResidentNetWorkDetailActivity detail = next(ResidentNetWorkDetailActivity.class);
        assertEquals("失眠", text(detail, R.id.pupil_illness_et));
        // The title bar's right view switches the details screen into editing, so the illness
        // field can be changed and sent again.
        tap(((TitleLayout) detail.findViewById(R.id.title)).getRightView());
        type(detail, R.id.pupil_illness_et, "失眠，夜间吵闹");
        tap(detail, R.id.commit_btn);
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Index 0 is the newest application; the corrected one at index 1 is back at status 1 and
        // its audit history now has three entries.
        assertEquals("幻听加重|个体经营|失眠，夜间吵闹|1|3", fields(call("cure/ownCureList", "atoken", token()),
                "0.description", "0.workunit", "1.description", "1.status", "1.auditinfo.size"));
    }

    @Test
    public void wardSelfRegistrationIsCommittedAndReportedBack() throws Exception {
        // A resident with identity 1, verified, of community 100111 (大智社区); no wards are made in
        // advance.
        tap(home(login(newResident(1, 100111, true), PWD, ResidentMainActivity.class)), R.id.register_ll);
        ResidentSelfRegistOldActivity regist = next(ResidentSelfRegistOldActivity.class);
        tap(regist, R.id.commit_btn);
        // An empty form toasts the missing ward name first.
        toast(R.string.pupilname_et);
        type(regist, R.id.name_et, "刘建国");
        tap(regist, R.id.pupil_style_tv);
        pick("孤寡老人");
        // 孤寡老人 is refused with a toast, and the second pick finds the same choice list still
        // showing.
        toast(R.string.unable);
        pick("戒毒治疗人员");
        choosePhoto(regist, regist.findViewById(R.id.head_image_iv));
        // A letter typed where the gender digit goes leaves gender and age blank.
        type(regist, R.id.id_card_num_et, "4201021956031500X2");
        assertEquals("", text(regist, R.id.gender_tv));
        type(regist, R.id.id_card_num_et, "420102195603150031");
        tap(regist, R.id.commit_btn);
        toast(R.string.input_right_number_et);
        type(regist, R.id.id_card_num_et, "420102195603150032");
        // A number the app accepts fills the gender field with the men label.
        assertEquals(str(R.string.men), text(regist, R.id.gender_tv));
        tap(regist, R.id.relationship_et);
        pick("Child");
        type(regist, R.id.live_addr_et, "大智路20号3单元");
        type(regist, R.id.permanent_addr_et, "武汉市江岸区大智街道");
        type(regist, R.id.lowest_protect_num_et, "DB2024001");
        tap(regist, R.id.commit_btn);
        waitToast(R.string.submit_success);
        JsonObject records = call("registerapply/ownRegisterList", "atoken", token());
        // The record carries the resident's community by default; nums becomes a three-slot array
        // where slots left empty hold a single space.
        assertEquals("刘建国|4|Child|1|100111|[\" \",\"DB2024001\",\" \"]", fields(records, "0.pupilinfo.name", "0.pupilinfo.type",
                "0.relationship", "0.pupilinfo.gender", "0.communityid", "0.pupilinfo.nums"));
        // The cropped photo was uploaded, so the stored head image points into the stub server's
        // files.
        assertTrue(fields(records, "0.pupilinfo.headImg").startsWith(server.getBaseUrl() + "files/"));

        // As with treatment, the screen switches to page 1, here holding the resident's own
        // registrations.
        assertEquals(1, ((ViewPager) regist.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView reports = (RecyclerView) fragment(regist, MyReportFragment.class).getView().findViewById(R.id.recyclerview);
        waitCount(reports, 1);
        // A new registration awaits the grid worker's check, labelled grid_people_check.
        assertEquals("刘建国|" + str(R.string.grid_people_check), rowText(reports, 0, R.id.pupil_name) + "|" + rowText(reports, 0, R.id.pupil_status));
        tapRow(reports, 0);
        ResidentSelfRigisterDetailActivity detail = next(ResidentSelfRigisterDetailActivity.class);
        assertEquals("420102195603150032|大智路20号3单元|大智社区", text(detail, R.id.id_card_num_et) + "|" + text(detail, R.id.live_addr_et)
                + "|" + text(detail, R.id.select_community_tv));
    }

    @Test
    public void wardSelfRegistrationGoesToTheChosenCommunity() throws Exception {
        tap(home(login(newResident(1, 100111, true), PWD, ResidentMainActivity.class)), R.id.register_ll);
        ResidentSelfRegistOldActivity regist = next(ResidentSelfRegistOldActivity.class);
        type(regist, R.id.name_et, "刘建国");
        tap(regist, R.id.pupil_style_tv);
        pick("戒毒治疗人员");
        choosePhoto(regist, regist.findViewById(R.id.head_image_iv));
        type(regist, R.id.id_card_num_et, "420102195603150032");
        tap(regist, R.id.relationship_et);
        pick("Child");
        tap(regist, R.id.select_community_tv);
        // Choosing 球场社区 sends its community id 100112 instead of the resident's own 100111.
        pick("球场社区");
        type(regist, R.id.live_addr_et, "球场街8号");
        type(regist, R.id.permanent_addr_et, "武汉市江岸区");
        tap(regist, R.id.commit_btn);
        waitToast(R.string.submit_success);
        assertEquals("刘建国|100112", fields(call("registerapply/ownRegisterList", "atoken", token()),
                "0.pupilinfo.name", "0.communityid"));
    }

    @Test
    public void rejectedRegistrationIsCorrectedAndTheOldApplyScreenNeedsACommunity() throws Exception {
        String phone = newResident(1, 100111, true);
        // A type 1 ward registered through the API and rejected by the police account with status
        // 4.
        String id = ward(tokenOf(phone, PWD), "周小芳", 1);
        call("registerapply/auditSubmit", "atoken", tokenOf("13800000001", "police123"), "tableid", id, "status", "4", "remark", "地址不详");
        login(phone, PWD, ResidentMainActivity.class);
        ResidentSelfRegisterListActivity own = start(ResidentSelfRegisterListActivity.class, new Intent());
        RecyclerView list = list(own);
        waitCount(list, 1);
        assertEquals(str(R.string.grid_people_reject), rowText(list, 0, R.id.pupil_status));
        tapRow(list, 0);
        ResidentSelfRigisterDetailActivity detail = next(ResidentSelfRigisterDetailActivity.class);
        // As with treatment, the title bar's right view makes the details editable, here to change
        // the living address.
        tap(((TitleLayout) detail.findViewById(R.id.title)).getRightView());
        type(detail, R.id.live_addr_et, "大智路1号2单元301室");
        tap(detail, R.id.commit_btn);
        waitUntil(detail::isFinishing);
        assertEquals("大智路1号2单元301室|1|3", fields(call("registerapply/ownRegisterList", "atoken", token()),
                "0.pupilinfo.addr", "0.status", "0.auditinfo.size"));

        // The list's create button opens the older apply screen directly rather than requesting a
        // result.
        tap(own, R.id.create_btn);
        ResidentSelfRegisterApplyActivity apply = next(ResidentSelfRegisterApplyActivity.class);
        type(apply, R.id.name_et, "周大海");
        tap(apply, R.id.pupil_style_tv);
        pick("严重精神障碍患者");
        choosePhoto(apply, apply.findViewById(R.id.head_image_iv));
        type(apply, R.id.id_card_num_et, "4201021980010100X1");
        // An invalid number leaves gender blank; the number that follows is accepted and yields
        // gender 1 on the server.
        assertEquals("", text(apply, R.id.gender_tv));
        type(apply, R.id.id_card_num_et, "42010219800101001X");
        tap(apply, R.id.relationship_tv);
        pick("Spouse");
        type(apply, R.id.live_addr_et, "球场街8号");
        type(apply, R.id.permanent_addr_et, "武汉市江岸区");
        tap(apply, R.id.commit_btn);
        // This screen gives no default community: committing without one toasts community_et.
        toast(R.string.community_et);
        tap(apply, R.id.select_community_tv);
        pick("球场社区");
        tap(apply, R.id.commit_btn);
        waitUntil(apply::isFinishing);
        // 严重精神障碍患者 is stored as type 0 and Spouse as the relationship, in the chosen community
        // 100112.
        assertEquals("周大海|0|Spouse|100112|1", fields(call("registerapply/ownRegisterList", "atoken", token()),
                "0.pupilinfo.name", "0.pupilinfo.type", "0.relationship", "0.communityid", "0.pupilinfo.gender"));
    }

    @Test
    public void healthAssessmentOfAWardAndOfOneselfIsScoredAndListed() throws Exception {
        tap(home(login(residentWithWards(1), PWD, ResidentMainActivity.class)), R.id.health_test_ll);
        HealthAssessmentListActivity tests = next(HealthAssessmentListActivity.class);
        RecyclerView banks = list(tests);
        waitCount(banks, 1);
        // The wards come in a second reply that the row hands on; wait for it as a user would for the screen to settle.
        Field wardsField = HealthAssessmentListActivity.class.getDeclaredField("pupilList");
        wardsField.setAccessible(true);
        waitUntil(() -> wardsField.get(tests) != null);
        tapRow(banks, row(banks, "心理健康自评"));
        SelectPupilListActivity select = next(SelectPupilListActivity.class);
        ListView wards = select.findViewById(R.id.lv_select_pupil);
        // The picker lists both of the resident's wards.
        assertEquals(2, wards.getAdapter().getCount());
        // performItemClick below bypasses tap, so the clock is advanced here to get past the app's
        // tap throttle.
        clock();
        // The order of the two wards is not asserted, so the index of 陈大力 is looked up; 0 if
        // first, otherwise 1.
        int chen = ((PupilInfoBean) wards.getAdapter().getItem(0)).getName().equals("陈大力") ? 0 : 1;
        wards.performItemClick(wards.getAdapter().getView(chen, null, wards), chen, chen);
        HealthTestActivity test = next(HealthTestActivity.class);
        assertEquals(str(R.string.guardian) + "|陈大力", text(test, R.id.respondent_tv) + "|" + text(test, R.id.respondent_name_tv));
        // Worse answers, a worse verdict: the worst answers reach the top level, one bad answer the middle, none the first.
        answer(test, "经常", "经常", "否");
        waitUntil(() -> "风险较高，建议尽快到医院复诊。".equals(text(test, R.id.tv_test_result)));
        // The same picker's answer button starts a test in which the resident answers for
        // themself.
        tap(select, R.id.btn_answer);
        HealthTestActivity self = next(HealthTestActivity.class);
        assertEquals(str(R.string.guardian_self_testing), text(self, R.id.respondent_tv));
        answer(self, "从不", "经常", "是");
        waitUntil(() -> "存在一定风险，建议家属多加关注并联系社区医生。".equals(text(self, R.id.tv_test_result)));
        tap(select, R.id.btn_answer);
        HealthTestActivity best = next(HealthTestActivity.class);
        answer(best, "从不", "偶尔", "是");
        waitUntil(() -> "状态良好，请继续保持规律作息和按时服药。".equals(text(best, R.id.tv_test_result)));

        tap(tests, R.id.helper_ll);
        RecyclerView records = list(next(MyPupilTestListActivity.class));
        // All three tests are listed, newest first: row 0 is the resident's last, best-scored test
        // and row 2 is the one for 陈大力.
        waitCount(records, 3);
        assertEquals(UserInfoHelper.getInstance().getUserInfo().getName() + "|状态良好，请继续保持规律作息和按时服药。|陈大力",
                rowText(records, 0, R.id.tv_name) + "|" + rowText(records, 0, R.id.tv_test_result_content) + "|" + rowText(records, 2, R.id.tv_name));
        // In the server's type 2 records, index 2 has score 3 and answers 2,2,2.
        assertEquals("3|2,2,2", fields(call("question/getQuestionRecordList", "atoken", token(), "type", "2"), "2.score", "2.answers"));
    }

    /**
     * The scanner closes its beep sound's descriptor; Robolectric does that by reflection into java.io, which the JDK
     * refuses unless the test JVM opens java.io (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED).
     */
    @Implements(AssetFileDescriptor.class)
    public static class ShadowOpenAssetFileDescriptor {
        /**
         * Replaces close with a method that does nothing, so the reflective close described above
         * never runs.
         */
        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = ShadowOpenAssetFileDescriptor.class)
    public void recoveryActivityIsBookedCancelledAndCheckedInByQrCode() throws Exception {
        // Identity 3 with the same two wards; the picker list later has to show both.
        String phone = residentWithWards(3);
        tap(home(login(phone, PWD, ResidentMainActivity.class)), R.id.recovery_activity_ll);
        RecoverActivity recover = next(RecoverActivity.class);
        RecyclerView activities = list(recover);
        waitCount(activities, 3);
        assertEquals("康复训练：音乐疗法", rowText(activities, 0, R.id.recovery_title_tv));
        tapRow(activities, row(activities, "康复训练：手工坊"));
        RecoveryDetailActivity detail = next(RecoveryDetailActivity.class);
        // The button text want_ordered shows that the details have loaded and the activity is
        // still open for booking.
        waitUntil(() -> str(R.string.want_ordered).equals(text(detail, R.id.recovery_detail_order_btn)));
        tap(detail, R.id.recovery_detail_order_btn);
        IntentForResult choose = request(detail, "RecoverySelectPupilActivity");
        RecoverySelectPupilActivity wards = Robolectric.buildActivity(RecoverySelectPupilActivity.class, choose.intent).setup().get();
        waitUntil(() -> count((RecyclerView) wards.findViewById(R.id.recovery_pupil_lv)) == 2);
        // The picker's title right view is tapped before select_btn, and the booking then carries
        // both wards.
        tap(((TitleLayout) wards.findViewById(R.id.recovery_pupil_layout)).getRightView());
        tap(wards, R.id.select_btn);
        // The picker's result code and intent are handed to the details screen, which then sends
        // the booking.
        shadowOf(detail).receiveResult(choose.intent, shadowOf(wards).getResultCode(), shadowOf(wards).getResultIntent());
        waitToast(R.string.order_success);
        assertEquals("3" + str(R.string.ordered_person), text(detail, R.id.recovery_detail_number_tv));
        // The stored booking is for activity 212 with status 1, two wards and a person count of 3,
        // matching the count shown on screen.
        assertEquals("212|1|2|3", fields(call("sign/getOrderList", "atoken", token()), "0.activityid", "0.status", "0.pupilIds.size",
                "0.contentInfo.personnum"));

        tap(recover, R.id.helper_ll);
        OrderedActivity ordered = next(OrderedActivity.class);
        RecyclerView mine = list(ordered);
        waitCount(mine, 1);
        tap(rowView(mine, 0).findViewById(R.id.ordered_cancel_ll));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the toast and the empty list must hold at the same poll, so a stale toast from
        // earlier does not pass.
        waitUntil(() -> str(R.string.cancel_order_success).equals(ShadowToast.getTextOfLatestToast()) && count(mine) == 0);

        // Another booking, whose activity has begun since, is checked in by scanning the code shown at the venue.
        call("sign/preorder", "atoken", token(), "id", "213", "pupilIds", "");
        // Moves activity 213's start time to 60 seconds before now, in Unix seconds, so the
        // booking is in progress and can be checked in.
        call("admin/set", "table", "contents", "id", "213", "field", "starttime", "value", "" + (System.currentTimeMillis() / 1000 - 60));
        // The old bookings screen is closed and opened again so the list is loaded fresh with the
        // new booking.
        ordered.finish();
        tap(recover, R.id.helper_ll);
        OrderedActivity again = next(OrderedActivity.class);
        IntentForResult scan = checkIn(again);
        // The device can play the scanner's beep sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The scanner is built from the recorded request intent, like the other screens asked for
        // a result.
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        // The code's text is the activity id; the booking is for 213, so it is accepted.
        showQrCode(capture, "213");
        waitUntil(capture::isFinishing);
        shadowOf(again).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitToast(R.string.check_in_success);
        // Check-in moves the booking to status 2 and stores a location.
        assertEquals("213|2|114.3055,30.5928", fields(call("sign/getOrderList", "atoken", token()), "0.activityid", "0.status", "0.location"));
    }

    @Test
    public void recoveryBookingRefusesGuardiansUnverifiedUsersAndForeignCodes() throws Exception {
        // The preset resident account used first in
        // serviceHomeShowsBannersAndHotItemsAndOpensTheAreasAndTheNews, here refused with
        // identity_no_authority and sent nowhere.
        login("13800000002", "resident123", ResidentMainActivity.class);
        RecoveryDetailActivity guardian = recovery(212);
        tap(guardian, R.id.recovery_detail_order_btn);
        toast(R.string.identity_no_authority);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Advances the clock before switching users so the next tap is not dropped by the
        // throttle.
        clock();
        // An unverified identity 3 resident passes the identity check but is sent to real-name
        // verification instead.
        login(newResident(3, 100111, false), PWD, ResidentMainActivity.class);
        tap(recovery(212).findViewById(R.id.recovery_detail_order_btn));
        toast(R.string.real_name_authority);
        next(SunVerifyActivityFromSetting.class);
        // An activity that has begun takes no more bookings.
        RecoveryDetailActivity begun = start(RecoveryDetailActivity.class, new Intent().putExtra("content_type", 2).putExtra("content_id", 211));
        waitUntil(() -> "大智社区花园".equals(text(begun, R.id.recovery_detail_address_tv)));
        // For activity 211, already begun, the booking bar submit_fl is hidden entirely.
        assertEquals(View.GONE, begun.findViewById(R.id.submit_fl).getVisibility());

        String phone = newResident(3, 100111, true);
        // A verified resident books 211 directly so a check-in can be tried at once.
        call("sign/preorder", "atoken", tokenOf(phone, PWD), "id", "211", "pupilIds", "");
        clock();
        login(phone, PWD, ResidentMainActivity.class);
        OrderedActivity ordered = start(OrderedActivity.class, new Intent());
        // The scanner is not built here: a result holding another activity's id, 212, is handed
        // back as if scanned.
        shadowOf(ordered).receiveResult(checkIn(ordered).intent, Activity.RESULT_OK, new Intent().putExtra("result", "212"));
        toast(R.string.no_current_recovery);
        // A code for the wrong activity is refused with no_current_recovery, and the booking keeps
        // status 1.
        assertEquals("1", fields(call("sign/getOrderList", "atoken", token()), "0.status"));
    }

    @Test
    public void switchingToAWardThatNeedsNoDurationSendsNone() throws Exception {
        tap(home(login(residentWithWards(1), PWD, ResidentMainActivity.class)), R.id.net_work_ll);
        ResidentOldNetWorkActivity form = next(ResidentOldNetWorkActivity.class);
        tap(form, R.id.pupil_name_tv);
        pick("陈大力");
        tap(form, R.id.drug_cure_tv);
        pick("3个月");
        tap(form, R.id.pupil_name_tv);
        pick("王小明");
        // Switching to 王小明 hides the duration row again, though a duration had been picked for
        // 陈大力.
        assertFalse(form.findViewById(R.id.drug_cure_ll).isShown());
        tap(form, R.id.pupil_hospital_tv);
        pick("江岸区人民医院");
        type(form, R.id.pupil_illness_et, "夜间失眠");
        type(form, R.id.pupil_keeper_work_et, "白天上班，晚上照顾");
        tap(form, R.id.commit_btn);
        waitToast(R.string.submit_success);
        JsonObject applied = call("cure/ownCureList", "atoken", token()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("王小明", applied.getAsJsonObject("pupilinfo").get("name").getAsString());
        // No curemonth is sent for 王小明, so the duration picked earlier is discarded.
        assertFalse(applied.has("curemonth"));
    }

    // ---- helpers

    /** A verified resident (type 1 with this identity) of 大智社区 with two wards, 王小明 and 陈大力 (type 4). */
    private static String residentWithWards(int identity) throws Exception {
        // The wards are registered through the resident's own API login; each ward call logs in
        // afresh.
        String phone = newResident(identity, 100111, true);
        ward(tokenOf(phone, PWD), "王小明", 0);
        ward(tokenOf(phone, PWD), "陈大力", 4);
        return phone;
    }

    /** Registers a resident in a community as the registration screens would; the back office may verify them. */
    private static String newResident(int identity, long community, boolean verified) throws Exception {
        // Builds an 11-digit number: "1390" plus seven digits taken from the microsecond clock
        // plus the counter, modulo 10^7 and zero-padded. E.g. 12345678 + 0 gives 2345678, so the
        // phone is 13902345678.
        String phone = "1390" + String.format("%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
        // A verification code is requested first; the stub server returns it through getVcode for
        // the registration call.
        call("auth/register_vcode", "account", phone);
        call("auth/register", "account", phone, "passwd", EncryptionUtil.encodeMD5(PWD), "usertype", "1", "useridentity", "" + identity,
                "communityid", "" + community, "vcode", server.getVcode(phone));
        String uid = "" + uidOf(phone);
        // The name is set from the phone's last four digits, e.g. 测试居民5678 for 13902345678.
        call("admin/set", "table", "users", "id", uid, "field", "name", "value", "测试居民" + phone.substring(7));
        if (verified) {
            // Status 3 is the verified state; without it the resident stays unverified, as the
            // refusal tests need.
            call("admin/set", "table", "users", "id", uid, "field", "status", "value", "3");
        }
        return phone;
    }

    /** A ward of the user, as a self-registration creates it; returns the registration's id. */
    private static String ward(String token, String name, int type) throws Exception {
        // The ID number's last two characters are picked by type: "01" for 0, "1X" for 1 and "44"
        // otherwise, giving 18 characters. The three-slot nums and imgs fields are sent as single
        // spaces, matching what the app sends for empty slots.
        return fields(call("registerapply/submit", "atoken", token, "name", name, "type", "" + type, "idcard", "4201021990010112" + (type == 0 ? "01" : type == 1 ? "1X" : "44"),
                "relationship", "Parent", "registeraddr", "武汉市江岸区", "gender", "1", "communityid", "100111", "addr", "大智路1号",
                "age", "34", "head_img", server.getBaseUrl() + "files/none.jpg", "nums", " , , ", "imgs", " , , "), "id");
    }

    private static long uidOf(String phone) throws Exception {
        // Logs in through the API, not the app, to read the user's uid; the app's session is left
        // as it was.
        return Long.parseLong(fields(call("auth/login", "account", phone, "passwd", EncryptionUtil.encodeMD5(PWD)), "userinfo.uid"));
    }

    private static String tokenOf(String phone, String password) throws Exception {
        return fields(call("auth/login", "account", phone, "passwd", EncryptionUtil.encodeMD5(password)), "atoken");
    }

    private static String token() {
        // The token of whoever last logged in through the app, so server checks read that user's
        // data.
        return UserInfoHelper.getInstance().getAccessToken();
    }

    private static View home(ResidentMainActivity main) {
        // The tab's fragment view, on which every tile and list of the service home is found.
        return fragment(main, ServerFragment.class).getView();
    }

    /**
     * Returns the first attached fragment of the given type, or fails naming that type.
     */
    private static <F extends Fragment> F fragment(FragmentActivity host, Class<F> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static RecoveryDetailActivity recovery(int id) throws Exception {
        // Opens an activity's details by its id directly, with content type 2 as the recovery rows
        // use.
        RecoveryDetailActivity detail = start(RecoveryDetailActivity.class, new Intent().putExtra("content_type", 2).putExtra("content_id", id));
        // Returns only once the order button shows want_ordered, i.e. after the details have
        // loaded.
        waitUntil(() -> str(R.string.want_ordered).equals(text(detail, R.id.recovery_detail_order_btn)));
        return detail;
    }

    /** Taps check-in on the only booking once the location is known; returns the scanner request. */
    private static IntentForResult checkIn(OrderedActivity ordered) throws Exception {
        RecyclerView booked = list(ordered);
        // The booking must be the only row and its check-in button enabled; the screen enables it
        // only after its location lookup.
        waitUntil(() -> count(booked) == 1 && rowView(booked, 0).findViewById(R.id.ordered_checked_ll).isEnabled());
        // The scanner needs the camera, so the permission is granted before the first tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Screens that pushes open land in the same started list, so only the scanner request counts.
        IntentForResult[] scanner = new IntentForResult[1];
        // The tap is repeated on each poll until a scanner request appears, so a tap made before
        // the screen was ready is retried.
        waitUntil(() -> {
            tap(rowView(booked, 0).findViewById(R.id.ordered_checked_ll));
            // Drains every recorded request so leftover ones do not mask the scanner's; the last
            // scanner request found is kept.
            for (IntentForResult r; (r = shadowOf(ordered).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().endsWith("MipcaActivityCapture")) {
                    scanner[0] = r;
                }
            }
            return scanner[0] != null;
        });
        return scanner[0];
    }

    /** Opens the scanner's camera on its preview surface and shows it a frame holding a QR code of this text. */
    static void showQrCode(MipcaActivityCapture capture, String text) throws Exception {
        // Calling surfaceCreated on each callback is what makes the scanner open its camera; the
        // list is copied because callbacks may change while they run.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera object is private to CameraManager, so it is read by reflection to learn its
        // preview size and feed it frames.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is the sensor's landscape image; the scanner turns it upright and reads its scan window.
        Rect window = CameraManager.get().getFramingRectInPreview();
        // The code fills four fifths of the window's shorter side; a 500 by 400 window gives a 320
        // pixel square.
        int side = Math.min(window.width(), window.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The code's top-left corner in upright coordinates, placing the square at the window's
        // centre.
        int left = window.centerX() - side / 2;
        int top = window.centerY() - side / 2;
        // An NV21-sized frame: a full luminance plane of width times height bytes and half as many
        // chroma bytes after it.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; the luminance bytes are overwritten below, so the image is
        // grey-scale.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Maps the landscape pixel (x, y) to the upright pixel (height - 1 - y, x), then
                // shifts by the square's corner. E.g. with height 480 and left 80, frame row 0
                // lands on upright column 399 of the scene, i.e. column 319 of the code.
                int ux = size.height - 1 - y - left;
                int uy = x - top;
                boolean dark = ux >= 0 && uy >= 0 && ux < side && uy < side && code.get(ux, uy);
                // Pixels outside the code square are white, so the quiet zone around it is clear.
                frame[x + y * size.width] = dark ? 0 : (byte) 255;
            }
        }
        // The frame is only handed over once preview is running, as the scanner reads frames from
        // the preview callback.
        waitUntil(() -> shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static void answer(HealthTestActivity test, String... options) throws Exception {
        ViewPager pager = test.findViewById(R.id.activity_view_pager);
        // Answers one question per option, in order; question q is found by its title starting
        // with its number, e.g. "2. " for the second option.
        for (int q = 0; q < options.length; q++) {
            String title = (q + 1) + ". ";
            QuestionItemView[] page = new QuestionItemView[1];
            waitUntil(() -> {
                List<QuestionItemView> pages = new ArrayList<>();
                collect(pager, QuestionItemView.class, pages);
                // Other pages may be built in the pager, so only the one whose title carries this
                // question's number is kept.
                pages.removeIf(p -> !((TextView) p.findViewById(R.id.question_title)).getText().toString().startsWith(title));
                page[0] = pages.isEmpty() ? null : pages.get(0);
                return page[0] != null;
            });
            tap(find(page[0], options[q]));
            // btnNextQuestion is a public field of QuestionItemView; tapping it moves to the next
            // page or finishes the test.
            tap(page[0].btnNextQuestion);
        }
    }

    /** Picks a photo for an image slot from the album and lets the crop screen write it, as the user and those apps would. */
    static void choosePhoto(Activity host, View slot) throws Exception {
        // Storage access is granted first, since the app writes and reads the photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The slot's first child is the tappable image; its tap shows a popup from which the album
        // is chosen.
        tap(((ViewGroup) slot).getChildAt(0));
        tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择"));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + System.nanoTime() + ".jpg");
        // A 64x64 black JPEG stands as the album photo; the nanoTime name keeps photos from
        // different calls apart.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        IntentForResult album = request(host, Intent.ACTION_PICK);
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Answering the album makes the app ask for a crop with an output file; the test writes
        // the photo there as the crop app would.
        IntentForResult crop = request(host, "com.android.camera.action.CROP");
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop output's folder may not exist yet, so it is made before the copy.
        out.getParentFile().mkdirs();
        Files.copy(picked.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The crop result carries no data; the app reads the image from its output file.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The last request the screen made for a result with this action or to this activity class. */
    static IntentForResult request(Activity host, String what) {
        IntentForResult found = null;
        // Drains every recorded request and keeps the last one matching by action or by component
        // class suffix. Later calls see only requests made after this one.
        for (IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && r.intent.getComponent().getClassName().endsWith(what)) {
                found = r;
            }
        }
        // Fails with the sought action or class name when no request matched.
        assertNotNull(what, found);
        return found;
    }

    static void pick(String text) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // A popup that is closed or has no list_rv counts as absent, so the wait continues
            // until the choice list is showing.
            list[0] = p == null || !p.isShowing() ? null : (RecyclerView) p.getContentView().findViewById(R.id.list_rv);
            return list[0] != null && list[0].getAdapter() != null;
        });
        tapRow(list[0], row(list[0], text));
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void toast(int id) {
        // Checks the latest toast at once with no wait, so it suits toasts shown during the tap
        // itself; waitToast covers replies from the server.
        assertEquals(str(id), ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(int id) throws Exception {
        waitUntil(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass: the app drops taps closer than that to the last one. */
    static void clock() {
        // The toast or the tap must come after this pass, since the app measures its throttle on
        // the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View parent, int id) {
        tap(parent.findViewById(id));
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void waitCount(RecyclerView list, int n) throws Exception {
        waitUntil(() -> count(list) == n);
    }

    static void tap(View v) {
        // The clock is advanced first so taps made back to back are not dropped by the app's
        // one-second throttle.
        clock();
        assertTappable(v);
        v.performClick();
        idle();
    }

    static View find(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            // Matches the whole text exactly; returns the first such TextView in depth-first
            // order, or null if there is none.
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    static RecyclerView list(Activity a) throws Exception {
        List<RecyclerView> lists = new ArrayList<>();
        waitUntil(() -> {
            lists.clear();
            collect(a.getWindow().getDecorView(), RecyclerView.class, lists);
            // Hidden lists and lists not yet given an adapter are dropped; the first remaining one
            // in depth-first order is returned.
            lists.removeIf(l -> !l.isShown() || l.getAdapter() == null);
            return !lists.isEmpty();
        });
        return lists.get(0);
    }

    static <V extends View> void collect(View v, Class<V> type, List<V> into) {
        // Adds the view itself before its children, so results are in depth-first pre-order.
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    static int count(RecyclerView list) {
        // Counts the adapter's data, not laid-out rows; -1 marks a list without a
        // BaseQuickAdapter, which no wait for a count matches.
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter) list.getAdapter()).getData().size() : -1;
    }

    static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // In an unsized test window a list may have no width or may not lay out far rows, so it is
        // measured and laid out at 1080 by 20000 to bind the row.
        if (list.getWidth() == 0 || list.getLayoutManager().findViewByPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        View row = list.getLayoutManager().findViewByPosition(position);
        // Fails naming the position if the row is still not laid out.
        assertNotNull("row " + position, row);
        return row;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    static int row(RecyclerView list, String text) {
        // Searches rows in order and returns the first whose views hold exactly this text; it
        // throws if none does.
        for (int i = 0; i < count(list); i++) {
            if (find(rowView(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void tapRow(RecyclerView list, int position) {
        clock();
        View row = rowView(list, position);
        // The centre of the row in the list's own coordinates, as the list's touch handling
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up 50 ms apart at the same point through the list, so the item tap
        // goes through the list's touch handling rather than a direct click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Values from a server reply's data joined by '|'; a path like "0.pupilinfo.name" or "auditinfo.size". */
    static String fields(JsonObject reply, String... paths) {
        StringBuilder out = new StringBuilder();
        for (String path : paths) {
            JsonElement e = reply.get("data");
            // Each step either takes "size" as the array's length, indexes an array by a number,
            // or reads an object member. E.g. "0.auditinfo.size" gives the length of
            // data[0].auditinfo.
            for (String step : path.split("\\.")) {
                e = step.equals("size") ? new JsonPrimitive(e.getAsJsonArray().size())
                        : step.matches("\\d+") ? e.getAsJsonArray().get(Integer.parseInt(step)) : e.getAsJsonObject().get(step);
            }
            // Primitives are written as their text and arrays or objects as JSON, e.g. ["x","y"];
            // a missing member leaves null and throws at the next step or here.
            out.append(out.length() == 0 ? "" : "|").append(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return out.toString();
    }

    /** Posts a form to the stub server, as another party or the back office would; the reply must succeed. */
    protected static JsonObject call(String path, String... kv) throws Exception {
        JsonObject reply = AppTestBase.call(path, kv);
        // Code 0 is success; the failure message holds the path and the whole reply.
        assertEquals(path + " " + reply, 0, reply.get("code").getAsInt());
        return reply;
    }
}
