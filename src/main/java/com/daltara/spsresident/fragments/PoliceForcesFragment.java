/*
 * Shows police staff grouped in an ExpandableListView. onCreateView finds the loading and empty
 * views, sets up the list and starts loadData straight away. The fragment itself serves as the
 * response callback, the empty view's click listener and the child-click listener. On success it
 * replaces the adapter with the parsed groups and expands each group whose type equals the
 * logged-in user's type; on failure it shows the empty view, which retries on tap. Tapping a child
 * opens UserDetailActivity for that entry.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.UserDetailActivity;
import com.daltara.spsresident.adapters.PoliceForceAdapter;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.List;

/**
 * 警力界面
 */

public class PoliceForcesFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ResponseCallback<JsonObject> {
    private ExpandableListView listView;
    private List<PoliceForce> policeForces;
    private View loadingView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_police_forces, container, false);
        loadingView = v.findViewById(R.id.loading_layout);
        emptyView = v.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        initListView(v);
        // loadingView must already be found, because loadData shows it.
        loadData();
        return v;
    }


    @Override
    public void onClick(View v) {
        // Only the empty view registers this listener, so a tap on it retries the load.
        loadData();
    }

    private void initListView(View v) {
        listView = v.findViewById(R.id.ex_list_view);
        // Removes the default expand/collapse arrow from group rows.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
    }


    /**
     * 加载网络数据
     */
    public void loadData() {
        if (!loadingView.isShown()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        String token = UserInfoHelper.getInstance().getAccessToken();
        String uuid = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        ApiClient apiClient = ApiClient.getInstance();
        // The request type is null, so onSuccess and onError2 receive a null DataRequestType.
        apiClient.subscribe(apiClient.getApiService().getPoliceForces(token, uuid, 2, 24), null, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject apiResponse) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // A JSON null "data" returns here with loading and empty views hidden, leaving any earlier
        // adapter in place.
        if (apiResponse.get("data").isJsonNull()){
            return;
        }
        // The groups come from the "jinglis" array inside "data".
        policeForces = GsonUtils.jsonToList(apiResponse.getAsJsonObject("data").getAsJsonArray("jinglis"), PoliceForce.class);
        listView.setAdapter(new PoliceForceAdapter(getContext(), policeForces));
        int type = UserInfoHelper.getInstance().getUserInfo().getType();
        // Several groups can expand: if the user's type is 3 and groups 0 and 2 both have type 3,
        // both open.
        if (policeForces != null && policeForces.size() > 0) {
            for (int i = 0; i < policeForces.size(); ++i) {
                if (type == policeForces.get(i).getType()) {
                    listView.expandGroup(i);
                }
            }
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String error) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        showToast(error);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Looked up before the double-click check, so a bad position fails even on a swallowed
        // tap.
        PoliceForce.ListBean listBean = (PoliceForce.ListBean) policeForces.get(groupPosition).getList().get(childPosition);
        // A fast repeat tap starts nothing but still returns true, so the list treats it as
        // handled.
        if (!CommonUtils.isFastDoubleClick()) {
            if (listBean == null) {
                // Returning false lets the list apply its default child-click handling.
                return false;
            }
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("is_from_map", false);
            intent.putExtra("extra", listBean);
            startActivity(intent);
        }
        return true;
    }
}
