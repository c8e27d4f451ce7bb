/*
 * Shows one resident's application record, passed in as the "data" parcelable, in read-only form,
 * and for some record statuses lets the user switch to an edit mode and resubmit it. onCreate
 * binds the views, builds the twelve month options, then calls setEditable and fillData with the
 * shared editing flag; the title-bar toggle repeats that pair whenever the flag flips. In
 * read-only mode fillData copies the resident's details, document numbers and images into the form
 * and builds a padded audit-progress list. In edit mode the hospital and month fields open popups:
 * the hospital popup is fed by a dictionary request, and both popups report back through
 * OnPopupWindowItemClick. Submitting checks the input, sends the apply request, and on success
 * returns RESULT_OK and closes.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.daltara.spsresident.adapters.HospitalAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AuditInfoBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.DrugTimeBean;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.fragments.DrugTimeAdapter;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 居民端-详细信息页
 */

public class ResidentNetWorkDetailActivity extends BaseActivity implements ResponseCallback<JsonObject>, ListPopupwindow.OnPopupWindowItemClickListener, SelectImageLayout.SelectImageListener {

    @BindView(R.id.name_et)
    EmojiOrNotEditText nameEt;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.live_addr_et)
    EmojiOrNotEditText liveAddrEt;
    @BindView(R.id.permanent_addr_et)
    EmojiOrNotEditText permanentAddrEt;
    @BindView(R.id.disability_num_et)
    EditText disabilityNumEt;
    @BindView(R.id.pupil_illness_et)
    EditText pupilIllnessEt;
    @BindView(R.id.pupil_hospital_tv)
    TextView pupilHospitalTv;
    @BindView(R.id.drug_time_tv)
    TextView drugTimeTv;
    @BindView(R.id.head_image_iv)
    SelectImageLayout headImageIv;
    @BindView(R.id.doctor_protect_img)
    SelectImageLayout doctorProtectImg;
    @BindView(R.id.lowest_protect_img)
    SelectImageLayout lowestProtectImg;
    @BindView(R.id.disability_img)
    SelectImageLayout disabilityImg;
    /**
     * The eight red-dot markers redIcon1 to redIcon8 are shown or hidden together by
     * setRedIconsVisible, never one at a time.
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
    @BindView(R.id.id_card_num_et)
    EditText idCardNumEt;
    @BindView(R.id.red_icon_6)
    TextView redIcon6;
    @BindView(R.id.pupil_style_tv)
    TextView pupilStyleTv;
    @BindView(R.id.relationship_tv)
    EmojiOrNotEditText relationshipTv;
    @BindView(R.id.red_icon_7)
    TextView redIcon7;
    @BindView(R.id.select_community_tv) //所属机构
            TextView selectCommunityTv;
    @BindView(R.id.red_icon_8)
    TextView redIcon8;
    @BindView(R.id.doctor_protect_num_et)
    EditText doctorProtectNumEt;
    @BindView(R.id.lowest_protect_num_et)
    EditText lowestProtectNumEt;
    /**
     * Holds the audit-progress rows; it gets its layout manager in the read-only branch of
     * setEditable and its adapter in fillData.
     */
    @BindView(R.id.audit_flow_rv)
    RecyclerView auditFlowRv;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.parent)
    View parent;
    @BindView(R.id.audit_flow_layout)
    View auditFlowLayout;
    @BindView(R.id.drug_time_ll)
    View drugTimeLl;

    @BindView(R.id.title)
    TitleLayout titleLayout;
    private ListPopupwindow hospitalPopup;
    /**
     * Position of the chosen hospital in the popup list; checkInput rejects submission only while
     * this is negative, and OnPopupWindowItemClick overwrites it with the tapped position.
     */
    private int selectedHospitalIndex = 1;
    /**
     * Trimmed illness text stored by checkInput and read by submitCureApply, so checkInput must
     * run first.
     */
    private String illnessText;
    /**
     * Starts false, so onCreate always opens in read-only mode; only the title-bar modify toggle
     * flips it.
     */
    private boolean editing;
    /**
     * Record read from the intent; initViews reads its status and fillData and the request methods
     * read its resident info.
     */
    private NetWorkBean netWorkBean;
    /**
     * The twelve month options shown in the drug-time popup, built once in initDrugTimes.
     */
    private List<DrugTimeBean> drugTimes;
    /**
     * Month count sent with the application; zero means none, and any positive value makes
     * submitCureApply use the drug-time request.
     */
    private int drugTime;
    /**
     * Created lazily on the first tap of the month field and reused afterwards.
     */
    private ListPopupwindow drugTimePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_network_detail);
        // Binding must come before initViews and fillData, which touch the bound views.
        ButterKnife.bind(this);
        // Read before initViews, which calls getStatus on it to decide whether the modify button
        // appears.
        netWorkBean = getIntent().getParcelableExtra("data");
        // Runs before the views are set up so the month list is ready before the popup can first
        // be opened.
        initDrugTimes();
        initViews(editing);
        fillData(editing);
    }

    private void initDrugTimes() {
        drugTimes = new ArrayList<>();
        if (drugTimes.size() == 0) {
            // Builds entries for months 1 to 12; for example i = 3 gives DrugTimeBean(3, "3个月").
            for (int i = 1; i < 13; i++) {
                drugTimes.add(new DrugTimeBean(i, i + "个月"));
            }
        }
    }

    private void initViews(final boolean editable) {
        setEditable(editable);
        // Only some statuses get the modify action in the title bar; see setupModifyButton.
        setupModifyButton(netWorkBean.getStatus());
        titleLayout.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * @param editable 是否可编辑
     */
    private void fillData(boolean editable) {
        // Delete buttons are hidden on all four image layouts in both modes; images here can be
        // viewed but not removed.
        headImageIv.hideDelete();
        doctorProtectImg.hideDelete();
        lowestProtectImg.hideDelete();
        disabilityImg.hideDelete();

        // Fields are filled only in read-only mode; when editing is switched on, the values
        // already on screen stay as they were and only the enabled state changes.
        if (!editable) {//查看模式
            if (netWorkBean != null && netWorkBean.getPupilinfo() != null) {
                PupilInfoBean pupilInfo = netWorkBean.getPupilinfo();
                netWorkBean.getStatus();
                nameEt.setText(pupilInfo.getName());
                int pupilStyle = pupilInfo.getType();
                // Type 4 records show the month row and load the stored month count into drugTime,
                // so a later resubmit carries that count unless the user picks another.
                if (pupilStyle == 4) {
                    drugTimeLl.setVisibility(View.VISIBLE);
                    drugTime = netWorkBean.getCuremonth();
                    drugTimeTv.setText(drugTime + "个月");
                } else {
                    drugTimeLl.setVisibility(View.GONE);
                }
                pupilStyleTv.setText(getPupilStyleText(pupilStyle));
                pupilStyleTv.setTextColor(Color.BLACK);
                headImageIv.setImagePath(pupilInfo.getHeadImg());
                idCardNumEt.setText(pupilInfo.getIdcard());
                genderTv.setText(getGenderText(pupilInfo.getGender()));
                genderTv.setTextColor(Color.BLACK);
                ageTv.setText(String.valueOf(pupilInfo.getAge()));
                ageTv.setTextColor(Color.BLACK);
                liveAddrEt.setText(pupilInfo.getAddr());
                permanentAddrEt.setText(pupilInfo.getRegisteraddr());

                // Numbers and images are matched to the three document slots by position; see
                // fillNums and fillImages.
                List<String> nums = pupilInfo.getNums();
                List<String> imgs = pupilInfo.getImgs();

                fillNums(nums);
                fillImages(imgs);

                headImageIv.hideDelete();
                doctorProtectImg.hideDelete();
                lowestProtectImg.hideDelete();
                disabilityImg.hideDelete();
                pupilIllnessEt.setText(netWorkBean.getDescription());
                pupilHospitalTv.setText(netWorkBean.getHospital());
                pupilHospitalTv.setTextColor(Color.BLACK);

                // Type 4 records get a four-step audit flow and the other types a seven-step flow,
                // with different type tags on the rows.
                if (netWorkBean.getPupilinfo().getType() == 4) {
                    List<AuditInfoBean> auditinfo = new ArrayList<>();
                    // Each existing entry is copied into a new list and tagged with type 4 on the
                    // bean's own objects before display.
                    List<AuditInfoBean> list = netWorkBean.getAuditinfo();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            AuditInfoBean auditInfoBean = list.get(i);
                            auditInfoBean.setType(4);
                            auditinfo.add(auditInfoBean);
                        }
                    }
                    if (auditinfo.size() > 0) {
                        // Reversing flips the order given by the bean; the entry that ends up last
                        // (the bean's first) then takes the record's overall status.
                        Collections.reverse(auditinfo);
                        int existedSizez = auditinfo.size();
                        auditinfo.get(existedSizez - 1).setStatus(netWorkBean.getStatus());
                        // The operation list of the new first entry is shared by every placeholder
                        // row added below.
                        List<AuditInfoBean.Operation> operationlist = auditinfo.get(0).getOperationlist();
                        // 补齐剩余的审核步骤占位
                        for (int i = 0; i < 4 - existedSizez; i++) {
                            AuditInfoBean netWorkAudit = new AuditInfoBean();
                            netWorkAudit.setId(-1);
                            netWorkAudit.setType(4);
                            netWorkAudit.setOperationlist(operationlist);
                            auditinfo.add(netWorkAudit);
                        }
                    }
                    // When the record has no audit entries the list stays empty, no placeholders
                    // are added, and the adapter shows nothing.
                    AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditinfo);
                    auditFlowRv.setAdapter(adapter);
                } else {
                    List<AuditInfoBean> auditinfo = new ArrayList<>();
                    if (netWorkBean.getAuditinfo() != null) {
                        // For the other types the entries are added as they are, keeping their own
                        // type, and are tagged only when they are placeholders.
                        auditinfo.addAll(netWorkBean.getAuditinfo());
                    }
                    if (auditinfo.size() > 0) {
                        Collections.reverse(auditinfo);
                        int existedSizez = auditinfo.size();
                        auditinfo.get(existedSizez - 1).setStatus(netWorkBean.getStatus());
                        List<AuditInfoBean.Operation> operationlist = auditinfo.get(0).getOperationlist();
                        // Same padding as above but to seven rows; for example three real entries
                        // gain four placeholders tagged with type 2.
                        for (int i = 0; i < 7 - existedSizez; i++) {
                            AuditInfoBean netWorkAudit = new AuditInfoBean();
                            netWorkAudit.setId(-1);
                            netWorkAudit.setType(2);
                            netWorkAudit.setOperationlist(operationlist);
                            auditinfo.add(netWorkAudit);
                        }
                    }
                    AuditFlowAdapter adapter = new AuditFlowAdapter(R.layout.item_self_register_audit, auditinfo);
                    auditFlowRv.setAdapter(adapter);
                }
            }
        }
    }


    /**
     * 设置可编辑必填项的提示红点是否可见
     */
    private void setRedIconsVisible(boolean v) {
        // INVISIBLE rather than GONE keeps each marker's space, so labels do not shift when the
        // mode changes.
        if (v) {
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

    /**
     * 根据状态设置编辑按钮
     */
    private void setupModifyButton(int status) {
        // Statuses 4, 5, 9 and 10 get a modify button; any other status leaves the title bar
        // without one, so the record can only be viewed.
        switch (status) {
            case 4:
            case 5:
            case 9:
            case 10:
                titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap flips the mode, switches the button text between cancel and
                        // modify, and re-runs setEditable and fillData; cancelling refills the
                        // fields from the record.
                        editing = !editing;
                        String text = editing ? getString(R.string.dialog_cancel) : getString(R.string.modify);
                        titleLayout.rightTextView.setText(text);
                        setEditable(editing);
                        fillData(editing);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * 填充证件号
     */
    private void fillNums(List<String> nums) {
        // A null list counts as empty, so no field is touched.
        int numsSize = 0;
        if (nums != null) {
            numsSize = nums.size();
        }

        // Index 0 is the medical-aid number, 1 the minimum-living-allowance number, 2 the
        // disability number; with two entries the disability field keeps its earlier text.
        if (numsSize > 0) {
            doctorProtectNumEt.setText(nums.get(0));
        }
        if (numsSize > 1) {
            lowestProtectNumEt.setText(nums.get(1));
        }
        if (numsSize > 2) {
            disabilityNumEt.setText(nums.get(2));
        }
    }


    /**
     * 填充图片
     */
    private void fillImages(List<String> imgs) {
        // Same positional rule as fillNums: a null list is treated as empty and missing positions
        // leave their image layout unchanged.
        int imgSize = 0;
        if (imgs != null) {
            imgSize = imgs.size();
        }

        if (imgSize > 0) {
            doctorProtectImg.setImagePath(imgs.get(0));
        }
        if (imgSize > 1) {
            lowestProtectImg.setImagePath(imgs.get(1));
        }
        if (imgSize > 2) {
            disabilityImg.setImagePath(imgs.get(2));
        }
    }

    private String getGenderText(int genderType) {
        // Only 0 maps to the women label; every other value, negative ones included, shows the men
        // label.
        return genderType == 0 ? getString(R.string.women) : getString(R.string.men);
    }

    private String getPupilStyleText(int pupilStyle) {
        // Types 0, 1 and 4 have labels; any other type yields an empty string and the field shows
        // blank.
        String style = "";
        switch (pupilStyle) {
            case 0:
                style = getString(R.string.pupil_style_0);
                break;

            case 1:
                style = getString(R.string.pupil_style_1);
                break;

            case 4:
                style = getString(R.string.pupil_style_4);
                break;
        }
        return style;
    }

    private void setEditable(boolean editable) {
        setRedIconsVisible(editable);
        // Edit mode enables only the month, hospital and illness fields; the name, ID card,
        // address and number fields keep the disabled state set by an earlier read-only pass.
        if (editable) {//如果是可编辑模式

            drugTimeTv.setEnabled(editable);
            pupilHospitalTv.setEnabled(editable);
            pupilIllnessEt.setEnabled(editable);
            pupilIllnessEt.setHint(R.string.input_content_notice);
            auditFlowLayout.setVisibility(View.GONE);
            commitBtn.setVisibility(View.VISIBLE);
        } else {
            drugTimeTv.setEnabled(editable);
            pupilHospitalTv.setEnabled(editable);
            pupilIllnessEt.setEnabled(editable);
            // The hint is cleared so a blank illness field shows nothing in read-only mode.
            pupilIllnessEt.setHint("");
            auditFlowLayout.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.GONE);
            nameEt.setEnabled(editable);
            pupilStyleTv.setEnabled(editable);
            idCardNumEt.setEnabled(editable);
            relationshipTv.setEnabled(editable);
            selectCommunityTv.setEnabled(editable);
            liveAddrEt.setEnabled(editable);
            permanentAddrEt.setEnabled(editable);
            doctorProtectNumEt.setEnabled(editable);
            lowestProtectNumEt.setEnabled(editable);
            disabilityNumEt.setEnabled(editable);
            drugTimeTv.setEnabled(editable);
            pupilHospitalTv.setEnabled(editable);
            pupilIllnessEt.setEnabled(editable);

            // Every image layout gets its default placeholder, shape and this activity as
            // listener, so tapping an image reaches onBrowser.
            headImageIv.setEnabled(true);
            headImageIv.setDefaultImageResId(R.drawable.default_head_image);
            headImageIv.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);
            headImageIv.setSelectImageListener(this);

            doctorProtectImg.setEnabled(true);
            doctorProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
            doctorProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            doctorProtectImg.setSelectImageListener(this);

            lowestProtectImg.setEnabled(true);
            lowestProtectImg.setDefaultImageResId(R.drawable.default_rect_image);
            lowestProtectImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            lowestProtectImg.setSelectImageListener(this);

            disabilityImg.setEnabled(true);
            disabilityImg.setDefaultImageResId(R.drawable.default_rect_image);
            disabilityImg.setImageStyle(SelectImageLayout.ImageStyle.ROUNDCORNER);
            disabilityImg.setSelectImageListener(this);

            if (editable) {
                commitBtn.setVisibility(View.VISIBLE);
                auditFlowLayout.setVisibility(View.GONE);
            } else {
                commitBtn.setVisibility(View.GONE);
                auditFlowLayout.setVisibility(View.VISIBLE);

                // This branch runs on the read-only pass that onCreate always makes first, so the
                // audit list has a layout manager before fillData attaches its adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                auditFlowRv.setLayoutManager(layoutManager);
                auditFlowRv.setHasFixedSize(true);
                auditFlowRv.setNestedScrollingEnabled(false);
            }
        }
    }

    @OnClick({R.id.pupil_hospital_tv, R.id.commit_btn, R.id.drug_time_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pupil_hospital_tv:
                // The loading indicator is dismissed in onSuccess for the dictionary reply,
                // or in onError.
                showLoadingDialog();
                // Passes the illness field to hiddenInput before the hospital request starts.
                hideInput();
                // The dictionary reply arrives in onSuccess, which builds and shows the hospital
                // popup.
                requestHospitals();
                break;
            case R.id.drug_time_tv:
                hideInput();
                showDrugTimePopup();
                break;

            case R.id.commit_btn:
                // Nothing is sent and no loading dialog is shown unless checkInput passes; it also
                // stores illnessText for the request.
                if (checkInput()) {
                    showLoadingDialog();
                    submitCureApply();
                }
                break;
        }
    }

    private void showDrugTimePopup() {
        if (drugTimePopup == null) {
            // A null title is passed, unlike the hospital popup; taps come back to
            // OnPopupWindowItemClick through this activity.
            drugTimePopup = new ListPopupwindow(this, null, this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                    return new DrugTimeAdapter(R.layout.item_only_string, drugTimes);
                }
            };
        }
        // Anchored on the root view so the popup is placed relative to the whole page.
        drugTimePopup.showPopupWindow(parent);
    }

    private boolean checkInput() {
        // Trimmed first, so input of only spaces counts as empty; for example "  fever " is stored
        // as "fever".
        illnessText = pupilIllnessEt.getText().toString().trim();
        boolean notice = false;
        // The illness text is checked first, so a blank illness shows only its own toast even if
        // no hospital is chosen.
        if (TextUtils.isEmpty(illnessText)) {
            showToast(R.string.input_illness);
        } else if (selectedHospitalIndex < 0) {
            showToast(R.string.choose_hospital);
        } else {
            notice = true;
        }
        return notice;
    }

    /**
     * 申请
     */
    private void submitCureApply() {
        PupilInfoBean pupilinfo = netWorkBean.getPupilinfo();
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The hospital is sent as the text shown in the hospital field, not as a dictionary id.
        String name = pupilHospitalTv.getText().toString().trim();
        // drugTime is a month count. Only a positive value selects submitCureApplyWithDrugTime.
        apiClient.subscribe(drugTime > 0
                        ? apiClient.getApiService().submitCureApplyWithDrugTime(token, illnessText, name, pupilinfo.getId(), netWorkBean.getId(), netWorkBean.getWorkunit(), drugTime)
                        : apiClient.getApiService().submitCureApply(token, illnessText, name, pupilinfo.getId(), netWorkBean.getId(), netWorkBean.getWorkunit()),
                DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY, this);
    }

    /**
     * 查询医院列表
     */
    private void requestHospitals() {
        // Type 4 residents ask for the "hospitalsDrug" dictionary and all other types for
        // "hospitals"; both replies are tagged with the same request type.
        int type = netWorkBean.getPupilinfo().getType();
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        if (type == 4) {
            apiClient.subscribe(apiClient.getApiService().queryDictionary(token, "hospitalsDrug"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
        } else {
            apiClient.subscribe(apiClient.getApiService().queryDictionary(token, "hospitals"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);

        }
    }

    private void hideInput() {
        hiddenInput(pupilIllnessEt);
    }


    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            // The reply's "data" array is turned into Dictionary items for the hospital list.
            final List<Dictionary> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            // The popup is built only on the first reply; later taps on the hospital field reuse
            // it.
            if (hospitalPopup == null) {
                hospitalPopup = new ListPopupwindow(this, getString(R.string.choose_hospital), this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new HospitalAdapter(R.layout.item_only_string, dictionaries);
                    }
                };
            }
            // The loading dialog opened in onViewClicked is closed before the popup appears.
            dismissLoadingDialog();
            hospitalPopup.showPopupWindow(parent);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY) {
            showToast(R.string.submit_success);
            // Lets the opening screen know the application was submitted so it can react before
            // this screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String message) {
        // Closes any loading dialog opened for either request and shows the server or network
        // message.
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both popups report here, so the adapter's class decides which field the tap belongs to.
        if (adapter instanceof HospitalAdapter) {
            Dictionary dictionary = (Dictionary) adapter.getItem(position);
            pupilHospitalTv.setText(dictionary.getDictionary_name());
            pupilHospitalTv.setTextColor(Color.BLACK);
            // Storing the position makes selectedHospitalIndex non-negative, which checkInput
            // requires.
            selectedHospitalIndex = position;
            hospitalPopup.dismiss();
        } else if (adapter instanceof DrugTimeAdapter) {
            DrugTimeBean drugTimeBean = (DrugTimeBean) adapter.getItem(position);
            drugTimeTv.setText(drugTimeBean.getDrugTimeStr());
            drugTimeTv.setTextColor(Color.BLACK);
            // Picking "6个月" sets drugTime to 6, so the next submit uses the drug-time request.
            drugTime = drugTimeBean.getDrugTime();
            drugTimePopup.dismiss();
        }

    }

    @Override
    public void onDelete(SelectImageLayout selectImageLayout, String path) {

    }

    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String imagePath) {
        // The second check rejects whitespace-only paths; an empty path means the layout has no
        // image, so nothing opens.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imagePath.trim())) {
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("image_url", imagePath);
            // The image viewer is opened without its download button.
            intent.putExtra("need_download_button", false);
            startActivity(intent);

        }
    }

    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode captureMode) {

    }
}
