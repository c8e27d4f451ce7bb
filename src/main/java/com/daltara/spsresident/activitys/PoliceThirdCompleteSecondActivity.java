/*
 * Collects the details a new user supplies to finish registering and runs the whole sign-up
 * sequence: a portrait, the front and back of an ID card, name, position, number, gender and ID
 * number. Chosen pictures go through camera or album, a crop step and compression before their
 * local paths are stored. On submit, the input is validated and every existing picture is uploaded
 * through OssManager. Once all uploads report back, a chain of requests runs: register, update
 * user info, authenticate, bind user, then fetch a session. Each request is started from the
 * success callback of the one before it. The fetched session is saved locally and the app moves on
 * to ResidentMainActivity.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时补全个人详细信息的页面 Activity
 */
public class PoliceThirdCompleteSecondActivity extends BaseActivity implements View.OnClickListener,
        OssManager.UrlCallback, ResponseCallback<JsonObject>, PicPopupWindow.OnChoosePicListener,
        SelectImageLayout.SelectImageListener {
    /**
     * Registration values passed in by the previous screen through the intent extras, read once in
     * readIntentExtras.
     */
    private String phoneNumber;
    private int userType;
    private int userIdentity;
    private int deptId;
    private String whereFrom;
    private String typeName;
    /**
     * Shared uploader from OssManager.getInstance(); it reports each file back through onSuccess
     * or onFailure with the local path as key.
     */
    private OssManager fileUploader;
    /**
     * Access token taken from the register response; every later request in the chain (update,
     * auth, bind, session) sends it, so it must be set before requestUpdateUserInfo runs.
     */
    private String atoken;
    private View rootView;
    private ImageView agreementIcon;
    private EditText nameEdit;
    private EditText businessEdit;
    private EditText businessNumberEdit;
    private EditText idCardEdit;
    private SelectImageLayout headLayout;
    /**
     * Local path of the compressed portrait; null when unset or deleted. The same path is the key
     * under which its uploaded URL is stored in uploadedUrls.
     */
    private String headImagePath;
    private SelectImageLayout cardLayout;
    private String idCardFrontPath;
    private SelectImageLayout cardBackLayout;
    private String idCardBackPath;
    private String loginPassword;
    private PicPopupWindow picPopupWindow;
    /**
     * Which picture slot the next capture or album pick fills: 40 portrait, 41 card front, 42 card
     * back, as set in onCapture; -1 before any slot is chosen.
     */
    private int pendingPicTarget = -1;
    /**
     * 1 for male and 0 for female, set by the radio group; -1 means nothing is chosen yet and
     * blocks validation.
     */
    private int gender = -1;
    private long communityId;
    private String communityName;
    /**
     * Number of local pictures that exist at submit time; the register request starts once
     * uploadedUrls holds this many entries.
     */
    private int uploadCount;
    /**
     * File URI that camera capture and crop both write to, and that compressSelectedImage reads
     * afterwards; it is replaced on each new capture or album pick.
     */
    private Uri cameraUri;
    private String userName;
    private String idCardNumber;
    /**
     * Whether the protocol checkbox is ticked; initView starts it as true and each tap on the icon
     * flips it.
     */
    private boolean agreeProtocol;
    private String verifyCode;

    /**
     * Uploaded file URLs keyed by local file path, filled by onSuccess and read by
     * requestUpdateUserInfo and requestAuth through headImagePath, idCardFrontPath and
     * idCardBackPath; a path that was not uploaded gives null.
     */
    public Map<String, String> uploadedUrls = new HashMap<String, String>();

    /**
     * 接收图片上传失败的handler
     */
    private Handler errorHandler = new Handler() {
        // The Handler is created while the activity's fields are initialised on the main thread,
        // so its messages are handled there. The dialog is dismissed and the toast shown on the
        // main thread whichever thread onFailure is called on.
        @Override
        public void handleMessage(Message msg) {
            //1.Dismiss progress dialog
            dismissLoadingDialog();
            //2.show upload failure message
            showToast(R.string.upload_pic_fail);
        }
    };

    /**
     * Extras must be read before initView, because initView checks userType to decide whether the
     * position and number fields are marked required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_second_register);
        fileUploader = OssManager.getInstance();
        readIntentExtras();
        initView();
    }

    /**
     * With no extras bundle every field keeps its default (null, 0), so userType is 0 and the
     * required-field layout for type 2 is not applied.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        phoneNumber = bundle.getString("phonenum");
        loginPassword = bundle.getString("login_pwd");
        verifyCode = bundle.getString("v_code");
        userType = bundle.getInt("user_type");
        userIdentity = bundle.getInt("user_identity");
        deptId = bundle.getInt("dept");
        whereFrom = bundle.getString("where");
        communityId = bundle.getLong("community");
        communityName = bundle.getString("community_name");
        typeName = bundle.getString("type_name");
    }

    private void initView() {
        TitleLayout mTitleLayout = findViewById(R.id.register_title);
        mTitleLayout.setTitle(getResources().getString(R.string.register_register), TitleLayout.WhichPlace.CENTER);
        mTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView = findViewById(R.id.parent);
        rootView.setOnClickListener(this);
        agreementIcon = findViewById(R.id.register_agreement);
        agreementIcon.setBackgroundResource(R.drawable.register_agreement);
        agreementIcon.setOnClickListener(this);
        TextView mProtocalTV = findViewById(R.id.user_protocal_tv);
        mProtocalTV.setOnClickListener(this);
        // The screen opens with the protocol counted as accepted, matching the ticked icon set
        // above.
        agreeProtocol = true;
        nameEdit = findViewById(R.id.nameEt);
        businessEdit = findViewById(R.id.inputBusiness);
        businessNumberEdit = findViewById(R.id.inputBusinessNumber);
        idCardEdit = findViewById(R.id.inputIdentityNumber);
        findViewById(R.id.start_loginBtn).setOnClickListener(this);
        headLayout = findViewById(R.id.headLayout);
        headLayout.setSelectImageListener(this);
        headLayout.setEnable(true);
        headLayout.setDefaultImageResId(R.drawable.default_head_image);
        headLayout.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
        cardLayout = findViewById(R.id.cardLayout);
        cardLayout.setSelectImageListener(this);
        cardLayout.setEnable(true);
        cardLayout.setDefaultImageResId(R.drawable.post_img);
        cardBackLayout = findViewById(R.id.cardbackLayout);
        cardBackLayout.setSelectImageListener(this);
        cardBackLayout.setEnable(true);
        cardBackLayout.setDefaultImageResId(R.drawable.post_img);
        RadioGroup mSexRG = findViewById(R.id.group_sex);
        // Any other checked id leaves gender unchanged, so only these two buttons can clear the -1
        // state.
        mSexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.group_male) {
                    gender = 1;
                } else if (checkedId == R.id.group_female) {
                    gender = 0;
                }
            }
        });
        // For userType 2 the number label and hint change and the star markers appear;
        // checkInputValid applies the matching rule that position and number are non-empty.
        if (userType == 2) {
            TextView mPositionNumberTV = findViewById(R.id.position_number_tv);
            mPositionNumberTV.setText(getResources().getString(R.string.police_number));
            businessNumberEdit.setHint(R.string.please_put_number_guard);
            findViewById(R.id.position_star).setVisibility(View.VISIBLE); // 职位（*）
            findViewById(R.id.number_star).setVisibility(View.VISIBLE); // 警号（*）
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_loginBtn: // 开始注册
                // Repeated fast taps are dropped so one click cannot start two registration chains
                // with their uploads.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                hideInputs();
                // The loading dialog stays up across the whole upload and request chain; each
                // terminal success or error path dismisses it.
                if (checkInputValid()) {
                    showLoadingDialog(R.string.submitting);
                    submitRegister();
                }
                break;
            case R.id.register_agreement: // 确认同意协议
                // The icon is switched to show the new state before the flag itself is flipped.
                if (agreeProtocol) {
                    agreementIcon.setBackgroundResource(R.drawable.register_no_agreement);
                } else {
                    agreementIcon.setBackgroundResource(R.drawable.register_agreement);
                }
                agreeProtocol = !agreeProtocol;
                break;
            case R.id.user_protocal_tv:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                hideInputs();
                Intent toProtocol = new Intent(this, ProtocolActivity.class);
                toProtocol.putExtra("protocol_type", 0);
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(toProtocol);
                }
                break;
        }
    }

    /**
     * The map is cleared and the count recalculated before any upload starts, because onSuccess
     * compares the map size with uploadCount and a leftover entry from an earlier attempt would
     * make the count match early.
     */
    private void submitRegister() {
        uploadedUrls.clear();
        countUploadFiles();
        if (FileUtils.isFileExists(headImagePath)) {
            fileUploader.uploadFile(headImagePath, this);
        }
        if (FileUtils.isFileExists(idCardFrontPath)) {
            fileUploader.uploadFile(idCardFrontPath, this);
        }
        if (FileUtils.isFileExists(idCardBackPath)) {
            fileUploader.uploadFile(idCardBackPath, this);
        }
        // When none of the three files exists, no upload callback will ever arrive, so
        // registration is requested directly here.
        if (uploadCount == 0) { // 图片为空
            requestRegister();
        }
    }

    /**
     * Example: portrait and card front exist but card back does not, so uploadCount is 2; the
     * first success leaves size 1, and the second makes size 2, which starts requestRegister.
     */
    @Override
    public void onSuccess(String filePath, String fileUrl) {
        uploadedUrls.put(filePath, fileUrl);
        if (uploadedUrls.size() == uploadCount) {
            requestRegister();
        }
    }

    /**
     * A failed upload only dismisses the dialog and shows a toast through errorHandler;
     * registration is not requested, and the user has to submit again.
     */
    @Override
    public void onFailure(String filePath) {
        errorHandler.sendEmptyMessage(0);
    }

    /**
     * 提交注册
     */
    private void requestRegister() {
        // 1.获取deviceUUID
        String deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
        //2.获取推送 clientId
        String mClientId = PushManager.getInstance().getClientid(this);
        //3.post register
        ApiClient client = ApiClient.getInstance();
        // The password is sent twice, once MD5-encoded and once Base64-encoded. The response
        // reaches onSuccess or onError2 under the type DATA_REQUEST_TYPE_REGISTER, where the
        // atoken is pulled out.
        client.subscribe(client.getApiService().register(phoneNumber,
                EncryptionUtil.encodeMD5(loginPassword), deviceUUID, 2,
                userType, userIdentity, mClientId, verifyCode, (int) communityId, deptId,
                EncryptionUtil.encodeBase64(loginPassword)), DataRequestType.DATA_REQUEST_TYPE_REGISTER, this);
    }

    /**
     * Runs only after registration returned a non-empty atoken. The job field joins whereFrom and
     * typeName with ";;;", gender is narrowed to a byte, and the portrait URL comes from
     * uploadedUrls. The name here is sent untrimmed, while requestAuth trims it.
     */
    private void requestUpdateUserInfo() {
        String headImageUrl = uploadedUrls.get(headImagePath);
        String userRealName = nameEdit.getText().toString();
        String userRealJob = whereFrom + ";;;" + typeName;
        String mClientId = PushManager.getInstance().getClientid(this);
        String userIDCardNumber = idCardEdit.getText().toString().trim();
        String workUnit = businessEdit.getText().toString().trim();
        String jobNo = businessNumberEdit.getText().toString().trim();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().updateUserInfo(atoken,
                mClientId, headImageUrl, null, userRealName, userRealJob,
                workUnit, userIDCardNumber, null, jobNo, (byte) gender,
                null, (int) communityId, 0),
                DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG, this);
    }

    /**
     * 提交认证
     */
    private void requestAuth() {
        // Runs after the user-info update succeeds. The three picture URLs are looked up in
        // uploadedUrls by their local paths, so a picture that was not uploaded is sent as null.
        String headImage = uploadedUrls.get(headImagePath);
        String job = whereFrom + ";;;" + typeName;
        String workUnit = businessEdit.getText().toString().trim();
        String jobNumber = businessNumberEdit.getText().toString().trim();
        String idCardPic1 = uploadedUrls.get(idCardFrontPath);
        String idCardPic2 = uploadedUrls.get(idCardBackPath);
        String userRealName = nameEdit.getText().toString().trim();
        String userIDCardNumber = idCardEdit.getText().toString().trim();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().authenticate
                (atoken, String.valueOf(userType), String.valueOf(userIdentity),
                        userRealName, userIDCardNumber, idCardPic1,
                        idCardPic2, null, headImage, job,
                        workUnit, jobNumber, (int) communityId, deptId),
                DataRequestType.DATA_REQUEST_TYPE_AUTH, this);
    }

    /**
     * Uses the same existence test as submitRegister, so the count matches the number of
     * uploadFile calls made there.
     */
    private void countUploadFiles() {
        uploadCount = 0;
        if (FileUtils.isFileExists(headImagePath)) {
            uploadCount++;
        }
        if (FileUtils.isFileExists(idCardFrontPath)) {
            uploadCount++;
        }
        if (FileUtils.isFileExists(idCardBackPath)) {
            uploadCount++;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. Only
     * emptiness is checked for name, number and ID before the gender, picture and protocol checks;
     * length, spaces, name format and ID-card validity come last.
     */
    private boolean checkInputValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(headImagePath)) {
            showToast(getResources().getString(R.string.please_upload_portrait));
            return valid;
        }
        userName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(getResources().getString(R.string.input_your_name));
            return valid;
        }
        String business = businessEdit.getText().toString().trim();
        // The position is rejected whenever CommonUtils.specialChar returns false for it, even
        // when it is empty. For type 2 this check therefore runs before the emptiness check below.
        if (!CommonUtils.specialChar(business)) {
            showToast(getResources().getString(R.string.position_cant_character));
            return valid;
        }
        // Only for userType 2 are position and number required; other types may leave both empty.
        if (userType == 2) {
            if (TextUtils.isEmpty(business)) {
                showToast(getResources().getString(R.string.please_input_position));
                return valid;
            }
            String businessNumber = businessNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(businessNumber)) {
                showToast(getResources().getString(R.string.please_input_police_num));
                return valid;
            }
        }
        // Still -1 means neither gender button was ever checked.
        if (gender == -1) {
            showToast(R.string.choose_your_sex);
            return valid;
        }
        idCardNumber = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            showToast(getResources().getString(R.string.choose_your_idcard));
            return valid;
        }
        if (TextUtils.isEmpty(idCardFrontPath)) {
            showToast(getResources().getString(R.string.input_idcard_pic));
            return valid;
        }
        if (TextUtils.isEmpty(idCardBackPath)) {
            showToast(getResources().getString(R.string.choose_your_idcard_pic));
            return valid;
        }
        if (!agreeProtocol) {
            showToast(getResources().getString(R.string.if_agree_protocol));
            return valid;
        }
        // The trimmed name must be 2 to 10 characters long inclusive: "Li" passes with length 2, a
        // single character fails, and 11 characters fail.
        if ((userName.length() > 10 || userName.length() < 2)) {
            showToast(getResources().getString(R.string.input_sure_length_name));
            return valid;
        }
        if (userName.contains(" ")) {  // 包含空格
            showToast(getResources().getString(R.string.input_sure_name));
            return valid;
        }

        // 判断中文名字是否合法、英文名字是否合法。
        if (!CommonUtils.isName(userName) && !CommonUtils.isEnglishName(userName)) {
            showToast(getResources().getString(R.string.input_sure_name));
            return valid;
        }

        // The final check passes the trimmed ID number to IDCard.verify; only when it accepts does
        // the method return true.
        IDCard idCard = new IDCard();
        if (!(idCard.verify(idCardNumber))) {
            showToast(getResources().getString(R.string.input_sure_idcard));
            return valid;
        }
        valid = true;
        return valid;
    }

    /**
     * Called before submitting, opening the protocol and opening the picture popup, so the
     * keyboard does not stay over them.
     */
    public void hideInputs() {
        hiddenInput(nameEdit);
        hiddenInput(businessEdit);
        hiddenInput(businessNumberEdit);
        hiddenInput(idCardEdit);
    }

    /**
     * Clearing the path makes checkInputValid reject the form again until a new picture is chosen
     * for that slot.
     */
    @Override
    public void onDelete(SelectImageLayout layout, String imagePath) {
        switch (layout.getId()) {
            case R.id.headLayout:
                headImagePath = null;
                break;
            case R.id.cardLayout:
                idCardFrontPath = null;
                break;
            case R.id.cardbackLayout:
                idCardBackPath = null;
                break;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout layout, String imagePath) {
    }

    /**
     * The slot is remembered here because the camera or album result arrives later through
     * onActivityResult, which no longer knows which layout was tapped.
     */
    @Override
    public void onCapture(SelectImageLayout layout, SelectImageLayout.CaptureMode mode) {
        if (layout.getId() == R.id.headLayout) {
            pendingPicTarget = 40;
        } else if (layout.getId() == R.id.cardLayout) {
            pendingPicTarget = 41;
        } else if (layout.getId() == R.id.cardbackLayout) {
            pendingPicTarget = 42;
        }
        hideInputs();
        showPicPopup();
    }

    private void showPicPopup() {
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(rootView);
    }

    /**
     * Camera and both storage permissions are needed; with them granted, cameraIsCanUse is still
     * checked, and if it fails a dialog offers to open the app settings.
     */
    @Override
    public void onTakePhoto() {
        boolean permissionReady = AndPermission.hasPermission(this,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionReady) {
            boolean cameraIsCanUse = CommonUtils.cameraIsCanUse();
            if (cameraIsCanUse) {
                launchCamera();
            } else {
                String tip = getString(R.string.need_camera_permission);
                showPermissionDialog(tip, getString(R.string.go_setting), getString(R.string.dialog_cancel));
            }
        } else {
            // Request code 100 marks a camera request, so permissionCallback opens the camera once
            // it is granted.
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * An album pick only needs the two storage permissions; request code 200 makes
     * permissionCallback open the album after they are granted.
     */
    @Override
    public void onSelectAlbum() {
        boolean hasPermissions = AndPermission.hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermissions) {
            launchAlbum();
        } else {
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * Shared by both permission requests and told apart only by request code: 100 opens the
     * camera, 200 opens the album.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                launchCamera();
            } else if (requestCode == 200) {
                launchAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A dialog pointing to settings appears only when a denial is permanent; an ordinary
            // denial just closes the request with no message.
            if (AndPermission.hasAlwaysDeniedPermission(PoliceThirdCompleteSecondActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    String tip = getString(R.string.need_camera_permission);
                    showPermissionDialog(tip, getString(R.string.go_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    String tip = getString(R.string.need_storage_permission);
                    showPermissionDialog(tip, getString(R.string.go_setting), getString(R.string.dialog_cancel));
                }
            }
        }
    };

    /**
     * A fresh file name from the current time in milliseconds is used for each capture. The camera
     * request code follows the pending slot: 50 portrait, 52 card front, 54 card back. With
     * pendingPicTarget still -1 nothing is launched.
     */
    private void launchCamera() {
        String imageCacheDir = FileUtils.getImageCacheDir(this);
        String imagePath = imageCacheDir + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imagePath);
        // Any file already at that path is removed, so the result read later holds only the new
        // picture.
        imageFile.delete();
        cameraUri = Uri.fromFile(imageFile);
        if (pendingPicTarget == 40) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 50);
        } else if (pendingPicTarget == 41) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 52);
        } else if (pendingPicTarget == 42) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 54);
        }
    }

    /**
     * cameraUri is reset here too, even though the picked picture comes back as its own URI,
     * because the crop step writes its output to cameraUri. Request codes 51, 53 and 55 match the
     * three slots.
     */
    private void launchAlbum() {
        String imageCacheDir = FileUtils.getImageCacheDir(this);
        String imagePath = imageCacheDir + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imagePath);
        imageFile.delete();
        cameraUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (pendingPicTarget == 40) {
            startActivityForResult(intent, 51);
        } else if (pendingPicTarget == 41) {
            startActivityForResult(intent, 53);
        } else if (pendingPicTarget == 42) {
            startActivityForResult(intent, 55);
        }
    }

    /**
     * Results chain in two steps: a capture or pick for a slot starts the crop with that slot's
     * code (71, 72 or 73), and the crop result compresses the image and shows it in the layout.
     * Anything other than RESULT_OK is ignored, so a cancelled step keeps the slot's previous
     * picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 50、52、54 是直接拍照，51、53、55 是从相册选择，71~73 是裁剪结果
                case 50:
                    cropImage(71, null);
                    break;
                case 51:
                    // Album results carry the chosen picture's URI in the returned intent; camera
                    // results do not, because the photo is already written to cameraUri.
                    Uri uri1 = data.getData();
                    cropImage(71, uri1);
                    break;
                case 52:
                    cropImage(72, null);
                    break;
                case 53:
                    Uri uri2 = data.getData();
                    cropImage(72, uri2);
                    break;
                case 54:
                    cropImage(73, null);
                    break;
                case 55:
                    Uri uri3 = data.getData();
                    cropImage(73, uri3);
                    break;
                case 71:
                    // The compressed path is stored and shown; if compression failed it is an
                    // empty string, which still counts as missing in checkInputValid.
                    headImagePath = compressSelectedImage();
                    headLayout.setImagePath(headImagePath);
                    break;
                case 72:
                    idCardFrontPath = compressSelectedImage();
                    cardLayout.setImagePath(idCardFrontPath);
                    break;
                case 73:
                    idCardBackPath = compressSelectedImage();
                    cardBackLayout.setImagePath(idCardBackPath);
                    break;
            }
        }
    }

    /**
     * A null uri means the source is the camera file at cameraUri; otherwise the album URI is
     * cropped. Either way the output is written to cameraUri with return-data false, so the result
     * is read from that file and not from the returned intent.
     */
    private void cropImage(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (uri == null) {
            intent.setDataAndType(cameraUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns an empty string when there is no cameraUri, or when loading or compressing throws;
     * otherwise it returns the path from ImageUtils.compressFile for the cropped file, with 200
     * passed as given.
     */
    private String compressSelectedImage() {
        String uri = "";
        if (cameraUri == null) {
            return uri;
        }
        ContentResolver cr = this.getContentResolver();
        try {
            // The loaded bitmap is not kept; this call only makes an unreadable file throw, so
            // compression is skipped.
            MediaStore.Images.Media.getBitmap(cr, cameraUri);
            uri = ImageUtils.compressFile(cameraUri.getPath(), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * The confirm button opens this app's details page in system settings, where the user can
     * grant the denied permission; cancel just closes the dialog.
     */
    private void showPermissionDialog(String info, String enterStr, String cancelStr) {
        OriDialog dialog = new OriDialog(this, null, info, enterStr, cancelStr);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    /**
     * 绑定用户
     */
    private void requestUserBind() {
        // Runs after authentication succeeds. It sends the token id and user id stored in
        // UserInfoHelper together with the new atoken, and its success moves the chain on to
        // requestDeviceBind.
        String mTokenId= UserInfoHelper.getInstance().getTokenBean().getTokenid();
        int mUId= UserInfoHelper.getInstance().getTokenBean().getId();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().bindUser(mUId,mTokenId,atoken),
                DataRequestType.DATA_REQUEST_BIND_USER, this);
    }

    /**
     * 绑定设备并保存返回的会话信息,注册流程的最后一次请求
     */
    public void requestDeviceBind() {
        // 1.获取deviceUUID
        String deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
        // This request is tagged DATA_REQUEST_BIND_USER like requestUserBind, but it uses its own
        // anonymous callback, so the activity's onSuccess is not re-entered and the chain ends
        // here.
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getSession(atoken, deviceUUID,
                String.valueOf(1)), DataRequestType.DATA_REQUEST_BIND_USER, new ResponseCallback<Entity<Session>>() {
            @Override
            public void onSuccess(DataRequestType type, Entity<Session> response) {
                Session session = response.getData();
                UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                // User info, verify info, forbidden list, access token, community, sub-account and
                // map settings from the session are all saved before the app leaves this screen.
                userInfoHelper.saveUserInfo(session.getUserinfo());
                userInfoHelper.setVerifyInfo(session.getVerifyInfo());
                userInfoHelper.setStringList(session.getForbidMds());
                userInfoHelper.setAccessToken(session.getAtoken());
                userInfoHelper.saveCommunity(session.getCommunity());
                userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), false);
                MapConfig mapConfig = MapConfig.getInstance();
                mapConfig.saveMapConfig(session.getLbsConfig().getKey(), session.getLbsConfig()
                        .getTableid(), session.getUserinfo().getYuntuid() + "", false);
                // 关闭耗时对话框
                dismissLoadingDialog();

                // 提示注册成功
                showToast(R.string.submit_msg_success);

                // 发送广播, 关闭之前的页面
                Intent closeActivityIntent = new Intent();
                // Sends a broadcast with action "finish_login_receiver" so that earlier screens
                // registered for that action can close themselves.
                closeActivityIntent.setAction("finish_login_receiver");
                sendBroadcast(closeActivityIntent);

                // finish() only schedules the close, so the service and activity started below are
                // still launched from this context.
                setResult(42);
                finish();

                // The location service starts only when the saved user's type is not 1 and its uid
                // is non-zero.
                if(UserInfoHelper.getInstance().getUserInfo().getType() != 1
                        && UserInfoHelper.getInstance().getUserInfo().getUid()!= 0) {
                    Intent locationIntent = new Intent(PoliceThirdCompleteSecondActivity.this, LocationService.class);
                    startService(locationIntent);
                }

                Intent intent = new Intent(PoliceThirdCompleteSecondActivity.this, ResidentMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onError2(DataRequestType type, String message) {
                // 关闭耗时对话框
                dismissLoadingDialog();
                // 提示网络错误
                showToast(R.string.net_go_wrong);
            }
        });
    }

    /**
     * Moves the registration chain one step per response: register stores the atoken and updates
     * user info, the update leads to authentication, and authentication leads to user binding. A
     * bind-user success starts the session request.
     */
    @Override
    public void onSuccess(DataRequestType type, JsonObject result) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            try {
                JSONObject root = new JSONObject(result.toString());
                JSONObject data = root.optJSONObject("data");
                String atoken = data.optString("atoken"); // 安全凭证
                // An empty atoken is handled like a request error, so the dialog is dismissed and
                // the atoken_null message is shown instead of continuing the chain.
                if (TextUtils.isEmpty(atoken)) {
                    onError2(type, getString(R.string.atoken_null));
                } else {
                    this.atoken = atoken;
                    requestUpdateUserInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError2(type, getString(R.string.atoken_null));
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            requestAuth();
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_AUTH) {
            requestUserBind();
        }else if(type == DataRequestType.DATA_REQUEST_BIND_USER){
            requestDeviceBind();
        }
    }

    /**
     * Every failing step dismisses the loading dialog so the user can submit again. Register
     * errors show the server's message, while the later steps show fixed network or
     * re-authentication messages.
     */
    @Override
    public void onError2(DataRequestType type, String message) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            dismissLoadingDialog();
            showToast(message);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            dismissLoadingDialog();
            showToast(R.string.network_error);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_AUTH) {
            dismissLoadingDialog();
            showToast(R.string.login_auth_again);
        } else if(type == DataRequestType.DATA_REQUEST_BIND_USER){
            dismissLoadingDialog();
            showToast(R.string.network_error);
        }
    }

}
