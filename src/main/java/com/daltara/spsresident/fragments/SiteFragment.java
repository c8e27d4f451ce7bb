/*
 * Lists sites for the current user. loadData sends the request with the access token and a device
 * UUID to the inherited callback. parseData flattens the response's four site groups into one list
 * for SiteAdapter and keeps it in siteList, so onItemClick can send the tapped site to
 * StationDetailActivity.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.StationDetailActivity;
import com.daltara.spsresident.adapters.SiteAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.Site;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SiteFragment extends BaseSwipeRefreshFragment {

    /**
     * Rebuilt on each parse. onItemClick indexes it by adapter position, so its order must match
     * the adapter's.
     */
    private List<Site.SiteBean> siteList;


    @Override
    public void loadData() {
        String token=UserInfoHelper.getInstance().getAccessToken();
        String uuid=new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        ApiClient apiClient=ApiClient.getInstance();
        // callback is not declared here, so it comes from the base class. null is passed as the
        // second argument.
        apiClient.subscribe(apiClient.getApiService().getSites(token,uuid,2,2),null,callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject data) {
        try {
        	// A new list is made before parsing, so a failed parse returns an empty or partly
        	// filled list instead of null.
        	siteList=new ArrayList<>();
            // Four groups are appended in a fixed order, and a missing or empty group is skipped.
            // For example, 2 sites in the first group and 3 in the fourth give a 5-item list, with
            // the first group at positions 0 and 1.
            Site site = GsonUtils.jsonToBean(data.getAsJsonObject("data"), Site.class);
            if (site.getPaichusuo() != null&&site.getPaichusuo().size()>0) {
            	siteList.addAll(site.getPaichusuo());
            }
           
            if (site.getJingwushis() != null&&site.getJingwushis().size()>0) {
            	siteList.addAll(site.getJingwushis());
            }
          
            if (site.getWuyes() != null&&site.getWuyes().size()>0) {
            	siteList.addAll(site.getWuyes());
            }

            if (site.getBaoanzhans() != null&&site.getBaoanzhans().size()>0) {
                siteList.addAll(site.getBaoanzhans());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteList;
    }
    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SiteAdapter(R.layout.list_item_project);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.alarm_list_divider_line));
    }
    
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (!CommonUtils.isFastDoubleClick()) {
            Site.SiteBean site = siteList.get(i);
            if (site != null) {
                Intent intent = new Intent(getActivity(), StationDetailActivity.class);
                // The site travels as the data extra, so Site.SiteBean has to be a type an Intent
                // can carry.
                intent.putExtra("data", site);
                startActivity(intent);
            }
        }
    }
    
}
