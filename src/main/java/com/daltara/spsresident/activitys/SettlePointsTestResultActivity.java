/*
 * Shows the user's points test result: the score passed in by the launching intent goes into an
 * inflated header, and three ranking requests are sent together. Each answer is routed by its
 * request type to the test ranking list, to the user's own rank line or to the online ranking
 * list. The activity is its own response callback and also receives both adapters' "more" taps, so
 * every result and every tap comes back to the methods below. initViews runs before requestData
 * because the callbacks write into the adapters and the rank view that initViews creates.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettlePointsOnlineResultAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.OnlineSettleBean;
import com.daltara.spsresident.bean.SettlePointsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlePointsTestResultActivity extends BaseActivity implements SettlePointsOnlineResultAdapter.OnMoreClickListener,
		com.daltara.spsresident.adapters.SettlePointsTestResultAdapter.OnMoreClickListener,ResponseCallback<JsonObject> {
	private TitleLayout titleLayout;
	private RecyclerView testResultRecycler;
	private RecyclerView onlineResultRecycler;
	private com.daltara.spsresident.adapters.SettlePointsTestResultAdapter testResultAdapter;
	private SettlePointsOnlineResultAdapter onlineResultAdapter;
	private TextView rankingView;
	/**
	 * Score shown in the header, read from the "plus_total_points" extra; it is 0 when the
	 * launching intent did not supply it.
	 */
	private int plusTotalPoints;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settle_points_test_result);
		// Read before initViews, because initHeader writes this value into the header.
		plusTotalPoints = getIntent().getIntExtra("plus_total_points", 0);
		initViews();
		requestData();
	}

	/**
	 * One loading dialog covers all three requests. Both lists ask for page 1 with 10 entries, and
	 * the user's own rank is looked up by uid, so getUserInfo() must return a user here.
	 */
	private void requestData() {
		showLoadingDialog();
		String accessToken = UserInfoHelper.getInstance().getAccessToken();
		int uid = UserInfoHelper.getInstance().getUserInfo().getUid();
		ApiClient apiClient = ApiClient.getInstance();
		// Each subscription carries its own DataRequestType, which is the only way onSuccess and
		// onError2 can tell the three answers apart.
		apiClient.subscribe(apiClient.getApiService().getUserRankings(accessToken,1,10), DataRequestType.DATA_USER_RANTINGS_LIST,this);
		apiClient.subscribe(apiClient.getApiService().getUserRanking(accessToken, uid), DataRequestType.DATA_USER_RANTING,this);
        apiClient.subscribe(apiClient.getApiService().getUserRantingsList(accessToken,1,10), DataRequestType.DATA_USER_RANTINGS_LIST2,this);
	}

	private void initViews() {
		titleLayout = findViewById(R.id.test_result_title);
		titleLayout.setTitle(getString(R.string.points_test_result), TitleLayout.WhichPlace.CENTER, null);
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a repeated tap; the help page URL is the API base URL
                // plus a fixed path, opened in SettleAddressAndReadingActivity.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettlePointsTestResultActivity.this,SettleAddressAndReadingActivity.class);
                    intent.putExtra("settle_url",ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html");
                    startActivity(intent);
                }
            }
        });

		testResultRecycler = findViewById(R.id.test_result_rv);
        onlineResultRecycler = findViewById(R.id.online_result_rv);
		testResultRecycler.setLayoutManager(new LinearLayoutManager(this));
        onlineResultRecycler.setLayoutManager(new LinearLayoutManager(this));

		// Both adapters start with no data and are filled later by onSuccess; this activity is
		// registered as their more-click listener.
		testResultAdapter = new com.daltara.spsresident.adapters.SettlePointsTestResultAdapter(R.layout.item_settle_points_test_result, null);
		testResultRecycler.setAdapter(testResultAdapter);
		testResultAdapter.setOnMoreClickListener(this);
        onlineResultAdapter = new SettlePointsOnlineResultAdapter(R.layout.item_settle_points_online_result,null);
        onlineResultRecycler.setAdapter(onlineResultAdapter);
        onlineResultAdapter.setOnMoreClickListener(this);
		// initHeader sets rankingView, which onSuccess later writes the user's rank into.
		initHeader();
	}

	private void initHeader() {
		LinearLayout pointsTestResultViewContainer = this.findViewById(R.id.ll_head);
		View pointsTestResultView = View.inflate(this, R.layout.points_result_header, null);
		TextView pointsTestResult = pointsTestResultView.findViewById(R.id.test_result_points);
		rankingView = pointsTestResultView.findViewById(R.id.test_ranking);
		pointsTestResult.setText(String.valueOf(plusTotalPoints));
		pointsTestResultViewContainer.addView(pointsTestResultView);
	}

	@Override
	public void onSuccess(DataRequestType type, JsonObject response) {
		// The dialog is dismissed on the first response of any type, so it can close while the
		// other two requests are still pending.
		dismissLoadingDialog();
		if (type == DataRequestType.DATA_USER_RANTINGS_LIST) {
			List<SettlePointsBean> userRanting =
					GsonUtils.jsonToList(response.getAsJsonArray("data"),SettlePointsBean.class);
			testResultAdapter.setNewData(userRanting);
		}else if (type == DataRequestType.DATA_USER_RANTING){
			try {
                // The rank is a plain number under "data". The response is re-parsed with org.json
                // so that optInt gives 0 when the field is missing or not a number; for example,
                // data 7 shows "排名：7".
                int data = new JSONObject(response.toString()).optInt("data");
                rankingView.setText("排名："+data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (type == DataRequestType.DATA_USER_RANTINGS_LIST2){
            List<OnlineSettleBean> netRanting =
                    GsonUtils.jsonToList(response.getAsJsonArray("data"),OnlineSettleBean.class);
            onlineResultAdapter.setNewData(netRanting);
        }
	}

	@Override
	public void onError2(DataRequestType type, String error) {
        // Only the two list requests report errors. A failed rank lookup shows no toast and leaves
        // the rank text unset.
        if (type == DataRequestType.DATA_USER_RANTINGS_LIST ||
                type == DataRequestType.DATA_USER_RANTINGS_LIST2) {
            dismissLoadingDialog();
            showToast(error);
        }
	}

    /**
     * Opens the full test ranking page.
     */
    @Override
    public void onNetMore() {
        startActivity(new Intent(this, SettleRantingActivity.class));
    }

    /**
     * Opens the full online ranking page.
     */
    @Override
    public void onMoreClick() {
        startActivity(new Intent(this, SettleOnlineActivity.class));
    }
}
