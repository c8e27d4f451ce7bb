/*
 * Collects details about the person being handled for and about the applicant from ten text fields
 * and a chosen station. It validates them and forwards them as a SettleBean to
 * SunBusNonSelfHandle2Activity. Starting data comes from intent extras. When a catalog definition
 * is supplied, a draft stored in preferences replaces that data and switches pageType to 123. The
 * integer pageType decides how fillForm fills the views, whether leaving asks for confirmation,
 * whether confirming saves a draft, and which extras reach the next screen. settleBean and
 * stationCode are shared by events, the station picker, the form builders and validation.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.MaterialsBean;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class SunBusNonSelfHandleActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
    @BindView(R.id.ll_handle_person_handle_police_station)
    LinearLayout mLlHandlePersonHandlePoliceStation;
    @BindView(R.id.et_handle_person_name)
    EmojiOrNotEditText mEtHandlePersonName;
    @BindView(R.id.et_handle_person_id)
    EmojiOrNotEditText mEtHandlePersonId;
    @BindView(R.id.et_handle_person_phone)
    EmojiOrNotEditText mEtHandlePersonPhone;
    @BindView(R.id.et_handle_person_address)
    EmojiOrNotEditText mEtHandlePersonAddress;
    @BindView(R.id.et_handle_person_register_address)
    EmojiOrNotEditText mEtHandlePersonRegisterAddress;
    @BindView(R.id.et_handle_person_handle_address)
    EmojiOrNotEditText mEtHandlePersonHandleAddress;
    @BindView(R.id.et_handle_person_proposer)
    EmojiOrNotEditText mEtHandlePersonProposer;
    @BindView(R.id.et_handle_person_proposer_id)
    EmojiOrNotEditText mEtHandlePersonProposerId;
    @BindView(R.id.et_handle_person_proposer_phone)
    EmojiOrNotEditText mEtHandlePersonProposerPhone;
    @BindView(R.id.et_handle_person_relationship)
    EmojiOrNotEditText mEtHandlePersonRelationship;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_handle_person_handle_address_police_station)
    TextView mTvHandlePersonHandleAddressPoliceStation;

    /**
     * Catalog definition for the application: its code is part of the draft key, and its material
     * list is the template mergeMaterials rebuilds from.
     */
    private SettleMaterialsBean settleMaterials;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * Current application data, taken from the intent, a restored draft, or an event with code
     * 201; buildSubmitBean copies it before applying form values, so typed values never land in
     * this object.
     */
    private SettleBean settleBean;
    private UserInfoBean userInfo;
    /**
     * 0 gives an empty form and 123 a restored draft; 1 skips the exit confirmation and forwards
     * only the data bean; other values fill the views from settleBean, but openNextPage starts
     * nothing for them.
     */
    private int pageType;
    /**
     * Stays -1 until a station is picked or restored; validation rejects -1, and the builders
     * write station fields only when it is something else.
     */
    private int stationCode = -1;
    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Code 103 closes the screen. Code 201 swaps settleBean only when the payload is a
        // SettleBean. The visible form is not refilled, so the new bean surfaces only through
        // buildSubmitBean.
        switch (event.getCode()) {
            case 103:
                finish();
                break;
            case 201:
                if (event != null && event.getData() != null && event.getData() instanceof SettleBean) {
                    settleBean = (SettleBean) event.getData();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_nonself_handle);
        // Binding has to happen before initTitleBar and fillForm touch any view.
        ButterKnife.bind(this);
        // Intent extras are read first so that a stored draft found below can override both
        // settleBean and pageType.
        settleBean = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        pageType = getIntent().getIntExtra("pageType", 0);
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        // 草稿箱
        if (null != settleMaterials) {
            // Key example: catalog code "S01" and uid 7 give "sunbusS017", the same key saveDraft
            // and buildDraftBean use, so there is one draft per catalog entry and user; userInfo
            // must be non-null here.
            String settleBeanjson = PreferenceUtil.getString("sunbus" +
                    settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(settleBeanjson)) {
                settleBean = GsonUtils.jsonToBean(settleBeanjson, SettleBean.class);
                pageType = 123; // restored from a saved draft
            }
        }

        initTitleBar();
        fillForm();
    }

    /**
     * Both titles are applied in order, so a settleBean title replaces the catalog one when both
     * exist. The back arrow repeats the same decision as onBackPressed.
     */
    private void initTitleBar() {
        if (null != settleMaterials) {
            mTitleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        if (null != settleBean) {
            mTitleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        mTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 1) {
                    finish();
                } else {
                    if (hasUnsavedInput()) {
                        showExitConfirmDialog();
                    } else {
                        finish();
                    }
                }
            }
        });
        mBtnConfirm.setOnClickListener(this);
        mLlHandlePersonHandlePoliceStation.setOnClickListener(this);
    }

    /**
     * pageType 0 leaves every view empty. 123 first merges the draft's materials into the catalog
     * list, then fills the views; it restores the station only when a name was saved, so a draft
     * without one keeps stationCode at -1. Any other value copies every field, station code
     * included, straight from settleBean, which must then be non-null.
     */
    private void fillForm() {
        if (pageType == 0) {
            // 数据为空，自己填写
        } else if (pageType == 123) {
            mergeMaterials();
            mEtHandlePersonName.setText(settleBean.getName());
            mEtHandlePersonId.setText(settleBean.getIdcard());
            mEtHandlePersonPhone.setText(settleBean.getCellphone());
            mEtHandlePersonAddress.setText(settleBean.getAddress());
            mEtHandlePersonRegisterAddress.setText(settleBean.getCensus());
            mEtHandlePersonHandleAddress.setText(settleBean.getServiceAddress());
            if (!TextUtils.isEmpty(settleBean.getStationName())) {
                mTvHandlePersonHandleAddressPoliceStation.setText(settleBean.getStationName());
                stationCode = settleBean.getStationCode();
            }
            mEtHandlePersonProposer.setText(settleBean.getApplyName());
            mEtHandlePersonProposerId.setText(settleBean.getApplyIdcard());
            mEtHandlePersonProposerPhone.setText(settleBean.getApplyCellphone());
            mEtHandlePersonRelationship.setText(settleBean.getApplyRelation());
        } else {
            mEtHandlePersonName.setText(settleBean.getName());
            mEtHandlePersonId.setText(settleBean.getIdcard());
            mEtHandlePersonPhone.setText(settleBean.getCellphone());
            mEtHandlePersonAddress.setText(settleBean.getAddress());
            mEtHandlePersonRegisterAddress.setText(settleBean.getCensus());
            mEtHandlePersonHandleAddress.setText(settleBean.getServiceAddress());
            mTvHandlePersonHandleAddressPoliceStation.setText(settleBean.getStationName());
            stationCode = settleBean.getStationCode();
            mEtHandlePersonProposer.setText(settleBean.getApplyName());
            mEtHandlePersonProposerId.setText(settleBean.getApplyIdcard());
            mEtHandlePersonProposerPhone.setText(settleBean.getApplyCellphone());
            mEtHandlePersonRelationship.setText(settleBean.getApplyRelation());
        }
    }

    /**
     * Rebuilds settleBean's material list in catalog order, taking code, name, demo images and
     * submit type from the catalog and images from the draft. Example: catalog codes A and B with
     * a draft holding images only for B yields A without images and B with the draft's images.
     * Draft entries whose code is not in the catalog are dropped. Returns with nothing changed if
     * either list is null or empty.
     */
    private void mergeMaterials() {
        if (null == settleBean.getMaterials() || settleBean.getMaterials().size() == 0) {
            return;
        }
        if (null == settleMaterials.getMaterials() || settleMaterials.getMaterials().size() == 0) {
            return;
        }
        List<SettleBean.MaterialsBean> multiMaterialsBeans = new ArrayList<>();
        List<MaterialsBean> materialsBeans = settleMaterials.getMaterials();
        for (int i = 0; i < materialsBeans.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsCode(materialsBeans.get(i).getApplyMaterialsCode());
            materialsBean.setApplyMaterialsName(materialsBeans.get(i).getApplyMaterialsName());
            materialsBean.setDemoImages(materialsBeans.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(materialsBeans.get(i).getLuohusubmittype());
            List<SettleBean.MaterialsBean> subMaterialsBeans = settleBean.getMaterials();
            for (int j = 0; j < subMaterialsBeans.size(); j++) {
                // The inner loop does not stop at a match, so when several draft entries share a
                // code, the last one's images win.
                if (subMaterialsBeans.get(j).getApplyMaterialsCode().equals(materialsBeans.get(i).getApplyMaterialsCode())) {
                    materialsBean.setImages(subMaterialsBeans.get(j).getImages());
                }
            }
            multiMaterialsBeans.add(materialsBean);
        }
        settleBean.setMaterials(multiMaterialsBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_handle_person_handle_police_station:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentPoliceST = new Intent(SunBusNonSelfHandleActivity.this, SelectSettlePoliceStationActivity.class);
                    intentPoliceST.putExtra("title", getString(R.string.choose_policestation));
                    startActivityForResult(intentPoliceST, 10);
                }
                break;
            case R.id.btn_confirm:
                if (validateInput()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        openNextPage();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 for request 10 counts as a selection, and the picker must then
        // return a "policestation" extra.
        if (requestCode == 10 && resultCode == 11) {
            Dictionary dictionary = data.getParcelableExtra("policestation");
            mTvHandlePersonHandleAddressPoliceStation.setText(dictionary.getDictionary_name());
            try {
                // A non-numeric dictionary code resets stationCode to -1, so the label shows a
                // name but validation still demands a new pick.
                stationCode = Integer.parseInt(dictionary.getDictionary_code());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                stationCode = -1;
            }
        }
    }

    /**
     * Modes 0 and 123 forward the catalog definition, both codes and pageType along with the data.
     * Mode 1 sends only the data and pageType 1. Any other pageType starts nothing.
     */
    private void openNextPage() {
        if (pageType == 0 || pageType == 123) {
            Intent intent = new Intent(this, SunBusNonSelfHandle2Activity.class);
            intent.putExtra("data", buildSubmitBean());
            intent.putExtra("settleMaterialsBean", settleMaterials);
            intent.putExtra("catelogCode", catelogCode);
            intent.putExtra("subCatelogCode", subCatelogCode);
            intent.putExtra("pageType", pageType);
            startActivity(intent);
        } else if (pageType == 1) {
            Intent intent = new Intent(this, SunBusNonSelfHandle2Activity.class);
            intent.putExtra("data", buildSubmitBean());
            intent.putExtra("pageType", 1);
            startActivity(intent);
        }
    }

    /**
     * Checks run in form order and stop at the first failure, showing that field's message. Both
     * names must be non-empty, contain no space, and pass isName or isEnglishName. Both ID numbers
     * must pass IDCard.verify and both phones isPhoneNum. The station needs a code other than -1
     * and a non-empty label. Addresses and relationship are only checked for emptiness.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mEtHandlePersonName.getText().toString())) {
            showToast(R.string.sunbus_handle_person_name_hint);
            return false;
        }
        if (mEtHandlePersonName.getText().toString().contains(" ")) {
            showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
            return false;
        }
        if (!(CommonUtils.isName(mEtHandlePersonName.getText().toString()) || CommonUtils.isEnglishName(mEtHandlePersonName.getText().toString()))) {
            showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonId.getText().toString())) {
            showToast(R.string.sunbus_handle_person_id_hint);
            return false;
        }
        if (!new IDCard().verify(mEtHandlePersonId.getText().toString())) {
            showToast(R.string.sunbus_handle_person_id_error);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonPhone.getText().toString())) {
            showToast(R.string.sunbus_handle_person_phone_hint);
            return false;
        }
        if (!CommonUtils.isPhoneNum(mEtHandlePersonPhone.getText().toString())) {
            showToast(R.string.sunbus_handle_person_phone_error);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonAddress.getText().toString())) {
            showToast(R.string.sunbus_handle_person_address_hint);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonRegisterAddress.getText().toString())) {
            showToast(R.string.sunbus_handle_person_register_address_hint);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonHandleAddress.getText().toString())) {
            showToast(R.string.sunbus_handle_person_handle_address_hint);
            return false;
        }
        if (stationCode == -1 || TextUtils.isEmpty(mTvHandlePersonHandleAddressPoliceStation.getText().toString())) {
            showToast(R.string.choose_policestation);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonProposer.getText().toString())) {
            showToast(R.string.sunbus_handle_person_proposer_hint);
            return false;
        }
        if (mEtHandlePersonProposer.getText().toString().contains(" ")) {
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }
        if (!(CommonUtils.isName(mEtHandlePersonProposer.getText().toString()) ||
                CommonUtils.isEnglishName(mEtHandlePersonProposer.getText().toString()))) {
            showToast(getResources().getString(R.string.please_input_true_apply_name));
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonProposerId.getText().toString())) {
            showToast(R.string.sunbus_handle_person_proposer_id_hint);
            return false;
        }
        if (!new IDCard().verify(mEtHandlePersonProposerId.getText().toString())) {
            showToast(R.string.input_right_number_et);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonProposerPhone.getText().toString())) {
            showToast(R.string.sunbus_handle_person_proposer_phone_hint);
            return false;
        }
        if (!CommonUtils.isPhoneNum(mEtHandlePersonProposerPhone.getText().toString())) {
            showToast(R.string.check_true_phone);
            return false;
        }
        if (TextUtils.isEmpty(mEtHandlePersonRelationship.getText().toString())) {
            showToast(R.string.sunbus_handle_person_relationship_hint);
            return false;
        }
        return true;
    }

    /**
     * Reached only from the exit dialog in modes 0 and 123. Writes the bean as JSON under the
     * per-catalog, per-user key, then closes the screen; a later onCreate with the same catalog
     * and user restores it.
     */
    private void saveDraft() {
        SettleBean submitBean = buildDraftBean();
        Gson chgKgsonToJson = new Gson();
        String settleBeanjson = chgKgsonToJson.toJson(submitBean);
        // 保存草稿
        PreferenceUtil.commitString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), settleBeanjson);
        LogUtils.d("NetcomHandleActivity", settleBeanjson);
        showToast(getString(R.string.save_success));
        dismissLoadingDialog();
        finish();
    }

    /**
     * Starts from the draft already stored, if any, so fields this page does not edit, such as
     * saved materials, survive; otherwise it starts from an empty bean. Catalog name and code come
     * from settleMaterials, which, like userInfo, must be non-null. Station fields are written
     * only when one is chosen, so a previously saved station stays.
     */
    private SettleBean buildDraftBean() {
        SettleBean submitBean = new SettleBean();
        String settleBeanjson = PreferenceUtil.getString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
        if (!TextUtils.isEmpty(settleBeanjson)) {
            submitBean = GsonUtils.jsonToBean(settleBeanjson, SettleBean.class);
        }

        submitBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        submitBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        submitBean.setSubCatelogCode(subCatelogCode);
        submitBean.setCatelogCode(catelogCode);
        submitBean.setName(mEtHandlePersonName.getText().toString());
        submitBean.setIdcard(mEtHandlePersonId.getText().toString());
        submitBean.setCellphone(mEtHandlePersonPhone.getText().toString());
        submitBean.setAddress(mEtHandlePersonAddress.getText().toString());
        submitBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
        submitBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
        if (stationCode != -1) {
            submitBean.setStationCode(stationCode);
            submitBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
        }
        submitBean.setApplyName(mEtHandlePersonProposer.getText().toString());
        submitBean.setApplyIdcard(mEtHandlePersonProposerId.getText().toString());
        submitBean.setApplyCellphone(mEtHandlePersonProposerPhone.getText().toString());
        submitBean.setApplyRelation(mEtHandlePersonRelationship.getText().toString());
        return submitBean;
    }

    /**
     * Starts from a JSON round-trip copy of settleBean, so form values go into the copy and
     * settleBean keeps its state if the user returns here. Without settleBean, a fresh bean is
     * built from the catalog definition and codes. With neither, an empty bean is returned. In
     * both branches, an unchosen station leaves the station fields as they were.
     */
    private SettleBean buildSubmitBean() {
        SettleBean submitBean = new SettleBean();
        if (null != settleBean) {
            // deep copy through JSON
            submitBean = GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(settleBean), SettleBean.class);
            submitBean.setName(mEtHandlePersonName.getText().toString());
            submitBean.setIdcard(mEtHandlePersonId.getText().toString());
            submitBean.setCellphone(mEtHandlePersonPhone.getText().toString());
            submitBean.setAddress(mEtHandlePersonAddress.getText().toString());
            submitBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
            submitBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
            if (stationCode != -1) {
                submitBean.setStationCode(stationCode);
                submitBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
            }
            submitBean.setApplyName(mEtHandlePersonProposer.getText().toString());
            submitBean.setApplyIdcard(mEtHandlePersonProposerId.getText().toString());
            submitBean.setApplyCellphone(mEtHandlePersonProposerPhone.getText().toString());
            submitBean.setApplyRelation(mEtHandlePersonRelationship.getText().toString());
        } else if (null != settleMaterials) {
            submitBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
            submitBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
            submitBean.setSubCatelogCode(subCatelogCode);
            submitBean.setCatelogCode(catelogCode);
            submitBean.setName(mEtHandlePersonName.getText().toString());
            submitBean.setIdcard(mEtHandlePersonId.getText().toString());
            submitBean.setCellphone(mEtHandlePersonPhone.getText().toString());
            submitBean.setAddress(mEtHandlePersonAddress.getText().toString());
            submitBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
            submitBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
            if (stationCode != -1) {
                submitBean.setStationCode(stationCode);
                submitBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
            }
            submitBean.setApplyName(mEtHandlePersonProposer.getText().toString());
            submitBean.setApplyIdcard(mEtHandlePersonProposerId.getText().toString());
            submitBean.setApplyCellphone(mEtHandlePersonProposerPhone.getText().toString());
            submitBean.setApplyRelation(mEtHandlePersonRelationship.getText().toString());
        }
        return submitBean;
    }

    /**
     * Mode 1 leaves at once. In other modes an empty form also leaves at once, while any typed
     * value opens the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        if (pageType == 1) {
            finish();
        } else {
            if (hasUnsavedInput()) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * True when any of the ten text fields holds text. The station label is not checked, so a form
     * with only a station chosen exits without asking.
     */
    private boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(mEtHandlePersonName.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonId.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonPhone.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonAddress.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonRegisterAddress.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonHandleAddress.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonProposer.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonProposerId.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonProposerPhone.getText().toString()) ||
                !TextUtils.isEmpty(mEtHandlePersonRelationship.getText().toString());
    }

    /**
     * Confirming saves a draft in modes 0 and 123 and simply closes in other modes. Only the
     * confirm action gets a handler here, and the dialog is shown without a title.
     */
    private void showExitConfirmDialog() {
        OriDialog exitDialog = new OriDialog(this, null,
                getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        exitDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (pageType == 0 || pageType == 123) {
                    saveDraft();
                } else {
                    finish();
                }

            }
        });
        exitDialog.hideTitle();
        exitDialog.show();
    }
}
