/*
 * Runs the settlement application form. It fills in the applicant fields and one upload row per
 * material, checks the input, uploads the chosen files, and then either submits the application to
 * the server or stores a local draft. onCreate picks the page mode from the intent's pageType and
 * from any draft saved in preferences under the catalog code plus the user id: 0 starts a new
 * form, 123 resumes a draft, and any other value resubmits an existing application after querying
 * its material list. Upload rows report their files through onDataChanged into uploadFileMap,
 * which validateInput, startSubmit, buildImageUrls and hasUnsavedInput all read. A submit runs
 * validateInput, startSubmit, the UploadUtils callbacks and postApply, and ends in onSuccess or
 * onError2; leaving with input goes through showExitDialog, which saves a draft through the same
 * startSubmit path without validation.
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
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.MaterialsBean;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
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
 * The class is its own click handler, the server callback for both requests, the upload listener
 * for UploadUtils and the change listener for every UploadPicLinearLayout row, so every
 * asynchronous step reports back to methods of this class.
 */
public class SettleHandleActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback<JsonObject>, UploadUtils.OnUploadListener,
        UploadPicLinearLayout.OnFragmentChangeListener {

    private EmojiOrNotEditText proposerName;
    private EditText proposerIdentify;
    private EditText proposerTelephone;
    private TextView policeStationText;
    private View policeStationLayout;

    private LinearLayout uploadImageContainer;

    private View conductKnowLayout;
    private CheckBox conductKnowCheckBox;
    private TextView conductKnowText;

    private Button confirmButton;

    /**
     * Holds an existing application. In draft mode onCreate replaces it with the stored draft, and
     * in resubmit mode onSuccess rebuilds its materials list from the server.
     */
    private SettleBean settleBean;
    /**
     * Material template for a new application; the draft preference key is built from its catalog
     * code, and saveDraft copies its material list.
     */
    private SettleMaterialsBean settleMaterials;

    private UploadUtils uploadUtils;
    // 登录个人用户信息
    private UserInfoBean userInfo;
    // 引导界面
    private View guideView;
    private ImageView guideImage;
    private TextView guideText1, guideText2;
    private ImageView guideArrow1, guideArrow2;
    private View guideImageContainer;
    private ViewGroup.LayoutParams guideContainerParams;
    private View gotItButton;

    // 各材料选择的文件
    private Map<String, List<UploadFileInfo>> uploadFileMap = new TreeMap<>();
    /**
     * Rebuilt on each validateInput call: it maps each category other than required to the files
     * chosen under it, and an empty list marks a category for which no material has files yet.
     */
    private Map<String, List<UploadFileInfo>> categoryFileMap = new HashMap<>();

    // 上传前根据uploadFileMap提取出文件集合
    private List<UploadFileInfo> uploadFiles;

    // 递交申请的材料编码
    private List<String> materialCodes;

    // 提交申请的内容
    private String applyName;
    private String applyIdcard;
    private String applyPhone;
    /**
     * Numeric station code kept as text; postApply and saveDraft pass it through Integer.parseInt,
     * so it must hold a decimal integer once set.
     */
    private String policeStationCode;

    // 操作类型为保存草稿时的标志位
    private int saveMode = 111;
    // 操作类型为提交申请时的标志位
    private int submitMode = 222;
    // 实际操作类型
    private int actionType;

    /**
     * 0 for a new application, 123 for a resumed draft, any other value for a resubmission; it
     * decides which rows are built, which checks apply and which API call postApply makes.
     */
    private int pageType;
    private String catelogCode;
    private String subCatelogCode;

    /**
     * Stays false unless pageType is 0 and the stored first-entry flag was still true; initGuide
     * uses it to show the guide overlay.
     */
    private Boolean isFirstEntry = false;
    // 设置图片引导步骤
    private int guideStep = 0;

    /**
     * Holds the last submit or resubmit Observable built by postApply before it is handed to
     * ApiClient.subscribe.
     */
    private Observable<JsonObject> pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_handle);
        // The extras decide the mode: data carries an existing application, settleMaterialsBean
        // the material template, and the two catelog codes are sent with a new submission.
        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        pageType = getIntent().getIntExtra("pageType", 0);
        // Submit is the default; a found draft switches it to save below, and startSubmit
        // overwrites it on every call in any case.
        actionType = submitMode;

        userInfo = UserInfoHelper.getInstance().getUserInfo();

        if (pageType == 0) {
            // The flag is written back as false right after it is read, so the guide overlay opens
            // by itself only on the first new form; later visits reach it through the help icon.
            isFirstEntry = PreferenceUtil.getBoolean("is_fist_entry", true);
            PreferenceUtil.commitBoolean("is_fist_entry", false);
        }

        // A non-empty draft stored by saveDraft overrides the intent's settleBean and switches to
        // draft mode. An empty string, which onSuccess writes after a successful submit, means
        // there is no draft.
        if (settleMaterials != null) {
            // 获取缓存中保存的申请草稿
            String settleString = PreferenceUtil.getString(settleMaterials
                    .getApplyCatelogCode() + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(settleString)) {
                settleBean = GsonUtils.jsonToBean(settleString, SettleBean.class);
                // pageType变量赋值为123表示为接续填写过的业务
                pageType = 123;
                actionType = saveMode;
            }
        }

        // loadFormData fills the views found in initViews, so it runs last.
        initGuide();
        initViews();
        // 动态加载资源材料界面
        loadFormData();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        // When both beans are present, the settleBean title is set second and wins.
        if (settleMaterials != null) {
            titleLayout.setTitle(settleMaterials.getApplyCatelogName(),
                    TitleLayout.WhichPlace.CENTER);
        }
        if (settleBean != null) {
            titleLayout.setTitle(settleBean.getApplyCatelogName(),
                    TitleLayout.WhichPlace.CENTER);
        }

        // The back arrow applies the same rule as onBackPressed: it asks before leaving only when
        // hasUnsavedInput finds something entered.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasUnsavedInput()) {
                            showExitDialog();
                        } else {
                            finish();
                        }
                    }
                });

        // 只有填写或者接续填写的界面才有帮助图标
        if (pageType == 0 || pageType == 123) {
            titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Restarts the guide at step 0 and restores the container's
                                // original layout params, because step 2 of the got-it sequence
                                // replaced them with weighted ones.
                                guideView.setVisibility(View.VISIBLE);
                                guideText1.setVisibility(View.VISIBLE);
                                guideArrow1.setVisibility(View.VISIBLE);
                                guideText2.setVisibility(View.GONE);
                                guideArrow2.setVisibility(View.GONE);
                                guideStep = 0;
                                guideImageContainer.setLayoutParams(guideContainerParams);
                                guideImage.setImageResource(R.drawable.guide_one);
                                guideText1.setText(getString(R.string.input_proposer_info));
                        }
                    });
        }

        proposerName = findViewById(R.id.et_proposer);
        proposerIdentify = findViewById(R.id.et_proposer_identify);
        proposerTelephone = findViewById(R.id.et_proposer_telephone);

        policeStationText = findViewById(R.id.tv_settle_policestation);
        policeStationLayout = findViewById(R.id.ll_settle_policestation);
        policeStationLayout.setOnClickListener(this);

        uploadImageContainer = findViewById(R.id.ll_upload_image);

        conductKnowLayout = findViewById(R.id.ll_conduct_know);
        // Tapping the checkbox area only shows a reminder. The box is ticked in onActivityResult
        // after ConductKnowActivity returns 21.
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        conductKnowCheckBox = findViewById(R.id.cb_conduct_know);
        conductKnowText = findViewById(R.id.tv_conduct_know);
        conductKnowText.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    private void initGuide() {
        guideView = findViewById(R.id.guide_view);
        guideView.setVisibility(isFirstEntry ? View.VISIBLE : View.GONE);
        guideImage = findViewById(R.id.guide_image);
        guideText1 = findViewById(R.id.guide_text1);
        guideText2 = findViewById(R.id.guide_text2);
        guideArrow1 = findViewById(R.id.guide_arrow1);
        guideArrow2 = findViewById(R.id.guide_arrow2);
        gotItButton = findViewById(R.id.got_it_button);
        guideImageContainer = findViewById(R.id.guide_image_container);
        // The original params are kept so the help icon can undo the 2.7 weight applied at guide
        // step 2.
        guideContainerParams = guideImageContainer.getLayoutParams();
        gotItButton.setOnClickListener(this);
    }

    /**
     * New-form rows come from the template; without a template the page cannot be built, so it
     * shows a toast and closes. Each row gets its index and this class as listener, and later
     * reports its files through onDataChanged.
     */
    private void addMaterialViews() {
        if (settleMaterials == null) {
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materialsList = settleMaterials.getMaterials();
        if (materialsList != null && materialsList.size() > 0) {
            for (int i = 0; i < materialsList.size(); i++) {
                UploadPicLinearLayout uploadLayout = new UploadPicLinearLayout(this,
                        i, materialsList.get(i), this);
                uploadImageContainer.addView(uploadLayout);
            }
        }
    }

    /**
     * Draft rows are built from the stored draft's materials, which saveDraft filled with the
     * uploaded image URLs.
     */
    private void addSettleMaterialViews() {
        List<SettleBean.MaterialsBean> materialsBeans = settleBean.getMaterials();
        if (materialsBeans != null && materialsBeans.size() > 0) {
            for (int i = 0; i < materialsBeans.size(); i++) {
                UploadPicLinearLayout uploadLayout = new UploadPicLinearLayout(this,
                        i, materialsBeans.get(i), this);
                uploadImageContainer.addView(uploadLayout);
            }
        }
    }

    /**
     * Resubmit rows also receive the rejected selection and the status code. onSuccess calls this
     * only after it has merged the server's material list with the images the application already
     * had.
     */
    private void addRejectedMaterialViews() {
        List<SettleBean.MaterialsBean> materialsList = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        if (materialsList != null && materialsList.size() > 0) {
            for (int i = 0; i < materialsList.size(); i++) {
                UploadPicLinearLayout uploadLayout = new UploadPicLinearLayout(this,
                        i, materialsList.get(i), rejectSelect, settleBean.getStatusCode(), this);
                uploadImageContainer.addView(uploadLayout);
            }
        }
    }

    /**
     * Chooses where the fields come from by mode. Mode 0 prefills from the logged-in user and
     * leaves the station empty. Mode 123 restores the draft's station only when a name was saved.
     * Other modes hide the reading confirmation and build their rows later through
     * queryApplyDetail.
     */
    private void loadFormData() {
        if (pageType == 0) {
            // 增加界面布局
            addMaterialViews();
            // 获取安卓手机当前登录用户的个人信息
            String name = userInfo.getName();
            if (!TextUtils.isEmpty(name)) {
                proposerName.setText(name);
            }
            String idcard = userInfo.getIdcard();
            if (!TextUtils.isEmpty(idcard)) {
                proposerIdentify.setText(idcard);
            }
            String cellphone = userInfo.getCellphone();
            if (!TextUtils.isEmpty(cellphone)) {
                proposerTelephone.setText(cellphone);
            }
        } else if (pageType == 123) {
            // 增加界面布局
            addSettleMaterialViews();

            // 设置申请人信息
            proposerName.setText(settleBean.getName());
            proposerIdentify.setText(settleBean.getIdcard());
            proposerTelephone.setText(settleBean.getCellphone());
            if (!TextUtils.isEmpty(settleBean.getStationName())) {
                policeStationText.setText(settleBean.getStationName());
                // Appending an empty string turns the numeric code into the text form that
                // validateInput checks and postApply parses.
                policeStationCode = settleBean.getStationCode() + "";
            }
        } else {
            conductKnowLayout.setVisibility(View.GONE);

            // 设置申请人信息
            proposerName.setText(settleBean.getName());
            proposerIdentify.setText(settleBean.getIdcard());
            proposerTelephone.setText(settleBean.getCellphone());
            policeStationText.setText(settleBean.getStationName());
            policeStationCode = settleBean.getStationCode() + "";

            queryApplyDetail();
        }
    }

    /**
     * The result lands in onSuccess or onError2 under DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY.
     */
    private void queryApplyDetail() {
        // The loading dialog opened here is closed by onSuccess or onError2; only the token and
        // the existing application's catalog code are passed as values.
        showLoadingDialog(R.string.loading);
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService()
                .getSettleMaterials(accessToken, settleBean.getApplyCatelogCode(), null, null),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_settle_policestation:
                // isFastDoubleClick filters repeated taps so only one selection screen starts; its
                // result comes back as request 10.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleHandleActivity.this,
                            SelectSettlePoliceStationActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;

            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;

            case R.id.tv_conduct_know:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleHandleActivity.this,
                            ConductKnowActivity.class);
                    startActivityForResult(intent, 20);
                }
                break;

            case R.id.btn_confirm:
                // Validation runs before the double-tap filter, so an invalid form shows its toast
                // on every tap.
                if (validateInput()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Disabled before sending so a second tap cannot submit twice. It is
                        // re-enabled only in onUploadFail and onError2, because success closes
                        // the page.
                        confirmButton.setClickable(false);
                        startSubmit(submitMode);
                    }
                }
                break;

            case R.id.got_it_button:
                // Each got-it tap moves one step: step 1 shows the second image with the lower
                // arrow, step 2 gives the image container weight 2.7 for the third image, and step
                // 3 hides the overlay; later taps fall to default while the overlay stays hidden.
                guideStep += 1;
                switch (guideStep) {
                    case 1:
                        guideImage.setImageResource(R.drawable.guide_two);
                        guideArrow1.setVisibility(View.GONE);
                        guideArrow2.setVisibility(View.VISIBLE);
                        guideText2.setText(getString(R.string.choose_police_station));
                        guideText2.setVisibility(View.VISIBLE);
                        guideText1.setVisibility(View.GONE);
                        break;
                    case 2:
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.7f);
                        guideImageContainer.setLayoutParams(params);
                        guideImage.setImageResource(R.drawable.guide_three);
                        guideArrow1.setVisibility(View.VISIBLE);
                        guideArrow2.setVisibility(View.GONE);
                        guideText1.setText(getString(R.string.upload_rereq));
                        guideText1.setVisibility(View.VISIBLE);
                        guideText2.setVisibility(View.GONE);
                        break;
                    case 3:
                        guideView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10 with result 11 carries the chosen station as a Dictionary extra; request 20
        // with result 21 comes from ConductKnowActivity and is the only place this class ticks the
        // checkbox. Any other result leaves the form unchanged.
        if (requestCode == 10 && resultCode == 11) {
            Dictionary dictionary = data.getParcelableExtra("policestation");
            policeStationText.setText(dictionary.getDictionary_name());
            policeStationCode = dictionary.getDictionary_code();
        } else if (requestCode == 20 && resultCode == 21) {
            conductKnowCheckBox.setChecked(true);
        }
    }

    /**
     * Shared by submit and save. actionType is set first because onUploadSuccess and onUploadFail
     * read it to choose between postApply and saveDraft; each attempt gets a new UploadUtils with
     * this class as listener.
     */
    private void startSubmit(int mode) {
        actionType = mode;
        showLoadingDialog(R.string.submitting);

        uploadUtils = new UploadUtils(this);
        uploadFiles = new ArrayList<>();

        for (Map.Entry<String, List<UploadFileInfo>> entry :
                uploadFileMap.entrySet()) {
            List<UploadFileInfo> infoList = entry.getValue();
            // Keys have the form code,category, so part 0 is the material code, and only files
            // whose own code equals it are collected. For example, key A1,required holding files
            // coded A1, A1 and B1 contributes the two A1 files.
            String materialCode = entry.getKey().split(",")[0];
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getCode().equals(materialCode)) {
                        uploadFiles.add(infoList.get(i));
                    }
                }
            }
        }

        // With files, the flow continues in onUploadSuccess or onUploadFail. With none, it goes
        // straight to postApply or saveDraft with an empty list and no upload is attempted.
        if (uploadFiles != null && uploadFiles.size() > 0) {
            uploadUtils.uploadFilesByAliyunoss(uploadFiles, false);
        } else {
            if (actionType == submitMode) {
                postApply(uploadFiles);
            } else {
                saveDraft(uploadFiles);
            }
        }
    }

    // 输入信息验证规则
    private boolean validateInput() {
        // Reads and trims the fields into the apply values that postApply later sends. Each check
        // shows a toast and returns false at the first failure, in the order name, ID number,
        // phone, police station, materials and reading confirmation.
        applyName = proposerName.getText().toString().trim();
        if (TextUtils.isEmpty(applyName)) {
            showToast(R.string.please_input_apply_name);
            return false;
        }

        applyIdcard = proposerIdentify.getText().toString().trim();
        if (TextUtils.isEmpty(applyIdcard)) {
            showToast(R.string.please_input_apply_identity);
            return false;
        }
        IDCard idCard = new IDCard();
        if (!idCard.verify(applyIdcard)) {
            showToast(R.string.input_right_number_et);
            return false;
        }

        applyPhone = proposerTelephone.getText().toString().trim();
        if (TextUtils.isEmpty(applyPhone)) {
            showToast(R.string.please_input_apply_telephone);
            return false;
        }
        if (!CommonUtils.isPhoneNum(applyPhone)) {
            showToast(R.string.check_true_phone);
            return false;
        }

        if (TextUtils.isEmpty(policeStationCode)) {
            showToast(R.string.please_input_policestation);
            return false;
        }

        // uploadFileMap is a TreeMap, so this loop visits materials in key order; materialCodes
        // and the category string follow that order, and buildImageUrls takes its segment order
        // from materialCodes.
        StringBuilder categoryBuilder = new StringBuilder();
        materialCodes = new ArrayList<>();
        categoryFileMap = new HashMap<>();

        for (Map.Entry<String, List<UploadFileInfo>> entry : uploadFileMap.entrySet()) {
            // Every key must contain a comma, because part 1 is read without a check.
            String[] key = entry.getKey().split(",");
            List<UploadFileInfo> fileInfoList = entry.getValue();
            materialCodes.add(key[0]);
            categoryBuilder.append(key[1]);

            // Files under any category except required are pooled per category, and a category
            // counts as filled once any of its materials has files, because later entries addAll
            // into the same list. For example, B1,2 empty followed by B2,2 with one file leaves
            // category 2 holding one file.
            if (fileInfoList != null && fileInfoList.size() != 0) {
                if (!key[1].equals("required")) {
                    if (!categoryFileMap.containsKey(key[1])) {
                        categoryFileMap.put(key[1], new ArrayList<UploadFileInfo>());
                    }
                    categoryFileMap.get(key[1]).addAll(fileInfoList);
                }
            } else {
                // 该材料未上传文件
                if (key[1].equals("required")) {
                    // For a required material without files: if a category containing a digit has
                    // already been seen and some collected category is still empty, that category
                    // is reported first. It is named by the first matching material, cut at the
                    // full-width colon, and the form fails even when no name is found.
                    if (CommonUtils.hasDigit(categoryBuilder.toString())) {
                        if (categoryFileMap != null && categoryFileMap.size() > 0) {
                            for (Map.Entry<String, List<UploadFileInfo>> entry1 :
                                    categoryFileMap.entrySet()) {
                                List<UploadFileInfo> fileInfoList1 = entry1.getValue();
                                String key1 = entry1.getKey();
                                if (fileInfoList1 == null || fileInfoList1.size() == 0) {
                                    if (pageType == 0) {
                                        for (int j = 0; j < settleMaterials.getMaterials().size(); j++) {
                                            if (settleMaterials.getMaterials().get(j)
                                                    .getLuohusubmittype().equals(key1)) {
                                                showToast(getString(R.string.please_upload) +
                                                        settleMaterials.getMaterials()
                                                                .get(j).getApplyMaterialsName()
                                                                .split("：")[0]);
                                                return false;
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                                            if (settleBean.getMaterials()
                                                    .get(j).getLuohusubmittype()
                                                    .equals(key1)) {
                                                showToast(getString(R.string.please_upload) +
                                                        settleBean.getMaterials()
                                                                .get(j).getApplyMaterialsName()
                                                                .split("：")[0]);
                                                return false;
                                            }
                                        }
                                    }
                                    return false;
                                }
                            }
                        }
                    }

                    // Otherwise the required material itself is named; the lookup list is the
                    // template in mode 0 and settleBean's materials in the other modes.
                    if (pageType == 0) {
                        for (int j = 0; j < settleMaterials.getMaterials().size(); j++) {
                            if (settleMaterials.getMaterials().get(j).
                                    getApplyMaterialsCode().equals(key[0])) {
                                showToast(getString(R.string.please_upload) +
                                        settleMaterials.getMaterials().get(j).getApplyMaterialsName());
                                return false;
                            }
                        }
                    } else {
                        for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                            if (settleBean.getMaterials().get(j).
                                    getApplyMaterialsCode().equals(key[0])) {
                                showToast(getString(R.string.please_upload) +
                                        settleBean.getMaterials().get(j).getApplyMaterialsName());
                                return false;
                            }
                        }
                    }
                } else if (!key[1].equals("nonessential")) {
                    // A category that is neither required nor nonessential and has no files gets
                    // an empty list here. It is flagged later unless another material of the same
                    // category supplies files; nonessential materials may stay empty.
                    if (!categoryFileMap.containsKey(key[1])) {
                        categoryFileMap.put(key[1], new ArrayList<UploadFileInfo>());
                    }
                }
            }
        }

        // When no material is required or nonessential, every category group must have files, and
        // the general at-least-one message is shown.
        if (categoryFileMap != null && categoryFileMap.size() > 0) {
            String categoryString = categoryBuilder.toString();
            if (!categoryString.contains("required")
                    && !categoryString.contains("nonessential")) {
                for (Map.Entry<String, List<UploadFileInfo>> entry :
                        categoryFileMap.entrySet()) {
                    List<UploadFileInfo> fileInfoList = entry.getValue();
                    if (fileInfoList == null || fileInfoList.size() == 0) {
                        showToast(R.string.please_upload_one_at_least);
                        return false;
                    }
                }
            }

            // Otherwise each still-empty category is reported by the name of its first matching
            // material, cut at the full-width colon; for example, a name A：B shows only A.
            for (Map.Entry<String, List<UploadFileInfo>> entry :
                    categoryFileMap.entrySet()) {
                List<UploadFileInfo> fileInfoList = entry.getValue();
                String key = entry.getKey();
                if (fileInfoList == null || fileInfoList.size() == 0) {
                    if (pageType == 0) {
                        for (int j = 0; j < settleMaterials.getMaterials().size(); j++) {
                            if (settleMaterials.getMaterials().get(j).getLuohusubmittype()
                                    .equals(key)) {
                                showToast(getString(R.string.please_upload) +
                                        settleMaterials.getMaterials()
                                                .get(j).getApplyMaterialsName()
                                                .split("：")[0]);
                                return false;
                            }
                        }
                    } else {
                        for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                            if (settleBean.getMaterials()
                                    .get(j).getLuohusubmittype()
                                    .equals(key)) {
                                showToast(getString(R.string.please_upload) +
                                        settleBean.getMaterials()
                                                .get(j).getApplyMaterialsName()
                                                .split("：")[0]);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        }

        // 填写或接续填写时需要确认已阅读办理须知
        if ((pageType == 0 || pageType == 123) && !conductKnowCheckBox.isChecked()) {
            showToast(getString(R.string.please_read_consult_need_know));
            return false;
        }

        // Reaching this point leaves applyName, applyIdcard, applyPhone, materialCodes and
        // categoryFileMap set for the submit path.
        return true;
    }

    /**
     * startSubmit set actionType before the upload began, so the uploaded list goes to the flow
     * that started it.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
        if (submitMode == actionType) {
            postApply(fileInfoList);
        } else if (saveMode == actionType) {
            saveDraft(fileInfoList);
        }
    }

    /**
     * Progress is not shown; the loading dialog stays until onUploadSuccess or onUploadFail.
     */
    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    /**
     * The button is re-enabled so a failed submit can be retried. A failed save shows a toast and
     * still closes the page without writing a draft.
     */
    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (submitMode == actionType) {
            OriDialog dialog = new OriDialog(this, null,
                    getString(R.string.submit_failed), getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else if (saveMode == actionType) {
            showToast(R.string.save_failed);
            finish();
        }
    }

    /**
     * Builds a new local SettleBean that shadows the field, using the values hasUnsavedInput or
     * validateInput last read. It needs settleMaterials to be non-null and, when a station is set,
     * a numeric code. Each template material becomes one entry in template order, holding the
     * non-empty upload URLs of the files coded with it; materials without files get an empty image
     * list.
     */
    private void saveDraft(List<UploadFileInfo> fileInfoList) {
        SettleBean settleBean = new SettleBean();
        settleBean.setName(applyName);
        settleBean.setIdcard(applyIdcard);
        settleBean.setCellphone(applyPhone);
        if (!TextUtils.isEmpty(policeStationCode)) {
            settleBean.setStationCode(Integer.parseInt(policeStationCode));
            settleBean.setStationName(policeStationText.getText().toString().trim());
        }
        settleBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        settleBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        settleBean.setSubCatelogCode(subCatelogCode);
        settleBean.setCatelogCode(catelogCode);

        List<SettleBean.MaterialsBean> settleMaterialsBeanList = new ArrayList<>();
        // 获取上传图片的路径
        List<MaterialsBean> materialsBeanList = settleMaterials.getMaterials();
        for (int i = 0; i < materialsBeanList.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsName(materialsBeanList.get(i).getApplyMaterialsName());
            materialsBean.setApplyMaterialsCode(materialsBeanList.get(i).getApplyMaterialsCode());
            materialsBean.setDemoImages(materialsBeanList.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(materialsBeanList.get(i).getLuohusubmittype());
            String code = materialsBeanList.get(i).getApplyMaterialsCode();

            List<String> images = new ArrayList<>();
            for (int j = 0; j < fileInfoList.size(); j++) {
                UploadFileInfo uploadFileInfo = fileInfoList.get(j);
                String materialCode = uploadFileInfo.getCode();
                String imageUrl = uploadFileInfo.getUploadUrl();
                if (!TextUtils.isEmpty(imageUrl) && code.equals(materialCode)) {
                    images.add(imageUrl);
                }
            }

            materialsBean.setImages(images);
            settleMaterialsBeanList.add(i, materialsBean);
        }

        settleBean.setMaterials(settleMaterialsBeanList);

        // 将字段存在缓存文件中
        Gson gson = new Gson();
        String settles = gson.toJson(settleBean);
        // Written under the same catalog-code-plus-user-id key that onCreate reads, replacing any
        // earlier draft; the page then closes.
        PreferenceUtil.commitString(settleMaterials.getApplyCatelogCode()
                + userInfo.getUid(), settles);
        LogUtils.d("SettleHandleActivity", settles);

        showToast(getString(R.string.save_success));
        dismissLoadingDialog();
        finish();
    }

    /**
     * With no files, images stays empty and buildImageUrls is skipped, so no default image URLs
     * are sent. Modes 0 and 123 create a new application from the intent's catelog codes and the
     * template code; other modes resubmit settleBean's id with its own codes.
     */
    private void postApply(List<UploadFileInfo> fileInfoList) {
        String images = "";
        if (fileInfoList != null && fileInfoList.size() > 0) {
            images = buildImageUrls(fileInfoList);
        }

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        if (pageType == 0 || pageType == 123) {
            pendingRequest = apiClient.getApiService().submitSettleApply(accessToken,
                    applyName, applyIdcard, applyPhone, catelogCode, subCatelogCode,
                    settleMaterials.getApplyCatelogCode(), images, Integer.parseInt(policeStationCode));
        } else {
            pendingRequest = apiClient.getApiService().resubmitSettleApply(accessToken, settleBean.getId(),
                    applyName, applyIdcard, applyPhone, settleBean.getCatelogCode(), settleBean.getSubCatelogCode(),
                    settleBean.getApplyCatelogCode(), images, Integer.parseInt(policeStationCode));
        }
        // The response comes back to onSuccess or onError2 under
        // DATA_REQUEST_TYPE_POST_SETTLE_APPLY.
        apiClient.subscribe(pendingRequest, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    // 提交申请时需要的图片参数：图片之间用“，”分隔，不同材料之间用“；”分隔
    private String buildImageUrls(List<UploadFileInfo> fileInfoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < materialCodes.size(); i++) {
            String materialCode = materialCodes.get(i);

            stringBuilder.append(";" + materialCode);
            boolean isUploadImage = false;

            for (int j = 0; j < fileInfoList.size(); j++) {
                String uploadFileCode = fileInfoList.get(j).getCode();
                if (uploadFileCode.equals(materialCode)) {
                    stringBuilder.append("," + fileInfoList.get(j).getUploadUrl());
                    isUploadImage = true;
                }
                // 未上传图片的材料使用默认图片
                if (j == fileInfoList.size() - 1 && !uploadFileCode.equals(materialCode)
                        && !isUploadImage) {
                    // This fires only while the last file is scanned, so a material without files
                    // gets the default URL exactly once, after all files were checked.
                    stringBuilder.append("," + ApiClient.getBaseUrl() + "files/settle_sun.jpg");
                }
            }
        }

        String images = stringBuilder.toString();
        // Drops the separator added before the first material code.
        images = images.substring(1, images.length());
        return images;
    }

    /**
     * Both request types share this callback and are told apart by requestType; the loading dialog
     * is closed first in every case.
     */
    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        dismissLoadingDialog();
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            // A non-null data field counts as accepted, and in modes 0 and 123 the stored draft is
            // cleared to an empty string so onCreate no longer resumes it. A null data field
            // re-enables the button and shows the failure dialog.
            if (!response.get("data").isJsonNull()) {
                if (pageType == 123 || pageType == 0) {
                    PreferenceUtil.commitString(settleMaterials
                            .getApplyCatelogCode() + userInfo.getUid(), "");
                }
                showSubmitSuccessDialog();
            } else {
                confirmButton.setClickable(true);
                OriDialog dialog = new OriDialog(this, null,
                        getString(R.string.submit_failed), getString(R.string.i_know), null);
                dialog.hideCancel();
                dialog.hideTitle();
                dialog.show();
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            // Takes the row order and descriptions from the first catalog entry's materials
            // returned by the server, and copies images from settleBean's old materials by
            // matching code. When several old entries match, the last one wins; unmatched
            // materials get no images.
            if (!response.get("data").isJsonNull()) {
                List<SettleBean.MaterialsBean> settleMaterialsBeanList = new ArrayList<>();
                List<MaterialsBean> materialsBeanList = GsonUtils.jsonToList(response.getAsJsonArray("data"),
                        SettleMaterialsBean.class).get(0).getMaterials();

                for (int i = 0; i < materialsBeanList.size(); i++) {
                    String materialCode = materialsBeanList.get(i).getApplyMaterialsCode();
                    String luohusubmittype = materialsBeanList.get(i).getLuohusubmittype();
                    SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
                    materialsBean.setApplyMaterialsCode(materialCode);
                    materialsBean.setApplyMaterialsName(materialsBeanList.get(i).getApplyMaterialsName());
                    materialsBean.setDemoImages(materialsBeanList.get(i).getDemoImages());
                    materialsBean.setLuohusubmittype(luohusubmittype);

                    for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                        if (settleBean.getMaterials().get(j).getApplyMaterialsCode().equals(materialCode)) {
                            materialsBean.setImages(settleBean.getMaterials().get(j).getImages());
                        }
                    }

                    settleMaterialsBeanList.add(materialsBean);
                }

                settleBean.setMaterials(settleMaterialsBeanList);

                addRejectedMaterialViews();
            }
        }
    }

    /**
     * Confirming opens the application list, returns RESULT_OK to the caller and closes this page.
     */
    private void showSubmitSuccessDialog() {
        OriDialog dialog = new OriDialog(this, null,
                getString(R.string.submit_success_wait_audit),
                getString(R.string.i_know), null);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                startActivity(new Intent(SettleHandleActivity.this,
                        SettleApplyListActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.hideCancel();
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        // The button is re-enabled for a failed submit, but a failed detail query disables it
        // again because the material rows were never built.
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            confirmButton.setClickable(false);
            showToast(msg);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog dialog = new OriDialog(this, null,
                    msg, getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            showToast(msg);
        }
    }

    /**
     * Same decision as the title bar's back arrow.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedInput()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Besides giving its answer, this refreshes applyName, applyIdcard and applyPhone, which
     * saveDraft reads on the exit-dialog path. Any non-empty text field counts as input; with all
     * three empty only chosen files count, so a selected police station alone does not.
     */
    private boolean hasUnsavedInput() {
        boolean hasInput = true;
        applyName = proposerName.getText().toString().trim();
        applyIdcard = proposerIdentify.getText().toString().trim();
        applyPhone = proposerTelephone.getText().toString().trim();

        if (TextUtils.isEmpty(applyName) && TextUtils.isEmpty(applyIdcard)
                && TextUtils.isEmpty(applyPhone)) {
            List<UploadFileInfo> fileInfoList = new ArrayList<>();
            for (Map.Entry<String, List<UploadFileInfo>> entry :
                    uploadFileMap.entrySet()) {
                List<UploadFileInfo> infoList = entry.getValue();
                if (infoList != null && infoList.size() > 0) {
                    fileInfoList.addAll(infoList);
                }
            }
            hasInput = fileInfoList.size() > 0 ? true : false;
        }

        return hasInput;
    }

    /**
     * Confirming in modes 0 and 123 saves a draft through startSubmit without running
     * validateInput, so a partly filled form can be stored; other modes just close. Only
     * onClickEnter is overridden.
     */
    private void showExitDialog() {
        OriDialog mExitDialog = new OriDialog(SettleHandleActivity.this, null,
                getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        mExitDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

            @Override
            public void onClickEnter() {
                if (pageType == 0 || pageType == 123) {
                    startSubmit(saveMode);
                } else {
                    finish();
                }
            }
        });
        mExitDialog.hideTitle();
        mExitDialog.show();
    }

    /**
     * Called by upload rows; hides the keyboard and clears focus from all three text fields.
     */
    @Override
    public void onHideSoftInput() {
        hiddenInput(proposerName);
        proposerName.clearFocus();
        hiddenInput(proposerIdentify);
        proposerIdentify.clearFocus();
        hiddenInput(proposerTelephone);
        proposerTelephone.clearFocus();
    }

    /**
     * Each row reports its whole current file list under a key of the form code,category. put
     * replaces the earlier list for that key, and every reader skips null lists.
     */
    @Override
    public void onDataChanged(String code, List<UploadFileInfo> fileInfoList) {
        uploadFileMap.put(code, fileInfoList);
    }
}
