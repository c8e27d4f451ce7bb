/*
 * Builds the service tab. When the view is created, it wires up a title bar, seven feature entries
 * and a vertical list. It then sends two requests with the stored access token. Responses come
 * back through onSuccess, which branches on the request type: the dictionary array becomes
 * auto-rolling banners, and the hot-content payload becomes list items. Feature taps pass a
 * fast-double-click check and then a lookup in the permission code list. Tapping a list item opens
 * a detail or web screen chosen by that item's type.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CaringDetailActivity;
import com.daltara.spsresident.activitys.CharitableDetailActivity;
import com.daltara.spsresident.activitys.CommunityDynamicActivity;
import com.daltara.spsresident.activitys.HealthAssessmentListActivity;
import com.daltara.spsresident.activitys.HealthTipsDetailActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.RecoverActivity;
import com.daltara.spsresident.activitys.RecoveryDetailActivity;
import com.daltara.spsresident.activitys.ResidentOldNetWorkActivity;
import com.daltara.spsresident.activitys.ResidentSelfRegistOldActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.SettlePointsEntryActivity;
import com.daltara.spsresident.activitys.WebActivity;
import com.daltara.spsresident.activitys.WorkCertificatesHandlingActivity;
import com.daltara.spsresident.adapters.CommunityHotAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.Banner;
import com.daltara.spsresident.bean.ContentList;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页面
 */
public class ServerFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * Created in initData before either request is sent, then used in onSuccess to map response
     * JSON to beans, so initData must run before any response can arrive.
     */
    private Gson gson;
    /**
     * Created on the first hot-content response and reused after that. Later responses only
     * replace its data.
     */
    private CommunityHotAdapter hotAdapter;

    /**
     * Codes of features the user's community does not offer, read once in initView. A tap whose
     * code is in this list shows a toast instead of opening the screen.
     */
    private List<String> permissions;

    private AutoRollViewPager bannerPager;
    private RecyclerView communityHotView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_server, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData so that the banner pager and the list exist before any
        // response reaches them.
        initView(view);
        initData();
    }

    protected void initView(View view) {
        // Read only here, so later changes to the stored list are not seen until the view is
        // created again.
        permissions = UserInfoHelper.getInstance().getStringList();
        TitleLayout title = view.findViewById(R.id.title);
        title.setTitle(getString(R.string.tab_micro_service), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes on only when CommonUtils.isFastDoubleClick returns false; otherwise the tap
                // is dropped.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20601")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(), SettingCenterActivity.class);
                        // Started through the host activity with request code 10, so the result
                        // goes to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 10);
                    }
                }
            }
        });
        // Unlike the settings icon, the notification icon has no permission code check.
        title.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), NotifyListActivity.class);
                    startActivity(intent);
                }
            }
        });
        bannerPager = view.findViewById(R.id.banner_view_pager);

        communityHotView = view.findViewById(R.id.community_hotspot_rv);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        // With focus off and nested scrolling disabled below, the list does not pass scroll
        // gestures to a nested-scrolling parent.
        communityHotView.setFocusable(false);
        communityHotView.setLayoutManager(mLayoutManager);
        communityHotView.setHasFixedSize(true);
        //禁用嵌套滑动
        communityHotView.setNestedScrollingEnabled(false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        communityHotView.setItemAnimator(new DefaultItemAnimator());
        communityHotView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // All seven entries share this fragment's onClick, which branches on the view id.
        view.findViewById(R.id.net_work_ll).setOnClickListener(this);
        view.findViewById(R.id.register_ll).setOnClickListener(this);
        view.findViewById(R.id.health_test_ll).setOnClickListener(this);
        view.findViewById(R.id.recovery_activity_ll).setOnClickListener(this);
        view.findViewById(R.id.community_dynamic_ll).setOnClickListener(this);
        view.findViewById(R.id.settle_ll).setOnClickListener(this);
        view.findViewById(R.id.settle_points_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Most branches follow the same order: double-tap check, then the permission code lookup,
        // then the launch. The network and self-registration entries also need checkRealName to
        // return true. The settle-points entry skips the code lookup.
        switch (view.getId()) {
            case R.id.net_work_ll:  // 老人入网
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20103")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // When checkRealName returns false, nothing is started here.
                        if (UserInfoHelper.getInstance().checkRealName(getActivity()))
                            startActivity(new Intent(getActivity(), ResidentOldNetWorkActivity.class));
                    }
                }
                break;
            case R.id.register_ll: // 居民自登记
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20101")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        if (UserInfoHelper.getInstance().checkRealName(getActivity()))
                            startActivity(new Intent(getActivity(), ResidentSelfRegistOldActivity.class));
                    }
                }
                break;
            case R.id.health_test_ll: // 健康评估
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20102")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        startActivity(new Intent(getActivity(), HealthAssessmentListActivity.class));
                    }
                }
                break;
            case R.id.recovery_activity_ll: // 康复活动
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20105")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        startActivity(new Intent(getActivity(), RecoverActivity.class));
                    }
                }
                break;
            case R.id.community_dynamic_ll: // 社区动态
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20106")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        startActivity(new Intent(getActivity(), CommunityDynamicActivity.class));
                    }
                }
                break;
            case R.id.settle_ll: //咨询办理
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20104")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        startActivity(new Intent(getActivity(), WorkCertificatesHandlingActivity.class));
                    }
                }
                break;
            case R.id.settle_points_ll: // 入住申请
                if (!CommonUtils.isFastDoubleClick()) {
                    // No permission code is checked for this entry, so it always opens after the
                    // double-tap check.
                    startActivity(new Intent(getActivity(), SettlePointsEntryActivity.class));
                }
                break;
        }
    }

    /**
     * 显示轮播图片
     */
    private void showBanners(List<Dictionary> data) {
        // Each dictionary entry becomes one Banner in response order. The id is turned into a
        // string, and a default drawable is used as the placeholder. For example, entries with ids
        // 3 and 7 give banners "3" and "7".
        List<Banner> banners = new ArrayList<>();
        for (Dictionary d : data) {
            banners.add(new Banner("" + d.getId(), d.getDictionary_img(), R.drawable.default_rect_image, ""));
        }
        bannerPager.setData(banners);
        // Auto-rolling is switched on only after the data is set, and only when there was at least
        // one entry, since onSuccess skips empty arrays.
        bannerPager.setAutoRoll(true);
    }

    protected void initData() {
        gson = new Gson();
        // Both requests share one token and one ApiClient and run independently, so their
        // responses may arrive in either order. onSuccess tells them apart by request type.
        ApiClient api = ApiClient.getInstance();
        String token = UserInfoHelper.getInstance().getAccessToken();
        requestDictionary(token, api);
        requestCommunityHot(token, api);
    }

    private void showCommunityHot(final List<ContentsBean> contents) {
        // The list passed on the first call seeds the adapter, and setNewData then puts the same
        // list in place. On later calls only setNewData changes what is shown.
        if (hotAdapter == null) {
            hotAdapter = new CommunityHotAdapter(R.layout.community_hot_item, contents);
        }
        hotAdapter.setNewData(contents);
        communityHotView.setAdapter(hotAdapter);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        communityHotView.setLayoutManager(mLayoutManager);
        // The click handler reads from the contents list captured by this call, so a tapped
        // position is looked up in that list.
        communityHotView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The type picks the target screen. Types 1 and 8 both open WebActivity with
                // different titles, and types 4 and 5 both open CaringDetailActivity with
                // different titles. Any type not matched below does nothing.
                final int type = contents.get(position).getType();
                final int hid = contents.get(position).getId();
                final int state = contents.get(position).getState();
                if (type == 1) { // 办事指南跳转至浏览器
                    Intent intentWG = new Intent(getActivity(), WebActivity.class);
                    if (!CommonUtils.isFastDoubleClick()) {
                        intentWG.putExtra("web_title", getResources().getString(R.string.work_guide));
                        intentWG.putExtra("content_type", type);
                        intentWG.putExtra("content_id", hid);
                        startActivity(intentWG);
                    }
                } else if (type == 2) {// 活动信息详情
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent1 = new Intent(getActivity(), RecoveryDetailActivity.class);
                        intent1.putExtra("content_type", type);
                        intent1.putExtra("content_id", hid);
                        startActivity(intent1);
                    }
                } else if (type == 3) {//慈善接力详情
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent1 = new Intent(getActivity(), CharitableDetailActivity.class);
                        intent1.putExtra("content_type", type);
                        intent1.putExtra("content_id", hid);
                        // Only the charity branch also passes the whole bean as "data", so
                        // ContentsBean must be Serializable or Parcelable for putExtra to accept
                        // it.
                        intent1.putExtra("data", contents.get(position));
                        startActivity(intent1);
                    }
                } else if (type == 4) {// 健康关爱
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intentHL = new Intent(getActivity(), CaringDetailActivity.class);
                        intentHL.putExtra("content_type", type);
                        intentHL.putExtra("content_id", hid);
                        intentHL.putExtra("title", getResources().getString(R.string.health_plan));
                        startActivity(intentHL);
                    }
                } else if (type == 5) {// 给老人关爱
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intentHL = new Intent(getActivity(), CaringDetailActivity.class);
                        intentHL.putExtra("content_id", hid);
                        intentHL.putExtra("content_type", type);
                        intentHL.putExtra("title", getResources().getString(R.string.health_life));
                        startActivity(intentHL);
                    }
                } else if (type == 6) {// 健康科普
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intentHT = new Intent(getActivity(), HealthTipsDetailActivity.class);
                        intentHT.putExtra("content_id", hid);
                        intentHT.putExtra("content_type", type);
                        // Only health tips also forward the item's state, under "content_status".
                        intentHT.putExtra("content_status", state);
                        intentHT.putExtra("title", getResources().getString(R.string.health_tips));
                        startActivity(intentHT);
                    }
                } else if (type == 8) {// 社区动态跳转至浏览器
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intentCD = new Intent(getActivity(), WebActivity.class);
                        intentCD.putExtra("web_title", getResources().getString(R.string.community_dynamic));
                        intentCD.putExtra("content_type", type);
                        intentCD.putExtra("content_id", hid);
                        startActivity(intentCD);
                    }
                }
            }
        });
    }

    /**
     * 热点
     */
    private void requestCommunityHot(String token, ApiClient api) {
        // The result comes back to this fragment's onSuccess or onError2, tagged with the
        // hot-content request type.
        api.subscribe(api.getApiService().queryCommunityHot(token, 0), DataRequestType.DATA_REQUEST_TYPE_COMMUNITTY_HOT, this);
    }

    /**
     * 字典
     */
    private void requestDictionary(String token, ApiClient api) {
        // Asks for the dictionary group named "MicroService"; its entries become the banner
        // slides.
        api.subscribe(api.getApiService().queryDictionary(token, "MicroService"), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        // Hot content expects "data" to be an object holding a contents list, while the dictionary
        // response expects "data" to be an array.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_COMMUNITTY_HOT) {
            JsonObject result = response.getAsJsonObject("data");
            ContentList data = gson.fromJson(result.toString(), ContentList.class);
            List<ContentsBean> list = data.getContents();
            showCommunityHot(list);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            JsonArray dicjsonArray = response.getAsJsonArray("data");
            // A missing or empty array leaves the banner pager as it was.
            if (dicjsonArray != null && dicjsonArray.size() > 0) {
                List<Dictionary> dicDatas = new ArrayList<>();
                for (int i = 0; i < dicjsonArray.size(); i++) {
                    Dictionary data = gson.fromJson(dicjsonArray.get(i).toString(), Dictionary.class);
                    dicDatas.add(data);
                }
                showBanners(dicDatas);
            }
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String error) {
        // A null or empty error message shows no toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }
}
