/*
 * Collects an applicant's name, ID number, phone, chosen police station and per-material images,
 * then either submits a settlement application or saves it as a local draft. onCreate reads the
 * intent extras and any stored draft and picks a page type (new, draft or rejected), then builds
 * the guide, the views and the form in that order. Material image lists arrive through
 * onDataChanged into materialFiles. validateForm checks the form and records the material codes,
 * and submit uploads the collected images. The upload callbacks then hand the resulting URLs to
 * postSettle or saveDraft according to mode. Server replies come back through onSuccess and
 * onError2, which also re-enable the confirm button.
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
import com.google.gson.JsonElement;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 入住处理：填写新的入住申请、编辑草稿或修改被驳回的入住申请
 */
public class SunBusSettleSelfHandleActivity extends BaseActivity
        implements View.OnClickListener, ResponseCallback<JsonObject>, UploadUtils.OnUploadListener
        , UploadPicLinearLayout.OnFragmentChangeListener {

    /**
     * URL that buildImageCodes appends after a material code when no uploaded file matched it. It
     * is built from the API base URL when the class is initialised.
     */
    public static final String DEFAULT_PICTURE =ApiClient.getBaseUrl() + "files/settle_sun.jpg" ;

    /**
     * Holds either saveMode or submitMode. onCreate sets it, submit overwrites it, and the upload
     * callbacks read it to decide whether the uploaded URLs go to saveDraft or postSettle.
     */
    private int mode;
    private ImageView guideImage;
    private View gotItButton;
    private TextView guideText1;
    private TextView guideText2;
    private ImageView guideArrow1;
    private ImageView guideArrow2;
    private View guideView;
    private View guideImageContainer;
    /**
     * The image container's own layout params, captured in initGuide before guide step 2 replaces
     * them, so the help icon can put them back.
     */
    private ViewGroup.LayoutParams guideContainerParams;
    private int pageType;//0：初次申请，123：草稿箱，其他：被驳回申请
    private String subCatelogCode;
    private String catelogCode;
    private SettleBean settle;
    private SettleMaterialsBean applyInfo;
    private LinearLayout uploadContainer;
    private EmojiOrNotEditText applicantNameEdit;
    private EditText applicantIdEdit;
    private EditText applicantPhoneEdit;
    private TextView policeStationText;
    private View policeStationLayout;
    private View conductKnowView;
    private Button confirmButton;
    private CheckBox conductKnowCheck; // 已阅读须知
    private TextView conductKnowText; // 查看须知

    private String applicantName;
    private String applicantIdCard;
    private String applicantPhone;
    /**
     * Dictionary code of the chosen police station, kept as text. validateForm requires it to be
     * non-empty, and saveDraft and postSettle parse it with Integer.parseInt.
     */
    private String stationCode;
    private String companyId;
    /**
     * Image lists per material, keyed by "materialCode,submitType" and written only through
     * onDataChanged. Because it is a TreeMap, validateForm and submit walk it in key order, not in
     * the order the materials appear on screen.
     */
    private Map<String ,List<UploadFileInfo>> materialFiles = new TreeMap<>();


    private int saveMode = 111; // 保存草稿
    private int submitMode = 222; // 正式提交
    private UserInfoBean userInfo;
    /**
     * Material codes of materialFiles in key order. validateForm fills it and buildImageCodes
     * later uses it to lay out the materials string.
     */
    private List<String> materialCodes;
    /**
     * Rebuilt by validateForm. It maps each submit type other than required to all files uploaded
     * under materials of that type, so a type is satisfied when any one of its materials has a
     * file. Nonessential appears here only once it has files.
     */
    private Map<String, List<UploadFileInfo>> filesByType = new HashMap<>();
    private UploadUtils uploader;
    /**
     * Files picked by submit for upload. When nothing needs uploading, this empty list is passed
     * straight to postSettle or saveDraft.
     */
    private List<UploadFileInfo> uploadList;
    /**
     * True only on the first visit to a new application page. onCreate reads it from preferences
     * and then clears it there, and initGuide uses it to decide whether the guide shows at once.
     */
    private Boolean isFirstEntry = false;
    /**
     * Guide page index. At 0 the guide shows guide_one, each got-it tap advances it, and at 3 the
     * guide is hidden. The help icon resets it to 0.
     */
    private int guideStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_settle_handle);
        // 获取数据
        settle = (SettleBean) getIntent().getParcelableExtra("data");
        applyInfo = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        companyId = getIntent().getStringExtra("companyId");
        pageType = getIntent().getIntExtra("pageType",0);
        // Default mode. A stored draft switches it to saveMode below, and submit sets it again
        // before every upload.
        mode = submitMode;
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        if (pageType ==0){
            // The flag is read and then cleared, so the guide opens by itself only the first time
            // a new application page is entered.
            isFirstEntry = PreferenceUtil.getBoolean(IS_FIST_ENTRY,true);
            PreferenceUtil.commitBoolean(IS_FIST_ENTRY,false);
        }
        // 尝试读取草稿箱数据
        if (applyInfo != null) {
            // The draft key is "sunbus_settle" plus the catalogue code plus the user id. saveDraft
            // writes the same key and onSuccess clears it, and the isEmpty check below skips a
            // cleared entry.
            String draft = PreferenceUtil.getString("sunbus_settle" + applyInfo.getApplyCatelogCode()
                    + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(draft)) {
                settle = GsonUtils.jsonToBean(draft, SettleBean.class);
                // A found draft replaces settle and overrides whatever pageType the intent gave,
                // including a rejected-page value.
                pageType = 123;
                mode = saveMode;
            }
        }
        // The order matters here. initGuide needs isFirstEntry set above, and fillForm writes into
        // the views that initViews looks up.
        initGuide();
        initViews();
        fillForm();
    }

    public static final String IS_FIST_ENTRY = "is_fist_entry";
    private void initViews() {
        // 初始化页面元素
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        if (this.applyInfo != null) {
            titleLayout.setTitle(applyInfo.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        // When both settle and applyInfo exist, settle's catalogue name wins because it is set
        // second.
        if (this.settle != null) {
            titleLayout.setTitle(settle.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed: ask before leaving only when something has been
                // entered.
                if (hasUserInput()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
        // The help icon appears only on new and draft pages. It reopens the guide at step 0 and
        // restores the container params saved in initGuide, undoing the weight that step 2
        // applied.
        if (pageType == 0 || pageType == 123){
            titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.VISIBLE);
                    guideText1.setVisibility(View.VISIBLE);
                    guideArrow1.setVisibility(View.VISIBLE);
                    guideText2.setVisibility(View.GONE);
                    guideArrow2.setVisibility(View.GONE);
                    guideStep =0;
                    guideImageContainer.setLayoutParams(guideContainerParams);
                    guideImage.setImageResource(R.drawable.guide_one);
                    guideText1.setText(getString(R.string.input_proposer_info));
                }
            });
        }

        this.applicantNameEdit = findViewById(R.id.et_proposer);
        applicantIdEdit = findViewById(R.id.et_proposer_identify);
        applicantPhoneEdit = findViewById(R.id.et_proposer_telephone);
        policeStationText = findViewById(R.id.tv_settle_policestation);
        policeStationLayout = findViewById(R.id.ll_settle_policestation);
        policeStationLayout.setOnClickListener(this);
        uploadContainer = findViewById(R.id.ll_upload_image);
        conductKnowView = findViewById(R.id.ll_conduct_know);
        // Tapping this frame only shows a toast. The checkbox is ticked in onActivityResult, after
        // the notice page returns result 21.
        findViewById(R.id.fl_conduct_know).setOnClickListener(this);
        conductKnowCheck = findViewById(R.id.cb_conduct_know);
        conductKnowText = findViewById(R.id.tv_conduct_know);
        conductKnowText.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }
    private void initGuide() {

        guideView = findViewById(R.id.guide_view);
        // The guide shows immediately only on a first entry. Otherwise it stays hidden until the
        // help icon is tapped.
        guideView.setVisibility(isFirstEntry ? View.VISIBLE: View.GONE);
        guideImage = findViewById(R.id.guide_image);
        guideText1 = findViewById(R.id.guide_text1);
        guideText2 = findViewById(R.id.guide_text2);
        guideArrow1 = findViewById(R.id.guide_arrow1);
        guideArrow2 = findViewById(R.id.guide_arrow2);
        gotItButton = findViewById(R.id.got_it_button);
        guideImageContainer = findViewById(R.id.guide_image_container);
        // Saved before any guide step changes the container, so the help icon can restore it.
        guideContainerParams = guideImageContainer.getLayoutParams();
        gotItButton.setOnClickListener(this);
    }
    // 初始化申请材料视图
    private void addMaterialViews() {
        // New applications need the catalogue's material list, so without applyInfo the page shows
        // a load-failed toast and closes.
        if (applyInfo == null) {
            showToast(R.string.load_failed);
            finish();
            return;
        }
        List<MaterialsBean> materialsBeanList = applyInfo.getMaterials();
        if (materialsBeanList != null && materialsBeanList.size() > 0) {
            for (int i = 0; i < materialsBeanList.size(); i++) {
                // Each view gets its index, its material and this activity, which implements
                // OnFragmentChangeListener.
                UploadPicLinearLayout ll = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), this);
                uploadContainer.addView(ll);
            }
        }
    }
    private void addSettleMaterialViews() {
        // Draft pages build their views from settle's materials, which mergeMaterials has already
        // realigned with applyInfo's list.
        List<SettleBean.MaterialsBean> materialsBeanList = settle.getMaterials();
        if (materialsBeanList != null && materialsBeanList.size() > 0) {
            for (int i = 0; i < materialsBeanList.size(); i++) {
                UploadPicLinearLayout ll = new UploadPicLinearLayout(this, i, materialsBeanList.get(i), this);
                uploadContainer.addView(ll);
            }
        }
    }
    private void addRejectedMaterialViews() {
        List<SettleBean.MaterialsBean> materialsBeanList = settle.getMaterials();
        String rejectSelect = settle.getRejectSelect();
        if (materialsBeanList != null && materialsBeanList.size() > 0) {
            for (int i = 0; i < materialsBeanList.size(); i++) {
                // Rejected pages also pass settle's rejectSelect string and status code to every
                // material view.
                UploadPicLinearLayout ll = new UploadPicLinearLayout(this, i, materialsBeanList.get(i),
                        rejectSelect, settle.getStatusCode(), this);
                uploadContainer.addView(ll);
            }
        }
    }

    // 填充数据
    private void fillForm() {
        if (pageType == 0) {// 申请入住页面，自动填充相关数据
            addMaterialViews();
            // Profile fields are copied only when non-empty, so an empty profile value leaves the
            // field blank for the user.
            String userName = userInfo.getName();
            if (!TextUtils.isEmpty(userName)) {
                applicantNameEdit.setText(userName);
            }
            String userIdCard = userInfo.getIdcard();
            if (!TextUtils.isEmpty(userIdCard)) {
                applicantIdEdit.setText(userIdCard);
            }
            String userPhone = userInfo.getCellphone();
            if (!TextUtils.isEmpty(userPhone)) {
                applicantPhoneEdit.setText(userPhone);
            }
        }else if (pageType == 123) {// 草稿箱页面，自动填充相关数据
            // 按最新的材料列表合并草稿中已有的图片
            mergeMaterials();
            addSettleMaterialViews();
            applicantNameEdit.setText(settle.getName());
            applicantIdEdit.setText(settle.getIdcard());
            applicantPhoneEdit.setText(settle.getCellphone());
            if (!TextUtils.isEmpty(settle.getStationName())) {
                policeStationText.setText(settle.getStationName());
                // stationCode is restored only when a station name was saved. saveDraft stores the
                // two together, so a draft with no station still requires a choice before
                // submitting.
                stationCode = settle.getStationCode()+"";
            }
        }else {// 驳回页面，只要显示相关的文本信息
            // Rejected pages hide the notice row, and validateForm skips the notice check for
            // them.
            conductKnowView.setVisibility(View.GONE);
            applicantNameEdit.setText(settle.getName());
            applicantIdEdit.setText(settle.getIdcard());
            applicantPhoneEdit.setText(settle.getCellphone());
            policeStationText.setText(settle.getStationName());
            // String concatenation always makes stationCode non-empty here, so the station check
            // in validateForm passes without a new choice.
            stationCode = settle.getStationCode() + "";
            addRejectedMaterialViews();
        }
    }

    /**
     * The result keeps applyInfo's order, names, demo images and types. Each material takes the
     * images of the draft entry with the same code, the last one if several match. Draft materials
     * no longer in applyInfo are dropped. Example: applyInfo [A, B] with a draft of [B with 2
     * images, C] gives [A without images set, B with 2 images].
     */
    private void mergeMaterials() {
        // If either list is null or empty, settle's materials are left exactly as loaded.
        if (settle.getMaterials() == null || settle.getMaterials().size() == 0) {
            return;
        }
        if (applyInfo.getMaterials() == null || applyInfo.getMaterials().size() == 0) {
            return;
        }
        List<SettleBean.MaterialsBean> mergedList = new ArrayList<>();

        List<MaterialsBean> materials = applyInfo.getMaterials();


        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean mb = new SettleBean.MaterialsBean();
            mb.setApplyMaterialsCode(materials.get(i).getApplyMaterialsCode());
            mb.setApplyMaterialsName(materials.get(i).getApplyMaterialsName());
            mb.setDemoImages(materials.get(i).getDemoImages());
            mb.setLuohusubmittype(materials.get(i).getLuohusubmittype());
            List<SettleBean.MaterialsBean> ms = settle.getMaterials();
            for (int j = 0; j < ms.size(); j++) {
                if (ms.get(j).getApplyMaterialsCode().equals(materials.get(i).getApplyMaterialsCode())) {
                    mb.setImages(ms.get(j).getImages());
                }
            }
            mergedList.add(mb);
        }
        settle.setMaterials(mergedList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.got_it_button:
                // Each got-it tap advances one page. Step 1 shows the second picture with arrow 2
                // and the station hint, step 2 the third picture with the upload hint, and step 3
                // closes the guide.
                guideStep++;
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
                        // Step 2 gives the image container a 2.7 weight; the help icon restores the
                        // container's own layout params.
                        guideImageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.7f));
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
                }
                break;
            case R.id.fl_conduct_know:
                showToast(R.string.please_read_and_look_consult_need_know);
                break;
            case R.id.btn_confirm: // 提交
                // Validation runs first and stores the trimmed fields and materialCodes that
                // submit and postSettle later read.
                if (validateForm()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Confirm stays disabled until a result arrives. onError2, onUploadFail
                        // and a reply with null data enable it again.
                        confirmButton.setClickable(false);
                        submit(submitMode);
                    }

                }
                break;
            case R.id.ll_settle_policestation:// 跳转入住派出所
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent pint = new Intent(this,SelectSettlePoliceStationActivity.class);
                    pint.putExtra("title",getString(R.string.settle_policestation));
                    // Request code 10 is matched in onActivityResult together with result code 11.
                    startActivityForResult(pint,10);
                }
                break;
            case R.id.tv_conduct_know:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent;
                    // 必须startActivityForResult，返回时才能勾选已阅读
                    intent = new Intent(this, ConductKnowActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 with result 11 carries the chosen station as a Dictionary under
        // "policestation", whose name is shown and whose code is kept. Request 20 with result 21
        // means the notice page was read.
        if (requestCode == 10 && resultCode == 11) {
            Dictionary policestation = data.getParcelableExtra("policestation");
            policeStationText.setText(policestation.getDictionary_name());

            stationCode = policestation.getDictionary_code();
        } else if (requestCode == 20 && resultCode == 21) {
            conductKnowCheck.setChecked(true);// 阅读须知后自动勾选
        }
    }



    private void submit(int targetMode) {
        // mode must be set before uploading, because the asynchronous upload callbacks choose
        // their next step from it.
        mode = targetMode;
        showLoadingDialog(R.string.submitting);
        uploader = new UploadUtils(this);
        uploadList = new ArrayList<>();
        // 收集需要上传的图片
        Iterator<Map.Entry<String,List<UploadFileInfo>>> iterator = materialFiles.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,List<UploadFileInfo>> next = iterator.next();
            List<UploadFileInfo> value = next.getValue();
            String[] split = next.getKey().split(",");
            String material_code = split[0];
            // 材料code=文件上材料code，就可以add
            if (value!=null&&value.size()>0){
                for (int j = 0; j < value.size(); j++) {
                    // Only files whose own code matches the key's material code are taken. Files
                    // stored under another material's key are left out of the upload.
                    if (value.get(j).getCode().equals(material_code)){
                        uploadList.add(value.get(j));
                    }
                }
            }
        }

        // 有图片先上传，否则直接提交或保存
        if (uploadList != null && uploadList.size() > 0) {
            // UploadUtils then calls onUploadSuccess or onUploadFail, and those callbacks continue
            // according to mode.
            uploader.uploadFilesByAliyunoss(uploadList,false);
        } else {
            if(mode == submitMode) {
                postSettle(uploadList);
            } else {
                saveDraft(uploadList);
            }
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing a toast. Along the
     * way it stores the trimmed name, ID and phone and rebuilds materialCodes and filesByType.
     */
    private boolean validateForm() {
        applicantName = applicantNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(applicantName)) {
            showToast(R.string.please_input_apply_name);
            return false;
        }
        // trim removes spaces only at the ends, so this check rejects spaces inside the name.
        if (applicantName.contains(" ")){
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }
        // The name must pass either the general name check or the English-name check.
        if (!CommonUtils.isName(applicantName) && !CommonUtils.isEnglishName(applicantName)) {
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }
        applicantIdCard = applicantIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(applicantIdCard)) {
            showToast(R.string.please_input_apply_identity);
            return false;
        } else if (!new IDCard().verify(applicantIdCard)) {
            showToast(R.string.input_right_number_et);
            return false;
        }
        applicantPhone = applicantPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(applicantPhone)) {
            showToast(R.string.please_input_apply_telephone);
            return false;
        } else if (!CommonUtils.isPhoneNum(applicantPhone)) {
            showToast(R.string.check_true_phone);
            return false;
        }

        if (TextUtils.isEmpty(stationCode)) {
            showToast(R.string.please_input_policestation);
            return false;
        }

        // str collects every submit type in key order. Its content decides whether group types are
        // checked early (when it holds a digit) and whether the generic at-least-one toast
        // applies.
        StringBuilder str = new StringBuilder();
        materialCodes = new ArrayList<>();
        filesByType = new HashMap<>();

        for (Map.Entry<String, List<UploadFileInfo>> entry : materialFiles.entrySet()) {
            // key 为 “材料code,提交类型”
            List<UploadFileInfo> list = entry.getValue();
            String[] split = entry.getKey().split(",");
            String material_codes = split[0];
            materialCodes.add(material_codes);
            // The second part of the key is the submit type. Every key must therefore contain a
            // comma.
            String luohusubmittype = split[1];
            str.append(luohusubmittype);
            // For a material with no files, a required one fails here. Other types are registered
            // in filesByType with an empty list, except nonessential, which never needs files.
            if (list == null || list.size() == 0) {
                if (luohusubmittype.equals("required")){
                    // Before the missing required material is named, any group seen so far that
                    // still has no files fails first. The toast names the first material of that
                    // type, cut at the full-width colon.
                    if (CommonUtils.hasDigit(str.toString()) && filesByType != null && filesByType.size() > 0) {
                        for (Map.Entry<String, List<UploadFileInfo>> entry2 : filesByType.entrySet()) {

                            List<UploadFileInfo> value = entry2.getValue();
                            String key = entry2.getKey();
                            if (value == null || value.size() == 0) {
                                if (pageType == 0) {
                                    for (int y = 0; y < applyInfo.getMaterials().size(); y++) {
                                        if (applyInfo.getMaterials().get(y).getLuohusubmittype().equals(key)) {
                                            showToast(getString(R.string.please_upload)+
                                                    applyInfo.getMaterials().get(y).getApplyMaterialsName().split("：")[0]);
                                            return false;
                                        }
                                    }
                                }else {
                                    for (int y = 0; y < settle.getMaterials().size(); y++) {
                                        if (settle.getMaterials().get(y).getLuohusubmittype().equals(key)) {
                                            showToast(getString(R.string.please_upload)+
                                                    settle.getMaterials().get(y).getApplyMaterialsName().split("：")[0]);
                                            return false;
                                        }
                                    }
                                }
                                // If no material of that type is found, validation still fails,
                                // just without a toast.
                                return false;
                            }
                        }
                    }
                    if (pageType ==0) {
                        for (int i1 = 0; i1 < applyInfo.getMaterials().size(); i1++) {
                            // Names the missing required material. If its code is in neither list,
                            // the loop moves on to the next key.
                            if (applyInfo.getMaterials().get(i1).getApplyMaterialsCode().equals(material_codes)) {
                                showToast(getString(R.string.please_upload)
                                        + applyInfo.getMaterials().get(i1).getApplyMaterialsName());

                                return false;
                            }
                        }
                    }else {
                        for (int i1 = 0; i1 < settle.getMaterials().size(); i1++) {
                            if (settle.getMaterials().get(i1).getApplyMaterialsCode().equals(material_codes)) {
                                showToast(getString(R.string.please_upload)
                                        + settle.getMaterials().get(i1).getApplyMaterialsName());

                                return false;
                            }
                        }
                    }
                }else if(!luohusubmittype.equals("nonessential")) {
                    if (!filesByType.containsKey(luohusubmittype)) {
                        filesByType.put(luohusubmittype, new ArrayList<UploadFileInfo>());
                    }
                }
                continue;
            }
            // Files of non-required materials are pooled by submit type. Required materials that
            // have files need nothing further.
            if (!luohusubmittype.equals("required")) {
                if (!filesByType.containsKey(luohusubmittype)) {
                    filesByType.put(luohusubmittype, new ArrayList<UploadFileInfo>());
                }
                List<UploadFileInfo> list1 = filesByType.get(luohusubmittype);
                list1.addAll(list);
                filesByType.put(luohusubmittype, list1);

            }
        }

        // A group type passes when any of its materials has files. Example: keys "A,1" and "B,1"
        // with files only on B leave filesByType {1: B's files} and pass. With no files on either,
        // group 1 stays empty and the first material of type 1 is named.
        if (filesByType != null && filesByType.size() > 0) {
            String s = str.toString();
            // When no material is required or nonessential, an empty group gets the generic
            // at-least-one toast instead of a named one.
            if (!s.contains("required") && !s.contains("nonessential")) {
                for (Map.Entry<String, List<UploadFileInfo>> entry : filesByType.entrySet()) {
                    List<UploadFileInfo> value = entry.getValue();
                    if (value == null || value.size() == 0) {
                        showToast(R.string.please_upload_one_at_least);
                        return false;
                    }
                }
            }
            for (Map.Entry<String, List<UploadFileInfo>> entry2 : filesByType.entrySet()) {

                List<UploadFileInfo> value = entry2.getValue();
                String key = entry2.getKey();
                if (value == null || value.size() == 0) {
                    if (pageType == 0) {
                        for (int y = 0; y < applyInfo.getMaterials().size(); y++) {
                            if (applyInfo.getMaterials().get(y).getLuohusubmittype().equals(key)) {
                                showToast(getString(R.string.please_upload)+
                                        applyInfo.getMaterials().get(y).getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    }else {
                        for (int y = 0; y < settle.getMaterials().size(); y++) {
                            if (settle.getMaterials().get(y).getLuohusubmittype().equals(key)) {
                                showToast(getString(R.string.please_upload)+
                                        settle.getMaterials().get(y).getApplyMaterialsName().split("：")[0]);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        }

        // The if without braces limits the notice check to new and draft pages.
        if (pageType == 0 || pageType == 123)
        if (!conductKnowCheck.isChecked()) {
            showToast(getString(R.string.please_read_consult_need_know));
            return false;
            }



        return true;
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        // Confirm is always re-enabled first. A failed settlement query then disables it again and
        // shows a toast. A failed post shows the message in a dialog, and any other failure shows
        // a toast.
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            confirmButton.setClickable(false);
            showToast(msg);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            OriDialog dialog = new OriDialog(this, null, msg, getString(R.string.i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        confirmButton.setClickable(true);
        // A failed submit shows a dialog and leaves the page open for another try.
        if (mode == submitMode) {
            OriDialog dialog = new OriDialog(this, null, getString(R.string.submit_failed), getString(R.string
                    .i_know), null);
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else if (mode == saveMode) {
            // A failed draft save only toasts and closes. saveDraft is not reached, so any earlier
            // stored draft stays as it was.
            showToast(R.string.save_failed);
            finish();
        }
    }

    @Override
    public void onUploadProcess(long totalSize, long uploadedSize) {
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfoList) {
        // The uploaded list is passed on according to mode. saveDraft and buildImageCodes read
        // each entry's code and upload URL.
        if (submitMode == mode) {
            postSettle(uploadFileInfoList);
        } else if (saveMode == mode) {
            saveDraft(uploadFileInfoList);
        }
    }

    /**
     * 将表单保存至草稿箱
     */
    private void saveDraft(List<UploadFileInfo> uploadFileInfoList) {
        // Uses the fields as last read. On the exit path these come from hasUserInput, not
        // validateForm, so they may be empty or unchecked.
        SettleBean settleBean = new SettleBean();
        settleBean.setName(applicantName);
        settleBean.setIdcard(applicantIdCard);
        settleBean.setCellphone(applicantPhone);
        // The station is saved only when one was chosen. fillForm restores it only when the saved
        // name is non-empty.
        if (!TextUtils.isEmpty(stationCode)) {
            settleBean.setStationCode(Integer.parseInt(stationCode));
            settleBean.setStationName(policeStationText.getText().toString().trim());
        }
        settleBean.setApplyCatelogName(applyInfo.getApplyCatelogName());
        settleBean.setApplyCatelogCode(applyInfo.getApplyCatelogCode());
        settleBean.setSubCatelogCode(subCatelogCode);
        settleBean.setCatelogCode(catelogCode);

        // Materials follow applyInfo's list. Each one gets the upload URLs whose code matches and
        // that are non-empty, and a material with no uploads gets an empty image list.
        List<SettleBean.MaterialsBean> materialsList = new ArrayList<>();
        List<MaterialsBean> materialsBeanList = applyInfo.getMaterials();
        for (int i = 0; i < materialsBeanList.size(); i++) {
            SettleBean.MaterialsBean m = new SettleBean.MaterialsBean();
            m.setApplyMaterialsName(materialsBeanList.get(i).getApplyMaterialsName());
            m.setApplyMaterialsCode(materialsBeanList.get(i).getApplyMaterialsCode());
            m.setDemoImages(materialsBeanList.get(i).getDemoImages());
            m.setLuohusubmittype(materialsBeanList.get(i).getLuohusubmittype());
            String applyMaterialsCode = materialsBeanList.get(i).getApplyMaterialsCode();

            List<String> images = new ArrayList<>();
            for (int j = 0; j < uploadFileInfoList.size(); j++) {
                UploadFileInfo uploadFileInfo = uploadFileInfoList.get(j);
                String code = uploadFileInfo.getCode();
                String uploadUrl = uploadFileInfo.getUploadUrl();
                if (!TextUtils.isEmpty(uploadUrl) && applyMaterialsCode.equals(code)) {
                    images.add(uploadUrl);
                }
            }
            m.setImages(images);
            materialsList.add(i, m);
        }
        settleBean.setMaterials(materialsList);
        Gson gson = new Gson();
        String jsonString = gson.toJson(settleBean);
        // onCreate reads the draft back under this same key. It is cached per catalogue and per
        // user.
        PreferenceUtil.commitString("sunbus_settle" + applyInfo.getApplyCatelogCode() + userInfo.getUid(),
                jsonString);
        LogUtils.d("SettleHandleActivity", jsonString);
        showToast(this.getString(R.string.save_success));
        dismissLoadingDialog();
        // Finishing after saving also ends the back-navigation path that started this save.
        finish();
    }

    /**
     * 上传最终表单 注意该操作涉及两个接口
     */
    private void postSettle(List<UploadFileInfo> uploadFileInfoList) {
        String materials = "";
        if (uploadFileInfoList != null && uploadFileInfoList.size() > 0) {
            // Left as "" when nothing was uploaded, because buildImageCodes assumes a non-empty
            // list.
            materials = buildImageCodes(uploadFileInfoList);
        }
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // New applications and drafts create an application with this page's catalogue codes and
        // companyId. Rejected ones resubmit against the existing id and parent serial number, with
        // codes taken from settle. Both send the chosen station. materials stays "" when nothing was
        // uploaded.
        if (pageType == 0 || pageType == 123) {
            // stationCode is non-empty here because validateForm has passed before any submitMode
            // call.
            pendingRequest = manager.getApiService().postSettleApply(token,
                    applicantName, applicantIdCard, applicantPhone, catelogCode,
                    subCatelogCode, applyInfo.getApplyCatelogCode(), materials, companyId, Integer.parseInt(stationCode));
        } else {
            pendingRequest = manager.getApiService().resubmitSettleApply(token, settle.getId(), applicantName,
                    applicantIdCard, applicantPhone,
                    settle.getCatelogCode(), settle.getSubCatelogCode(),
                    settle.getApplyCatelogCode(), materials, settle.getParentSerialNumber(), Integer.parseInt(stationCode));
        }
        // The result returns to onSuccess or onError2 tagged POST_SETTLE_APPLY.
        manager.subscribe(pendingRequest, DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY, this);
    }

    /**
     * The last request built by postSettle, which is subscribed to right after it is built.
     */
    private Observable<JsonObject> pendingRequest;
    /**
     * 将上传图片urls填写到表单里
     */
    private String buildImageCodes(List<UploadFileInfo> uploadFileInfoList) {
        // Produces "code,url,url;code,url" in materialCodes order. For each code it appends the
        // URLs of matching uploads. When it reaches the last upload, if that upload's code differs
        // and nothing matched, it appends DEFAULT_PICTURE. Example: codes [A, B] with uploads
        // [A:u1] give "A,u1;B," followed by DEFAULT_PICTURE.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < materialCodes.size(); i++) {
            String materialCode = materialCodes.get(i);

            str.append(";" + materialCode);
            boolean isExist = false;
            for (int j = 0; j < uploadFileInfoList.size(); j++) {
                String code = uploadFileInfoList.get(j).getCode();
                if (code.equals(materialCode)) {
                    str.append("," + uploadFileInfoList.get(j).getUploadUrl());
                    isExist = true;
                }
                if (j == uploadFileInfoList.size() - 1) {
                    if (!code.equals(materialCode) && isExist == false) {
                        str.append("," + DEFAULT_PICTURE);
                    }
                }
            }
        }
        String result = str.toString();
        // Drops the leading ";". A non-empty upload list means materialFiles, and so
        // materialCodes, had at least one entry.
        return result.substring(1, result.length());
    }

    private void showSubmitSuccess() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.submit_success_wait_audit)
                , getString(R.string.i_know), null);
        // Confirming the dialog opens the application list, returns RESULT_OK to the caller and
        // closes this page.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {// 跳转我的入住
                startActivity(new Intent(SunBusSettleSelfHandleActivity.this, SunBusApplyListActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.hideCancel();
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject object) {
        dismissLoadingDialog();
        if (type == DataRequestType.DATA_REQUEST_TYPE_POST_SETTLE_APPLY) {
            // The draft reset, event 102 and the success dialog follow only when the "data"
            // element is not null. Otherwise confirm is enabled again and a failure toast shows.
            JsonElement data = object.get("data");
            if (!data.isJsonNull()) {
                if (pageType == 123 || pageType == 0) {
                    // Only new and draft pages clear the stored draft. Clearing it to "" makes
                    // onCreate's isEmpty check treat it as absent.
                    PreferenceUtil.commitString("sunbus_settle" + applyInfo.getApplyCatelogCode() + userInfo.getUid(), "");
                }

                EventBusUtil.sendEvent(new Event<>(102));



                showSubmitSuccess();
            } else {
                confirmButton.setClickable(true);
                showToast(R.string.submit_failed);
            }

        } else if (type == DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY) {
            JsonElement data = object.get("data");
            // Rebuilds settle's materials from the first returned catalogue's list and keeps the
            // images of earlier entries with the same code. It then adds the rejected-material
            // views for the rebuilt list.
            if (!data.isJsonNull()) {
                List<SettleMaterialsBean> settleMaterialsBeanList = (List<SettleMaterialsBean>) GsonUtils
                        .jsonToList(object.getAsJsonArray("data"),
                                SettleMaterialsBean.class);
                List<SettleBean.MaterialsBean> materialsList = new ArrayList<>();
                List<MaterialsBean> materialsBeanList = settleMaterialsBeanList.get(0).getMaterials();
                for (int i = 0; i < materialsBeanList.size(); i++) {
                    String applyMaterialsCode = materialsBeanList.get(i).getApplyMaterialsCode();
                    String luohusubmittype = materialsBeanList.get(i).getLuohusubmittype();
                    SettleBean.MaterialsBean m = new SettleBean.MaterialsBean();
                    m.setApplyMaterialsCode(applyMaterialsCode);
                    m.setApplyMaterialsName(materialsBeanList.get(i).getApplyMaterialsName());
                    m.setDemoImages(materialsBeanList.get(i).getDemoImages());
                    m.setLuohusubmittype(luohusubmittype);
                    List<SettleBean.MaterialsBean> materials = settle.getMaterials();//之前数据
                    for (int i1 = 0; i1 < materials.size(); i1++) {
                        if (materials.get(i1).getApplyMaterialsCode().equals(applyMaterialsCode)){
                            m.setImages(materials.get(i1).getImages());
                        }
                    }
                    materialsList.add(m);
                }
                settle.setMaterials(materialsList);

                addRejectedMaterialViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving without any entered data closes at once. Otherwise the user is asked first.
        if (hasUserInput()) {
            confirmExit();
        } else {
            finish();
        }
    }

    private boolean hasUserInput() {
        // This also refreshes the applicant fields, which saveDraft then stores if the user
        // confirms leaving.
        applicantName = applicantNameEdit.getText().toString().trim();
        applicantIdCard = applicantIdEdit.getText().toString().trim();
        applicantPhone = applicantPhoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(applicantName) || !TextUtils.isEmpty(applicantIdCard) || !TextUtils.isEmpty(applicantPhone)) {
            return true;
        }
        // Any material with at least one file counts as input, even if every text field is empty.
        List<UploadFileInfo> list = new ArrayList<>();
        Iterator<Map.Entry<String,List<UploadFileInfo>>> iterator = materialFiles.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,List<UploadFileInfo>> next = iterator.next();
            List<UploadFileInfo> value = next.getValue();
            if (value != null && value.size() > 0) {
                list.addAll(value);
            }
        }

        return list.size() > 0;
    }

    private void confirmExit() {
        OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // On new and draft pages, confirming saves a draft through submit(saveMode),
                // uploading any images first, and saveDraft or onUploadFail then closes the page.
                // Rejected pages just close.
                if (pageType == 0 || pageType == 123) {
                    submit(saveMode);
                }else {
                    finish();
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onHideSoftInput() {
        // Hides the keyboard and clears focus on all three text fields, whichever one is active.
        hiddenInput(applicantNameEdit);
        applicantNameEdit.clearFocus();
        hiddenInput(applicantIdEdit);
        applicantIdEdit.clearFocus();
        hiddenInput(applicantPhoneEdit);
        applicantPhoneEdit.clearFocus();
    }

    @Override
    public void onDataChanged(String material_code_and_luohusubmittype, List<UploadFileInfo> list) {
        // Replaces the list stored for that material key. The key must have the form "code,type",
        // because submit and validateForm split it at the comma and validateForm reads both parts.
        materialFiles.put(material_code_and_luohusubmittype,list);
    }
}
