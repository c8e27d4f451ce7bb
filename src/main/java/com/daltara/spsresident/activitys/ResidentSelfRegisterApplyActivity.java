/*
 * Collects a resident's self-registration form, uploads its photos and sends the whole application
 * to the server. Text fields, three pick lists (pupil type, relationship, community) and four
 * image slots feed fields of this activity, and validateInput copies the typed values into those
 * fields before anything is sent. Each image slot goes through a permission check, the camera or
 * the gallery, a crop step and compression, and the resulting local path is stored per slot. On
 * commit the non-empty image paths are uploaded, and once the upload callback reports all of them,
 * submitApply matches the returned URLs to slots and posts the form. Replies for the dictionary,
 * the community list and the commit all arrive in onSuccess or onError2, told apart by
 * DataRequestType.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CommunityListAdapter;
import com.daltara.spsresident.adapters.PupilTypeAdapter;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.CommunityList;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 居民自主信息完善界面
 */

public class ResidentSelfRegisterApplyActivity extends BaseActivity implements TextWatcher, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, ListPopupwindow.OnPopupWindowItemClickListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;
    @BindView(R.id.red_icon_1)
    TextView redIcon1;
    @BindView(R.id.red_icon_2)
    TextView redIcon2;
    /**
     * Head image slot. validateInput requires a path here, while the other three image slots are
     * optional.
     */
    @BindView(R.id.head_image_iv)
    SelectImageLayout headImageIv;
    /**
     * Every edit to this field runs onTextChanged, which fills the gender and age labels from the
     * number as it is typed.
     */
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.red_icon_3)
    TextView redIcon3;
    @BindView(R.id.red_icon_4)
    TextView redIcon4;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.select_community_tv)
    TextView selectCommunityTv;
    @BindView(R.id.red_icon_5)
    TextView redIcon5;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.red_icon_6)
    TextView redIcon6;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
    @BindView(R.id.red_icon_7)
    TextView redIcon7;
    /**
     * Optional proof images. The number typed under each of them is sent inside one comma-joined
     * string built by submitApply.
     */
    @BindView(R.id.doctor_protect_img)
    SelectImageLayout doctorProtectImg;
    @BindView(R.id.doctor_protect_num_et)
    EditText doctorProtectNumEt;
    @BindView(R.id.lowest_protect_img)
    SelectImageLayout lowestProtectImg;
    @BindView(R.id.lowest_protect_num_et)
    EditText lowestProtectNumEt;
    @BindView(R.id.disability_img)
    SelectImageLayout disabilityImg;
    @BindView(R.id.disability_num_et)
    EditText disabilityNumEt;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.parent)
    LinearLayout parent;

    @BindView(R.id.red_icon_8)
    TextView redIcon8;
    /**
     * This field is a read-only pick field by default. It becomes editable only after the else
     * option is chosen in the relationship popup, and it returns to read-only when it loses focus.
     */
    @BindView(R.id.relationship_tv)
    EmojiOrNotEditText relationshipTv;

    /**
     * These lists back the pupil type and community popups. They are set by onSuccess and indexed
     * by the tapped position in OnPopupWindowItemClick.
     */
    private List<CommunityList> communities;
    private List<Dictionary> pupilTypes;
    private ListPopupwindow relationshipPopup;
    private ListPopupwindow pupilStylePopup;
    /**
     * A value of -1 means nothing has been chosen yet. validateInput rejects the form while
     * pupilType or communityId still holds it.
     */
    private int pupilType = -1;
    private long communityId = -1;
    private ListPopupwindow communityPopup;

    /**
     * Local paths of the compressed image for each slot. Null or empty means the slot has no
     * image, and TextUtils.isEmpty treats both the same way everywhere these are read.
     */
    private String headImagePath;
    private String doctorProtectImagePath;
    private String lowestProtectImagePath;
    private String disabilityImagePath;

    private String name;
    private String idCardNumber;
    private String liveAddress;
    private String permanentAddress;
    /**
     * Number of files handed to the uploader. It is compared with the size of the success list
     * before the application is submitted.
     */
    private int uploadCount;
    /**
     * Parity of the 17th ID digit, so 0 or 1, as set by onTextChanged.
     */
    private int gender;
    private int age;
    private String relationship;
    //关联关系
    private List<String> relationships;
    //关联关系输入框是否获得焦点（获得焦点时点击不弹出关联关系选择框）
    private boolean relationshipFocused = false;

    /**
     * 选择的图片类型
     */
    private enum PhotoTarget {
        IS_HEAD,
        IS_DOCTOR_PROTECT,
        IS_LOWEST_PROTECT,
        IS_DISABILITY,
        NORMAL
    }

    /**
     * Slot that the next camera or album result belongs to. onCapture sets it, and while it is
     * still NORMAL, openCamera and openAlbum start no activity.
     */
    private PhotoTarget photoTarget = PhotoTarget.NORMAL;
    /**
     * File URI made by openCamera or openAlbum. It is the camera's output, the crop's input for
     * camera shots, and the crop's output for both sources.
     */
    private Uri photoUri;
    private PicPopupWindow picPopup;

    //调用相机
    private final int headCameraCode = 10;
    /**
     * Each slot has its own camera, crop and album code so onActivityResult knows which slot and
     * which step returned. For example, a doctor-protect image goes 11 then 15 from the camera, or
     * 19 then 15 from the gallery.
     */
    private final int doctorProtectCameraCode = 11;
    private final int lowestProtectCameraCode = 12;
    private final int disabilityCameraCode = 13;

    //调用裁剪
    private final int headCropCode = 14;
    private final int doctorProtectCropCode = 15;
    private final int lowestProtectCropCode = 16;
    private final int disabilityCropCode = 17;

    //调用相册
    private final int headAlbumCode = 18;
    private final int doctorProtectAlbumCode = 19;
    private final int lowestProtectAlbumCode = 20;
    private final int disabilityAlbumCode = 21;
    /**
     * Sent with the application as it is. Nothing in this class changes it from 0.
     */
    private long pendingId = 0;

    //权限监听器
    private PermissionListener permissionCallback = new PermissionListener() {
        // Request code 100 is the camera permission set asked for in onTakePhoto, and 200 is the
        // storage set asked for in onSelectAlbum. The same codes choose the action in both
        // callbacks.
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                openCamera();
            } else if (requestCode == 200) {
                openAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A plain refusal does nothing here. Only when a permission is permanently denied, so
            // the system will no longer prompt, does a dialog offer to open this app's settings
            // page.
            if (AndPermission.hasAlwaysDeniedPermission(ResidentSelfRegisterApplyActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(ResidentSelfRegisterApplyActivity.this, null,
                            getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    dialog = new OriDialog(ResidentSelfRegisterApplyActivity.this, null,
                            getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {

                        // Opens the system app details screen for this package, so the user can
                        // grant the permission by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_selfregister_apply);
        // Views must be bound before initViews uses them.
        ButterKnife.bind(this);
        // initData is empty, so the pupil type, relationship and community lists all load lazily
        // on the first tap of their field.
        initViews();
        initData();
    }

    private void initViews() {
        title.setTitle(getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starting non-focusable lets a tap reach onViewClicked and open the relationship popup
        // instead of the keyboard.
        relationshipTv.setFocusable(false);
        relationshipTv.setFocusableInTouchMode(false);
        //获得焦点时允许输入，失去焦点后恢复为不可获取焦点
        relationshipTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    relationshipTv.setFocusableInTouchMode(true);
                    relationshipTv.setFocusable(true);
                    relationshipTv.requestFocus();
                } else {
                    relationshipTv.setFocusable(false);
                    relationshipTv.setFocusableInTouchMode(false);
                }
                // While this is true, taps on the field count as typing and onViewClicked does not
                // open the popup.
                relationshipFocused = hasFocus;
            }
        });
        idCardNumEt.addTextChangedListener(this);
        // All four slots report delete, browse and capture back to this activity. They differ only
        // in their default image and shape.
        headImageIv.setDefaultImageResId(R.drawable.default_head_image);
        headImageIv.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
        headImageIv.setEnable(true);
        headImageIv.setSelectImageListener(this);

        doctorProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
        doctorProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        doctorProtectImg.setEnable(true);
        doctorProtectImg.setSelectImageListener(this);

        lowestProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
        lowestProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        lowestProtectImg.setEnable(true);
        lowestProtectImg.setSelectImageListener(this);

        disabilityImg.setDefaultImageResId(R.drawable.default_rect_image);
        disabilityImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        disabilityImg.setEnable(true);
        disabilityImg.setSelectImageListener(this);
    }

    private void initData() {

    }

    @OnClick({R.id.pupil_style_tv, R.id.relationship_tv, R.id.select_community_tv, R.id.commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pupil_style_tv:
                hideKeyboard();
                // The pupil type list is fetched from the server only on the first tap.
                // onSuccess builds the popup once, and later taps reuse it without reloading.
                if (pupilStylePopup == null) {
                    showLoadingDialog();
                    loadPupilTypes();
                } else {
                    pupilStylePopup.showPopupWindow(parent);
                }
                break;
            case R.id.relationship_tv:
                // Relationship options come from a string array resource, so the popup is built
                // locally on first use with no network request.
                if (!relationshipFocused) {
                    if (relationshipPopup == null) {
                        initRelationshipPopup();

                    }
                    hideKeyboard();
                    relationshipPopup.showPopupWindow(parent);
                }
                break;
            case R.id.select_community_tv:
                // Loaded on the first tap like the pupil types, but without a loading dialog being
                // shown first. onSuccess then builds and shows the popup, and later taps reuse it.
                if (communityPopup == null) {
                    loadCommunities();
                } else {
                    communityPopup.showPopupWindow(parent);
                }
                break;
            case R.id.commit_btn:
                // Besides checking the form, validateInput stores the trimmed values in fields
                // that submitApply reads after the upload finishes.
                if (validateInput()) {
                    showLoadingDialog(R.string.file_uploading);
                    uploadImages();
                }
                break;
        }
    }

    /**
     * 上传文件
     */
    private void uploadImages() {
        // Only slots with a path are uploaded. The head image is always among them because
        // validateInput requires it, so uploadCount is between 1 and 4.
        UploadUtils utils = new UploadUtils(this);
        List<UploadFileInfo> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(headImagePath)) {
            paths.add(new UploadFileInfo(headImagePath));
        }
        if (!TextUtils.isEmpty(doctorProtectImagePath)) {
            paths.add(new UploadFileInfo(doctorProtectImagePath));
        }
        if (!TextUtils.isEmpty(lowestProtectImagePath)) {
            paths.add(new UploadFileInfo(lowestProtectImagePath));
        }
        if (!TextUtils.isEmpty(disabilityImagePath)) {
            paths.add(new UploadFileInfo(disabilityImagePath));
        }
        uploadCount = paths.size();
        utils.uploadFilesByAliyunoss(paths);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        //文件全部上传成功时调用提交申请
        if (uploadFileInfos.size() == uploadCount) {
            submitApply(uploadFileInfos);
        }

    }

    @Override
    public void onUploadFail() {
        // An upload failure stops the flow. The dialog closes and nothing is submitted, so commit
        // can be tapped again.
        dismissLoadingDialog();
        showToast(R.string.upload_pic_fail);
    }

    @Override
    public void onUploadProcess(long uploaded, long total) {
        // The loading dialog text follows the uploaded and total byte counts reported by the
        // uploader.
        String text = UploadUtils.getProcessString(getString(R.string.submitting), uploaded, total);
        updateLoadingMessage(text);
    }

    /**
     * 获取图片上传的地址，并提交申请
     *
     * @param result
     */
    private void submitApply(List<UploadFileInfo> result) {
        String access_token = UserInfoHelper.getInstance().getAccessToken();
        String doctorNum = doctorProtectNumEt.getText().toString().trim();
        // Empty optional numbers are sent as a single space, and slots with no uploaded image keep
        // a single space as their URL. This way each part of the joined strings below is
        // non-empty.
        doctorNum = TextUtils.isEmpty(doctorNum) ? " " : doctorNum;
        String lowestNum = lowestProtectNumEt.getText().toString().trim();
        lowestNum = TextUtils.isEmpty(lowestNum) ? " " : lowestNum;
        String disNum = disabilityNumEt.getText().toString().trim();
        disNum = TextUtils.isEmpty(disNum) ? " " : disNum;

        String headImageUrl = " ";
        String doctorImageUrl = " ";
        String lowestImageUrl = " ";
        String disImageUrl = " ";
        // Uploaded entries are matched to slots by comparing their local path with each stored
        // slot path. The first match in head, doctor, lowest, disability order wins.
        for (UploadFileInfo info : result) {
            String path = info.getPath();
            if (path.equals(headImagePath)) {
                headImageUrl = info.getUploadUrl();
            } else if (path.equals(doctorProtectImagePath)) {
                doctorImageUrl = info.getUploadUrl();
            } else if (path.equals(lowestProtectImagePath)) {
                lowestImageUrl = info.getUploadUrl();
            } else if (path.equals(disabilityImagePath)) {
                disImageUrl = info.getUploadUrl();
            }
        }
        // The three optional image URLs, and then the three certificate numbers, are each joined
        // with commas in doctor, lowest, disability order. For example, numbers A1, empty and B2
        // become "A1, ,B2". The two variables are reused to carry these joined values into the
        // request.
        doctorImageUrl = doctorImageUrl + "," + lowestImageUrl + "," + disImageUrl;
        lowestImageUrl = doctorNum + "," + lowestNum + "," + disNum;
        ApiClient client = ApiClient.getInstance();
        // The reply is handled in onSuccess under DATA_REQUEST_TYPE_SELFREGISTER_COMMIT, or in
        // onError2 if the request fails.
        client.subscribe(client.getApiService().commitSelfRegister(name, pupilType, access_token, idCardNumber, relationship,
                permanentAddress, gender, communityId, liveAddress, headImageUrl, age, pendingId, lowestImageUrl, doctorImageUrl),
                DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT, this);
    }

    /**
     * 验证所有信息是否完整
     *
     * @return
     */
    private boolean validateInput() {
        // Checks run in form order and stop at the first failure, which gets its own toast. Each
        // step that passes stores its trimmed value in a field for submitApply.
        name = nameEt.getText().toString().trim();
        boolean correct = false;
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.pupilname_et);
        } else if (pupilType == -1) {
            showToast(R.string.pupilstyle_et);
        } else if (TextUtils.isEmpty(headImagePath)) {
            showToast(R.string.upload_headimage_tv);
        } else {
            idCardNumber = idCardNumEt.getText().toString().trim();
            IDCard idCard = new IDCard();
            // verify runs before the empty check, but its result only matters once the number is
            // known to be non-empty.
            boolean right = idCard.verify(idCardNumber);
            if (TextUtils.isEmpty(idCardNumber)) {
                showToast(R.string.identitynumber_et);
            } else if (!right) {
                showToast(R.string.input_right_number_et);
            } else {
                // The value is read from the text field, not from the popup choice, so a
                // relationship typed after choosing the else option is what gets sent.
                relationship = relationshipTv.getText().toString().trim();
                if (TextUtils.isEmpty(relationship)) {
                    showToast(R.string.choose_relationship);
                } else if (communityId == -1) {
                    showToast(R.string.community_et);
                } else {
                    liveAddress = liveAddrEt.getText().toString().trim();
                    if (TextUtils.isEmpty(liveAddress)) {
                        showToast(R.string.live_addr_et);
                    } else {
                        permanentAddress = permanentAddrEt.getText().toString().trim();
                        if (TextUtils.isEmpty(permanentAddress)) {
                            showToast(R.string.permanent_addr_et);
                        } else {
                            correct = true;
                        }
                    }
                }
            }
        }
        return correct;
    }

    private void initRelationshipPopup() {

        // The list is rebuilt from resources on each call, but the popup itself is created only
        // once and then reused.
        relationships = Arrays.asList(getResources().getStringArray(R.array.relation_ship));
        if (relationshipPopup == null) {
            relationshipPopup = new ListPopupwindow(this, null, this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                    return new RelationShipAdapter(R.layout.item_only_string, relationships);
                }
            };
        }

    }

    private void loadCommunities() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getCommunityList(token), DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS, this);
    }

    private void loadPupilTypes() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // "pupil_type" selects which dictionary the server returns. Its entries carry the display
        // name and the value that isPupilTypeAvailable checks.
        client.subscribe(client.getApiService().queryDictionary(token, "pupil_type"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            // Both lists are parsed from the "data" array of the reply. Each popup is built only
            // once, with an adapter over the matching list field.
            pupilTypes = GsonUtils.jsonToList(data.getAsJsonArray("data"), Dictionary.class);
            if (pupilStylePopup == null) {
                pupilStylePopup = new ListPopupwindow(this, null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new PupilTypeAdapter(R.layout.item_only_string, pupilTypes);
                    }
                };
            }
            dismissLoadingDialog();
            pupilStylePopup.showPopupWindow(parent);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS) {
            communities = GsonUtils.jsonToList(data.getAsJsonArray("data"), CommunityList.class);

            if (communityPopup == null) {
                communityPopup = new ListPopupwindow(this, null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new CommunityListAdapter(R.layout.item_only_string, communities);
                    }
                };
            }
            dismissLoadingDialog();
            communityPopup.showPopupWindow(parent);
        }else if (type == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT) {
            // A successful commit shows a toast, closes the loading dialog and finishes this
            // screen.
            showToast(R.string.submit_success);
            dismissLoadingDialog();
            ResidentSelfRegisterApplyActivity.this.finish();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errMsg) {
        // Any failed request closes the loading dialog before the server message is shown.
        dismissLoadingDialog();
        showToast(errMsg);
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter type tells which popup was tapped. The position indexes the same list that
        // adapter was built from.
        if (adapter instanceof PupilTypeAdapter) {
            Dictionary d = pupilTypes.get(position);
            String value = d.getDictionary_value();
            // Only some dictionary values can be chosen. For any other value the popup stays open
            // and a toast is shown.
            if (isPupilTypeAvailable(value)) {
                String name = d.getDictionary_name();
                pupilStyleTv.setText(name);
                pupilStyleTv.setTextColor(Color.BLACK);
                // The dictionary value string becomes the numeric pupilType sent with the form.
                pupilType = Integer.valueOf(value);
                pupilStylePopup.dismiss();
            } else {
                showToast(getResources().getString(R.string.unable));
            }
        } else if (adapter instanceof CommunityListAdapter) {
            CommunityList communityList = communities.get(position);
            selectCommunityTv.setText(communityList.getName());
            selectCommunityTv.setTextColor(Color.BLACK);
            // communityId is what validateInput checks and what submitApply sends. The community
            // name is only displayed.
            communityId = communityList.getId();
            communityPopup.dismiss();
        } else if (adapter instanceof RelationShipAdapter) {

            relationship = relationships.get(position);
            // Choosing the else entry does not fill the field. Instead it makes the field
            // editable, focuses it and sets a hint, so the user types their own relationship.
            if (relationship.equals(getString(R.string.else_tv))) {
                relationshipTv.setFocusableInTouchMode(true);
                relationshipTv.setFocusable(true);
                relationshipTv.requestFocus();
                relationshipTv.setHint(R.string.choose_relationship);
            } else {
                relationshipTv.setText(relationship);
                relationshipTv.setTextColor(Color.BLACK);
            }

            relationshipPopup.dismiss();
        }
    }

    /**
     * 判断当前小孩的类型是否可用
     *
     * @param value
     * @return
     */
    private boolean isPupilTypeAvailable(String value) {
        // Accepts the values 0, 1 and 4. Every other value, for example 2, returns false.
        int i = Integer.valueOf(value).intValue();
        boolean correct = false;
        switch (i) {
            case 0:
            case 1:
            case 4:
                correct = true;
                break;
        }
        return correct;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so the slot keeps whatever image it had
        // before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera results go on to the crop step with a null URI, so startCrop crops the
                // shot already saved at photoUri.
                case headCameraCode:
                    startCrop(headCropCode, null);
                    break;
                case doctorProtectCameraCode:
                    startCrop(doctorProtectCropCode, null);
                    break;
                case lowestProtectCameraCode:
                    startCrop(lowestProtectCropCode, null);
                    break;
                case disabilityCameraCode:
                    startCrop(disabilityCropCode, null);
                    break;
                // Crop results compress the file at photoUri and show it in the slot. If reading
                // fails, the path becomes empty and validateInput then treats the head slot as
                // having no image.
                case headCropCode:
                    headImagePath = getCompressedImagePath();
                    headImageIv.setImagePath(headImagePath);
                    break;
                case doctorProtectCropCode:
                    doctorProtectImagePath = getCompressedImagePath();
                    doctorProtectImg.setImagePath(doctorProtectImagePath);
                    break;
                case lowestProtectCropCode:
                    lowestProtectImagePath = getCompressedImagePath();
                    lowestProtectImg.setImagePath(lowestProtectImagePath);
                    break;
                case disabilityCropCode:
                    disabilityImagePath = getCompressedImagePath();
                    disabilityImg.setImagePath(disabilityImagePath);
                    break;
                case headAlbumCode:
                    //图库返回后开始裁剪
                    startCrop(headCropCode, data.getData());
                    break;
                case doctorProtectAlbumCode:
                    //图库返回后开始裁剪
                    startCrop(doctorProtectCropCode, data.getData());
                    break;
                case lowestProtectAlbumCode:
                    //图库返回后开始裁剪
                    startCrop(lowestProtectCropCode, data.getData());
                    break;
                case disabilityAlbumCode:
                    //图库返回后开始裁剪
                    startCrop(disabilityCropCode, data.getData());
                    break;
            }
        }
    }

    /**
     * Returns an empty string when there is no photoUri or when reading or compressing it throws.
     * Otherwise it returns the path that ImageUtils.compressFile gives back.
     */
    private String getCompressedImagePath() {
        String path;
        if (photoUri == null) {
            path = "";
        } else {
            ContentResolver cr = getContentResolver();
            try {
                // The loaded bitmap is not kept. Loading it only makes an unreadable crop output
                // fall into the catch and yield an empty path.
                MediaStore.Images.Media.getBitmap(cr, photoUri);
                path = ImageUtils.compressFile(photoUri.getPath(), 200);
            } catch (Exception e) {
                e.printStackTrace();
                path = "";
            }
        }
        return path;
    }

    private void startCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // A null URI means the source is the camera shot already at photoUri, so input and output
        // are the same file. Album picks pass the chosen content URI instead.
        if (uri == null) {
            intent.setDataAndType(photoUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // The crop writes its result to photoUri as a file. Because return-data is false, no
        // bitmap comes back in the result intent, and the crop result case reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDelete(SelectImageLayout v, String path) {
        // Deletes the local image file, then clears the matching slot path so that image is
        // neither validated nor uploaded.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            file.delete();
        }
        if (v.getId() == R.id.head_image_iv) {
            headImagePath = null;
        } else if (v.getId() == R.id.doctor_protect_img) {
            doctorProtectImagePath = null;
        } else if (v.getId() == R.id.lowest_protect_img) {
            lowestProtectImagePath = null;
        } else if (v.getId() == R.id.disability_img) {
            disabilityImagePath = null;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout v, String path) {
        // Shows the local image in AuditImagesActivity, with its download button turned off.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("image_url", path);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        }
    }

    @Override
    public void onCapture(SelectImageLayout v, SelectImageLayout.CaptureMode mode) {
        // The tapped slot is remembered before the source popup opens, because openCamera and
        // openAlbum use photoTarget to choose their request codes.
        if (v.getId() == R.id.head_image_iv) {
            photoTarget = PhotoTarget.IS_HEAD;
        } else if (v.getId() == R.id.doctor_protect_img) {
            photoTarget = PhotoTarget.IS_DOCTOR_PROTECT;
        } else if (v.getId() == R.id.lowest_protect_img) {
            photoTarget = PhotoTarget.IS_LOWEST_PROTECT;
        } else if (v.getId() == R.id.disability_img) {
            photoTarget = PhotoTarget.IS_DISABILITY;
        }
        hideKeyboard();
        if (picPopup == null) {
            // The source popup is created once and reports back through onTakePhoto or
            // onSelectAlbum.
            picPopup = new PicPopupWindow(this, this);
        }
        picPopup.showPopupWindow(parent);
    }

    /**
     * 隐藏所有输入框的键盘
     */
    public void hideKeyboard() {
        hiddenInput(nameEt);
        hiddenInput(idCardNumEt);
        hiddenInput(liveAddrEt);
        hiddenInput(permanentAddrEt);
        hiddenInput(doctorProtectNumEt);
        hiddenInput(lowestProtectNumEt);
        hiddenInput(disabilityNumEt);

    }

    @Override
    public void onTakePhoto() {
        // Even when all three permissions are granted, the camera is checked first. If
        // CommonUtils.cameraIsCanUse returns false, a dialog pointing to settings is shown instead
        // of the camera.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            boolean cameraIsCanUse = CommonUtils.cameraIsCanUse();
            if (cameraIsCanUse) {
                openCamera();
            } else {
                showSettingsDialog(getString(R.string.need_camera_permission),
                        getString(R.string.go_setting),
                        getString(R.string.dialog_cancel));
            }
        } else {
            // The outcome arrives in permissionCallback under request code 100, which opens the
            // camera once permission is granted.
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum();
        } else {
            // The outcome arrives in permissionCallback under request code 200, which opens the
            // gallery once permission is granted.
            AndPermission.with(this).requestCode(200).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    private void openCamera() {
        // A new file in the image cache directory, named after the current time in milliseconds.
        // Any file already at that name is deleted first, so the camera writes a fresh one.
        final String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File photo = new File(path);
        photo.delete();
        photoUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Only the head slot passes the 1:1 aspect extras.
        if (photoTarget == PhotoTarget.IS_HEAD) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            startActivityForResult(intent, headCameraCode);
        } else if (photoTarget == PhotoTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(intent, doctorProtectCameraCode);
        } else if (photoTarget == PhotoTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(intent, lowestProtectCameraCode);
        } else if (photoTarget == PhotoTarget.IS_DISABILITY) {
            startActivityForResult(intent, disabilityCameraCode);
        }

    }

    //打开相册
    protected void openAlbum() {
        // A photoUri is made here too, because the crop step that follows a gallery pick writes
        // its result there.
        final String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File photo = new File(path);
        photo.delete();
        photoUri = Uri.fromFile(photo);
        Intent intent = new Intent(
                Intent.ACTION_PICK, null);
        intent.setType("image/*");
        if (photoTarget == PhotoTarget.IS_HEAD) {
            startActivityForResult(intent, headAlbumCode);
        } else if (photoTarget == PhotoTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(intent, doctorProtectAlbumCode);
        } else if (photoTarget == PhotoTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(intent, lowestProtectAlbumCode);
        } else if (photoTarget == PhotoTarget.IS_DISABILITY) {
            startActivityForResult(intent, disabilityAlbumCode);
        }
    }

    /**
     * 显示提示请求权限的对话框
     */
    private void showSettingsDialog(String content, String ok, String cancel) {
        // Used when the camera permission is granted but the camera is not usable. The confirm
        // button opens this app's settings page.
        OriDialog originDialog = new OriDialog(this, null, content, ok, cancel);
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        originDialog.hideTitle();
        originDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // Only lengths 18 and 15 fill gender and age. Any other input, including an empty field,
        // clears the two labels.
        if (length == 18 && Character.isDigit(s.charAt(16))) {
            // The 17th character (index 16) sets gender by parity, with odd mapping to men and
            // even to women. For example, digit 7 gives 1 and digit 4 gives 0.
            gender = Integer.parseInt(String.valueOf(s.charAt(16))) % 2;
            if (gender == 0) {
                genderTv.setText(R.string.women);
            } else {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            // 获取用户的年龄
            age = CommonUtils.getAgeByIdCard(s.toString());
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        } else if (length == 15) {
            IDCard idCard = new IDCard();
            // A 15-character number is first converted to the 18-character form, so the same index
            // 16 and age lookup apply to it.
            String id = idCard.uptoeighteen(s.toString());
            gender = Integer.parseInt(String.valueOf(id.charAt(16))) % 2;

            if (gender == 0) {
                genderTv.setText(R.string.women);
            } else {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            // 获取用户的年龄
            age = CommonUtils.getAgeByIdCard(id.toString());
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        } else {
            // Only the labels are cleared here. The gender and age fields keep their last values.
            genderTv.setText("");
            ageTv.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
