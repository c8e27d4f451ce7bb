/*
 * Android screen where a resident attaches images for each material of a settlement application
 * and then either submits it or keeps it as a draft. The pageType extra picks how material rows
 * are built: from the catalog material list, from a saved draft, or from an application under
 * review. Each row reports its files through onDataChanged into fileGroups, keyed "code,type".
 * Confirm runs validateInput, which also fills materialCodes; startUpload then sends the matching
 * files to OSS, and submitMode decides whether onUploadSuccess calls submitApply or saveAndExit. A
 * draft is stored as JSON in preferences under "sunbus" plus catalog code plus user id, and that
 * entry is blanked after a successful new submission.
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

public class SunBusSelfHandle2Activity extends BaseActivity implements
        View.OnClickListener, ResponseCallback<JsonObject>, UploadUtils.OnUploadListener, UploadPicLinearLayout.OnFragmentChangeListener {
    /**
     * Fallback image URL, built from the API base URL when the class loads; joinUploadUrls uses it
     * for any material that has no uploaded file.
     */
    public static final String DEFAULT_PICTURE = ApiClient.getBaseUrl() + "files/settle_sun.jpg";
    private SettleMaterialsBean settleMaterials;
    private SettleBean settleBean;
    private TitleLayout titleLayout;
    private LinearLayout uploadImageLayout;
    private View conductKnowLayout;
    private Button confirmButton;
    private List<UploadFileInfo> uploadFiles;
    private UploadUtils uploadUtils;
    private List<String> materialCodes;
    private String catelogCode, subCatelogCode;
    private UserInfoBean userInfo;
    private Observable<JsonObject> request;
    private CheckBox conductKnowCheckBox;
    private TextView conductKnowText;
    private int submitMode;
    /**
     * TreeMap, so every loop over the groups runs in sorted key order; that order also sets the
     * order of materialCodes and of the joined image string.
     */
    private Map<String, List<UploadFileInfo>> fileGroups = new TreeMap<>();
    /**
     * Rebuilt on each validateInput call; it groups files by type for every type other than
     * "required", so materials that share a type are judged together.
     */
    private Map<String, List<UploadFileInfo>> optionalGroups = new HashMap<>();
    private int saveCode = 111;     //保存点击编码
    private int submitCode = 222;   //提交点击编码
    private int pageType;           //页面进入类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_self_handle2);
        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        pageType = getIntent().getIntExtra("pageType", 0);
        // Defaults to submit so that a success callback with no prior startUpload goes down the
        // submit path.
        submitMode = submitCode;
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        initViews();
        setupMaterialLayouts();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        // When both beans are present, the settleBean name is set second and becomes the visible
        // title.
        if (null != settleMaterials) {
            titleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        if (null != settleBean) {
            titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageType 1 only closes the screen; other page types keep a draft, either
                // directly or after the confirm dialog.
                if (pageType == 1) {
                    SunBusSelfHandle2Activity.this.finish();
                } else {
                    if (hasAnyUploadedFile()) {
                        showExitConfirmDialog();
                    } else {
                        saveAndExit(null);
                    }
                }
            }
        });

        uploadImageLayout = findViewById(R.id.ll_upload_image);
        conductKnowLayout = findViewById(R.id.ll_conduct_know);
        // Tapping the area around the checkbox only shows a hint; the box is ticked in
        // onActivityResult after the notice screen returns.
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        conductKnowCheckBox = findViewById(R.id.cb_conduct_know);
        conductKnowText = findViewById(R.id.tv_conduct_know);
        conductKnowText.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * pageType 0: one row per catalog material, each given its index and this activity as
     * listener. Missing materials data shows a load error and closes the screen.
     */
    private void addMaterialLayouts() {
        if (null == settleMaterials) {
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materials = settleMaterials.getMaterials();
        UploadPicLinearLayout uploadLayout;
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                uploadLayout = new UploadPicLinearLayout(this, i, materials.get(i), this);
                uploadImageLayout.addView(uploadLayout);
            }
        }
    }

    /**
     * pageType 123: rows come from the draft's materials. If the draft has none, entries are
     * copied from the catalog list with empty image lists and written back to settleBean, so later
     * lookups by code or type find them.
     */
    private void addSettleLayouts() {
        List<SettleBean.MaterialsBean> materialsBeans = settleBean.getMaterials();
        if (null == materialsBeans || materialsBeans.size() <= 0) {
            materialsBeans = new ArrayList<>();
            List<MaterialsBean> materials = settleMaterials.getMaterials();
            for (int i = 0; i < materials.size(); i++) {
                SettleBean.MaterialsBean bean = new SettleBean.MaterialsBean();
                bean.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
                bean.setApplyMaterialsCode(materials.get(i).getApplyMaterialsCode());
                bean.setDemoImages(materials.get(i).getDemoImages());
                bean.setLuohusubmittype(materials.get(i).getLuohusubmittype());
                bean.setImages(new ArrayList<String>());
                materialsBeans.add(i, bean);
            }
        }

        settleBean.setMaterials(materialsBeans);
        UploadPicLinearLayout uploadLayout;
        if (materialsBeans != null && materialsBeans.size() > 0) {
            for (int i = 0; i < materialsBeans.size(); i++) {
                uploadLayout = new UploadPicLinearLayout(this, i, materialsBeans.get(i), this);
                uploadImageLayout.addView(uploadLayout);
            }
        }
    }

    /**
     * Review mode: rows also receive the reject selection and status code, which the row layout
     * uses to show per-material state.
     */
    private void addMaterialLayoutsWithStatus() {
        List<SettleBean.MaterialsBean> materials = settleBean.getMaterials();
        String rejectSelect = settleBean.getRejectSelect();
        UploadPicLinearLayout uploadLayout;
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                uploadLayout = new UploadPicLinearLayout(this, i, materials.get(i), rejectSelect, settleBean.getStatusCode(), this);
                uploadImageLayout.addView(uploadLayout);
            }
        }
    }

    private void setupMaterialLayouts() {
        if (pageType == 0) {
            addMaterialLayouts();
        } else if (pageType == 123) {
            addSettleLayouts();
        } else {
            // The notice agreement is hidden here, and validateInput skips the checkbox check for
            // these page types.
            conductKnowLayout.setVisibility(View.GONE);
            addMaterialLayoutsWithStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            case R.id.tv_conduct_know:
                if (CommonUtils.isFastDoubleClick()) {
                    break;
                }
                Intent conductKnowIntent = new Intent(this, ConductKnowActivity.class);
                conductKnowIntent.putExtra("type", 3);
                // Request code 20 pairs with the result code 21 check in onActivityResult.
                startActivityForResult(conductKnowIntent, 20);
                break;
            case R.id.btn_confirm:
                // Validation runs before the double-click guard, so a failing tap still shows its
                // toast. The button stays disabled until a failure path re-enables it or the
                // screen closes.
                if (validateInput()) {
                    if (CommonUtils.isFastDoubleClick()) {
                        break;
                    }
                    confirmButton.setClickable(false);
                    startUpload(submitCode);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the notice screen returning 21 ticks the agreement box; any other result leaves it
        // unchanged.
        if (requestCode == 20 && resultCode == 21) {
            conductKnowCheckBox.setChecked(true);
        }
    }

    /**
     * 提交开始
     */
    private void startUpload(int requestCode) {
        // Recorded before uploading because onUploadSuccess and onUploadFail read it to tell a
        // save from a submit.
        submitMode = requestCode;
        showLoadingDialog(R.string.submitting);
        uploadUtils = new UploadUtils(this);
        uploadFiles = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : fileGroups.entrySet()) {
            List<UploadFileInfo> fileInfos = entry.getValue();
            String key = entry.getKey();
            // Keys have the form "code,type". Only files whose own code equals the key's code are
            // sent, so a file stored under another material's key is dropped.
            String code = key.split(",")[0];
            if (fileInfos != null && fileInfos.size() > 0) {
                for (int i = 0; i < fileInfos.size(); i++) {
                    String fileCode = fileInfos.get(i).getCode();
                    if (fileCode.equals(code)) {
                        uploadFiles.add(fileInfos.get(i));
                    }
                }
            }
        }
        if (uploadFiles != null && uploadFiles.size() > 0) {
            uploadUtils.uploadFilesByAliyunoss(uploadFiles, false);
        } else {
            if (submitMode == submitCode) {
                submitApply(uploadFiles);
            } else {
                saveAndExit(uploadFiles);
            }
        }
    }

    /**
     * 验证所有必填项是否填写完整
     */
    private boolean validateInput() {

        // Holds every type seen so far, concatenated without separators. Both the digit check and
        // the later contains checks test this joined text.
        StringBuilder sb = new StringBuilder();
        materialCodes = new ArrayList<>();
        optionalGroups = new HashMap<>();

        for (Map.Entry<String, List<UploadFileInfo>> entry : fileGroups.entrySet()) {
            List<UploadFileInfo> fileInfos = entry.getValue();
            String key = entry.getKey();
            String code = key.split(",")[0];
            String type = key.split(",")[1];
            materialCodes.add(code);
            sb.append(type);
            // An empty required material fails validation. When the joined types contain a digit,
            // any empty optional group gathered so far is reported first, by the name of the
            // material whose luohusubmittype matches the group key.
            if (null == fileInfos || fileInfos.size() == 0) {
                if (type.equals("required")) {
                    if (CommonUtils.hasDigit(sb.toString())) {
                        if (null != optionalGroups && optionalGroups.size() > 0) {
                            for (Map.Entry<String, List<UploadFileInfo>> entryOptional : optionalGroups.entrySet()) {
                                List<UploadFileInfo> fileOptionalInfos = entryOptional.getValue();
                                String keyOptional = entryOptional.getKey();

                                if (null != fileOptionalInfos && fileOptionalInfos.size() != 0) {
                                    continue;
                                } else {
                                    if (pageType == 0) {
                                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                                            if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(keyOptional)) {
                                                // Only the part of the name before the full-width
                                                // colon is shown.
                                                showToast(getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);
                                                return false;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                                            if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(keyOptional)) {
                                                showToast(getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);
                                                return false;
                                            }
                                        }
                                    }
                                    // Also fails when no material's luohusubmittype matches the
                                    // empty group key; in that case no toast is shown.
                                    return false;
                                }
                            }
                        }
                    }
                    if (pageType == 0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getApplyMaterialsCode().equals(code)) {
                                showToast(getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName());
                                return false;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getApplyMaterialsCode().equals(code)) {
                                showToast(getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName());
                                return false;
                            }
                        }
                    }
                } else if (!type.equals("nonessential")) {
                    if (!optionalGroups.containsKey(type)) {
                        optionalGroups.put(type, new ArrayList<UploadFileInfo>());
                    }
                }
            } else {
                // Files from every material that is not required, nonessential ones included, are
                // pooled under their type. Example: types "g1" (empty) and "g1" (2 files) give
                // group g1 with 2 files, which passes.
                if (!type.equals("required")) {
                    if (!optionalGroups.containsKey(type)) {
                        optionalGroups.put(type, new ArrayList<UploadFileInfo>());
                    }
                    optionalGroups.get(type).addAll(fileInfos);
                }
            }
        }
        if (optionalGroups != null && optionalGroups.size() > 0) {
            StringBuilder sbOptionGroup = new StringBuilder();
            String typesOptionGroup = sbOptionGroup.append(sb.toString()).toString();
            // When every material is of an optional type, an empty group gets the generic "at
            // least one" message instead of a named one.
            if (!(typesOptionGroup.contains("required") || typesOptionGroup.contains("nonessential"))) {
                for (Map.Entry<String, List<UploadFileInfo>> entry : optionalGroups.entrySet()) {
                    List<UploadFileInfo> fileInfos = entry.getValue();
                    if (null != fileInfos && fileInfos.size() != 0) {
                        continue;
                    } else {
                        showToast(R.string.please_upload_one_at_least);
                        return false;
                    }
                }
            }
            // Each optional type must hold at least one file across all materials that share it;
            // otherwise the first matching material is named and validation fails.
            for (Map.Entry<String, List<UploadFileInfo>> entry : optionalGroups.entrySet()) {
                List<UploadFileInfo> fileInfos = entry.getValue();
                String keyOptional = entry.getKey();

                if (null == fileInfos || fileInfos.size() == 0) {
                    if (pageType == 0) {
                        for (int i = 0; i < settleMaterials.getMaterials().size(); i++) {
                            if (settleMaterials.getMaterials().get(i).getLuohusubmittype().equals(keyOptional)) {
                                showToast(getString(R.string.please_upload) + settleMaterials.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    } else {
                        for (int i = 0; i < settleBean.getMaterials().size(); i++) {
                            if (settleBean.getMaterials().get(i).getLuohusubmittype().equals(keyOptional)) {
                                showToast(getString(R.string.please_upload) + settleBean.getMaterials().get(i).getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        }
        // Only new applications (page types 0 and 123) must have the notice agreement ticked.
        if (pageType == 0 || pageType == 123) {
            if (!conductKnowCheckBox.isChecked()) {
                showToast(getString(R.string.please_read_consult_need_know));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
        // Any other mode value is ignored, so the loading dialog stays up.
        if (submitCode == submitMode) {
            submitApply(fileInfoList);
        } else {
            if (saveCode == submitMode) {
                saveAndExit(fileInfoList);
            }
        }
    }

    /**
     * 保存
     */
    private void saveAndExit(List<UploadFileInfo> uploadFileInfoList) {
        SettleBean updateBean = buildSettleBean(uploadFileInfoList);
        Gson gson = new Gson();
        String partApplyInfo = gson.toJson(updateBean);
        // The draft key combines catalog code and user id, so each user keeps one draft per
        // catalog; onSuccess writes an empty string to the same key after a new submission.
        PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), partApplyInfo);
        LogUtils.d("NetcomHandleActivity", partApplyInfo);
        showToast(getString(R.string.save_success));
        // Event 202 carries the saved bean to listeners before the screen closes.
        EventBusUtil.sendEvent(new Event<>(202, updateBean));
        dismissLoadingDialog();
        finish();
    }

    /**
     * 构建保存数据
     */
    private SettleBean buildSettleBean(List<UploadFileInfo> uploadFileInfoList) {
        SettleBean updateBean = new SettleBean();
        if (null != settleBean) {
            // Copies through a JSON round trip, so the edits below do not change settleBean
            // itself.
            updateBean = GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(settleBean), SettleBean.class);
        }
        updateBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        updateBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        updateBean.setSubCatelogCode(subCatelogCode);
        updateBean.setCatelogCode(catelogCode);

        List<SettleBean.MaterialsBean> submitMaterials = new ArrayList<>();
        List<MaterialsBean> materials = settleMaterials.getMaterials();
        // Materials always come from the catalog list. Each keeps only upload URLs that are
        // non-empty and whose code matches its own; with a null list every image list is empty.
        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean bean = new SettleBean.MaterialsBean();
            bean.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
            bean.setApplyMaterialsCode(materials.get(i).getApplyMaterialsCode());
            bean.setDemoImages(materials.get(i).getDemoImages());
            bean.setLuohusubmittype(materials.get(i).getLuohusubmittype());
            String applyMaterialsCode = materials.get(i).getApplyMaterialsCode();
            List<String> partImages = new ArrayList<>();
            if (uploadFileInfoList != null) {
                for (int j = 0; j < uploadFileInfoList.size(); j++) {
                    UploadFileInfo uploadFileInfo = uploadFileInfoList.get(j);
                    String uploadCode = uploadFileInfo.getCode();
                    String uploadImagePath = uploadFileInfo.getUploadUrl();
                    if (TextUtils.isEmpty(uploadImagePath)) {
                        continue;
                    }
                    if (applyMaterialsCode.equals(uploadCode)) {
                        partImages.add(uploadImagePath);
                    }
                }
            }
            bean.setImages(partImages);
            submitMaterials.add(i, bean);
        }
        updateBean.setMaterials(submitMaterials);
        return updateBean;
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        // The button is re-enabled so the user can try again. A failed save still stores a draft
        // without images.
        confirmButton.setClickable(true);
        if (submitCode == submitMode) {
            OriDialog dialog = new OriDialog(this, null, getString(R.string.submit_failed), getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            if (saveCode == submitMode) {
                showToast(R.string.save_failed);
                saveAndExit(null);
                finish();
            }
        }
    }

    private void submitApply(List<UploadFileInfo> fileInfoList) {
        // An empty string is posted when the list is empty.
        String images = "";
        if (fileInfoList != null && fileInfoList.size() > 0) {
            images = joinUploadUrls(fileInfoList);
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // New applications post the catalog code along with the entered personal fields; other
        // page types resubmit using the existing id and status code.
        if (pageType == 0 || pageType == 123) {
            request = manager.getApiService().postSettleApply(accessToken, catelogCode, subCatelogCode, settleMaterials.getApplyCatelogCode(), images, settleBean.getName(), settleBean.getIdcard()
                    , settleBean.getCellphone(), settleBean.getAddress(), settleBean.getCensus(), settleBean.getServiceAddress(), settleBean.getStationCode());
        } else {
            request = manager.getApiService().resubmitSettleApply(accessToken, settleBean.getId(), settleBean.getStatusCode(), settleBean.getCatelogCode(), settleBean.getSubCatelogCode()
                    , settleBean.getApplyCatelogCode(), images, settleBean.getName(), settleBean.getIdcard()
                    , settleBean.getCellphone(), settleBean.getAddress(), settleBean.getCensus(), settleBean.getServiceAddress(), settleBean.getStationCode());
        }
        manager.subscribe(request, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    /**
     * 按材料编码拼接图片地址，缺少图片的材料使用默认图片
     */
    private String joinUploadUrls(List<UploadFileInfo> fileInfoList) {
        // Each material code in materialCodes gives ";code", then ",url" for each matching file,
        // or ",DEFAULT_PICTURE" if none matched. Example: codes [A,B], files [A:u1, A:u2] give
        // "A,u1,u2;B,<default>" after the leading ";" is cut off. The list must be non-empty, or
        // no default is appended.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < materialCodes.size(); i++) {
            String applyMaterialsCode = materialCodes.get(i);
            builder.append(";" + applyMaterialsCode);
            boolean isExist = false;
            for (int j = 0; j < fileInfoList.size(); j++) {
                String uploadCode = fileInfoList.get(j).getCode();
                if (uploadCode.equals(applyMaterialsCode)) {
                    builder.append("," + fileInfoList.get(j).getUploadUrl());
                    isExist = true;
                }
                // The default is decided on the last file, once the whole list has been checked
                // without a match.
                if (j == fileInfoList.size() - 1 && !uploadCode.equals(applyMaterialsCode) && !isExist) {
                    builder.append("," + DEFAULT_PICTURE);
                }
            }
        }
        String uploadResultUrl = builder.toString();
        return uploadResultUrl.substring(1, uploadResultUrl.length());
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        dismissLoadingDialog();
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            // A JSON null "data" is treated as a failed submit even though the request itself
            // succeeded.
            if (!response.get("data").isJsonNull()) {
                if (pageType == 123 || pageType == 0) {
                    PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
                }
                // Event 104 notifies listeners that an application was submitted; the dialog then
                // leads to the application list.
                EventBusUtil.sendEvent(new Event<>(104));
                showSubmitSuccessDialog();
            } else {
                confirmButton.setClickable(true);
                showToast(R.string.submit_failed);
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            // Rebuilds the materials from the first entry of the returned array and keeps any
            // images already in settleBean for the same code, then adds the rows with their
            // status.
            if (!response.get("data").isJsonNull()) {
                List<SettleBean.MaterialsBean> settleMaterialBeans = new ArrayList<>();
                List<MaterialsBean> materials = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleMaterialsBean.class).get(0).getMaterials();
                for (int i = 0; i < materials.size(); i++) {
                    String applyMaterialsCode = materials.get(i).getApplyMaterialsCode();
                    String luohusubmittype = materials.get(i).getLuohusubmittype();
                    SettleBean.MaterialsBean bean = new SettleBean.MaterialsBean();
                    bean.setApplyMaterialsCode(applyMaterialsCode);
                    bean.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
                    bean.setDemoImages(materials.get(i).getDemoImages());
                    bean.setLuohusubmittype(luohusubmittype);
                    for (int j = 0; j < settleBean.getMaterials().size(); j++) {
                        if (settleBean.getMaterials().get(j).getApplyMaterialsCode().equals(applyMaterialsCode)) {
                            bean.setImages(settleBean.getMaterials().get(j).getImages());
                        }
                    }
                    settleMaterialBeans.add(bean);
                }
                settleBean.setMaterials(settleMaterialBeans);
                addMaterialLayoutsWithStatus();
            }
        }
    }

    /**
     * 提交成功
     */
    private void showSubmitSuccessDialog() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.submit_success_wait_audit), getString(R.string.i_know), null);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent(SunBusSelfHandle2Activity.this, SunBusApplyListActivity.class);
                startActivity(intent);
                SunBusSelfHandle2Activity.this.setResult(RESULT_OK);
                SunBusSelfHandle2Activity.this.finish();
            }
        });
        dialog.hideCancel();
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onError2(DataRequestType requestType, String reason) {
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            // After a failed material query the confirm button stays disabled, even though it was
            // re-enabled just above.
            confirmButton.setClickable(false);
            showToast(reason);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog dialog = new OriDialog(this, null, reason, getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            showToast(reason);
        }
    }

    @Override
    public void onBackPressed() {
        if (pageType == 1) {
            finish();
        } else {
            // Without any picked file the draft is saved at once; otherwise the user is asked
            // first.
            if (hasAnyUploadedFile()) {
                showExitConfirmDialog();
            } else {
                saveAndExit(null);
            }
        }
    }

    private boolean hasAnyUploadedFile() {
        List<UploadFileInfo> uploadInfoCache = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : fileGroups.entrySet()) {
            List<UploadFileInfo> fileInfos = entry.getValue();
            if (fileInfos != null && fileInfos.size() > 0) {
                uploadInfoCache.addAll(fileInfos);
            }
        }
        // True when any group holds at least one file, whether or not it has been uploaded yet.
        return uploadInfoCache.size() > 0 ? true : false;
    }

    /**
     * 显示返回提示弹框
     */
    private void showExitConfirmDialog() {
        OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // New applications upload the picked files before saving, so the draft keeps their
                // URLs; other page types save without images.
                if (pageType == 0 || pageType == 123) {
                    startUpload(saveCode);
                } else {
                    saveAndExit(null);
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onDataChanged(String groupCode, List<UploadFileInfo> dataList) {
        // Replaces the whole list for that key, so the map always holds each row's latest
        // selection.
        fileGroups.put(groupCode, dataList);
    }

    @Override
    public void onHideSoftInput() {
    }
}
