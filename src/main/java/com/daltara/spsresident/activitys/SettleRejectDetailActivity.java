/*
 * Lets the user pick a rejection or rectification reason for a settlement record, mark materials,
 * add a note and post the result. onCreate reads the record and a type number from the intent.
 * setupViews then picks the reason list and labels by the record's status code and adds one
 * CheckPicLinearlayout row per material; each row reports its chosen code through onDataChanged
 * into materialValues. On submit, checkInput requires a marked material for some reasons, then
 * onClick maps the label to a server reason code, joins the stored codes and calls one of three
 * submit methods chosen by type. onSuccess or onError2 closes the loading dialog, and success
 * finishes with RESULT_OK.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.CheckPicLinearlayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the text watcher for the note field, the callback for the submit request and the
 * listener for changes in the material rows.
 */
public class SettleRejectDetailActivity extends BaseActivity implements TextWatcher, ResponseCallback<JsonObject>, CheckPicLinearlayout.OnViewChangeListener
{

    @BindView(R.id.title)
    TitleLayout mTitle;
    @BindView(R.id.reject_reason_title)
    TextView mRejectReasonTitle;
    @BindView(R.id.reject_reason_content)
    Spinner mRejectReasonContent;
    @BindView(R.id.reject_reason_item)
    LinearLayout mRejectReasonItem;
    @BindView(R.id.reject_ll)
    LinearLayout mRejectLl;
    @BindView(R.id.reject_event)
    TextView mRejectEvent;
    @BindView(R.id.material_ll)
    LinearLayout mMaterialLl;
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.content_count)
    TextView mContentCount;
    @BindView(R.id.submit)
    TextView mSubmit;

    //退回原因，材料不全，不符合政策，其他
    private final static String[] materialRejectReasons = new String[]{"材料不全","不符合政策","其他"};
    //任务整改原因 逾期未到 资料真实性需复核 其他原因
    private final static String[] finishReasons = new String[]{"逾期未到","资料真实性需复核","其他原因"};
    //居住核实退回，资料不真实，其他原因
    private final static String[] certificateRejectReasons = new String[]{"资料不真实","其他原因"};

    /**
     * Record from the "data" extra; its status code selects reasons and labels, and its id goes
     * into every submit call.
     */
    private SettleBean settleBean;
    /**
     * From the "type" extra, default 1; in onClick the values 1, 2 and 3 pick submitPoliceCheck,
     * submitPoliceDeal and submitPoliceAuth.
     */
    private int type;
    private ArrayAdapter reasonAdapter;

    /**
     * Label last chosen in the spinner; onClick and checkInput compare it with the literal entries
     * of the reason arrays, so changing an array entry means changing those comparisons as well.
     */
    private String selectedReason;

    /**
     * Text as it was before the latest edit, put back when an emoji is typed.
     */
    private String previousText;
    /**
     * Set in onTextChanged and read in afterTextChanged for the character counter.
     */
    private String currentText;

    /**
     * Material code per row key, filled by onDataChanged; the TreeMap orders values by the key
     * string, so the submitted list follows that order, which is lexical (key "10" comes before
     * "2").
     */
    private Map<String,String> materialValues = new TreeMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_reject_detail);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",1);
        settleBean = getIntent().getParcelableExtra("data");
        // Without the record nothing can be shown, so the screen closes at once.
        if(settleBean == null){
            finish();
        }else{
            setupViews();
        }
    }

    private void setupViews()
    {
        mTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each of the three status codes sets title, labels, hint and its own reason array;
        // spinner positions later index that same array.
        switch (settleBean.getStatusCode()){
            case "waitAudit":
                //核查 退回原因，材料不全，不符合政策，其他
                mTitle.setTitle(getString(R.string.check_reject), TitleLayout.WhichPlace.CENTER);
                mRejectReasonTitle.setText(getString(R.string.reject_reason));
                mRejectEvent.setText(getString(R.string.reject_event));
                mContent.setHint(getString(R.string.input_reject_reason));

                reasonAdapter = new ArrayAdapter<String>(SettleRejectDetailActivity.this,R.layout.simple_spinner_item,materialRejectReasons);
                break;
            case "waitDo":
                //任务整改原因 逾期未到 资料真实性需复核 其他原因
                mTitle.setTitle(getString(R.string.not_completed), TitleLayout.WhichPlace.CENTER);
                mRejectReasonTitle.setText(getString(R.string.finish_reason));
                mRejectEvent.setText(getString(R.string.finish_event));
                mContent.setHint(getString(R.string.input_finish_reason));

                reasonAdapter = new ArrayAdapter<String>(SettleRejectDetailActivity.this,R.layout.simple_spinner_item,finishReasons);
                break;
            case "waitCertificateAudit":
                //居住核实退回，资料不真实，其他原因
                mTitle.setTitle(getString(R.string.check_reject), TitleLayout.WhichPlace.CENTER);
                mRejectReasonTitle.setText(getString(R.string.reject_reason));
                mRejectEvent.setText(getString(R.string.reject_event));
                mContent.setHint(getString(R.string.input_reject_reason));

                reasonAdapter = new ArrayAdapter<String>(SettleRejectDetailActivity.this,R.layout.simple_spinner_item,certificateRejectReasons);
                break;
        }

        // The activity watches the note itself to block emoji and update the counter.
        mContent.addTextChangedListener(this);
        reasonAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mRejectReasonContent.setAdapter(reasonAdapter);
        mRejectReasonContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Must stay in step with the switch above, since position indexes the array the
                // adapter was built from. The material section mRejectLl is shown only for reasons
                // that need marked materials: "材料不全" and "不符合政策" for waitAudit, "资料真实性需复核" for
                // waitDo and "资料不真实" for waitCertificateAudit, the same labels checkInput checks.
                switch (settleBean.getStatusCode()){
                    case "waitAudit":
                        //核查 退回原因，材料不全，不符合政策，其他
                         selectedReason = materialRejectReasons[position];
                        if (selectedReason.equals("材料不全") || selectedReason.equals("不符合政策"))
                        {
                            mRejectLl.setVisibility(View.VISIBLE);
                        }else{
                            mRejectLl.setVisibility(View.GONE);
                        }
                        break;
                    case "waitDo":
                        //任务整改原因 逾期未到 资料真实性需复核 其他原因
                        selectedReason = finishReasons[position];
                        if (selectedReason.equals("资料真实性需复核"))
                        {
                            mRejectLl.setVisibility(View.VISIBLE);
                        }else{
                            mRejectLl.setVisibility(View.GONE);
                        }
                        break;
                    case "waitCertificateAudit":
                        //居住核实退回，资料不真实，其他原因
                        selectedReason = certificateRejectReasons[position];
                        if (selectedReason.equals("资料不真实"))
                        {
                            mRejectLl.setVisibility(View.VISIBLE);
                        }else{
                            mRejectLl.setVisibility(View.GONE);
                        }
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // One row per material, given its index, the material and the status code; rows send their
        // changes back to onDataChanged.
        List<SettleBean.MaterialsBean> materialsBeanList = settleBean.getMaterials();
        if(materialsBeanList != null && materialsBeanList.size() > 0){
            for (int i =0 ; i<materialsBeanList.size();i++){
                CheckPicLinearlayout checkPicLinearlayout = new CheckPicLinearlayout(SettleRejectDetailActivity.this,i,materialsBeanList.get(i),settleBean.getStatusCode(),this);
                mMaterialLl.addView(checkPicLinearlayout);
            }
        }

    }


    @OnClick({R.id.submit})
    public void onClick(View view)
    {
        if (view.getId() == R.id.submit)
        {
            // Repeated fast taps are ignored here so the same rejection is not posted twice.
            if (!CommonUtils.isFastDoubleClick())
            {
                if (checkInput()){
                    // Map the shown label to the server reason code. "其他原因" is in both the waitDo
                    // and waitCertificateAudit lists, so the status code decides between
                    // deal_other and auth_other.
                    String reason = "";
                    if (selectedReason.equals("材料不全"))
                    {
                        reason = "check_materialLack";
                    }else if(selectedReason.equals("不符合政策")){
                        reason = "check_noPolicy";
                    }else if(selectedReason.equals("其他")){
                        reason = "check_other";
                    }else if(selectedReason.equals("逾期未到")){
                        reason = "deal_timeout";
                    }else if(selectedReason.equals("资料真实性需复核")){
                        reason = "deal_realCheck";
                    }else if(selectedReason.equals("其他原因")){
                        if(settleBean.getStatusCode().equals("waitCertificateAudit"))
                        reason = "auth_other";
                        else{
                            reason = "deal_other";
                        }
                    }else if(selectedReason.equals("资料不真实")){
                        reason = "auth_materialLack";
                    }else {
                        reason = "auth_other";
                    }
                    // Join every non-empty material code; both audit statuses separate with commas
                    // and the rest with semicolons. For example, codes A and B give "A,B," under
                    // waitAudit and "A;B;" under waitDo.
                    StringBuilder checkedMeaterials = new StringBuilder();
                    if(materialValues != null && materialValues.size() > 0){
                        Collection<String> c = materialValues.values();
                        Iterator<String> iterator = c.iterator();
                        while (iterator.hasNext()){
                            String materialCode = iterator.next();
                            if(!TextUtils.isEmpty(materialCode)){
                                if(settleBean.getStatusCode().equals("waitCertificateAudit") || settleBean.getStatusCode().equals("waitAudit")){
                                    checkedMeaterials.append(materialCode+",");
                                }else{
                                    checkedMeaterials.append(materialCode+";");
                                }
                            }
                        }
                    }

                    String result = checkedMeaterials.toString();
                    // An empty result is left as is, which keeps substring from getting an end
                    // index of -1.
                    if(!TextUtils.isEmpty(result)){
                        // drop the trailing separator
                        result = result.substring(0,result.length()-1);
                    }
                    // The dialog is dismissed in onSuccess or onError2.
                    showLoadingDialog(R.string.submitting);
                    // The type from the intent, not the status code, chooses the endpoint.
                    switch (type){
                        case 1:
                            submitPoliceCheck(reason,result);
                            break;
                        case 2:
                            submitPoliceDeal(reason,result);
                            break;
                        case 3:
                            submitPoliceAuth(reason,result);
                            break;
                    }
                }
            }

        }
    }

    /**
     * Returns false with a toast when the selected reason shows the material section but no row
     * has reported a non-empty code; every other reason passes. The toast for "资料真实性需复核" asks for
     * materials to re-check, the others for missing materials.
     */
    private boolean checkInput(){
        if(selectedReason.equals("材料不全") || selectedReason.equals("不符合政策") || selectedReason.equals("资料真实性需复核") || selectedReason.equals("资料不真实")){
            boolean hasValue = false;
            if(materialValues != null && materialValues.size() > 0){
                Iterator<String> it = materialValues.values().iterator();
                while (it.hasNext()){
                    String codeResult = it.next();
                    if(!TextUtils.isEmpty(codeResult)){
                        hasValue = true;
                        break;
                    }
                }
            }
            if(!hasValue){
                if(selectedReason.equals("材料不全") || selectedReason.equals("不符合政策") ||selectedReason.equals("资料不真实"))
                    showToast(R.string.choose_material);
                else
                    showToast(R.string.choose_need_check_material);
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Saved so onTextChanged can restore it.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        currentText = s.toString();
        // Restores the saved text and moves the cursor to its end when an emoji shows up; setText
        // fires this watcher again with the old text, which passes the check.
        if(CommonUtils.isEmoji(currentText)){
            showToast(R.string.no_support_emoji_face);
            mContent.setText(previousText);
            mContent.setSelection(mContent.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Shows the length out of 200, e.g. 37 characters gives "37/200", and warns when the
        // length reaches exactly 200.
        mContentCount.setText(currentText.length()+"/200");
        if(currentText.length() == 200){
            showToast(getString(R.string.words_max));
        }
    }

    @Override
    public void onDataChanged(String position, String newMaterialCode)
    {
        // A later call for the same key replaces the earlier code; an empty code stays in the map
        // but is skipped by checkInput and the join in onClick.
        materialValues.put(position,newMaterialCode);
    }


    /*
    * 核查 退回 提交
    * */
    private void submitPoliceCheck(String reason, String materialData)
    {
        // The current access token is read at submit time rather than when the screen opens.
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // Sends the access token, record id, mapped reason code, joined material codes and the free
        // text.
        manager.subscribe(manager.getApiService().submitCheckReject(accessToken,settleBean.getId(),1,reason,materialData,mContent.getText().toString()),DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE,SettleRejectDetailActivity.this);
    }

    /*
* 任务整改 退回 提交
* */
    private void submitPoliceDeal(String reason, String materialData)
    {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // Sends the same fields as submitPoliceCheck to the deal endpoint, with the same literal
        // 1.
        manager.subscribe(manager.getApiService().submitDealReject(accessToken,settleBean.getId(),1,reason,materialData,mContent.getText().toString()),DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE,SettleRejectDetailActivity.this);
    }

    /*
* 居住核实 退回 提交
* */
    private void submitPoliceAuth(String reason, String materialData)
    {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // Sends the same fields as submitPoliceCheck to the auth endpoint; all three share one
        // request type, so onSuccess treats them alike.
        manager.subscribe(manager.getApiService().submitAuthReject(accessToken,settleBean.getId(),1,reason,materialData,mContent.getText().toString()),DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE,SettleRejectDetailActivity.this);
    }
    @Override
    public void onSuccess(DataRequestType type, JsonObject result)
    {
        dismissLoadingDialog();
        showToast(R.string.submit_success);
        // The starting activity gets RESULT_OK before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError2(DataRequestType type, String errorCode)
    {
        dismissLoadingDialog();
        // The screen stays open with its input kept, so the user can submit again.
        showToast(R.string.submit_failed);
    }


}
