/*
 * Runs a resident self-registration form: it collects a name, a type picked from a server
 * dictionary, an ID card number, a relationship, two addresses, a community and up to four photos,
 * then uploads the photos and submits everything in one request. A commit tap runs validateInput,
 * then uploadImages; onUploadSuccess calls submitRegistration, and onSuccess resets the form and
 * switches the host activity's page. Each photo goes through onCapture, which records the target
 * tile, then a camera or album choice, a permission check, a crop, and finally onActivityResult,
 * which stores the cropped file path for that tile. Typing an ID number fills gender and age
 * through the text watcher, and the three list popups are built on first use from server responses
 * or a string array.
 */
package com.daltara.spsresident.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.activitys.ResidentSelfRegistOldActivity;
import com.daltara.spsresident.adapters.CommunityListAdapter;
import com.daltara.spsresident.adapters.PupilTypeAdapter;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.CommunityList;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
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
 * The fragment itself is the callback for network replies, uploads, popup item clicks,
 * picture-source choice and image-tile events, so each handler works out its case from the request
 * type, the adapter class or the view id.
 */
public class SelfRegistrationFragment extends BaseFragment implements TextWatcher, ResponseCallback<JsonObject>, UploadUtils.OnUploadListener, ListPopupwindow.OnPopupWindowItemClickListener,
        PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;
    @BindView(R.id.select_community_tv)
    TextView selectCommunityTv;
    @BindView(R.id.relationship_et)
    EmojiOrNotEditText relationshipEt;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.red_icon_1)
    TextView redIcon1;
    @BindView(R.id.red_icon_2)
    TextView redIcon2;
    @BindView(R.id.red_icon_3)
    TextView redIcon3;
    @BindView(R.id.red_icon_4)
    TextView redIcon4;
    @BindView(R.id.red_icon_5)
    TextView redIcon5;
    @BindView(R.id.red_icon_6)
    TextView redIcon6;
    @BindView(R.id.red_icon_7)
    TextView redIcon7;
    @BindView(R.id.red_icon_8)
    TextView redIcon8;
    @BindView(R.id.head_image_iv)
    SelectImageLayout headImageIv;
    @BindView(R.id.doctor_protect_img)
    SelectImageLayout doctorProtectImg;
    @BindView(R.id.lowest_protect_img)
    SelectImageLayout lowestProtectImg;
    @BindView(R.id.disability_img)
    SelectImageLayout disabilityImg;
    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.doctor_protect_num_et)
    EditText doctorProtectNumEt;
    @BindView(R.id.lowest_protect_num_et)
    EditText lowestProtectNumEt;
    @BindView(R.id.disability_num_et)
    EditText disabilityNumEt;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * 0 or 1 from the parity of an ID card digit (see onTextChanged); resetForm sets it to -1.
     */
    private int gender;
    /**
     * Filled from the ID number by CommonUtils.getAgeByIdCard; resetForm sets it to -1.
     */
    private int age;
    private List<Dictionary> pupilTypes;
    private List<CommunityList> communities;
    private List<String> relationshipList;

    private String pupilName;
    /**
     * -1 means no type has been chosen yet, which validateInput rejects; otherwise it holds the
     * parsed dictionary value.
     */
    private int pupilStyle = -1;
    /**
     * -1 means no community was picked; submitRegistration then falls back to the logged-in user's
     * community.
     */
    private long communityId = -1;
    private String relationship;
    private String liveAddress;
    private String permanentAddress;
    private ListPopupwindow pupilStylePopup;
    private ListPopupwindow communityPopup;
    private ListPopupwindow relationshipPopup;
    private String idCardNum;
    /**
     * True while the relationship field has focus for free typing; the click handler then skips
     * the popup so the user can type.
     */
    private boolean relationshipFocused = false;

    /**
     * All four photo targets share this one Uri, so openCamera and openAlbum replace it for each
     * new capture, and the crop result is read from it.
     */
    private Uri cameraUri;//拍照及裁剪输出的图片Uri
    private PicPopupWindow picPopupWindow;

    /**
     * Set by onCapture to say which tile a new photo belongs to; openCamera and openAlbum use it
     * to choose the request code. While it is NORMAL, neither of them starts an activity.
     */
    private enum CaptureTarget {
        IS_HEAD,
        IS_DOCTOR_PROTECT,
        IS_LOWEST_PROTECT,
        IS_DISABILITY,
        NORMAL
    }

    private CaptureTarget captureTarget = CaptureTarget.NORMAL;

    /**
     * Request codes come in three stages of four targets: camera 10-13, crop 14-17, album pick
     * 18-21. They must stay distinct so onActivityResult can route them. For example, a head photo
     * runs 10 (camera), then 14 (crop), and the crop result sets headImagePath.
     */
    private final int headCameraRequest = 10;
    private final int doctorProtectCameraRequest = 11;
    private final int lowestProtectCameraRequest = 12;
    private final int disabilityCameraRequest = 13;

    private final int headCropRequest = 14;
    private final int doctorProtectCropRequest = 15;
    private final int lowestProtectCropRequest = 16;
    private final int disabilityCropRequest = 17;

    private final int headPickRequest = 18;
    private final int doctorProtectPickRequest = 19;
    private final int lowestProtectPickRequest = 20;
    private final int disabilityPickRequest = 21;
    /**
     * A local file path per tile; null or empty means no image. Only non-empty paths are uploaded,
     * and the head path is required by validateInput.
     */
    private String headImagePath;
    private String doctorProtectImagePath;
    private String lowestProtectImagePath;
    private String disabilityImagePath;
    /**
     * The number of files queued by uploadImages; onUploadSuccess submits only when the returned
     * list has this many entries.
     */
    private int uploadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the form layout and binds the annotated views; the view fields are usable only
        // after this bind.
        View view = inflater.inflate(R.layout.activity_resident_selfregister_apply, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the bind in onCreateView, so every bound view already exists here.
        initViews();
        initData();
    }

    /**
     * Wires listeners and image tiles. The relationship field starts non-focusable, so a tap
     * reaches onViewClicked and opens the choice popup instead of the keyboard.
     */
    private void initViews() {
        CommonUtils.autoAdjustView(parent);
        title.setVisibility(View.GONE);
        relationshipEt.setFocusable(false);
        relationshipEt.setFocusableInTouchMode(false);
        // Focus toggles focusability: while focused the field accepts typed text, and once focus
        // leaves it becomes click-only again. The flag records which mode is active.
        relationshipEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    relationshipEt.setFocusableInTouchMode(true);
                    relationshipEt.setFocusable(true);
                    relationshipEt.requestFocus();
                } else {
                    relationshipEt.setFocusable(false);
                    relationshipEt.setFocusableInTouchMode(false);
                }
                relationshipFocused = hasFocus;
            }
        });
        // Every edit of the ID number goes to onTextChanged, which derives the gender and age
        // labels.
        idCardNumEt.addTextChangedListener(this);

        // The head tile uses a circular style with its own default image; the three certificate
        // tiles share a rounded-corner style. All four report to this fragment.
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

        // Puts the initial focus on the name field.
        nameEt.requestFocus();
    }

    private void initData() {
    }

    @OnClick({R.id.pupil_style_tv, R.id.select_community_tv, R.id.commit_btn, R.id.relationship_et})
    public void onViewClicked(View view) {
        // One handler serves all four bound clicks, told apart by view id.
        switch (view.getId()) {
            case R.id.pupil_style_tv:
                hideKeyboard();
                // The first tap fetches the type dictionary, and onSuccess builds and shows the
                // popup. Later taps reuse the cached popup without fetching again.
                if (pupilStylePopup == null) {
                    showLoadingDialog();
                    requestPupilTypes();
                } else {
                    pupilStylePopup.showPopupWindow(parent);
                }
                break;
            case R.id.select_community_tv:
                // As with the type list, the community list is fetched once, and the popup is
                // built in onSuccess.
                if (communityPopup == null) {
                    requestCommunities();
                } else {
                    communityPopup.showPopupWindow(parent);
                }
                break;
            case R.id.commit_btn:
                // The commit button is disabled until the upload fails, the submission succeeds or
                // the commit request errors, which blocks a second submission while one is
                // running. isFastDoubleClick filters rapid repeat taps before validation runs.
                if (!CommonUtils.isFastDoubleClick() && validateInput()) {
                    showLoadingDialog(getActivity(), R.string.file_uploading);
                    commitBtn.setEnabled(false);
                    uploadImages();
                }
                break;
            case R.id.relationship_et:
                // When the field is in free-typing mode, reached by choosing the "else" entry, a
                // tap edits the text and does not reopen the popup.
                if (!relationshipFocused) {
                    if (relationshipPopup == null) {
                        initRelationshipPopup();
                    }
                    hideKeyboard();
                    relationshipPopup.showPopupWindow(parent);
                }
                break;
        }
    }

    /**
     * Gathers the non-empty image paths in a fixed order: head, doctor, lowest, disability.
     * Because validateInput requires the head image, the list is never empty. For example, a head
     * plus disability image gives uploadCount 2.
     */
    private void uploadImages() {
        UploadUtils uploadUtils = new UploadUtils(this);
        List<UploadFileInfo> uploadFilePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(headImagePath)) {
            uploadFilePaths.add(new UploadFileInfo(headImagePath));
        }
        if (!TextUtils.isEmpty(doctorProtectImagePath)) {
            uploadFilePaths.add(new UploadFileInfo(doctorProtectImagePath));
        }

        if (!TextUtils.isEmpty(lowestProtectImagePath)) {
            uploadFilePaths.add(new UploadFileInfo(lowestProtectImagePath));
        }

        if (!TextUtils.isEmpty(disabilityImagePath)) {
            uploadFilePaths.add(new UploadFileInfo(disabilityImagePath));
        }

        uploadCount = uploadFilePaths.size();
        uploadUtils.uploadFilesByAliyunoss(uploadFilePaths, true);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadUrls) {
        if (uploadUrls.size() == uploadCount) {
            showLoadingDialog();
            submitRegistration(uploadUrls);
        }
    }

    @Override
    public void onUploadFail() {
        showToast(R.string.upload_pic_fail);
        dismissLoadingDialog();
        commitBtn.setEnabled(true);
    }

    @Override
    public void onUploadProcess(long current, long total) {
        showLoadingDialog(getActivity(), UploadUtils.getProcessString(getString(R.string.submitting), current, total));
    }


    /**
     * Passed to the commit request; resetForm sets it back to 0.
     */
    private long registrationId = 0;

    /**
     * Builds and sends the commit request. The three certificate numbers and image URLs go in
     * fixed-order comma-joined strings: doctor, lowest, disability.
     */
    private void submitRegistration(List<UploadFileInfo> uploadUrls) {
        UserInfoHelper infoHelper = UserInfoHelper.getInstance();
        String accessToken = infoHelper.getAccessToken();

        String doctorProtectListStr = doctorProtectNumEt.getText().toString().trim();
        // An empty number becomes a single space, so every joined slot holds a value. For example,
        // only a lowest number of 123 gives " ,123, ".
        if (TextUtils.isEmpty(doctorProtectListStr)) {
            doctorProtectListStr = " ";
        }
        String lowestProtectListStr = lowestProtectNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(lowestProtectListStr)) {
            lowestProtectListStr = " ";
        }
        String disabilityListStr = disabilityNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(disabilityListStr)) {
            disabilityListStr = " ";
        }

        // Images that were not uploaded keep a single-space URL. For example, a lone lowest image
        // at URL U gives imagesCAccess " ,U, ".
        String headImageUrl = " ";
        String doctorProtectImageUrl = " ";
        String lowestProtectImageUrl = " ";
        String disabilityImageUrl = " ";

        // Each uploaded entry is matched back to its tile by comparing its local path, so the
        // order of the returned list does not matter.
        for (UploadFileInfo info : uploadUrls) {
            String path = info.getPath();
            if (path.equals(headImagePath)) {
                headImageUrl = info.getUploadUrl();
            } else if (path.equals(doctorProtectImagePath)) {
                doctorProtectImageUrl = info.getUploadUrl();
            } else if (path.equals(lowestProtectImagePath)) {
                lowestProtectImageUrl = info.getUploadUrl();
            } else if (path.equals(disabilityImagePath)) {
                disabilityImageUrl = info.getUploadUrl();
            }
        }

        String imagesCAccess = doctorProtectImageUrl + "," + lowestProtectImageUrl + ","
                + disabilityImageUrl;

        String imageNumConcat = doctorProtectListStr + "," + lowestProtectListStr + ","
                + disabilityListStr;

        ApiClient apiClient = ApiClient.getInstance();

        // No community was picked, so the logged-in user's community is sent instead.
        if (communityId == -1) {
            communityId = infoHelper.getCommunity().getCommunityid();
        }

        // The request type routes the reply to onSuccess or onError2.
        apiClient.subscribe(apiClient.getApiService().commitSelfRegister(pupilName,
                pupilStyle, accessToken, idCardNum, relationship, permanentAddress,
                gender, communityId, liveAddress, headImageUrl, age, registrationId, imageNumConcat,
                imagesCAccess), DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT, this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. On success
     * it has stored the trimmed name, ID number, relationship and both addresses in fields that
     * submitRegistration reads. The community, the certificate numbers and the certificate images
     * are not required.
     */
    private boolean validateInput() {
        pupilName = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(pupilName)) {
            showToast(R.string.pupilname_et);
            return false;
        }

        if (pupilStyle == -1) {
            showToast(R.string.pupilstyle_et);
            return false;
        }

        if (TextUtils.isEmpty(headImagePath)) {
            showToast(R.string.upload_headimage_tv);
            return false;
        }

        idCardNum = idCardNumEt.getText().toString().trim();
        // verify runs before the emptiness check, but the empty case is reported first. Blank
        // input therefore shows the "enter number" toast, not the "invalid number" toast.
        IDCard idCard = new IDCard();
        boolean is18Card = idCard.verify(idCardNum);
        if (TextUtils.isEmpty(idCardNum)) {
            showToast(R.string.identitynumber_et);
            return false;
        }

        if (!is18Card) {
            showToast(R.string.input_right_number_et);
            return false;
        }

        // Read from the field itself, so a relationship typed after choosing "else" is the one
        // submitted.
        relationship = relationshipEt.getText().toString().trim();
        if (TextUtils.isEmpty(relationship)) {
            showToast(R.string.choose_relationship);
            return false;
        }

        liveAddress = liveAddrEt.getText().toString().trim();
        if (TextUtils.isEmpty(liveAddress)) {
            showToast(R.string.live_addr_et);
            return false;
        }

        permanentAddress = permanentAddrEt.getText().toString().trim();
        if (TextUtils.isEmpty(permanentAddress)) {
            showToast(R.string.permanent_addr_et);
            return false;
        }
        return true;
    }

    /**
     * Builds the relationship popup once from a string array resource; the anonymous subclass
     * supplies the adapter for that list.
     */
    private void initRelationshipPopup() {
        relationshipList = Arrays.asList(getResources().getStringArray(R.array.relation_ship));
        if (relationshipPopup == null) {
            relationshipPopup = new ListPopupwindow(getActivity(), null, this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                    return new RelationShipAdapter(R.layout.item_only_string, relationshipList);
                }
            };
        }
    }

    /**
     * Fetches the community list with the user's access token; the reply is handled in onSuccess.
     */
    private void requestCommunities() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getCommunityList(accessToken),
                DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS, this);
    }

    /**
     * Asks the dictionary service for the "pupil_type" entries; the reply is handled in onSuccess.
     */
    private void requestPupilTypes() {
        String accesToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().queryDictionary(accesToken, "pupil_type"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            // The list is replaced on every reply; OnPopupWindowItemClick indexes into it by
            // position.
            pupilTypes = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            if (pupilStylePopup == null) {
                pupilStylePopup = new ListPopupwindow(getActivity(), null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new PupilTypeAdapter(R.layout.item_only_string, pupilTypes);
                    }
                };
            }
            dismissLoadingDialog();
            pupilStylePopup.showPopupWindow(parent);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS) {
            communities = GsonUtils.jsonToList(response.getAsJsonArray("data"), CommunityList.class);
            if (communityPopup == null) {
                communityPopup = new ListPopupwindow(getActivity(), null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new CommunityListAdapter(R.layout.item_only_string, communities);
                    }
                };
            }
            dismissLoadingDialog();
            communityPopup.showPopupWindow(parent);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT) {
            // After a successful commit, the form is cleared, the host page is switched and the
            // button is re-enabled for the next entry.
            showToast(R.string.submit_success);
            dismissLoadingDialog();
            resetForm();
            refreshParentActivity();
            commitBtn.setEnabled(true);
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMessage) {
        showToast(errorMessage);
        dismissLoadingDialog();

        if (requestType == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT) {
            commitBtn.setEnabled(true);
        }
    }

    /**
     * Restores the form to its initial look: grey prompt texts, -1 for the type, gender, age and
     * community, and 0 for registrationId.
     */
    private void resetForm() {
        nameEt.setText("");
        pupilStyle = -1;
        pupilStyleTv.setText(getString(R.string.pupilstyle_et));
        pupilStyleTv.setTextColor(Color.GRAY);

        headImagePath = null;
        // Clearing the ID text fires onTextChanged with length 0, which blanks the gender and age
        // labels; the next lines then put the "auto check" prompt back.
        idCardNumEt.setText("");
        idCardNumEt.setHint(getString(R.string.identitynumber_et));
        idCardNum = null;
        genderTv.setText(getString(R.string.auto_check));
        genderTv.setTextColor(Color.GRAY);
        gender = -1;

        ageTv.setText(getString(R.string.auto_check));
        ageTv.setTextColor(Color.GRAY);
        age = -1;

        relationshipEt.setHint(getString(R.string.choose_relationship));
        relationshipEt.setText("");
        relationship = null;
        communityId = -1;

        liveAddrEt.setText("");
        liveAddrEt.setHint(getString(R.string.live_str));
        liveAddress = null;
        permanentAddrEt.setText("");
        permanentAddrEt.setHint(getString(R.string.permanent_addr_et));
        permanentAddress = null;

        // Clicks each tile's delete view in code, the same action a user tap on it performs.
        headImageIv.deleteView.performClick();

        doctorProtectNumEt.setText("");
        doctorProtectImg.deleteView.performClick();

        lowestProtectNumEt.setText("");
        lowestProtectImg.deleteView.performClick();

        disabilityNumEt.setText("");
        disabilityImg.deleteView.performClick();
        registrationId = 0;
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (quickAdapter instanceof PupilTypeAdapter) {
            Dictionary dictionary = pupilTypes.get(position);
            String dictionary_value = dictionary.getDictionary_value();
            // Disallowed types show a toast and leave the popup open; an allowed value is parsed
            // into pupilStyle.
            if (isValidPupilType(dictionary_value)) {
                String dictionary_name = dictionary.getDictionary_name();
                pupilStyleTv.setText(dictionary_name);
                pupilStyleTv.setTextColor(Color.BLACK);
                pupilStyle = Integer.valueOf(dictionary_value);
                pupilStylePopup.dismiss();
            } else {
                showToast(getResources().getString(R.string.unable));
            }
        } else if (quickAdapter instanceof CommunityListAdapter) {
            CommunityList list = communities.get(position);
            selectCommunityTv.setText(list.getName());
            selectCommunityTv.setTextColor(Color.BLACK);
            communityId = list.getId();
            communityPopup.dismiss();
        } else if (quickAdapter instanceof RelationShipAdapter) {
            // The "else" entry switches the field to free typing and focuses it; any other entry
            // is written into the field as the answer.
            relationship = relationshipList.get(position);
            if (relationship.equals(getString(R.string.else_tv))) {
                relationshipEt.setFocusableInTouchMode(true);
                relationshipEt.setFocusable(true);
                relationshipEt.requestFocus();
                relationshipEt.setHint(R.string.choose_relationship);
            } else {
                relationshipEt.setText(relationship);
                relationshipEt.setTextColor(Color.BLACK);
            }
            relationshipPopup.dismiss();
        }
    }

    // 只有类型值 0、1、4 可以选择
    private boolean isValidPupilType(String pupilType) {
        // The dictionary value must be a numeric string. Any value outside 0, 1 and 4, for example
        // 2, returns false.
        int intPupilType = Integer.valueOf(pupilType);
        switch (intPupilType) {
            case 0:
            case 1:
            case 4:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case headCameraRequest:
                    startCrop(headCropRequest, null);
                    break;
                case doctorProtectCameraRequest:
                    startCrop(doctorProtectCropRequest, null);
                    break;
                case lowestProtectCameraRequest:
                    startCrop(lowestProtectCropRequest, null);
                    break;
                case disabilityCameraRequest:
                    startCrop(disabilityCropRequest, null);
                    break;
                case headCropRequest:
                    // The path is stored as an empty string when it is blank, which uploadImages
                    // skips and validateInput treats as missing.
                    String headImagePathTmp = cameraUri.getPath();
                    headImagePath = TextUtils.isEmpty(headImagePathTmp) ? "" : headImagePathTmp;
                    headImageIv.setImagePath(headImagePath);
                    break;
                case doctorProtectCropRequest:
                    String doctorImagePathTmp = cameraUri.getPath();
                    doctorProtectImagePath = TextUtils.isEmpty(doctorImagePathTmp) ? "" : doctorImagePathTmp;
                    doctorProtectImg.setImagePath(doctorProtectImagePath);
                    break;
                case lowestProtectCropRequest:
                    String lowestImagePathTmp = cameraUri.getPath();
                    lowestProtectImagePath = TextUtils.isEmpty(lowestImagePathTmp) ? "" : lowestImagePathTmp;
                    lowestProtectImg.setImagePath(lowestProtectImagePath);
                    break;
                case disabilityCropRequest:
                    String disabilityImagePathTmp = cameraUri.getPath();
                    disabilityImagePath = TextUtils.isEmpty(disabilityImagePathTmp) ? "" : disabilityImagePathTmp;
                    disabilityImg.setImagePath(disabilityImagePath);
                    break;
                case headPickRequest:
                    // The album returns the chosen image's Uri in the result intent; that Uri
                    // becomes the crop input.
                    startCrop(headCropRequest, data.getData());
                    break;
                case doctorProtectPickRequest:
                    startCrop(doctorProtectCropRequest, data.getData());
                    break;
                case lowestProtectPickRequest:
                    startCrop(lowestProtectCropRequest, data.getData());
                    break;
                case disabilityPickRequest:
                    startCrop(disabilityCropRequest, data.getData());
                    break;
            }
        }
    }

    /**
     * Starts a crop activity for the given crop request code. With a null input it crops the photo
     * just taken at cameraUri. The output always goes to cameraUri, and return-data false asks for
     * the result as that file rather than as bitmap data in the intent.
     */
    private void startCrop(int requestType, Uri inputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (inputUri == null) {
            intent.setDataAndType(cameraUri, "image/*");
        } else {
            intent.setDataAndType(inputUri, "image/*");
        }

        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("return-data", false);
        
        startActivityForResult(intent, requestType);
    }

    @Override
    public void onDelete(SelectImageLayout selectImageLayout, String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            file.delete();
        }

        if (selectImageLayout.getId() == R.id.head_image_iv) {
            headImagePath = null;
        } else if (selectImageLayout.getId() == R.id.doctor_protect_img) {
            doctorProtectImagePath = null;
        } else if (selectImageLayout.getId() == R.id.lowest_protect_img) {
            lowestProtectImagePath = null;
        } else if (selectImageLayout.getId() == R.id.disability_img) {
            disabilityImagePath = null;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            Intent intent = new Intent(getActivity(), AuditImagesActivity.class);
            intent.putExtra("image_url", imgPath);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        }
    }

    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode captureMode) {
        if (selectImageLayout.getId() == R.id.head_image_iv) {
            captureTarget = CaptureTarget.IS_HEAD;
        } else if (selectImageLayout.getId() == R.id.doctor_protect_img) {
            captureTarget = CaptureTarget.IS_DOCTOR_PROTECT;
        } else if (selectImageLayout.getId() == R.id.lowest_protect_img) {
            captureTarget = CaptureTarget.IS_LOWEST_PROTECT;
        } else if (selectImageLayout.getId() == R.id.disability_img) {
            captureTarget = CaptureTarget.IS_DISABILITY;
        }

        hideKeyboard();

        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(getActivity(), this);
        }
        picPopupWindow.showPopupWindow(parent);

    }

    /**
     * Hides the soft keyboard for each text field before a popup opens over the form.
     */
    public void hideKeyboard() {
        hideSoftInput(nameEt);
        hideSoftInput(idCardNumEt);
        hideSoftInput(liveAddrEt);
        hideSoftInput(permanentAddrEt);
        hideSoftInput(doctorProtectNumEt);
        hideSoftInput(lowestProtectNumEt);
        hideSoftInput(disabilityNumEt);
    }

    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                openCamera();
            } else {
                showPermissionDialog(getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
            }
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }
    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum();
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }
    }

    /**
     * Creates a fresh timestamped file Uri in the image cache folder and sets cameraUri before
     * launching. The camera writes there and startCrop later reads from and writes to it.
     */
    private void openCamera() {
        String imageCacheDir = FileUtils.getImageCacheDir(getActivity());
        String imagePath = imageCacheDir + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imagePath);
        imageFile.delete();

        cameraUri = Uri.fromFile(imageFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The aspect extras are added only for the head photo; the other targets just use their
        // own request code.
        if (captureTarget == CaptureTarget.IS_HEAD) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            startActivityForResult(intent, headCameraRequest);
        } else if (captureTarget == CaptureTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(intent, doctorProtectCameraRequest);
        } else if (captureTarget == CaptureTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(intent, lowestProtectCameraRequest);
        } else if (captureTarget == CaptureTarget.IS_DISABILITY) {
            startActivityForResult(intent, disabilityCameraRequest);
        }
    }

    /**
     * Also resets cameraUri to a new cache file, so the crop of the picked image writes its output
     * there.
     */
    protected void openAlbum() {
        String imageCacheDir = FileUtils.getImageCacheDir(getActivity());
        String imagePath = imageCacheDir + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imagePath);
        imageFile.delete();

        cameraUri = Uri.fromFile(imageFile);

        Intent in = new Intent(Intent.ACTION_PICK);
        in.setType("image/*");
        if (captureTarget == CaptureTarget.IS_HEAD) {
            startActivityForResult(in, headPickRequest);
        } else if (captureTarget == CaptureTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(in, doctorProtectPickRequest);
        } else if (captureTarget == CaptureTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(in, lowestProtectPickRequest);
        } else if (captureTarget == CaptureTarget.IS_DISABILITY) {
            startActivityForResult(in, disabilityPickRequest);
        }
    }

    /**
     * Shows a two-button dialog with no title whose confirm button opens this app's details page
     * in system settings.
     */
    private void showPermissionDialog(String content, String btn1, String btn2) {
        OriDialog dialog = new OriDialog(getActivity(), null, content, btn1, btn2);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    // 权限请求回调：100 为拍照，200 为相册
    private PermissionListener permissionCallback = new PermissionListener() {
        // Holds the most recent denial dialog.
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                openCamera();
            } else if (requestCode == 200) {

                openAlbum();
            }
        }

        @Override
        public void onFailed(int code, @NonNull List<String> refusePermissions) {
            // A dialog pointing to settings appears only for permissions that are denied for good;
            // other denials do nothing.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), refusePermissions)) {
                if (code == 100) {
                    dialog = new OriDialog(getActivity(), null, getActivity().getString(R.string.need_camera_permission),
                            getActivity().getString(R.string.goto_setting), getActivity().getString(R.string.dialog_cancel));
                } else if (code == 200) {
                    dialog = new OriDialog(getActivity(), null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        String birth;
        // The digit check keeps parseInt away from a non-digit character at index 16.
        if (length == 18 && Character.isDigit(s.charAt(16))) {
            gender = Integer.parseInt(String.valueOf(s.charAt(16))) % 2;
            if (gender == 0) {
                genderTv.setText(R.string.women);
            } else {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            age = CommonUtils.getAgeByIdCard(s.toString());
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        } else if (length == 15) {
            IDCard idCard = new IDCard();
            birth = idCard.uptoeighteen(s.toString());
            gender = Integer.parseInt(String.valueOf(birth.charAt(16))) % 2;
            if (gender == 0) {
                genderTv.setText(R.string.women);
            } else {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            age = CommonUtils.getAgeByIdCard(birth);
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        } else {
            genderTv.setText("");
            ageTv.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        relationshipEt.setOnFocusChangeListener(null);
        unbinder.unbind();
    }

    /**
     * The host must be a ResidentSelfRegistOldActivity, since the cast requires it; the null check
     * skips the call when the fragment is no longer attached.
     */
    private void refreshParentActivity() {
        if (getActivity() != null) {
            ((ResidentSelfRegistOldActivity) getActivity()).switchToReportPage();
        }
    }
}
