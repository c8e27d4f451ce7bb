/*
 * Shows the current user's notifications through the menu-enabled swipe-refresh base activity,
 * with a delete action on each item. onRefresh fetches the list only when both the access token
 * and the uid are non-blank, and parseResponse turns the "data" array into NotifyInfoBean items. A
 * delete from the adapter's listener sends its own request, and its callback here only shows a
 * toast. onNewIntent restarts the initial load, and the two Observable fields keep the latest
 * requests for onDestroy.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.NotifyInfoListAdapter;
import com.daltara.spsresident.base.BaseMenuSwipeRefreshActivity;
import com.daltara.spsresident.bean.NotifyInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.List;

public class NotifyListActivity extends BaseMenuSwipeRefreshActivity {

    /**
     * Holds the most recent list request; it stays null until a refresh runs with valid
     * credentials.
     */
    Observable<JsonObject> listCall;
    Observable<JsonObject> deleteCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();

    }

    /**
     * Taps on an item do nothing in this activity.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity receives a new Intent, the list is loaded again from the start.
        startInitialLoad();
    }

    private void initTitle()
    {

        titleLayout.setTitle(getResources().getString(R.string.notify_title), TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

    @Override
    public void onRefresh() {

        loadNotifyList();

    }

    private void loadNotifyList()
    {

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String uid = UserInfoHelper.getInstance().getUid();

        // If either value is blank, no request is sent.
        if( !StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken) && !StringUtils.isEmptyOrNullStringOrWhiteSpaces(uid) )
        {

            listCall = ApiClient.getInstance().getApiService().getNotifyList(accessToken,uid);
            ApiClient.getInstance().subscribe(listCall, DataRequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST, callback);

        }

    }

    @Override
    protected List parseResponse(DataRequestType dataType, JsonObject response) {

        List list = null;

        try
        {
            // If parsing throws, the exception is printed and null is returned.
            list = GsonUtils.jsonToList(response.getAsJsonArray("data"), NotifyInfoBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;

    }

    @Override
    protected BaseQuickAdapter createAdapter() {

        NotifyInfoListAdapter baseQuickAdapter = new NotifyInfoListAdapter(R.layout.item_simple, null);
        // Delete taps from the adapter are routed to deleteNotify with the row position and the
        // bean.
        baseQuickAdapter.setListener(new NotifyInfoListAdapter.OnDeleteListener() {
            @Override
            public void onItemDelete(int position, NotifyInfoBean obj) {
                deleteNotify(position,obj);
            }
        });

        return baseQuickAdapter;
    }

    public void deleteNotify(int position,NotifyInfoBean obj)
    {

        if ( obj != null )
        {

            String accessToken = UserInfoHelper.getInstance().getAccessToken();
            long noticeId = obj.getId();

            // A blank token or an id of 0 or below skips the request without any message.
            if( !StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)&& noticeId > 0 )
            {

                // The id is sent as a decimal string, so 42 becomes "42".
                deleteCall = ApiClient.getInstance().getApiService().deleteNotify(accessToken,String.valueOf(noticeId));
                // This uses its own anonymous callback, so the delete response never passes
                // through parseResponse.
                ApiClient.getInstance().subscribe(deleteCall, DataRequestType.DATA_REQUEST_TYPE_DELETE_NOTIFY, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(DataRequestType requestType, JsonObject response) {
                        showToast(getResources().getString(R.string.delete_success));
                    }

                    @Override
                    public void onError2(DataRequestType dataType, String errMsg) {
                        showToast(getResources().getString(R.string.delete_failed));
                    }
                });

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Either field may still be null here if that request was never made.
        ApiClient.getInstance().trySubscribe(listCall);
        ApiClient.getInstance().trySubscribe(deleteCall);

    }

}
