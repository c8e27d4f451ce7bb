/*
 * Keeps the signed-in user's session in a lazily created singleton. The profile, community,
 * verification and messaging sub-account beans and the access token are cached in fields and
 * copied into the "user_config" preference store. When a field is empty, the getters rebuild the
 * bean from the stored keys, and loadUserInfo sets the logged-in flag from the stored uid and
 * token. logout and clearSession wipe both the fields and the stored keys and also clear
 * MapConfig; logout first sends a client-id upload with the current token and uid. The navigation
 * helpers use the profile's status and type, together with the stored app type, to choose the
 * login, verification or main screens.
 */
package com.daltara.spsresident.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.PoliceMainActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.bean.CommunityBean;
import com.daltara.spsresident.bean.RlySubAccountBean;
import com.daltara.spsresident.bean.ThirdSession;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.bean.VerifyInfoBean;
import com.daltara.spsresident.utils.PreferencesStore;
import com.daltara.spsresident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHelper {
    /**
     * Set by loadUserInfo or saveUserInfo and reset by logout or clearSession; isLoggedIn and
     * checkLogin read only this flag.
     */
    private boolean loggedIn = false;
    private static UserInfoHelper instance;
    private UserInfoBean userInfo;
    private VerifyInfoBean verifyInfo;
    private RlySubAccountBean subAccount;
    private PreferencesStore preferences;
    /**
     * In-memory copy of the token; getAccessToken falls back to preferences without storing the
     * result here.
     */
    private String accessToken;
    private Context appContext;
    /**
     * String form of the numeric uid, cached by getUid, loadUserInfo and saveUserInfo.
     */
    private String uid;
    private CommunityBean community;
    /**
     * location, extraInfo, tokenBean and stringList are kept only in memory, and logout and
     * clearSession do not reset them.
     */
    private LatLng location;
    private String extraInfo;
    private ThirdSession.TokenBean tokenBean;
    private List<String> stringList;

    private UserInfoHelper() {
        preferences = new PreferencesStore("user_config");
    }

    /**
     * Creation is not synchronized and reads DaltaraApplicationLike's context, so the application
     * delegate must exist before the first call.
     */
    public static UserInfoHelper getInstance() {
        if (instance == null) {
            instance = new UserInfoHelper();
            instance.appContext = DaltaraApplicationLike.getInstance().getAppContext();
        }
        return instance;
    }

    /**
     * Sets the logged-in state only when the uid is positive and the stored token is not empty.
     * For example, uid 42 with a stored token sets loggedIn; uid 0 or a missing token leaves the
     * flag unchanged. getUserInfo never returns null here because it rebuilds the bean from
     * preferences.
     */
    public void loadUserInfo() {
        userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUid() > 0 && !TextUtils.isEmpty(preferences
                .getProperty(appContext, "user_private_atoken"))) {
            uid = String.valueOf(userInfo.getUid());
            loggedIn = true;
        }
    }

    public void setTokenBean(ThirdSession.TokenBean bean) {
        // Ignores null, so once a bean is set it cannot be cleared through this setter.
        if (bean != null) {
            this.tokenBean = bean;
        }
    }

    public ThirdSession.TokenBean getTokenBean() {
        return tokenBean;
    }

    //实名登陆使用
    public boolean checkRealName(Context context) {
        // Status 1 shows a prompt and opens the verification screen, status 2 only shows an
        // in-review message, and status 4 shows a failure message and opens verification; any
        // other status returns true. The bean may be rebuilt from preferences, and status is not
        // among the stored keys.
        int status = getInstance().getUserInfo().getStatus();
        if (status == 1) {
            com.daltara.spsresident.utils.ToastUtils.ToastShort(context, R.string.real_name_authority);
            context.startActivity(new Intent(context, SunVerifyActivityFromSetting.class));
            return false;
        } else if (status == 2) {
            com.daltara.spsresident.utils.ToastUtils.ToastShort(context, R.string.real_name_auditing);
            return false;
        } else if (status == 4) {
            com.daltara.spsresident.utils.ToastUtils.ToastShort(context, R.string.real_name_fail);
            context.startActivity(new Intent(context, SunVerifyActivityFromSetting.class));
            return false;
        }
        return true;
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        // Ignores null. Only uid, name, cellphone, icon, pinyin, type and birthday are written,
        // each skipped when empty, while the whole bean stays cached in memory.
        if (userInfo != null) {
            uid = String.valueOf(userInfo.getUid());
            loggedIn = true;
            this.userInfo = userInfo;

            String tuid = String.valueOf(userInfo.getUid());
            if (tuid != null && !"".equals(tuid)) {
                preferences.setProperty(appContext, "user_config_uid", tuid);
            }
            String name = userInfo.getName();
            if (name != null && !"".equals(name)) {
                preferences.setProperty(appContext, "user_config_name", name);
            }
            String cellphone = userInfo.getCellphone();
            if (cellphone != null && !"".equals(cellphone)) {
                preferences.setProperty(appContext, "user_config_cellphone", cellphone);
            }
            String icon = userInfo.getIcon();
            if (icon != null && !"".equals(icon)) {
                preferences.setProperty(appContext, "user_config_portrait", icon);
            }
            String pinyin = userInfo.getPinyin();
            if (pinyin != null && !"".equals(pinyin)) {
                preferences.setProperty(appContext, "user_config_pinyin", pinyin);
            }
            int type = userInfo.getType();
            // A type of -1 is not saved, so any type stored earlier stays in place.
            if (-1 != type) {
                String tType = String.valueOf(type);
                if (tType != null && !"".equals(tType)) {
                    preferences.setProperty(appContext, "user_config_type", tType);
                }
            }
            String birth = userInfo.getBirthday();
            if (birth != null && !"".equals(birth)) {
                preferences.setProperty(appContext, "user_config_birth", birth);
            }
        }
    }

    public UserInfoBean getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        } else {
            // On a cache miss, rebuilds the bean from preferences and caches it, so this method
            // never returns null. A stored uid or type that is not an integer makes
            // Integer.valueOf throw NumberFormatException.
            userInfo = new UserInfoBean();
            String tuid = preferences.getProperty(appContext, "user_config_uid");
            if (tuid != null && !"".equals(tuid)) {
                userInfo.setUid(Integer.valueOf(tuid));
            }
            String finalName = preferences.getProperty(appContext, "user_config_name");
            if (finalName != null && !"".equals(finalName)) {
                userInfo.setName(finalName);
            }
            String finalCell = preferences.getProperty(appContext, "user_config_cellphone");
            if (finalCell != null && !"".equals(finalCell)) {
                userInfo.setCellphone(finalCell);
            }
            String finalIcon = preferences.getProperty(appContext, "user_config_portrait");
            if (finalIcon != null && !"".equals(finalIcon)) {
                userInfo.setIcon(finalIcon);
            }
            String finalPinyin = preferences.getProperty(appContext, "user_config_pinyin");
            if (finalPinyin != null && !"".equals(finalPinyin)) {
                userInfo.setPinyin(finalPinyin);
            }
            String finalType = preferences.getProperty(appContext, "user_config_type");
            if (finalType != null && !"".equals(finalType)) {
                int type = Integer.valueOf(finalType);
                // A stored -1 is not applied, so the bean keeps its default type.
                if (type != -1) {
                    userInfo.setType(type);
                }
            }
            String finalBirth = preferences.getProperty(appContext, "user_config_birth");
            if (finalBirth != null && !"".equals(finalBirth)) {
                userInfo.setBirthday(finalBirth);
            }
            return userInfo;
        }
    }

    public void setVerifyInfo(VerifyInfoBean verifyInfo) {
        if (verifyInfo != null) {
            this.verifyInfo = verifyInfo;
        }
    }

    public VerifyInfoBean getVerifyInfo() {
        // Never returns null; when nothing has been set, an empty bean is created and cached in
        // memory but not saved.
        if (verifyInfo != null) {
            return verifyInfo;
        } else {
            verifyInfo = new VerifyInfoBean();
            return verifyInfo;
        }
    }

    /**
     * Ignores null. When saved is true, the non-empty fields are written to the app_rly_* keys; in
     * both cases the bean is kept in memory.
     */
    public void setSubAccount(RlySubAccountBean subAcc, boolean saved) {
        if (subAcc != null) {
            if (saved) {
                // 存储本地账号信息
                String datecreated = subAcc.getDateCreated();
                if (datecreated != null && !"".equals(datecreated)) {
                    preferences.setProperty(appContext, "app_rly_datacreated", datecreated);
                }
                String accSid = subAcc.getSubAccountSid();
                if (accSid != null && !"".equals(accSid)) {
                    preferences.setProperty(appContext, "app_rly_subaccount_sid", accSid);
                }
                String subToken = subAcc.getSubToken();
                if (subToken != null && !"".equals(subToken)) {
                    preferences.setProperty(appContext, "app_rly_sub_token", subToken);
                }
                String voipAcc = subAcc.getVoipAccount();
                if (voipAcc != null && !"".equals(voipAcc)) {
                    preferences.setProperty(appContext, "app_rly_voip_account", voipAcc);
                }
                String voipPwd = subAcc.getVoipPwd();
                if (voipPwd != null && !"".equals(voipPwd)) {
                    preferences.setProperty(appContext, "app_rly_voip_pwd", voipPwd);
                }
            }
            this.subAccount = subAcc;
        }
    }

    public void saveCommunity(CommunityBean community) {
        // Ignores null; empty strings and an id of -1 are not stored, and the bean is cached in
        // memory after the writes.
        if (community != null) {
            String addr = community.getAddr();
            if (addr != null && !"".equals(addr)) {
                preferences.setProperty(appContext, "user_config_community_addr", addr);
            }
            String des = community.getDescription();
            if (des != null && !"".equals(des)) {
                preferences.setProperty(appContext, "user_config_community_des", des);
            }
            String location = community.getLocation();
            if (location != null && !"".equals(location)) {
                preferences.setProperty(appContext, "user_config_community_location", location);
            }
            String name = community.getName();
            if (name != null && !"".equals(name)) {
                preferences.setProperty(appContext, "user_config_community_name", name);
            }
            long id = community.getId();
            if (-1 != id) {
                // The long id is stored as decimal text, and getCommunity parses it back with
                // Integer.valueOf, so it must fit in an int.
                preferences.setProperty(appContext, "user_config_communityid", id + "");
            }
            String area = community.getArea();
            if (area != null && !"".equals(area)) {
                preferences.setProperty(appContext, "user_config_community_area", area);
            }


            this.community = community;
        }
    }

    public CommunityBean getCommunity() {
        if (community != null) {
            return community;
        } else {
            // On a cache miss, rebuilds the bean from preferences: the address is read with
            // getProperty and the other fields with getStringValue, each skipped when empty.
            community = new CommunityBean();
            String localAddr = preferences.getProperty(appContext, "user_config_community_addr");
            if (localAddr != null && !"".equals(localAddr)) {
                community.setAddr(localAddr);
            }
            String localDes = preferences.getStringValue(appContext, "user_config_community_des");
            if (localDes != null && !"".equals(localDes)) {
                community.setDescription(localDes);
            }
            String localLo = preferences.getStringValue(appContext, "user_config_community_location");
            if (localLo != null && !"".equals(localLo)) {
                community.setLocation(localLo);
            }
            String localArea = preferences.getStringValue(appContext, "user_config_community_area");
            if (localArea != null && !"".equals(localArea)) {
                community.setArea(localArea);
            }
            String localN = preferences.getStringValue(appContext, "user_config_community_name");
            if (localN != null && !"".equals(localN)) {
                community.setName(localN);
            }
            String localId = preferences.getStringValue(appContext, "user_config_communityid");
            if (localId != null && !"".equals(localId)) {
                community.setId(Integer.valueOf(localId));
            }
            return community;
        }
    }

    public void setAccessToken(String accessToken) {
        // Ignores null, but an empty string is accepted and stored, and loadUserInfo then treats
        // it as no token.
        if (accessToken != null) {
            this.accessToken = accessToken;
            preferences.setProperty(appContext, "user_private_atoken", accessToken);
        }
    }

    public void saveGuideStatus(int status) {
        // Stored as an int under its own key, which clearProperties does not remove.
        preferences.setIntValue(appContext, "user_key_guide", status);
    }

    public String getAccessToken() {
        if (accessToken != null) {
            return accessToken;
        }

        // Returns the stored value without copying it into the field, so each such call reads
        // preferences again.
        return preferences.getProperty(appContext, "user_private_atoken");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns true when a user is logged in; otherwise opens the login screen and returns false.
     */
    public boolean checkLogin(Context context) {
        // Reads only the loggedIn flag, which stays false until loadUserInfo or saveUserInfo has
        // run in this process.
        if (isLoggedIn()) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    public String getUid() {
        if (uid != null) {
            return uid;
        }
        // On a cache miss, loadUserInfo refreshes userInfo from preferences; the uid is then taken
        // from that bean even if loadUserInfo did not mark the session as logged in.
        loadUserInfo();
        if (userInfo == null) {
            return null;
        }

        uid = String.valueOf(userInfo.getUid());
        return uid;
    }

    public void logout() {
        // Runs before clearProperties so that the token and uid it reads are still available.
        uploadCid();
        clearProperties(); //清除本地存储数据
        loggedIn = false;
        uid = null;
        userInfo = null;
        community = null;
        verifyInfo = null;
        accessToken = null;
        subAccount = null;
        // Only account_info is blanked; the saved account_cellphone stays after logout.
        preferences.setProperty(appContext, "account_info", null);
        // Map settings belong to the session, so they are wiped at the same time.
        MapConfig.getInstance().clear();

    }

    /**
     * Does the same reset as logout but without the client-id upload.
     */
    public void clearSession() {
        clearProperties(); //清除本地存储数据
        loggedIn = false;
        uid = null;
        userInfo = null;
        community = null;
        verifyInfo = null;
        accessToken = null;
        subAccount = null;
        preferences.setProperty(appContext, "account_info", null);
        MapConfig.getInstance().clear();
    }

    private void uploadCid() {
        // Reads through the singleton rather than the fields, so getUid may reload user info from
        // preferences at this point.
        String token = UserInfoHelper.getInstance().getAccessToken();
        String uid = UserInfoHelper.getInstance().getUid();
        ApiClient mApiClient = ApiClient.getInstance();
        // Sends an empty client id with the current token and uid; both callbacks ignore the
        // outcome.
        String push_client_id = "";

        mApiClient.subscribe(mApiClient.getApiService().uploadClientId(token, push_client_id, uid)
                , DataRequestType.DATA_REQUEST_TYPE_UPLOAD_CID, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onError2(DataRequestType type, String msg) {
                    }

                    @Override
                    public void onSuccess(DataRequestType type, JsonObject data) {
                    }
                });
    }

    public void clearProperties() {
        // Leaves the guide status, app type, account_cellphone and account_info in place; logout
        // and clearSession handle account_info themselves.
        preferences.removeProperty(appContext,
                "user_config_birth",
                "user_config_uid",
                "user_config_cellphone",
                "user_config_name",
                "user_private_atoken",
                "user_config_portrait",
                "user_config_pinyin",
                "user_config_type",
                "user_config_community_addr",
                "user_config_community_des",
                "user_config_community_location",
                "user_config_community_name",
                "user_config_communityid",
                "user_config_community_area",
                "app_rly_voip_account",
                "app_rly_datacreated",
                "app_rly_subaccount_sid",
                "app_rly_sub_token",
                "app_rly_voip_pwd");
    }

    /**
     * Writes each argument only when it is not null, so passing null keeps the value stored
     * earlier.
     */
    public void saveAccountInfo(String acc, String info) {
        if (acc != null) {
            preferences.setProperty(appContext, "account_cellphone", acc);
        }
        if (info != null) {
            preferences.setProperty(appContext, "account_info", info);
        }
    }

    public String[] getAccountInfo() {
        String fPs = preferences.getProperty(appContext, "account_cellphone");
        String fPInfo = preferences.getProperty(appContext, "account_info");

        // Element 0 is the cellphone and element 1 the info; either may be null when nothing was
        // stored.
        return new String[]{fPs, fPInfo};
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void jumpToMain(Activity activity) {
        // Uses the userInfo field directly, so it must already be set by loadUserInfo,
        // saveUserInfo or getUserInfo. Status 3 with a type other than 1 routes by app type: 2
        // opens the police main screen and any other value the resident one. Every other case
        // opens the resident screen, and the calling activity is always finished.
        int type = userInfo.getType();
        if (userInfo.getStatus() == 3 && type != 1) {
            if (getAppType() == 2) {
                activity.startActivity(new Intent(activity, PoliceMainActivity.class));
                activity.finish();
            } else {
                activity.startActivity(new Intent(activity, ResidentMainActivity.class));
                activity.finish();
            }
        } else {
            activity.startActivity(new Intent(activity, ResidentMainActivity.class));
            activity.finish();
        }
    }

    public void setAppType(int appType) {
        preferences.setIntValue(appContext, "user_app_type", appType);
    }

    public int getAppType() {
        // Any stored value other than 2, including whatever is returned when the key is absent,
        // becomes 1.
        int appType = preferences.getIntValue(appContext, "user_app_type");
        if (appType == 2) {
            return appType;
        } else {
            appType = 1;
        }
        return appType;
    }

    public void setStringList(List<String> soundList) {
        this.stringList = soundList;
    }

    public List<String> getStringList() {
        // Creates and keeps an empty list when none is set, so this never returns null; callers
        // get the same list instance that is held here.
        if (null == stringList) {
            stringList = new ArrayList<String>();
        }
        return stringList;
    }
}
