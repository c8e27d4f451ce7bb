/*
 * Shows one application record received in the intent under "data", lets the logged-in user audit
 * it, and, when the role and status allow, lets them replace its three document images and numbers
 * and resubmit. onCreate reads the record first, because setupView and refreshAuditButtons read
 * its status together with the user's type, identity and uid to decide which audit buttons appear;
 * bindData then fills the form and the audit flow list. A title button flips the shared editing
 * flag, and onCapture only opens a picker while that flag is set. A picked or captured image goes
 * through crop, then compression, into a per-slot local path. Commit uploads images through
 * UploadUtils, whose success callback posts the application, while the pass and reject buttons
 * post a role-specific check code; a successful request sets RESULT_OK and finishes.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.AuditFlowAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AuditInfoBean;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own network callback, upload listener, picture-source listener and
 * image-slot listener, so every asynchronous step ends in a method of this class.
 */
public class PoliceNetWorkDetailActivity extends BaseActivity implements ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    @BindView(R.id.title)
    TitleLayout titleLayout;
    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.relationship_tv)
    EmojiOrNotEditText relationshipTv;
    @BindView(R.id.select_community_tv)
    TextView selectCommunityTv;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
    @BindView(R.id.pupil_illness_et)
    EditText pupilIllnessEt;
    @BindView(R.id.pupil_hospital_tv)
    TextView pupilHospitalTv;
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
    @BindView(R.id.audit_flow_rv)
    RecyclerView auditFlowRv;
    @BindView(R.id.audit_flow_layout)
    View auditFlowLayout;
    @BindView(R.id.audit_et)
    EmojiOrNotEditText auditEt;
    @BindView(R.id.audit_reject)
    Button auditReject;
    @BindView(R.id.audit_pass)
    Button auditPass;
    @BindView(R.id.parent)
    View parent;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.audit_layout)
    RelativeLayout auditLayout;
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
    @BindView(R.id.drug_time_tv)
    TextView drugTimeTv;
    @BindView(R.id.drug_time_ll)
    View drugTimeLinearLayout;
    @BindView(R.id.drug_time_line)
    View drugTimeLine;
    /**
     * Record parsed from the "data" extra. Only bindData checks it for null; the other methods
     * dereference it directly.
     */
    private NetWorkBean netWork;
    /**
     * Toggled by the title button in setupEditToggle. onCapture returns early while it is false,
     * so images can only be replaced in edit mode.
     */
    private boolean editing = false;
    /**
     * Server image URLs copied from the record by position: index 0 is the doctor-protect slot, 1
     * lowest-protect, 2 disability. onDelete blanks entries to " " rather than removing them, and
     * uploadImages requires exactly three entries.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * When true, refreshAuditButtons hides the audit layout and setupEditToggle adds no title
     * button.
     */
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_network_detail);
        // Views must be bound before setupView touches them, and netWork must be read before
        // setupView, because refreshAuditButtons reads its status.
        ButterKnife.bind(this);
        netWork = getIntent().getParcelableExtra("data");
        setupView(false);
        bindData(false);
    }

    private void setupView(boolean isDelete) {
        // A missing "ischecked" extra defaults to true, which hides every audit control.
        checked = getIntent().getBooleanExtra("ischecked", true);
        refreshAuditButtons();
        // setEditable calls refreshAuditButtons again, so the button logic runs twice at startup.
        // Its false branch also installs the RecyclerView layout manager before bindData sets the
        // adapter.
        setEditable(isDelete);
        titleLayout.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshAuditButtons() {
        int status = netWork.getStatus();
        int type = UserInfoHelper.getInstance().getUserInfo().getType();
        int useridentity = UserInfoHelper.getInstance().getUserInfo().getUseridentity();
        int uid = UserInfoHelper.getInstance().getUserInfo().getUid();
        // Statuses 4, 5, 6, 9 and 10 hide the audit controls for every user type, as does a
        // checked record, before any role test runs.
        if (checked || status == 4 || status == 5 || status == 6
                || status == 9 || status == 10) {
            auditLayout.setVisibility(View.GONE);
            return;
        }
        int currentStatus = netWork.getStatus();
        // Chooses by user type. Type 3 gets the edit toggle only at status 1. Type 2 must also
        // match the record's auditid, with identity 1 at status 2, identity 2 at status 7 and
        // identity 3 at status 8. Any other type leaves the layout as inflated.
        switch (type) {
            case 3:
                if (status == 1) {
                    setupEditToggle(currentStatus);
                }
                break;
            case 2:
                int auditId = netWork.getAuditid();
                if (useridentity == 1 && status == 2 && uid == auditId) {
                    setupEditToggle(currentStatus);
                } else if (useridentity == 2 && status == 7 && uid == auditId) {
                    setupEditToggle(currentStatus);
                } else if (useridentity == 3 && status == 8 && uid == auditId) {
                    setupEditToggle(currentStatus);
                }
                break;
            // For type 5, status 3 shows only the pass button and status 11 shows only reject.
            // Both buttons are relabelled whatever the status, and any other status leaves the
            // layout visibility unchanged.
            case 5:
                    if (status == 3) {
                        auditLayout.setVisibility(View.VISIBLE);
                        auditReject.setVisibility(View.GONE);
                    } else if (status == 11) {
                        auditLayout.setVisibility(View.VISIBLE);
                        auditPass.setVisibility(View.GONE);
                    }
                    auditPass.setText(getResources().getString(R.string.goto_hospital));
                    auditReject.setText(getResources().getString(R.string.leave_hospital));
                break;
        }
    }

    private void bindData(boolean isDelete) {
        headImageIv.hideDelete();
        // Entering edit mode only reveals the delete icons and leaves field contents as they are,
        // so text typed in edit mode is not overwritten.
        if (isDelete) {
            doctorProtectImg.showDelete();
            lowestProtectImg.showDelete();
            disabilityImg.showDelete();
        } else {
            // With no record or no pupil info, nothing is filled and the audit flow list keeps no
            // adapter.
            if (netWork == null || netWork.getPupilinfo() == null) {
                return;
            }
            PupilInfoBean bean = netWork.getPupilinfo();
            nameEt.setText(bean.getName());
            int type = bean.getType();
            // Only pupil type 4 shows the drug-time row, which displays the record's cure month
            // count followed by a fixed suffix.
            if (type == 4) {
                drugTimeLine.setVisibility(View.VISIBLE);
                drugTimeLinearLayout.setVisibility(View.VISIBLE);
                drugTimeTv.setText(netWork.getCuremonth() + "个月");
            } else {
                drugTimeLine.setVisibility(View.GONE);
                drugTimeLinearLayout.setVisibility(View.GONE);
            }
            pupilStyleTv.setText(getPupilStyleText(type));
            pupilStyleTv.setTextColor(Color.BLACK);
            headImageIv.setImagePath(bean.getHeadImg());
            headImageIv.hideDelete();
            idCardNumEt.setText(bean.getIdcard());
            genderTv.setText(getGenderText(bean.getGender()));
            genderTv.setTextColor(Color.BLACK);
            ageTv.setText(String.valueOf(bean.getAge()));
            ageTv.setTextColor(Color.BLACK);
            String liveAddr = bean.getAddr();
            liveAddrEt.setText(liveAddr);
            String permanentAddr = bean.getRegisteraddr();
            permanentAddrEt.setText(permanentAddr);

            // Numbers and images are positional lists in the same slot order as imagePaths.
            List<String> numbers = bean.getNums();
            List<String> images = bean.getImgs();
            // Clearing first matters because bindData(false) runs again each time edit mode is
            // turned off. Without it, the list would grow past three and uploadImages would report
            // failure.
            imagePaths.clear();
            imagePaths.addAll(images);
            fillNumbers(numbers);
            setImages(images);

            headImageIv.hideDelete();
            doctorProtectImg.hideDelete();
            lowestProtectImg.hideDelete();
            disabilityImg.hideDelete();

            pupilIllnessEt.setText(netWork.getDescription());
            pupilHospitalTv.setText(netWork.getHospital());
            pupilHospitalTv.setTextColor(Color.BLACK);
            // Type 4 records use a four-step flow. Every server entry is retagged as type 4, the
            // list is reversed, and it is padded with placeholder rows of id -1 up to four rows.
            // Example: two entries become two placeholders plus the two reversed entries, four
            // rows in all. With more than four entries, addNum is negative and nothing is added.
            if (netWork.getPupilinfo().getType() == 4) {
                List<AuditInfoBean> auditInfos2 = new ArrayList<>();
                List<AuditInfoBean> auditInfos = netWork.getAuditinfo();
                if (auditInfos != null && auditInfos.size() > 0) {
                    for (int i = 0; i < auditInfos.size(); i++) {
                        AuditInfoBean auditInfoBean = auditInfos.get(i);
                        auditInfoBean.setType(4);
                        auditInfos2.add(auditInfoBean);
                    }
                }
                if (auditInfos2.size() > 0) {
                    // After reversing, the last row is the first entry received, and it takes the
                    // record's current status. The padding rows share the operation list of the
                    // row now at index 0.
                    Collections.reverse(auditInfos2);
                    int auditSize = auditInfos2.size();
                    auditInfos2.get(auditSize - 1).setStatus(netWork.getStatus());
                    List<AuditInfoBean.Operation> operationList = auditInfos2.get(0).getOperationlist();
                    int addNum = 4 - auditSize;
                    for (int i = 0; i < addNum; i++) {
                        AuditInfoBean auditInfoBean = new AuditInfoBean();
                        auditInfoBean.setId(-1);
                        auditInfoBean.setType(4);
                        auditInfoBean.setOperationlist(operationList);
                        auditInfos2.add(auditInfoBean);
                    }
                }
                AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditInfos2);
                auditFlowRv.setAdapter(adapter);
            } else {
                // Other pupil types use a seven-step flow, and the server entries keep their own
                // type. Example: three entries get four placeholder rows of type 2 and id -1,
                // giving seven rows.
                List<AuditInfoBean> auditInfos2 = new ArrayList<>();
                List<AuditInfoBean> auditInfos = netWork.getAuditinfo();
                auditInfos2.addAll(auditInfos);
                if (auditInfos2.size() > 0) {
                    Collections.reverse(auditInfos2);
                    int auditSize = auditInfos2.size();
                    auditInfos2.get(auditSize - 1).setStatus(netWork.getStatus());
                    List<AuditInfoBean.Operation> operationList = auditInfos2.get(0).getOperationlist();
                    int addNum = 7 - auditSize;
                    for (int i = 0; i < addNum; i++) {
                        AuditInfoBean auditInfoBean = new AuditInfoBean();
                        auditInfoBean.setId(-1);
                        auditInfoBean.setType(2);
                        auditInfoBean.setOperationlist(operationList);
                        auditInfos2.add(auditInfoBean);
                    }
                }
                AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditInfos2);
                auditFlowRv.setAdapter(adapter);
            }
        }
    }

    /**
     * Runs only for unchecked records. The right title text reads cancel while editing and modify
     * otherwise, and the audit layout is hidden while editing. A click flips editing, then
     * setEditable re-runs refreshAuditButtons, which calls back here and refreshes the label, and
     * bindData then shows or hides the delete icons.
     */
    private void setupEditToggle(final int status) {
        if (!checked) {
            //审核状态下的点击事件
            String rightStr = editing ? getString(R.string.dialog_cancel) : getString(R.string.modify);
            if (editing) {
                auditLayout.setVisibility(View.GONE);
            } else {
                auditLayout.setVisibility(View.VISIBLE);
            }
            titleLayout.setTitle(rightStr, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editing = !editing;
                    setEditable(editing);
                    bindData(editing);
                }
            });
        }
    }

    /**
     * Fills the three number fields by position. A null list or a short list leaves the remaining
     * fields unchanged. Example: ["A"] sets only the doctor-protect number.
     */
    private void fillNumbers(List<String> numbers) {
        int count = 0;
        if (numbers != null) {
            count = numbers.size();
        }
        if (count > 0) {
            doctorProtectNumEt.setText(numbers.get(0));
        }
        if (count > 1) {
            lowestProtectNumEt.setText(numbers.get(1));
        }
        if (count > 2) {
            disabilityNumEt.setText(numbers.get(2));
        }
    }

    /**
     * Applies images only when exactly three paths are present. Blank entries, including the " "
     * that onDelete writes, are skipped, so that slot keeps whatever image it already shows.
     */
    private void setImages(List<String> paths) {
        if (paths != null && paths.size() == 3) {
            if (!TextUtils.isEmpty(paths.get(0).trim())) {
                doctorProtectImg.setImagePath(paths.get(0));
            }
            if (!TextUtils.isEmpty(paths.get(1).trim())) {
                lowestProtectImg.setImagePath(paths.get(1));
            }
            if (!TextUtils.isEmpty(paths.get(2).trim())) {
                disabilityImg.setImagePath(paths.get(2));
            }
        }
    }

    /**
     * Only 0 maps to the women string; every other value, including unexpected ones, shows the men
     * string.
     */
    private String getGenderText(int gender) {
        if (gender == 0) {
            return getString(R.string.women);
        } else {
            return getString(R.string.men);
        }
    }

    /**
     * Only types 0, 1 and 4 have labels. Any other type, for example 2, shows an empty string.
     */
    private String getPupilStyleText(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = getString(R.string.pupil_style_0);
                break;
            case 1:
                text = getString(R.string.pupil_style_1);
                break;
            case 4:
                text = getString(R.string.pupil_style_4);
                break;
        }
        return text;
    }


    /**
     * Image slots are always enabled and report to this activity; whether a click can replace an
     * image is decided by the editing check in onCapture. The three number fields follow isDelete,
     * but the true branch does not re-enable the other text fields, so only the numbers and images
     * become editable.
     */
    private void setEditable(boolean isDelete) {
        refreshAuditButtons();
        headImageIv.setEnable(true);
        headImageIv.setSelectImageListener(this);
        headImageIv.hideDelete();
        doctorProtectImg.setEnable(true);
        doctorProtectImg.setSelectImageListener(this);
        doctorProtectNumEt.setEnabled(isDelete);
        lowestProtectImg.setEnable(true);
        lowestProtectImg.setSelectImageListener(this);
        lowestProtectNumEt.setEnabled(isDelete);
        disabilityImg.setEnable(true);
        disabilityImg.setSelectImageListener(this);
        disabilityNumEt.setEnabled(isDelete);
        setRedIconsVisible(isDelete);
        if (isDelete) {
            auditFlowLayout.setVisibility(View.GONE);
            // In edit mode the audit flow is hidden and the commit button shown. The false branch
            // reverses both.
            commitBtn.setVisibility(View.VISIBLE);
            doctorProtectImg.showDelete();
            lowestProtectImg.showDelete();
            disabilityImg.showDelete();
        } else {
            pupilHospitalTv.setEnabled(isDelete);
            pupilIllnessEt.setEnabled(isDelete);
            pupilIllnessEt.setHint("");
            auditFlowLayout.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.GONE);
            nameEt.setEnabled(isDelete);
            pupilStyleTv.setEnabled(isDelete);
            idCardNumEt.setEnabled(isDelete);
            relationshipTv.setEnabled(isDelete);
            selectCommunityTv.setEnabled(isDelete);
            liveAddrEt.setEnabled(isDelete);
            permanentAddrEt.setEnabled(isDelete);
            doctorProtectNumEt.setEnabled(isDelete);
            lowestProtectNumEt.setEnabled(isDelete);
            disabilityNumEt.setEnabled(isDelete);
            doctorProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
            doctorProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            lowestProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
            lowestProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            disabilityImg.setDefaultImageResId(R.drawable.default_rect_image);
            disabilityImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            headImageIv.setDefaultImageResId(R.drawable.default_head_image);
            headImageIv.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
            headImageIv.hideDelete();
            doctorProtectImg.hideDelete();
            lowestProtectImg.hideDelete();
            disabilityImg.hideDelete();
            // The layout manager has to be in place before bindData sets the adapter. Nested
            // scrolling is turned off so the list scrolls with the enclosing page.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            auditFlowRv.setLayoutManager(linearLayoutManager);
            auditFlowRv.setHasFixedSize(true);
            auditFlowRv.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Outside edit mode the required-field markers are INVISIBLE rather than GONE, so the labels
     * keep their alignment when the markers appear.
     */
    private void setRedIconsVisible(boolean isDelete) {
        if (isDelete) {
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

    @OnClick({R.id.audit_pass, R.id.audit_reject, R.id.commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The loading dialog shown here is dismissed by onUploadFail, onError2 or the screen
            // finishing; uploadImages itself does not dismiss it.
            case R.id.commit_btn:
                //点击提交
                showLoadingDialog();
                uploadImages();
                break;
            // Pass sends op 0 and reject op 1. Pupil type 4 records go to the drug-flow endpoint,
            // and all others go to the general check endpoint.
            case R.id.audit_pass:
                //通过
                if (netWork.getPupilinfo().getType() == 4) submitFlowAudit(0);
                else submitAudit(0);
                break;
            case R.id.audit_reject:
                //拒绝
                if (netWork.getPupilinfo().getType() == 4) submitFlowAudit(1);
                else submitAudit(1);
                break;
        }
    }

    /**
     * Builds one upload entry per slot that has either a new local file or an existing server URL,
     * tagged with the slot key that submitCureApply later matches on.
     */
    private void uploadImages() {
        UploadUtils uploadUtil = new UploadUtils(this);
        List<UploadFileInfo> uploadFiles = new ArrayList<>();
        // Anything other than exactly three known image positions is treated as an upload failure:
        // a toast is shown and loading is dismissed, and no request is sent.
        if (imagePaths.size() == 3) {
            if (!TextUtils.isEmpty(doctorProtectPath) || !TextUtils.isEmpty(imagePaths.get(0))) {
                uploadFiles.add(new UploadFileInfo(doctorProtectKey, doctorProtectPath, imagePaths.get(0)));
            }
            if (!TextUtils.isEmpty(lowestProtectPath) || !TextUtils.isEmpty(imagePaths.get(1))) {
                uploadFiles.add(new UploadFileInfo(lowestProtectKey, lowestProtectPath, imagePaths.get(1)));
            }
            if (!TextUtils.isEmpty(disabilityPath) || !TextUtils.isEmpty(imagePaths.get(2))) {
                uploadFiles.add(new UploadFileInfo(disabilityKey, disabilityPath, imagePaths.get(2)));
            }
            uploadUtil.uploadFilesByAliyunoss(uploadFiles);
        } else {
            onUploadFail();
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileList) {
        submitCureApply(fileList);
    }

    @Override
    public void onUploadFail() {
        showToast(R.string.upload_pic_fail);
        dismissLoadingDialog();
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
        // Progress is shown in the loading dialog as text built from the byte counts.
        updateLoadingMessage(UploadUtils.getProcessString(getString(R.string.file_uploading), uploadSize, totalSize));
    }

    /**
     * Numbers and URLs are each joined as three comma-separated positions. Blanks become " " so no
     * position is empty. Example: doctor "A1", lowest blank and disability "C3" give "A1, ,C3".
     * Identity fields come from the loaded record, not from the disabled text fields.
     */
    private void submitCureApply(List<UploadFileInfo> fileList) {
        ApiClient client = ApiClient.getInstance();
        PupilInfoBean bean = netWork.getPupilinfo();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String doctorNum = doctorProtectNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(doctorNum)) {
            doctorNum = " ";
        }
        String lowestNum = lowestProtectNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(lowestNum)) {
            lowestNum = " ";
        }
        String disabilityNum = disabilityNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(disabilityNum)) {
            disabilityNum = " ";
        }

        String uploadUrl1 = " ";
        String uploadUrl2 = " ";
        String uploadUrl3 = " ";
        // Each uploaded file is matched back to its slot by key. A slot missing from the list
        // keeps " " as its URL.
        for (UploadFileInfo fileInfo : fileList) {
            String key = fileInfo.getFileKey();
            if (key.equals(doctorProtectKey)) {
                uploadUrl1 = fileInfo.getUploadUrl();
            } else if (key.equals(lowestProtectKey)) {
                uploadUrl2 = fileInfo.getUploadUrl();
            } else if (key.equals(disabilityKey)) {
                uploadUrl3 = fileInfo.getUploadUrl();
            }
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(uploadUrl1).append(",").append(uploadUrl2).append(",").append(uploadUrl3);
        String uploadImages = buffer.toString();
        buffer = new StringBuffer();
        buffer.append(doctorNum).append(",").append(lowestNum).append(",").append(disabilityNum);
        String nums = buffer.toString();
        // The record id is sent with the application, and the response is handled in onSuccess
        // under the submit-cure-apply type.
        client.subscribe(client.getApiService().submitCureApply(bean.getName(), bean.getType(), bean.getIdcard(), bean.getRegisteraddr(),
                bean.getGender(), bean.getAddr(), nums, accessToken, bean.getHeadImg(), uploadImages, bean.getAge(), netWork.getId()), DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY, this);
    }

    /**
     * A reject (op 1) needs a remark, and without one only a toast is shown. Codes sent are: type
     * 3, pass 2 and reject 4; type 2 identity 1, pass 7 and reject 5; identity 2, pass 8 and
     * reject 9; identity 3, pass 3 and reject 10; type 5, pass 11 and reject 6. Other role
     * combinations leave o null and send no request.
     */
    private void submitAudit(int op) {
        String remark = auditEt.getText().toString().trim();
        if (op == 1 && TextUtils.isEmpty(remark)) {
            showToast(R.string.audit_remark);
        } else {
            showLoadingDialog();
            ApiClient client = ApiClient.getInstance();
            UserInfoHelper helper = UserInfoHelper.getInstance();
            UserInfoBean user = helper.getUserInfo();
            String userToken = helper.getAccessToken();
            int type = user.getType();
            int uidentity = user.getUseridentity();
            int id = netWork.getId();
            Observable o = null;
            if (type == 3) {
                if (op == 0) {
                    o = client.getApiService().cureCheck(userToken, 2, id, remark);
                } else {
                    o = client.getApiService().cureCheck(userToken, 4, id, remark);
                }
            } else if (type == 2) {
                if (uidentity == 1) {
                    if (op == 0) {
                        o = client.getApiService().cureCheck(userToken, 7, id, remark);
                    } else {
                        o = client.getApiService().cureCheck(userToken, 5, id, remark);
                    }
                } else if (uidentity == 2) {
                    if (op == 0) {
                        o = client.getApiService().cureCheck(userToken, 8, id, remark);
                    } else {
                        o = client.getApiService().cureCheck(userToken, 9, id, remark);
                    }
                } else if (uidentity == 3) {
                    if (op == 0) {
                        o = client.getApiService().cureCheck(userToken, 3, id, remark);
                    } else {
                        o = client.getApiService().cureCheck(userToken, 10, id, remark);
                    }
                }
            } else if (type == 5) {
                if (op == 0) {
                    o = client.getApiService().cureCheck(userToken, 11, id, remark);
                } else {
                    o = client.getApiService().cureCheck(userToken, 6, id, remark);
                }
            }
            if (o != null) {
                client.subscribe(o, DataRequestType.DATA_REQUEST_TYPE_CURE_CHECK, this);
            }
        }
    }

    /**
     * Drug-flow audit for pupil type 4. Only type 2 with identity 1 (pass 3, reject 5) and type 5
     * (pass 11, reject 6) send a request. Any other role gets loading dismissed and nothing sent.
     */
    private void submitFlowAudit(int op) {
        String remark = auditEt.getText().toString().trim();
        if (op == 1 && TextUtils.isEmpty(remark)) {
            showToast(R.string.audit_remark);
        } else {
            showLoadingDialog();
            ApiClient client = ApiClient.getInstance();
            UserInfoHelper helper = UserInfoHelper.getInstance();
            UserInfoBean user = helper.getUserInfo();
            String userToken = helper.getAccessToken();
            int type = user.getType();
            int uidentity = user.getUseridentity();
            int id = netWork.getId();
            Observable o = null;
            if (type == 2) {
                if (uidentity == 1) {
                    if (op == 0) {
                        o = client.getApiService().drugCureCheck(userToken, 3, id, remark);
                    } else {
                        o = client.getApiService().drugCureCheck(userToken, 5, id, remark);
                    }
                }
            } else if (type == 5) {
                if (op == 0) {
                    o = client.getApiService().drugCureCheck(userToken, 11, id, remark);
                } else {
                    o = client.getApiService().drugCureCheck(userToken, 6, id, remark);
                }
            }
            if (o != null) {
                client.subscribe(o, DataRequestType.DATA_REQUEST_TYPE_CURE_CHECK, this);
            } else {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Removes the local file if one was given and clears that slot's new path. The server URL is
     * overwritten with " " instead of being removed, so imagePaths keeps size three for
     * uploadImages, and setImages and onBrowser treat the slot as blank.
     */
    @Override
    public void onDelete(SelectImageLayout image, String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }

        int imageCount = imagePaths.size();
        if (image.getId() == R.id.doctor_protect_img) {
            doctorProtectPath = null;
            if (imageCount > 0) {
                imagePaths.set(0, " ");
            }
        } else if (image.getId() == R.id.lowest_protect_img) {
            lowestProtectPath = null;
            if (imageCount > 1) {
                imagePaths.set(1, " ");
            }
        } else if (image.getId() == R.id.disability_img) {
            disabilityPath = null;
            if (imageCount > 2) {
                imagePaths.set(2, " ");
            }
        }
    }

    /**
     * Blank paths, including the " " placeholder, open nothing. Other paths open the full-screen
     * viewer with its download button turned off.
     */
    @Override
    public void onBrowser(SelectImageLayout image, String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
            return;
        }
        Intent intent = new Intent(this, AuditImagesActivity.class);
        intent.putExtra("image_url", path);
        intent.putExtra("need_download_button", false);
        startActivity(intent);

    }

    @Override
    public void onCapture(SelectImageLayout image, SelectImageLayout.CaptureMode mode) {
        // Outside edit mode, tapping a slot does nothing, even though the slots are enabled.
        if (!editing) {
            return;
        }
        // Only the three document slots set a target. Other images open no picker.
        if (image.getId() == R.id.doctor_protect_img) {
            captureTarget = CaptureTarget.IS_DOCTOR_PROTECT;
        } else if (image.getId() == R.id.lowest_protect_img) {
            captureTarget = CaptureTarget.IS_LOWEST_PROTECT;
        } else if (image.getId() == R.id.disability_img) {
            captureTarget = CaptureTarget.IS_DISABILITY;
        } else {
            return;
        }
        // The keyboard is hidden first so the popup is not covered. The popup is created on first
        // use, then reused and anchored to the root view.
        hideInputs();
        if (picPopup == null) {
            picPopup = new PicPopupWindow(this, this);
        }
        picPopup.showPopupWindow(parent);
    }

    @Override
    public void onTakePhoto() {
        // The camera opens only when all three permissions are granted and the camera can actually
        // be opened. Otherwise a settings prompt is shown. Request code 100 ties the permission
        // result back to openCamera in permissionCallback.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                openCamera();
            } else {
                showPermissionDialog(getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
            }
        } else {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // Request code 200 ties the permission result back to openAlbum in permissionCallback.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum();
        } else {
            AndPermission.with(this).requestCode(200).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    /**
     * Slot keys attached to upload entries. submitCureApply finds each slot's uploaded URL by
     * these exact strings.
     */
    private final String lowestProtectKey = "mLowestProtectPath";
    private final String disabilityKey = "mDisablityPath";
    private final String doctorProtectKey = "mDoctorProtectPath";

    /**
     * Set by onCapture before the picker opens. openCamera and openAlbum use it to choose a
     * request code, and NORMAL or IS_HEAD start nothing.
     */
    private CaptureTarget captureTarget = CaptureTarget.NORMAL;
    /**
     * The request codes must be distinct compile-time constants because onActivityResult uses them
     * as case labels. Each capture or album code leads to the matching crop code, and each crop
     * code leads to compression.
     */
    private final int requestCaptureDoctor = 11;
    private final int requestCaptureLowest = 12;
    private final int requestCaptureDisability = 13;
    private final int requestCropDoctor = 15;
    private final int requestCropLowest = 16;
    private final int requestCropDisability = 17;
    private final int requestAlbumDoctor = 19;
    private final int requestAlbumLowest = 20;
    private final int requestAlbumDisability = 21;
    /**
     * One cache file serves as camera output, crop output and compression input for the current
     * pick, so it is replaced at the start of each new capture or album pick.
     */
    private Uri captureUri; //拍摄照片原图Url
    private PicPopupWindow picPopup;
    /**
     * Compressed local files for each slot. Each is null until a crop succeeds, and again after
     * onDelete.
     */
    private String doctorProtectPath, lowestProtectPath, disabilityPath;

    private enum CaptureTarget {
        IS_HEAD, IS_DOCTOR_PROTECT, IS_LOWEST_PROTECT, IS_DISABILITY, NORMAL
    }

    /**
     * On success, request code 100 opens the camera and 200 the album. On failure, a dialog
     * pointing to app settings appears only for permissions the user has permanently denied.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permissions) {
            if (requestCode == 100) {
                openCamera();
            } else if (requestCode == 200) {
                openAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permissions) {
            if (AndPermission.hasAlwaysDeniedPermission(PoliceNetWorkDetailActivity.this, permissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(PoliceNetWorkDetailActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    dialog = new OriDialog(PoliceNetWorkDetailActivity.this, null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        // An app-details settings intent with a package URI opens this app's own
                        // permission page.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", PoliceNetWorkDetailActivity.this.getPackageName(), null));
                        PoliceNetWorkDetailActivity.this.startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Creates a fresh timestamped file name in the image cache and deletes any file already at
     * that path. That URI is what the camera writes to and what cropImage and
     * compressCapturedImage later read.
     */
    private void openCamera() {
        String pic = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File photo = new File(pic);
        photo.delete();
        captureUri = Uri.fromFile(photo);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        if (captureTarget == CaptureTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(intent, requestCaptureDoctor);
        } else if (captureTarget == CaptureTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(intent, requestCaptureLowest);
        } else if (captureTarget == CaptureTarget.IS_DISABILITY) {
            startActivityForResult(intent, requestCaptureDisability);
        }
    }

    /**
     * The album result comes back as its own URI, but captureUri is still reset here because
     * cropImage writes its output there.
     */
    protected void openAlbum() {
        String pic = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File photo = new File(pic);
        photo.delete();
        captureUri = Uri.fromFile(photo);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (captureTarget == CaptureTarget.IS_DOCTOR_PROTECT) {
            startActivityForResult(intent, requestAlbumDoctor);
        } else if (captureTarget == CaptureTarget.IS_LOWEST_PROTECT) {
            startActivityForResult(intent, requestAlbumLowest);
        } else if (captureTarget == CaptureTarget.IS_DISABILITY) {
            startActivityForResult(intent, requestAlbumDisability);
        }
    }

    /**
     * Same settings-opening dialog as the permission callback, but with the title hidden and the
     * caller's texts. It is used when permissions are granted but the camera cannot be opened.
     */
    private void showPermissionDialog(String message, String positive, String negative) {
        OriDialog dialog = new OriDialog(this, null, message, positive, negative);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", PoliceNetWorkDetailActivity.this.getPackageName(), null));
                PoliceNetWorkDetailActivity.this.startActivity(intent);
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each slot runs capture or album, then crop, then compression into its path field. Non-OK
        // results are ignored, so cancelling at any step leaves the slot's previous image and
        // path.
        switch (requestCode) {
            case requestCaptureDoctor:
                if (resultCode == RESULT_OK) {
                    cropImage(requestCropDoctor, null);
                }
                break;
            case requestCropDoctor:
                if (resultCode == RESULT_OK) {
                    doctorProtectPath = compressCapturedImage();
                    doctorProtectImg.setImagePath(doctorProtectPath);
                }
                break;

            case requestCaptureLowest:
                if (resultCode == RESULT_OK) {
                    cropImage(requestCropLowest, null);
                }
                break;
            case requestCropLowest:
                if (resultCode == RESULT_OK) {
                    lowestProtectPath = compressCapturedImage();
                    lowestProtectImg.setImagePath(lowestProtectPath);
                }
                break;

            case requestCaptureDisability:
                if (resultCode == RESULT_OK) {
                    cropImage(requestCropDisability, null);
                }
                break;
            case requestCropDisability:
                if (resultCode == RESULT_OK) {
                    disabilityPath = compressCapturedImage();
                    disabilityImg.setImagePath(disabilityPath);
                }
                break;

            case requestAlbumDoctor:
                if (resultCode == RESULT_OK) {
                    // The picked image's URI becomes the crop source, and the crop output still
                    // goes to captureUri.
                    Uri localUri = data.getData();
                    cropImage(requestCropDoctor, localUri);
                }
                break;
            case requestAlbumLowest:
                if (resultCode == RESULT_OK) {
                    Uri localUri = data.getData();
                    cropImage(requestCropLowest, localUri);
                }
                break;
            case requestAlbumDisability:
                if (resultCode == RESULT_OK) {
                    Uri localUri = data.getData();
                    cropImage(requestCropDisability, localUri);
                }
                break;
        }
    }

    /**
     * A null source means a camera capture, which is cropped in place at captureUri. return-data
     * false makes the cropper write a file instead of returning a bitmap in the result intent.
     */
    private void cropImage(int requestCode, Uri localUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (localUri == null) {
            intent.setDataAndType(captureUri, "image/*");
        } else {
            intent.setDataAndType(localUri, "image/*");
        }

        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns "" when there is no capture URI or when any step throws. The loaded bitmap is
     * discarded: the load only serves to throw for an unreadable image before compressing the file
     * behind captureUri with the limit 200.
     */
    private String compressCapturedImage() {
        if (captureUri == null) {
            return "";
        }

        ContentResolver resolver = getContentResolver();
        String path = "";
        try {
            MediaStore.Images.Media.getBitmap(resolver, captureUri);
            path = ImageUtils.compressFile(captureUri.getPath(), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Both request types show success, set RESULT_OK and close the screen. Only the audit branch
     * dismisses the loading dialog first.
     */
    @Override
    public void onSuccess(DataRequestType requestType, JsonObject data) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_CURE_CHECK) {
            showToast(R.string.submit_success);
            setResult(RESULT_OK);
            dismissLoadingDialog();
            finish();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY) {
            showToast(R.string.submit_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errorDes) {
        showToast(errorDes);
        dismissLoadingDialog();
    }

    /**
     * Only the three number fields are cleared of focus input, since they are the fields editable
     * in edit mode.
     */
    public void hideInputs() {
        hiddenInput(doctorProtectNumEt);
        hiddenInput(lowestProtectNumEt);
        hiddenInput(disabilityNumEt);
    }

}
