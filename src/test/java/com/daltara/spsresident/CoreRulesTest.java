package com.daltara.spsresident;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.bean.CommunityBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CyptoUtils;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.IDCard;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the account jobs rest on: the request layer's reading of server replies, the stored user, ID card
 * numbers and the stored login password.
 */
public class CoreRulesTest extends AppTestBase {

    /** What a request handed to its callback (data on success, else the message), checked to come on the main thread. */
    private static <T> Object[] send(Observable<T> request) throws Exception {
        Object[] outcome = new Object[2];
        ApiClient.getInstance().subscribe(request, DataRequestType.DATA_REQUEST_TYPE_LOGIN, new ResponseCallback<T>() {
            @Override
            public void onSuccess(DataRequestType type, T data) {
                assertTrue(type == DataRequestType.DATA_REQUEST_TYPE_LOGIN && Looper.myLooper() == Looper.getMainLooper());
                outcome[0] = data;
                outcome[1] = "";
            }

            @Override
            public void onError2(DataRequestType type, String message) {
                assertTrue(type == DataRequestType.DATA_REQUEST_TYPE_LOGIN && Looper.myLooper() == Looper.getMainLooper());
                outcome[1] = message;
            }
        });
        waitUntil(() -> outcome[1] != null);
        return outcome;
    }

    private static Observable<Entity<Session>> login(String password) {
        return ApiClient.getInstance().getApiService().login("13800000002", EncryptionUtil.encodeMD5(password),
                EncryptionUtil.encodeBase64(password), "device", "", "1", "android");
    }

    // A reply with code 0 reaches onSuccess with its data; another code reaches onError2 with the reply's msg (bean
    // and plain JSON replies alike); an HTTP error or no server at all reaches onError2 with a message.
    @Test
    public void replyCodesAndFailures() throws Exception {
        Object[] ok = send(login("resident123"));
        assertEquals("李居民", ((Entity<Session>) ok[0]).getData().getUserinfo().getName());
        Object[] refused = send(login("resident124"));
        assertEquals("null 密码错误", refused[0] + " " + refused[1]);
        Object[] taken = send(ApiClient.getInstance().getApiService().getVcode("13800000002", "device"));
        assertEquals("null 该手机号已注册", taken[0] + " " + taken[1]);

        // The staff-search address serves only the search: the login path is unknown there.
        Object[] missing = send(ApiClient.getInstance().getDynamicApiService("http://unused/")
                .login("13800000002", "x", "x", "device", "", "1", "android"));
        assertTrue(missing[1] + "", missing[0] == null && ((String) missing[1]).startsWith("HTTP 404"));
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("spsresident.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        Object[] unreachable = send(login("resident123"));
        assertTrue(unreachable[0] == null && !((String) unreachable[1]).isEmpty());
    }

    // What saveUserInfo/saveCommunity store is read back after a restart; clearProperties removes all of it,
    // including the pinyin and the community area, and keeps the saved account.
    @Test
    public void storedUserSurvivesRestartUntilCleared() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setUid(77);
        user.setName("吴居民");
        user.setCellphone("13900000077");
        user.setPinyin("wujumin");
        user.setType(1);
        CommunityBean community = new CommunityBean();
        community.setId(100112);
        community.setName("球场社区");
        community.setArea("[[114.28,30.59]]");
        UserInfoHelper.getInstance().saveUserInfo(user);
        UserInfoHelper.getInstance().saveCommunity(community);
        UserInfoHelper.getInstance().setAccessToken("token77");
        UserInfoHelper.getInstance().saveAccountInfo("13900000077", "secret");

        restart();
        UserInfoBean restored = UserInfoHelper.getInstance().getUserInfo();
        CommunityBean place = UserInfoHelper.getInstance().getCommunity();
        assertEquals("吴居民 wujumin 1 77 球场社区 [[114.28,30.59]] 100112 token77", restored.getName() + " " + restored.getPinyin()
                + " " + restored.getType() + " " + UserInfoHelper.getInstance().getUid() + " " + place.getName() + " "
                + place.getArea() + " " + place.getId() + " " + UserInfoHelper.getInstance().getAccessToken());

        UserInfoHelper.getInstance().clearProperties();
        restart();
        UserInfoBean cleared = UserInfoHelper.getInstance().getUserInfo();
        place = UserInfoHelper.getInstance().getCommunity();
        assertEquals("null null 0 null null null", cleared.getName() + " " + cleared.getPinyin() + " " + cleared.getUid()
                + " " + place.getName() + " " + place.getArea() + " " + UserInfoHelper.getInstance().getAccessToken());
        assertEquals("13900000077", UserInfoHelper.getInstance().getAccountInfo()[0]);
    }

    // 18-character numbers need a known province, a real past birth date and the right check character (x or X);
    // a 15-digit number is widened to 18 with "19" and a computed check character.
    @Test
    public void idCardNumbers() {
        IDCard idCard = new IDCard();
        assertTrue(idCard.verify("110101199003074514"));
        assertTrue(idCard.verify("42010219880808102X"));
        assertTrue(idCard.verify("42010219880808102x"));
        assertFalse(idCard.verify("110101199003074513"));
        assertFalse(idCard.verify("420102198808081021"));
        assertFalse(idCard.verify("990101199003074518"));
        assertFalse(idCard.verify("110101199002304517"));
        assertFalse(idCard.verify("110101299001014516"));
        assertFalse(idCard.verify("11010119900307451"));
        assertFalse(idCard.verify(null));

        assertEquals("110101199003074514", idCard.uptoeighteen("110101900307451"));
        assertTrue(idCard.verify("110101900307451"));
        assertFalse(idCard.verify("11010190030745A"));
    }

    // The login keeps the password encrypted (not as typed) and the next login screen shows it decrypted; a value
    // encrypted under another key does not decrypt.
    @Test
    public void loginStoresPasswordEncrypted() throws Exception {
        String password = "resident123";
        String stored = CyptoUtils.encode("user.pwd", password);
        assertNotEquals(password, stored);
        assertEquals(password, CyptoUtils.decode("user.pwd", stored));
        assertEquals("密码Ab1", CyptoUtils.decode("user.pwd", CyptoUtils.encode("user.pwd", "密码Ab1")));
        assertNotEquals(password, CyptoUtils.decode("other.key", stored));

        login("13800000002", password, ResidentMainActivity.class);
        String[] account = UserInfoHelper.getInstance().getAccountInfo();
        assertEquals("13800000002", account[0]);
        assertFalse(account[1].contains(password));
        assertEquals(password, CyptoUtils.decode("user.pwd", account[1]));
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(password, ((TextView) again.findViewById(R.id.password_ed)).getText().toString());
    }

    /** A new process: the helper is built again from what was stored. */
    private static void restart() throws Exception {
        Field instance = UserInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
