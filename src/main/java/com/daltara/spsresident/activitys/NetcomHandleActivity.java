/*
 * Lets a resident enter applicant details, choose a police station, attach images for each
 * required material, and then either submit an application to the server or keep it as a local
 * JSON draft. onCreate reads the intent extras and any stored draft, and picks a mode from
 * pageType: new, draft or resubmission. initData builds one UploadPicLinearLayout row per
 * material, and each row reports its chosen files back through onDataChanged into uploadFileMap.
 * Confirm runs validateInputs, which also fills uploadCodes, and then beginSubmit uploads the
 * files. The upload callbacks route to submitToServer or saveDraft according to pendingAction, and
 * the server reply arrives in onSuccess or onError2.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.MaterialsBean;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.NetcomDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.daltara.spsresident.widget.UploadPicLinearLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p><b>Summary:</b>
 * <br>
 * 网络通办申请办理页面
 * </p>
 */
public class NetcomHandleActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, UploadPicLinearLayout.OnFragmentChangeListener {

    /**
     * Placeholder image URL that buildUploadParam puts in for any material code that has no
     * uploaded image.
     */
    public static final String DEFAULT_PICTURE = ApiClient.getBaseUrl() + "files/settle_sun.jpg";
    /**
     * Preference key for the one-time guide overlay; it is read and then set to false only when
     * pageType is 0.
     */
    public static final String IS_FIST_ENTRY = "is_fist_entry";

    private SettleMaterialsBean settleMaterials;
    private SettleBean settleBean;
    /**
     * Taken from the intent and sent as-is by submitToServer and saveDraft in new and draft modes.
     */
    private String catelogCode, subCatelogCode;
    /**
     * Values 2 and 3 reduce the material list to its first entry, change the notice dialog, and
     * make validateInputs require every reported material.
     */
    private int processType;
    /**
     * Besides the intent values, it becomes 123 in onCreate whenever a stored draft is found,
     * which overrides the intent value.
     */
    private int pageType;

    private TitleLayout titleLayout;
    private EmojiOrNotEditText proposerNameEdit;
    private EditText identifyEdit, telephoneEdit;
    private TextView policeStationText;
    private View policeStationLayout;
    private LinearLayout uploadImageLayout;
    private View conductKnowLayout;
    private CheckBox conductKnowCheck;
    private TextView conductKnowText;
    private Button confirmButton;

    private View guideView;
    private ImageView guideImage, guideArrowFirst, guideArrowSecond;
    private TextView guideStepText, guideHintText;
    private View gotItButton, guideImageContainer;
    /**
     * Original layout params of the guide image container, kept so the help icon can restore them
     * after guide step 2 replaces them with weighted params.
     */
    private ViewGroup.LayoutParams guideContainerParams;

    private UserInfoBean userInfo;
    private String proposerName, identity, telephone, stationCode;
    /**
     * Material files keyed as "materialCode,submitType", as the split(",") calls read them. It is
     * a TreeMap, so every loop over it runs in sorted key order, and that order becomes the order
     * of uploadCodes and of the submitted parameter.
     */
    private Map<String, List<UploadFileInfo>> uploadFileMap = new TreeMap<>();

    /**
     * Rebuilt on each validateInputs call; maps a non-required submit type to all files uploaded
     * for materials sharing that type, so a group counts as satisfied when any member has files.
     */
    private Map<String, List<UploadFileInfo>> uploadFileGroups = new HashMap<>();
    private UploadUtils uploadUtils;
    /**
     * Files chosen for upload by beginSubmit: only entries whose own code equals the code part of
     * their map key.
     */
    private List<UploadFileInfo> uploadFiles;
    /**
     * Material codes in uploadFileMap key order, filled by validateInputs and read by
     * buildUploadParam, so validation must run before any submit that carries files.
     */
    private List<String> uploadCodes;

    private int ACTION_SAVE = 111;
    private int ACTION_SUBMIT = 222;
    /**
     * Decides which of submitToServer or saveDraft runs once the upload finishes or fails;
     * beginSubmit sets it before anything asynchronous starts.
     */
    private int pendingAction;

    private Boolean isFirstEntry = false;
    /**
     * Current guide page: 0 to 2 are the three pages, and 3 hides the overlay.
     */
    private int guideStep = 0;

    /**
     * Holds the request built by submitToServer and passed to ApiClient.subscribe.
     */
    private Observable<JsonObject> requestDisposable;

    /**
     * Reads the intent extras first. A stored draft then replaces settleBean, and this must happen
     * before the views are built, because initViews and initData branch on settleBean and
     * pageType. The guide views are set up before initViews because the help icon's listener uses
     * the saved container params.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_handle);

        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        processType = getIntent().getIntExtra("processType", 0);
        pageType = getIntent().getIntExtra("pageType", 0); //0:新办申请,123:保存标识,其他:重办申请

        // Default action; beginSubmit overwrites it on every call.
        pendingAction = ACTION_SUBMIT;
        userInfo = UserInfoHelper.getInstance().getUserInfo();

        if (pageType == 0) {
            // Returns true only on the very first new-application visit, and the commit right
            // after makes later visits skip the guide.
            isFirstEntry = PreferenceUtil.getBoolean(IS_FIST_ENTRY, true);
            PreferenceUtil.commitBoolean(IS_FIST_ENTRY, false);
        }

        // Looks for a draft whatever the intent's pageType was. A non-empty JSON string under this
        // key switches the page into draft mode (123) with the saved values.
        if (settleMaterials != null) {
            // Same key format that saveDraft writes and onSuccess clears, e.g. catalog code "A01"
            // and uid "9" give "netcom" + "A01" + "9" = "netcomA019".
            String key = "netcom" + settleMaterials.getApplyCatelogCode() + userInfo.getUid();
            String draft = PreferenceUtil.getString(key, "");
            if (!TextUtils.isEmpty(draft)) {
                settleBean = GsonUtils.jsonToBean(draft, SettleBean.class);
                pageType = 123;
                pendingAction = ACTION_SAVE;
            }
        }

        initGuideViews();
        initViews();
        initData();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);

        // The settleBean title is applied second, so a draft or resubmission name wins over the
        // materials name.
        if (settleMaterials != null)
            titleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        if (settleBean != null)
            titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);

        // Back arrow behaves like onBackPressed: it asks before leaving only when hasInputChanged
        // finds something entered.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInputChanged()) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        // The help icon exists only for new and draft modes, where the guide applies. It restarts
        // the guide at step 0 and restores the container params that step 2 changed.
        if (pageType == 0 || pageType == 123) {
            titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.VISIBLE);
                    guideStepText.setVisibility(View.VISIBLE);
                    guideArrowFirst.setVisibility(View.VISIBLE);
                    guideHintText.setVisibility(View.GONE);
                    guideArrowSecond.setVisibility(View.GONE);

                    guideStep = 0;
                    guideImageContainer.setLayoutParams(guideContainerParams);
                    guideImage.setImageResource(R.drawable.guide_one);
                    guideStepText.setText(getString(R.string.input_proposer_info));
                }
            });
        }

        proposerNameEdit = findViewById(R.id.et_proposer);
        identifyEdit = findViewById(R.id.et_proposer_identify);
        telephoneEdit = findViewById(R.id.et_proposer_telephone);
        policeStationText = findViewById(R.id.tv_settle_policestation);
        policeStationLayout = findViewById(R.id.ll_settle_policestation);
        policeStationLayout.setOnClickListener(this);
        uploadImageLayout = findViewById(R.id.ll_upload_image);
        conductKnowLayout = findViewById(R.id.ll_conduct_know);
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        conductKnowCheck = findViewById(R.id.cb_conduct_know);
        conductKnowText = findViewById(R.id.tv_conduct_know);
        conductKnowText.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Must run after isFirstEntry is known, since it decides whether the overlay starts visible.
     */
    private void initGuideViews() {
        guideView = findViewById(R.id.guide_view);
        guideView.setVisibility(isFirstEntry ? View.VISIBLE : View.GONE);
        guideImage = findViewById(R.id.guide_image);
        guideStepText = findViewById(R.id.guide_text1);
        guideHintText = findViewById(R.id.guide_text2);
        guideArrowFirst = findViewById(R.id.guide_arrow1);
        guideArrowSecond = findViewById(R.id.guide_arrow2);
        gotItButton = findViewById(R.id.got_it_button);
        guideImageContainer = findViewById(R.id.guide_image_container);
        // Captured before any guide step swaps in new params, so this is the layout from the XML.
        guideContainerParams = guideImageContainer.getLayoutParams();
        gotItButton.setOnClickListener(this);
    }

    /***
     * 跟新办理需要材料
     */
    private void addMaterialViews() {
        // Without the required-material set nothing can be shown or saved, so the page closes.
        if (settleMaterials == null) {
            showToast(R.string.load_failed);
            finish();
            return;
        }

        List<MaterialsBean> materialsBeanList = settleMaterials.getMaterials();
        // For processType 2 or 3, only the first material gets a row, at index 0; otherwise every
        // material gets a row at its list index.
        if (processType == 2 || processType == 3) {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                UploadPicLinearLayout item = new UploadPicLinearLayout(this, 0, materialsBeanList.get(0), this);
                uploadImageLayout.addView(item);
            }
        } else {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                for (int i = 0; i < materialsBeanList.size(); i++) {
                    UploadPicLinearLayout item = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), this);
                    uploadImageLayout.addView(item);
                }
            }
        }
    }

    /**
     * 展示已保存草稿的网络通办材料
     */
    private void addSettleMaterialViews() {
        // Same row rules as addMaterialViews, but the rows are built from the draft's material
        // list, which mergeMaterialImages has already aligned with the current required list and
        // filled with saved image URLs.
        List<SettleBean.MaterialsBean> materialsBeanList = settleBean.getMaterials();
        if (processType == 2 || processType == 3) {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                UploadPicLinearLayout item = new UploadPicLinearLayout(this, 0, materialsBeanList.get(0), this);
                uploadImageLayout.addView(item);
            }
        } else {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                for (int i = 0; i < materialsBeanList.size(); i++) {
                    UploadPicLinearLayout item = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), this);
                    uploadImageLayout.addView(item);
                }
            }
        }
    }

    /**
     * Builds the rows for resubmission according to settleBean's status code. Rows here get the
     * reject selection and the status, except the plain rows after the first in the
     * materialIncomplete case.
     */
    private void addMaterialViewsByStatus() {
        List<SettleBean.MaterialsBean> materialsBeanList = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        //材料不齐单独处理
        if (settleBean.getStatusCode().equals("materialIncomplete")) {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                // The first row gets the "FIRST_LINE" marker in place of the reject selection; the
                // rows from index 1 onward are plain rows.
                UploadPicLinearLayout item0 = new UploadPicLinearLayout(this, 0, materialsBeanList.get(0), "FIRST_LINE", settleBean.getStatusCode(), this);
                uploadImageLayout.addView(item0);
                if(materialsBeanList.size() > 1) {
                    for (int i = 1; i < materialsBeanList.size(); i++) {
                        UploadPicLinearLayout item = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), this);
                        uploadImageLayout.addView(item);
                    }
                }
            }
        } else if (settleBean.getStatusCode().equals("certificateReject")){ //证件驳回
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                // Certificate rejection shows only the first material. validateInputs then
                // requires every reported material to have files.
                UploadPicLinearLayout item = new UploadPicLinearLayout(this, 0, materialsBeanList.get(0), rejectSelect, settleBean.getStatusCode(), this);
                uploadImageLayout.addView(item);
            }
        } else {
            if (materialsBeanList != null && materialsBeanList.size() > 0) {
                for (int i = 0; i < materialsBeanList.size(); i++) {
                    UploadPicLinearLayout item = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), rejectSelect, settleBean.getStatusCode() , this);
                    uploadImageLayout.addView(item);
                }
            }
        }
    }

    /**
     * Fills the form for each mode: 0 is a new application, 123 is a restored draft, and any other
     * value is a resubmission of settleBean.
     */
    private void initData() {
        if (pageType == 0) {
            addMaterialViews();
            // Only non-empty profile values are written, so empty profile fields leave the inputs
            // blank.
            String name = userInfo.getName();
            if (!TextUtils.isEmpty(name))
                proposerNameEdit.setText(name);
            String idcard = userInfo.getIdcard();
            if (!TextUtils.isEmpty(idcard))
                identifyEdit.setText(idcard);
            String cellphone = userInfo.getCellphone();
            if (!TextUtils.isEmpty(cellphone))
                telephoneEdit.setText(cellphone);
            // Process types 2 and 3 show a notice dialog with a fixed text; the two texts differ
            // only in the review period they state.
            if (processType == 2) {
                new NetcomDialog(this,
                        "     为了保证资料的真实性，请您先提供以下材料，我们将会在7个工作日内审核完毕，届时请登录APP继续操作后续流程。").show();
            } else if (processType == 3) {
                new NetcomDialog(this,
                        "     为了保证资料的真实性，请您先提供以下材料，我们将会在3个工作日（节假日顺延）内审核完毕，届时请登录APP继续操作后续流程。").show();
            }
        } else if (pageType == 123){
            // Must run before addSettleMaterialViews so that the rows show the current required
            // materials with the draft's images filled in.
            mergeMaterialImages();
            addSettleMaterialViews();
            //页面之间传值,处理Json串
            proposerNameEdit.setText(settleBean.getName());
            identifyEdit.setText(settleBean.getIdcard());
            telephoneEdit.setText(settleBean.getCellphone());
            // The station is restored only when the draft saved a name. saveDraft stores both only
            // when a station code was chosen.
            if(!TextUtils.isEmpty(settleBean.getStationName())) {
                policeStationText.setText(settleBean.getStationName());
                // Turns the saved numeric code back into the String form that validateInputs and
                // submitToServer expect.
                stationCode = settleBean.getStationCode() + "";
            }

            if (processType == 2) {
                new NetcomDialog(this,
                        "     为了保证资料的真实性，请您先提供以下材料，我们将会在7个工作日内审核完毕，届时请登录APP继续操作后续流程。").show();
            } else if (processType == 3) {
                new NetcomDialog(this,
                        "     为了保证资料的真实性，请您先提供以下材料，我们将会在3个工作日（节假日顺延）内审核完毕，届时请登录APP继续操作后续流程。").show();
            }
        } else {
            // Hidden for resubmission, which matches validateInputs skipping the read-notice check
            // when pageType is not 0 or 123.
            conductKnowLayout.setVisibility(View.GONE);

            proposerNameEdit.setText(settleBean.getName());
            identifyEdit.setText(settleBean.getIdcard());
            telephoneEdit.setText(settleBean.getCellphone());
            policeStationText.setText(settleBean.getStationName());
            stationCode = settleBean.getStationCode() + "";

            addMaterialViewsByStatus();
        }
    }

    /**
     * Rebuilds the draft's material list in the order of the current required materials and copies
     * in images from saved entries with the same code. Saved materials that are no longer required
     * are dropped. If either list is null or empty, the draft list is left as it is.
     */
    private void mergeMaterialImages() {
        //填充数据回显
        if (settleBean.getMaterials() == null || settleBean.getMaterials().size() == 0) {
            return;
        }

        if (settleMaterials.getMaterials() == null || settleMaterials.getMaterials().size() == 0) {
            return;
        }
        List<SettleBean.MaterialsBean> list = new ArrayList<>();
        List<MaterialsBean> requiredMaterials = settleMaterials.getMaterials();
        // Example: required [A, B] and saved [B with images x] give [A with no images, B with
        // images x].
        for (int i = 0; i < requiredMaterials.size(); i++) {
            SettleBean.MaterialsBean bean = new SettleBean.MaterialsBean();
            bean.setApplyMaterialsCode(requiredMaterials.get(i).getApplyMaterialsCode());
            bean.setApplyMaterialsName(requiredMaterials.get(i).getApplyMaterialsName());
            bean.setDemoImages(requiredMaterials.get(i).getDemoImages());
            bean.setLuohusubmittype(requiredMaterials.get(i).getLuohusubmittype());

            List<SettleBean.MaterialsBean> savedMaterials = settleBean.getMaterials();
            // No break, so if a code appears twice in the saved list, the later entry's images
            // win.
            for(int j=0; j<savedMaterials.size(); j++) {
                if(savedMaterials.get(j).getApplyMaterialsCode().equals(requiredMaterials.get(i).getApplyMaterialsCode())){
                    bean.setImages(savedMaterials.get(j).getImages());
                }
            }
            list.add(bean);
        }

        settleBean.setMaterials(list);
    }

    @Override
    public void onClick(View v) {
        // Request codes 10 and 20 here are matched with result codes 11 and 21 in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.ll_settle_policestation:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(NetcomHandleActivity.this, SelectSettlePoliceStationActivity.class);
                    intent.putExtra("title", getString(R.string.netcom_policestation));
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tv_conduct_know:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(NetcomHandleActivity.this, ConductKnowActivity.class);
                    // The notice activity gets type 7 for processType 3 and type 2 otherwise.
                    if (processType == 3) {
                        intent.putExtra("type", 7);
                    } else {
                        intent.putExtra("type", 2);
                    }
                    startActivityForResult(intent, 20);
                }
                break;
            case R.id.btn_confirm:
                // Validation runs before the double-click guard. The button stays unclickable
                // until a failure path (onUploadFail, onError2 or a failed POST reply) makes it
                // clickable again.
                if (validateInputs()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        confirmButton.setClickable(false);
                        beginSubmit(ACTION_SUBMIT);
                    }
                }
                break;
            // Tapping this frame only shows a toast; the checkbox gets checked through the
            // ConductKnowActivity result (request code 20, result code 21).
            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            case R.id.got_it_button:
                // Each tap moves the guide forward one step. Step 1 swaps to the second image and
                // arrow, step 2 gives the container a 2.7 weight with zero height, and step 3
                // hides the overlay. Taps past step 3 change nothing.
                guideStep++;
                if (guideStep == 1) {
                    guideImage.setImageResource(R.drawable.guide_netcom_two);
                    guideArrowFirst.setVisibility(View.GONE);
                    guideArrowSecond.setVisibility(View.VISIBLE);
                    guideHintText.setText(getString(R.string.choose_prove_police_station));
                    guideHintText.setVisibility(View.VISIBLE);
                    guideStepText.setVisibility(View.GONE);
                } else if (guideStep == 2) {
                    //处理相对高度
                    guideImageContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0, 2.7f));
                    guideImage.setImageResource(R.drawable.guide_three);
                    guideArrowFirst.setVisibility(View.VISIBLE);
                    guideArrowSecond.setVisibility(View.GONE);
                    guideStepText.setText(getString(R.string.upload_rereq));
                    guideStepText.setVisibility(View.VISIBLE);
                    guideHintText.setVisibility(View.GONE);
                } else if (guideStep == 3) {
                    guideView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * A station pick (10 → 11) sets both the shown name and stationCode. A confirmed notice (20 →
     * 21) ticks the checkbox. Any other result, including a cancel, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 11) {
            Dictionary policeStation = data.getParcelableExtra("policestation");

            policeStationText.setText(policeStation.getDictionary_name());
            stationCode = policeStation.getDictionary_code();
        } else if (requestCode == 20 && resultCode == 21) {
            conductKnowCheck.setChecked(true);
        }
    }

    /**
     * 开始上传并提交或保存
     */
    private void beginSubmit(int action) {
        // Set before the upload starts, so the upload callbacks know whether to submit or to save.
        pendingAction = action;

        // The loading dialog is closed again by saveDraft, onSuccess, onError2 or onUploadFail.
        showLoadingDialog(R.string.submitting);
        uploadUtils = new UploadUtils(this);

        uploadFiles = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> mapEntry : uploadFileMap.entrySet()) {
            List<UploadFileInfo> uploadFileInfoList = mapEntry.getValue();
            String key = mapEntry.getKey();
            // Keys are "materialCode,submitType"; index 0 is used to keep only files whose code
            // matches their entry.
            String keyCode = key.split(",")[0]; //0:材料code编码,1:材料提交类型

            if (uploadFileInfoList != null && uploadFileInfoList.size() > 0) {
                for (int i = 0; i < uploadFileInfoList.size(); i++) {
                    if (uploadFileInfoList.get(i).getCode().equals(keyCode)) {
                        uploadFiles.add(uploadFileInfoList.get(i));
                    }
                }
            }
        }
        // With files, the flow continues in the upload callbacks. With none, it goes straight to
        // submit or save with the empty list.
        if (uploadFiles != null && uploadFiles.size() > 0)
            uploadUtils.uploadFilesByAliyunoss(uploadFiles, false);
        else if (pendingAction == ACTION_SUBMIT) {
            submitToServer(uploadFiles);
        } else {
            saveDraft(uploadFiles);
        }
    }

    /**
     * Checks the fields in form order and stops at the first failure with a toast. On the way it
     * stores the trimmed values and rebuilds uploadCodes and uploadFileGroups, which the later
     * submit steps rely on. Only materials that have reported through onDataChanged are checked.
     */
    private boolean validateInputs() {
        proposerName = proposerNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(proposerName)) {
            showToast(R.string.please_input_apply_name);
            return false;
        }
        // Trim removes only the outer spaces, so a name with inner spaces is still refused here.
        if(proposerName.contains(" ")) {
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }

        // The name is accepted if either the Chinese or the English name rule passes.
        if (!CommonUtils.isName(proposerName) && !CommonUtils.isEnglishName(proposerName)) {
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }

        identity = identifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(identity)) {
            showToast(R.string.please_input_apply_identity);
            return false;
        }
        if (!new IDCard().verify(identity)) {
            showToast(R.string.input_right_number_et);
            return false;
        }
        telephone = telephoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            showToast(R.string.please_input_apply_telephone);
            return false;
        }
        if (!CommonUtils.isPhoneNum(telephone)) {
            showToast(R.string.check_true_phone);
            return false;
        }

        // stationCode is set only by a station pick or by restored data, so an empty value means
        // no station has been chosen.
        if (TextUtils.isEmpty(stationCode)) {
            showToast(R.string.please_input_prove_policestation);
            return false;
        }

        // Group-aware checks apply only to ordinary applications: processType other than 2 or 3,
        // and a status that is not certificateReject. The other cases fall to the simpler rule
        // that every reported material must have files.
        if (processType != 2 && processType != 3 && (settleBean == null || settleBean.getStatusCode() == null
                || !settleBean.getStatusCode().equals("certificateReject"))) {//验证必传项非空
            // Concatenates the submit type of each entry in key order, e.g. "required" + "1" + "1"
            // gives "required11". The contains() checks after the loop read this string.
            StringBuilder uploadCodeBuilder = new StringBuilder(); //拼接材料提交类型
            uploadCodes = new ArrayList<>();
            uploadFileGroups = new HashMap<>();
            for (Map.Entry<String, List<UploadFileInfo>> mapEntry : uploadFileMap.entrySet()) {
                List<UploadFileInfo> uploadFileInfoList = mapEntry.getValue();
                String keyCodeString = mapEntry.getKey();  //0:材料code编码,1:材料提交类型
                String[] keyCodeArray = keyCodeString.split(","); //0:材料code编码,1:材料提交类型

                uploadCodes.add(keyCodeArray[0]);
                uploadCodeBuilder.append(keyCodeArray[1]);

                // Empty "required" entries fail, "nonessential" ones are skipped, and any other
                // empty type opens an empty group. Non-empty, non-required entries (nonessential
                // included) add their files to their type's group.
                if(uploadFileInfoList == null || uploadFileInfoList.size() == 0) {
                    //未上传的图片
                    if (keyCodeArray[1].equals("required")) { //必选项
                        // Before reporting the missing required material, any empty group seen so
                        // far is reported first, by the part of its material name before the
                        // full-width colon. This check runs only when CommonUtils.hasDigit accepts
                        // the types collected so far.
                        if(CommonUtils.hasDigit(uploadCodeBuilder.toString()) //此处还需判断可选项是否完备
                                && uploadFileGroups != null && uploadFileGroups.size() > 0) {
                            for (Map.Entry<String, List<UploadFileInfo>> mapEntry1 : uploadFileGroups.entrySet()) {
                                List<UploadFileInfo> uploadFileInfoList1 = mapEntry1.getValue();
                                String keyCodeString1 = mapEntry1.getKey();
                                if (uploadFileInfoList1 == null || uploadFileInfoList1.size() == 0) {
                                    if (pageType == 0) {
                                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                            if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(keyCodeString1)) {
                                                String toast = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                                showToast(toast);
                                                return false;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                            if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(keyCodeString1)) {
                                                String toast = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                                showToast(toast);
                                                return false;
                                            }
                                        }
                                    }
                                    return false;
                                }
                            }
                        }
                        // The name comes from the required-material set in new mode and from
                        // settleBean in draft or resubmission mode.
                        if (pageType == 0) {
                            for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                if (settleMaterials.getMaterials().get(i).getApplyMaterialsCode().equals(keyCodeArray[0])) {
                                    String toast = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName();
                                    showToast(toast);
                                    return false;
                                }
                            }
                        } else {
                            for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                if (settleBean.getMaterials().get(i).getApplyMaterialsCode().equals(keyCodeArray[0])) {
                                    String toast = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName();
                                    showToast(toast);
                                    return false;
                                }
                            }
                        }
                    } else if (keyCodeArray[1].equals("nonessential")) { //可选项
                        continue;
                    } else if(!uploadFileGroups.containsKey(keyCodeArray[1])){ //可选项
                        uploadFileGroups.put(keyCodeArray[1], new ArrayList<UploadFileInfo>()); //增补uploadFileGroups的Key
                    }

                } else { //已上传的图片
                    // Files from every member of a type are pooled, so a type of [M2 empty, M3
                    // with files] ends as one non-empty group.
                    if(!keyCodeArray[1].equals("required")) {
                        //当同一组关系再次遇见已处理完毕的组别时，不应当创建全新的对象，否则将对应不上相应的关键字
                        if(!uploadFileGroups.containsKey(keyCodeArray[1])){
                            uploadFileGroups.put(keyCodeArray[1],new ArrayList<UploadFileInfo>());
                        }
                        uploadFileGroups.get(keyCodeArray[1]).addAll(uploadFileInfoList);
                    }
                }
            }

            // 验证必选项完整，可选项至少有1项上传
            if(uploadFileGroups != null && uploadFileGroups.size() >0) {
                // hasChoose stays true only if no entry was "required" or "nonessential". An empty
                // group then gets the generic "upload at least one" toast; otherwise the toast
                // names the first material of that type.
                boolean hasChoose = true;
                String uploadCode = uploadCodeBuilder.toString();
                // Example: keys "M1,required" (files), "M2,1" (empty), "M3,1" (empty) give the
                // type string "required11" and an empty group "1", so the toast names the first
                // material whose luohusubmittype is "1".
                if (uploadCode.contains("required") || uploadCode.contains("nonessential")) {
                    hasChoose = false;
                }
                //至少1项上传
                for (Map.Entry<String, List<UploadFileInfo>> mapEntry : uploadFileGroups.entrySet()) {
                    List<UploadFileInfo> uploadFileInfoList = mapEntry.getValue();
                    String keyCodeString = mapEntry.getKey();
                    if (uploadFileInfoList == null || uploadFileInfoList.size() == 0) {
                        if (hasChoose) {
                            showToast(R.string.please_upload_one_at_least);
                            return false;
                        } else {
                            if (pageType == 0) {
                                for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                    if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(keyCodeString)) {
                                        String toast = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                        showToast(toast);
                                        return false;
                                    }
                                }
                            } else {
                                for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                    if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(keyCodeString)) {
                                        String toast = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                        showToast(toast);
                                        return false;
                                    }
                                }
                            }
                            return false;
                        }
                    }
                }
            }

        } else { //验证必传(证件驳回等)
            // Here uploadCodes lists every reported code, and any entry without files stops
            // validation.
            uploadCodes = new ArrayList<>();
            for (Map.Entry<String, List<UploadFileInfo>> mapEntry : this.uploadFileMap.entrySet()) {
                List<UploadFileInfo> uploadFileInfoList = mapEntry.getValue();
                String key = mapEntry.getKey();
                String[] keyArr = key.split(",");

                uploadCodes.add(keyArr[0]);

                //判断所有的材料均不能为空
                if (uploadFileInfoList == null || uploadFileInfoList.size() == 0) {
                    showToast(R.string.please_upload_one_at_least);
                    return false;
                }

            }
        }

        //阅读须知(新办时，重办不用)
        if(pageType == 0 || pageType == 123) {
            // Only new and draft modes require the notice checkbox; resubmission hides it in
            // initData.
            if(!conductKnowCheck.isChecked()) {
                String msg = getString(R.string.please_read_consult_need_know);
                showToast(msg);
                return false;
            }
        }

        return true;
    }

    /**
     * Progress is not shown; the loading dialog from beginSubmit stays up until completion.
     */
    @Override
    public void onUploadProcess(long uploadSize, long length) {
        //上传进度
    }

    /**
     * Hands the uploaded list, with its upload URLs, to the action chosen in beginSubmit.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        if (ACTION_SUBMIT == pendingAction) {
            submitToServer(uploadFileInfos);
        } else if (ACTION_SAVE == pendingAction) {
            saveDraft(uploadFileInfos);
        }
    }

    /**
     * Makes confirm usable again. A failed submit shows a dialog and keeps the page open; a failed
     * save toasts and leaves without storing the draft.
     */
    @Override
    public void onUploadFail() {
        dismissLoadingDialog();

        confirmButton.setClickable(true);

        if (ACTION_SUBMIT == pendingAction) {
            OriDialog dialog = new OriDialog(this, null, getString(R.string.submit_failed),
                    getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else if (ACTION_SAVE == pendingAction) {
            showToast(R.string.save_failed);
            finish();
        }
    }

    /**
     * Builds a fresh SettleBean from the current fields and the uploaded URLs, stores it as JSON
     * under the same key onCreate reads, and closes the page. The local variable hides the field
     * of the same name, so the page's settleBean is left alone.
     */
    private void saveDraft(List<UploadFileInfo> uploadFileInfoList) {
        SettleBean settleBean = new SettleBean();
        settleBean.setName(proposerName);
        settleBean.setIdcard(identity);
        settleBean.setCellphone(telephone);
        // Reached from the exit dialog without validation, so a missing station is allowed; the
        // name and code are stored together or not at all.
        if (!TextUtils.isEmpty(stationCode)) {
            settleBean.setStationCode(Integer.parseInt(stationCode));
            settleBean.setStationName(policeStationText.getText().toString().trim());
        }
        settleBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        settleBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        settleBean.setSubCatelogCode(subCatelogCode);
        settleBean.setCatelogCode(catelogCode);

        List<SettleBean.MaterialsBean> materialsBeanList = new ArrayList<SettleBean.MaterialsBean>();
        // Follows the order of the current required materials. Each gets only the non-empty upload
        // URLs whose code equals its own, e.g. files [A:u1, A:"", B:u2] give A → [u1] and B →
        // [u2].
        List<MaterialsBean> requiredMaterials = settleMaterials.getMaterials();
        for (int i = 0; i < requiredMaterials.size(); i++) {

            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsName(requiredMaterials.get(i).getApplyMaterialsName());
            materialsBean.setApplyMaterialsCode(requiredMaterials.get(i).getApplyMaterialsCode());
            materialsBean.setDemoImages(requiredMaterials.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(requiredMaterials.get(i).getLuohusubmittype());

            String materialsBeanCode = requiredMaterials.get(i).getApplyMaterialsCode();
            List<String> images = new ArrayList<String>();

            for (int j = 0; j < uploadFileInfoList.size(); j++) {

                UploadFileInfo uploadFileInfo = uploadFileInfoList.get(j);
                String uploadCode = uploadFileInfo.getCode();
                String uploadUrl = uploadFileInfo.getUploadUrl();

                if (TextUtils.isEmpty(uploadUrl))
                    continue;

                if (materialsBeanCode.equals(uploadCode)) {
                    images.add(uploadUrl);
                }
            }

            materialsBean.setImages(images);
            materialsBeanList.add(i, materialsBean);
        }
        settleBean.setMaterials(materialsBeanList);

        Gson gson = new Gson();
        String draft = gson.toJson(settleBean);
        String key = "netcom" + settleMaterials.getApplyCatelogCode() + userInfo.getUid();
        PreferenceUtil.commitString(key, draft);
        LogUtils.d(NetcomHandleActivity.class.getSimpleName(), draft);

        String msg = getString(R.string.save_success);
        showToast(msg);

        dismissLoadingDialog();
        // The loading dialog is closed here because saving is synchronous and has no callback.
        finish();
    }

    /**
     * Sends the application through ApiClient; the reply comes back to onSuccess or onError2 with
     * type DATA_REQUEST_TYPE_POST_SETTLE_APPLY.
     */
    private void submitToServer(List<UploadFileInfo> uploadFileInfoList) {
        // Stays empty when nothing was uploaded; buildUploadParam is called only with at least one
        // file.
        String uploadParam = "";
        if (uploadFileInfoList != null && uploadFileInfoList.size() > 0) {
            uploadParam = buildUploadParam(uploadFileInfoList);
        }

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // New and draft modes submit with the intent's catalog codes. Resubmission sends
        // settleBean's id, its stored codes and its status code. Both parse stationCode, which
        // validateInputs has required to be non-empty.
        if (pageType == 0 || pageType == 123) {
            requestDisposable = manager.getApiService().submitSettleApply(accessToken, proposerName, identity, telephone,
                    catelogCode, subCatelogCode, settleMaterials.getApplyCatelogCode(),
                    uploadParam, Integer.parseInt(stationCode));
        } else {
            requestDisposable = manager.getApiService().resubmitSettleApply(accessToken, settleBean.getId(), proposerName, identity, telephone,
                    settleBean.getCatelogCode(), settleBean.getSubCatelogCode(), settleBean.getApplyCatelogCode(),
                    uploadParam, Integer.parseInt(stationCode), settleBean.getStatusCode());
        }

        manager.subscribe(requestDisposable, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    /**
     * Joins the codes in uploadCodes order into "code,url,url;code,url". A code with no file gets
     * DEFAULT_PICTURE. Example: codes [A, B] and files [A:u1, A:u2] give ";A,u1,u2;B,<default>",
     * and the leading ';' is then removed.
     */
    private String buildUploadParam(List<UploadFileInfo> uploadFileInfoList) {
        //拼接材料Code与图片地址
        StringBuilder uploadBuilder = new StringBuilder();

        //匹配页面设置的MaterialsCode,防止后台列表顺序错乱
        for (int i = 0; i < uploadCodes.size(); i++) {
            String uploadCode = uploadCodes.get(i);
            uploadBuilder.append(";" + uploadCode);
            boolean hasPic = false;
            for (int j = 0; j < uploadFileInfoList.size(); j++) {
                String uploadedCode = uploadFileInfoList.get(j).getCode();
                if (uploadedCode.equals(uploadCode)) {
                    //同一code可能有多张图片
                    uploadBuilder.append(","+uploadFileInfoList.get(j).getUploadUrl());
                    hasPic = true;
                }
                // The default is added only at the last file, when that file's code differs and no
                // earlier file matched. A matching last file never triggers it, because the
                // matching case has already set hasPic.
                if (j == uploadFileInfoList.size() -1 && !uploadedCode.equals(uploadCode) && !hasPic) {
                    uploadBuilder.append(","+DEFAULT_PICTURE);
                }
            }
        }


        String uploadParam = uploadBuilder.toString();
        // Removes the ';' that the first code added; safe because the loop adds at least one code
        // whenever uploadCodes is non-empty.
        uploadParam = uploadParam.substring(1, uploadParam.length());
        return uploadParam;
    }

    /**
     * Handles both request types. A null "data" on a POST counts as a failed submit, and a null
     * "data" on a query leaves the rows as they are.
     */
    @Override
    public void onSuccess(DataRequestType type, JsonObject jsonObject) {
        dismissLoadingDialog();
        if (type == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            if (!jsonObject.get("data").isJsonNull()) {
                if(pageType == 123 || pageType == 0) { //保存标识或是初次申请
                    // Writing an empty string clears the draft, because onCreate treats an empty
                    // value as no draft.
                    String key = "netcom" + settleMaterials.getApplyCatelogCode() + userInfo.getUid();
                    PreferenceUtil.commitString(key, "");
                }

                showSubmitSuccessDialog();
            } else {
                // Confirm becomes usable again only on failure; on success the dialog closes the
                // page.
                confirmButton.setClickable(true);
                showToast(R.string.submit_failed);
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            if (!jsonObject.get("data").isJsonNull()) {
                //处理需要的材料
                List<SettleBean.MaterialsBean> materialsBeanList = new ArrayList<SettleBean.MaterialsBean>();
                List<SettleMaterialsBean> materialSets = GsonUtils.jsonToList(jsonObject.getAsJsonArray("data"), SettleMaterialsBean.class);
                // Uses the first material set in the reply. It builds the rows from those required
                // materials and keeps images from settleBean entries with the same code, the same
                // merge as mergeMaterialImages.
                List<MaterialsBean> requiredMaterials = materialSets.get(0).getMaterials();
                for (int i = 0; i < requiredMaterials.size(); i++) {
                    String materialsBeanCode = requiredMaterials.get(i).getApplyMaterialsCode();
                    String luohusubmittype = requiredMaterials.get(i).getLuohusubmittype();
                    SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
                    materialsBean.setApplyMaterialsCode(materialsBeanCode);
                    materialsBean.setApplyMaterialsName(requiredMaterials.get(i).getApplyMaterialsName());
                    materialsBean.setDemoImages(requiredMaterials.get(i).getDemoImages());
                    materialsBean.setLuohusubmittype(luohusubmittype);
                    for(int j= 0; j<settleBean.getMaterials().size(); j++) {
                        if (settleBean.getMaterials().get(j).getApplyMaterialsCode().equals(materialsBeanCode)) {
                            materialsBean.setImages(settleBean.getMaterials().get(j).getImages());
                        }
                    }
                    materialsBeanList.add(materialsBean);
                }


                settleBean.setMaterials(materialsBeanList);
                // Adds rows to uploadImageLayout, so it relies on no rows for these materials
                // having been added before.
                addMaterialViewsByStatus();
            }
        }
    }

    /**
     * Confirming opens the application list, marks this result as RESULT_OK and closes the page.
     */
    private void showSubmitSuccessDialog() {
        OriDialog dialog = new OriDialog(NetcomHandleActivity.this, null,
                getString(R.string.submit_success_wait_audit),
                getString(R.string.i_know), null);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                startActivity(new Intent(NetcomHandleActivity.this, NetcomListActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.hideCancel();
        dialog.hideTitle();
        dialog.show();
    }

    /**
     * Re-enables confirm first, then for a failed query disables it again. A failed POST shows the
     * message in a dialog, and any other type shows a toast.
     */
    @Override
    public void onError2(DataRequestType type, String errorMsg) {
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            confirmButton.setClickable(false);
            showToast(errorMsg);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog dialog = new OriDialog(this, null,
                    errorMsg, getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Same rule as the title back arrow: ask only when hasInputChanged finds input.
     */
    @Override
    public void onBackPressed() {
        if (hasInputChanged()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Also refreshes proposerName, identity and telephone, which saveDraft reads when the exit
     * dialog leads to a save. Any non-empty field counts as changed. With all three empty, it
     * reports true only if some material has at least one file.
     */
    private boolean hasInputChanged() {
        proposerName = proposerNameEdit.getText().toString().trim();
        identity = identifyEdit.getText().toString().trim();
        telephone = telephoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(proposerName) && TextUtils.isEmpty(identity) && TextUtils.isEmpty(telephone)) {
            List<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
            for (Map.Entry<String, List<UploadFileInfo>> mapEntry : uploadFileMap.entrySet()) {
                List<UploadFileInfo> value = mapEntry.getValue();
                if (value != null && value.size() > 0)
                    uploadFileInfoList.addAll(value);
            }
            return uploadFileInfoList.size() > 0;
        }
        return true;
    }

    private void showExitConfirmDialog() {
        OriDialog dialog = new OriDialog(NetcomHandleActivity.this, null,
                getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                //新办或是保存标识重办保存草稿,其他直接退出
                if (pageType == 0 || pageType == 123) {
                    // Saves a draft through the upload path without validation; resubmission mode
                    // simply leaves.
                    beginSubmit(ACTION_SAVE);
                } else {
                    finish();
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    /**
     * Called by the material rows; hides the keyboard for all three inputs and clears their focus.
     */
    @Override
    public void onHideSoftInput() {
        hiddenInput(proposerNameEdit);
        proposerNameEdit.clearFocus();
        hiddenInput(identifyEdit);
        identifyEdit.clearFocus();
        hiddenInput(telephoneEdit);
        telephoneEdit.clearFocus();
    }

    /**
     * Replaces the whole file list for that key; later reads of uploadFileMap see only the newest
     * list each row reported.
     */
    @Override
    public void onDataChanged(String key, List<UploadFileInfo> value) {
        uploadFileMap.put(key, value);
    }
}
