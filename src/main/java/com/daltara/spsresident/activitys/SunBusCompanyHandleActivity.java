/*
 * Drives the company application form: it fills the company fields and one picture layout per
 * material, checks them, uploads the chosen pictures, and then either posts the application or
 * stores it as a local draft. onCreate reads the intent extras and swaps in a saved draft when one
 * exists for this catalog and user; fillForm then builds the screen by pageType (0 new, 123 draft,
 * any other value a rejected record to resubmit). Each UploadPicLinearLayout reports its files
 * through onDataChanged into materialFiles, which validateInput, startSubmit and hasInputContent
 * read. On confirm, validateInput must run before startSubmit, because it fills materialCodes,
 * which joinUploadUrls needs; startSubmit records operationType so the upload callbacks know
 * whether to post or to save. Results return through onSuccess or onError2.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.MaterialsBean;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.EventBusUtil;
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
import java.util.Set;
import java.util.TreeMap;

/**
 * 公司办理界面
 */
public class SunBusCompanyHandleActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback<JsonObject>, UploadUtils.OnUploadListener, UploadPicLinearLayout.OnFragmentChangeListener {

    /**
     * URL appended by joinUploadUrls for a material code that has no uploaded picture among the
     * files; it is built from the API base URL when the class is initialised.
     */
    public final static String DEFAULT_PICTURE = ApiClient.getBaseUrl() + "files/settle_sun.jpg";
    /**
     * These fields are injected by ButterKnife.bind in onCreate, so they are null until that call;
     * fillForm, validateInput, saveDraftLocally, postSettleApply and hasInputContent all read or
     * write them.
     */
    @BindView(R.id.et_company_name)
    EmojiOrNotEditText mEtCompanyName;
    @BindView(R.id.et_company_no)
    EmojiOrNotEditText mEtCompanyNo;
    @BindView(R.id.et_company_address)
    EmojiOrNotEditText mEtCompanyAddress;
    @BindView(R.id.ll_company_type)
    LinearLayout mLlCompanyType;
    @BindView(R.id.tv_company_type)
    TextView mTvCompanyType;
    @BindView(R.id.et_company_total_num)
    EmojiOrNotEditText mEtCompanyTotalNum;
    @BindView(R.id.et_company_phone)
    EmojiOrNotEditText mEtCompanyPhone;
    @BindView(R.id.et_company_legal)
    EmojiOrNotEditText mEtCompanyLegal;
    @BindView(R.id.et_company_legal_phone)
    EmojiOrNotEditText mEtCompanyLegalPhone;
    @BindView(R.id.et_company_police_station)
    EmojiOrNotEditText mEtCompanyPoliceStation;
    @BindView(R.id.et_company_manage_name)
    EmojiOrNotEditText mEtCompanyManageName;
    @BindView(R.id.et_company_manage_id)
    EmojiOrNotEditText mEtCompanyManageId;
    @BindView(R.id.et_company_manage_phone)
    EmojiOrNotEditText mEtCompanyManagePhone;
    @BindView(R.id.et_company_apply_num)
    EmojiOrNotEditText mEtCompanyApplyNum;
    /**
     * Looked up with findViewById in initViews rather than injected; confirmButton is disabled
     * while a submit runs and made clickable again by the failure callbacks.
     */
    private TitleLayout titleLayout;
    private LinearLayout uploadImageLayout;
    private View conductKnowLayout;
    private Button confirmButton;
    private CheckBox conductKnowCheckBox;
    private TextView conductKnowText;

    /**
     * Selected company type: set from a draft or rejected record in fillForm, or from the
     * SelectDeptProActivity result in onActivityResult; posted as it is and stored in a draft only
     * when non-empty.
     */
    private String deptPro;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * Keyed by the "code,type" string each picture layout reports through onDataChanged; the part
     * before the comma is a material code, and the part after it is compared with "required" and
     * "nonessential", any other value being treated as a group name. As a TreeMap it iterates in
     * ascending key order, so materialCodes and the submitted picture string follow that order
     * rather than the order of the layouts.
     */
    private Map<String, List<UploadFileInfo>> materialFiles = new TreeMap<>();
    /**
     * Rebuilt on each validateInput call; maps a group name to the files of every non-required
     * material in that group, so a group counts as filled when any one of its members has files.
     */
    private Map<String, List<UploadFileInfo>> groupedFiles = new HashMap<>();
    /**
     * Needed by addMaterialViews, mergeMaterials, saveDraftLocally and the draft key; on a new
     * page without it, addMaterialViews closes the screen.
     */
    private SettleMaterialsBean settleMaterials;// 办理申请页面初始数据
    /**
     * Comes from the "data" extra or, when a draft is stored, from that draft; the draft and
     * rejected branches of fillForm expect it to be set.
     */
    private SettleBean settleBean;// 申请数据或本地草稿

    /**
     * Several methods branch on it; most pair 0 with 123, while the material-name lookups in
     * validateInput pair 123 with rejected pages, because both keep their materials in settleBean.
     */
    private int pageType;// 页面类型：0 业务办理，123 数据草稿，其它 被驳回
    private int processType;// 过程类型
    /**
     * Set to submitType or saveType by onCreate and startSubmit, and read by onUploadSuccess and
     * onUploadFail to choose the step that follows an upload.
     */
    private int operationType;// 操作类型：暂存或提交

    private UserInfoBean userInfo;//本地保存的用户信息
    /**
     * Two distinct markers that are compared only with operationType; their numeric values have no
     * other meaning in this class.
     */
    private int saveType = 111;
    private int submitType = 222;

    /**
     * A new instance is created on each startSubmit call, with this activity as its upload
     * listener.
     */
    private UploadUtils uploadUtils;
    /**
     * Holds the last request built by postSettleApply before it is subscribed.
     */
    private Observable<JsonObject> submitRequest;
    /**
     * Material codes that validateInput takes from the materialFiles keys, in key order;
     * joinUploadUrls walks this list, so it is null or stale unless validateInput ran first.
     */
    private List<String> materialCodes;
    /**
     * Files that startSubmit picks because their own code matches the material code in their key.
     */
    private List<UploadFileInfo> uploadFiles;

    /**
     * Reads the launch extras, loads any saved draft over them, then builds the views and fills
     * the form. processType defaults to 3 and pageType to 0 when the extras are missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_company_handle);
        ButterKnife.bind(this);
        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        processType = getIntent().getIntExtra("processType", 3);
        pageType = getIntent().getIntExtra("pageType", 0);// 业务办理或数据变更
        operationType = submitType;
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        if (settleMaterials != null) {
            // The draft key is "sunbus" + catalog code + user id, the same key saveDraftLocally
            // writes and onSuccess clears by writing an empty string, which the isEmpty check
            // below treats as no draft; userInfo must be non-null here.
            String order = PreferenceUtil.getString("sunbus" + settleMaterials.getApplyCatelogCode()
                    + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(order)) {
                settleBean = GsonUtils.jsonToBean(order, SettleBean.class);
                // A stored draft overrides whatever pageType and "data" extra the caller passed.
                pageType = 123;// 数据草稿

                // Only a starting value; startSubmit overwrites it before any upload or post.
                operationType = saveType;
            }
        }
        // initViews must come first, because fillForm uses uploadImageLayout and
        // conductKnowLayout, which initViews looks up.
        initViews();
        fillForm();
    }

    /** 初始化views */
    private void initViews() {
        // When both sources are present, the title from settleBean wins because it is set second.
        titleLayout = findViewById(R.id.title_layout);
        if (settleMaterials != null) {
            titleLayout.setTitle(settleMaterials.getApplyCatelogName(),
                    TitleLayout.WhichPlace.CENTER);
        }
        if (settleBean != null) {
            titleLayout.setTitle(settleBean.getApplyCatelogName(),
                    TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg,
                TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same exit rule as onBackPressed: ask before leaving only when something
                        // has been entered or picked.
                        if (hasInputContent()) {
                            showExitConfirmDialog();
                        } else {
                            finish();
                        }
                    }
                });
        uploadImageLayout = findViewById(R.id.ll_upload_image);
        conductKnowLayout = findViewById(R.id.ll_conduct_know);
        // Taps on this frame only show a reminder to read the notice; onActivityResult ticks the
        // checkbox when the notice screen returns result code 21.
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        conductKnowCheckBox = findViewById(R.id.cb_conduct_know);
        conductKnowText = findViewById(R.id.tv_conduct_know);
        conductKnowText.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        mLlCompanyType.setOnClickListener(this);
    }

    /** 添加材料views */
    private void addMaterialViews() {
        // With no initial material list the form cannot be built, so the screen closes after a
        // load-failed toast.
        if (settleMaterials == null) {
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materials = settleMaterials.getMaterials();
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                // Each layout gets its index, its material and this activity as listener, so its
                // file changes reach onDataChanged.
                UploadPicLinearLayout picLayout = new UploadPicLinearLayout(this, i, materials.get(i),
                        this);
                uploadImageLayout.addView(picLayout);
            }
        }
    }

    /** 草稿状态加载的材料 */
    private void addSettleMaterialViews() {
        // In draft mode mergeMaterials has already replaced this list with one entry per initial
        // material, so the layouts follow the current material set.
        List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                UploadPicLinearLayout picLayout = new UploadPicLinearLayout(this, i, materials.get(i),
                        this);
                uploadImageLayout.addView(picLayout);
            }
        }
    }

    /** 驳回加载的数据 */
    private void addRejectMaterialViews() {
        List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                // Rejected records pass the rejected selection and status code to each layout in
                // addition to the material.
                UploadPicLinearLayout picLayout = new UploadPicLinearLayout(this, i, materials.get(i),
                        rejectSelect, settleBean.getStatusCode(), this);
                uploadImageLayout.addView(picLayout);
            }
        }
    }

    /** 根据页面类型填充表单 */
    private void fillForm() {
        // A new application shows only the material layouts; the text fields start empty.
        if (pageType == 0) {            // 业务办理
            addMaterialViews();
        } else if (pageType == 123) {   // 数据草稿
            // Must run before addSettleMaterialViews so the layouts are built from the merged
            // list.
            mergeMaterials();           // 按初始材料合并草稿图片
            addSettleMaterialViews();
            mEtCompanyName.setText(settleBean.getDeptName());
            mEtCompanyNo.setText(settleBean.getDeptCode());
            mEtCompanyAddress.setText(settleBean.getDeptAddress());
            // Only these three stored values restore the type text; any other value leaves it
            // empty, so validateInput asks for a type again before submitting.
            if ("公办".equals(settleBean.getDeptPro()) || "民办".equals(settleBean.getDeptPro())
                    || "其它".equals(settleBean.getDeptPro())) {
                mTvCompanyType.setText(settleBean.getDeptPro());
                deptPro = settleBean.getDeptPro() + "";
            } else {
                mTvCompanyType.setText("");
            }
            mEtCompanyTotalNum.setText(settleBean.getDeptPeople());
            mEtCompanyPhone.setText(settleBean.getDeptPhone());
            mEtCompanyLegal.setText(settleBean.getCorporateName());
            mEtCompanyLegalPhone.setText(settleBean.getCorporatePhone());
            mEtCompanyPoliceStation.setText(settleBean.getPoliceStation());
            mEtCompanyManageName.setText(settleBean.getAccountName());
            mEtCompanyManagePhone.setText(settleBean.getAccountPhone());
            mEtCompanyManageId.setText(settleBean.getAccountIdcard());
            mEtCompanyApplyNum.setText(settleBean.getResidencePeople());
        } else {
            // The notice is hidden for rejected records, matching validateInput, which checks the
            // notice box only for pages 0 and 123.
            conductKnowLayout.setVisibility(View.GONE);
            mEtCompanyName.setText(settleBean.getDeptName());
            mEtCompanyNo.setText(settleBean.getDeptCode());
            mEtCompanyAddress.setText(settleBean.getDeptAddress());
            if ("公办".equals(settleBean.getDeptPro()) || "民办".equals(settleBean.getDeptPro())
                    || "其它".equals(settleBean.getDeptPro())) {
                mTvCompanyType.setText(settleBean.getDeptPro());
                deptPro = settleBean.getDeptPro() + "";
            } else {
                mTvCompanyType.setText("");
            }
            mEtCompanyTotalNum.setText(settleBean.getDeptPeople());
            mEtCompanyPhone.setText(settleBean.getDeptPhone());
            mEtCompanyLegal.setText(settleBean.getCorporateName());
            mEtCompanyLegalPhone.setText(settleBean.getCorporatePhone());
            mEtCompanyPoliceStation.setText(settleBean.getPoliceStation());
            mEtCompanyManageName.setText(settleBean.getAccountName());
            mEtCompanyManagePhone.setText(settleBean.getAccountPhone());
            mEtCompanyManageId.setText(settleBean.getAccountIdcard());
            mEtCompanyApplyNum.setText(settleBean.getResidencePeople());
            // Here deptPro takes the stored value even when it is not one of the three restored
            // above, in which case the type text stays empty.
            deptPro = settleBean.getDeptPro();
            addRejectMaterialViews();
        }
    }

    /**
     * 对草稿数据的材料处理逻辑
     * 以初始材料为准，合并草稿中的材料图片
     */
    private void mergeMaterials() {
        // If either list is empty, the draft keeps its materials unchanged.
        if (settleBean.getMaterials() == null || settleBean.getMaterials().size() == 0) {
            return;
        }
        if (settleMaterials.getMaterials() == null || settleMaterials.getMaterials().size() == 0) {
            return;
        }
        List<SettleBean.MaterialsBean> materialsBeans = new ArrayList<>();
        List<MaterialsBean> initMaterials = settleMaterials.getMaterials();
        // The result follows the initial order and holds one entry per initial material; draft
        // entries whose code is not in the initial list are dropped, and the last matching draft
        // entry supplies the images. Example: initial [A, B], draft [B with img1, C with img2]
        // gives [A with no images set, B with img1].
        for (int i = 0; i < initMaterials.size(); i++) {
            SettleBean.MaterialsBean bean = new SettleBean.MaterialsBean();
            bean.setApplyMaterialsCode(initMaterials.get(i).getApplyMaterialsCode());
            bean.setApplyMaterialsName(initMaterials.get(i).getApplyMaterialsName());
            bean.setDemoImages(initMaterials.get(i).getDemoImages());
            bean.setLuohusubmittype(initMaterials.get(i).getLuohusubmittype());
            List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
            for (int j = 0; j < materials.size(); j++) {
                if (materials.get(j).getApplyMaterialsCode().equals(
                        initMaterials.get(i).getApplyMaterialsCode())) {
                    bean.setImages(materials.get(j).getImages());
                }
            }
            materialsBeans.add(bean);
        }
        settleBean.setMaterials(materialsBeans);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Validation runs before the double-click guard. The button is made clickable again
            // only in onUploadFail and onError2; success leaves through the dialog.
            case R.id.btn_confirm:
                if (validateInput()) {
                    if (CommonUtils.isFastDoubleClick()) return;
                    confirmButton.setClickable(false);
                    startSubmit(submitType);
                }
                break;
            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            // processType 3 opens the notice with type 5 and 4 with type 4; any other value sends
            // no type extra. Request code 20 matches the check in onActivityResult.
            case R.id.tv_conduct_know:// 阅读须知
                if (CommonUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(this, ConductKnowActivity.class);
                if (processType == 3) {
                    intent.putExtra("type", 5);
                } else if (processType == 4) {
                    intent.putExtra("type", 4);
                }
                startActivityForResult(intent, 20);
                break;
            case R.id.ll_company_type:// 单位性质
                if (CommonUtils.isFastDoubleClick()) return;
                // Request code 10 pairs with result code 11 in onActivityResult, which reads the
                // chosen type from the "deptpro" extra.
                startActivityForResult(new Intent(this, SelectDeptProActivity.class), 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Intent is read only when both codes match, so other results never touch data.
        if (requestCode == 10 && resultCode == 11) {
            Dictionary dictionary = data.getParcelableExtra("deptpro");
            mTvCompanyType.setText(dictionary.getDictionary_name());
            deptPro = dictionary.getDictionary_name();
        } else if (requestCode == 20 && resultCode == 21) {
            conductKnowCheckBox.setChecked(true);
        }
    }

    /**
     * Shared by submit and draft save: it records which one is running, collects the files to
     * upload, and either uploads them or goes straight to the next step. After an upload,
     * onUploadSuccess or onUploadFail takes over.
     */
    private void startSubmit(int operationType) {
        this.operationType = operationType;
        showLoadingDialog(R.string.submitting);
        uploadUtils = new UploadUtils(this);
        uploadFiles = new ArrayList<>();
        Set<Map.Entry<String, List<UploadFileInfo>>> infos = materialFiles.entrySet();
        for (Map.Entry<String, List<UploadFileInfo>> entry : infos) {
            List<UploadFileInfo> files = entry.getValue();
            String key = entry.getKey();
            // Only files whose own code equals the code part of their key are sent. Example: key
            // "M01,required" keeps a file coded M01 and skips one coded M02.
            String[] split = key.split(",");
            String code = split[0];
            if (files == null || files.size() <= 0) continue;
            for (int i = 0; i < files.size(); i++) {
                String fileCode = files.get(i).getCode();
                if (fileCode.equals(code)) {
                    uploadFiles.add(files.get(i));
                }
            }
        }
        // With no files the next step runs at once with an empty list; with files it waits for the
        // upload callbacks.
        if (uploadFiles != null && uploadFiles.size() > 0) {
            uploadUtils.uploadFilesByAliyunoss(uploadFiles, false);// 上传
        } else {
            if (this.operationType == submitType) {
                postSettleApply(uploadFiles);
            } else {
                saveDraftLocally(uploadFiles);
            }
        }
    }

    /** 验证用户输入数据,当且仅当条件都满足时，返回true */
    private boolean validateInput() {
        // Checks run in form order, and the first failure shows its hint and returns false, so the
        // user sees one message at a time.
        if (TextUtils.isEmpty(mEtCompanyName.getText().toString().trim())) {
            showToast(R.string.sunbus_apply_company_name_hint);
            return false;
        }
        if (TextUtils.isEmpty(mEtCompanyNo.getText().toString().trim())) {
            showToast(R.string.sunbus_apply_company_no_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyAddress.getText().toString().trim())) {
            showToast(R.string.sunbus_apply_company_address_hint);
            return false;
        }

        if (TextUtils.isEmpty(mTvCompanyType.getText().toString())) {
            showToast(R.string.sunbus_apply_company_type_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyTotalNum.getText().toString())) {
            showToast(R.string.sunbus_apply_company_total_num_hint);
            return false;
        }
        // A value that does not parse as an int, such as "abc" or one too large for an int, leaves
        // 0 and fails the positive test below with the same hint.
        int totalNum = 0;
        try {
            totalNum = Integer.parseInt(mEtCompanyTotalNum.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (totalNum <= 0) {
            showToast(R.string.sunbus_apply_company_total_num_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyPhone.getText().toString())) {
            showToast(R.string.sunbus_apply_company_phone_hint);
            return false;
        }
        // Length must be from 8 to 11 characters inclusive; the characters themselves are not
        // checked here.
        if (mEtCompanyPhone.getText().toString().length() < 8 || mEtCompanyPhone.getText().toString().length() > 11) {
            showToast(R.string.sunbus_apply_company_phone_error);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyLegal.getText().toString())) {
            showToast(R.string.sunbus_apply_company_legal_hint);
            return false;
        } else {
            // A name containing a space is rejected first; otherwise it must pass either
            // CommonUtils.isName or CommonUtils.isEnglishName.
            if (mEtCompanyLegal.getText().toString().contains(" ")) {
                showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
                return false;
            } else {
                if (!CommonUtils.isName(mEtCompanyLegal.getText().toString()) && !CommonUtils.isEnglishName(mEtCompanyLegal.getText().toString())) {
                    showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
                    return false;
                }
            }
        }

        if (TextUtils.isEmpty(mEtCompanyLegalPhone.getText().toString().trim())) {
            showToast(R.string.sunbus_apply_company_legal_phone_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyPoliceStation.getText().toString().trim())) {
            showToast(R.string.sunbus_apply_company_police_station_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyManageName.getText().toString())) {
            showToast(R.string.sunbus_apply_company_manage_name_hint);
            return false;
        } else {
            if (mEtCompanyManageName.getText().toString().contains(" ")) {
                showToast(getResources().getString(R.string.sunbus_apply_company_manage_name_error));
                return false;
            } else {
                if (!CommonUtils.isName(mEtCompanyManageName.getText().toString()) && !CommonUtils.isEnglishName(mEtCompanyManageName.getText().toString())) {
                    showToast(getResources().getString(R.string.sunbus_apply_company_manage_name_error));
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(mEtCompanyManageId.getText().toString())) {
            showToast(R.string.sunbus_apply_company_manage_id_hint);
            return false;
        } else if (!new IDCard().verify(mEtCompanyManageId.getText().toString())) {// 验证证件号码
            showToast(R.string.input_right_number_et);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyManagePhone.getText().toString())) {
            showToast(R.string.sunbus_apply_company_manage_phone_hint);
            return false;
        } else if (!CommonUtils.isPhoneNum(mEtCompanyManagePhone.getText().toString())) {// 验证电话
            showToast(R.string.check_true_phone);
            return false;
        }

        if (TextUtils.isEmpty(mEtCompanyApplyNum.getText().toString())) {
            showToast(R.string.sunbus_apply_company_apply_num_hint);
            return false;
        }
        // Parsed the same way as the total count: unparseable text becomes 0 and is rejected.
        int applyNum = 0;
        try {
            applyNum = Integer.parseInt(mEtCompanyApplyNum.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (applyNum <= 0) {
            showToast(R.string.sunbus_apply_company_apply_num_hint);
            return false;
        }

        // sb collects the type part of every key visited so far, so later checks on it see all
        // types concatenated; materialCodes receives every key's code, including materials without
        // files.
        StringBuilder sb = new StringBuilder();
        materialCodes = new ArrayList<>();
        groupedFiles = new HashMap<>();
        Set<Map.Entry<String, List<UploadFileInfo>>> infos = materialFiles.entrySet();
        for (Map.Entry<String, List<UploadFileInfo>> entry : infos) {
            List<UploadFileInfo> files = entry.getValue();
            String key = entry.getKey();
            String[] split = key.split(",");
            materialCodes.add(split[0]);
            sb.append(split[1]);
            // A material with no files: a required one fails here with its name, while a grouped
            // one is registered with an empty list so the group can fail later if no member fills
            // it.
            if (files == null || files.size() == 0) {
                if (split[1].equals("required")) {
                    // When the types seen so far contain a digit and groups exist, any group still
                    // empty fails first, named after the first material whose submit type matches
                    // the group with the text after the full-width colon cut off; it returns false
                    // even if no name matches.
                    if (CommonUtils.hasDigit(sb.toString()) && groupedFiles != null && groupedFiles.size() > 0) {
                        Set<Map.Entry<String, List<UploadFileInfo>>> entries = groupedFiles.entrySet();
                        for (Map.Entry<String, List<UploadFileInfo>> infoEntry : entries) {
                            List<UploadFileInfo> infoList = infoEntry.getValue();
                            String infoType = infoEntry.getKey();
                            if (infoList == null || infoList.size() == 0) {
                                if (pageType == 0) {
                                    for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                        if (settleMaterials.getMaterials().get(i).getLuohusubmittype()
                                                .equals(infoType)) {
                                            showToast(getString(R.string.please_upload)
                                                    + settleMaterials.getMaterials().get(i)
                                                    .getApplyMaterialsName().split("：")[0]);
                                            return false;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                        if (settleBean.getMaterials().get(i).getLuohusubmittype()
                                                .equals(infoType)) {
                                            showToast(getString(R.string.please_upload)
                                                    + settleBean.getMaterials().get(i)
                                                    .getApplyMaterialsName().split("：")[0]);
                                            return false;
                                        }
                                    }
                                }
                                return false;
                            }
                        }
                    }
                    // Names the required material whose code matches; if none matches, no message
                    // is shown and the loop goes on to the next key.
                    if (pageType == 0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getApplyMaterialsCode().equals(split[0])) {
                                showToast(getString(R.string.please_upload)
                                        + settleMaterials.getMaterials().get(i).getApplyMaterialsName());
                                return false;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getApplyMaterialsCode().equals(split[0])) {
                                showToast(getString(R.string.please_upload)
                                        + settleBean.getMaterials().get(i).getApplyMaterialsName());
                                return false;
                            }
                        }
                    }
                } else if (!split[1].equals("nonessential")) {
                    if (!groupedFiles.containsKey(split[1])) {
                        groupedFiles.put(split[1], new ArrayList<UploadFileInfo>());
                    }
                }
            } else {
                // Files on a non-required material are added to their group, creating it if
                // needed; "nonessential" materials with files also form a group under that name.
                if (!split[1].equals("required")) {
                    if (!groupedFiles.containsKey(split[1])) {
                        groupedFiles.put(split[1], new ArrayList<UploadFileInfo>());
                    }
                    groupedFiles.get(split[1]).addAll(files);
                }
            }
        }

        // Example: keys "A,g1" with no files and "B,g1" with two files give g1 two files, which
        // passes; if both were empty, g1 would fail below.
        if (groupedFiles != null && groupedFiles.size() > 0) {
            String material = sb.toString();
            // When no visited type is "required" or "nonessential", an empty group gets the
            // general at-least-one message instead of a named one.
            if (!material.contains("required") &&
                    !material.contains("nonessential")) {
                Set<Map.Entry<String, List<UploadFileInfo>>> entries = groupedFiles.entrySet();
                for (Map.Entry<String, List<UploadFileInfo>> entry : entries) {
                    List<UploadFileInfo> files = entry.getValue();
                    if (files == null || files.size() == 0) {
                        showToast(R.string.please_upload_one_at_least);
                        return false;
                    }
                }
            }
            // Any group still empty fails with the name of the first material of that submit type,
            // or fails silently when no material matches.
            Set<Map.Entry<String, List<UploadFileInfo>>> entries = groupedFiles.entrySet();
            for (Map.Entry<String, List<UploadFileInfo>> entry : entries) {
                List<UploadFileInfo> files = entry.getValue();
                String key = entry.getKey();
                if (files == null || files.size() == 0) {
                    if (pageType == 0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i)
                                    .getLuohusubmittype().equals(key)) {
                                showToast(getString(R.string.please_upload)
                                        + settleMaterials.getMaterials().get(i)
                                        .getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getLuohusubmittype()
                                    .equals(key)) {
                                showToast(getString(R.string.please_upload)
                                        + settleBean.getMaterials().get(i)
                                        .getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        }
        // Only new and draft pages require the notice to be ticked.
        if (pageType == 0 || pageType == 123) {
            if (!conductKnowCheckBox.isChecked()) {
                showToast(getString(R.string.please_read_consult_need_know));
                return false;
            }
        }
        return true;
    }

    /** 上传图片文件成功回调 */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFiles) {
        // Continues with the list returned by the uploader, whose entries carry upload URLs, using
        // the operation startSubmit recorded.
        if (submitType == operationType) {
            postSettleApply(uploadFiles);
        } else if (saveType == operationType) {
            saveDraftLocally(uploadFiles);
        }
    }

    /**
     * 上传文件进度回调
     */
    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }

    @Override
    public void onUploadFail() {
        // Hides the progress dialog and makes confirm clickable again so the user can retry.
        dismissLoadingDialog();
        confirmButton.setClickable(true);

        // A failed submit keeps the screen open with a message; a failed draft save closes it
        // without writing the draft.
        if (submitType == operationType) {
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.submit_failed),
                    getString(R.string.i_know), null);
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        } else if (saveType == operationType) {
            showToast(R.string.save_failed);
            finish();
        }
    }

    /** 暂存草稿数据 */
    private void saveDraftLocally(List<UploadFileInfo> uploadFiles) {
        // Builds the draft from the current field text, trimmed, whether or not the form is valid;
        // it is reached from startSubmit, directly or after an upload.
        SettleBean order = new SettleBean();
        order.setDeptName(mEtCompanyName.getText().toString().trim());
        order.setDeptCode(mEtCompanyNo.getText().toString().trim());
        order.setDeptAddress(mEtCompanyAddress.getText().toString().trim());
        if (!TextUtils.isEmpty(deptPro))
            order.setDeptPro(deptPro);
        order.setDeptPeople(mEtCompanyTotalNum.getText().toString().trim());
        order.setDeptPhone(mEtCompanyPhone.getText().toString().trim());
        order.setCorporateName(mEtCompanyLegal.getText().toString().trim());
        order.setCorporatePhone(mEtCompanyLegalPhone.getText().toString().trim());
        order.setPoliceStation(mEtCompanyPoliceStation.getText().toString().trim());
        order.setAccountName(mEtCompanyManageName.getText().toString().trim());
        order.setAccountIdcard(mEtCompanyManageId.getText().toString().trim());
        order.setAccountPhone(mEtCompanyManagePhone.getText().toString().trim());
        order.setResidencePeople(mEtCompanyApplyNum.getText().toString().trim());

        // Catalog fields come from settleMaterials and the intent codes, so this requires
        // settleMaterials to be set.
        order.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        order.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        order.setSubCatelogCode(subCatelogCode);
        order.setCatelogCode(catelogCode);

        List<SettleBean.MaterialsBean> materialsBeans = new ArrayList<>();
        List<MaterialsBean> list = settleMaterials.getMaterials();
        // One entry per initial material; its images are the non-empty upload URLs of files coded
        // with that material's code. Example: material M01 with files (M01, url1), (M02, url2) and
        // (M01, empty URL) gets [url1].
        for (int i = 0; i < list.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsName(list.get(i).getApplyMaterialsName());
            materialsBean.setApplyMaterialsCode(list.get(i).getApplyMaterialsCode());
            materialsBean.setDemoImages(list.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(list.get(i).getLuohusubmittype());
            String materialCode = list.get(i).getApplyMaterialsCode();
            List<String> images = new ArrayList<>();
            for (int j = 0; j < uploadFiles.size(); j++) {
                UploadFileInfo uploadFileInfo = uploadFiles.get(j);
                String picCode = uploadFileInfo.getCode();
                String picUrl = uploadFileInfo.getUploadUrl();
                if (!TextUtils.isEmpty(picUrl)
                        && materialCode.equals(picCode)) {
                    images.add(picUrl);
                }
            }
            materialsBean.setImages(images);
            // Inserting at index i appends, because the list grows in step with i.
            materialsBeans.add(i, materialsBean);
        }
        order.setMaterials(materialsBeans);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(order);
        // Written under the same key onCreate reads, so the next visit to this catalog opens the
        // draft with pageType 123.
        PreferenceUtil.commitString("sunbus"
                + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), jsonStr);
        LogUtils.d("NetcomHandleActivity", jsonStr);
        showToast(getString(R.string.save_success));
        dismissLoadingDialog();
        finish();
    }

    /** 提交申请 */
    private void postSettleApply(List<UploadFileInfo> uploadFiles) {
        // Stays empty when nothing was uploaded; otherwise it holds the code-and-URL string built
        // by joinUploadUrls.
        String urlString = "";
        if (uploadFiles != null && uploadFiles.size() > 0) {
            urlString = joinUploadUrls(uploadFiles);
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // New and draft pages submit with the intent's catalog codes; rejected records resubmit
        // with their id, status code and stored catalog codes.
        if (pageType == 0 || pageType == 123) {
            submitRequest = requestManager.getApiService().submitSettleApply(
                    accessToken,
                    catelogCode,
                    subCatelogCode,
                    settleMaterials.getApplyCatelogCode(),
                    urlString,
                    mEtCompanyName.getText().toString().trim(),
                    mEtCompanyNo.getText().toString().trim(),
                    mEtCompanyAddress.getText().toString().trim(),
                    deptPro,
                    mEtCompanyTotalNum.getText().toString().trim(),
                    mEtCompanyPhone.getText().toString().trim(),
                    mEtCompanyLegal.getText().toString().trim(),
                    mEtCompanyLegalPhone.getText().toString().trim(),
                    mEtCompanyPoliceStation.getText().toString().trim(),
                    mEtCompanyManageName.getText().toString().trim(),
                    mEtCompanyManageId.getText().toString().trim(),
                    mEtCompanyManagePhone.getText().toString().trim(),
                    mEtCompanyApplyNum.getText().toString().trim()

            );
        } else {// 被驳回
            submitRequest = requestManager.getApiService().resubmitSettleApply(
                    accessToken,
                    settleBean.getId(),
                    settleBean.getStatusCode(),
                    settleBean.getCatelogCode(),
                    settleBean.getSubCatelogCode(),
                    settleBean.getApplyCatelogCode(),
                    urlString,
                    mEtCompanyName.getText().toString().trim(),
                    mEtCompanyNo.getText().toString().trim(),
                    mEtCompanyAddress.getText().toString().trim(),
                    deptPro,
                    mEtCompanyTotalNum.getText().toString().trim(),
                    mEtCompanyPhone.getText().toString().trim(),
                    mEtCompanyLegal.getText().toString().trim(),
                    mEtCompanyLegalPhone.getText().toString().trim(),
                    mEtCompanyPoliceStation.getText().toString().trim(),
                    mEtCompanyManageName.getText().toString().trim(),
                    mEtCompanyManageId.getText().toString().trim(),
                    mEtCompanyManagePhone.getText().toString().trim(),
                    mEtCompanyApplyNum.getText().toString().trim()
            );
        }
        // The response arrives in onSuccess or onError2, tagged with this request type.
        requestManager.subscribe(submitRequest, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    /** 拼接上传图片的url (code,url;code,url)形式 */
    private String joinUploadUrls(List<UploadFileInfo> files) {
        // For each code in materialCodes it appends ";code", then ",url" for each file with that
        // code; if none of the files match, it appends the default picture once, when the last
        // file is reached. The leading ";" is dropped at the end. Example: codes [A, B] with files
        // (A, u1) and (A, u2) give "A,u1,u2;B," followed by DEFAULT_PICTURE.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < materialCodes.size(); i++) {
            String materialCode = materialCodes.get(i);// 材料code
            sb.append(";" + materialCode);

            boolean isDefault = false;  // 是否找到对应的图片
            for (int j = 0; j < files.size(); j++) {
                String picCode = files.get(j).getCode();// 图片材料code
                if (picCode.equals(materialCode)) {
                    sb.append("," + files.get(j).getUploadUrl());
                    isDefault = true;
                }
                if (j == files.size() - 1 && !picCode.equals(materialCode) && !isDefault) {// 如果没有对应的图片，给该材料添加默认图片
                    sb.append("," + DEFAULT_PICTURE);
                }
            }
        }

        String result = sb.toString();
        return result.substring(1, result.length());
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        // The progress dialog is closed first for every response.
        dismissLoadingDialog();
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            // When this check on the "data" member holds, confirm is enabled again and the method
            // returns before clearing the draft or showing the dialog.
            if (response.get("data").isJsonNull()) {
                confirmButton.setClickable(true);
                showToast(R.string.submit_failed);
                return;
            }
            // Only new and draft pages have a draft under this key; the empty string makes
            // onCreate treat it as absent.
            if (pageType == 123 || pageType == 0) {// 业务办理成功后，清除草稿
                PreferenceUtil.commitString("sunbus"
                        + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
            }
            // Posts an Event carrying 101 through EventBusUtil before showing the dialog; confirm
            // stays unclickable because leaving goes through the dialog.
            EventBusUtil.sendEvent(new Event<>(101));
            showSubmitSuccessDialog();
        }
    }

    /** 显示提交成功对话框 */
    private void showSubmitSuccessDialog() {
        // Pressing the confirm button opens the application list, returns RESULT_OK to the caller
        // and closes this screen; the cancel button and title are hidden.
        OriDialog oriDialog = new OriDialog(this, null, getString(R.string.submit_success_wait_audit),
                getString(R.string.i_know), null);
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                startActivity(new Intent(SunBusCompanyHandleActivity.this,
                        SunBusApplyListActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        });
        oriDialog.hideCancel();
        oriDialog.hideTitle();
        oriDialog.show();
    }

    /**
     * 请求数据失败时回调
     */
    @Override
    public void onError2(DataRequestType requestType, String message) {
        // The dialog is closed and confirm made clickable again for every failure; submit errors
        // appear as a dialog, all others as a toast.
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog oriDialog = new OriDialog(this, null, message,
                    getString(R.string.i_know), null);
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        } else {
            showToast(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with entered content asks first; otherwise the screen closes at once.
        if (hasInputContent()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /** 是否填写了内容或者上传了图片 */
    private boolean hasInputContent() {
        // Returns true when any field has text after trimming, or when every field is empty but
        // some material list has files. Draft and rejected pages start with filled fields, so they
        // ask before leaving.
        if (TextUtils.isEmpty(mEtCompanyName.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyAddress.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyNo.getText().toString().trim())
                && TextUtils.isEmpty(mTvCompanyType.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyTotalNum.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyPhone.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyLegal.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyLegalPhone.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyPoliceStation.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyManageName.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyManageId.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyManagePhone.getText().toString().trim())
                && TextUtils.isEmpty(mEtCompanyApplyNum.getText().toString().trim())) {
            List<UploadFileInfo> uploadFiles = new ArrayList<>();
            Set<Map.Entry<String, List<UploadFileInfo>>> imageFiles = materialFiles.entrySet();
            for (Map.Entry<String, List<UploadFileInfo>> entry : imageFiles) {
                List<UploadFileInfo> files = entry.getValue();
                if (files != null && files.size() > 0) {
                    uploadFiles.addAll(files);
                }
            }
            if (uploadFiles.size() > 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /** 显示退出确认对话框 */
    private void showExitConfirmDialog() {
        // Confirm saves or closes; cancel only closes the dialog and keeps the user on the form.
        OriDialog oriDialog = new OriDialog(this,
                null,
                getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));

        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // On new and draft pages confirm runs startSubmit(saveType) without validation,
                // uploading any picked files and then saving the draft and closing; rejected pages
                // close without saving.
                if (pageType == 0 || pageType == 123) {
                    startSubmit(saveType);
                } else {
                    finish();
                }
            }
        });
        oriDialog.hideTitle();
        oriDialog.show();
    }

    @Override
    public void onHideSoftInput() {
        // Hides the keyboard and clears focus on each text field of the form in turn.
        hiddenInput(mEtCompanyName);
        mEtCompanyName.clearFocus();
        hiddenInput(mEtCompanyNo);
        mEtCompanyNo.clearFocus();
        hiddenInput(mEtCompanyAddress);
        mEtCompanyAddress.clearFocus();
        hiddenInput(mEtCompanyTotalNum);
        mEtCompanyTotalNum.clearFocus();
        hiddenInput(mEtCompanyPhone);
        mEtCompanyPhone.clearFocus();
        hiddenInput(mEtCompanyLegal);
        mEtCompanyLegal.clearFocus();
        hiddenInput(mEtCompanyLegalPhone);
        mEtCompanyLegalPhone.clearFocus();
        hiddenInput(mEtCompanyPoliceStation);
        mEtCompanyPoliceStation.clearFocus();
        hiddenInput(mEtCompanyManageName);
        mEtCompanyManageName.clearFocus();
        hiddenInput(mEtCompanyManageId);
        mEtCompanyManageId.clearFocus();
        hiddenInput(mEtCompanyManagePhone);
        mEtCompanyManagePhone.clearFocus();
        hiddenInput(mEtCompanyApplyNum);
        mEtCompanyApplyNum.clearFocus();
    }

    @Override
    public void onDataChanged(String key, List<UploadFileInfo> uploadFiles) {
        // Each layout reports its current list under its own key, replacing the previous one, so
        // the map holds only the latest list per material; an empty or null list is handled by the
        // checks that read it.
        materialFiles.put(key, uploadFiles);
    }

    @OnClick({R.id.ll_company_type})
    public void onClick() {
    }
}
