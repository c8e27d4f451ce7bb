/*
 * Shows the current user's self-registration records in a swipe-refresh list and lets the user
 * open a record or start a new application. loadData sends the list request with the inherited
 * callback. parseData turns the response's data array into SelfRegisterBean objects and keeps them
 * in selfRegisterList. onItemClick then reads from that list by position. The create button
 * becomes visible once a response is parsed, and it checks the user's status before it allows a
 * new application.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SelfRegisterAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SelfRegisterBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民自主登记 界面
 */

public class ResidentSelfRegisterListActivity extends BaseSwipeRefreshActivity{

  /**
   * Replaced by parseData whenever a non-empty array arrives; onItemClick indexes it by adapter
   * position, so its order must match the list handed to the adapter.
   */
  private List<SelfRegisterBean> selfRegisterList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleLayout.setVisibility(View.VISIBLE);
    titleLayout.setTitle(getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    createBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(!CommonUtils.isFastDoubleClick()){
          // Status 1 and status 4 each show a toast and open SunVerifyActivityFromSetting, and
          // status 2 shows only a toast. Any other value, such as 3, opens the apply screen.
          int auth_state = UserInfoHelper.getInstance().getUserInfo().getStatus();
          if(auth_state == 1){ // 未实名
            ToastUtils.ToastShort(v.getContext(), R.string.real_name_authority);
            Intent intent = new Intent(v.getContext(), SunVerifyActivityFromSetting.class);
            startActivity(intent);
          }else if (auth_state == 2 ){
            ToastUtils.ToastShort(v.getContext(),R.string.real_name_auditing);
          }else if (auth_state == 4){
            ToastUtils.ToastShort(v.getContext(),R.string.real_name_fail);
            Intent intent = new Intent(v.getContext(), SunVerifyActivityFromSetting.class);
            startActivity(intent);
          }else { //自主注册
            Intent intent = new Intent(ResidentSelfRegisterListActivity.this, ResidentSelfRegisterApplyActivity.class);
            startActivity(intent);
          }
        }
      }
    });
  }

  @Override protected void onRestart() {
    super.onRestart();
    // Reloads the list each time the activity returns from the stopped state, so changes made
    // while another screen was on top are shown.
    startInitialLoad();
  }

  @Override protected BaseQuickAdapter createAdapter() {
    return new SelfRegisterAdapter(R.layout.self_register_item,null);
  }

  @Override protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    Intent intent = new Intent(this, ResidentSelfRigisterDetailActivity.class);
    // The intent is built before the double-click check, so even a suppressed tap reads
    // selfRegisterList at that position.
    intent.putExtra("data",selfRegisterList.get(position));
    if (!CommonUtils.isFastDoubleClick()) {
      startActivity(intent);
    }
  }

  @Override protected void loadData() {
    String accessToken = UserInfoHelper.getInstance().getAccessToken();
    ApiClient apiClient = ApiClient.getInstance();
    // The request type is handed over together with the callback; parseData below does not read
    // its request-type argument.
    apiClient.subscribe(apiClient.getApiService().querySelfRegisterList(accessToken),
        DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
  }

  @Override protected List parseData(DataRequestType mCurrentDataRequestType, JsonObject response) {
    // The button is shown only from here, so it stays hidden until the first response reaches
    // parseData.
    if(!createBtn.isShown()){
      createBtn.setVisibility(View.VISIBLE);
    }
    JsonArray data = response.getAsJsonArray("data");
    if(data != null && data.size() > 0){
      selfRegisterList = new ArrayList<>();
      for (int i = 0; i < data.size(); i++) {
        // Each element is turned back into a JSON string and parsed by Gson into a bean; a data
        // array of 3 objects yields a list of 3 beans in the same order.
        SelfRegisterBean selfRegisterBean = GsonUtils.getInstance().fromJson(data.get(i).toString(),SelfRegisterBean.class);
        selfRegisterList.add(selfRegisterBean);
      }
      return selfRegisterList;
    }
    // A missing or empty data array returns null and leaves selfRegisterList holding whatever it
    // held before.
    return null;
  }

}
