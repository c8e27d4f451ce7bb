/*
 * Collects a care application: the user picks a cared-for person and a hospital from popup lists
 * loaded from the server, types an illness description and a caregiver-work description, and, for
 * a person of type 4, also picks a medication period and ticks a protocol checkbox. Clicks arrive
 * in onViewClicked, which starts ApiClient requests with this fragment as the callback. Replies
 * come back in onSuccess or onError2. onSuccess builds the popups, and OnPopupWindowItemClick
 * writes each choice into the fields, where -1 means "not chosen". validateInput checks those
 * fields before submitApply sends the form, and a successful submit resets the form and notifies
 * the hosting activity.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.DrugCureProtocolActivity;
import com.daltara.spsresident.activitys.ResidentOldNetWorkActivity;
import com.daltara.spsresident.adapters.HospitalAdapter;
import com.daltara.spsresident.adapters.PupilListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.DrugTimeBean;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请用药
 */

public class CureApplyFragment extends BaseFragment implements ResponseCallback<JsonObject>, ListPopupwindow
        .OnPopupWindowItemClickListener {

    @BindView(R.id.pupil_name_tv)
    TextView pupilNameTv;
    @BindView(R.id.pupil_illness_et)
    EmojiOrNotEditText pupilIllnessEt;
    @BindView(R.id.pupil_hospital_tv)
    TextView pupilHospitalTv;
    @BindView(R.id.pupil_keeper_name)
    TextView pupilKeeperName;
    @BindView(R.id.pupil_keeper_work_et)
    EmojiOrNotEditText pupilKeeperWorkEt;
    @BindView(R.id.commit_btn)
    Button commitBtn;

    @BindView(R.id.title)
    TitleLayout title;
    /**
     * Set in onCreateView and released in onDestroyView; after unbind all bound view fields are
     * null, so view work must stay between those two calls.
     */
    Unbinder butterKnifeUnbinder;
    @BindView(R.id.parent)
    LinearLayout parent;

    /**
     * Rebuilt on every pupil-list reply and kept so a row click can dismiss it.
     */
    private ListPopupwindow pupilListPopup;
    /**
     * Rebuilt on every hospital reply, so the list always matches the dictionary requested for the
     * current person type.
     */
    private ListPopupwindow hospitalPopup;
    private int pupilId = -1; //被照顾人id
    private int pupilType = -1; //被照顾人类型
    /**
     * Only its sign is checked (below 0 means no hospital); submitApply sends the hospital's
     * displayed name, not this index.
     */
    private int hospitalId = -1; //所选医院在列表中的位置
    private String illnessDesc; //患病描述
    private String keeperWorkDesc; //照顾人工作、生活描述
    /**
     * Nothing in this class assigns it, so both submit calls send 0.
     */
    private long startTime = 0; //服务开始时间
    /**
     * Holds months 1 to 12 once picked; whether it is -1 decides which submit endpoint submitApply
     * calls.
     */
    private int drugTime = -1; //用药时长
    /**
     * Filled once in initDrugTimes and shown by the drug-time popup adapter.
     */
    private List<DrugTimeBean> drugTimeList;

    @BindView(R.id.drug_cure_ll)
    LinearLayout mDrugCureLl;
    @BindView(R.id.protocol_ck)
    CheckBox mProtocolCk;
    @BindView(R.id.protocol_tv)
    TextView mProtocolTv;
    @BindView(R.id.protocol_ll)
    LinearLayout mProtocolLl;
    @BindView(R.id.cure_pupil_type_tv)
    TextView mPupilTypeTv;
    @BindView(R.id.drug_cure_tv)
    TextView mDrugCureTv;

    /**
     * Created on first use by getListPopupwindow and reused after that.
     */
    private ListPopupwindow drugTimePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_resident_cure_apply, container,false);
        // Fills every @BindView field and wires the click handlers; the returned Unbinder is kept
        // for onDestroyView.
        butterKnifeUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unbinding so a later call cannot unbind the same binding twice.
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
            butterKnifeUnbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views, which initView depends on.
        initView();

        initDrugTimes();
    }

    /**
     * Shows the logged-in user's name as the caregiver and hides the embedded title bar; the
     * layout is first passed through CommonUtils.autoAdjustView.
     */
    private void initView() {
        CommonUtils.autoAdjustView(parent);
        pupilKeeperName.setText(UserInfoHelper.getInstance().getUserInfo().getName());
        title.setVisibility(View.GONE);
    }

    /**
     * Builds twelve entries whose value is the month count and whose label is that count plus
     * "个月"; for example, i = 3 gives DrugTimeBean(3, "3个月").
     */
    private void initDrugTimes() {
        drugTimeList = new ArrayList<>();

        if (drugTimeList.size() == 0) {
            for (int i = 1; i < 13; i++) {
                drugTimeList.add(new DrugTimeBean(i, i + "个月"));
            }
        }
    }


    /**
     * Handles all six bound click targets. The protocol, submit, drug-time and protocol_view cases
     * also run their own fast-double-click check, while the person and hospital cases rely only on
     * the binding's debouncing listener.
     */
    @OnClick({R.id.pupil_name_tv, R.id.pupil_hospital_tv, R.id.commit_btn,R.id.drug_cure_tv,
            R.id.protocol_tv,R.id.protocol_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pupil_name_tv:
                // Matched by dismissLoadingDialog in onResponse for the pupil-list reply.
                showLoadingDialog();
                // Closes the keyboard of both text fields so it does not cover the popup that the
                // reply will open.
                hideInputs();
                requestPupilList();

                break;

            case R.id.protocol_tv:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The protocol screen receives the hospital, the person and the period as extras,
                // so all three must be chosen before it opens.
                if (checkApplyInfo()) {
                    //跳转查看用药方案
                    Intent intent = new Intent(getActivity(), DrugCureProtocolActivity.class);
                    intent.putExtra("cure_hospital", pupilHospitalTv.getText().toString());
                    intent.putExtra("cure_name", pupilNameTv.getText().toString());
                    intent.putExtra("cure_time", drugTime);
                    // Request code 11 is matched in onActivityResult, where result 12 ticks the
                    // protocol checkbox and result 13 clears it.
                    startActivityForResult(intent, 11);
                }


                break;

            case R.id.pupil_hospital_tv:
                // Closed by dismissLoadingDialog in the dictionary branch of onSuccess or in
                // onError2.
                showLoadingDialog();
                hideInputs();
                // The list depends on pupilType; before any person is picked it is still -1, so
                // the general "hospitals" dictionary is requested.
                requestHospitals();

                break;

            case R.id.commit_btn:
                //提交申请
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // validateInput also stores the trimmed illness and work texts that submitApply
                // sends, so it must run first.
                if (validateInput()) {
                    submitApply();
                }
                break;

            case R.id.drug_cure_tv:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                hideInputs();
                showDrugTimePopup();

                break;

            case R.id.protocol_view:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }


                // This case only shows a toast; the checkbox is changed only in onActivityResult.
                showToast(R.string.read_and_agree_drug_protocol);

                break;



        }
    }

    /**
     * Checks person, hospital and drug period in that order and toasts the first one that is
     * missing. It returns true only when all three are set, and it requires a period whatever the
     * person's type.
     */
    private boolean checkApplyInfo() {
        boolean check  = false;

        if (pupilId == -1) {
            showToast(R.string.apply_people);
            return check;
        } else {

            if (hospitalId < 0) {
                showToast(R.string.choose_hospital);
                return false;
            } else {
                if (drugTime == -1) {
                    showToast(R.string.choose_drug_cure_time);
                } else {
                    return true;
                }
            }

        }
        return check;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than 12 and 13 for request 11, such as a plain back press, leave the
        // checkbox as it is.
        if (requestCode == 11 && resultCode == 12) {
            mProtocolCk.setChecked(true);
        } else if (requestCode == 11 && resultCode == 13) {
            mProtocolCk.setChecked(false);
        }
    }

    private void showDrugTimePopup() {
        // The result must be stored back, since getListPopupwindow returns a new popup when the
        // field is still null.
        drugTimePopup = getListPopupwindow(drugTimePopup);

        drugTimePopup.showPopupWindow(parent);
    }

    private void hideInputs() {
        hideSoftInput(pupilIllnessEt);
        hideSoftInput(pupilKeeperWorkEt);
    }

    /**
     * Uses the endpoint that carries the drug period whenever one is chosen, and the plain
     * endpoint otherwise. illnessDesc and keeperWorkDesc come from the preceding validateInput
     * call.
     */
    private void submitApply() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        String hospitalName = pupilHospitalTv.getText().toString().trim();
        Observable call;
        if (drugTime != -1) {
            call = apiClient.getApiService().submitCureApplyWithDrugTime(accessToken, illnessDesc, hospitalName,
                    pupilId, startTime, keeperWorkDesc, drugTime);
        } else {
            call = apiClient.getApiService().submitCureApply(accessToken, illnessDesc, hospitalName, pupilId,
                    startTime, keeperWorkDesc);
        }
        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY, this);
    }

    /**
     * Checks the person, illness text, hospital and work text in that order, plus the period and
     * protocol checkbox for type 4 only. It stops at the first failure with a toast. For example,
     * a type 4 person with drugTime 3 and the checkbox unticked fails at the last check.
     */
    private boolean validateInput() {
        boolean validate = false;

        if (pupilId == -1) {
            showToast(R.string.apply_people);
            return validate;
        }
        // Trimmed before the check, so text that is only whitespace counts as empty.
        illnessDesc = pupilIllnessEt.getText().toString().trim();
        if (TextUtils.isEmpty(illnessDesc)) {
            showToast(R.string.input_illness);
            return validate;
        }

        if (hospitalId < 0) {
            showToast(R.string.choose_hospital);
            return validate;
        }

        keeperWorkDesc = pupilKeeperWorkEt.getText().toString().trim();
        if (TextUtils.isEmpty(keeperWorkDesc)) {
            showToast(R.string.input_keeper_work);
            return validate;
        }

        // Persons of any other type are accepted without a drug period or protocol agreement.
        if (pupilType == 4) {
            if (drugTime == -1) {
                showToast(R.string.choose_drug_cure_time);
                return validate;
            }
            if (!mProtocolCk.isChecked()) {
                showToast(R.string.read_and_agree_drug_protocol);
                return validate;
            }
        }

        validate = true;
        return validate;
    }

    /**
     * Type 4 persons get the "hospitalsDrug" dictionary; every other type gets "hospitals".
     */
    private void requestHospitals() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        Observable call;
        if (pupilType == 4) {
            call = apiClient.getApiService().queryDictionary(accessToken, "hospitalsDrug");
        } else {
           call = apiClient.getApiService().queryDictionary(accessToken, "hospitals");
        }

        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    private void requestPupilList() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        Observable call = apiClient.getApiService().getPupilList(accessToken);
        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject responseDataObject) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST) {
            dismissLoadingDialog();

            // A missing or JSON-null "data" field and an empty array both end with the same "no
            // pupil" toast and no popup.
            if (!responseDataObject.has("data") || responseDataObject.get("data").isJsonNull()) {
                showToast(R.string.has_no_pupil);
                return;
            }
            JsonArray dataElement = responseDataObject.getAsJsonArray("data");
            if (dataElement == null || dataElement.size() == 0) {
                showToast(R.string.has_no_pupil);
                return;
            }
            // Declared final so the anonymous popup below can capture it for its adapter.
            final List<PupilInfoBean> pupils = GsonUtils.jsonToList(dataElement,
                    PupilInfoBean.class);

            // The pupil popup is rebuilt on every reply so it lists the latest pupils.
            if (pupilListPopup != null) {
                pupilListPopup.dismiss();
            }
            {
                pupilListPopup = new ListPopupwindow(getActivity(), null, this) {

                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return createPupilListAdapter(pupils);
                    }
                };
            }
            pupilListPopup.showPopupWindow(parent);

        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            dismissLoadingDialog();
            final List<Dictionary> hospitals = GsonUtils.jsonToList(responseDataObject
                    .getAsJsonArray("data"), Dictionary.class);

            hospitalPopup = new ListPopupwindow(getActivity(), null, this) {

                @Override
                protected BaseQuickAdapter getadapter() {
                    return createHospitalsAdapter(hospitals);
                }
            };
            hospitalPopup.showPopupWindow(parent);

        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY) {
            // The form is reset before the host activity is notified, so the fragment is ready for
            // a new application.
            showToast(R.string.submit_success);

            resetForm();
            refreshParentActivity();
        }
    }

    /**
     * Returns each field to its "not chosen" value and hint colour, and hides the drug-period and
     * protocol rows again.
     */
    private void resetForm() {
        pupilNameTv.setText(getString(R.string.apply_people));
        pupilNameTv.setTextColor(getResources().getColor(R.color.text_hint));
        pupilId = -1;
        mPupilTypeTv.setText("");

        pupilIllnessEt.setText("");

        pupilHospitalTv.setText(getString(R.string.choose_hospital));
        pupilHospitalTv.setTextColor(getResources().getColor(R.color.text_hint));
        hospitalId = -1;

        pupilKeeperWorkEt.setText("");

        mProtocolCk.setChecked(false);

        mDrugCureTv.setText(getString(R.string.choose_cure_time));
        mDrugCureTv.setTextColor(getResources().getColor(R.color.text_hint));
        drugTime = -1;

        mDrugCureLl.setVisibility(View.GONE);
        mProtocolLl.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMessage) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST
                || requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            dismissLoadingDialog();
        }
        showToast(errorMessage);
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof PupilListAdapter) {
            PupilInfoBean bean = (PupilInfoBean) adapter.getItem(position);
            pupilId = bean.getId();
            pupilType = bean.getType();
            pupilNameTv.setText(bean.getName());
            pupilNameTv.setTextColor(Color.BLACK);

            mPupilTypeTv.setText(bean.getTypeName());

            pupilListPopup.dismiss();

            // Type 4 reveals the drug-period and protocol rows. Other types hide them and clear
            // drugTime so that a period chosen for an earlier person is not submitted.
            if (pupilType == 4) {
                mDrugCureLl.setVisibility(View.VISIBLE);
                mProtocolLl.setVisibility(View.VISIBLE);
            } else {
                mDrugCureLl.setVisibility(View.GONE);
                mProtocolLl.setVisibility(View.GONE);
                mDrugCureTv.setText(getString(R.string.choose_cure_time));
                mDrugCureTv.setTextColor(getResources().getColor(R.color.text_hint));
                drugTime = -1;
            }

            //切换被照顾人后，清空医院选项
            pupilHospitalTv.setText(getString(R.string.choose_hospital));
            pupilHospitalTv.setTextColor(getResources().getColor(R.color.text_hint));
            // The hospital is cleared because the hospital dictionary differs between type 4 and
            // other types.
            hospitalId = -1;
        } else if (adapter instanceof HospitalAdapter) {
            Dictionary dictionary = (Dictionary) adapter.getItem(position);
            pupilHospitalTv.setText(dictionary.getDictionary_name());
            pupilHospitalTv.setTextColor(Color.BLACK);

            // Stores the list position; the shown code only tests it against 0.
            hospitalId = position;

            hospitalPopup.dismiss();
        } else if (adapter instanceof DrugTimeAdapter) {
            DrugTimeBean bean = (DrugTimeBean) adapter.getItem(position);
            mDrugCureTv.setText(bean.getDrugTimeStr());
            mDrugCureTv.setTextColor(Color.BLACK);

            drugTime = bean.getDrugTime();

            drugTimePopup.dismiss();
        }
    }

    private BaseQuickAdapter createPupilListAdapter(List list) {
        PupilListAdapter adapter = new PupilListAdapter(R.layout.item_only_string, list);

        return adapter;
    }

    private BaseQuickAdapter createHospitalsAdapter(List list) {
        HospitalAdapter adapter = new HospitalAdapter(R.layout.item_only_string, list);

        return adapter;
    }

    /**
     * Returns the given popup unchanged when it exists, or else a new one listing drugTimeList;
     * the caller has to keep the result.
     */
    private ListPopupwindow getListPopupwindow(ListPopupwindow popupWindow){
        if (popupWindow == null) {
            popupWindow = new ListPopupwindow(getActivity(), null, this) {
                @Override
                protected BaseQuickAdapter getadapter() {
                     return new DrugTimeAdapter(R.layout.item_only_string, drugTimeList);
                }

            };
        }

        return popupWindow;
    }

    /**
     * Assumes the host is ResidentOldNetWorkActivity; the cast fails under any other activity.
     */
    private void refreshParentActivity() {
        if (getActivity() != null) {
            ((ResidentOldNetWorkActivity)getActivity()).onCureApplySubmitted();
        }
    }
}
