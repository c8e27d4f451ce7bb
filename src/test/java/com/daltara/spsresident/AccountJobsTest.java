package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.daltara.spsresident.activitys.AboutEJingWuActivity;
import com.daltara.spsresident.activitys.ChangeSkinActivity;
import com.daltara.spsresident.activitys.FindPassWordActivity;
import com.daltara.spsresident.activitys.LoveDonationActivity;
import com.daltara.spsresident.activitys.PoliceMainActivity;
import com.daltara.spsresident.activitys.ProtocolActivity;
import com.daltara.spsresident.activitys.GuideActivity;
import com.daltara.spsresident.activitys.ModifyCellphoneActivity;
import com.daltara.spsresident.activitys.MyInfoActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.activitys.UpdatePassWordActivity;
import com.daltara.spsresident.activitys.PoliceRegisterActivity;
import com.daltara.spsresident.activitys.PoliceSecondRegisterActivity;
import com.daltara.spsresident.activitys.PoliceThirdCompleteActivity;
import com.daltara.spsresident.activitys.PoliceThirdCompleteSecondActivity;
import com.daltara.spsresident.activitys.SelectUnitActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.ResidentRegisterActivity;
import com.daltara.spsresident.activitys.SelectAreaActivity;
import com.daltara.spsresident.activitys.StartActivity;
import com.daltara.spsresident.activitys.ThirdCompleteActivity;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DataCleanManager;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.widget.TitleLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and account jobs (J1-J11), driven through the screens against the stub server.
 */
public class AccountJobsTest extends AppTestBase {

    // J1: the launcher leads through the guide to the login screen; once logged in, the next launch logs in again
    // with the stored phone and password.
    @Test
    public void launchReachesLoginThenAutoLogsIn() throws Exception {
        grantGuidePermissions();
        GuideActivity guide = launch();
        tap(guide, R.id.ignore_guide_iv);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.account_edit, "13800000002");
        type(login, R.id.password_ed, "resident123");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        String firstToken = UserInfoHelper.getInstance().getAccessToken();

        guide = launch();
        tap(guide, R.id.ignore_guide_iv);
        next(ResidentMainActivity.class);
        assertNotEquals(firstToken, UserInfoHelper.getInstance().getAccessToken());
        assertEquals("李居民", UserInfoHelper.getInstance().getUserInfo().getName());
    }

    // J2: login checks the phone, the server refuses a wrong password (its message shown), the right one opens the
    // resident main screen.
    @Test
    public void loginRefusesBadInputAndWrongPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_edit, "12345");
        type(login, R.id.password_ed, "resident123");
        tap(login, R.id.login);
        assertEquals(login.getString(R.string.login_check_phone_not), ShadowToast.getTextOfLatestToast());

        type(login, R.id.account_edit, "13800000002");
        type(login, R.id.password_ed, "wrong123");
        tap(login, R.id.login);
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(login, R.id.password_ed, "resident123");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        assertEquals(1, UserInfoHelper.getInstance().getAppType());
    }

    // J2 -> J3: a first third-party login asks to complete the account; the resident form registers, binds the
    // platform account and logs in; the next third-party login goes straight to the main screen.
    @Test
    public void thirdPartyLoginCompletesResidentAccount() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.weixin);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogButton(R.id.ll_enter);
        ThirdCompleteActivity complete = next(ThirdCompleteActivity.class);
        String phone = "13900000031";
        fillResidentForm(complete, phone, "abc12345", "居民");
        next(ResidentMainActivity.class);
        assertEquals(phone, UserInfoHelper.getInstance().getUserInfo().getCellphone());

        login = start(LoginActivity.class, new Intent());
        tap(login, R.id.weixin);
        next(ResidentMainActivity.class);
        assertEquals(phone, UserInfoHelper.getInstance().getUserInfo().getCellphone());
    }

    // J4: resident registration with the code the server sent; a wrong code is refused; the new account logs in.
    @Test
    public void residentRegistersWithServerCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.register);
        dialogButton(R.id.ll_enter);
        ResidentRegisterActivity register = next(ResidentRegisterActivity.class);
        String phone = "13900000041";
        type(register, R.id.inputPhoneNumber, phone);
        tap(register, R.id.getCode);
        waitUntil(() -> server.getVcode(phone) != null);
        type(register, R.id.inputCode, "000000".equals(server.getVcode(phone)) ? "111111" : "000000");
        type(register, R.id.inputPassword, "abc12345");
        type(register, R.id.inputPasswordAgain, "abc12345");
        pickArea(register, R.id.inputWhere, "湖北省", "武汉市", "江岸区", "大智街道", "球场社区");
        pickUserType(register, R.id.inputUserType, "监护人");
        tap(register, R.id.start_loginBtn);
        waitUntil(() -> register.getString(R.string.check_vcode).equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.inputCode, server.getVcode(phone));
        tap(register, R.id.start_loginBtn);
        login = next(LoginActivity.class);
        assertEquals(phone, ((TextView) login.findViewById(R.id.account_edit)).getText().toString());
        type(login, R.id.password_ed, "abc12345");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        assertEquals("球场社区", UserInfoHelper.getInstance().getCommunity().getName());
        assertEquals(1, UserInfoHelper.getInstance().getUserInfo().getStatus());
    }


    // J3 (staff): a third-party user who picks the police terminal fills both steps (area, unit, type; name, ID
    // and three photos) and lands in the main screen with the verification pending and the photos on the server.
    @Test
    public void thirdPartyLoginCompletesStaffAccount() throws Exception {
        grantCamera();
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.qq);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogButton(R.id.ll_cancel);
        PoliceThirdCompleteActivity first = next(PoliceThirdCompleteActivity.class);
        String phone = "13900000032";
        fillStaffForm(first, phone, "社区居委会", "社区干部", false);
        tap(first, R.id.start_loginBtn);
        waitUntil(() -> first.getString(R.string.check_vcode).equals(ShadowToast.getTextOfLatestToast()));
        type(first, R.id.inputCode, server.getVcode(phone));
        tap(first, R.id.start_loginBtn);
        Intent second = nextIntent();
        PoliceThirdCompleteSecondActivity form = build(PoliceThirdCompleteSecondActivity.class, second);
        fillStaffDetails(form, "赵干部", "网格办主任", "", "110101199003074514");
        tap(form, R.id.start_loginBtn);
        next(ResidentMainActivity.class);
        assertEquals(42, shadowOf(form).getResultCode());
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals(phone, user.getCellphone());
        assertEquals(2, user.getStatus());
        assertEquals(3, user.getType());
        assertEquals("赵干部", UserInfoHelper.getInstance().getVerifyInfo().getName());
        assertStored(UserInfoHelper.getInstance().getVerifyInfo().getIdcardImg1());
        assertStored(user.getIcon());
    }

    // J5: police registration in two steps; the position comes from the server's list; an ID number with a bad
    // check digit is refused; the account is then created pending review and the login screen shows the phone.
    @Test
    public void policeRegistersInTwoSteps() throws Exception {
        grantCamera();
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.register);
        dialogButton(R.id.ll_cancel);
        dialogButton(R.id.ll_enter);
        PoliceRegisterActivity first = next(PoliceRegisterActivity.class);
        String phone = "13900000051";
        fillStaffForm(first, phone, "公安派出所", "社区民警", true);
        PoliceSecondRegisterActivity form = next(PoliceSecondRegisterActivity.class);
        tap(form, R.id.inputBusiness);
        PopupWindow positions = waitPopup(form);
        tapRow(findText(positions.getContentView(), "派出所所长"));
        assertEquals("派出所所长", ((TextView) form.findViewById(R.id.inputBusiness)).getText().toString());
        fillStaffDetails(form, "钱警官", null, "420007", "110101199003074513");
        tap(form, R.id.start_loginBtn);
        assertEquals(form.getString(R.string.input_sure_idcard), ShadowToast.getTextOfLatestToast());
        type(form, R.id.inputIdentityNumber, "110101199003074514");
        tap(form, R.id.start_loginBtn);
        login = next(LoginActivity.class);
        assertEquals(phone, ((TextView) login.findViewById(R.id.account_edit)).getText().toString());
        type(login, R.id.password_ed, "abc12345");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals(2, user.getStatus());
        assertEquals("派出所所长", user.getPosition());
        assertEquals("420007", user.getNumber());
        assertEquals("钱警官", UserInfoHelper.getInstance().getVerifyInfo().getName());
    }

    // J6: forgotten password: the server refuses a wrong code, the new passwords must match, then the account
    // logs in with the new password.
    @Test
    public void findPasswordSetsNewOne() throws Exception {
        String phone = "13900000061";
        newAccount(phone, "abc12345");
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.forget_tv);
        FindPassWordActivity find = next(FindPassWordActivity.class);
        type(find, R.id.inputPhoneNumber, phone);
        tap(find, R.id.getCode);
        waitUntil(() -> server.getVcode(phone) != null);
        type(find, R.id.inputCode, "000000".equals(server.getVcode(phone)) ? "111111" : "000000");
        tap(find, R.id.find_Btn_1);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.inputCode, server.getVcode(phone));
        tap(find, R.id.find_Btn_1);
        waitUntil(() -> find.findViewById(R.id.newPassWordEt) != null);
        type(find, R.id.newPassWordEt, "xyz98765");
        type(find, R.id.newPassWordAgainEt, "xyz98766");
        tap(find, R.id.find_Btn_2);
        assertEquals(find.getString(R.string.two_pwd_diff), ShadowToast.getTextOfLatestToast());
        type(find, R.id.newPassWordAgainEt, "xyz98765");
        tap(find, R.id.find_Btn_2);
        waitUntil(find::isFinishing);
        assertEquals(find.getString(R.string.pwd_setting), ShadowToast.getTextOfLatestToast());
        signIn(phone, "xyz98765", ResidentMainActivity.class);
        assertEquals(phone, UserInfoHelper.getInstance().getUserInfo().getCellphone());
    }

    // J7: an unverified resident opens real-name verification from the settings, is stopped without ID card photos,
    // photographs both sides on the OCR camera screen and submits; the status becomes "under review".
    @Test
    public void realNameVerificationUploadsIdCard() throws Exception {
        String phone = "13900000071";
        newAccount(phone, "abc12345");
        SettingCenterActivity settings = openSettings(signIn(phone, "abc12345", ResidentMainActivity.class));
        assertEquals(settings.getString(R.string.not_certified), text(settings, R.id.authStatusTv));
        tap(settings, R.id.authStatusTv);
        SunVerifyActivityFromSetting verify = next(SunVerifyActivityFromSetting.class);
        TitleLayout title = verify.findViewById(R.id.verify_title_layout);
        title.getRightView().performClick();
        dialogButton(R.id.ll_enter);
        tap(verify, R.id.usertypeTv);
        View identities = waitPopup(verify).getContentView();
        identities.findViewById(R.id.yezhu_tv).performClick();
        identities.findViewById(R.id.usertype_sure_tv).performClick();
        type(verify, R.id.usernameEt, "孙居民");
        type(verify, R.id.useridentitycardEt, "420102199004041238");
        assertTrue(text(verify, R.id.userAgeTv).length() > 0);
        idle();
        title.getRightView().performClick();
        assertEquals(verify.getString(R.string.input_idcard_pic), ShadowToast.getTextOfLatestToast());
        for (int slot : new int[]{R.id.idcard, R.id.idcardback}) {
            ((ViewGroup) verify.findViewById(slot)).getChildAt(0).performClick();
            Intent camera = nextIntent();
            CameraActivity ocr = build(CameraActivity.class, camera);
            shadowOf(verify).receiveResult(camera, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        }
        idle();
        title.getRightView().performClick();
        waitUntil(() -> verify.getString(R.string.data_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(verify.getString(R.string.data_auditing), text(verify, R.id.authenticTv));
        assertEquals(2, UserInfoHelper.getInstance().getUserInfo().getStatus());
        assertEquals("孙居民", UserInfoHelper.getInstance().getVerifyInfo().getName());
        assertStored(UserInfoHelper.getInstance().getVerifyInfo().getIdcardImg2());
    }

    // J8: a verified resident edits the profile: a photo is required, then the new name, area, type and address
    // go to the server, which puts the account back under review.
    @Test
    public void myProfileEditIsSubmitted() throws Exception {
        grantCamera();
        SettingCenterActivity settings = openSettings(signIn("13800000021", "resident321", ResidentMainActivity.class));
        tap(settings, R.id.myinfoTv);
        MyInfoActivity info = next(MyInfoActivity.class);
        assertEquals("周居民", text(info, R.id.name_et));
        assertEquals("13800000021", text(info, R.id.cellphone_tv));
        tap(info, R.id.modify_btn);
        dialogButton(R.id.ll_enter);
        type(info, R.id.name_et, "周小云");
        tap(info, R.id.modify_btn);
        assertEquals(info.getString(R.string.choose_your_portrait), ShadowToast.getTextOfLatestToast());
        photo(info, R.id.headLayout);
        pickArea(info, R.id.input_where_tv, "湖北省", "武汉市", "江岸区", "大智街道", "球场社区");
        pickUserType(info, R.id.input_type_tv, "监护人");
        type(info, R.id.input_live_et, "球场街8号");
        tap(info, R.id.modify_btn);
        waitUntil(() -> info.getString(R.string.data_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals("周小云", user.getName());
        assertEquals(2, user.getStatus());
        assertEquals(100112, user.getCommunityid());
        assertTrue(user.getAddress(), user.getAddress().contains("球场街8号"));
        assertStored(user.getIcon());
    }

    // J9: a new phone already in use is refused; the change with the sent code logs out to the login screen with
    // the new phone; then the password: a wrong old one is refused, the change logs out, the new one logs in.
    @Test
    public void changePhoneThenPassword() throws Exception {
        String phone = "13900000091";
        String newPhone = "13900000092";
        newAccount(phone, "abc12345");
        SettingCenterActivity settings = openSettings(signIn(phone, "abc12345", ResidentMainActivity.class));
        tap(settings, R.id.modifyCellphoneTv);
        ModifyCellphoneActivity modify = next(ModifyCellphoneActivity.class);
        type(modify, R.id.inputPhoneNumber, "13800000002");
        tap(modify, R.id.getCode);
        waitUntil(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.inputPhoneNumber, newPhone);
        tap(modify, R.id.getCode);
        waitUntil(() -> server.getVcode(newPhone) != null);
        type(modify, R.id.inputCode, server.getVcode(newPhone));
        tap(modify, R.id.modify_btn);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(newPhone, text(login, R.id.account_edit));
        assertEquals(null, UserInfoHelper.getInstance().getAccessToken());

        settings = openSettings(signIn(newPhone, "abc12345", ResidentMainActivity.class));
        tap(settings, R.id.updatepwdTv);
        UpdatePassWordActivity update = next(UpdatePassWordActivity.class);
        type(update, R.id.oldEt, "abc99999");
        type(update, R.id.newPwdEt, "new12345");
        type(update, R.id.newPwdAgainEt, "new12345");
        tap(update, R.id.update_pwd_Btn_1);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(update, R.id.oldEt, "abc12345");
        tap(update, R.id.update_pwd_Btn_1);
        next(LoginActivity.class);
        signIn(newPhone, "new12345", ResidentMainActivity.class);
    }

    // J10: the settings screen: a skin is downloaded from the server and applied, then the default look again; the
    // user agreement page comes from the server; about and donation open; clearing the cache empties it.
    @Test
    public void settingsSkinAgreementAboutAndCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResidentMainActivity main = signIn("13800000002", "resident123", ResidentMainActivity.class);
        File cached = new File(FileUtils.getImageCacheDir(main), "old.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        SettingCenterActivity settings = openSettings(main);
        assertEquals("李居民", text(settings, R.id.nametv));
        assertEquals(settings.getString(R.string.certified), text(settings, R.id.authStatusTv));
        assertTrue(text(settings, R.id.cache_size).startsWith("4"));

        tap(settings, R.id.skinReplacementTv);
        ChangeSkinActivity skins = next(ChangeSkinActivity.class);
        GridView grid = skins.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        pickGridItem(grid, 1);
        dialogButton(R.id.ll_enter);
        runDownloads(skins);
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.download_fl).getVisibility());
        pickGridItem(grid, 1);
        idle();
        assertEquals("red.skin", skin.support.c.c_2.a().b());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.skin_check).getVisibility());
        ((TitleLayout) skins.findViewById(R.id.change_skin_title)).getRightView().performClick();
        idle();
        assertEquals("", skin.support.c.c_2.a().b());

        tap(settings, R.id.userprocolorTv);
        ProtocolActivity agreement = next(ProtocolActivity.class);
        String page = shadowOf((WebView) agreement.findViewById(R.id.act_web_content)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "Protocol/user_protocol_ejingwu.html", page);
        assertTrue(new String(fetch(page), "UTF-8").contains("用户服务协议"));
        tap(settings, R.id.versionUpdateTv);
        assertEquals("V 1.0 版", text(next(AboutEJingWuActivity.class), R.id.versionTv));
        tap(settings, R.id.donateTv);
        next(LoveDonationActivity.class);

        tap(settings, R.id.clearCacheTv);
        dialogButton(R.id.ll_enter);
        assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!cached.exists());
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(settings));
    }

    // J11: a verified police user switches to the police terminal (through the start screen and the guide's login)
    // and back to the resident one, then logs out to the login screen with the session gone.
    @Test
    public void switchRoleAndLogOut() throws Exception {
        grantGuidePermissions();
        SettingCenterActivity settings = openSettings(signIn("13800000001", "police123", ResidentMainActivity.class));
        assertEquals(settings.getString(R.string.switch_to) + "社区民警", text(settings, R.id.switch_to_tv));
        tap(settings, R.id.switch_to_tv);
        dialogButton(R.id.ll_enter);
        assertTrue(settings.isFinishing());
        GuideActivity guide = build(GuideActivity.class, nextIntentOf(StartActivity.class));
        tap(guide, R.id.ignore_guide_iv);
        PoliceMainActivity police = next(PoliceMainActivity.class);
        assertEquals(2, UserInfoHelper.getInstance().getAppType());

        clickText(police, police.getString(R.string.tab_my_setting));
        waitUntil(() -> police.findViewById(R.id.switch_to_tv) != null);
        assertEquals(police.getString(R.string.switch_to) + police.getString(R.string.resident), text(police, R.id.switch_to_tv));
        tap(police, R.id.switch_to_tv);
        dialogButton(R.id.ll_enter);
        guide = build(GuideActivity.class, nextIntentOf(StartActivity.class));
        tap(guide, R.id.ignore_guide_iv);
        ResidentMainActivity main = next(ResidentMainActivity.class);
        assertEquals(1, UserInfoHelper.getInstance().getAppType());

        settings = openSettings(main);
        tap(settings, R.id.exit_btn);
        dialogButton(R.id.ll_enter);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("13800000001", text(login, R.id.account_edit));
        assertEquals("", text(login, R.id.password_ed));
        assertEquals(null, UserInfoHelper.getInstance().getAccessToken());
        assertTrue(main.isFinishing());
    }

    // ---- helpers: the user's taps on the screens ----

    /** The start screen the app opens, built; returns the guide it goes on to (the first of its two starts). */
    private static Intent nextIntentOf(Class<StartActivity> start) throws Exception {
        Robolectric.buildActivity(start, nextIntent()).setup();
        Intent guide = nextIntent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the fade's second start of the guide
        }
        return guide;
    }

    private static void pickGridItem(GridView grid, int position) {
        idle();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Plays the system download manager: fetches each queued download into its file and reports it done. */
    private static void runDownloads(Activity activity) throws Exception {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request != null) {
                Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), fetch(shadowOf(request).getUri().toString()));
                activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        idle();
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** An account made on the server as the registration screens make it (code request, then register). */
    private static void newAccount(String phone, String password) throws Exception {
        post("auth/register_vcode.action", "account=" + phone);
        post("auth/register.action", "account=" + phone + "&passwd=" + EncryptionUtil.encodeMD5(password) + "&vcode="
                + server.getVcode(phone) + "&usertype=1&useridentity=3&communityid=100111&dept=0");
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** Logs in on the login screen, a moment after any earlier tap. */
    private static <T extends Activity> T signIn(String phone, String password, Class<T> main) throws Exception {
        idle();
        return login(phone, password, main);
    }

    /** The settings through the title icon of the service tab. */
    private static SettingCenterActivity openSettings(ResidentMainActivity main) throws Exception {
        idle();
        TitleLayout title = main.findViewById(R.id.title);
        title.getLeftView().performClick();
        return next(SettingCenterActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first step of a staff form: phone and code, password, area, unit and user type. */
    private void fillStaffForm(Activity form, String phone, String unit, String userType, boolean submit) throws Exception {
        type(form, R.id.inputPhoneNumber, phone);
        tap(form, R.id.getCode);
        waitUntil(() -> server.getVcode(phone) != null);
        type(form, R.id.inputCode, submit ? server.getVcode(phone) : "000000".equals(server.getVcode(phone)) ? "111111" : "000000");
        type(form, R.id.inputPassword, "abc12345");
        type(form, R.id.inputPasswordAgain, "abc12345");
        pickArea(form, R.id.inputWhere, "湖北省", "武汉市", "江岸区", "大智街道", "大智社区");
        tap(form, R.id.inputUnit);
        Intent unitIntent = nextIntent();
        SelectUnitActivity units = build(SelectUnitActivity.class, unitIntent);
        ListView list = units.findViewById(R.id.unit_lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        pickListItem(list, unit);
        waitUntil(units::isFinishing);
        shadowOf(form).receiveResult(unitIntent, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        assertEquals(unit, ((TextView) form.findViewById(R.id.inputUnit)).getText().toString());
        pickUserType(form, R.id.inputUserType, userType);
        if (submit) {
            tap(form, R.id.start_loginBtn);
        }
    }

    /** The second step of a staff form: head photo, name, position, number, gender, ID number, ID card photos. */
    private void fillStaffDetails(Activity form, String name, String position, String number, String idCard) throws Exception {
        photo(form, R.id.headLayout);
        type(form, R.id.nameEt, name);
        if (position != null) {
            type(form, R.id.inputBusiness, position);
        }
        type(form, R.id.inputBusinessNumber, number);
        tap(form, R.id.group_male);
        type(form, R.id.inputIdentityNumber, idCard);
        photo(form, R.id.cardLayout);
        photo(form, R.id.cardbackLayout);
    }

    /** Taps an image slot, chooses "take photo", lets the camera write a picture and the cropper accept it. */
    private void photo(Activity form, int slot) throws Exception {
        idle();
        ((ViewGroup) form.findViewById(slot)).getChildAt(0).performClick();
        findText(waitPopup(form).getContentView(), "拍照").performClick();
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff8000);
        ImageIO.write(image, "jpg", new File(out.getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextIntent();
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** The file at the URL the server handed out for an upload can be fetched. */
    private static void assertStored(String url) throws Exception {
        assertTrue(url, url != null && url.startsWith(server.getBaseUrl() + "files/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentLength() > 0);
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static PopupWindow waitPopup(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger tap on a row of a RecyclerView (item clicks there come from touch events). */
    static void tapRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void fillResidentForm(Activity form, String phone, String password, String userType) throws Exception {
        type(form, R.id.inputPhoneNumber, phone);
        tap(form, R.id.getCode);
        waitUntil(() -> server.getVcode(phone) != null);
        type(form, R.id.inputCode, server.getVcode(phone));
        type(form, R.id.inputPassword, password);
        type(form, R.id.inputPasswordAgain, password);
        pickArea(form, R.id.inputWhere, "湖北省", "武汉市", "江岸区", "大智街道", "大智社区");
        pickUserType(form, R.id.inputUserType, userType);
        tap(form, R.id.start_loginBtn);
    }

    /** Opens the area picker from the form and taps one name on each level. */
    private void pickArea(Activity form, int field, String... names) throws Exception {
        tap(form, field);
        for (String name : names) {
            SelectAreaActivity level = next(SelectAreaActivity.class);
            clickText(level, name);
        }
        idle();
        assertTrue(((TextView) form.findViewById(field)).getText().toString().endsWith(names[names.length - 1]));
    }

    /** Opens the user-type list, waits for the server's types, picks one and confirms. */
    private void pickUserType(Activity form, int field, String name) throws Exception {
        tap(form, field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_unit);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        pickListItem(list, name);
        popup.getContentView().findViewById(R.id.usertype_sure_tv).performClick();
        assertEquals(name, text(form, field));
    }

    static void pickListItem(ListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The launcher's activity from the package manager, started as the launcher starts it; returns the guide. */
    private GuideActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        Robolectric.buildActivity(StartActivity.class, new Intent(launcher).setClassName(
                found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)).setup();
        // The start screen opens the guide at once and again when its 3 s fade ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent guide = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
            guide = next;
        }
        return Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
    }

    private static void grantGuidePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** A tap a moment after the last one (the app drops taps that come too fast). */
    static void tap(Activity activity, int id) {
        idle();
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** Taps a button (ll_enter / ll_cancel) of the dialog shown last. */
    static void dialogButton(int id) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** Waits until the screen shows the text (laid out as frames pass), then taps it. */
    static void clickText(Activity activity, String text) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
        idle();
        findText(activity.getWindow().getDecorView(), text).performClick();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
