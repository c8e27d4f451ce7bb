/*
 * Shows the leaderboard for one period on top of BaseSwipeRefreshFragment. loadData fetches the
 * score ranking with the user's token. parseData then takes the week, month or total list from the
 * response's "data" object, as chosen by the ListPeriod passed in the "rankType" argument, and
 * createAdapter supplies the adapter for those rows.
 */
package com.daltara.spsresident.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.PointsRankAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.PointsRankList;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.period.ListPeriod;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

public class PointsRankFragment extends BaseSwipeRefreshFragment  {

    /**请求对象*/
    Observable<JsonObject> request;

    private ListPeriod rankType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, only when not already set and arguments exist; otherwise rankType stays null
        // and parseData returns null.
        if (rankType == null && getArguments() != null) {
            rankType = (ListPeriod) getArguments().getSerializable("rankType");
        }
    }

    @Override
    protected void loadData() {
        String token  = UserInfoHelper.getInstance().getAccessToken();
        if (StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            // Without a token no request is sent.
            return;
        }
        request = ApiClient.getInstance().getApiService().getScoreRank(token);
        // callback comes from BaseSwipeRefreshFragment.
        ApiClient.getInstance().subscribe(request,DataRequestType.DATA_REQUEST_TYPE_GET_SCORE_RANK,callback);
    }

    /**
     * Taps on rows do nothing.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject response) {
        try {
            PointsRankList pointsRankList = GsonUtils.jsonToBean(response.getAsJsonObject("data"), PointsRankList.class);
            if (pointsRankList != null ) {
                if (ListPeriod.WEEKLIST.equals(rankType)) {
                    return pointsRankList.getWeekList();
                } else if (ListPeriod.MONTHLIST.equals(rankType)){
                    return pointsRankList.getMonthList();
                } else if (ListPeriod.TOTALLIST.equals(rankType)) {
                    return pointsRankList.getList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts empty; rows come from parseData's result.
        return new PointsRankAdapter(R.layout.item_points_rank,null);
    }



    @Override
    public void onDestroy() {
        // Only the last request from loadData is held and cancelled.
        super.onDestroy();
        //关闭请求
        ApiClient.getInstance().cancelRequest(request);
    }
}
