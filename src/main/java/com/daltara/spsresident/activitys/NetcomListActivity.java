/*
 * Shows the user's settle applications as a paged list fetched ten at a time from
 * getSettleApplyList, and opens a screen chosen by each item's status code when it is tapped.
 * loadData resets pageIndex to 1 and onLoadMore raises it, both sending results to the inherited
 * callback. parseData turns each response into SettleBean rows for NetcomListAdapter. The list
 * reloads from page 1 whenever the activity restarts.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.NetcomListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class NetcomListActivity extends BaseSwipeRefreshActivity {
  /**
   * The current page number, starting at 1; loadData and onLoadMore share it.
   */
  private int pageIndex;

  /**
   * Only the inherited title bar and the background colours are set up here; the refresh layout
   * and the list come from the base class.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleLayout.setVisibility(View.VISIBLE);
    titleLayout.setTitle(getString(R.string.prove_netcom), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override public void onClick(View view) {
        NetcomListActivity.this.finish();
      }
    });
    getRefreshLayout().setBackgroundColor(getResources().getColor(R.color.donate_pay_bg));
    getRecyclerView().setBackgroundColor(getResources().getColor(R.color.donate_pay_bg));
  }

  /**
   * Reloading from page 1 here means a status change made on a screen opened from this list is
   * shown when the user comes back.
   */
  @Override protected void onRestart() {
    super.onRestart();
    startInitialLoad();
  }

  /**
   * Every branch is guarded by isFastDoubleClick, so a double tap opens one screen; an unlisted
   * status code does nothing. Six codes open NetcomCheckInfoActivity with a String "type" extra
   * equal to the code itself.
   */
  @Override protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The cast holds because the adapter is only filled from parseData, which builds SettleBean
    // lists.
    SettleBean bean = (SettleBean) adapter.getItem(position);
    Intent intent = null;
    // A switch on a String throws NullPointerException if getStatusCode returns null.
    switch (bean.getStatusCode()) {
      case "materialIncomplete":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "materialIncomplete");
          startActivity(intent);
        }
        break;
      case "certificateReject":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "certificateReject");
          startActivity(intent);
        }
        break;
      // Both audit states fall through to the same detail screen.
      case "waitAudit":
      case "waitCertificateAudit":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, SettleDetailActivity.class);
          // Here "type" is an int extra, unlike the String values passed to
          // NetcomCheckInfoActivity.
          intent.putExtra("type", 2);
          intent.putExtra("data", bean);
          startActivity(intent);
        }
        break;
      case "hasReject":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "hasReject");
          startActivity(intent);
        }
        break;
      case "waitDate":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "waitDate");
          startActivity(intent);
        }
        break;
      case "waitDo":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "waitDo");
          startActivity(intent);
        }
        break;
      // An item waiting for evaluation opens the evaluation form; hasApprase opens the finished
      // evaluation instead.
      case "waitApprase":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomEvaluateOperationActivity.class);
          intent.putExtra("data", bean);
          startActivity(intent);
        }
        break;
      case "hasApprase":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomEvaluateDetailActivity.class);
          intent.putExtra("data", bean);
          startActivity(intent);
        }
        break;
      // Invalidated applications have their own screen, which gets only the bean.
      case "hasInvalid":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, SettleInvalidateActivity.class);
          intent.putExtra("data", bean);
          startActivity(intent);
        }
        break;
      case "waitSubmit":
        if (!CommonUtils.isFastDoubleClick()) {
          intent = new Intent(this, NetcomCheckInfoActivity.class);
          intent.putExtra("data", bean);
          intent.putExtra("type", "waitSubmit");
          startActivity(intent);
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onLoadMore() {
    super.onLoadMore();
    // loadData sets pageIndex to 1, so the first load-more asks for page 2.
    pageIndex++;
    String accessToken = UserInfoHelper.getInstance().getAccessToken();
    // Page size 10 and the two trailing null arguments must match loadData, or later pages would
    // not continue the first one.
    ApiClient manager = ApiClient.getInstance();
    manager.subscribe(manager.getApiService().getSettleApplyList(accessToken, pageIndex, 10, null, null),
        DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
  }

  /**
   * Called for the first load and for pull-to-refresh; resetting pageIndex makes the next
   * load-more request page 2 again.
   */
  @Override protected void loadData() {
    pageIndex = 1;
    String accessToken = UserInfoHelper.getInstance().getAccessToken();
    ApiClient manager = ApiClient.getInstance();
    manager.subscribe(manager.getApiService().getSettleApplyList(accessToken, pageIndex, 10, null, null),
        DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
  }

  /**
   * Load-more stays enabled; the list only gets another page when the callback hands back rows.
   */
  @Override protected boolean isLoadMoreEnabled() {
    return true;
  }

  // Returns null when the response carries no data or an empty list
  @Override protected List parseData(DataRequestType requestType, JsonObject response) {
    // A JSON null under "data" ends parsing here, before getAsJsonArray is called.
    if (response.get("data").isJsonNull()) {
      return null;
    }
    // getAsJsonArray casts the "data" member, so this path expects it to be an array when it is
    // not null.
    JsonArray array = response.getAsJsonArray("data");
    if ((array == null) || (array.size() == 0)) {
      return null;
    }
    return GsonUtils.jsonToList(array, SettleBean.class);
  }

  /**
   * The adapter starts with no data; rows are added through the base class from the lists returned
   * by parseData.
   */
  @Override protected BaseQuickAdapter createAdapter() {
    return new NetcomListAdapter(R.layout.netcom_list_item, null);
  }
}
