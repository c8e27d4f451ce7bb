/*
 * Shows one pending application passed in through the Intent and lets staff act on it. onCreate
 * reads the "type" and "data" extras, closes at once if no bean arrived, then fills the title and
 * every field from the bean. The bean's status code decides the labels on the two bottom buttons
 * and whether the appointment row shows. The left button opens SettleRejectDetailActivity for a
 * result, while the right button posts a pass request whose reply comes back through onSuccess or
 * onError2. Either a successful post or an OK result from the reject screen ends in
 * postEventAndFinish, which broadcasts an event and closes the screen.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.EventBusUtil;
import com.daltara.spsresident.widget.SettleDetailItemLinearLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * <p>警民库进驻的详情</p>
 */
public class PoliceSettleDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    /**
     * The views below are assigned by ButterKnife.bind in onCreate, so they are null before that
     * call and must not be touched earlier.
     */
    @BindView(R.id.big_small)
    LinearLayout mBigSmall;
    @BindView(R.id.policestation_name)
    TextView mPolicestationName;
    @BindView(R.id.settle_title)
    TitleLayout mSettleTitle;
    @BindView(R.id.item_name)
    TextView mItemName;
    @BindView(R.id.big_category)
    TextView mBigCategory;
    @BindView(R.id.small_category)
    TextView mSmallCategory;
    @BindView(R.id.apply_time)
    TextView mApplyTime;
    @BindView(R.id.appoint_time_ll)
    LinearLayout mAppointTimeLl;
    @BindView(R.id.appoint_time)
    TextView mAppointTime;
    @BindView(R.id.appoint_time_line)
    View mAppointTimeLine;
    @BindView(R.id.apply_status)
    TextView mApplyStatus;
    @BindView(R.id.apply_name)
    TextView mApplyName;
    @BindView(R.id.apply_cellphone)
    TextView mApplyCellphone;
    @BindView(R.id.apply_idcard)
    TextView mApplyIdcard;
    @BindView(R.id.settle_policestation)
    TextView mSettlePolicestation;
    @BindView(R.id.apply_material)
    LinearLayout mApplyMaterial;
    @BindView(R.id.settle_reject)
    TextView mSettleReject;
    @BindView(R.id.settle_pass)
    TextView mSettlePass;

    private int detailType;//如果 1，进驻派出所，如果2，联系网上派出所
    private int position;
    /**
     * Application record from the "data" extra; the screen fields, both requests and the posted
     * event all read it, and it is non-null once onCreate passes its early return.
     */
    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_settle_detail);
        ButterKnife.bind(this);
        // A missing "type" extra defaults to 1, so the title, labels and endpoint follow the
        // settle-in branch.
        detailType = getIntent().getIntExtra("type", 1);
        position = getIntent().getIntExtra("position", -1);
        settleBean = getIntent().getParcelableExtra("data");
        // Without a bean nothing can be shown; the return skips initTitle and bindData, which both
        // dereference it.
        if (settleBean == null) {
            finish();
            return;
        }
        initTitle();
        bindData();
    }

    private void initTitle() {
        // Type 1 gets settle_manage_detail, and any other value gets prove_manage_detail.
        mSettleTitle.setTitle(getString(detailType == 1 ? R.string.settle_manage_detail : R.string.prove_manage_detail),
                TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, v -> finish());
    }

    private void bindData() {
        mItemName.setText(settleBean.getApplyCatelogName());
        mBigCategory.setText(settleBean.getCatelogName());
        mSmallCategory.setText(settleBean.getSubCatelogName());
        mApplyTime.setText(DateUtils.formatDate(settleBean.getCreateTime()));
        // Only these three status codes set a label and colour; any other code leaves mApplyStatus
        // as the layout defines it.
        switch (settleBean.getStatusCode()) {
            case "waitAudit":
                mApplyStatus.setText(getString(R.string.wait_check));
                mApplyStatus.setTextColor(getResources().getColor(R.color.red));
                break;
            case "waitCertificateAudit":
                mApplyStatus.setText(getString(R.string.waitcertificateaudit));
                mApplyStatus.setTextColor(getResources().getColor(R.color.red));
                break;
            case "waitDo":
                mApplyStatus.setText(getString(R.string.wait_handle));
                mApplyStatus.setTextColor(getResources().getColor(R.color.basic_color));
                break;
        }
        mApplyName.setText(settleBean.getName());
        mApplyCellphone.setText(settleBean.getCellphone());
        mApplyIdcard.setText(settleBean.getIdcard());
        mSettlePolicestation.setText(settleBean.getStationName());
        //1为进驻派出所，2为联网服务网上派出所
        if (detailType == 1) {
            mBigSmall.setVisibility(View.VISIBLE);
            mPolicestationName.setText(getString(R.string.settle_policestation));
        } else if (detailType == 2) {
            mBigSmall.setVisibility(View.GONE);
            mPolicestationName.setText(getString(R.string.netcom_policestation));
        }
        // Audit states make the buttons reject/pass and hide the appointment row. waitDo makes
        // them not-completed/do and shows the appointment as date, a space, then time, so date D
        // and time T display as "D T".
        if (settleBean.getStatusCode().equals("waitAudit") || settleBean.getStatusCode().equals("waitCertificateAudit")) {
            mSettleReject.setText(R.string.check_reject);
            mSettlePass.setText(R.string.police_manage_pass);
            mAppointTimeLl.setVisibility(View.GONE);
            mAppointTimeLine.setVisibility(View.GONE);
        } else if (settleBean.getStatusCode().equals("waitDo")) {
            mSettleReject.setText(R.string.not_completed);
            mSettlePass.setText(R.string.police_manage_do);
            mAppointTimeLl.setVisibility(View.VISIBLE);
            mAppointTimeLine.setVisibility(View.VISIBLE);
            String time = settleBean.getAppointmentDate()+" "+settleBean.getAppointmentTime();
            mAppointTime.setText(time);
        }
        // Material rows are rebuilt last, after every text field is set.
        addMaterialViews(settleBean.getMaterials());

    }

    private void addMaterialViews(List<SettleBean.MaterialsBean> materials) {
        // Clearing first keeps a repeated bindData from duplicating rows; one
        // SettleDetailItemLinearLayout is then appended per material, in list order.
        mApplyMaterial.removeAllViews();
        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean bean = materials.get(i);
            SettleDetailItemLinearLayout layout = new SettleDetailItemLinearLayout(this, bean);
            mApplyMaterial.addView(layout);
        }
    }


    /**
     * Both buttons already pass through ButterKnife's debouncing listener, and
     * CommonUtils.isFastDoubleClick adds a second guard against repeated taps.
     */
    @OnClick({R.id.settle_reject, R.id.settle_pass})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settle_reject:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Request code 0 here is the code onActivityResult checks for, so the two must
                    // stay equal.
                    Intent intent = new Intent(PoliceSettleDetailActivity.this, SettleRejectDetailActivity.class);
                    intent.putExtra("type", detailType);
                    intent.putExtra("data", settleBean);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.settle_pass:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Both onSuccess and onError2 dismiss this dialog.
                    showLoadingDialog(R.string.submitting);
                    // The pass request goes to the settle endpoint for type 1 and the prove
                    // endpoint for type 2, each sending the access token and the bean id.
                    if (detailType == 1) {
                        String accessToken = UserInfoHelper.getInstance().getAccessToken();
                        ApiClient requestManager = ApiClient.getInstance();
                        // Both types report under the same DataRequestType, and the callbacks never
                        // branch on the tag.
                        requestManager.subscribe(requestManager.getApiService().postSettleManage(accessToken, settleBean.getId(), 0),
                                DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE, PoliceSettleDetailActivity.this);
                    } else if (detailType == 2) {
                        String accessToken = UserInfoHelper.getInstance().getAccessToken();
                        ApiClient requestManager = ApiClient.getInstance();
                        requestManager.subscribe(requestManager.getApiService().postProveManage(accessToken, settleBean.getId(), 0),
                                DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE, PoliceSettleDetailActivity.this);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(DataRequestType tag, JsonObject result) {
        // The dialog opened before the request is closed first, then the screen reports success
        // and closes through postEventAndFinish.
        dismissLoadingDialog();
        showToast(R.string.submit_success);
        postEventAndFinish();
    }

    @Override
    public void onError2(DataRequestType tag, String msg) {
        // On failure the server message is shown and the screen stays open, so the user can tap
        // pass again.
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK counts; a cancel from the reject screen leaves this
        // screen unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            postEventAndFinish();
        }
    }

    /**
     * Event id 1004 goes out for type 1 and 1005 for type 2, each carrying the status code the
     * application had when opened; finish runs only inside these two branches.
     */
    private void postEventAndFinish() {
        if (detailType == 1) {
            EventBusUtil.sendEvent(new Event<>(1004, settleBean.getStatusCode()));
            finish();
        }else if(detailType == 2){
            EventBusUtil.sendEvent(new Event<>(1005, settleBean.getStatusCode()));
            finish();
        }
    }
}
