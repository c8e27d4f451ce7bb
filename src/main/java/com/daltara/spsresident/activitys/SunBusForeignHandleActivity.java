/*
 * Screen for filling in and sending an application, made of seven text fields plus photos for each
 * material, or for keeping it as a local draft. onCreate reads the intent extras and any cached
 * draft. fillForm builds one UploadPicLinearLayout row per material, and each row reports its
 * files to onDataChanged, which stores them in uploadsByKey. Confirm runs validateForm, then
 * startSubmit uploads the matching files, and onUploadSuccess passes the results to submitApply or
 * saveDraft depending on submitMode. The server reply lands in onSuccess or onError2; leaving with
 * unsaved input can instead go through startSubmit in save mode to write the draft.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own click listener, request callback, upload listener and row listener, so upload,
 * request and row results all come back to methods here.
 */
public class SunBusForeignHandleActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener,UploadPicLinearLayout.OnFragmentChangeListener{

    /**
     * Image address that joinUploadUrls writes after a material code that has no uploaded file; it
     * is built from ApiClient's base URL when the class loads.
     */
    public static final String DEFAULT_PICTURE = ApiClient.getBaseUrl() + "files/settle_sun.jpg";
    /**
     * ButterKnife fills these fields during ButterKnife.bind in onCreate. The seven text fields
     * are read by validation, submission, the draft and the unsaved-input check.
     */
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
    @BindView(R.id.et_foreign_name)
    EmojiOrNotEditText mEtForeignName;
    @BindView(R.id.et_foreign_manage_name)
    EmojiOrNotEditText mEtForeignManageName;
    @BindView(R.id.et_foreign_manage_id)
    EmojiOrNotEditText mEtForeignManageId;
    @BindView(R.id.et_foreign_manage_phone)
    EmojiOrNotEditText mEtForeignManagePhone;
    @BindView(R.id.et_foreign_address)
    EmojiOrNotEditText mEtForeignAddress;
    @BindView(R.id.et_foreign_phone)
    EmojiOrNotEditText mEtForeignPhone;
    @BindView(R.id.et_foreign_apply_num)
    EmojiOrNotEditText mEtForeignApplyNum;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.ll_upload_image)
    LinearLayout mLlUploadImage;
    @BindView(R.id.ll_conduct_know)
    LinearLayout mLlConductKnow;
    @BindView(R.id.fl_conduct_know)
    FrameLayout mFlConductKnow;
    @BindView(R.id.cb_conduct_know)
    CheckBox mCbConductKnow;
    @BindView(R.id.tv_conduct_know)
    TextView mTvConductKnow;

    /**
     * Further references to views of the same layout, assigned with findViewById in initViews; the
     * notice checkbox, its text and the confirm button are used through these.
     */
    private View conductKnowLayout;
    private CheckBox conductKnowCheck;
    private TextView conductKnowText;
    private Button confirmButton;

    private LinearLayout uploadImageLayout;


    /**
     * Built in submitApply and handed to ApiClient.subscribe with this activity as the callback.
     */
    private Observable<JsonObject> submitRequest;
    private UserInfoBean userInfo;
    private UploadUtils uploadUtils;
    /**
     * Files picked in startSubmit: for each row, only the files whose code equals that row's
     * material code.
     */
    private List<UploadFileInfo> filesToUpload;
    /**
     * Material codes of all rows in uploadsByKey order, filled by validateForm and read by
     * joinUploadUrls, so submitApply relies on validateForm having run first.
     */
    private List<String> uploadCodes;
    /**
     * Maps a row key of the form code,state to that row's current files. Because it is a TreeMap,
     * every pass over it follows sorted key order, and so does the order of codes in the joined
     * URL string.
     */
    private Map<String, List<UploadFileInfo>> uploadsByKey = new TreeMap<>();
    /**
     * Rebuilt on each validateForm. It maps row states other than required (nonessential only when
     * that row has files) to the pooled files of every row with that state, so a group counts as
     * filled when any of its rows has a file.
     */
    private Map<String, List<UploadFileInfo>> uploadsByType = new HashMap<>();
    /**
     * Read from the intent with 3 as the default; onClick maps it to the type extra sent to
     * ConductKnowActivity.
     */
    private int processType;
    /**
     * Marker values for submitMode; they are only compared and passed to startSubmit, never sent
     * anywhere.
     */
    private int MODE_SAVE = 111;
    private int MODE_SUBMIT = 222;
    /**
     * Set in startSubmit and read in onUploadSuccess and onUploadFail to choose between submitting
     * and saving the draft.
     */
    private int submitMode;
    private TitleLayout titleLayout;
    private int pageType;// 0--新申请，123--草稿箱，其他--驳回后申请
    /**
     * Material list for the catalog from the intent; new applications, draft merging and saveDraft
     * all read it.
     */
    private SettleMaterialsBean settleMaterials;
    /**
     * Earlier application taken from the intent, or replaced by the cached draft in onCreate.
     */
    private SettleBean settleBean;
    /**
     * Intent values sent by postSettleApply and stored into drafts.
     */
    private String catelogCode;
    private String subCatelogCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_foreign_handle);
        // Binding must come before anything else, because fillForm and validation read the
        // @BindView fields.
        ButterKnife.bind(this);
        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        processType = getIntent().getIntExtra("processType", 3);
        pageType = getIntent().getIntExtra("pageType", 0);
        submitMode = MODE_SUBMIT;
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        // A cached draft wins over the intent. When the preference under sunbus + catalog code +
        // user id is non-empty, the page switches to pageType 123 whatever the intent gave; for
        // example, an intent pageType of 0 with a saved draft still shows the draft.
        if (settleMaterials != null) {
            String cache = PreferenceUtil.getString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(cache)) {
                settleBean = GsonUtils.jsonToBean(cache, SettleBean.class);
                pageType = 123;
                submitMode = MODE_SAVE;
            }
        }
        initViews();
        // initViews must run first, since fillForm uses the uploadImageLayout and
        // conductKnowLayout it assigns.
        fillForm();
    }

    /**
     * Sets the title. settleBean's catalog name wins over settleMaterials' because it is applied
     * second. Then wires the back arrow, the notice views and the confirm button to this activity.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        if (settleMaterials != null)
            titleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        if (settleBean != null)
            titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        // The back arrow follows the same rule as onBackPressed.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedInput()) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });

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
     * Used for a new application: one row per material, each given its index and this activity as
     * listener. Without a material list the page cannot be built, so it closes.
     */
    private void addMaterialViews() {
        if (settleMaterials == null) {
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materialsBeans = settleMaterials.getMaterials();
        if (materialsBeans != null && materialsBeans.size() > 0) {
            for (int i = 0; i < materialsBeans.size(); i++) {
                UploadPicLinearLayout pic_layout = new UploadPicLinearLayout(this,i,materialsBeans.get(i),this);
                uploadImageLayout.addView(pic_layout);
            }
        }
    }

    /**
     * Draft rows, built from settleBean's materials after mergeMaterialImages has lined them up
     * with the current material list.
     */
    private void addSettleMaterialViews() {
        List<SettleBean.MaterialsBean> mBeans = settleBean.getMaterials();
        if (mBeans != null && mBeans.size() > 0) {
            for (int i = 0; i < mBeans.size(); i++) {
                UploadPicLinearLayout pic_layout = new UploadPicLinearLayout(this,i,mBeans.get(i),this);
                uploadImageLayout.addView(pic_layout);
            }
        }
    }

    /**
     * Rows for a rejected application; besides index and material, each row also gets the reject
     * selection and the status code.
     */
    private void addRejectedMaterialViews() {
        List<SettleBean.MaterialsBean> mBeans = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        if (mBeans != null && mBeans.size() > 0) {
            for (int i = 0; i < mBeans.size(); i++) {
                UploadPicLinearLayout pic_layout = new UploadPicLinearLayout(this,i,mBeans.get(i),rejectSelect,settleBean.getStatusCode(),this);
                uploadImageLayout.addView(pic_layout);
            }
        }
    }


    /**
     * Chooses rows and prefilled fields by pageType. 0 builds rows from settleMaterials only. 123
     * merges the draft into that list first and fills the fields. Any other value hides the notice
     * row, fills the fields and builds rows from settleBean as it stands.
     */
    private void fillForm() {
        if (pageType == 0) {
            addMaterialViews();
        } else if (pageType == 123) {
            // Has to run before addSettleMaterialViews so the rows show the current materials with
            // the saved images.
            mergeMaterialImages();
            addSettleMaterialViews();
            mEtForeignName.setText(settleBean.getDeptName());
            mEtForeignManageName.setText(settleBean.getName());
            mEtForeignManagePhone.setText(settleBean.getCellphone());
            mEtForeignManageId.setText(settleBean.getIdcard());
            mEtForeignAddress.setText(settleBean.getDeptAddress());
            mEtForeignPhone.setText(settleBean.getDeptPhone());
            mEtForeignApplyNum.setText(settleBean.getResidencePeople());
        } else {
            conductKnowLayout.setVisibility(View.GONE);
            mEtForeignName.setText(settleBean.getDeptName());
            mEtForeignManageName.setText(settleBean.getName());
            mEtForeignManagePhone.setText(settleBean.getCellphone());
            mEtForeignManageId.setText(settleBean.getIdcard());
            mEtForeignAddress.setText(settleBean.getDeptAddress());
            mEtForeignPhone.setText(settleBean.getDeptPhone());
            mEtForeignApplyNum.setText(settleBean.getResidencePeople());
            addRejectedMaterialViews();
        }

    }

    /**
     * Rebuilds the draft's materials in the order, and with the names, demo images and group
     * types, of settleMaterials, copying saved images across by matching material code. Draft
     * entries whose code is no longer listed are dropped. If either list is null or empty, the
     * draft stays unchanged. Example: materials [A, B] and draft [B with 2 images] give [A without
     * images, B with 2 images].
     */
    private void mergeMaterialImages() {
        if (null == settleBean.getMaterials() || settleBean.getMaterials().size() == 0) {
            return;
        }
        if (null == settleMaterials.getMaterials() || settleMaterials.getMaterials().size() == 0) {
            return;
        }
        List<SettleBean.MaterialsBean> datas = new ArrayList<>();
        List<MaterialsBean> requiredMaterials = settleMaterials.getMaterials();
        for (int i = 0; i < requiredMaterials.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsCode(requiredMaterials.get(i).getApplyMaterialsCode());
            materialsBean.setApplyMaterialsName(requiredMaterials.get(i).getApplyMaterialsName());
            materialsBean.setDemoImages(requiredMaterials.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(requiredMaterials.get(i).getLuohusubmittype());
            List<SettleBean.MaterialsBean> savedMaterials = settleBean.getMaterials();
            for (int j = 0; j < savedMaterials.size(); j++) {
                // When several saved entries share a code, the images of the last one win.
                if (savedMaterials.get(j).getApplyMaterialsCode().equals(requiredMaterials.get(i).getApplyMaterialsCode())) {
                    materialsBean.setImages(savedMaterials.get(j).getImages());
                }
            }
            datas.add(materialsBean);
        }
        settleBean.setMaterials(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the frame only shows a hint; the box is checked solely in onActivityResult
            // after the notice screen returns.
            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            case R.id.tv_conduct_know:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ConductKnowActivity.class);
                    // Type extra by processType: 3 sends 5, 4 sends 4, 6 sends 6; any other value
                    // sends no type extra.
                    if (processType == 3) {
                        intent.putExtra("type", 5);
                    } else if (processType==4){
                        intent.putExtra("type", 4);
                    }else if (processType==6){
                        intent.putExtra("type", 6);
                    }
                    // Request code 20 is the one onActivityResult checks.
                    startActivityForResult(intent, 20);
                }
                break;
            case R.id.btn_confirm:
                // Validation comes before the double-click guard, so an invalid form shows its
                // message on every tap.
                if (validateForm()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Disabled for the whole upload and submit. onUploadFail and onError2
                        // re-enable it; on success the activity finishes through the dialog.
                        confirmButton.setClickable(false);
                        startSubmit(MODE_SUBMIT);
                    }
                }
                break;
            case R.id.ll_company_type:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivityForResult(new Intent(this, SelectDeptProActivity.class), 10);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 for request 20 counts as the notice being read; other results leave
        // the box as it was.
        if (requestCode == 20 && resultCode == 21) {

            conductKnowCheck.setChecked(true);

        }
    }


    /**
     * Collects the files to send. It either uploads them, carrying on in onUploadSuccess or
     * onUploadFail, or, when there is nothing to upload, goes straight to submitApply or saveDraft
     * with an empty list. It does not validate, so the save path from the exit dialog stores
     * whatever the form holds.
     */
    private void startSubmit(int mode) {
        submitMode = mode;
        showLoadingDialog(R.string.submitting);
        uploadUtils = new UploadUtils(this);
        filesToUpload = new ArrayList<>();
        Iterator iterator = uploadsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List<UploadFileInfo> files = (List<UploadFileInfo>) entry.getValue();
            // Element 0 of the key is the material code; for example, key A,required keeps only
            // its files coded A.
            String code = ((String) entry.getKey()).split(",")[0];
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).getCode().equals(code)) {
                        filesToUpload.add(files.get(i));
                    }
                }
            }
        }

        if (filesToUpload != null && filesToUpload.size() > 0) {
            // The outcome comes back asynchronously to onUploadSuccess or onUploadFail through
            // this listener.
            uploadUtils.uploadFilesByAliyunoss(filesToUpload, false);
        } else {
            if (submitMode == MODE_SUBMIT) {
                submitApply(filesToUpload);
            } else {
                saveDraft(filesToUpload);
            }
        }
    }

    /**
     * Checks the text fields in screen order, then the material rows, then the notice agreement.
     * The first failure shows a toast and returns false. Along the way it rebuilds uploadCodes and
     * uploadsByType, which later steps read.
     */
    private boolean validateForm() {

        if (TextUtils.isEmpty(mEtForeignName.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_name_hint);
            return false;
        }

        if (TextUtils.isEmpty(mEtForeignManageName.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_manage_name_hint);
            return false;
        }
        // A space anywhere in either name is rejected, not just a leading or trailing one.
        if(mEtForeignName.getText().toString().contains(" ")){

            showToast(this.getResources().getString(R.string.sunbus_apply_foreign_name_error));
            return false;
        }
        if(mEtForeignManageName.getText().toString().contains(" ")){
            showToast(this.getResources().getString(R.string.sunbus_apply_foreign_manage_name_error));
            return false;
        }
        // The manager name passes when either the isName or the isEnglishName check accepts it.
        if (!CommonUtils.isName(mEtForeignManageName.getText().toString())&&!CommonUtils.isEnglishName(mEtForeignManageName.getText().toString())) {
            showToast(this.getResources().getString(R.string.sunbus_apply_foreign_manage_name_error));
            return false;
        }

        if (TextUtils.isEmpty(mEtForeignManageId.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_manage_id_hint);
            return false;
        }
        if(!new IDCard().verify(mEtForeignManageId.getText().toString())){
            showToast(R.string.input_right_number_et);
            return false;
        }
        if (TextUtils.isEmpty(mEtForeignManagePhone.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_manage_phone_hint);
            return false;
        }
        if (!CommonUtils.isPhoneNum(mEtForeignManagePhone.getText().toString())) {
            showToast(R.string.check_true_phone);
            return false;
        }
        if(TextUtils.isEmpty(mEtForeignAddress.getText().toString().trim())){
            showToast(R.string.sunbus_apply_foreign_address_hint);
            return false;
        }
        if (TextUtils.isEmpty(mEtForeignPhone.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_phone_hint);
            return false;
        }
        // Only the length is checked: 8 to 11 characters, both ends included. For example, 7
        // digits fail and 11 pass.
        if (mEtForeignPhone.getText().toString().length() < 8 || mEtForeignPhone.getText().toString().length() > 11) {
            showToast(R.string.sunbus_apply_foreign_phone_error);
            return false;
        }
        if (TextUtils.isEmpty(mEtForeignApplyNum.getText().toString())) {
            showToast(R.string.sunbus_apply_foreign_apply_num_hint);
            return false;
        }
        // Non-numeric text, or text out of int range, leaves num at 0, so it fails like zero or a
        // negative count; for example, 12a gives 0 and the toast.
        int num = 0;
        try {
            num = Integer.parseInt(mEtForeignApplyNum.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (num <= 0) {
            showToast(R.string.sunbus_apply_foreign_apply_num_hint);
            return false;
        }


        // Material rows: each key splits into a code and a state, the state being required,
        // nonessential or a value shared by the rows of one group (matched against
        // getLuohusubmittype). imageState concatenates the states seen so far, and uploadCodes
        // gets every code whatever its state.
        StringBuilder imageState = new StringBuilder();
        uploadCodes = new ArrayList<>();
        uploadsByType = new HashMap<>();
        Iterator iterator = uploadsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List<UploadFileInfo> files = (List<UploadFileInfo>) entry.getValue();
            String[] uploadFileCode = ((String) entry.getKey()).split(",");
            uploadCodes.add(uploadFileCode[0]);
            imageState.append(uploadFileCode[1]);
            if (files == null || files.size() == 0) {//判断每个图片文件上传的数量
                if (uploadFileCode[1].equals("required")) {

                    // For an empty required row, a group that is already collected and still has
                    // no files is reported first. The message uses the name text before the first
                    // full-width colon of the material whose group type matches. This only covers
                    // groups gathered from earlier keys in sorted order, and only when the states
                    // so far contain a digit.
                    if (CommonUtils.hasDigit(imageState.toString()) && uploadsByType != null && uploadsByType.size() > 0) {
                        Iterator iterator1 = uploadsByType.entrySet().iterator();
                        while (iterator1.hasNext()) {
                            Map.Entry entry1 = (Map.Entry) iterator1.next();
                            List<UploadFileInfo> files1 = (List<UploadFileInfo>) entry1.getValue();
                            String key1 = (String) entry1.getKey();
                            if (files1 == null || files1.size() == 0) {
                                if (pageType == 0) {
                                    for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                        if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(key1)) {
                                            showToast(getString(R.string.please_upload) +
                                                    settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);// 判断未上传哪些文件
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                        if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(key1)) {
                                            showToast(getString(R.string.please_upload) +
                                                    settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);// 判断未上传哪些文件
                                            break;
                                        }
                                    }
                                }
                                return false;
                            }
                        }
                    }
                    // Otherwise the required row's own material name is shown; if no material has
                    // that code, the loop moves on to the next row.
                    if (pageType == 0) {

                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getApplyMaterialsCode().equals(uploadFileCode[0])) {
                                showToast(getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName());// 判断未上传哪些文件
                                return false;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getApplyMaterialsCode().equals(uploadFileCode[0])) {
                                showToast(getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName());// 判断未上传哪些文件
                                return false;
                            }
                        }
                    }
                } else if (uploadFileCode[1].equals("nonessential")) {// 非必需材料不做校验

                } else {
                    // An empty grouped row only registers its group with an empty list, so the
                    // group fails later unless another of its rows has files.
                    if (!uploadsByType.containsKey(uploadFileCode[1])) {
                        uploadsByType.put(uploadFileCode[1], new ArrayList<UploadFileInfo>());
                    }
                }

            } else {
                // Rows with files add them to their state's pool unless the state is required. For
                // example, an empty B,g and a C,g with 2 files leave g with 2 files, which passes.
                if (!uploadFileCode[1].equals("required")) {
                    if (!uploadsByType.containsKey(uploadFileCode[1])) {
                        uploadsByType.put(uploadFileCode[1], new ArrayList<UploadFileInfo>());
                    }
                    uploadsByType.get(uploadFileCode[1]).addAll(files);
                }
            }
        }

        if (uploadsByType != null && uploadsByType.size() > 0) {
            String result = imageState.toString();
            // When no row is required or nonessential, an empty group gets a generic message
            // instead of a material name.
            if (!result.contains("required") && !result.contains("nonessential")) {
                Iterator iterator1 = uploadsByType.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry entry1 = (Map.Entry) iterator1.next();
                    List<UploadFileInfo> files1 = (List<UploadFileInfo>) entry1.getValue();
                    if (files1 == null || files1.size() == 0) {
                        showToast(R.string.please_upload_one_at_least);// 判断未上传哪些图片
                        return false;
                    }
                }
            }

            // Otherwise the first empty group found fails the form and is named after its first
            // matching material.
            Iterator iterator1 = uploadsByType.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry entry1 = (Map.Entry) iterator1.next();
                List<UploadFileInfo> files1 = (List<UploadFileInfo>) entry1.getValue();
                String key1 = (String) entry1.getKey();
                if (files1 == null || files1.size() == 0) {
                    if (pageType == 0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(key1)) {
                                showToast(getString(R.string.please_upload) +
                                        settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);// 判断未上传哪些文件
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(key1)) {
                                showToast(getString(R.string.please_upload) +
                                        settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);// 判断未上传哪些文件
                                break;
                            }
                        }
                    }
                    return false;
                }
            }
        }

        // Matches fillForm, which hides the notice row for every other pageType.
        if (pageType == 0 || pageType == 123) {// 只有新申请和草稿箱申请才需要阅读须知
            if (!conductKnowCheck.isChecked()) {
                showToast(getString(R.string.please_read_consult_need_know));
                return false;
            }
        }
        return true;
    }

    /**
     * Progress is ignored; the loading dialog from startSubmit stays until the outcome arrives.
     */
    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFiles) {
        // Continues the flow begun in startSubmit; submitApply and saveDraft read the upload URLs
        // of these files.
        if (MODE_SUBMIT == submitMode) {
            submitApply(uploadFiles);
        } else if (MODE_SAVE == submitMode) {
            saveDraft(uploadFiles);
        }
    }

    @Override
    public void onUploadFail() {
        // Both modes re-enable confirm; in save mode the page closes without writing any draft.
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (MODE_SUBMIT == submitMode) {
            OriDialog dialog = new OriDialog(this, null,
                    getString(R.string.submit_failed), getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else if (MODE_SAVE == submitMode) {
            showToast(R.string.save_failed);
            finish();
        }
    }

    /**
     * Writes the form as a SettleBean through Gson under the key that onCreate reads and onSuccess
     * clears, then closes the page. Each material of settleMaterials gets the URLs of uploaded
     * files with its code, skipping files without a URL. Fields are stored trimmed but
     * unvalidated.
     */
    private void saveDraft(List<UploadFileInfo> uploadFiles) {
        SettleBean bean = new SettleBean();
        bean.setDeptName(mEtForeignName.getText().toString().trim());
        bean.setName(mEtForeignManageName.getText().toString().trim());
        bean.setIdcard(mEtForeignManageId.getText().toString().trim());
        bean.setCellphone(mEtForeignManagePhone.getText().toString().trim());
        bean.setDeptAddress(mEtForeignAddress.getText().toString().trim());
        bean.setDeptPhone(mEtForeignPhone.getText().toString().trim());
        bean.setResidencePeople(mEtForeignApplyNum.getText().toString().trim());
        bean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        bean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        bean.setSubCatelogCode(subCatelogCode);
        bean.setCatelogCode(catelogCode);

        // 图片等
        List<SettleBean.MaterialsBean> materials = new ArrayList<>();
        List<MaterialsBean> data = settleMaterials.getMaterials();
        for (int i = 0; i < data.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsName(data.get(i).getApplyMaterialsName());
            materialsBean.setApplyMaterialsCode(data.get(i).getApplyMaterialsCode());
            materialsBean.setDemoImages(data.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(data.get(i).getLuohusubmittype());
            // 获取图片
            String uploadMaterialCode = data.get(i).getApplyMaterialsCode();
            List<String> images = new ArrayList<>();
            for (int j = 0; j < uploadFiles.size(); j++) {
                UploadFileInfo uploadInfo = uploadFiles.get(j);
                String code = uploadInfo.getCode();
                String uploadUrl = uploadInfo.getUploadUrl();
                if (!TextUtils.isEmpty(uploadUrl) && uploadMaterialCode.equals(code)) {
                    images.add(uploadUrl);
                }
            }
            materialsBean.setImages(images);
            materials.add(i, materialsBean);
        }
        bean.setMaterials(materials);
        String strJson = new Gson().toJson(bean);
        PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), strJson);
        LogUtils.d("NetcomHandleActivity", strJson);

        showToast(getString(R.string.save_success));
        dismissLoadingDialog();
        finish();
    }


    /**
     * A rejected application (pageType other than 0 or 123) goes to postSettleReapply with
     * settleBean's id, status and codes; the others go to postSettleApply with the intent codes.
     * Images travel as one string from joinUploadUrls, or as an empty string when nothing was
     * uploaded. The reply arrives in onSuccess or onError2.
     */
    private void submitApply(List<UploadFileInfo> uploadFiles) {
        // 获取图片路径
        String imgUrl = "";
        if (uploadFiles != null && uploadFiles.size() > 0) {
            imgUrl = joinUploadUrls(uploadFiles);
        }

        // 获取提交接口的数据
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient instance = ApiClient.getInstance();
        if (pageType != 0 && pageType != 123) {
            // 驳回后申请
            submitRequest = instance.getApiService().postSettleReapply(accessToken,
                    settleBean.getId(), settleBean.getStatusCode(), settleBean.getCatelogCode(), settleBean.getSubCatelogCode(),
                    settleBean.getApplyCatelogCode(),
                    imgUrl, mEtForeignName.getText().toString().trim(), mEtForeignManageName.getText().toString().trim(),
                    mEtForeignManageId.getText().toString().trim(), mEtForeignManagePhone.getText().toString().trim(),
                    mEtForeignAddress.getText().toString().trim(), mEtForeignPhone.getText().toString().trim(),
                    mEtForeignApplyNum.getText().toString().trim()
            );
        } else {
            // 新申请和草稿箱申请
            submitRequest = instance.getApiService().postSettleApply(accessToken,
                    catelogCode, subCatelogCode, settleMaterials.getApplyCatelogCode(), imgUrl,
                    mEtForeignName.getText().toString().trim(), mEtForeignManageName.getText().toString().trim(),
                    mEtForeignManageId.getText().toString().trim(), mEtForeignManagePhone.getText().toString().trim(),
                    mEtForeignAddress.getText().toString().trim(), mEtForeignPhone.getText().toString().trim(),
                    mEtForeignApplyNum.getText().toString().trim()
            );
        }
        instance.subscribe(submitRequest, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }


    /**
     * 按材料编码拼接上传后的图片地址，格式为"编码,地址;编码,地址"，没有图片的编码使用默认图片
     */

    private String joinUploadUrls(List<UploadFileInfo> uploadFiles) {

        // Every code in uploadCodes gets a segment ;code, followed by ,url for each matching file;
        // a code with no matching file gets DEFAULT_PICTURE instead. The leading separator is cut
        // off at the end. Example: codes [A, B] with files [A1, A2] give A,url1,url2;B,default.
        StringBuilder url = new StringBuilder();// 将上传后的图片路由拼在一起
        for (int i = 0; i < uploadCodes.size(); i++) {
            String code = uploadCodes.get(i);
            url.append(";" + code);
            boolean isHasImage = false;
            for (int j = 0; j < uploadFiles.size(); j++) {
                String uploadCode = uploadFiles.get(j).getCode();
                if (uploadCode.equals(code)) {
                    url.append("," + uploadFiles.get(j).getUploadUrl());
                    isHasImage = true;
                }
                // The default is added while checking the last file, and only if that file does
                // not match and no earlier file did.
                if (j == uploadFiles.size() - 1 && !uploadCode.equals(code)) {
                    if (!isHasImage) {
                        url.append(
                                "," + DEFAULT_PICTURE);
                    }
                }
            }
        }
        return url.substring(1, url.length());// 图片路由最终结果
    }

    /**
     * A non-null data member counts as success: new and draft pages clear their draft, an Event
     * with code 105 goes out through EventBusUtil, and the success dialog opens. A JSON null data
     * member is treated as failure and re-enables confirm.
     */
    @Override
    public void onSuccess(DataRequestType requestType, JsonObject json) {
        dismissLoadingDialog();
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            boolean result = json.get("data").isJsonNull();
            if (!result) {
                if (pageType == 123 || pageType == 0) {// 清除草稿箱缓存
                    // An empty string is enough, since onCreate ignores an empty cache.
                    PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
                }
                EventBusUtil.sendEvent(new Event<String>(105));
                showSubmitSuccessDialog();
            } else {
                confirmButton.setClickable(true);
                showToast(R.string.submit_failed);
            }
        }
    }


    /**
     * Offers a single confirm action, which opens SunBusApplyListActivity, reports RESULT_OK and
     * closes this page.
     */
    private void showSubmitSuccessDialog() {
        OriDialog dialog = new OriDialog(this, null,
                getString(R.string.submit_success_wait_audit), getString(R.string.i_know), null);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                startActivity(new Intent(SunBusForeignHandleActivity.this, SunBusApplyListActivity.class));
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
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog dialog = new OriDialog(this, null,
                    msg, getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedInput()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }


    /**
     * True when any of the seven fields has non-blank text or any row holds at least one file;
     * prefilled values count too.
     */
    private boolean hasUnsavedInput() {
        if (!(TextUtils.isEmpty(mEtForeignAddress.getText().toString().trim()) && TextUtils.isEmpty(mEtForeignPhone.getText().toString().trim()) && TextUtils.isEmpty(mEtForeignName.getText().toString().trim())
                && TextUtils.isEmpty(mEtForeignManageName.getText().toString().trim()) && TextUtils.isEmpty(mEtForeignManageId.getText().toString().trim()) &&
                TextUtils.isEmpty(mEtForeignManagePhone.getText().toString().trim()) && TextUtils.isEmpty(mEtForeignApplyNum.getText().toString().trim()))) {
            return true;
        }
        List<UploadFileInfo> picsList = new ArrayList<>();
        Iterator iterator = uploadsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List<UploadFileInfo> files = (List<UploadFileInfo>) entry.getValue();
            if (files != null && files.size() > 0) {
                picsList.addAll(files);
            }
        }
        if (picsList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Confirm either saves through startSubmit(MODE_SAVE), and the page then closes in saveDraft
     * or onUploadFail, or closes the page at once for a rejected application.
     */
    private void showExitConfirmDialog() {
        OriDialog dialog = new OriDialog(this, null,
                getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

            @Override
            public void onClickEnter() {
                if (pageType == 0 || pageType == 123) {// 只有新申请和草稿箱申请才保存回到草稿箱
                    startSubmit(MODE_SAVE);
                } else {// 驳回不保存
                    finish();
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }



    /**
     * Rows report their key and current file list here; put replaces any earlier list for the same
     * key.
     */
    @Override
    public void onDataChanged(String key,List<UploadFileInfo> uploadFiles) {
        uploadsByKey.put(key,uploadFiles);
    }

    /**
     * Hides the keyboard and clears focus for all seven text fields, using hiddenInput.
     */
    @Override
    public void onHideSoftInput() {

        hiddenInput(mEtForeignName);
        mEtForeignName.clearFocus();
        hiddenInput(mEtForeignManageName);
        mEtForeignManageName.clearFocus();
        hiddenInput(mEtForeignManageId);
        mEtForeignManageId.clearFocus();
        hiddenInput(mEtForeignManagePhone);
        mEtForeignManagePhone.clearFocus();
        hiddenInput(mEtForeignAddress);
        mEtForeignAddress.clearFocus();
        hiddenInput(mEtForeignPhone);
        mEtForeignPhone.clearFocus();
        hiddenInput(mEtForeignApplyNum);
        mEtForeignApplyNum.clearFocus();

    }
}
