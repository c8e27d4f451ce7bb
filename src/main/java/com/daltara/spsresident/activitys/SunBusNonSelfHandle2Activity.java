/*
 * Builds one picture-upload row per application material and collects the files each row reports
 * through onDataChanged into materialFiles. Those files are checked against required and grouped
 * rules before anything is sent. Files are uploaded through UploadUtils, and its success or
 * failure callback, steered by currentAction, then either posts a new or resubmitted application
 * through ApiClient or saves the application as a JSON draft in preferences and closes. pageType
 * picks the mode: 0 and 123 are new applications that need the notice box ticked, 1 leaves on back
 * without saving, and other values rebuild rows from an existing application. Server replies come
 * back through onSuccess and onError2, which also re-enable the confirm button after a failure.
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
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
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
 * Acts as its own click handler, network callback for JsonObject replies, upload listener and
 * row-change listener, so every asynchronous result arrives in one of the overridden methods
 * below.
 */
public class SunBusNonSelfHandle2Activity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>
        , UploadUtils.OnUploadListener, UploadPicLinearLayout.OnFragmentChangeListener {

    /**
     * Picture URL under the API base address that buildImageUrls sends for a material that has no
     * uploaded file.
     */
    public static final String DEFAULT_PICTURE=ApiClient.getBaseUrl() + "files/settle_sun.jpg";

    private TitleLayout titleLayout;
    private LinearLayout uploadContainer;
    /**
     * Row holding the read-the-notice checkbox; it is hidden for page types other than 0 and 123,
     * which are also the only ones whose check demands the tick.
     */
    private View knowLayout;
    private CheckBox knowCheckBox;
    private TextView knowText;
    private Button confirmButton;

    /**
     * Decides which step follows a finished upload: submitAction posts the application and
     * saveAction writes a draft. The two values only need to differ.
     */
    private int currentAction;
    private int saveAction=111;
    private int submitAction=222;

    /**
     * Material template for the category. addMaterialViews, buildSettleBean, saveDraft and the
     * pageType 0 checks read it, and addMaterialViews closes the screen when it is null.
     */
    private SettleMaterialsBean settleMaterials;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * 0 builds rows from the template; 123 builds rows from settleBean, filled from the template
     * when it has none; any other value, 1 included, builds rows from settleBean with its reject
     * selection. Only 1 leaves on back without saving, and only 0 and 123 post a new application
     * instead of resubmitting.
     */
    private int pageType;

    /**
     * Request built by postSettleApply and handed to ApiClient.subscribe, which reports to
     * onSuccess or onError2.
     */
    private Observable<JsonObject> submitDisposable;
    /**
     * Material codes in materialFiles key order, rebuilt by each checkMaterials run;
     * buildImageUrls writes one segment per entry.
     */
    private List<String> materialCodes;
    /**
     * Files reported by each upload row, keyed by a "code,type" string. The TreeMap keeps
     * iteration in key order, which fixes the order of validation messages and of codes in the
     * submitted image string.
     */
    private Map<String, List<UploadFileInfo>> materialFiles=new TreeMap<>();
    private SettleBean settleBean;
    /**
     * Maps each type label other than required to all files chosen for materials with that label;
     * rebuilt by checkMaterials. An empty list means no material in that group has a file yet.
     */
    private Map<String, List<UploadFileInfo>> optionalFiles = new HashMap<>();
    private UserInfoBean userInfo;
    private UploadUtils uploadUtils;
    private List<UploadFileInfo> uploadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_nonself_handle2);

        // Pages other than 0 read settleBean without a null check, and postSettleApply reads its
        // applicant fields on every page type.
        settleBean = this.getIntent().getParcelableExtra("data");
        settleMaterials=this.getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode=this.getIntent().getStringExtra("catelogCode");
        subCatelogCode=this.getIntent().getStringExtra("subCatelogCode");
        pageType = this.getIntent().getIntExtra("pageType", 0);
        // Starts as submit; uploadFiles overwrites it before each upload.
        currentAction=submitAction;
        userInfo = UserInfoHelper.getInstance().getUserInfo();

        // Views must exist before setupMaterialViews, which adds rows to uploadContainer and may
        // hide knowLayout.
        initViews();
        setupMaterialViews();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        if (settleMaterials!=null){ // 为了防止程序报空指针错误
        titleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        // Set after the template title, so settleBean's catalogue name wins when both are present.
        if (settleBean!=null){ // 为了防止程序报空指针错误
        titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        // The back arrow behaves like onBackPressed.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 1) {
                    finish();
                } else {
                    if (hasSelectedFiles()) {
                        showExitDialog();
                    } else {
                        saveDraft(null);
                    }
                }
            }
        });

        uploadContainer = findViewById(R.id.ll_upload_image);
        knowLayout = findViewById(R.id.ll_conduct_know);
        // Tapping the box area only reminds the user to read the notice; the shown code ticks the
        // box in onActivityResult.
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        knowCheckBox = findViewById(R.id.cb_conduct_know);
        knowText = findViewById(R.id.tv_conduct_know);
        knowText.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Template rows for pageType 0. Without a template no rows can be built, so it reports a load
     * failure and closes.
     */
    private void addMaterialViews() {
        if (settleMaterials==null){
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materials = settleMaterials.getMaterials();
        if (materials!=null && materials.size()>0){
            for (int i=0;i<materials.size();i++){
                // Passes this activity as the listener, so the row's file choices reach
                // onDataChanged.
                UploadPicLinearLayout uploadPicLinearLayout = new UploadPicLinearLayout(this, i, materials.get(i),this);
                uploadContainer.addView(uploadPicLinearLayout);
            }
        }
    }

    /**
     * Rows for pageType 123. When settleBean carries no materials, one empty entry per template
     * material is built, copying name, code, demo images and submit type with an empty image list.
     * That list is written back into settleBean so later validation and resubmission see the same
     * entries. This path then needs settleMaterials as well as settleBean.
     */
    @SuppressWarnings("ConstantConditions")
    private void addViewsForNewSettle() {
        List<MaterialsBean> materialsBeans;
        List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
        if (materials == null || materials.size() <= 0) {
            materials = new ArrayList<>();
            materialsBeans = settleMaterials.getMaterials();
            for (int i = 0; i < materialsBeans.size(); i++) {
                SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
                materialsBean.setApplyMaterialsName(materialsBeans.get(i).getApplyMaterialsName());
                materialsBean.setApplyMaterialsCode(materialsBeans.get(i).getApplyMaterialsCode());
                materialsBean.setDemoImages(materialsBeans.get(i).getDemoImages());
                materialsBean.setLuohusubmittype(materialsBeans.get(i).getLuohusubmittype());
                materialsBean.setImages(new ArrayList<String>());
                materials.add(i, materialsBean);
            }
        }
        settleBean.setMaterials(materials);

        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                UploadPicLinearLayout uploadPicLinearLayout = new UploadPicLinearLayout(this, i, materials.get(i),this);
                uploadContainer.addView(uploadPicLinearLayout);
            }
        }
    }

    /**
     * Rows for existing applications; each row also gets the bean's reject selection and status
     * code.
     */
    private void addViewsFromSettle() {

        List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                UploadPicLinearLayout uploadPicLinearLayout = new UploadPicLinearLayout(this, i, materials.get(i), rejectSelect, settleBean.getStatusCode(),this);
                uploadContainer.addView(uploadPicLinearLayout);
            }
        }
    }

    /**
     * Dispatches on pageType; only the last branch hides the notice row, matching checkMaterials
     * asking for the tick only on 0 and 123.
     */
    private void setupMaterialViews() {
        if (pageType == 0) {
            addMaterialViews();
        } else if (pageType == 123) {
            addViewsForNewSettle();
        } else {
            knowLayout.setVisibility(View.GONE);
            addViewsFromSettle();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {

            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            case R.id.tv_conduct_know:
                // Skipped when CommonUtils.isFastDoubleClick reports a repeated tap.
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(this, ConductKnowActivity.class);
                    intent.putExtra("type", 3);
                    // Request code 20 is matched in onActivityResult, where result code 21 ticks
                    // the box.
                    startActivityForResult(intent, 20);
                }
                break;
            case R.id.btn_confirm:
                // Validation runs first and also fills materialCodes, which buildImageUrls needs
                // once the upload finishes.
                if (checkMaterials()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Disabled until onUploadFail or onError2 turns it back on. After a
                        // successful submit it stays off.
                        confirmButton.setClickable(false);
                        uploadFiles(submitAction);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the notice screen with result 21 ticks the box; other results leave
        // it as it was.
        if (requestCode == 20 && resultCode == 21) {
            knowCheckBox.setChecked(true);
        }

    }

    /**
     * Records the action, then gathers from every row the files whose own code equals the material
     * code before the comma in the row's key. With nothing to upload it goes straight to posting
     * or saving with an empty list; otherwise the upload callbacks continue the flow. The loading
     * dialog shown here is dismissed by saveDraft, onUploadFail, onSuccess or onError2.
     */
    private void uploadFiles(int currentAction) {
        this.currentAction=currentAction;
        showLoadingDialog(R.string.submitting);
        uploadUtils=new UploadUtils(this);
        uploadList = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : materialFiles.entrySet()) {
            List<UploadFileInfo> selectedFiles = entry.getValue();
            // A key such as "A,required" gives material code A.
            String materialCode = entry.getKey().split(",")[0];
            if (selectedFiles != null && selectedFiles.size() > 0) {
                for (int i=0;i<selectedFiles.size();i++){
                    if (selectedFiles.get(i).getCode().equals(materialCode)){
                        uploadList.add(selectedFiles.get(i));
                    }
                }
            }
        }

        if (uploadList != null && uploadList.size() > 0) {
            uploadUtils.uploadFilesByAliyunoss(uploadList, false);
        } else {
            if (currentAction==submitAction) {
                postSettleApply(uploadList);
            } else {
                saveDraft(uploadList);
            }
        }
    }

    /**
     * Returns true when the selection can be submitted, and toasts the first problem otherwise. In
     * key order it records each material code and appends every type label to one string. Files
     * under labels other than required are pooled per label. A required material without files
     * fails and is named; before that, if hasDigit finds a digit in the labels so far, an empty
     * pooled group is reported first. Example: "A,required" with files, "B,g1" empty and "C,g1"
     * with files leave g1 holding C's files, so the group passes.
     */
    private boolean checkMaterials() {
        StringBuilder stringBuilderType = new StringBuilder();
        materialCodes = new ArrayList<>();
        // Reset on each run so labels and codes from an earlier attempt do not carry over.
        optionalFiles = new HashMap<>();

        for (Map.Entry<String, List<UploadFileInfo>> entry : materialFiles.entrySet()) {
            List<UploadFileInfo> selectedFiles = entry.getValue();
            String[] split = entry.getKey().split(",");

            materialCodes.add(split[0]);
            stringBuilderType.append(split[1]);
            if (selectedFiles != null && selectedFiles.size() != 0) {
                if (!split[1].equals("required")) {
                    if (!optionalFiles.containsKey(split[1])) {
                        optionalFiles.put(split[1], new ArrayList<>());
                    }
                    optionalFiles.get(split[1]).addAll(selectedFiles);
                }
            } else {
                if (split[1].equals("required")) {
                    if (CommonUtils.hasDigit(stringBuilderType.toString()) && optionalFiles != null && optionalFiles.size() > 0) {
                        for (Map.Entry<String, List<UploadFileInfo>> entry1 : optionalFiles.entrySet()) {
                            List<UploadFileInfo> value = entry1.getValue();
                            String key = entry1.getKey();
                            if (value == null || value.size() == 0) {
                                if (pageType==0) {
                                    for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                        if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(key)) {
                                            // Names the first template material whose submit type
                                            // equals the empty group's label, cutting the name at
                                            // the full-width colon.
                                            String message = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                            showToast(message);
                                            return false;
                                        }
                                    }
                                }else {
                                    for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                        if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(key)) {
                                            String message = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                            showToast(message);
                                            return false;
                                        }
                                    }
                                }
                                // Fails even when no material carries the group's label.
                                return false;
                            }
                        }
                    }
                    // The lookup by code uses the template on pageType 0 and settleBean's list
                    // otherwise, matching where the rows came from. When no material has this
                    // code, no toast is shown and the scan moves on.
                    if (pageType==0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getApplyMaterialsCode().equals(split[0])) {
                                String message = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName();
                                showToast(message);
                                return false;
                            }
                        }
                    }else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getApplyMaterialsCode().equals(split[0])) {
                                String message = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName();
                                showToast(message);
                                return false;
                            }
                        }
                    }
                }else if (!split[1].equals("nonessential")){
                    if (!optionalFiles.containsKey(split[1])){
                        optionalFiles.put(split[1],new ArrayList<>());
                    }
                }
            }
        }

        // With only group labels present, every group must have a file and one generic message is
        // shown. When required or nonessential labels are also present, the first empty group is
        // named instead.
        if (optionalFiles!=null && optionalFiles.size()>0){
            String type = stringBuilderType.toString();
            if (!type.contains("required")&&!type.contains("nonessential")){
                for (Map.Entry<String, List<UploadFileInfo>> entry : optionalFiles.entrySet()) {
                    List<UploadFileInfo> value = entry.getValue();
                    if (value==null||value.size()==0) {
                        showToast(R.string.please_upload_one_at_least);
                        return false;
                    }
                }
            }else {
                for (Map.Entry<String, List<UploadFileInfo>> entry : optionalFiles.entrySet()) {
                    List<UploadFileInfo> value = entry.getValue();
                    String key = entry.getKey();
                    if (value==null||value.size()==0) {
                        if (pageType==0) {
                            for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(key)) {
                                    String message = getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                    showToast(message);
                                    return false;
                                }
                            }
                        }else {
                            for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(key)) {
                                    String message = getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0];
                                    showToast(message);
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }

        // The notice tick is demanded only where the notice row is visible.
        if (pageType == 0||pageType==123) {
            if (!knowCheckBox.isChecked()) {
                showToast(getString(R.string.please_read_consult_need_know));
                return false;
            }
        }
        return true;
    }

    /**
     * Continues whichever action uploadFiles recorded, using the uploaded file infos.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfos) {    //上传文件成功的回调

        if (submitAction==currentAction) {
            postSettleApply(fileInfos);
        }else if (saveAction==currentAction){
            saveDraft(fileInfos);
        }
    }

    /**
     * Stores the application as JSON under "sunbus" + category code + user id, the same key
     * dealSubmitSettleApply clears, then posts event 201 with the bean and closes the screen. A
     * null list saves every material with no images. Needs settleMaterials and userInfo.
     */
    private void saveDraft(List<UploadFileInfo> fileInfos) {
        SettleBean settleBean = buildSettleBean(fileInfos);
        String json = new Gson().toJson(settleBean);
        PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), json);
        LogUtils.d("NetcomHandleActivity", json);
        showToast(getString(R.string.save_success));

        EventBusUtil.sendEvent(new Event<>(201, settleBean));
        dismissLoadingDialog();
        finish();
    }

    /**
     * Works on a JSON round-trip copy of the settleBean field, so the field itself is left
     * unchanged, or on a new bean when the field is null. Materials are rebuilt one per template
     * entry in template order, and each keeps only the non-empty upload URLs whose file code
     * equals its material code. Example: files with codes A, A and B give A two URLs and B one.
     */
    private SettleBean buildSettleBean(List<UploadFileInfo> fileInfos){
        SettleBean settleBean = new SettleBean();
        if (this.settleBean != null) {
            String json = GsonUtils.getInstance().toJson(this.settleBean);
            settleBean = GsonUtils.getInstance().fromJson(json, SettleBean.class);
        }
        settleBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        settleBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        settleBean.setSubCatelogCode(subCatelogCode);
        settleBean.setCatelogCode(catelogCode);
        List<SettleBean.MaterialsBean> materialsBeanList = new ArrayList<>();
        List<MaterialsBean> materials = settleMaterials.getMaterials();
        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
            materialsBean.setApplyMaterialsCode(materials.get(i).getApplyMaterialsCode());
            materialsBean.setDemoImages(materials.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(materials.get(i).getLuohusubmittype());

            String applyMaterialsCode = materials.get(i).getApplyMaterialsCode();
            List<String> urls = new ArrayList<>();
            for (int j=0;fileInfos!=null && j<fileInfos.size();j++){
                UploadFileInfo fileInfo = fileInfos.get(j);
                String code = fileInfo.getCode();
                String uploadUrl = fileInfo.getUploadUrl();
                if (!TextUtils.isEmpty(uploadUrl) && applyMaterialsCode.equals(code)){
                    urls.add(uploadUrl);
                }
            }
            materialsBean.setImages(urls);
            materialsBeanList.add(i, materialsBean);
        }
        settleBean.setMaterials(materialsBeanList);
        return  settleBean;
    }

    @Override
    public void onUploadFail() {    //上传文件失败的回调

        dismissLoadingDialog();

        confirmButton.setClickable(true);
        // A failed submit shows a dialog and leaves the screen open with confirm enabled; a failed
        // save still stores a draft without images and closes.
        if (submitAction==currentAction) {
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.submit_failed), getString(R.string.i_know), null);
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        }else if (saveAction==currentAction){
            showToast(R.string.save_failed);
            saveDraft(null);
        }
    }

    @Override
    public void onUploadProcess(long curSize, long totalSize) {

    }

    /**
     * Sends an empty image string when no file was uploaded. Pages 0 and 123 post a new
     * application with the intent's catalogue codes; other pages resubmit with the bean's id,
     * status and its own catalogue codes. Both send the same applicant fields from settleBean and
     * report back under the POST_SETTLE_APPLY type.
     */
    private void postSettleApply(List<UploadFileInfo> fileInfoList) {

        String image ="";
        if (fileInfoList != null && fileInfoList.size() > 0) {
            image = buildImageUrls(fileInfoList);
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        if (pageType == 0||pageType==123) {
            submitDisposable = requestManager.getApiService().postSettleApply(accessToken, catelogCode, subCatelogCode, settleMaterials.getApplyCatelogCode(), image,
                    settleBean.getName(), settleBean.getIdcard(), settleBean.getCellphone(), settleBean.getAddress(), settleBean.getCensus(),
                    settleBean.getServiceAddress(), settleBean.getStationCode(), settleBean.getApplyName(), settleBean.getApplyIdcard(), settleBean.getApplyCellphone(),
                    settleBean.getApplyRelation());
        } else {
            submitDisposable = requestManager.getApiService().resubmitSettleApply(accessToken, settleBean.getId(), settleBean.getStatusCode(), settleBean.getCatelogCode(), settleBean.getSubCatelogCode(),
                    settleBean.getApplyCatelogCode(), image, settleBean.getName(), settleBean.getIdcard(), settleBean.getCellphone(), settleBean.getAddress(),
                    settleBean.getCensus(), settleBean.getServiceAddress(), settleBean.getStationCode(), settleBean.getApplyName(), settleBean.getApplyIdcard(), settleBean.getApplyCellphone(),
                    settleBean.getApplyRelation());
        }

        requestManager.subscribe(submitDisposable, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    /**
     * Builds "code,url,url;code,url" over materialCodes: each code is followed by the URL of every
     * file with that code, or by DEFAULT_PICTURE when none matched. Example: codes A and B with
     * one file of code A at u1 give "A,u1;B," followed by the default URL. Callers pass a
     * non-empty list.
     */
    private String buildImageUrls(List<UploadFileInfo> fileInfoList) {

        StringBuilder image = new StringBuilder();
        for (int i = 0; i < materialCodes.size(); i++) {
            boolean isExist=false;
            String uploadCode = materialCodes.get(i);
            image.append(";" + uploadCode);
            for (int j = 0; j < fileInfoList.size(); j++) {
                String code = fileInfoList.get(j).getCode();
                if (code.equals(uploadCode)) {
                    image.append("," + fileInfoList.get(j).getUploadUrl());
                    isExist=true;
                }
                // no uploaded file matched this code: fall back to the default picture
                if (j==fileInfoList.size()-1 && !code.equals(uploadCode) && !isExist){
                    image.append(","+DEFAULT_PICTURE);
                }
            }
        }
        String s = image.toString();
        // Drops the first character, which is the semicolon added before the first code.
        return s.substring(1, s.length());
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject jsonObject) {

        dismissLoadingDialog();
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            dealSubmitSettleApply(jsonObject);
        }else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            dealQuerySettleApply(jsonObject);
        }
    }

    /**
     * Rebuilds settleBean's materials from the first category in the reply's data array, keeping
     * the images settleBean already held for the same material code, then adds rows for them. When
     * data is JSON null, nothing changes.
     */
    private void dealQuerySettleApply(JsonObject jsonObject) {
        boolean isNull = jsonObject.get("data").isJsonNull();
        if (!isNull) {
            List<SettleBean.MaterialsBean> materialsBeenList = new ArrayList<>();
            List<SettleMaterialsBean> dataList = GsonUtils.jsonToList(jsonObject.getAsJsonArray("data"), SettleMaterialsBean.class);
            List<MaterialsBean> materials = dataList.get(0).getMaterials();
            for (int i = 0; i < materials.size(); i++) {
                String applyMaterialsCode = materials.get(i).getApplyMaterialsCode();
                String luohusubmittype = materials.get(i).getLuohusubmittype();
                SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
                materialsBean.setApplyMaterialsCode(applyMaterialsCode);
                materialsBean.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
                materialsBean.setDemoImages(materials.get(i).getDemoImages());
                materialsBean.setLuohusubmittype(luohusubmittype);

                for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                    if (settleBean.getMaterials().get(j).getApplyMaterialsCode().equals(applyMaterialsCode)) {
                        List<String> images = settleBean.getMaterials().get(j).getImages();
                        materialsBean.setImages(images);
                    }
                }
                materialsBeenList.add(materialsBean);
            }
            settleBean.setMaterials(materialsBeenList);
            addViewsFromSettle();
        }
    }

    /**
     * A non-null data field counts as success: the stored draft is cleared for new applications,
     * event 103 is posted and the success dialog is shown. A null data field re-enables confirm
     * and reports failure.
     */
    private void dealSubmitSettleApply(JsonObject jsonObject) {
        boolean isNull = jsonObject.get("data").isJsonNull();
        if (!isNull) {
            if (pageType == 123||pageType==0) {
                // Writes an empty string over the key saveDraft uses, which discards the draft
                // content.
                PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
            }
            EventBusUtil.sendEvent(new Event<>(103));
            showSubmitSuccessDialog();
        } else {
            confirmButton.setClickable(true);
            showToast(R.string.submit_failed);
        }
    }

    private void showSubmitSuccessDialog() {
        // Confirming opens the application list, sets RESULT_OK for the caller and closes this
        // screen.
        OriDialog oriDialog = new OriDialog(this, null, getString(R.string.submit_success_wait_audit), getString(R.string.i_know), null);
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent(SunBusNonSelfHandle2Activity.this, SunBusApplyListActivity.class);
                startActivity(intent);
                SunBusNonSelfHandle2Activity.this.setResult(RESULT_OK);
                finish();
            }
        });
        oriDialog.hideCancel();
        oriDialog.hideTitle();
        oriDialog.show();
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMsg) {

        // Confirm is re-enabled for every failure except a failed query, which switches it off
        // again; a failed post shows the server message in a dialog.
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            confirmButton.setClickable(false);
            showToast(errorMsg);
        }else if (requestType==DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY){
            OriDialog oriDialog = new OriDialog(this, null, errorMsg, getString(R.string.i_know), null);
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        }else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onBackPressed() {
        // Page 1 closes without saving. Other pages ask first when files are chosen, and otherwise
        // save an empty draft, which also closes the screen.
        if (pageType == 1) {
            finish();
        } else {
            if (hasSelectedFiles()) {
                showExitDialog();
            } else {
                saveDraft(null);
            }
        }
    }

    /**
     * True when at least one row has reported one or more files.
     */
    private boolean hasSelectedFiles() {
        List<UploadFileInfo> fileInfoList = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : materialFiles.entrySet()) {
            List<UploadFileInfo> selectedFiles = entry.getValue();
            if (selectedFiles != null && selectedFiles.size() > 0) {
                fileInfoList.addAll(selectedFiles);
            }
        }
        return fileInfoList.size() > 0;
    }

    /**
     * Confirming on pages 0 and 123 uploads the chosen files, and the draft is saved with their
     * URLs once the upload ends; other pages save a draft without images.
     */
    private void showExitDialog() {

        OriDialog oriDialog = new OriDialog(this, null, getResources().getString(R.string.sure_return), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (pageType == 0||pageType==123) {
                    uploadFiles(saveAction);
                } else {
                    saveDraft(null);
                }
            }
        });
        oriDialog.hideTitle();
        oriDialog.show();
    }

    @Override
    public void onDataChanged(String key, List<UploadFileInfo> selectedFiles) {
        // Replaces the row's previous list. The key must hold a comma because checkMaterials reads
        // both parts, and a null or empty list counts as no files wherever it is read.
        materialFiles.put(key,selectedFiles);
    }

    @Override
    public void onHideSoftInput() {

    }
}
