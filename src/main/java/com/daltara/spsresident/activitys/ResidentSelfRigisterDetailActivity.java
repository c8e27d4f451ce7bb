/*
 * Shows a previously submitted self-registration record, taken from the launching Intent's "data"
 * extra, as a read-only page with its audit flow; for some statuses the user can switch to edit
 * mode and resubmit. In edit mode, typing an ID number fills in gender and age. Popups pick the
 * pupil type (fetched from the server's dictionary) and the relationship. Each of four image slots
 * goes through camera or album, then crop, then compression. On commit, validateInput copies the
 * form into fields, UploadUtils uploads the images, and submitSelfRegister sends the returned URLs
 * with the form; success finishes with RESULT_OK. isEditing gates capture, currentImageSlot and
 * imageUri carry state across the camera, pick and crop round trips, and protectImages holds the
 * three stored image URLs by position.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.AuditFlowAdapter;
import com.daltara.spsresident.adapters.CommunityListAdapter;
import com.daltara.spsresident.adapters.PupilTypeAdapter;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AuditInfoBean;
import com.daltara.spsresident.bean.CommunityList;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.SelfRegisterBean;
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
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own listener for every callback it uses: the ID-field TextWatcher, network
 * responses, upload progress and result, popup item clicks, the picture-source chooser, and the
 * delete, browse and capture events of the four image layouts.
 */
public class ResidentSelfRigisterDetailActivity extends BaseActivity implements TextWatcher, ResponseCallback<JsonObject>, UploadUtils.OnUploadListener,
        ListPopupwindow.OnPopupWindowItemClickListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    /**
     * Anchor view passed to every showPopupWindow call.
     */
    @BindView(R.id.parent)
    View parent;
    @BindView(R.id.title)
    TitleLayout titleLayout;
    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    /**
     * Editable text field used two ways: a tap opens the relationship popup, and after the "else"
     * entry is picked it takes focus so the user can type a free-text value.
     */
    @BindView(R.id.relationship_tv)
    EmojiOrNotEditText relationshipTv;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
    @BindView(R.id.doctor_protect_num_et)
    EditText doctorProtectNumEt;
    @BindView(R.id.lowest_protect_num_et)
    EditText lowestProtectNumEt;
    @BindView(R.id.head_image_iv)
    SelectImageLayout headImageIv;
    @BindView(R.id.doctor_protect_img)
    SelectImageLayout doctorProtectImg;
    @BindView(R.id.lowest_protect_img)
    SelectImageLayout lowestProtectImg;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.audit_flow_rv)
    RecyclerView auditFlowRv;
    @BindView(R.id.audit_flow_layout)
    View auditFlowLayout;
    /**
     * The eight markers are VISIBLE in edit mode and INVISIBLE in browse mode, through
     * setRedIconsVisible.
     */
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
    /**
     * 0:女 1:男
     */
    private int gender;
    /**
     * Only onTextChanged assigns gender and age, from the ID number typed into the watched field;
     * submitSelfRegister sends whatever values they hold, starting from 0.
     */
    private int age;
    /**
     * Read without a null check in initPage, so the "data" extra must be present when the activity
     * starts.
     */
    private SelfRegisterBean selfRegisterBean;
    /**
     * Created lazily on first use: pupilTypePopup and communityPopup inside onSuccess from server
     * data, relationshipPopup in initRelationPopup from a string array.
     */
    private ListPopupwindow pupilTypePopup, communityPopup, relationshipPopup;
    private PicPopupWindow picPopupWindow;
    /**
     * File URI in the image cache directory, set by openCamera or openAlbum. The camera writes to
     * it, the crop intent writes its output to it, and getCompressedImagePath reads it, so it must
     * survive between those activity results.
     */
    private Uri imageUri;
    /**
     * image file path
     */
    private String headImagePath, doctorProtectImagePath, lowestProtectImagePath;
    /**
     * image url
     */
    private String headImageUrl;
    /**
     * True while the relationship field has focus; onViewClicked then skips the popup so a tap
     * goes to typing.
     */
    private boolean relationshipFocused;
    @BindView(R.id.disability_img)
    SelectImageLayout disabilityImg;
    @BindView(R.id.disability_num_et)
    EditText disabilityNumEt;
    private String disabilityImagePath;
    @BindView(R.id.select_community_tv)
    TextView selectCommunityTv;

    /**
     * 该字段表示编辑状态，非编辑即浏览模式，编辑时需要检测各项输入。浏览时为只读状态，不需要检测输入
     */
    private boolean isEditing = false;


    /**
     * Marks which image layout the pending capture is for; NORMAL is the starting value, and with
     * it openCamera and openAlbum start no intent.
     */
    private enum ImageSlot {
        IS_HEAD, IS_DOCTOR_PROTECT, IS_LOWEST_PROTECT, IS_DISABILITY, NORMAL
    }

    /**
     * Set in onCapture and read when openCamera or openAlbum picks a request code.
     */
    private ImageSlot currentImageSlot = ImageSlot.NORMAL;

    /**
     * Each slot has its own code for each stage: camera 10 to 13, crop 14 to 17, pick 18 to 21.
     * onActivityResult maps a camera or pick code to the crop code of the same slot. These are
     * constant variables, which is what lets them serve as switch case labels.
     */
    private final int requestCodeHeadCamera = 10;
    private final int requestCodeDoctorCamera = 11;
    private final int requestCodeLowestCamera = 12;
    private final int requestCodeDisabilityCamera = 13;
    private final int requestCodeHeadCrop = 14;
    private final int requestCodeDoctorCrop = 15;
    private final int requestCodeLowestCrop = 16;
    private final int requestCodeDisabilityCrop = 17;
    private final int requestCodeHeadPick = 18;
    private final int requestCodeDoctorPick = 19;
    private final int requestCodeLowestPick = 20;
    private final int requestCodeDisabilityPick = 21;

    /**
     * Tags attached to each UploadFileInfo so submitSelfRegister can match the uploaded URLs back
     * to their slots.
     */
    private final String lowestProtectPathKey = "mLowestProtectPath";
    private final String disabilityPathKey = "mDisablityPath";
    private final String doctorProtectPathKey = "mDoctorProtectPath";
    private final String headPathKey = "mHeadPath";

    /**
     * Filled by validateInput from the trimmed inputs just before upload. A pupilType of -1 means
     * none chosen and blocks submission; a communityId of -1 means none chosen.
     */
    private String name;
    private int pupilType = -1;
    private long communityId = -1;
    private String idCard;
    private String relationship;
    private String permanentAddress;
    private String liveAddress;
    /**
     * Stays 0 unless fillPupilInfo copies the id from the bean; sent with the commit.
     */
    private long selfRegisterId = 0;
    /**
     * Stored URLs in fixed order: doctor protect, lowest protect, disability. uploadImages only
     * proceeds when the list has exactly three entries.
     */
    private List<String> protectImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_selfregister_detail);
        ButterKnife.bind(this);
        selfRegisterBean = getIntent().getParcelableExtra("data");
        // isEditing is still false here, so the page always opens read-only.
        initPage(isEditing);
        fillPupilInfo(isEditing);
    }

    /**
     * The right-hand "modify" action is added only by setStatusTitle, and only for certain
     * statuses.
     */
    private void initPage(boolean isEditing) {
        int status = selfRegisterBean.getStatus();
        setEditable(isEditing);
        setStatusTitle(status);
        titleLayout.setTitle(getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rewrites the views and the id, type and community fields from the bean. It runs again on
     * every mode toggle, so text typed during editing is replaced by the stored values when
     * editing is cancelled.
     */
    private void fillPupilInfo(boolean editing) {
        if (selfRegisterBean != null) {
            if (selfRegisterBean.getPupilinfo() != null) {
                PupilInfoBean pupilInfoBean = selfRegisterBean.getPupilinfo();
                nameEt.setText(pupilInfoBean.getName());
                // Seeding these from the record lets a resubmission keep the stored type and
                // community without picking them again.
                selfRegisterId = selfRegisterBean.getId();
                pupilType = selfRegisterBean.getPupilinfo().getType();
                communityId = selfRegisterBean.getCommunityid();
                int type = pupilInfoBean.getType();
                String pupilStyle = getPupilStyleText(type);
                pupilStyleTv.setText(pupilStyle);
                pupilStyleTv.setTextColor(Color.BLACK);
                // Server URL of the head image; uploadImages passes it together with any new local
                // headImagePath.
                headImageUrl = pupilInfoBean.getHeadImg();
                headImageIv.setImagePath(headImageUrl);
                // In edit mode setEditable has already attached the watcher, so this setText fires
                // onTextChanged and recomputes gender and age from the stored ID.
                idCardNumEt.setText(pupilInfoBean.getIdcard());
                genderTv.setText(getGenderText(pupilInfoBean.getGender()));
                genderTv.setTextColor(Color.BLACK);
                ageTv.setText(String.valueOf(pupilInfoBean.getAge()));
                ageTv.setTextColor(Color.BLACK);
                relationshipTv.setText(selfRegisterBean.getRelationship());
                relationshipTv.setTextColor(Color.BLACK);
                selectCommunityTv.setText(selfRegisterBean.getCommunityinfo().getName());
                selectCommunityTv.setTextColor(Color.BLACK);
                liveAddrEt.setText(pupilInfoBean.getAddr());
                permanentAddrEt.setText(pupilInfoBean.getRegisteraddr());
                // Positions 0, 1 and 2 map to the doctor protect, lowest protect and disability
                // number fields.
                List<String> protectNums = pupilInfoBean.getNums();
                List<String> protectImages = pupilInfoBean.getImgs();
                // The entries are copied into the field's own list, so the set calls in onDelete
                // change only this list.
                this.protectImages.clear();
                if (protectImages != null) {
                    this.protectImages.addAll(protectImages);
                }
                fillProtectNums(protectNums);
                fillProtectImages(protectImages);
            }
        }
        // Delete buttons on the image layouts appear only while editing.
        if (editing) {
            headImageIv.showDelete();
            doctorProtectImg.showDelete();
            lowestProtectImg.showDelete();
            disabilityImg.showDelete();
        } else {
            headImageIv.hideDelete();
            doctorProtectImg.hideDelete();
            lowestProtectImg.hideDelete();
            disabilityImg.hideDelete();
            //use audit flow replace the edit layout
            List<AuditInfoBean> auditInfoBeanList = new ArrayList<>();
            // getAuditinfo must not return null here because addAll needs a collection.
            auditInfoBeanList.addAll(selfRegisterBean.getAuditinfo());
            if (auditInfoBeanList.size() > 0) {
                // The list is reversed; its new last entry takes the record's overall status, and
                // the new first entry lends its operation list to the placeholders. For example,
                // with two entries the loop adds two placeholders (id -1, type 1), making four
                // rows; with four or more entries it adds none.
                Collections.reverse(auditInfoBeanList);
                int actualCount = auditInfoBeanList.size();
                auditInfoBeanList.get(actualCount - 1).setStatus(selfRegisterBean.getStatus());
                List<AuditInfoBean.Operation> operations = auditInfoBeanList.get(0).getOperationlist();
                // pad the flow up to four steps with placeholder entries
                for (int i = 0; i < 4 - actualCount; i++) {
                    AuditInfoBean temp = new AuditInfoBean();
                    temp.setId(-1);
                    temp.setType(1);
                    temp.setOperationlist(operations);
                    auditInfoBeanList.add(temp);
                }
            }
            // The adapter is set even when the list is empty, and then no steps are shown.
            AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditInfoBeanList);
            auditFlowRv.setAdapter(adapter);
        }
    }

    /**
     * Only statuses 4, 5 and 7 get the modify toggle; for any other status the page stays
     * read-only.
     */
    private void setStatusTitle(int status) {
        switch (status) {
            case 4:
            case 5:
            case 7:
                titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the mode and swaps the right-hand text between cancel and
                        // modify. setEditable runs before fillPupilInfo so that the ID watcher is
                        // attached when the fields are refilled.
                        isEditing = !isEditing;
                        String rightTextString;
                        if (isEditing) {
                            rightTextString = getString(R.string.dialog_cancel);
                        } else {
                            rightTextString = getString(R.string.modify);
                        }
                        titleLayout.rightTextView.setText(rightTextString);
                        setEditable(isEditing);
                        fillPupilInfo(isEditing);
                    }
                });
                break;
        }
    }

    /**
     * Fills up to three fields by position; a shorter list leaves the remaining fields unchanged.
     * For example, ["A1"] sets only the doctor protect number.
     */
    private void fillProtectNums(List<String> protectNums) {
        if (protectNums != null) {
            int numCount = protectNums.size();
            if (numCount > 0) {
                doctorProtectNumEt.setText(protectNums.get(0));
            }
            if (numCount > 1) {
                lowestProtectNumEt.setText(protectNums.get(1));
            }
            if (numCount > 2) {
                disabilityNumEt.setText(protectNums.get(2));
            }
        }
    }

    /**
     * Acts only when there are exactly three entries. Entries that are empty after trimming, such
     * as the " " placeholders written by submitSelfRegister and onDelete, are skipped, so those
     * layouts keep their default image.
     */
    private void fillProtectImages(List<String> protectImages) {
        if (protectImages != null) {
            if (protectImages.size() == 3) {
                if (!TextUtils.isEmpty(protectImages.get(0).trim())) {
                    doctorProtectImg.setImagePath(protectImages.get(0));
                }
                if (!TextUtils.isEmpty(protectImages.get(1).trim())) {
                    lowestProtectImg.setImagePath(protectImages.get(1));
                }
                if (!TextUtils.isEmpty(protectImages.get(2).trim())) {
                    disabilityImg.setImagePath(protectImages.get(2));
                }
            }
        }
    }


    /**
     * Any value other than 0 is shown as men, matching the 0/1 convention on the gender field.
     */
    private String getGenderText(int gender) {
        return gender == 0 ? getString(R.string.women) : getString(R.string.men);
    }

    /**
     * Only codes 0, 1 and 4 have labels, the same set isSupportedPupilType accepts; any other code
     * shows empty text.
     */
    private String getPupilStyleText(int pupilType) {
        String pupilStyleText = "";
        switch (pupilType) {
            case 0:
                pupilStyleText = getString(R.string.pupil_style_0);
                break;
            case 1:
                pupilStyleText = getString(R.string.pupil_style_1);
                break;
            case 4:
                pupilStyleText = getString(R.string.pupil_style_4);
                break;
        }
        return pupilStyleText;
    }

    /**
     * The image layouts stay enabled and keep this activity as listener in both modes so that
     * onBrowser works read-only. onCapture checks isEditing itself before allowing a new picture.
     */
    private void setEditable(boolean editable) {
        nameEt.setEnabled(editable);
        pupilStyleTv.setEnabled(editable);
        setRedIconsVisible(editable);
        idCardNumEt.setEnabled(editable);
        // The watcher is attached only while editing, so refilling the ID field in browse mode
        // leaves the gender and age text from the bean as they are.
        if (editable)
            idCardNumEt.addTextChangedListener(this);
        else idCardNumEt.removeTextChangedListener(this);
        relationshipTv.setEnabled(editable);
        selectCommunityTv.setEnabled(editable);
        // Making the field not focusable on touch turns a tap into a click that opens the popup;
        // the focus listener switches touch focus on while focused and off again when focus
        // leaves.
        relationshipTv.setFocusableInTouchMode(false);
        relationshipTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    relationshipTv.setFocusableInTouchMode(true);
                    relationshipTv.setFocusable(true);
                    relationshipTv.requestFocus();
                } else {
                    relationshipTv.setFocusable(false);
                    relationshipTv.setFocusableInTouchMode(false);
                }
                // Read by onViewClicked to decide between opening the popup and letting the user
                // type.
                relationshipFocused = hasFocus;
            }
        });
        liveAddrEt.setEnabled(editable);
        permanentAddrEt.setEnabled(editable);
        doctorProtectNumEt.setEnabled(editable);
        lowestProtectNumEt.setEnabled(editable);
        disabilityNumEt.setEnabled(editable);

        headImageIv.setEnable(true);
        headImageIv.setDefaultImageResId(R.drawable.default_head_image);
        headImageIv.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
        headImageIv.setSelectImageListener(this);
        doctorProtectImg.setEnable(true);
        doctorProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
        doctorProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        doctorProtectImg.setSelectImageListener(this);
        lowestProtectImg.setEnable(true);
        lowestProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
        lowestProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        lowestProtectImg.setSelectImageListener(this);
        disabilityImg.setEnable(true);
        disabilityImg.setDefaultImageResId(R.drawable.default_rect_image);
        disabilityImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
        disabilityImg.setSelectImageListener(this);
        if (editable) {
            commitBtn.setVisibility(View.VISIBLE);
            auditFlowLayout.setVisibility(View.GONE);
        } else {
            commitBtn.setVisibility(View.GONE);
            auditFlowLayout.setVisibility(View.VISIBLE);
            // Each switch to browse mode installs a fresh LinearLayoutManager before fillPupilInfo
            // sets the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            auditFlowRv.setLayoutManager(layoutManager);
            auditFlowRv.setHasFixedSize(true);
            auditFlowRv.setNestedScrollingEnabled(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the markers' space, so the layout does not shift when the
     * mode changes.
     */
    private void setRedIconsVisible(boolean visible) {
        if (visible) {
            redIcon1.setVisibility(View.VISIBLE);
            redIcon2.setVisibility(View.VISIBLE);
            redIcon3.setVisibility(View.VISIBLE);
            redIcon4.setVisibility(View.VISIBLE);
            redIcon5.setVisibility(View.VISIBLE);
            redIcon6.setVisibility(View.VISIBLE);
            redIcon7.setVisibility(View.VISIBLE);
            redIcon8.setVisibility(View.VISIBLE);
        } else {
            redIcon1.setVisibility(View.INVISIBLE);
            redIcon2.setVisibility(View.INVISIBLE);
            redIcon3.setVisibility(View.INVISIBLE);
            redIcon4.setVisibility(View.INVISIBLE);
            redIcon5.setVisibility(View.INVISIBLE);
            redIcon6.setVisibility(View.INVISIBLE);
            redIcon7.setVisibility(View.INVISIBLE);
            redIcon8.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({2131755535, 2131755537, 2131755543, 2131755545, 2131755561})
    public void onViewClicked(View view) {
        // Only the pupil type, relationship and commit ids are handled; any other bound id falls
        // through with no action.
        switch (view.getId()) {
            case R.id.pupil_style_tv:
                hideInputs();
                // The first tap fetches the dictionary, and the popup is built and shown in
                // onSuccess; later taps reuse that popup without fetching again.
                if (pupilTypePopup == null) {
                    showLoadingDialog();
                    requestPupilTypes();
                } else {
                    pupilTypePopup.showPopupWindow(parent);
                }
                break;
            case R.id.relationship_tv:
                // Once the "else" entry has given the field focus, taps go to text entry instead
                // of reopening the popup.
                if (!relationshipFocused) {
                    if (relationshipPopup == null) {
                        initRelationPopup();
                    }
                    hideInputs();
                    relationshipPopup.showPopupWindow(parent);
                }
                break;
            case R.id.commit_btn:
                // validateInput must run first because it fills name, idCard, relationship and the
                // address fields that submitSelfRegister sends.
                boolean canSubmit = validateInput();
                if (canSubmit) {
                    showLoadingDialog();
                    uploadImages();
                }
                break;
        }
    }

    /**
     * Each UploadFileInfo carries a slot key, a new local path and the stored URL, and an entry is
     * added when either is present. validateInput has already required a head image, so the head
     * entry is always added. If protectImages does not have exactly three entries, onUploadFail is
     * called directly, which closes the loading dialog and shows the failure toast.
     */
    private void uploadImages() {
        UploadUtils utils = new UploadUtils(this);
        List<UploadFileInfo> files = new ArrayList<>();
        if (!TextUtils.isEmpty(headImagePath) || !TextUtils.isEmpty(headImageUrl)) {
            files.add(new UploadFileInfo(headPathKey, headImagePath, headImageUrl));
        }
        if (protectImages.size() == 3) {
            if (!TextUtils.isEmpty(doctorProtectImagePath) || !TextUtils.isEmpty(protectImages.get(0))) {
                files.add(new UploadFileInfo(doctorProtectPathKey, doctorProtectImagePath, protectImages.get(0)));
            }
            if (!TextUtils.isEmpty(lowestProtectImagePath) || !TextUtils.isEmpty(protectImages.get(1))) {
                files.add(new UploadFileInfo(lowestProtectPathKey, lowestProtectImagePath, protectImages.get(1)));
            }
            if (!TextUtils.isEmpty(disabilityImagePath) || !TextUtils.isEmpty(protectImages.get(2))) {
                files.add(new UploadFileInfo(disabilityPathKey, disabilityImagePath, protectImages.get(2)));
            }
            // The upload runs asynchronously and reports back through onUploadProcess,
            // onUploadSuccess or onUploadFail.
            utils.uploadFilesByAliyunoss(files);
        } else {
            onUploadFail();
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        submitSelfRegister(uploadFileInfos);
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        showToast(R.string.upload_pic_fail);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
        // Turns the byte counts into the text of the loading dialog that uploadImages opened.
        String processString = UploadUtils.getProcessString(getString(R.string.submitting), uploadSize, totalSize);
        updateLoadingMessage(processString);
    }

    /**
     * Empty numbers and missing URLs become " " so each joined string keeps exactly three
     * comma-separated positions. For example, doctor number "123" with the other two empty gives
     * "123, , ", and a doctor image uploaded to U alone gives "U, , ". The " " entries read back
     * as blanks in fillProtectImages.
     */
    private void submitSelfRegister(List<UploadFileInfo> uploadFileInfos) {
        String token = UserInfoHelper.getInstance().getAccessToken();
        String doctorProtectNum = doctorProtectNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(doctorProtectNum)) {
            doctorProtectNum = " ";
        }
        String lowestProtectNum = lowestProtectNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(lowestProtectNum)) {
            lowestProtectNum = " ";
        }
        String disabilityNum = disabilityNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(disabilityNum)) {
            disabilityNum = " ";
        }
        String head_image_url = " ";
        String doctor_image_url = " ";
        String lowest_image_url = " ";
        String disability_image_url = " ";
        // Results are matched by key; a key that matches no slot is ignored, and that slot keeps "
        // ".
        for (UploadFileInfo fileInfo : uploadFileInfos) {
            String fileKey = fileInfo.getFileKey();
            if (fileKey.equals(headPathKey)) {
                head_image_url = fileInfo.getUploadUrl();
            } else if (fileKey.equals(doctorProtectPathKey)) {
                doctor_image_url = fileInfo.getUploadUrl();
            } else if (fileKey.equals(lowestProtectPathKey)) {
                lowest_image_url = fileInfo.getUploadUrl();
            } else if (fileKey.equals(disabilityPathKey)) {
                disability_image_url = fileInfo.getUploadUrl();
            }
        }
        String protectImages = doctor_image_url + "," + lowest_image_url + "," + disability_image_url;
        String protectNums = doctorProtectNum + "," + lowestProtectNum + "," + disabilityNum;
        ApiClient client = ApiClient.getInstance();
        // Gender and age come from the ID watcher, and the remaining form values from
        // validateInput; the response arrives in onSuccess under
        // DATA_REQUEST_TYPE_SELFREGISTER_COMMIT.
        client.subscribe(client.getApiService().commitSelfRegister(
                name, pupilType, token, idCard, relationship, permanentAddress, gender,
                communityId, liveAddress, head_image_url, age, selfRegisterId, protectNums, protectImages),
                DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT, this);
    }

    /**
     * All three list popups share this handler, and the adapter's class decides which field the
     * picked item updates.
     */
    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof PupilTypeAdapter) {
            Dictionary item = (Dictionary) adapter.getItem(position);
            String pupilStyleValue = item.getDictionary_value();
            // An unsupported type leaves the popup open and shows a toast.
            if (isSupportedPupilType(pupilStyleValue)) {
                String pupilStyleName = item.getDictionary_name();
                pupilStyleTv.setText(pupilStyleName);
                pupilStyleTv.setTextColor(Color.BLACK);
                // The same string has already been parsed by isSupportedPupilType.
                pupilType = Integer.valueOf(pupilStyleValue).intValue();
                pupilTypePopup.dismiss();
            } else {
                showToast(getResources().getString(R.string.unable));
            }
        } else if (adapter instanceof CommunityListAdapter) {
            CommunityList item = (CommunityList) adapter.getItem(position);
            selectCommunityTv.setText(item.getName());
            selectCommunityTv.setTextColor(Color.BLACK);
            // Replaces the community id seeded from the record.
            communityId = item.getId();
            communityPopup.dismiss();
        } else if (adapter instanceof RelationShipAdapter) {
            // Picking the "else" label does not set the text: it focuses the field and shows a
            // hint for free text. validateInput reads the field's text again, so what the user
            // types is what gets submitted.
            relationship = (String) adapter.getItem(position);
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
     * Accepts codes 0, 1 and 4. Integer.valueOf throws NumberFormatException for a non-numeric
     * string.
     */
    private boolean isSupportedPupilType(String pupilTypeStr) {
        boolean typeAvailable = false;
        int pupilType = Integer.valueOf(pupilTypeStr);
        switch (pupilType) {
            case 0:
            case 1:
            case 4:
                typeAvailable = true;
                break;
            default:
                typeAvailable = false;
                break;
        }
        return typeAvailable;
    }

    /**
     * Called before each popup is shown; passes every free-text field except the relationship
     * field to hiddenInput.
     */
    public void hideInputs() {
        hiddenInput(nameEt);
        hiddenInput(idCardNumEt);
        hiddenInput(liveAddrEt);
        hiddenInput(permanentAddrEt);
        hiddenInput(doctorProtectNumEt);
        hiddenInput(lowestProtectNumEt);
        hiddenInput(disabilityNumEt);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * For 18 characters with a digit at index 16, that digit's parity gives gender: for example,
     * '7' gives 1 (men) and '4' gives 0 (women). Age comes from CommonUtils.getAgeByIdCard. A
     * 15-character number goes through IDCard's uptoeighteen first. Any other length, or an
     * 18-character value with a non-digit at index 16, clears both labels but leaves the gender
     * and age fields unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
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
            IDCard idcard = new IDCard();
            String sfzh18 = idcard.uptoeighteen(s.toString());
            gender = Integer.parseInt(String.valueOf(sfzh18.charAt(16))) % 2;
            if (gender == 0) {
                genderTv.setText(R.string.women);
            } else {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            age = CommonUtils.getAgeByIdCard(sfzh18.toString());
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

    /**
     * Items come from the relation_ship string array; the popup title reuses the
     * choose-relationship text.
     */
    private void initRelationPopup() {
        final List<String> relations = Arrays.asList(getResources().getStringArray(R.array.relation_ship));
        if (relationshipPopup == null) {
            relationshipPopup = new ListPopupwindow(this, getString(R.string.choose_relationship), this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                    return new RelationShipAdapter(R.layout.item_only_string, relations);
                }
            };
        }
    }


    /**
     * Requests the pupil type dictionary from the server.
     */
    private void requestPupilTypes() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The result is routed by DATA_REQUEST_TYPE_QUERY_DICTIONARY to the first branch of
        // onSuccess.
        client.subscribe(client.getApiService().queryDictionary(token, "pupil_type"),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    /**
     * Each popup is built once, from the data array of the first response of its type; its adapter
     * keeps that first list, and later responses just show the existing popup.
     */
    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            final List<Dictionary> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            if (pupilTypePopup == null) {
                pupilTypePopup = new ListPopupwindow(this, null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new PupilTypeAdapter(R.layout.item_only_string, dictionaries);
                    }
                };
            }
            dismissLoadingDialog();
            pupilTypePopup.showPopupWindow(parent);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS) {
            final List<CommunityList> communities = GsonUtils.jsonToList(response.getAsJsonArray("data"), CommunityList.class);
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
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT) {
            // RESULT_OK tells the launching screen that the record was resubmitted.
            showToast(R.string.submit_success);
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Any failed request closes the loading dialog and shows the server's message.
     */
    @Override
    public void onError2(DataRequestType type, String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    /**
     * A new timestamped file name in the image cache directory becomes imageUri, which the camera
     * writes to through EXTRA_OUTPUT. File.delete simply returns false when no such file exists.
     * The request code follows currentImageSlot.
     */
    private void openCamera() {
        String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(tempPath);
        tempFile.delete();
        imageUri = Uri.fromFile(tempFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        if (currentImageSlot == ImageSlot.IS_HEAD) {
            cameraIntent.putExtra("aspectX", 1);
            cameraIntent.putExtra("aspectY", 1);
            startActivityForResult(cameraIntent, requestCodeHeadCamera);
        } else if (currentImageSlot == ImageSlot.IS_DOCTOR_PROTECT) {
            startActivityForResult(cameraIntent, requestCodeDoctorCamera);
        } else if (currentImageSlot == ImageSlot.IS_LOWEST_PROTECT) {
            startActivityForResult(cameraIntent, requestCodeLowestCamera);
        } else if (currentImageSlot == ImageSlot.IS_DISABILITY) {
            startActivityForResult(cameraIntent, requestCodeDisabilityCamera);
        }
    }

    /**
     * imageUri is reset here as well, even though the picked image arrives via data.getData,
     * because startCrop writes its output to imageUri.
     */
    protected void openAlbum() {
        String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(tempPath);
        tempFile.delete();
        imageUri = Uri.fromFile(tempFile);
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        if (currentImageSlot == ImageSlot.IS_HEAD) {
            startActivityForResult(pickIntent, requestCodeHeadPick);
        } else if (currentImageSlot == ImageSlot.IS_DOCTOR_PROTECT) {
            startActivityForResult(pickIntent, requestCodeDoctorPick);
        } else if (currentImageSlot == ImageSlot.IS_LOWEST_PROTECT) {
            startActivityForResult(pickIntent, requestCodeLowestPick);
        } else if (currentImageSlot == ImageSlot.IS_DISABILITY) {
            startActivityForResult(pickIntent, requestCodeDisabilityPick);
        }
    }

    /**
     * Confirming opens the system app-details settings page for this package, where permissions
     * can be granted.
     */
    private void showPermissionDialog(String text, String enterText, String cancelText) {
        OriDialog oriDialog = new OriDialog(this, null, text, enterText, cancelText);
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        oriDialog.hideTitle();
        oriDialog.show();
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera, are ignored and the slot stays
     * unchanged. A camera or pick result leads to a crop, and a crop result to compression and
     * display; for example, head camera 10 leads to crop 14, which sets headImagePath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeHeadCamera:
                    startCrop(requestCodeHeadCrop, null);
                    break;
                case requestCodeDoctorCamera:
                    startCrop(requestCodeDoctorCrop, null);
                    break;
                case requestCodeLowestCamera:
                    startCrop(requestCodeLowestCrop, null);
                    break;
                case requestCodeDisabilityCamera:
                    startCrop(requestCodeDisabilityCrop, null);
                    break;
                case requestCodeHeadCrop:
                    headImagePath = getCompressedImagePath();
                    headImageIv.setImagePath(headImagePath);
                    break;
                case requestCodeDoctorCrop:
                    doctorProtectImagePath = getCompressedImagePath();
                    doctorProtectImg.setImagePath(doctorProtectImagePath);
                    break;
                case requestCodeLowestCrop:
                    lowestProtectImagePath = getCompressedImagePath();
                    lowestProtectImg.setImagePath(lowestProtectImagePath);
                    break;
                case requestCodeDisabilityCrop:
                    disabilityImagePath = getCompressedImagePath();
                    disabilityImg.setImagePath(disabilityImagePath);
                    break;
                case requestCodeHeadPick:
                    // The picker returns the chosen image's content URI in data, and that URI
                    // becomes the crop source.
                    startCrop(requestCodeHeadCrop, data.getData());
                    break;
                case requestCodeDoctorPick:
                    startCrop(requestCodeDoctorCrop, data.getData());
                    break;
                case requestCodeLowestPick:
                    startCrop(requestCodeLowestCrop, data.getData());
                    break;
                case requestCodeDisabilityPick:
                    startCrop(requestCodeDisabilityCrop, data.getData());
                    break;
            }
        }
    }

    /**
     * With a null albumUri the camera file in imageUri is both the crop source and its output.
     * "return-data" false together with EXTRA_OUTPUT has the result written to the file rather
     * than returned in the intent.
     */
    private void startCrop(int requestCode, Uri albumUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (albumUri == null) {
            intent.setDataAndType(imageUri, "image/*");//设置要进行剪切的图片的url，和图片的类型
        } else {
            intent.setDataAndType(albumUri, "image/*");
        }
        intent.putExtra("crop", "true");//crop=true是设置在开启的Intent中设置显示的view可以剪切
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns "" when imageUri is null or when any step throws; otherwise returns what
     * ImageUtils.compressFile gives for the file path and 200.
     */
    private String getCompressedImagePath() {
        String tempPath = "";
        if (imageUri == null) {
            return tempPath;
        }
        ContentResolver cr = getContentResolver();
        try {
            // The decoded bitmap is discarded; if decoding throws, the catch below returns an
            // empty path.
            MediaStore.Images.Media.getBitmap(cr, imageUri);
            tempPath = imageUri.getPath();
            tempPath = ImageUtils.compressFile(tempPath, 200);
        } catch (Exception e) {
            e.printStackTrace();
            tempPath = "";
        }
        return tempPath;
    }

    /**
     * Clearing both head fields makes validateInput reject submission until a new head image is
     * chosen.
     */
    @Override
    public void onDelete(SelectImageLayout view, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            file.delete();
        }
        // Stored slots are blanked with " " rather than removed, so positions in protectImages
        // keep their meaning. For the head view, headImageUrl and headImagePath are cleared. A
        // non-empty imageUrl is also passed to File.delete.
        int size = protectImages.size();
        if (view.getId() == R.id.head_image_iv) {
            headImageUrl = "";
            headImagePath = "";
        } else if (view.getId() == R.id.doctor_protect_img) {
            doctorProtectImagePath = "";
            if (size > 0) protectImages.set(0, " ");
        } else if (view.getId() == R.id.lowest_protect_img) {
            lowestProtectImagePath = "";
            if (size > 1) protectImages.set(1, " ");
        } else if (view.getId() == R.id.disability_img) {
            disabilityImagePath = "";
            if (size > 2) protectImages.set(2, " ");
        }
    }

    /**
     * Blank or whitespace-only URLs, such as the " " placeholders, open nothing; any other value
     * opens AuditImagesActivity without a download button.
     */
    @Override
    public void onBrowser(SelectImageLayout view, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(imageUrl.trim())) {
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("image_url", imageUrl);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        }
    }

    /**
     * Does nothing in browse mode. The slot chosen here is what openCamera and openAlbum read; a
     * view id matching no branch leaves the previous slot in place.
     */
    @Override
    public void onCapture(SelectImageLayout view, SelectImageLayout.CaptureMode mode) {
        if (isEditing) {
            if (view.getId() == R.id.head_image_iv) {
                currentImageSlot = ImageSlot.IS_HEAD;
            } else if (view.getId() == R.id.doctor_protect_img) {
                currentImageSlot = ImageSlot.IS_DOCTOR_PROTECT;

            } else if (view.getId() == R.id.lowest_protect_img) {
                currentImageSlot = ImageSlot.IS_LOWEST_PROTECT;
            } else if (view.getId() == R.id.disability_img) {
                currentImageSlot = ImageSlot.IS_DISABILITY;
            }

            hideInputs();
            if (picPopupWindow == null) {
                picPopupWindow = new PicPopupWindow(this, this);
            }
            picPopupWindow.showPopupWindow(parent);
        }
    }

    /**
     * Camera and both storage permissions are needed. If they are already held but
     * CommonUtils.cameraIsCanUse reports false, the settings dialog is shown; if they are missing,
     * they are requested with code 100 and the result goes to permissionListener.
     */
    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                openCamera();
            } else {
                showPermissionDialog(getString(R.string.need_camera_permission),
                        getString(R.string.go_setting),
                        getString(R.string.dialog_cancel));
            }
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionListener)
                    .start();
        }
    }

    /**
     * Only the storage permissions are needed here; they are requested with code 200.
     */
    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum();
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionListener)
                    .start();
        }
    }

    /**
     * Request code 100 leads to the camera and 200 to the album. On denial, a dialog is shown only
     * when AndPermission reports a permission as always denied; otherwise nothing happens.
     */
    private PermissionListener permissionListener = new PermissionListener() {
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
            if (AndPermission.hasAlwaysDeniedPermission(ResidentSelfRigisterDetailActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(ResidentSelfRigisterDetailActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    dialog = new OriDialog(ResidentSelfRigisterDetailActivity.this, null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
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

    /**
     * Checks run in a fixed order (name, pupil type, head image, ID number, relationship, live
     * address, permanent address), and the first failure shows its toast and returns false.
     * Trimmed values are stored in fields along the way for submitSelfRegister. Community is not
     * checked, and an empty ID gets its own message before the IDCard.verify result is considered.
     */
    private boolean validateInput() {
        boolean inputValid = false;
        name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.pupilname_et);
        } else if (pupilType == -1) {
            showToast(R.string.pupilstyle_et);
        } else if (TextUtils.isEmpty(headImagePath) && TextUtils.isEmpty(headImageUrl)) {
            showToast(R.string.upload_headimage_tv);
        } else {
            idCard = idCardNumEt.getText().toString().trim();
            IDCard ID = new IDCard();
            boolean idCardValid = ID.verify(idCard);
            if (TextUtils.isEmpty(idCard)) {
                showToast(R.string.identitynumber_et);
            } else if (!idCardValid) {
                showToast(R.string.input_right_number_et);
            } else {
                relationship = relationshipTv.getText().toString().trim();
                if (TextUtils.isEmpty(relationship)) {
                    showToast(R.string.choose_relationship);
                } else {
                    liveAddress = liveAddrEt.getText().toString().trim();
                    if (TextUtils.isEmpty(liveAddress)) {
                        showToast(R.string.live_addr_et);
                    } else {
                        permanentAddress = permanentAddrEt.getText().toString().trim();
                        if (TextUtils.isEmpty(permanentAddress)) {
                            showToast(R.string.permanent_addr_et);
                        } else {
                            inputValid = true;
                        }
                    }
                }
            }
        }
        return inputValid;
    }

}
