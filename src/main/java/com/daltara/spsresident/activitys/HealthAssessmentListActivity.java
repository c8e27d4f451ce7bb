/*
 * Lists the health question banks and opens SelectPupilListActivity for the tapped bank, passing
 * along the user's pupils. Two requests run. The pupil list arrives through this activity's own
 * onSuccess, while the question-bank list goes through the base class's inherited callback into
 * parseData and the adapter. pupilList is filled only if the pupil request succeeds before a row
 * is tapped; otherwise the next screen receives no pupil list.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.QuestionListAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implemented as a raw ResponseCallback, so onSuccess takes an Object and casts it; only the pupil
 * request names this activity as its callback.
 */
public class HealthAssessmentListActivity extends BaseSwipeRefreshActivity implements ResponseCallback {
    private List<PupilInfoBean> pupilList;

    @Override
    public void onSuccess(DataRequestType type, Object data) {
        onPupilsLoaded(type, (JsonObject) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pupil request is sent before super.onCreate, so it does not wait on any of the base
        // class's view setup.
        loadPupilList();
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void loadPupilList() {
        // 查询儿童信息
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getPupilList(token), DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST, this);
    }

    private void initTitle() {
        // titleLayout comes from the base class and is usable only after super.onCreate has run.
        titleLayout.setTitle(getString(R.string.health_test), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The popup shows the tab_micro_service and health_test strings.
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_service), getString(R.string.health_test));
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each row is a Dictionary entry; its value is passed on as "question_type" and its name
        // as "question_bank_name".
        Dictionary bank = (Dictionary) adapter.getItem(position);
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(view.getContext(), SelectPupilListActivity.class);
            // The pupil extra is attached only when pupils have loaded and the list is not empty.
            if (pupilList != null && pupilList.size() > 0) {
                intent.putParcelableArrayListExtra("pupilList", (ArrayList<? extends Parcelable>) pupilList);
            }
            intent.putExtra("question_type", bank.getDictionary_value());
            intent.putExtra("question_bank_name", bank.getDictionary_name());
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The dictionary key "healthy_question_type" selects the question banks; the response goes
        // to the inherited callback and then to parseData.
        client.subscribe(client.getApiService().queryDictionary(token, "healthy_question_type"), DataRequestType.DATA_REQUEST_TYPE_POST_QUESTIONS_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        List list = null;
        try {
            // JSON null data gives a null list; a missing "data" key makes get return null, and
            // the exception that follows is caught, which also gives null.
            if (!response.get("data").isJsonNull()) {
                list = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data and is filled later from parseData's result.
        return new QuestionListAdapter(R.layout.item_question_list, null);
    }

    @Override
    protected void initHelperView(View helperView, ImageView helpImage, TextView helpText) {
        // Turns on the helper row, which opens MyPupilTestListActivity when tapped.
        helperView.setVisibility(View.VISIBLE);
        helpImage.setImageResource(R.drawable.health_test_record);
        helpText.setText(getString(R.string.my_pupil_test_result_list));
        helperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), MyPupilTestListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void onPupilsLoaded(DataRequestType type, JsonObject response) {
        try {
            // If parsing throws, pupilList keeps its previous value, which is null if nothing has
            // loaded yet.
            pupilList = GsonUtils.jsonToList(response.getAsJsonArray("data"), PupilInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errorMsg) {

    }
}
