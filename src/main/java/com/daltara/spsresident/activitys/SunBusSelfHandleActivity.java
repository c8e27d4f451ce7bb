/*
 * Collects the handling person's name, ID number, phone, three addresses and police station for a
 * settlement application, then hands a SettleBean to SunBusSelfHandle2Activity. onCreate reads the
 * starting bean, catalog materials, codes and pageType from the intent. A JSON draft stored under
 * a key made of "sunbus", the catalog code and the user id replaces that bean and switches
 * pageType to 123. fillData then prefills the form, confirm validates with checkInput and builds
 * the outgoing bean with buildSubmitBean, and leaving with typed input asks first and, in modes 0
 * and 123, saves a draft. stationCode is shared by the picker result, validation and both bean
 * builders.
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

public class SunBusSelfHandleActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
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
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_handle_person_handle_address_police_station)
    TextView mTvHandlePersonHandleAddressPoliceStation;
    @BindView(R.id.ll_handle_person_handle_police_station)
    LinearLayout mLlHandlePersonHandlePoliceStation;
    /**
     * Bean the form starts from and that buildSubmitBean copies; it comes from the intent, from a
     * stored draft, or from an event with code 202.
     */
    private SettleBean settleData;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * 0 means an empty form and 123 a restored draft. 1 prefills the form, skips the exit prompt
     * and sends only the bean and pageType on. Any other value prefills like 1, but confirm then
     * starts nothing.
     */
    private int pageType;
    private SettleMaterialsBean settleMaterials;
    private UserInfoBean userInfo;

    /**
     * -1 means no usable station: none picked yet, or the picked code was not numeric. checkInput
     * rejects -1, and both builders then leave the bean's station as it was.
     */
    private int stationCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_self_handle);
        ButterKnife.bind(this);
        // Missing extras give null here; pageType defaults to 0.
        settleData = getIntent().getParcelableExtra("data");
        settleMaterials = getIntent().getParcelableExtra("settleMaterialsBean");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        pageType = getIntent().getIntExtra("pageType", 0);
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        // The draft lookup needs the catalog code, so it only runs when catalog materials came
        // with the intent; a found draft wins over any "data" extra.
        if (settleMaterials != null) {
            // restore a previously saved draft for this catalog and user
            String draftJson = PreferenceUtil.getString("sunbus" + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
            if (!TextUtils.isEmpty(draftJson)) {
                settleData = GsonUtils.jsonToBean(draftJson, SettleBean.class);
                // 123 marks the restored-draft mode that fillData, goNextPage and the exit dialog
                // test for.
                pageType = 123;
            }
        }
        // The title bar goes first, then fillData, which reads the pageType and settleData set
        // above.
        setupTitleBar();
        fillData();
    }

    @Override
    protected void onEvent(Event event) {
        // Code 104 closes this screen. Code 202 swaps in a new SettleBean that the next
        // buildSubmitBean starts from, but the form is not refilled. Other codes are ignored.
        switch (event.getCode()) {
            case 104:
                finish();
                break;
            case 202:
                if (event != null && event.getData() != null && event.getData() instanceof SettleBean) {
                    settleData = (SettleBean) event.getData();
                }
                break;
        }
    }

    private void setupTitleBar() {
        // The catalog name is set first and then overwritten whenever a bean exists, so the bean's
        // title wins.
        if (settleMaterials != null) {
            mTitleLayout.setTitle(settleMaterials.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        if (settleData != null) {
            mTitleLayout.setTitle(settleData.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        }
        // The back arrow follows the same rules as onBackPressed.
        mTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 1) {
                    finish();
                    return;
                }
                if (hasInput()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });

        mBtnConfirm.setOnClickListener(this);
        mLlHandlePersonHandlePoliceStation.setOnClickListener(this);
    }

    private void fillData() {
        // A fresh entry: the form stays empty and stationCode stays -1.
        if (pageType == 0) {
            return;
        }

        if (pageType == 123) {
            // The merge runs before filling, so the draft's materials line up with the current
            // catalog list.
            mergeMaterials();
            mEtHandlePersonName.setText(settleData.getName());
            mEtHandlePersonId.setText(settleData.getIdcard());
            mEtHandlePersonPhone.setText(settleData.getCellphone());
            mEtHandlePersonAddress.setText(settleData.getAddress());

            mEtHandlePersonRegisterAddress.setText(settleData.getCensus());
            mEtHandlePersonHandleAddress.setText(settleData.getServiceAddress());
            // The station is restored only when the draft named one; otherwise stationCode stays
            // -1 and the picker must be used.
            if (!TextUtils.isEmpty(settleData.getStationName())) {
                mTvHandlePersonHandleAddressPoliceStation.setText(settleData.getStationName());
                stationCode = settleData.getStationCode();
            }
            return;
        }

        // Any other pageType copies every field, including the station name and code, with no
        // check for empty values.
        mEtHandlePersonName.setText(settleData.getName());
        mEtHandlePersonId.setText(settleData.getIdcard());
        mEtHandlePersonPhone.setText(settleData.getCellphone());
        mEtHandlePersonAddress.setText(settleData.getAddress());

        mEtHandlePersonRegisterAddress.setText(settleData.getCensus());
        mEtHandlePersonHandleAddress.setText(settleData.getServiceAddress());
        mTvHandlePersonHandleAddressPoliceStation.setText(settleData.getStationName());
        stationCode = settleData.getStationCode();
    }

    /**
     * Rebuilds the draft's material list from the catalog list. Each catalog entry supplies the
     * code, name, demo images and submit type, and takes its images from the draft entry with the
     * same code. Example: catalog [A, B] and draft [B with 2 images, C] give [A without images, B
     * with those 2 images], and C is dropped. If the draft holds the same code twice, the later
     * entry's images win. A null or empty list on either side leaves the draft unchanged.
     */
    private void mergeMaterials() {
        if (settleData.getMaterials() == null || settleData.getMaterials().size() == 0) {
            return;
        }

        if (settleMaterials.getMaterials() == null || settleMaterials.getMaterials().size() == 0) {
            return;
        }

        List<SettleBean.MaterialsBean> materialsBeans = new ArrayList<>();
        List<MaterialsBean> settleMaterialsBeans = settleMaterials.getMaterials();
        for (int i = 0; i < settleMaterialsBeans.size(); i++) {
            SettleBean.MaterialsBean materialsBean = new SettleBean.MaterialsBean();
            materialsBean.setApplyMaterialsCode(settleMaterialsBeans.get(i).getApplyMaterialsCode());
            materialsBean.setApplyMaterialsName(settleMaterialsBeans.get(i).getApplyMaterialsName());
            materialsBean.setDemoImages(settleMaterialsBeans.get(i).getDemoImages());
            materialsBean.setLuohusubmittype(settleMaterialsBeans.get(i).getLuohusubmittype());

            List<SettleBean.MaterialsBean> settleMaterialsBeans1 = settleData.getMaterials();
            for (int j = 0; j < settleMaterialsBeans1.size(); j++) {
                if (settleMaterialsBeans1.get(j).getApplyMaterialsCode().equals(
                        settleMaterialsBeans.get(i).getApplyMaterialsCode())) {
                    materialsBean.setImages(settleMaterialsBeans1.get(j).getImages());
                }
            }
            materialsBeans.add(materialsBean);
        }
        // Replaces the draft's list, so its order now follows the catalog.
        settleData.setMaterials(materialsBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Because of short-circuit order, isFastDoubleClick is only consulted once all
                // input is valid.
                if (checkInput() && !CommonUtils.isFastDoubleClick()) {
                    goNextPage();
                }
                break;
            case R.id.ll_handle_person_handle_police_station:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SunBusSelfHandleActivity.this,
                            SelectSettlePoliceStationActivity.class);
                    intent.putExtra("title", getString(R.string.choose_policestation));
                    // Request code 10 is matched in onActivityResult.
                    startActivityForResult(intent, 10);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 from the picker is taken; any other result leaves the current
        // station in place.
        if (requestCode == 10 && resultCode == 11) {
            Dictionary dictionary =
                    data.getParcelableExtra("policestation");
            // The label shows the name even when the code below fails to parse; stationCode -1
            // then still blocks confirm.
            mTvHandlePersonHandleAddressPoliceStation.setText(dictionary.getDictionary_name());
            try {
                stationCode = Integer.parseInt(dictionary.getDictionary_code());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                stationCode = -1;
            }
        }
    }

    private void goNextPage() {
        // Modes 0 and 123 also pass the catalog materials and both codes on; mode 1 passes only
        // the bean.
        if (pageType == 0 || pageType == 123) {
            Intent intent = new Intent(SunBusSelfHandleActivity.this, SunBusSelfHandle2Activity.class);
            intent.putExtra("data", buildSubmitBean());
            intent.putExtra("settleMaterialsBean", settleMaterials);
            intent.putExtra("catelogCode", catelogCode);
            intent.putExtra("subCatelogCode", subCatelogCode);
            intent.putExtra("pageType", pageType);
            startActivity(intent);
        } else if (pageType == 1) {
            Intent intent = new Intent(SunBusSelfHandleActivity.this, SunBusSelfHandle2Activity.class);
            intent.putExtra("data", buildSubmitBean());
            intent.putExtra("pageType", 1);
            startActivity(intent);
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, so only one toast shows at a
     * time. The name must be non-empty, contain no plain space, and pass CommonUtils.isName or
     * isEnglishName. The ID must pass IDCard.verify and the phone isPhoneNum. The three addresses
     * must be non-empty, and a station must be chosen.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mEtHandlePersonName.getText().toString())) {
            showToast(R.string.sunbus_handle_person_name_hint);
            return false;
        }

        if (mEtHandlePersonName.getText().toString().contains(" ")) {
            showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
            return false;
        }

        if (!CommonUtils.isName(mEtHandlePersonName.getText().toString())
                && !CommonUtils.isEnglishName(mEtHandlePersonName.getText().toString())) {
            showToast(getResources().getString(R.string.sunbus_handle_person_name_error));
            return false;
        }

        if (TextUtils.isEmpty(mEtHandlePersonId.getText().toString())) {
            showToast(R.string.sunbus_handle_person_id_hint);
            return false;
        }
        IDCard idcardValidator = new IDCard();
        if (!idcardValidator.verify(mEtHandlePersonId.getText().toString())) {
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

        // Both a parsed code and a visible label are required.
        if (stationCode == -1
                || TextUtils.isEmpty(mTvHandlePersonHandleAddressPoliceStation.getText().toString())) {
            showToast(R.string.choose_policestation);
            return false;
        }

        return true;
    }

    /**
     * Overwrites the draft under the same key that onCreate reads, so reopening this catalog
     * restores it in mode 123; the screen then closes.
     */
    private void saveDraft() {
        SettleBean settleBean = buildSettleBean();
        Gson gson = new Gson();
        String draftJson = gson.toJson(settleBean);
        PreferenceUtil.commitString("sunbus"
                + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), draftJson);
        LogUtils.d("NetcomHandleActivity", draftJson);
        showToast(getString(R.string.save_success));
        dismissLoadingDialog();
        finish();
    }

    /**
     * Starts from the stored draft when one exists, so fields this screen does not edit, such as
     * materials, survive; then overwrites the catalog data and the six form fields. Without a
     * picked station, the draft's earlier station is kept. settleMaterials and userInfo must be
     * set, because the key uses both.
     */
    private SettleBean buildSettleBean() {
        SettleBean settleBean = new SettleBean();
        String draftJson = PreferenceUtil.getString("sunbus"
                + settleMaterials.getApplyCatelogCode() + userInfo.getUid(), "");
        if (!TextUtils.isEmpty(draftJson)) {
            settleBean = GsonUtils.jsonToBean(draftJson, SettleBean.class);
        }
        settleBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
        settleBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
        settleBean.setSubCatelogCode(subCatelogCode);
        settleBean.setCatelogCode(catelogCode);

        settleBean.setName(mEtHandlePersonName.getText().toString());
        settleBean.setIdcard(mEtHandlePersonId.getText().toString());
        settleBean.setCellphone(mEtHandlePersonPhone.getText().toString());
        settleBean.setAddress(mEtHandlePersonAddress.getText().toString());

        settleBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
        settleBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
        if (stationCode != -1) {
            settleBean.setStationCode(stationCode);
            settleBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
        }

        return settleBean;
    }

    /**
     * With settleData, the copy keeps its catalog fields and materials and takes the six form
     * fields. Without it but with catalog materials, a new bean gets the catalog codes and the
     * form fields. With neither, an empty bean is returned.
     */
    private SettleBean buildSubmitBean() {
        SettleBean settleBean = new SettleBean();

        if (settleData != null) {
            // deep copy via JSON round trip
            String json = GsonUtils.getInstance().toJson(settleData);
            settleBean = GsonUtils.getInstance().fromJson(json, SettleBean.class);

            settleBean.setName(mEtHandlePersonName.getText().toString());
            settleBean.setIdcard(mEtHandlePersonId.getText().toString());
            settleBean.setCellphone(mEtHandlePersonPhone.getText().toString());
            settleBean.setAddress(mEtHandlePersonAddress.getText().toString());

            settleBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
            settleBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
            // Skipping -1 keeps the station already stored in settleData.
            if (stationCode != -1) {
                settleBean.setStationCode(stationCode);
                settleBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
            }
        } else if (settleMaterials != null) {
            settleBean.setApplyCatelogName(settleMaterials.getApplyCatelogName());
            settleBean.setApplyCatelogCode(settleMaterials.getApplyCatelogCode());
            settleBean.setSubCatelogCode(subCatelogCode);
            settleBean.setCatelogCode(catelogCode);
            settleBean.setName(mEtHandlePersonName.getText().toString());
            settleBean.setIdcard(mEtHandlePersonId.getText().toString());
            settleBean.setCellphone(mEtHandlePersonPhone.getText().toString());
            settleBean.setAddress(mEtHandlePersonAddress.getText().toString());

            settleBean.setCensus(mEtHandlePersonRegisterAddress.getText().toString());
            settleBean.setServiceAddress(mEtHandlePersonHandleAddress.getText().toString());
            // A new bean has no station unless one was picked.
            if (stationCode != -1) {
                settleBean.setStationCode(stationCode);
                settleBean.setStationName(mTvHandlePersonHandleAddressPoliceStation.getText().toString().trim());
            }
        }

        return settleBean;
    }

    @Override
    public void onBackPressed() {
        // Mode 1 leaves at once, even with typed input.
        if (pageType == 1) {
            finish();
            return;
        }
        if (hasInput()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * The station label is not checked, so a picked station alone does not trigger the prompt.
     */
    private boolean hasInput() {
        return !TextUtils.isEmpty(mEtHandlePersonName.getText().toString())
                || !TextUtils.isEmpty(mEtHandlePersonId.getText().toString())
                || !TextUtils.isEmpty(mEtHandlePersonPhone.getText().toString())
                || !TextUtils.isEmpty(mEtHandlePersonAddress.getText().toString())
                || !TextUtils.isEmpty(mEtHandlePersonRegisterAddress.getText().toString())
                || !TextUtils.isEmpty(mEtHandlePersonHandleAddress.getText().toString());
    }

    private void showExitDialog() {
        OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.sure_return),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // Confirming saves a draft and closes in modes 0 and 123; other modes close
                // without saving. No cancel handler is set here.
                if (pageType == 0 || pageType == 123) {
                    saveDraft();
                } else {
                    finish();
                }
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }
}
