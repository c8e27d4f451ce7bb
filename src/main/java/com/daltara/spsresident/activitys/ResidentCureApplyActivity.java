/*
 * Builds and submits an application made of a chosen pupil, an illness text, a chosen hospital and
 * the keeper's work. Tapping the pupil or hospital field starts a server request, and its answer
 * reaches onSuccess, which builds or reshows the matching ListPopupwindow. Picking an item comes
 * back through OnPopupWindowItemClick, which records pupilId or hospitalIndex and shows the chosen
 * name. The commit button runs validateForm, which also stores illness and keeperWork, and only
 * then does submitApply send everything. A successful submit returns RESULT_OK and closes the
 * screen.
 */
package com.daltara.spsresident.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.HospitalAdapter;
import com.daltara.spsresident.adapters.PupilListAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class ResidentCureApplyActivity extends BaseActivity implements ResponseCallback<JsonObject>,
        ListPopupwindow.OnPopupWindowItemClickListener {


    @BindView(R.id.pupil_name_tv)
    TextView pupilNameTv;
    @BindView(R.id.pupil_illness_et)
    TextInputEditText pupilIllnessEt;
    @BindView(R.id.pupil_hospital_tv)
    TextView pupilHospitalTv;
    @BindView(R.id.pupil_keeper_name)
    TextView pupilKeeperName;
    @BindView(R.id.pupil_keeper_work_et)
    EditText pupilKeeperWorkEt;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.title)
    TitleLayout title;
    /**
     * Filled by validateForm from the edit fields and read by submitApply, so they hold the last
     * validated values.
     */
    private String illness;
    private String keeperWork;
    private long keeperId;
    /**
     * -1 means no pupil has been chosen yet, and validateForm rejects the form until
     * OnPopupWindowItemClick stores a real ID.
     */
    private int pupilId = -1;

    /**
     * Each popup is created on the first successful list response and is reused after that.
     */
    private ListPopupwindow pupilPopup;
    private ListPopupwindow hospitalPopup;

    /**
     * Stays -1 until a hospital is picked. validateForm only checks that it is non-negative, and
     * the hospital that gets sent is read from pupilHospitalTv's text.
     */
    private int hospitalIndex = -1;//防止用户点击时，列表还没来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_cure_apply);
        ButterKnife.bind(this);

        initViews();

        initData();

    }

    private void initViews() {

        // The keeper name comes from the signed-in user's info rather than from user input.
        pupilKeeperName.setText(UserInfoHelper.getInstance().getUserInfo().getName());

        title.requestFocus();
        title.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        // The back arrow finishes without calling setResult, so the caller gets the default
        // canceled result.
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {

        if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST) { //学生列表
            dismissLoadingDialog();
            // A JSON null data field means there are no pupils, so a toast is shown instead of the
            // popup.
            if(response.get("data").isJsonNull()){
                showToast(R.string.has_no_pupil);
                return;
            }
            List<PupilInfoBean> pupils = GsonUtils.jsonToList(response.getAsJsonArray("data"), PupilInfoBean.class);
            // Because the popup is built only once, its adapter keeps the pupils from the first
            // response, and later responses just reshow it.
            if (pupilPopup == null) {
                pupilPopup = new ListPopupwindow(ResidentCureApplyActivity.this, null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new PupilListAdapter(R.layout.item_only_string, pupils);
                    }
                };
            }
            // The popup is anchored to the root layout.
            pupilPopup.showPopupWindow(parent);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) { //医院
            dismissLoadingDialog();
            List<Dictionary> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            if (hospitalPopup == null) {
                hospitalPopup = new ListPopupwindow(ResidentCureApplyActivity.this, null, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new HospitalAdapter(R.layout.item_only_string, dictionaries);
                    }
                };
            }
            hospitalPopup.showPopupWindow(parent);

        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY) { //提交申请
            // The submit path never showed a loading dialog, so there is none to dismiss here.
            showToast(R.string.submit_success);
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onError2(DataRequestType requestType, String errorMsg) {
        // Only the two list requests opened a loading dialog, so a failed submit just shows the
        // message.
        if (requestType != DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY) dismissLoadingDialog();
        showToast(errorMsg);
    }

    @OnClick({R.id.pupil_name_tv, R.id.pupil_hospital_tv, R.id.commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pupil_name_tv: //被监护人
                // The loading dialog is dismissed in the matching onSuccess branch.
                showLoadingDialog();
                hideInputs();
                queryPupilList();
                break;
            case R.id.pupil_hospital_tv: //就医医院
                showLoadingDialog();
                hideInputs();
                queryHospitals();
                break;
            case R.id.commit_btn:
                // On false, validateForm has already shown a toast for the first missing field, so
                // nothing else is done.
                if (validateForm()) {
                    submitApply();
                }
                break;
        }
    }

    private void hideInputs() {
        hiddenInput(pupilIllnessEt);
        hiddenInput(pupilKeeperWorkEt);
    }

    //提交申请
    private void submitApply() {

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();

        // The hospital is sent by the display name that OnPopupWindowItemClick wrote into this
        // view, not by hospitalIndex.
        String hospital = pupilHospitalTv.getText().toString().trim();

        apiClient.subscribe(apiClient.getApiService().submitCureApply(
                accessToken,
                illness,
                hospital,
                pupilId, keeperId, keeperWork), DataRequestType.DATA_REQUEST_TYPE_SUBMIT_CURE_APPLY, this);
    }

    //提交数据，做非空校验
    private boolean validateForm() {
        // Checks run in a fixed order (pupil, illness, hospital, keeper work) and stop at the
        // first failure, so only one toast appears. For example, with a pupil chosen but a blank
        // illness, it shows input_illness and never looks at the hospital.
        boolean toUpload = true;
        if (pupilId == -1) {
            toUpload = false;
            showToast(R.string.apply_people);
        } else {
            // The trimmed text stored here is what submitApply sends, so submitApply must run only
            // after this method returns true.
            illness = pupilIllnessEt.getText().toString().trim();
            if (TextUtils.isEmpty(illness)) {
                toUpload = false;
                showToast(R.string.input_illness);
            } else {
                if (hospitalIndex < 0) {//select hospital
                    toUpload = false;
                    showToast(R.string.choose_hospital);
                } else {
                    keeperWork = pupilKeeperWorkEt.getText().toString().trim();
                    if (TextUtils.isEmpty(keeperWork)) {
                        toUpload = false;
                        showToast(R.string.input_keeper_work);
                    }
                }
            }
        }
        return toUpload;
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both popups share this listener, so the adapter's class tells which list the click came
        // from.
        if (adapter instanceof PupilListAdapter) { //孩子列表
            PupilInfoBean pupilInfoBean = (PupilInfoBean) adapter.getItem(position);
            pupilId = pupilInfoBean.getId();
            pupilNameTv.setText(pupilInfoBean.getName());
            pupilNameTv.setTextColor(Color.BLACK);
            pupilPopup.dismiss();
        } else if (adapter instanceof HospitalAdapter) { //医院列表
            Dictionary dictionary = (Dictionary) adapter.getItem(position);
            pupilHospitalTv.setText(dictionary.getDictionary_name());
            pupilHospitalTv.setTextColor(Color.BLACK);
            // Only the position is kept, and it serves as the picked flag for validateForm.
            hospitalIndex = position;
            hospitalPopup.dismiss();
        }
    }

    /**
     * 查询医院
     */
    private void queryHospitals() {

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();

        // The dictionary is queried with the key "hospitals", and the answer comes back tagged
        // DATA_REQUEST_TYPE_QUERY_DICTIONARY.
        apiClient.subscribe(apiClient.getApiService().queryDictionary(accessToken, "hospitals"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);

    }

    /**
     * 查询学生
     */
    private void queryPupilList() {

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();

        // The answer arrives in onSuccess tagged DATA_REQUEST_TYPE_GET_PUPIL_LIST. A failure goes
        // to onError2, which dismisses the loading dialog opened before this call.
        apiClient.subscribe(apiClient.getApiService().getPupilList(accessToken), DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST, this);

    }
}
