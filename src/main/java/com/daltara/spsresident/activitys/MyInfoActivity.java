/*
 * Shows the signed-in user's profile from UserInfoHelper: avatar, name, area, unit, user type,
 * position, number and phone. After the user confirms that changes need re-verification, it
 * switches into an edit mode. Saving validates the form, uploads a newly chosen local avatar
 * through OssManager, then sends every field in one authenticate request; on success it reloads
 * the session and stores it back into UserInfoHelper. Area, unit and user type must be picked in
 * that order: the area arrives by broadcast, the unit comes from SelectUnitActivity, and the user
 * types come from a request scoped by both, so each earlier choice resets the later ones. A new
 * avatar goes through a permission check, the camera or the gallery, a crop step and compression
 * before it replaces iconPath.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.adapters.UserTypeAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.UnitBean;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.bean.UserType;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.UserTypeNameUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, OSS upload results, JsonObject request results
 * (user types, profile update, positions), popup item taps, the camera/album chooser and avatar
 * layout events. These callbacks all read and write the fields below, so the order in which they
 * fire decides what is submitted.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, OssManager.UrlCallback, ResponseCallback<JsonObject>, ListPopupwindow.OnPopupWindowItemClickListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {
    private TitleLayout titleLayout;
    private SelectImageLayout headLayout;
    private EditText nameEditText;
    private TextView cellphoneTextView, communityTextView, whereTextView, userTypeTextView, numberTextView;
    private EditText positionEditText, liveAddressEditText, numberEditText;
    private LinearLayout parentLayout;
    private Button modifyButton;
    /**
     * Snapshot of the stored profile, re-read in bindUserInfo. validateForm, onClick and
     * requestUserTypes compare its type against identityMode to decide whether a unit is required.
     */
    private UserInfoBean userInfo;
    private OssManager photoUploader;

    /**
     * iconPath holds either the stored icon value from the profile or a local file path produced
     * by the camera, crop and compression steps. Only a path that exists as a file is uploaded,
     * and validateForm rejects a null path. whereText is the last area label received by
     * WhereReceiver.
     */
    private String iconPath, whereText;

    /**
     * Uploaded URLs keyed by the name that OssManager reports. It is cleared before each upload
     * round, and submitUserInfo looks it up with iconPath, so the icon sent is null when nothing
     * was uploaded in that round.
     */
    public Map<String, String> photoUrls;

    private UserInfoHelper userInfoHelper;
    private Gson gson;
    /**
     * File URI that serves as the camera output, as the crop output and as the source read by
     * compressSelectedPhoto. It is replaced with a fresh timestamped file before each capture or
     * gallery pick.
     */
    private Uri photoUri;

    /**
     * The unit returned from SelectUnitActivity and the user type confirmed in the popup.
     * WhereReceiver sets both back to null when a new area arrives, and a new unit clears
     * selectedUserType.
     */
    private UnitBean selectedUnit;
    private UserType selectedUserType;
    private PopupWindow userTypePopup;
    private ProgressBar loadingBar;
    private UserTypeAdapter userTypeAdapter;
    private List<UserType> userTypes;
    private ListPopupwindow positionPopup;
    private List<String> positions;

    /**
     * Starts at -1 and becomes 1 once edit mode is entered. confirmExit asks before leaving only
     * when the value is 1.
     */
    private int hasUnsavedChanges = -1;
    /**
     * Starts from the stored profile and is replaced by the confirmed user type's community id. It
     * is cast to int when submitted.
     */
    private long communityId = -1;
    private boolean isSubmitting;//判断是否正在提交编辑信息
    /**
     * Number of local files expected to upload in the current round, either 0 or 1 (the avatar
     * only). The OSS onSuccess submits once photoUrls reaches this size.
     */
    private int pendingUploadCount;
    /**
     * Copied once in onCreate from the stored profile. It is used only to choose the area_type
     * extra for the area picker.
     */
    private int userType;
    /**
     * -1 means no user type was confirmed in this session. In that case submitUserInfo,
     * validateForm and showPositionPicker fall back to the stored type and useridentity.
     */
    private int selectedCode = -1;
    private int selectedRole = -1;
    /**
     * Row currently highlighted in the user type popup, where -1 means none. Confirming a type
     * resets it so that the next popup starts with no highlight.
     */
    private int selectedIndex = -1, clickedIndex = -1;
    private int uploadStep = 0;//0：表示还未开始上传，1：表示上传图片完成，2：表示上传所有信息完成，3：表示刷新信息成功
    private int identityMode = -1;//1：用户模式，2：机构模式
    private int editState = -1;//1：非编辑状态，2：编辑状态
    /**
     * Permission request codes routed through permissionCallback. They are separate from the
     * activity-result codes 50, 51 and 71 used in onActivityResult.
     */
    private static final int TAKE_PICTURE = 100;
    private static final int ALBUM = 200;
    /**
     * OssManager reports failure through onFailure, which posts an empty message here. A Handler
     * built with no arguments binds to the Looper of the thread that creates the activity, so the
     * UI reset below runs on the main thread whatever thread the failure came from.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Undoes the submit state after a failed avatar upload. It closes the loading dialog,
            // clears isSubmitting, reopens every field for editing and shows the failure toast.
            dismissLoadingDialog();
            isSubmitting = false;
            enableEditing();
            showToast(R.string.upload_pic_fail);
        }
    };

    private PicPopupWindow picPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The receiver is registered before anything else so that area
        // broadcasts from the picker are never missed. identityMode must be read before initViews,
        // which hides rows based on it. bindUserInfo must run after initViews because it writes
        // into the views initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        gson = new Gson();
        photoUrls = new HashMap<String, String>();
        photoUploader = OssManager.getInstance();

        // Start in view mode, where the back key and the title arrow finish immediately with
        // RESULT_OK.
        editState = 1;

        registerWhereReceiver();//注册接收完善信息中的Where数据
        userInfoHelper = UserInfoHelper.getInstance();
        userInfo = userInfoHelper.getUserInfo();
        identityMode = userInfoHelper.getAppType();
        userType = userInfo.getType();

        initViews();
        bindUserInfo();
    }

    /**
     * Looks up every view and wires the click targets. Rows that only apply to organisation users
     * are hidden when identityMode is 1.
     */
    private void initViews() {
        parentLayout = findViewById(R.id.parent_ll);
        parentLayout.setOnClickListener(this);
        titleLayout = findViewById(R.id.my_info_title);
        headLayout = findViewById(R.id.headLayout);
        headLayout.setImageFace(true, 0.3f, Color.parseColor("#e5e5e5"), 10);
        headLayout.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
        headLayout.setDefaultImageResId(R.drawable.default_head_image);
        // With a null listener, taps on the avatar do nothing. enableEditing or enableInputs later
        // installs this activity as the listener, which turns on photo capture and delete.
        headLayout.setSelectImageListener(null);
        headLayout.setEnable(true);
        headLayout.setSelectPic(true);
        nameEditText = findViewById(R.id.name_et);
        whereTextView = findViewById(R.id.input_where_tv);
        whereTextView.setOnClickListener(this);
        communityTextView = findViewById(R.id.community_name_tv);
        communityTextView.setOnClickListener(this);
        userTypeTextView = findViewById(R.id.input_type_tv);
        userTypeTextView.setOnClickListener(this);
        liveAddressEditText = findViewById(R.id.input_live_et);
        positionEditText = findViewById(R.id.position_et);
        positionEditText.setOnClickListener(this);
        numberTextView = findViewById(R.id.number_tv);
        numberEditText = findViewById(R.id.numberCode_et);
        cellphoneTextView = findViewById(R.id.cellphone_tv);
        modifyButton = findViewById(R.id.modify_btn);
        modifyButton.setOnClickListener(this);

        firstStar = findViewById(R.id.star1);
        secondStar = findViewById(R.id.star2);
        thirdStar = findViewById(R.id.star3);
        fourthStar = findViewById(R.id.star4);
        fifthStar = findViewById(R.id.star5);

        firstStar = findViewById(R.id.star1);
        firstStarIcon = findViewById(R.id.iv_1);
        secondStarIcon = findViewById(R.id.iv_2);
        thirdStarIcon = findViewById(R.id.iv_3);
        fourthStarIcon = findViewById(R.id.iv_4);
        fifthStarIcon = findViewById(R.id.iv_5);

        View viewLine1 = findViewById(R.id.view_line1);
        View viewLine2 = findViewById(R.id.view_line2);
        View viewLine3 = findViewById(R.id.view_line3);
        View viewLine4 = findViewById(R.id.view_line4);

        LinearLayout typeLl = findViewById(R.id.unit_type_ll);
        LinearLayout customerTypeLl = findViewById(R.id.customer_type_ll);
        LinearLayout positionLl = findViewById(R.id.position_ll);
        LinearLayout numberLl = findViewById(R.id.staff_number_ll);

        // In identity mode 1, the unit type, position and staff number rows and separators 1, 3
        // and 4 are hidden. The customer type row and separator 2 stay visible.
        if (identityMode == 1) {
            viewLine1.setVisibility(View.GONE);
            viewLine3.setVisibility(View.GONE);
            viewLine4.setVisibility(View.GONE);

            typeLl.setVisibility(View.GONE);
            positionLl.setVisibility(View.GONE);
            numberLl.setVisibility(View.GONE);
        }


    }

    /**
     * Required-field markers next to the labels. They are hidden in view mode and shown in edit
     * mode. The fifth icon and the position/number markers only apply to user type 2.
     */
    private TextView firstStar, secondStar, thirdStar, fourthStar, fifthStar;
    private ImageView firstStarIcon, secondStarIcon, thirdStarIcon, fourthStarIcon, fifthStarIcon;

    //隐藏所有的自定义小圆点
    private void hideStars() {
        firstStar.setVisibility(View.GONE);
        secondStar.setVisibility(View.GONE);
        thirdStar.setVisibility(View.GONE);
        fourthStar.setVisibility(View.GONE);
        fifthStar.setVisibility(View.GONE);
        firstStarIcon.setVisibility(View.GONE);
        secondStarIcon.setVisibility(View.GONE);
        thirdStarIcon.setVisibility(View.GONE);
        fourthStarIcon.setVisibility(View.GONE);
        fifthStarIcon.setVisibility(View.GONE);
        findViewById(R.id.position_star).setVisibility(View.GONE);
        findViewById(R.id.number_star).setVisibility(View.GONE);
    }

    /**
     * The first four markers always show in edit mode. The fifth icon, the position hint and the
     * position/number markers depend on the stored user type being 2, not on the unit picked in
     * this session. onActivityResult and WhereReceiver adjust these markers again after a unit or
     * area is chosen.
     */
    private void showStars() {
        firstStar.setVisibility(View.VISIBLE);
        secondStar.setVisibility(View.VISIBLE);
        thirdStar.setVisibility(View.VISIBLE);
        fourthStar.setVisibility(View.VISIBLE);
        fifthStar.setVisibility(View.VISIBLE);
        firstStarIcon.setVisibility(View.VISIBLE);
        secondStarIcon.setVisibility(View.VISIBLE);
        thirdStarIcon.setVisibility(View.VISIBLE);
        fourthStarIcon.setVisibility(View.VISIBLE);
        if (UserInfoHelper.getInstance().getUserInfo().getType() == 2) {
            fifthStarIcon.setVisibility(View.VISIBLE);
            positionEditText.setHint(R.string.please_choose_position);
        } else {
            fifthStarIcon.setVisibility(View.GONE);
            positionEditText.setHint("");
        }
        if (userInfoHelper.getUserInfo().getType() == 2) {
            findViewById(R.id.position_star).setVisibility(View.VISIBLE);
            findViewById(R.id.number_star).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.position_star).setVisibility(View.GONE);
            findViewById(R.id.number_star).setVisibility(View.GONE);
        }
    }

    //将输入框字符串变为深色
    private void setDeepTextColors() {
        // Dark text goes together with hiding the markers (view mode). setGrayTextColors below
        // goes together with showing them (edit mode), so each colour helper also switches the
        // marker set.
        nameEditText.setTextColor(getResources().getColor(R.color.text_color_deep));
        whereTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
        communityTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
        liveAddressEditText.setTextColor(getResources().getColor(R.color.text_color_deep));
        positionEditText.setTextColor(getResources().getColor(R.color.text_color_deep));
        numberEditText.setTextColor(getResources().getColor(R.color.text_color_deep));
        cellphoneTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
        userTypeTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
        hideStars();
    }

    //将输入框字符串变为灰色
    private void setGrayTextColors() {
        nameEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));
        whereTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        communityTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        liveAddressEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));
        positionEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));
        numberEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));
        cellphoneTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        userTypeTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        showStars();
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo() {
        // Re-reads the profile from the helper so that the screen reflects the latest stored data,
        // not the copy taken in onCreate.
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        titleLayout.setTitle(getResources().getString(R.string.setting_my), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In view mode the title arrow leaves at once. In edit mode it goes through
                // confirmExit, which asks first when hasUnsavedChanges is 1.
                if (editState == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    confirmExit();
                }
            }
        });

        // The modify button is made visible only for status 3, and only when the user type matches
        // the app mode: type 1 in mode 1, or any other type in mode 2. In every other combination
        // the code leaves its visibility untouched.
        if (userInfo.getStatus() == 3) {//状态为3时显示修改按钮
            if (userInfo.getType() == 1 && identityMode == 1) {
                modifyButton.setVisibility(View.VISIBLE);
            } else if (userInfo.getType() != 1 && identityMode == 2) {
                modifyButton.setVisibility(View.VISIBLE);
            }

        }

        //头像
        if (!TextUtils.isEmpty(userInfo.getIcon()) && !" ".equals(userInfo.getIcon())) {
            iconPath = userInfo.getIcon();
            headLayout.setImagePath(iconPath);
        } else {
            headLayout.setDefaultImageResId(R.drawable.default_head_image);
        }
        //姓名
        if (!TextUtils.isEmpty(userInfo.getName())) {
            nameEditText.setText(userInfo.getName());
        }
        try {
            // The stored address is split on semicolons: index 0 is the area and index 2 is the
            // detailed address, matching the layout submitUserInfo writes. For example, "A;;B;C"
            // gives ["A","","B","C"]. A null address, or one with fewer than three parts, throws;
            // the empty catch then leaves the remaining fields as they were.
            String[] str = userInfo.getAddress().split(";");
            //所在地区
            whereTextView.setText(str[0]);
            if (str[0] != null && str[0] != "") {
                whereTextView.setTextColor(Color.BLACK);
            }
            //详细地址
            liveAddressEditText.setText(str[2]);
        } catch (Exception e) {

        }
        //用户类别
        if (!TextUtils.isEmpty(userInfo.getUserTypeName())) {
            userTypeTextView.setText(userInfo.getUserTypeName());
        }
        // UserTypeNameUtils receives the type, the identity and the text view. Afterwards, any
        // label that contains the community-doctor string is shortened to exactly that string,
        // which is the same rule the popup's confirm button applies.
        UserTypeNameUtils.showUserTypeName(userInfo.getType(), userInfo.getUseridentity(), userTypeTextView, this);
        String userTypeStr = userTypeTextView.getText().toString().trim();
        if (!TextUtils.isEmpty(userTypeStr) && userTypeStr.contains(getString(R.string.community_doctor))) {
            userTypeTextView.setText(R.string.community_doctor);
        }
        //单位类别
        communityTextView.setText(userInfo.getUnitTypeName());
        //职位和编号
        if (!TextUtils.isEmpty(userInfo.getPosition())) {
            positionEditText.setText(userInfo.getPosition());
        }
        if (!TextUtils.isEmpty(userInfo.getNumber())) {
            numberEditText.setText(userInfo.getNumber());
        }
        //手机号
        cellphoneTextView.setText(userInfo.getCellphone());
        //communityid
        communityId = userInfoHelper.getUserInfo().getCommunityid();
        // For type 2, the position must be picked from a server list: the field is not focusable
        // by touch, and isGuard false lets a click open the picker. Position and number are also
        // marked required. Every other type types the position freely.
        if (UserInfoHelper.getInstance().getUserInfo().getType() == 2) {
            numberTextView.setText(getResources().getString(R.string.police_number));
            findViewById(R.id.position_star).setVisibility(View.VISIBLE);
            findViewById(R.id.number_star).setVisibility(View.VISIBLE);
            positionEditText.setFocusableInTouchMode(false);
            isGuard = false;
        } else {
            numberTextView.setText(getResources().getString(R.string.verify_number_guard));
            findViewById(R.id.position_star).setVisibility(View.GONE);
            findViewById(R.id.number_star).setVisibility(View.GONE);
            positionEditText.setFocusableInTouchMode(true);
            isGuard = true;
        }
        // setDeepTextColors also calls hideStars, so the two markers set just above are hidden
        // again and view mode shows no markers.
        setDeepTextColors();
        hideKeyboard();
    }

    /**
     * 提交用户信息
     */
    public void submitUserInfo() {
        String token = userInfoHelper.getAccessToken();
        String name = nameEditText.getText().toString().trim();
        String position = positionEditText.getText().toString();
        String number;
        // number ends up as the trimmed field text, and "" when the field is blank.
        if (null == numberEditText.getText().toString().trim() || "".equals(numberEditText.getText().toString().trim())) {
            number = "";
        } else {
            number = numberEditText.getText().toString().trim();
        }

        // Looked up by iconPath. It is only non-null when this round uploaded that exact path and
        // OssManager reported it under the same name.
        String icon = photoUrls.get(iconPath);

        String areaStr = whereTextView.getText().toString().trim();
        String address = liveAddressEditText.getText().toString().trim();
        // Despite the variable name, this is the user type label text, and it becomes the fourth
        // address part.
        String communityName = userTypeTextView.getText().toString().trim();

        // Example: area "X", address "Y" and user type label "Z" give "X;;Y;Z", the layout that
        // bindUserInfo splits back into index 0 and index 2.
        String addressInfo = areaStr + ";" + ";" + address + ";" + communityName;
        int dept;
        if (selectedUserType != null) {
            dept = selectedUserType.getDept();
        } else {
            dept = UserInfoHelper.getInstance().getUserInfo().getDeptid();
        }

        String idcard = userInfoHelper.getVerifyInfo().getIdcard();

        String photo1 = userInfoHelper.getVerifyInfo().getIdcardImg1();
        String photo2 = userInfoHelper.getVerifyInfo().getIdcardImg2();
        String photo3 = "";


        int type;
        int useridentity;
        // -1 means no popup choice was made, so the stored type and identity are resent unchanged.
        if (selectedCode != -1) {
            type = selectedCode;
        } else {
            type = UserInfoHelper.getInstance().getUserInfo().getType();
        }

        if (selectedRole != -1) {
            useridentity = selectedRole;
        } else {
            useridentity = UserInfoHelper.getInstance().getUserInfo().getUseridentity();
        }
        // type and useridentity are sent as strings, and communityId is narrowed from long to int.
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().authenticate(token, type + "", useridentity + "", name,
                idcard, photo1, photo2,
                photo3, icon, addressInfo, position, number, (int) communityId, dept)
                , DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER, this);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        String accessToken = userInfoHelper.getAccessToken();
        String deviceNum = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getSession(accessToken, deviceNum, "2"), DataRequestType.DATA_REQUEST_TYPE_USER, new ResponseCallback<Entity<Session>>() {
            @Override
            public void onSuccess(DataRequestType type, Entity<Session> data) {
                Session userSession = data.getData();
                userInfoHelper = UserInfoHelper.getInstance();
                userInfoHelper.saveUserInfo(userSession.getUserinfo());
                userInfoHelper.setVerifyInfo(userSession.getVerifyInfo());

                userInfoHelper.setStringList(userSession.getForbidMds());
                userInfoHelper.setAccessToken(userSession.getAtoken());

                userInfoHelper.saveCommunity(userSession.getCommunity());
                userInfoHelper.setSubAccount(userSession.getUserinfo().getRlySubAccount(), false);
                MapConfig.getInstance().saveMapConfig(userSession.getLbsConfig().getKey(), userSession.getLbsConfig().getTableid(), userSession.getUserinfo().getYuntuid() + "", false);
                editState = 1;
                uploadStep = 3;
                // disableEditing reloads name, position and number from the helper, so it must run
                // after saveUserInfo to show the refreshed values.
                disableEditing();
                setDeepTextColors();
                dismissLoadingDialog();
                isSubmitting = false;
                // In mode 1 the modify button is hidden after a successful change. Every other
                // mode logs out, so the next login loads the changed identity.
                if (identityMode == 1) {
                    modifyButton.setVisibility(View.GONE);
                    Toast.makeText(MyInfoActivity.this, getResources().getString(R.string.data_modify_success), Toast.LENGTH_SHORT).show();
                } else {
                    logout();
                    Toast.makeText(MyInfoActivity.this, getResources().getString(R.string.data_change_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError2(DataRequestType type, String msg) {
                disableEditing();
                setDeepTextColors();
                dismissLoadingDialog();
                isSubmitting = false;
            }
        });
    }

    /**
     * 可编辑态
     */
    public void enableEditing() {
        headLayout.setSelectImageListener(this);
        nameEditText.setEnabled(true);
        nameEditText.setFocusable(true);
        nameEditText.setSelection(nameEditText.getText().toString().length());
        showKeyboard(nameEditText);
        liveAddressEditText.setFocusable(true);
        liveAddressEditText.setFocusableInTouchMode(true);
        liveAddressEditText.setEnabled(true);
        whereTextView.setEnabled(true);
        positionEditText.setEnabled(true);
        cellphoneTextView.setEnabled(true);
        numberEditText.setEnabled(true);
        communityTextView.setEnabled(true);
        userTypeTextView.setEnabled(true);
        showStars();
    }

    /**
     * 不可编辑态
     */
    public void disableEditing() {
        UserInfoBean userInfoBean = UserInfoHelper.getInstance().getUserInfo();
        headLayout.setSelectImageListener(null);
        headLayout.hideDelete();
        nameEditText.setText(userInfoBean.getName());
        nameEditText.setEnabled(false);
        String address = liveAddressEditText.getText().toString();
        liveAddressEditText.setText(address);
        liveAddressEditText.setFocusable(false);
        liveAddressEditText.setFocusableInTouchMode(false);
        liveAddressEditText.setEnabled(false);
        String areaArrd = whereTextView.getText().toString();
        whereTextView.setText(areaArrd);
        whereTextView.setEnabled(false);
        String communityName = userTypeTextView.getText().toString();
        userTypeTextView.setText(communityName);
        userTypeTextView.setEnabled(false);
        positionEditText.setText(userInfoBean.getPosition());
        positionEditText.setEnabled(false);
        cellphoneTextView.setEnabled(false);
        numberEditText.setText(userInfoBean.getNumber());
        numberEditText.setEnabled(false);
        String unit = communityTextView.getText().toString();
        communityTextView.setText(unit);
        communityTextView.setEnabled(false);
        UserTypeNameUtils.showUserTypeName(userInfoBean.getType(), userInfoBean.getUseridentity(), userTypeTextView, this);
        hideKeyboard();
        hideStars();
    }


    /**
     * 统计未上传照片的个数
     */
    private void countExistingPhotos() {
        pendingUploadCount = 0;
        if (FileUtils.isFileExists(iconPath)) {
            pendingUploadCount++;
        }
    }

    /**
     * Starts the save chain. When there is a local avatar file, submission waits for the OSS
     * onSuccess; when there is none, it submits at once. The count is set before uploadFile so
     * that a callback arriving immediately still compares against the right number.
     */
    private void uploadPhotoAndSubmit() {
        photoUrls.clear();

        countExistingPhotos();

        if (FileUtils.isFileExists(iconPath)) {
            photoUploader.uploadFile(iconPath, this);
        }

        if (pendingUploadCount == 0) {
            uploadStep = 1;
            submitUserInfo();
        }
    }

    @Override
    public void onSuccess(String name, String url) {
        photoUrls.put(name, url);
        if (photoUrls.size() == pendingUploadCount) {
            submitUserInfo();
        }
    }

    @Override
    public void onFailure(String message) {
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * true means the position is typed freely and clicks on the field are ignored. false means a
     * click opens the server position list. It is set from the stored type in bindUserInfo, from
     * the unit name in onActivityResult, and back to true by WhereReceiver.
     */
    private boolean isGuard; //是否是普通市民，true:是，false:否

    /**
     * @return boolean
     * @Description: 验证完善信息输入
     */
    private boolean validateForm() {
        boolean result = false;
        if (iconPath == null) {
            showToast(getResources().getString(R.string.choose_your_portrait));
        } else if (nameEditText.getText().toString().trim() == null || "".equals(nameEditText.getText().toString().trim())) {
            showToast(getResources().getString(R.string.choose_your_name));
        } else if (whereTextView.getText().toString().trim() == null || "".equals(whereTextView.getText().toString().trim())
                || TextUtils.isEmpty(whereTextView.getText().toString().trim())) {
            showToast(getResources().getString(R.string.register_choose_where));
        } else if (userInfo.getType() != 1 && identityMode == 2 && (communityTextView.getText().toString().trim().equals("")
                || communityTextView.getText().toString().trim().equals(getResources().getString(R.string.register_choose_unit)))) {
            showToast(getResources().getString(R.string.register_choose_unit));
        } else if (userTypeTextView.getText().toString().trim().equals("") || userTypeTextView.getText().toString().trim().equals(getResources().getString(R.string.register_choose_usertype))) {
            showToast(getResources().getString(R.string.register_choose_usertype));
        } else if (nameEditText.getText().toString().trim().length() > 10 || nameEditText.getText().toString().trim().length() < 2) {
            showToast(getResources().getString(R.string.input_sure_length_name));
        } else if (nameEditText.getText().toString().trim().contains(" ")) {
            showToast(getResources().getString(R.string.input_sure_name));
        } else if (!CommonUtils.isName(nameEditText.getText().toString().trim()) && !CommonUtils.isEnglishName(nameEditText.getText().toString().trim())) {
            showToast(getResources().getString(R.string.input_sure_name));
        } else if (!CommonUtils.specialChar(positionEditText.getText().toString().trim())) {
            showToast(getResources().getString(R.string.position_cant_character));
        } else {
            // Position and number are required when the confirmed user type code is 2, or when no
            // type was confirmed and the stored type is 2.
            if (selectedCode == 2) {
                if (TextUtils.isEmpty(positionEditText.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.please_input_position));
                    return result;
                } else if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.please_input_police_num));
                    return result;
                }
            } else if (selectedCode == -1 && UserInfoHelper.getInstance().getUserInfo().getType() == 2) {
                if (TextUtils.isEmpty(positionEditText.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.please_input_position));
                    return result;
                } else if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.please_input_police_num));
                    return result;
                }
            }
            // The address character check is the last step, so result becomes true only after
            // every earlier branch has passed.
            if (!CommonUtils.compileExChar(liveAddressEditText.getText().toString().trim())) {
                showToast(getResources().getString(R.string.address_cant_character));
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * On confirm, the screen enters edit mode and the button text changes to save. onClick uses
     * that text to decide whether the next tap starts editing or submits.
     */
    private void confirmModify() {
        OriDialog originDialog = new OriDialog(MyInfoActivity.this, null, getString(R.string.need_to_verify_after_modify), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                editState = 2;
                hasUnsavedChanges = 1;
                modifyButton.setText(getString(R.string.save));
                enableEditing();
                setGrayTextColors();
            }
        });
        originDialog.hideTitle();
        originDialog.show();
    }

    /**
     * Used by the title arrow in edit mode. It asks first only when hasUnsavedChanges is 1, and
     * otherwise finishes with RESULT_OK straight away.
     */
    private void confirmExit() {
        if (hasUnsavedChanges == 1) {
            OriDialog originDialog = new OriDialog(MyInfoActivity.this, null, getString(R.string.sure_go_back_no_save), getString(R.string.leave_here), getString(R.string.stay_here));
            originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            originDialog.hideTitle();
            originDialog.show();
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Used by the back key in edit mode. Unlike confirmExit, it always asks, and it hides the
     * keyboard before finishing.
     */
    private void confirmLeave() {
        OriDialog originDialog = new OriDialog(MyInfoActivity.this, null, getString(R.string.sure_goback), getString(R.string.sure), getString(R.string.dialog_cancel));
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                hideKeyboard();
                setResult(RESULT_OK);
                finish();
            }
        });
        originDialog.hideTitle();
        originDialog.show();
    }

    /**
     * The area picker reports its choice by broadcast rather than as an activity result, so the
     * receiver must live for the whole activity. onDestroy unregisters it.
     */
    private void registerWhereReceiver() {
        //注册完善信息里的广播接收器
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.daltara.spsresident.get_where_data");
        whereReceiver = new WhereReceiver();
        registerReceiver(whereReceiver, mIntentFilter);
    }

    /**
     * Stays null until an area broadcast arrives, so unit and user type taps are refused until an
     * area is picked in this session, even when the profile already shows one.
     */
    private WhereBean whereBean;

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof RelationShipAdapter) {
            String returnData = positions.get(position);
            positionEditText.setText(returnData);
            positionPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        positionEditText.clearFocus();
        switch (v.getId()) {
            case R.id.modify_btn:
                // The button label acts as the mode switch: the modify text opens the
                // confirmation, and any other text (save) validates and submits.
                if (modifyButton.getText().equals(getString(R.string.modify))) {
                    confirmModify();
                } else {
                    hideKeyboard();
                    // Only a valid form gets this far. The loading dialog, the isSubmitting flag
                    // and the locked inputs stay in place until a success, failure or error
                    // callback releases them.
                    if (validateForm()) {
                        showLoadingDialog(R.string.submitting);
                        isSubmitting = true;
                        disableInputs();
                        uploadPhotoAndSubmit();
                    }
                }
                break;
            case R.id.parent_ll:
                hideKeyboard();
                break;
            case R.id.input_where_tv://所在地区
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                openAreaPicker();
                break;
            case R.id.community_name_tv://小区名称
                // A unit can only be picked after an area exists in this session and the area
                // label is not the placeholder.
                if (whereBean == null) {
                    showToast(getString(R.string.register_choose_where));
                    return;
                }
                if (whereTextView.getText().toString().equals(getString(R.string.register_choose_where))) {
                    showToast(getString(R.string.register_choose_where));
                    return;
                }
                openUnitPicker();
                break;
            case R.id.input_type_tv://用户类别
                if (whereBean == null) {
                    showToast(getString(R.string.register_choose_where));
                    return;
                }
                if (whereTextView.getText().toString().equals(getString(R.string.register_choose_where))) {
                    showToast(getString(R.string.register_choose_where));
                    return;
                }
                // Organisation users in mode 2 also need a unit, because requestUserTypes reads
                // selectedUnit for them.
                if (userInfo.getType() != 1 && identityMode == 2) {
                    if (communityTextView.getText().toString().equals(getString(R.string.register_choose_unit))) {
                        showToast(getString(R.string.register_choose_unit));
                        return;
                    }
                    if (selectedUnit == null) {
                        showToast(getString(R.string.register_choose_unit));
                        return;
                    }
                }
                hideKeyboard();
                showUserTypePopup();
                break;
            case R.id.position_et:/*公安人员从列表选择职位，其他人员直接输入*/
                // When the position is typed freely, the click has nothing more to do.
                if (isGuard) {
                    return;
                }
                String userTypeStr = userTypeTextView.getText().toString().trim();
                // When the chosen unit carries the fixed unit name compared here, the user type
                // must be chosen before positions can be listed.
                if (selectedUnit != null && selectedUnit.getDictionary_name().equals("公安") && userTypeStr.equals(getString(R.string.register_choose_usertype))) {

                    showToast(R.string.register_choose_usertype);
                    return;
                }
                // Ignores a rapid second tap so that only one position request and popup are
                // opened.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                hideKeyboard();
                showPositionPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the role to query. It defaults to 3 and uses the confirmed role, or else the stored
     * identity, only when that value is 3 or less. For example, role 2 queries 2 and role 5
     * queries 3. The response is handled in onSuccess under DATA_REQUEST_TYPE_GET_POSITION.
     */
    private void showPositionPicker() {
        showLoadingDialog();
        int role = 3;
        if (selectedCode != -1) {
            if (selectedRole <= 3)
                role = selectedRole;
        } else {
            if (userInfo.getUseridentity() <= 3)
                role = userInfo.getUseridentity();
        }
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getPositions(2, role), DataRequestType.DATA_REQUEST_TYPE_GET_POSITION, MyInfoActivity.this);
    }

    /**
     * 打开所在地区选择页面
     */
    private void openAreaPicker() {
        Intent intent = new Intent(MyInfoActivity.this, SelectAreaActivity.class);
        if (userType == 1) {
            intent.putExtra("area_type", 1);
        } else {
            intent.putExtra("area_type", 2);
        }
        startActivity(intent);
    }

    /**
     * Passes the current area. Request code 71 is handled in the non-OK branch of
     * onActivityResult, where result code 12 carries the chosen UnitBean under "from_unit_id".
     */
    private void openUnitPicker() {
        Intent intent = new Intent(MyInfoActivity.this, SelectUnitActivity.class);
        intent.putExtra("to_unit_id", whereBean);
        startActivityForResult(intent, 71);

    }

    /**
     * Each opening starts from an empty list with no selection, shows a full-width popup at the
     * bottom of the screen and requests fresh types. The confirm button refuses to close until a
     * row has been tapped.
     */
    private void showUserTypePopup() {
        userTypes = new ArrayList<>();
        selectedUserType = null;
        int w = getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_unit, null, false);
        userTypePopup = new PopupWindow(view, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userTypePopup.setBackgroundDrawable(new PaintDrawable());
        userTypePopup.setFocusable(true);
        userTypePopup.setTouchable(true);
        userTypePopup.setOutsideTouchable(false);
        userTypePopup.setAnimationStyle(R.style.PopupAnimation); //设置动画
        userTypePopup.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        loadingBar = view.findViewById(R.id.loading);

        //取消选择
        view.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userTypePopup.dismiss();
            }
        });

        //确定选择
        view.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedUserType == null) {
                    showToast(getResources().getString(R.string.register_choose_usertype));
                } else {
                    // Confirming copies the type's community id, code and role, which
                    // submitUserInfo, validateForm and showPositionPicker then use in place of the
                    // stored values.
                    communityId = selectedUserType.getCommunityid();
                    selectedCode = selectedUserType.getCode();
                    selectedRole = selectedUserType.getRole();
                    userTypeTextView.setText(selectedUserType.getName());
                    if (selectedUserType.getName().contains(getString(R.string.community_doctor))) {
                        userTypeTextView.setText(R.string.community_doctor);
                    }
                    selectedIndex = -1;
                    positionEditText.setEnabled(true);
                    userTypePopup.dismiss();
                }
            }

        });

        ListView userTypeListView = view.findViewById(R.id.lv_unit);
        userTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Moves the highlight from the previous row to the tapped one. For example, if row
                // 1 is highlighted and row 3 is tapped, row 1 turns gray and row 3 black. Tapping
                // the highlighted row again changes no colour. The chosen type is read from the
                // tapped row's tag.
                if (selectedIndex != -1 && position != selectedIndex) {
                    userTypes.get(selectedIndex).setColor(Color.GRAY);
                    userTypes.get(position).setColor(Color.BLACK);
                    clickedIndex = position;
                } else if (selectedIndex == -1) {
                    userTypes.get(position).setColor(Color.BLACK);
                    clickedIndex = position;
                }
                selectedIndex = position;

                selectedUserType = (UserType) v.getTag();
                userTypeAdapter.setTypes(userTypes);
            }

        });
        if (userTypes == null) {
            userTypes = new ArrayList<UserType>();
        }
        userTypeAdapter = new UserTypeAdapter(this, userTypes);
        userTypeListView.setAdapter(userTypeAdapter);

        // The loading bar stays visible until onSuccess or onError2 handles the user type
        // response.
        if (userTypePopup.isShowing()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        requestUserTypes();
    }

    /**
     * Organisation users in mode 2 query by the area id together with the unit's dictionary code
     * and value; the code is parsed with Integer.parseInt, so it must be numeric. Everyone else
     * queries by the area id and the fixed value 811.
     */
    private void requestUserTypes() {
        if (userInfo.getType() != 1 && identityMode == 2) {
            int communityid = whereBean.getId();
            int gridcodestr = Integer.parseInt(selectedUnit.getDictionary_code());
            String gridvaluestr = selectedUnit.getDictionary_value();
            ApiClient.getInstance().subscribe(
                    ApiClient.getInstance().getApiService().getUserTypes(communityid, gridcodestr, gridvaluestr), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
        } else {
            int communityid = whereBean.getId();
            ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getUserTypes(communityid, 811), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
        }
    }

    /**
     * Prepares a new timestamped jpg in the image cache, deletes any file already at that path and
     * points both photoUri and iconPath at it before starting the camera. The camera result (50)
     * leads on to the crop step.
     */
    private void takePhoto() {
        String tempPhotoStr = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File tempPhotoFile = new File(tempPhotoStr);
        tempPhotoFile.delete();
        photoUri = Uri.fromFile(tempPhotoFile);
        iconPath = ImageUtils.getRealFilePath(this, photoUri);
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(photoIntent, 50);
    }

    /**
     * Only photoUri is prepared here, as the crop output. The gallery result (51) carries the
     * picked image's URI, which becomes the crop input.
     */
    private void pickPhotoFromAlbum() {
        String tempPhotoStr = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File tempPhotoFile = new File(tempPhotoStr);
        tempPhotoFile.delete();
        photoUri = Uri.fromFile(tempPhotoFile);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 51);
    }

    /**
     * Sends the image to the system crop action and writes the crop to photoUri instead of
     * returning data. The result arrives under requestCode, which is always 71 here. A null uri
     * means the input is the camera file already at photoUri.
     */
    private void cropPhoto(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (uri == null) {
            intent.setDataAndType(photoUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * getBitmap is called only so that it throws when the crop output cannot be read. Any
     * exception skips compression and returns "", which leaves iconPath unchanged. Otherwise the
     * path returned by ImageUtils.compressFile(path, 200) is returned.
     */
    private String compressSelectedPhoto() {
        String realPath = "";
        if (photoUri != null) {
            ContentResolver contentResolver = getContentResolver();
            try {
                MediaStore.Images.Media.getBitmap(contentResolver, photoUri);
                realPath = ImageUtils.compressFile(photoUri.getPath(), 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 50:
                    cropPhoto(71, null);
                    break;
                case 51:
                    cropPhoto(71, data.getData());
                    break;
                case 71:
                    String compressedPath = compressSelectedPhoto();
                    if (!TextUtils.isEmpty(compressedPath)) {
                        iconPath = compressedPath;
                        headLayout.setImagePath(iconPath);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 71:
                    // A new unit resets the user type and clears the position. The unit name
                    // decides whether the position comes from a list with required markers, or is
                    // typed freely.
                    if (resultCode == 12) {
                        selectedUnit = data.getParcelableExtra("from_unit_id");
                        communityTextView.setText(selectedUnit.getDictionary_name());
                        userTypeTextView.setText(getString(R.string.register_choose_usertype));
                        selectedUserType = null;
                        if (selectedUnit.getDictionary_name().equals("公安")) {
                            numberTextView.setText(getResources().getString(R.string.police_number));
                            findViewById(R.id.position_star).setVisibility(View.VISIBLE);
                            findViewById(R.id.number_star).setVisibility(View.VISIBLE);
                            fifthStarIcon.setVisibility(View.VISIBLE);
                            positionEditText.setHint(R.string.please_choose_position);
                            positionEditText.setFocusableInTouchMode(false);
                            positionEditText.setText("");
                            isGuard = false;
                        } else {
                            numberTextView.setText(getResources().getString(R.string.verify_number_guard));
                            findViewById(R.id.position_star).setVisibility(View.GONE);
                            findViewById(R.id.number_star).setVisibility(View.GONE);
                            fifthStarIcon.setVisibility(View.GONE);
                            positionEditText.setHint("");
                            positionEditText.setFocusableInTouchMode(true);
                            positionEditText.setText("");
                            isGuard = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after every result, including cancels, and reopens the inputs.
        enableInputs();
    }

    /**
     * Description: 可输入
     */
    public void enableInputs() {
        headLayout.setSelectImageListener(this);

        nameEditText.setEnabled(true);
        nameEditText.setSelection(nameEditText.getText().toString().length());
        showKeyboard(nameEditText);
        whereTextView.setEnabled(true);
        communityTextView.setEnabled(true);
        userTypeTextView.setEnabled(true);
        liveAddressEditText.setEnabled(true);
        positionEditText.setEnabled(true);
        numberEditText.setEnabled(true);
        cellphoneTextView.setEnabled(true);
    }

    /**
     * Description: 不可输入
     */
    public void disableInputs() {
        headLayout.setSelectImageListener(null);

        nameEditText.setEnabled(false);
        whereTextView.setEnabled(false);
        communityTextView.setEnabled(false);
        userTypeTextView.setEnabled(false);
        liveAddressEditText.setEnabled(false);
        positionEditText.setEnabled(false);
        numberEditText.setEnabled(false);
        cellphoneTextView.setEnabled(false);
    }

    /**
     * Description: 显示软件盘
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, 0);
    }

    /**
     * @Description: 关闭软键盘
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard for each of the three editable fields that can hold it before pickers and
     * popups open.
     */
    public void hideKeyboard() {
        hideKeyboard(nameEditText);
        hideKeyboard(positionEditText);
        hideKeyboard(numberEditText);
    }

    /**
     * Clears the stored user data and cache files, finishes every BaseActivity and then opens
     * LoginActivity.
     */
    private void logout() {
        //清空用户数据
        userInfoHelper.logout();
        FileUtils.clearCacheFiles(this);
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            try {
                // The array under "data" is parsed with org.json, and each non-null entry is
                // converted to a UserType with Gson. If parsing throws, the error is only logged,
                // and the loading bar stays visible with the list unchanged.
                JSONObject userTypeObj = new JSONObject(data.toString());
                JSONArray userTypeArr = userTypeObj.optJSONArray("data");
                userTypes = new ArrayList<UserType>();
                if (userTypeArr != null) {
                    for (int i = 0; i < userTypeArr.length(); i++) {
                        JSONObject typeObj = userTypeArr.optJSONObject(i);
                        if (null != typeObj) {
                            UserType type1 = gson.fromJson(typeObj.toString(), UserType.class);
                            userTypes.add(type1);
                        }
                    }
                }
                loadingBar.setVisibility(View.GONE);
                userTypeAdapter.setTypes(userTypes);
            } catch (Exception e) {
                LogUtils.d("MyInfoActivity", e.getMessage(), e);
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER) {
            // The profile update is accepted, so the session is reloaded to pick up the server's
            // copy.
            uploadStep = 2;
            refreshUserInfo();
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_POSITION) {
            dismissLoadingDialog();
            // Only the dictionary names are kept. An empty or missing list opens an empty popup,
            // and the tapped index reads the same positions list in OnPopupWindowItemClick.
            List<Dictionary> dictionaryList = GsonUtils.jsonToList(data.getAsJsonArray("data"), Dictionary.class);
            positions = new ArrayList<>();
            if (null != dictionaryList && dictionaryList.size() > 0) {
                for (int i = 0; i < dictionaryList.size(); i++) {
                    positions.add(dictionaryList.get(i).getDictionary_name());
                }
            }
            positionPopup = new ListPopupwindow(this, null, this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                    return new RelationShipAdapter(R.layout.item_only_string, positions);
                }
            };
            positionPopup.showPopupWindow(parentLayout);
        }
    }

    @Override
    public void onError2(DataRequestType type, String error) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            loadingBar.setVisibility(View.GONE);
            userTypes.clear();
            showToast(error);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_POSITION) {
            dismissLoadingDialog();
            showToast(R.string.network_error);
        } else {
            Toast.makeText(MyInfoActivity.this, getResources().getString(R.string.data_change_fail), Toast.LENGTH_SHORT).show();
            enableInputs();
            isSubmitting = false;
            dismissLoadingDialog();
        }
    }

    /**
     * On confirm, opens the system details settings page for this app's package so that the
     * permission can be granted there.
     */
    private void showPermissionDialog(String message, String confirm, String cancel) {
        OriDialog originDialog = new OriDialog(MyInfoActivity.this, null, message, confirm, cancel);
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // 如果用户Never Ask Again请求权限失败，可以跳转系统设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        originDialog.hideTitle();
        originDialog.show();
    }

    /**
     * A grant runs the action that matches the request code. A denial shows the settings dialog
     * only when the permission is permanently denied; otherwise nothing happens.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == TAKE_PICTURE) {
                takePhoto();
            } else if (requestCode == ALBUM) {
                pickPhotoFromAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(MyInfoActivity.this, deniedPermissions)) {
                OriDialog originDialog = new OriDialog(MyInfoActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // 如果用户Never Ask Again请求权限失败，可以跳转系统设置页面开启权限
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                originDialog.show();

            }
        }
    };

    @Override
    public void onTakePhoto() {
        // 检查权限
        if (AndPermission.hasPermission(MyInfoActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                takePhoto();
            } else {
                showPermissionDialog(getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
            }
        } else {
            // 申请权限
            AndPermission.with(this)
                    // 申请的requestCode
                    .requestCode(TAKE_PICTURE)
                    // 申请的权限，可以申请多个
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    // 申请结果监听
                    .callback(permissionCallback)
                    // 开始请求
                    .start();
        }
    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(MyInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pickPhotoFromAlbum();
        } else {
            // 申请权限
            AndPermission.with(this)
                    // 申请的requestCode
                    .requestCode(ALBUM)
                    // 申请的权限，可以申请多个
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    // 申请结果监听
                    .callback(permissionCallback)
                    // 开始请求
                    .start();
        }
    }

    @Override
    public void onDelete(SelectImageLayout layout, String path) {
        switch (layout.getId()) {
            case R.id.headLayout:
                iconPath = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout layout, String path) {

    }

    @Override
    public void onCapture(SelectImageLayout layout, SelectImageLayout.CaptureMode mode) {
        if (picPopup == null) {
            picPopup = new PicPopupWindow(this, this);
        }
        hideKeyboard();
        picPopup.showPopupWindow(parentLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("down");
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                hideKeyboard();
            }
        }
        return super.onTouchEvent(event);
    }

    private WhereReceiver whereReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(whereReceiver);
    }

    //返回键：非编辑状态直接退出，编辑状态先确认再退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editState == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                confirmLeave();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the chosen area on the main thread, because it is registered without a handler. A
     * new area invalidates the unit and the user type, so both are reset to their placeholders.
     * The position, number label and markers return to the free-typed defaults, with isGuard true.
     */
    private class WhereReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            whereBean = intent.getParcelableExtra("whereBean");
            whereText = intent.getStringExtra("whereStr");
            whereTextView.setText(whereText);
            communityTextView.setText(getResources().getString(R.string.register_choose_unit));
            userTypeTextView.setText(getResources().getString(R.string.register_choose_usertype));
            selectedUnit = null;
            selectedUserType = null;
            numberTextView.setText(getResources().getString(R.string.verify_number_guard));
            findViewById(R.id.position_star).setVisibility(View.GONE);
            findViewById(R.id.number_star).setVisibility(View.GONE);
            fifthStarIcon.setVisibility(View.GONE);
            positionEditText.setHint("");
            positionEditText.setText("");
            positionEditText.setFocusableInTouchMode(true);
            isGuard = true;
        }
    }
}
