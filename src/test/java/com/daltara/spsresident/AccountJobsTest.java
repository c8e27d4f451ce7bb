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
import android.widget.*;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.daltara.spsresident.activitys.*;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.CrashHandler;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and account jobs, driven through the screens against the stub server.
 */
public class AccountJobsTest extends AppTestBase {
    private static final String[] GUIDE_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    // Launcher -> start -> guide -> login, which catches a bad phone and shows the server's refusal of a
    // wrong password; once logged in, the next launch logs in by itself with the stored account.
    @Test
    public void launchLoginThenAutoLogin() throws Exception {
        tap(launch(), R.id.ignore_guide_iv);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.account_edit, "12345");
        type(login, R.id.password_ed, "wrong123");
        tap(login, R.id.login);
        assertEquals(str(R.string.login_check_phone_not), ShadowToast.getTextOfLatestToast());
        type(login, R.id.account_edit, "13800000002");
        tap(login, R.id.login);
        waitToast("密码错误");
        assertTrue(login.findViewById(R.id.login).isEnabled());
        type(login, R.id.password_ed, "resident123");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        assertEquals(1, UserInfoHelper.getInstance().getAppType());
        String firstToken = UserInfoHelper.getInstance().getAccessToken();

        tap(launch(), R.id.ignore_guide_iv);
        next(ResidentMainActivity.class);
        assertNotEquals(firstToken, UserInfoHelper.getInstance().getAccessToken());
        assertEquals("李居民", UserInfoHelper.getInstance().getUserInfo().getName());
        assertFalse(locationServiceStarted());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    // A new third-party user completes a resident account (registered, bound, logged in); the next
    // third-party login goes straight to the main screen.
    @Test
    public void thirdPartyLoginCompletesResidentAccount() throws Exception {
        String phone = "13900000031";
        tap(start(LoginActivity.class, new Intent()), R.id.weixin);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogButton(R.id.ll_enter);
        ThirdCompleteActivity complete = next(ThirdCompleteActivity.class);
        fillForm(complete, phone, true, "大智社区", null, "居民");
        tap(complete, R.id.start_loginBtn);
        next(ResidentMainActivity.class);
        assertEquals(phone, UserInfoHelper.getInstance().getUserInfo().getCellphone());

        tap(start(LoginActivity.class, new Intent()), R.id.weixin);
        next(ResidentMainActivity.class);
        assertEquals(phone, UserInfoHelper.getInstance().getUserInfo().getCellphone());
    }

    // Staff: both steps (area, unit, type; name, ID, three photos) end in the main screen, the account pending
    // review and the photos on the server; a wrong code is refused first.
    @Test
    public void thirdPartyLoginCompletesStaffAccount() throws Exception {
        String phone = "13900000032";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GUIDE_PERMISSIONS);
        tap(start(LoginActivity.class, new Intent()), R.id.qq);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogButton(R.id.ll_cancel);
        PoliceThirdCompleteActivity first = next(PoliceThirdCompleteActivity.class);
        fillForm(first, phone, false, "大智社区", "社区居委会", "社区干部");
        tap(first, R.id.start_loginBtn);
        waitToast(str(R.string.check_vcode));
        type(first, R.id.inputCode, server.getVcode(phone));
        tap(first, R.id.start_loginBtn);
        PoliceThirdCompleteSecondActivity form = next(PoliceThirdCompleteSecondActivity.class);
        fillStaffDetails(form, "赵干部", "网格办主任", "", "110101199003074514");
        tap(form, R.id.start_loginBtn);
        next(ResidentMainActivity.class);
        assertEquals(42, shadowOf(form).getResultCode());
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals(phone + " 2 3", user.getCellphone() + " " + user.getStatus() + " " + user.getType());
        assertEquals("赵干部", UserInfoHelper.getInstance().getVerifyInfo().getName());
        assertStored(UserInfoHelper.getInstance().getVerifyInfo().getIdcardImg1());
        assertStored(user.getIcon());
    }

    // Resident registration with the server's code (a wrong one refused); the new account then logs in.
    @Test
    public void residentRegistersWithServerCode() throws Exception {
        String phone = "13900000041";
        tap(start(LoginActivity.class, new Intent()), R.id.register);
        dialogButton(R.id.ll_enter);
        ResidentRegisterActivity register = next(ResidentRegisterActivity.class);
        fillForm(register, phone, false, "球场社区", null, "监护人");
        tap(register, R.id.start_loginBtn);
        waitToast(str(R.string.check_vcode));
        type(register, R.id.inputCode, server.getVcode(phone));
        tap(register, R.id.start_loginBtn);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(phone, text(login, R.id.account_edit));
        type(login, R.id.password_ed, "abc12345");
        tap(login, R.id.login);
        next(ResidentMainActivity.class);
        assertEquals("球场社区", UserInfoHelper.getInstance().getCommunity().getName());
        assertEquals(1, UserInfoHelper.getInstance().getUserInfo().getStatus());
    }

    // Police registration: position from the server's list, the agreement opens and must stay accepted, a bad
    // ID check digit is refused; the account is created pending review and the login screen shows the phone.
    @Test
    public void policeRegistersInTwoSteps() throws Exception {
        String phone = "13900000051";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GUIDE_PERMISSIONS);
        tap(start(LoginActivity.class, new Intent()), R.id.register);
        dialogButton(R.id.ll_cancel);
        dialogButton(R.id.ll_enter);
        PoliceRegisterActivity first = next(PoliceRegisterActivity.class);
        fillForm(first, phone, true, "大智社区", "公安派出所", "社区民警");
        // A type picked in the reopened list and then cancelled leaves the confirmed one for the second step.
        tap(first, R.id.inputUserType);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.lv_unit);
        waitUntil(() -> types.getAdapter().getCount() > 0);
        pickListItem(types, "警务辅助人员");
        popup.getContentView().findViewById(R.id.usertype_cancel_tv).performClick();
        tap(first, R.id.start_loginBtn);
        PoliceSecondRegisterActivity form = next(PoliceSecondRegisterActivity.class);
        assertEquals(1, form.getIntent().getIntExtra("user_identity", -1));
        tap(form, R.id.inputBusiness);
        tapRow(findText(waitPopup().getContentView(), "派出所所长"));
        assertEquals("派出所所长", text(form, R.id.inputBusiness));
        fillStaffDetails(form, "钱警官", null, "420007", "110101199003074513");
        tap(form, R.id.user_protocal_tv);
        assertEquals(0, next(ProtocolActivity.class).getIntent().getIntExtra("protocol_type", -1));
        tap(form, R.id.register_agreement);
        tap(form, R.id.start_loginBtn);
        assertEquals(str(R.string.if_agree_protocol), ShadowToast.getTextOfLatestToast());
        tap(form, R.id.register_agreement);
        tap(form, R.id.start_loginBtn);
        assertEquals(str(R.string.input_sure_idcard), ShadowToast.getTextOfLatestToast());
        type(form, R.id.inputIdentityNumber, "110101199003074514");
        tap(form, R.id.start_loginBtn);
        assertEquals(phone, text(next(LoginActivity.class), R.id.account_edit));
        signIn(phone, "abc12345");
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals("2 派出所所长 420007", user.getStatus() + " " + user.getPosition() + " " + user.getNumber());
        assertEquals("钱警官", UserInfoHelper.getInstance().getVerifyInfo().getName());
    }

    // Find password: a wrong code is refused by the server, the two new passwords must match, the new one works.
    // (The failed auto-login of the launch test at the end.)
    @Test
    public void findPasswordSetsNewOne() throws Exception {
        String phone = "13900000061";
        newAccount(phone);
        tap(start(LoginActivity.class, new Intent()), R.id.forget_tv);
        FindPassWordActivity find = next(FindPassWordActivity.class);
        type(find, R.id.inputPhoneNumber, phone);
        tap(find, R.id.getCode);
        type(find, R.id.inputCode, wrongCode(find, phone));
        tap(find, R.id.find_Btn_1);
        waitToast("验证码错误或已失效");
        type(find, R.id.inputCode, server.getVcode(phone));
        tap(find, R.id.find_Btn_1);
        waitUntil(() -> find.findViewById(R.id.newPassWordEt) != null);
        type(find, R.id.newPassWordEt, "xyz98765");
        type(find, R.id.newPassWordAgainEt, "xyz98766");
        tap(find, R.id.find_Btn_2);
        assertEquals(str(R.string.two_pwd_diff), ShadowToast.getTextOfLatestToast());
        type(find, R.id.newPassWordAgainEt, "xyz98765");
        tap(find, R.id.find_Btn_2);
        waitUntil(find::isFinishing);
        assertEquals(str(R.string.pwd_setting), ShadowToast.getTextOfLatestToast());
        signIn(phone, "xyz98765");

        // Reset once more from another phone: the stored password no longer logs in, so the launch ends at login.
        post("auth/findpwd_vcode.action", "account=" + phone);
        post("auth/chpwd.action", "account=" + phone + "&vcode=" + server.getVcode(phone) + "&newpwd="
                + EncryptionUtil.encodeMD5("other123"));
        tap(launch(), R.id.ignore_guide_iv);
        assertEquals(phone, text(next(LoginActivity.class), R.id.account_edit));
    }

    // An unverified resident is stopped without ID card photos, takes both on the OCR camera screen and submits;
    // the photos are uploaded and the status becomes "under review".
    @Test
    public void realNameVerificationUploadsIdCard() throws Exception {
        String phone = "13900000071";
        newAccount(phone);
        SettingCenterActivity settings = openSettings(signIn(phone, "abc12345"));
        assertEquals(str(R.string.not_certified), text(settings, R.id.authStatusTv));
        tap(settings, R.id.authStatusTv);
        SunVerifyActivityFromSetting verify = next(SunVerifyActivityFromSetting.class);
        View save = ((TitleLayout) verify.findViewById(R.id.verify_title_layout)).getRightView();
        tap(verify, R.id.usertypeTv);
        View identities = waitPopup().getContentView();
        identities.findViewById(R.id.yezhu_tv).performClick();
        identities.findViewById(R.id.usertype_sure_tv).performClick();
        save.performClick();
        dialogButton(R.id.ll_enter);
        type(verify, R.id.usernameEt, "孙居民");
        type(verify, R.id.useridentitycardEt, "420102199004041238");
        assertFalse(text(verify, R.id.userAgeTv).isEmpty());
        tap(save);
        assertEquals(str(R.string.input_idcard_pic), ShadowToast.getTextOfLatestToast());
        for (int slot : new int[]{R.id.idcard, R.id.idcardback}) {
            ((ViewGroup) verify.findViewById(slot)).getChildAt(0).performClick();
            Intent camera = nextIntent();
            CameraActivity ocr = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
            shadowOf(verify).receiveResult(camera, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        }
        tap(save);
        waitToast(str(R.string.data_modify_success));
        assertEquals(str(R.string.data_auditing), text(verify, R.id.authenticTv));
        assertEquals(2, UserInfoHelper.getInstance().getUserInfo().getStatus());
        assertEquals("孙居民", UserInfoHelper.getInstance().getVerifyInfo().getName());
        assertStored(UserInfoHelper.getInstance().getVerifyInfo().getIdcardImg2());
    }

    // A verified resident's profile edit needs a photo; name, area, type and address then go to the server,
    // which puts the account back under review.
    @Test
    public void myProfileEditIsSubmitted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GUIDE_PERMISSIONS);
        tap(openSettings(signIn("13800000021", "resident321")), R.id.myinfoTv);
        MyInfoActivity info = next(MyInfoActivity.class);
        assertEquals("周居民 13800000021", text(info, R.id.name_et) + " " + text(info, R.id.cellphone_tv));
        tap(info, R.id.modify_btn);
        dialogButton(R.id.ll_enter);
        type(info, R.id.name_et, "周小云");
        tap(info, R.id.modify_btn);
        assertEquals(str(R.string.choose_your_portrait), ShadowToast.getTextOfLatestToast());
        photo(info, R.id.headLayout);
        pickArea(info, R.id.input_where_tv, "球场社区");
        pickUserType(info, R.id.input_type_tv, "监护人");
        type(info, R.id.input_live_et, "球场街8号");
        tap(info, R.id.modify_btn);
        waitToast(str(R.string.data_modify_success));
        UserInfoBean user = UserInfoHelper.getInstance().getUserInfo();
        assertEquals("周小云 2 100112", user.getName() + " " + user.getStatus() + " " + user.getCommunityid());
        assertTrue(user.getAddress(), user.getAddress().contains("球场街8号"));
        assertStored(user.getIcon());
    }

    // A phone already in use is refused; the change logs out to login showing the new phone; a wrong old
    // password is refused; the password change logs out and the new password logs in.
    @Test
    public void changePhoneThenPassword() throws Exception {
        String phone = "13900000091";
        String newPhone = "13900000092";
        newAccount(phone);
        tap(openSettings(signIn(phone, "abc12345")), R.id.modifyCellphoneTv);
        ModifyCellphoneActivity modify = next(ModifyCellphoneActivity.class);
        type(modify, R.id.inputPhoneNumber, "13800000002");
        tap(modify, R.id.getCode);
        waitToast("该手机号已被使用");
        type(modify, R.id.inputPhoneNumber, newPhone);
        tap(modify, R.id.getCode);
        waitCodeSent(modify);
        type(modify, R.id.inputCode, server.getVcode(newPhone));
        tap(modify, R.id.modify_btn);
        assertEquals(newPhone, text(next(LoginActivity.class), R.id.account_edit));
        assertNull(UserInfoHelper.getInstance().getAccessToken());

        tap(openSettings(signIn(newPhone, "abc12345")), R.id.updatepwdTv);
        UpdatePassWordActivity update = next(UpdatePassWordActivity.class);
        type(update, R.id.oldEt, "abc99999");
        type(update, R.id.newPwdEt, "new12345");
        type(update, R.id.newPwdAgainEt, "new12345");
        tap(update, R.id.update_pwd_Btn_1);
        waitToast("原密码错误");
        type(update, R.id.oldEt, "abc12345");
        tap(update, R.id.update_pwd_Btn_1);
        next(LoginActivity.class);
        signIn(newPhone, "new12345");
    }

    // A skin is downloaded from the server and applied, then the default look; the agreement page comes from
    // the server; about and donation open; clearing the cache empties it.
    @Test
    public void settingsSkinAgreementAboutAndCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResidentMainActivity main = signIn("13800000002", "resident123");
        File cached = new File(FileUtils.getImageCacheDir(main), "old.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        SettingCenterActivity settings = openSettings(main);
        assertEquals("李居民", text(settings, R.id.nametv));
        assertEquals(str(R.string.certified), text(settings, R.id.authStatusTv));
        assertTrue(text(settings, R.id.cache_size).startsWith("4"));

        tap(settings, R.id.skinReplacementTv);
        ChangeSkinActivity skins = next(ChangeSkinActivity.class);
        GridView grid = skins.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        idle();
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        dialogButton(R.id.ll_enter);
        runDownloads(skins);
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.download_fl).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        idle();
        assertEquals("red.skin", skin.support.c.c_2.a().b());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.skin_check).getVisibility());
        tap(((TitleLayout) skins.findViewById(R.id.change_skin_title)).getRightView());
        idle();
        assertEquals("", skin.support.c.c_2.a().b());

        tap(settings, R.id.userprocolorTv);
        WebView page = next(ProtocolActivity.class).findViewById(R.id.act_web_content);
        assertEquals(server.getBaseUrl() + "Protocol/user_protocol_ejingwu.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(fetch(shadowOf(page).getLastLoadedUrl()), "UTF-8").contains("用户服务协议"));
        tap(settings, R.id.versionUpdateTv);
        assertEquals("V 1.0 版", text(next(AboutEJingWuActivity.class), R.id.versionTv));
        tap(settings, R.id.donateTv);
        next(LoveDonationActivity.class);

        tap(settings, R.id.clearCacheTv);
        dialogButton(R.id.ll_enter);
        assertEquals(str(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(settings));
    }

    // A verified police user switches to the police terminal (start screen, guide, login with app type 2) and
    // back, then logs out to the login screen with the session gone.
    @Test
    public void switchRoleAndLogOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GUIDE_PERMISSIONS);
        SettingCenterActivity settings = openSettings(signIn("13800000001", "police123"));
        assertEquals(str(R.string.switch_to) + "社区民警", text(settings, R.id.switch_to_tv));
        tap(settings, R.id.switch_to_tv);
        dialogButton(R.id.ll_enter);
        assertTrue(settings.isFinishing());
        tap(guideAfterStart(), R.id.ignore_guide_iv);
        PoliceMainActivity police = next(PoliceMainActivity.class);
        assertEquals(2, UserInfoHelper.getInstance().getAppType());
        assertTrue(locationServiceStarted());

        clickText(police, str(R.string.tab_my_setting));
        waitUntil(() -> police.findViewById(R.id.switch_to_tv) != null);
        assertEquals(str(R.string.switch_to) + str(R.string.resident), text(police, R.id.switch_to_tv));
        tap(police, R.id.switch_to_tv);
        dialogButton(R.id.ll_enter);
        tap(guideAfterStart(), R.id.ignore_guide_iv);
        ResidentMainActivity main = next(ResidentMainActivity.class);
        assertEquals(1, UserInfoHelper.getInstance().getAppType());

        tap(openSettings(main), R.id.exit_btn);
        dialogButton(R.id.ll_enter);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("13800000001", text(login, R.id.account_edit));
        assertEquals("", text(login, R.id.password_ed));
        assertNull(UserInfoHelper.getInstance().getAccessToken());
        assertTrue(main.isFinishing());
    }

    // ---- the user's part: taps, forms, pickers, camera; and the system's: launcher, download manager ----

    /** A registration form: phone and server code (or a wrong one), password, area, unit (staff) and user type. */
    private void fillForm(Activity form, String phone, boolean rightCode, String community, String unit, String userType)
            throws Exception {
        type(form, R.id.inputPhoneNumber, phone);
        tap(form, R.id.getCode);
        String wrong = wrongCode(form, phone);
        type(form, R.id.inputCode, rightCode ? server.getVcode(phone) : wrong);
        type(form, R.id.inputPassword, "abc12345");
        type(form, R.id.inputPasswordAgain, "abc12345");
        pickArea(form, R.id.inputWhere, community);
        if (unit != null) {
            tap(form, R.id.inputUnit);
            Intent unitIntent = nextIntent();
            SelectUnitActivity units = Robolectric.buildActivity(SelectUnitActivity.class, unitIntent).setup().get();
            ListView list = units.findViewById(R.id.unit_lv);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            pickListItem(list, unit);
            waitUntil(units::isFinishing);
            shadowOf(form).receiveResult(unitIntent, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
            assertEquals(unit, text(form, R.id.inputUnit));
        }
        pickUserType(form, R.id.inputUserType, userType);
    }

    /** The staff form's second step: head photo, name, position, number, gender, ID number, ID card photos. */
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

    /** Opens the area picker from the field and taps a name on each level down to the community. */
    private void pickArea(Activity form, int field, String community) throws Exception {
        tap(form, field);
        for (String name : new String[]{"湖北省", "武汉市", "江岸区", "大智街道", community}) {
            clickText(next(SelectAreaActivity.class), name);
        }
        idle();
        assertTrue(text(form, field).endsWith(community));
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

    private static void pickListItem(ListView list, String text) {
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

    /** Taps an image slot, chooses "take photo"; the camera writes a picture and the cropper accepts it. */
    private void photo(Activity form, int slot) throws Exception {
        idle();
        ((ViewGroup) form.findViewById(slot)).getChildAt(0).performClick();
        findText(waitPopup().getContentView(), "拍照").performClick();
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff8000);
        ImageIO.write(image, "jpg", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(nextIntent(), Activity.RESULT_OK, null);
    }

    /** The launcher's activity from the package manager, started as the launcher does; returns the guide. */
    private static GuideActivity launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GUIDE_PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        RuntimeEnvironment.getApplication().startActivity(launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return guideAfterStart();
    }

    /** Builds the start screen the app (or launcher) opened; returns the guide it opens when its fade ends. */
    private static GuideActivity guideAfterStart() throws Exception {
        Intent start = nextIntent();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, start).setup();
        Intent guide = nextIntent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
    }

    /** Plays the system download manager: fetches each queued download into its file and reports it done. */
    private static void runDownloads(Activity activity) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request != null) {
                byte[] body = fetch(shadowOf(request).getUri().toString());
                Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), body);
                activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        idle();
    }

    /** Whether the app started the location service (it does for staff, not for residents). */
    private static boolean locationServiceStarted() {
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (LocationService.class.getName().equals(service.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** An account made on the server as the registration screen makes it (code request, then register). */
    private static void newAccount(String phone) throws Exception {
        post("auth/register_vcode.action", "account=" + phone);
        post("auth/register.action", "account=" + phone + "&passwd=" + EncryptionUtil.encodeMD5("abc12345") + "&vcode="
                + server.getVcode(phone) + "&usertype=1&useridentity=3&communityid=100111&dept=0");
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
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

    /** The file at a URL the server handed out for an upload can be fetched. */
    private static void assertStored(String url) throws Exception {
        assertTrue(url, url != null && url.startsWith(server.getBaseUrl() + "files/"));
        assertTrue(fetch(url).length > 0);
    }

    /** Waits for the form's reply to "get code" and returns a code other than the server's. */
    private static String wrongCode(Activity form, String phone) throws Exception {
        waitCodeSent(form);
        return "000000".equals(server.getVcode(phone)) ? "111111" : "000000";
    }

    /** Waits until the form has the reply to "get code": its button counts down. */
    private static void waitCodeSent(Activity form) throws Exception {
        waitUntil(() -> !form.findViewById(R.id.getCode).isEnabled());
    }

    /** Logs in on the login screen a moment after any earlier tap; returns the resident main screen. */
    private static ResidentMainActivity signIn(String phone, String password) throws Exception {
        idle();
        return login(phone, password, ResidentMainActivity.class);
    }

    /** The settings, through the title icon of the service tab. */
    private static SettingCenterActivity openSettings(ResidentMainActivity main) throws Exception {
        tap(((TitleLayout) main.findViewById(R.id.title)).getLeftView());
        return next(SettingCenterActivity.class);
    }

    private static PopupWindow waitPopup() throws Exception {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger tap on a RecyclerView row (its item clicks come from touch events). */
    private static void tapRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Intent nextIntent() throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A tap a moment after the last one (the app drops taps that come too fast). */
    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        idle();
        assertTappable(view);
        view.performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** Taps a button (ll_enter / ll_cancel) of the dialog shown last. */
    private static void dialogButton(int id) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTappable(dialog.findViewById(id));
        dialog.findViewById(id).performClick();
    }

    /** Waits until the screen shows the text (laid out as frames pass), then taps it. */
    private static void clickText(Activity activity, String text) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
        tap(findText(activity.getWindow().getDecorView(), text));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
