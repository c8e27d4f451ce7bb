/*
 * Shows one self-registration record from the launching intent, read-only at first, and lets a
 * reviewer approve or reject it, or switch to edit mode to change fields and photos and resubmit.
 * onCreate reads the record, setFieldsEnabled switches the widgets and asks updateAuditVisibility
 * whether the audit panel shows, and fillData copies the record into the views and builds the
 * audit-flow list. Resubmitting runs validateInput, then uploadImages, then onUploadSuccess, then
 * submitRegister. Every network reply comes back through onSuccess or onError2, keyed by
 * DataRequestType. Photos go onCapture, then onTakePhoto or onSelectAlbum, then the camera or
 * picker, then crop, then onActivityResult, and each step shares photoUri and captureTarget.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.AuditFlowAdapter;
import com.daltara.spsresident.adapters.CommunityListAdapter;
import com.daltara.spsresident.adapters.GridPeopleAdapter;
import com.daltara.spsresident.adapters.PupilTypeAdapter;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AuditInfoBean;
import com.daltara.spsresident.bean.CommunityList;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.GridPeople;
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

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements all six listener interfaces itself, so ID typing, network replies, upload progress,
 * popup picks, photo-source choice and image-tile actions all act on this one object's fields.
 */
public class PoliceSelfRigisterDetailActivity extends BaseActivity implements TextWatcher, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, ListPopupwindow.OnPopupWindowItemClickListener, PicPopupWindow.OnChoosePicListener,
        SelectImageLayout.SelectImageListener
{
    /**
     * liveAddr, permanentAddr, pupilName and idCardNum are copied from the inputs by validateInput
     * and read by submitRegister. relationship is also set when a relation popup item is picked.
     * They hold nothing useful until a validation has run.
     */
    private String liveAddr;
    private String relationship;
    private String idCardNum;
    private String permanentAddr;
    private String pupilName;
    /**
     * Local path of a newly cropped and compressed head photo. headImageUrl holds the record's
     * existing remote image. validateInput accepts either one.
     */
    private String headImagePath;
    /**
     * -1 means no type chosen, and validateInput refuses it. The value is set from the record in
     * fillData or from a dictionary pick in the popup.
     */
    private int pupilType = -1;
    /**
     * Local paths of newly cropped proof images, one per tile. onDelete clears them to an empty
     * string.
     */
    private String doctorProtectPath;
    private String lowestProtectPath;
    private String disabilityPath;
    /**
     * Starts at -1 and is replaced by the record's community id in fillData.
     */
    private long communityId = -1;
    /**
     * 0 or 1, the parity of the ID card digit at index 16, written by onTextChanged. It stays 0
     * until the ID watcher has fired once.
     */
    private int gender;
    /**
     * Stays -1 until a grid person is picked. submitAudit refuses a pass by a type 3 user while it
     * is still -1.
     */
    private long gridPeopleUid = -1;
    /**
     * Read from the intent extra "ischecked", which defaults to true. While true, the audit panel
     * stays hidden and no modify action is added to the title.
     */
    private boolean isChecked;
    /**
     * These are action codes for submitAudit, not server statuses. submitAudit turns them into a
     * status number that depends on the user type.
     */
    private final int auditPassCode = 11;
    private final int auditRejectCode = 12;
    private int age;
    /**
     * Defaults to 0 and becomes the record id in fillData. It is sent with each commit.
     */
    private long registerId = 0;
    private ListPopupwindow pupilTypePopup;
    private ListPopupwindow communityPopup;
    private ListPopupwindow gridPeoplePopup;
    /**
     * Holds the last fetched grid-people list. OnPopupWindowItemClick indexes it by popup
     * position.
     */
    private List<GridPeople> gridPeopleList;
    private String headImageUrl;
    /**
     * Remote URLs of the three proof images, in the order doctor, lowest, disability. uploadImages
     * requires exactly three entries. onDelete overwrites a slot with a single space instead of
     * removing it, so the count stays three.
     */
    private List<String> protectImagePaths = new ArrayList<>();
    private PicPopupWindow picPopup;
    /**
     * False at start. Only the title's modify action toggles it.
     */
    private boolean editMode = false;
    /**
     * Records which tile the next camera or album result belongs to. With NORMAL, openCamera and
     * openAlbum start no activity.
     */
    private CaptureTarget captureTarget = CaptureTarget.NORMAL;
    /**
     * File URI created by openCamera or openAlbum. The camera writes into it, the crop activity
     * writes its output to it, and getCapturedImagePath reads it back. Each new capture replaces
     * it.
     */
    private Uri photoUri;

    /**
     * Capture codes are 10 to 13, crop codes 14 to 17 and pick codes 18 to 21. They must all
     * differ because onActivityResult switches on them. They are final with literal values so they
     * can serve as case labels.
     */
    private final int requestCaptureHead = 10;
    private final int requestCaptureDoctorProtect = 11;
    private final int requestCaptureLowestProtect = 12;
    private final int requestCaptureDisability = 13;
    private final int requestCropDisability = 17;
    private final int requestCropHead = 14;
    private final int requestPickHead = 18;
    private final int requestPickDoctorProtect = 19;
    private final int requestPickLowestProtect = 20;
    private final int requestPickDisability = 21;
    private final int requestCropDoctorProtect = 15;
    private final int requestCropLowestProtect = 16;
    /**
     * Tag each UploadFileInfo so that submitRegister can match the returned URLs back to their
     * slots. The four values only need to be distinct.
     */
    private final String lowestProtectPathKey = "mLowestProtectPath";
    private final String disabilityPathKey = "mDisablityPath";
    private final String doctorProtectPathKey = "mDoctorProtectPath";
    private final String headPathKey = "mHeadPath";

    /**
     * Anchor view for every popup shown by this screen.
     */
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;

    @BindView(R.id.head_image_iv)
    SelectImageLayout headImageIv;
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.relationship_tv)
    EmojiOrNotEditText relationshipTv;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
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
    @BindView(R.id.select_community_tv)
    TextView selectCommunityTv;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.title)
    TitleLayout titleLayout;
    @BindView(R.id.choose_grid_people)
    TextView chooseGridPeople;
    @BindView(R.id.choose_grid_people_layout)
    LinearLayout chooseGridPeopleLayout;
    @BindView(R.id.audit_pass)
    Button auditPass;
    @BindView(R.id.audit_reject)
    Button auditReject;
    /**
     * Required-field markers, switched as a group by setRedIconsVisible.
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
    @BindView(R.id.audit_flow_rv)
    RecyclerView auditFlowRv;
    @BindView(R.id.audit_flow_layout)
    View auditFlowLayout;
    /**
     * Review remark. submitAudit requires it for a reject.
     */
    @BindView(R.id.audit_et)
    EmojiOrNotEditText auditEt;
    @BindView(R.id.audit_layout)
    RelativeLayout auditLayout;

    /**
     * Names the image tile that the next captured or picked photo is for.
     */
    private enum CaptureTarget
    {IS_HEAD, IS_DOCTOR_PROTECT, IS_LOWEST_PROTECT, IS_DISABILITY, NORMAL}

    private SelfRegisterBean selfRegisterBean;
    /**
     * Created on first use by initRelationPopup.
     */
    private ListPopupwindow relationPopup;
    /**
     * Mirrors whether relationshipTv has focus. While it is true, tapping the field does not
     * reopen the relation popup, so the user can type a custom value.
     */
    private boolean relationshipFocused;

    /**
     * Order matters here: views must be bound before use, and the record must be read before
     * initViews, because updateAuditVisibility reads its status. editMode is still false, so the
     * screen opens read-only.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_selfregister_detail);
        ButterKnife.bind(this);

        // Record passed by the caller under the key "data". Many methods below dereference it
        // without a null check.
        selfRegisterBean = getIntent().getParcelableExtra("data");

        initViews(editMode);

        fillData(editMode);
    }

    private void initViews(boolean editMode)
    {
        // Must be read before setFieldsEnabled, because updateAuditVisibility tests isChecked.
        isChecked = getIntent().getBooleanExtra("ischecked", true);

        setFieldsEnabled(editMode);

        titleLayout.setTitle(getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
        // The left arrow closes the screen without setting a result.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    /**
     * Copies the record into the views, then either shows the tiles' delete buttons (edit mode) or
     * builds the audit-flow list (view mode). The modify toggle calls it again, so leaving edit
     * mode reloads the record's values over any unsaved edits.
     */
    private void fillData(boolean editMode)
    {
        if(selfRegisterBean != null)
        {
            PupilInfoBean pbean = selfRegisterBean.getPupilinfo();
            if(pbean != null)
            {
                nameEt.setText(pbean.getName());

                registerId = selfRegisterBean.getId();

                // pupilType and communityId are preloaded so an unchanged record can be
                // resubmitted without reopening the pickers.
                pupilType = selfRegisterBean.getPupilinfo().getType();

                communityId = selfRegisterBean.getCommunityid();

                int pupilStyle = pbean.getType();
                // Types other than 0, 1 and 4 show an empty label.
                pupilStyleTv.setText(getPupilStyleText(pupilStyle));
                pupilStyleTv.setTextColor(Color.BLACK);

                // Keeping the remote URL lets validateInput and uploadImages accept the head image
                // without a new photo.
                headImageUrl = pbean.getHeadImg();
                headImageIv.setImagePath(headImageUrl);

                idCardNumEt.setText(pbean.getIdcard());

                genderTv.setText(getGenderText(pbean.getGender()));
                genderTv.setTextColor(Color.BLACK);

                ageTv.setText(String.valueOf(pbean.getAge()));
                ageTv.setTextColor(Color.BLACK);

                relationshipTv.setText(selfRegisterBean.getRelationship());
                relationshipTv.setTextColor(Color.BLACK);

                selectCommunityTv.setText(selfRegisterBean.getCommunityinfo().getName());
                selectCommunityTv.setTextColor(Color.BLACK);

                liveAddrEt.setText(pbean.getAddr());

                permanentAddrEt.setText(pbean.getRegisteraddr());

                // Numbers and images are positional lists in the order doctor, lowest, disability.
                List<String> numbers = pbean.getNums();
                List<String> images = pbean.getImgs();
                // Clearing before addAll resets every slot to the server value on each call,
                // including slots that onDelete had blanked.
                protectImagePaths.clear();
                if(images != null)
                {
                    protectImagePaths.addAll(images);
                }

                fillProtectNumbers(numbers);

                fillProtectImages(images);
            }
        }

        if(editMode)
        {
            headImageIv.showDelete();
            doctorProtectImg.showDelete();
            lowestProtectImg.showDelete();
            disabilityImg.showDelete();
        }
        else
        {
            headImageIv.hideDelete();
            doctorProtectImg.hideDelete();
            lowestProtectImg.hideDelete();
            disabilityImg.hideDelete();

            // Works on a copy, so the reversal and padding never touch the record's own list.
            // addAll copies references, so setStatus below still changes the shared bean object.
            List<AuditInfoBean> auditInfoBeanList = new ArrayList<AuditInfoBean>();
            auditInfoBeanList.addAll(selfRegisterBean.getAuditinfo());
            if(auditInfoBeanList.size() > 0)
            {
                //反转列表
                Collections.reverse(auditInfoBeanList);

                int size = auditInfoBeanList.size();
                // After reversing, the last element takes the record's overall status.
                AuditInfoBean lastBean = auditInfoBeanList.get(size - 1);
                lastBean.setStatus(selfRegisterBean.getStatus());

                List<AuditInfoBean.Operation> operations = auditInfoBeanList.get(0).getOperationlist();
                // Pads the list to four rows with placeholders that have id -1 and type 1 and
                // reuse the first row's operation list. For example, 2 entries get 2 placeholders,
                // while 4 or more get none. An empty list skips all of this and the adapter gets
                // no rows.
                for(int i = 0; i < 4 - size; i++)
                {
                    AuditInfoBean auditInfoBean = new AuditInfoBean();
                    auditInfoBean.setId(-1);
                    auditInfoBean.setType(1);
                    auditInfoBean.setOperationlist(operations);
                    auditInfoBeanList.add(auditInfoBean);
                }
            }

            AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditInfoBeanList);
            auditFlowRv.setAdapter(adapter);
        }
    }

    /**
     * Adds the modify action only when isChecked is false. Each tap flips editMode, relabels the
     * action as cancel or modify, re-evaluates fields and the audit panel, and reloads the record
     * through fillData.
     */
    private void setupModifyTitle(int status)
    {
        if (!isChecked)
        {
            titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    editMode = !editMode;
                    String modifyText = editMode
                            ? getString(R.string.dialog_cancel)
                            : getString(R.string.modify);
                    titleLayout.rightTextView.setText(modifyText);

                    setFieldsEnabled(editMode);

                    fillData(editMode);
                }
            });
        }
    }

    /**
     * The panel hides when the record is already checked, when in edit mode, or at status 3, 4, 5,
     * 7 or 8. Otherwise user type 3 sees it at status 6 with the grid chooser, type 4 at status 1,
     * and type 2 only at status 2 when useridentity is 1 and its uid equals the record's auditid.
     * Other cases leave visibility as it was.
     */
    public void updateAuditVisibility(boolean editMode)
    {
        int status = selfRegisterBean.getStatus();
        int type = UserInfoHelper.getInstance().getUserInfo().getType();
        int useridentity = UserInfoHelper.getInstance().getUserInfo().getUseridentity();
        int uid = UserInfoHelper.getInstance().getUserInfo().getUid();
        if (isChecked || status == 4 || status == 7|| status == 5|| status == 3 || status==8 || editMode)
        {
            auditLayout.setVisibility(View.GONE);
        } else
        {
            // submitAudit sends status 1 for a type 3 pass, which is the status this check shows
            // to type 4. A type 4 pass sends 2, the status checked for type 2. Every reject
            // status, and 8, is in the hidden set above.
            switch (type)
            {
                case 3:
                    if (status == 6)
                    {
                        auditLayout.setVisibility(View.VISIBLE);
                        chooseGridPeopleLayout.setVisibility(View.VISIBLE);
                        setupModifyTitle(status);
                    }
                    break;
                case 4:
                    if (status == 1)
                    {
                        auditLayout.setVisibility(View.VISIBLE);
                        setupModifyTitle(status);
                    }
                    break;
                case 2:
                    long userId = selfRegisterBean.getAuditid();//自主申领的审核人
                    if (useridentity == 1)
                    {
                        if (uid == userId)
                        {
                            if (status == 2)
                            {
                                auditLayout.setVisibility(View.VISIBLE);
                                setupModifyTitle(status);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills the number fields by position. A shorter or null list leaves the later fields
     * untouched; for example, one entry fills only the doctor field.
     */
    private void fillProtectNumbers(List<String> numbers)
    {
        int nums = 0;
        if(numbers != null)
        {
            nums = numbers.size();
        }

        if(nums > 0)
        {
            doctorProtectNumEt.setText(numbers.get(0));
        }

        if(nums > 1)
        {
            lowestProtectNumEt.setText(numbers.get(1));
        }

        if(nums > 2)
        {
            disabilityNumEt.setText(numbers.get(2));
        }
    }

    /**
     * Acts only on a list of exactly three. Entries that are blank after trimming, such as the
     * single-space placeholders onDelete writes, keep the tile's default image.
     */
    private void fillProtectImages(List<String> images)
    {
        if(images != null && images.size() == 3)
        {
            if(!TextUtils.isEmpty(images.get(0).trim()))
            {
                doctorProtectImg.setImagePath(images.get(0));
            }

            if(!TextUtils.isEmpty(images.get(1).trim()))
            {
                lowestProtectImg.setImagePath(images.get(1));
            }

            if(!TextUtils.isEmpty(images.get(2).trim()))
            {
                disabilityImg.setImagePath(images.get(2));
            }
        }
    }

    /**
     * 0 maps to women and any other value to men, which matches the parity rule in onTextChanged.
     */
    private String getGenderText(int genderValue)
    {
        String genderText = "";
        if(genderValue == 0)
        {
            genderText = getString(R.string.women);
        }
        else
        {
            genderText = getString(R.string.men);
        }

        return genderText;
    }

    /**
     * Covers the same three codes that isValidPupilStyle accepts. Any other code returns an empty
     * string.
     */
    private String getPupilStyleText(int type)
    {
        String pupilType = "";
        switch(type)
        {
            case 0:
                pupilType = getString(R.string.pupil_style_0);
                break;
            case 1:
                pupilType = getString(R.string.pupil_style_1);
                break;
            case 4:
                pupilType = getString(R.string.pupil_style_4);
                break;
        }

        return pupilType;
    }

    /**
     * Switches every input between view and edit mode and re-runs updateAuditVisibility first.
     * Within the modify toggle it runs before fillData, so the ID watcher is already attached when
     * fillData sets the ID text. That decodes gender and age from the stored ID on entering edit
     * mode.
     */
    private void setFieldsEnabled(boolean enabled)
    {
        updateAuditVisibility(enabled);
        nameEt.setEnabled(enabled);
        pupilStyleTv.setEnabled(enabled);
        setRedIconsVisible(enabled);
        idCardNumEt.setEnabled(enabled);
        // The relationship field is enabled only in edit mode. It becomes typeable only when the
        // "else" item is chosen in the relation popup, and the focus listener below then tracks focus.
        relationshipTv.setEnabled(enabled);
        selectCommunityTv.setEnabled(enabled);

        // Starting the field as not focusable in touch mode lets a tap reach onViewClicked as a
        // click, which opens the popup instead of the keyboard. The listener undoes this when
        // focus leaves, so the next tap opens the popup again.
        relationshipTv.setFocusableInTouchMode(false);
        relationshipTv.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    relationshipTv.setFocusableInTouchMode(true);
                    relationshipTv.setFocusable(true);
                    relationshipTv.requestFocus();
                }
                else
                {
                    relationshipTv.setFocusable(false);
                    relationshipTv.setFocusableInTouchMode(false);
                }

                relationshipFocused = hasFocus;
            }
        });

        liveAddrEt.setEnabled(enabled);
        permanentAddrEt.setEnabled(enabled);
        doctorProtectNumEt.setEnabled(enabled);
        lowestProtectNumEt.setEnabled(enabled);
        disabilityNumEt.setEnabled(enabled);

        // The tiles stay enabled in both modes so that onBrowser can still show images while
        // read-only. onCapture ignores capture taps unless editMode is true.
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
        if(enabled)
        {
            commitBtn.setVisibility(View.VISIBLE);
            auditFlowLayout.setVisibility(View.GONE);
            // The watcher is attached only while editing, so setText calls made in view mode do
            // not overwrite gender and age.
            idCardNumEt.addTextChangedListener(this);
        }
        else
        {
            commitBtn.setVisibility(View.GONE);
            auditFlowLayout.setVisibility(View.VISIBLE);

            idCardNumEt.removeTextChangedListener(this);
            // A new layout manager is set each time view mode is entered, and fillData then
            // supplies the adapter. Turning off nested scrolling lets the list scroll with the
            // page.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            auditFlowRv.setLayoutManager(linearLayoutManager);
            auditFlowRv.setHasFixedSize(true);
            auditFlowRv.setNestedScrollingEnabled(false);

        }
    }

    private void setRedIconsVisible(boolean visible)
    {
        if(visible)
        {
            redIcon1.setVisibility(View.VISIBLE);
            redIcon2.setVisibility(View.VISIBLE);
            redIcon3.setVisibility(View.VISIBLE);
            redIcon4.setVisibility(View.VISIBLE);
            // Marker 5 stays invisible in both modes.
            redIcon5.setVisibility(View.INVISIBLE);
            redIcon6.setVisibility(View.VISIBLE);
            redIcon7.setVisibility(View.VISIBLE);
            redIcon8.setVisibility(View.VISIBLE);
        }
        else
        {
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

    /**
     * ButterKnife sends clicks of the listed views here, and the switch branches on the clicked
     * view's id.
     */
    @OnClick({2131755535, 2131755543, 2131755545, 2131755561, 2131755595, 2131755567, 2131755568})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.pupil_style_tv:
                hideInputs();
                // Pupil types are fetched only once. onSuccess builds the popup from that reply,
                // and later taps reuse it.
                if(pupilTypePopup == null)
                {
                    showLoadingDialog();
                    requestPupilTypes();
                }
                else
                {
                    pupilTypePopup.showPopupWindow(parent);
                }
                break;
            case R.id.relationship_tv:
                // While the field is focused for free typing, a tap must not reopen the popup.
                if(!relationshipFocused)
                {
                    if(relationPopup == null)
                    {
                        initRelationPopup();
                    }
                    hideInputs();
                    relationPopup.showPopupWindow(parent);
                }
                break;
            case R.id.commit_btn:
                // Submission continues in onUploadSuccess. On failure, onUploadFail closes the
                // loading dialog.
                if(validateInput())
                {
                    showLoadingDialog();
                    uploadImages();
                }
                break;
            case R.id.audit_pass:
                submitAudit(auditPassCode);
                break;
            case R.id.audit_reject:
                submitAudit(auditRejectCode);
                break;
            // The grid-people list is fetched again on every tap.
            case R.id.choose_grid_people:
                showLoadingDialog();
                requestGridPeople();
                break;
        }
    }

    private void requestGridPeople()
    {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getGridPeople(token), DataRequestType.DATA_REQUEST_TYPE_GET_GRID_PEOPLE, this);
    }

    /**
     * Builds a (key, local path, remote URL) entry for the head image and for each proof slot that
     * has either value. A deleted slot holds " ", which TextUtils.isEmpty does not count as empty,
     * so it still gets an entry. Fewer than three stored URLs goes straight to onUploadFail
     * without any upload.
     */
    private void uploadImages()
    {
        UploadUtils uploadUtils = new UploadUtils(this);
        List<UploadFileInfo> uploadInfos = new ArrayList<>();
        if(!TextUtils.isEmpty(headImagePath) || !TextUtils.isEmpty(headImageUrl))
        {
            uploadInfos.add(new UploadFileInfo(headPathKey, headImagePath, headImageUrl));
        }

        if(protectImagePaths.size() != 3)
        {
            onUploadFail();
        }
        else
        {
            if(!TextUtils.isEmpty(doctorProtectPath) || !TextUtils.isEmpty(protectImagePaths.get(0)))
            {
                uploadInfos.add(new UploadFileInfo(doctorProtectPathKey, doctorProtectPath, protectImagePaths.get(0)));
            }
            if(!TextUtils.isEmpty(lowestProtectPath) || !TextUtils.isEmpty(protectImagePaths.get(1)))
            {
                uploadInfos.add(new UploadFileInfo(lowestProtectPathKey, lowestProtectPath, protectImagePaths.get(1)));
            }
            if(!TextUtils.isEmpty(disabilityPath) || !TextUtils.isEmpty(protectImagePaths.get(2)))
            {
                uploadInfos.add(new UploadFileInfo(disabilityPathKey, disabilityPath, protectImagePaths.get(2)));
            }

            // UploadUtils reports back through onUploadProcess, then onUploadSuccess or
            // onUploadFail.
            uploadUtils.uploadFilesByAliyunoss(uploadInfos);
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadInfos)
    {
        submitRegister(uploadInfos);
    }

    @Override
    public void onUploadFail()
    {
        dismissLoadingDialog();
        showToast(R.string.upload_pic_fail);
    }

    @Override
    public void onUploadProcess(long totalSize, long uploadedSize)
    {
        // Replaces the loading text with a progress string built from the byte counts.
        updateLoadingMessage(UploadUtils.getProcessString(getString(R.string.submitting), totalSize, uploadedSize));
    }

    /**
     * A missing URL or number defaults to a single space, so both joined strings always have three
     * comma-separated parts. For example, only disability number D1 gives " , ,D1". The local
     * headImageUrl hides the field of the same name inside this method.
     */
    private void submitRegister(List<UploadFileInfo> uploadInfos)
    {
        String token = UserInfoHelper.getInstance().getAccessToken();

        String doctorProtectUrl = " ";
        String lowestProtectUrl = " ";
        String disabilityUrl = " ";
        String headImageUrl = " ";
        String doctorProtectNum = doctorProtectNumEt.getText().toString().trim();
        if(TextUtils.isEmpty(doctorProtectNum))
        {
            doctorProtectNum = " ";
        }

        String lowestProtectNum = lowestProtectNumEt.getText().toString().trim();
        if(TextUtils.isEmpty(lowestProtectNum))
        {
            lowestProtectNum = " ";
        }

        String disabilityNum = disabilityNumEt.getText().toString().trim();
        if(TextUtils.isEmpty(disabilityNum))
        {
            disabilityNum = " ";
        }

        // Matches each returned URL to its slot by the key that uploadImages gave it. Any slot
        // with no entry keeps its " " default.
        for(UploadFileInfo info : uploadInfos)
        {
            String key = info.getFileKey();
            if(key.equals(headPathKey))
            {
                headImageUrl = info.getUploadUrl();
            }
            else if(key.equals(doctorProtectPathKey))
            {
                doctorProtectUrl = info.getUploadUrl();
            }
            else if(key.equals(lowestProtectPathKey))
            {
                lowestProtectUrl = info.getUploadUrl();
            }
            else if(key.equals(disabilityPathKey))
            {
                disabilityUrl = info.getUploadUrl();
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(doctorProtectUrl)
                .append(",")
                .append(lowestProtectUrl)
                .append(",")
                .append(disabilityUrl);

        StringBuffer sb1 = new StringBuffer();
        sb1.append(doctorProtectNum)
                .append(",")
                .append(lowestProtectNum)
                .append(",")
                .append(disabilityNum);

        ApiClient client = ApiClient.getInstance();
        // The name, type, ID, relationship and addresses come from the last validateInput. gender
        // and age come from the last decoded ID card. Arguments are positional, so their order
        // must match the API method.
        client.subscribe(client.getApiService().commitSelfRegister(pupilName, pupilType, token, idCardNum, relationship,
                permanentAddr, gender, communityId, liveAddr, headImageUrl, age, registerId,
                sb1.toString(), sb.toString()), DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT, this);
    }

    /**
     * Dispatches on the adapter class, because one listener serves all four popups.
     */
    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        if(adapter instanceof PupilTypeAdapter)
        {
            Dictionary bean = (Dictionary) adapter.getItem(position);
            // The dictionary value is the numeric type code as a string and is parsed below. An
            // unsupported code keeps the popup open and shows a toast.
            String pupilType = bean.getDictionary_value();//获取字典的code
            if(isValidPupilStyle(pupilType))
            {
                String typeName = bean.getDictionary_name();//获取字典的名字
                pupilStyleTv.setText(typeName);
                pupilStyleTv.setTextColor(Color.BLACK);
                this.pupilType = Integer.valueOf(pupilType);
                pupilTypePopup.dismiss();
            }
            else
            {
                showToast(getResources().getString(R.string.unable));
            }
        }
        else if(adapter instanceof CommunityListAdapter)
        {
            CommunityList bean = (CommunityList) adapter.getItem(position);
            String communityName = bean.getName();
            selectCommunityTv.setText(communityName);
            selectCommunityTv.setTextColor(Color.BLACK);
            communityId = bean.getId();
            communityPopup.dismiss();
        }
        else if(adapter instanceof RelationShipAdapter)
        {
            relationship = (String) adapter.getItem(position);
            // Picking the "else" item makes the field typeable and focuses it instead of filling
            // it. validateInput later re-reads relationship from the typed text.
            if(relationship.equals(getString(R.string.else_tv)))
            {
                relationshipTv.setFocusableInTouchMode(true);
                relationshipTv.setFocusable(true);
                relationshipTv.requestFocus();
                relationshipTv.setHint(R.string.choose_relationship);
            }
            else
            {
                relationshipTv.setText(relationship);
                relationshipTv.setTextColor(Color.BLACK);
            }

            relationPopup.dismiss();
        }
        else if(adapter instanceof GridPeopleAdapter)
        {
            // Indexes gridPeopleList by the popup row position.
            GridPeople people = gridPeopleList.get(position);
            chooseGridPeople.setText(people.getName());
            chooseGridPeople.setTextColor(Color.BLACK);
            gridPeopleUid = people.getUid();
            gridPeoplePopup.dismiss();
        }
    }

    /**
     * Accepts type codes 0, 1 and 4 only.
     */
    private boolean isValidPupilStyle(String paramPupilType)
    {
        boolean isValid = false;
        switch (Integer.valueOf(paramPupilType))
        {
            case 0:
                isValid = true;
                break;
            case 1:
                isValid = true;
                break;
            case 4:
                isValid = true;
                break;
        }

        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    /**
     * An 18-character value with a digit at index 16 takes gender from that digit's parity; for
     * example, 4 % 2 = 0 shows women. Age is derived by CommonUtils. A 15-character value is first
     * converted to 18 characters by IDCard and decoded the same way.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        int length = s.length();
        if (length == 18 && Character.isDigit(s.charAt(16)))
        {
            gender = Integer.parseInt(String.valueOf(s.charAt(16))) % 2;//奇数代表男性，偶数代表女性
            if (gender == 0)
            {
                genderTv.setText(R.string.women);
            } else
            {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            age = CommonUtils.getAgeByIdCard(s.toString());
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        }
        else if(length == 15)
        {
            String id18 = new IDCard().uptoeighteen(s.toString());
            gender = Integer.parseInt(String.valueOf(id18.charAt(16))) % 2;//奇数代表男性，偶数代表女性
            if (gender == 0)
            {
                genderTv.setText(R.string.women);
            } else
            {
                genderTv.setText(R.string.men);
            }
            genderTv.setTextColor(Color.BLACK);
            age = CommonUtils.getAgeByIdCard(id18.toString());
            ageTv.setText(age + "");
            ageTv.setTextColor(Color.BLACK);
        }
        else
        {
            // Any other input, including an 18-character ID without a digit at index 16, only
            // blanks the two labels. The gender and age fields keep whatever was last decoded.
            genderTv.setText("");
            ageTv.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * The popup's rows come from the relation_ship string array, through the anonymous subclass's
     * getadapter.
     */
    private void initRelationPopup()
    {
        final List<String> relations = Arrays.asList(getResources().getStringArray(R.array.relation_ship));
        if (relationPopup == null)
        {
            relationPopup = new ListPopupwindow(this, getString(R.string.choose_relationship), this)
            {
                @Override
                protected BaseQuickAdapter getadapter()
                {
                    return new RelationShipAdapter(R.layout.item_only_string, relations);
                }
            };
        }
    }

    private void requestPupilTypes()
    {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // Asks the dictionary service for the "pupil_type" entries. The reply is handled under
        // DATA_REQUEST_TYPE_QUERY_DICTIONARY in onSuccess.
        client.subscribe(client.getApiService().queryDictionary(token, "pupil_type"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    /**
     * A reject needs a remark. User type 3 passes with status 1 through auditWithGridPeople and
     * needs a chosen grid person; its reject is 7. Type 4 sends 2 or 4, and type 2 sends 8 or 5.
     * For any other user type the observable stays null and no request is sent.
     */
    private void submitAudit(int type)
    {
        String auditRemark = auditEt.getText().toString().trim();
        if(type == auditRejectCode && TextUtils.isEmpty(auditRemark))
        {
            showToast(R.string.audit_remark);
            return;
        }

        int uType = UserInfoHelper.getInstance().getUserInfo().getType();
        String token = UserInfoHelper.getInstance().getAccessToken();
        int selfRegisterId = selfRegisterBean.getId();
        ApiClient client = ApiClient.getInstance();
        // The loading dialog appears before the grid-person check, so that early return must
        // dismiss it.
        showLoadingDialog();

        final int statusPass1 = 1;
        final int statusPass2 = 2;
        final int statusReject = 7;
        final int statusPass3 = 8;
        final int statusReject1 = 4;
        final int statusReject2 = 5;

        Observable observable = null;
        if(uType == 3)
        {
            if(type == auditPassCode && gridPeopleUid == -1)
            {
                dismissLoadingDialog();
                showToast(R.string.choose_grid_people);
                return;
            }

            int statusCode = -1;
            if(type == auditPassCode)
            {
                statusCode = statusPass1;
            }
            else if(type == auditRejectCode)
            {
                statusCode = statusReject;
            }

            if(type == auditPassCode)
            {
                observable = client.getApiService().auditWithGridPeople(token, auditRemark, gridPeopleUid, selfRegisterId, statusCode);
            }
            else if(type == auditRejectCode)
            {
                observable = client.getApiService().auditSelfRegister(token, auditRemark, selfRegisterId, statusCode);
            }
        }
        else if(uType == 4)
        {
            int statusCode = -1;
            if(type == auditPassCode)
            {
                statusCode = statusPass2;
            }
            else if(type == auditRejectCode)
            {
                statusCode = statusReject1;
            }

            observable = client.getApiService().auditSelfRegister(token, auditRemark, selfRegisterId, statusCode);
        }
        else if(uType == 2)
        {
            int statusCode = -1;
            if(type == auditPassCode)
            {
                statusCode = statusPass3;
            }
            else if(type == auditRejectCode)
            {
                statusCode = statusReject2;
            }

            observable = client.getApiService().auditSelfRegister(token, auditRemark, selfRegisterId, statusCode);
        }

        if(observable != null)
        {
            client.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_SUCCSEE, this);
        }
    }


    /**
     * Handles successful replies by request type. The community, pupil-type and grid-people popups
     * are created on the first reply only; later replies reuse the existing popup. An audit
     * success returns RESULT_OK to the caller. A commit success finishes without setting a result.
     */
    @Override
    public void onSuccess(DataRequestType type, JsonObject response)
    {
        if(type == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY)
        {
            final List<Dictionary> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            if(pupilTypePopup == null)
            {
                pupilTypePopup = new ListPopupwindow(this, null, this)
                {
                    @Override
                    protected BaseQuickAdapter getadapter()
                    {
                        return new PupilTypeAdapter(R.layout.item_only_string, dictionaries);
                    }
                };
            }
            dismissLoadingDialog();
            pupilTypePopup.showPopupWindow(parent);
        }
        else if(type == DataRequestType.DATA_REQUEST_TYPE_GET_COMMUNITYS)
        {
            final List<CommunityList> communities = GsonUtils.jsonToList(response.getAsJsonArray("data"), CommunityList.class);
            if(communityPopup == null)
            {
                communityPopup = new ListPopupwindow(this, null, this)
                {
                    @Override
                    protected BaseQuickAdapter getadapter()
                    {
                        return new CommunityListAdapter(R.layout.item_only_string, communities);
                    }
                };
            }

            dismissLoadingDialog();
            communityPopup.showPopupWindow(parent);
        }
        else if(type == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_SUCCSEE)
        {
            showToast(R.string.audit_success);
            setResult(RESULT_OK);
            finish();
        }
        else if(type == DataRequestType.DATA_REQUEST_TYPE_GET_GRID_PEOPLE)
        {
            gridPeopleList = GsonUtils.jsonToList(response.getAsJsonArray("data"), GridPeople.class);

            if(gridPeoplePopup == null)
            {
                gridPeoplePopup = new ListPopupwindow(this, getString(R.string.pop_title_please_choose), this)
                {
                    @Override
                    protected BaseQuickAdapter getadapter()
                    {
                        return new GridPeopleAdapter(R.layout.item_only_string, gridPeopleList);
                    }
                };
            }

            dismissLoadingDialog();
            gridPeoplePopup.showPopupWindow(parent);
        }
        else if(type == DataRequestType.DATA_REQUEST_TYPE_SELFREGISTER_COMMIT)
        {
            showToast(R.string.submit_success);
            dismissLoadingDialog();
            finish();
        }
    }

    /**
     * Any request failure closes the loading dialog and shows the server message.
     */
    @Override
    public void onError2(DataRequestType type, String message)
    {
        dismissLoadingDialog();
        showToast(message);
    }


    /**
     * Makes a fresh timestamp-named file URI in the image cache for the camera to write into,
     * deleting any file already at that path. The request code is chosen by captureTarget so
     * onActivityResult knows which crop to start.
     */
    private void openCamera() {
        String cacheDir = FileUtils.getImageCacheDir(this);
        // The timestamp name is appended directly to the cache directory string returned by
        // FileUtils.
        String photoPath = cacheDir + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        file.delete();

        photoUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        if(captureTarget == CaptureTarget.IS_HEAD)
        {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            startActivityForResult(intent, requestCaptureHead);
        }
        else if(captureTarget == CaptureTarget.IS_DOCTOR_PROTECT)
        {
            startActivityForResult(intent, requestCaptureDoctorProtect);
        }
        else if(captureTarget == CaptureTarget.IS_LOWEST_PROTECT)
        {
            startActivityForResult(intent, requestCaptureLowestProtect);
        }
        else if(captureTarget == CaptureTarget.IS_DISABILITY)
        {
            startActivityForResult(intent, requestCaptureDisability);
        }

    }

    /**
     * 选择相册
     */
    protected void openAlbum()
    {
        String cacheDir = FileUtils.getImageCacheDir(this);
        String photoPath = cacheDir + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        file.delete();

        photoUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if(captureTarget == CaptureTarget.IS_HEAD)
        {
            startActivityForResult(intent, requestPickHead);
        }
        else if(captureTarget == CaptureTarget.IS_DOCTOR_PROTECT)
        {
            startActivityForResult(intent, requestPickDoctorProtect);
        }
        else if(captureTarget == CaptureTarget.IS_LOWEST_PROTECT)
        {
            startActivityForResult(intent, requestPickLowestProtect);
        }
        else if(captureTarget == CaptureTarget.IS_DISABILITY)
        {
            startActivityForResult(intent, requestPickDisability);
        }
    }

    // 显示提示框，用户去手动打开相机权限
    private void showSettingsDialog(String permissionText, String settings, String cancel) {
        OriDialog dialog = new OriDialog(this, null, permissionText, settings, cancel);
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
     * Any result other than RESULT_OK, such as a cancel, is ignored and the tile keeps its image.
     * For example, a head photo goes capture 10, then cropImage(14), then result 14, which stores
     * the compressed path and shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            //拍照
            case requestCaptureHead:
                cropImage(requestCropHead, null);
                break;
            case requestCaptureDoctorProtect:
                cropImage(requestCropDoctorProtect, null);
                break;
            case requestCaptureLowestProtect:
                cropImage(requestCropLowestProtect, null);
                break;
            case requestCaptureDisability:
                cropImage(requestCropDisability, null);
                break;
            //裁剪结果
            case requestCropHead:
                headImagePath = getCapturedImagePath();
                headImageIv.setImagePath(headImagePath);
                break;
            case requestCropDoctorProtect:
                doctorProtectPath = getCapturedImagePath();
                doctorProtectImg.setImagePath(doctorProtectPath);
                break;
            case requestCropLowestProtect:
                lowestProtectPath = getCapturedImagePath();
                lowestProtectImg.setImagePath(lowestProtectPath);
                break;
            case requestCropDisability:
                disabilityPath = getCapturedImagePath();
                disabilityImg.setImagePath(disabilityPath);
                break;

            //从相册中选择
            case requestPickHead:
                // A picked image is cropped from the URI the picker returned, rather than from
                // photoUri.
                cropImage(requestCropHead, data.getData());
                break;
            case requestPickDoctorProtect:
                cropImage(requestCropDoctorProtect, data.getData());
                break;
            case requestPickLowestProtect:
                cropImage(requestCropLowestProtect, data.getData());
                break;
            case requestPickDisability:
                cropImage(requestCropDisability, data.getData());
                break;
        }
    }

    /**
     * Starts the system crop action. A null source means crop the camera file at photoUri. Output
     * always goes to photoUri, with return-data false, so the result is read back from the file.
     */
    private void cropImage(int requestCode, Uri source)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if(source == null)
        {
            intent.setDataAndType(photoUri, "image/*");
        }
        else
        {
            intent.setDataAndType(source, "image/*");
        }

        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns an empty string when no capture URI exists. Otherwise it loads the image at photoUri
     * through MediaStore and returns the path from ImageUtils.compressFile. Any exception from
     * either call yields an empty path.
     */
    private String getCapturedImagePath()
    {
        if(photoUri == null)
        {
            return "";
        }

        String imagePath = "";
        ContentResolver cr = this.getContentResolver();
        try
        {
            MediaStore.Images.Media.getBitmap(cr, photoUri);
            imagePath = ImageUtils.compressFile(photoUri.getPath(), 200);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * Deletes the file at the given path if there is one. The head tile clears both its local path
     * and its remote URL. A proof tile clears its local path and puts " " in its slot, guarded by
     * the list size, so the three-slot count that uploadImages checks is kept.
     */
    @Override
    public void onDelete(SelectImageLayout selectImageLayout, String path)
    {
        if(!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            file.delete();
        }

        int protectSize = protectImagePaths.size();

        if(selectImageLayout.getId() == R.id.head_image_iv)
        {
            headImageUrl = "";
            headImagePath = "";
        }
        else if(selectImageLayout.getId() == R.id.doctor_protect_img)
        {
            doctorProtectPath = "";
            if(protectSize > 0)
            {
                protectImagePaths.set(0," ");
            }
        }
        else if(selectImageLayout.getId() == R.id.lowest_protect_img)
        {
            lowestProtectPath = "";
            if(protectSize > 1)
            {
                protectImagePaths.set(1, " ");
            }
        }
        else if(selectImageLayout.getId() == R.id.disability_img)
        {
            disabilityPath = "";
            if(protectSize > 2)
            {
                protectImagePaths.set(2, " ");
            }
        }
    }

    /**
     * Opens the image viewer only for a path that is not blank, so the " " placeholders are
     * skipped.
     */
    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String path)
    {
        if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path.trim()))
        {
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("image_url", path);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        }
    }

    /**
     * Ignored outside edit mode. It records which tile was tapped before showing the source popup,
     * whose callbacks are onTakePhoto and onSelectAlbum.
     */
    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode captureMode)
    {
        if(editMode)
        {
            if(selectImageLayout.getId() == R.id.head_image_iv)
            {
                captureTarget = CaptureTarget.IS_HEAD;
            }
            else if(selectImageLayout.getId() == R.id.doctor_protect_img)
            {
                captureTarget = CaptureTarget.IS_DOCTOR_PROTECT;
            }
            else if(selectImageLayout.getId() == R.id.lowest_protect_img)
            {
                captureTarget = CaptureTarget.IS_LOWEST_PROTECT;
            }
            else if(selectImageLayout.getId() == R.id.disability_img)
            {
                captureTarget = CaptureTarget.IS_DISABILITY;
            }

            hideInputs();

            if(picPopup == null)
            {
                picPopup = new PicPopupWindow(this, this);
            }

            picPopup.showPopupWindow(parent);
        }
    }

    /**
     * Calls hiddenInput on each plain text field before a popup opens.
     */
    public void hideInputs()
    {
        hiddenInput(nameEt);
        hiddenInput(idCardNumEt);
        hiddenInput(liveAddrEt);
        hiddenInput(permanentAddrEt);
        hiddenInput(doctorProtectNumEt);
        hiddenInput(lowestProtectNumEt);
        hiddenInput(disabilityNumEt);
    }

    /**
     * Needs camera plus both storage permissions. Even when they are granted,
     * CommonUtils.cameraIsCanUse must pass; otherwise a settings dialog is shown. Missing
     * permissions are requested with code 100 through permissionCallback.
     */
    @Override
    public void onTakePhoto()
    {

        boolean hasPermission = AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        if(hasPermission)
        {
            boolean isCameraUsale = CommonUtils.cameraIsCanUse();
            if(isCameraUsale)
            {
                openCamera();
            } else
            {
                showSettingsDialog(getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
            }
        }
        else
        {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * Needs both storage permissions and requests them with code 200 when missing.
     */
    @Override
    public void onSelectAlbum()
    {
        boolean hasPermission = AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasPermission)
        {
            openAlbum();
        }
        else
        {
            AndPermission.with(this).requestCode(200).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    /**
     * On success, code 100 opens the camera and 200 opens the album. On failure, a dialog pointing
     * to system settings appears only when AndPermission reports the permission as always denied;
     * otherwise nothing happens. The dialog field is replaced on each such failure.
     */
    private PermissionListener permissionCallback = new PermissionListener()
    {
        private OriDialog dialog;

        @Override
        public void onSucceed(int i, @NonNull List<String> list)
        {
            if(i == 100)
            {
                openCamera();
            }
            else if(i == 200)
            {
                openAlbum();
            }
        }

        @Override
        public void onFailed(int i, @NonNull List<String> list)
        {
            if (AndPermission.hasAlwaysDeniedPermission(PoliceSelfRigisterDetailActivity.this, list))
            {
                if(i == 100) //camera permission denied
                {
                    dialog = new OriDialog(PoliceSelfRigisterDetailActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                else if(i == 200)
                {
                    dialog = new OriDialog(PoliceSelfRigisterDetailActivity.this, null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }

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
                dialog.show();
            }
        }
    };

    /**
     * Checks, in this order, name, type, head image, ID empty, ID valid, relationship, live
     * address and permanent address. The first failure shows a toast and returns false. Along the
     * way it stores the trimmed values into the fields that submitRegister sends. Proof images and
     * numbers are optional here.
     */
    private boolean validateInput()
    {
        boolean isValidInput = false;
        pupilName = nameEt.getText().toString().trim();
        if(TextUtils.isEmpty(pupilName))
        {
            showToast(R.string.pupilname_et);
        }
        else if(pupilType == -1)
        {
            showToast(R.string.pupilstyle_et);
        }
        else if(TextUtils.isEmpty(headImagePath) && TextUtils.isEmpty(headImageUrl))
        {
            showToast(R.string.upload_headimage_tv);
        }
        else
        {
            idCardNum = idCardNumEt.getText().toString().trim();
            // IDCard.verify runs before the emptiness check, so it also receives an empty string.
            // The empty case is still reported with its own message first.
            boolean verify = new IDCard().verify(idCardNum);
            if(TextUtils.isEmpty(idCardNum))
            {
                showToast(R.string.identitynumber_et);
            }
            else if(!verify)
            {
                showToast(R.string.input_right_number_et);
            }
            else
            {
                relationship = relationshipTv.getText().toString().trim();
                if(TextUtils.isEmpty(relationship))
                {
                    showToast(R.string.choose_relationship);
                }
                else
                {
                    liveAddr = liveAddrEt.getText().toString().trim();
                    if(TextUtils.isEmpty(liveAddr))
                    {
                        showToast(R.string.live_addr_et);
                    }
                    else
                    {
                        permanentAddr = permanentAddrEt.getText().toString().trim();
                        if(TextUtils.isEmpty(permanentAddr))
                        {
                            showToast(R.string.permanent_addr_et);
                        }
                        else
                        {
                            isValidInput = true;
                        }
                    }
                }
            }
        }
        return isValidInput;
    }

}
