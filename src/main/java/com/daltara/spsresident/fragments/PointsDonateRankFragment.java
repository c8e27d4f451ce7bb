/*
 * Shows a points-donation leaderboard for three periods (week, month, total), switched by tab
 * buttons above a pull-to-refresh RecyclerView. ButterKnife binds the views in onCreateView.
 * onActivityCreated then lays out the tab indicator, wires the refresh handler and adapter, and
 * sends one request whose single response carries all three lists. requestCallback stores those
 * lists in fields and calls refreshList, which gives the adapter whichever list getCurrentList
 * picks for selectedTab, so switching tabs never refetches. onDestroy unbinds the views and
 * cancels the request, so the callback null-checks the bound views before using them.
 */
package com.daltara.spsresident.fragments;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.ShareSDK;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.PointsRankAdapter;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.PointsRankBean;
import com.daltara.spsresident.bean.PointsRankList;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.LoadingLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;

import java.util.List;

public class PointsDonateRankFragment extends BaseFragment {
    /**
     * 日志的TAG
     */
    public static final String TAG = PointsRankFragment.class.getSimpleName();

    /**用于注销绑定*/
    Unbinder unbinder;

    /**
     * Created in initViews with no data; refreshList recreates it if it is still null and replaces
     * its contents on every load or tab switch.
     */
    PointsRankAdapter adapter;
    /**请求对象*/
    Observable<Entity<PointsRankList>> request;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout rotateHeaderListViewFrame;

    @BindView(R.id.tv_week_rank)
    TextView tvWeekRank;
    @BindView(R.id.tv_month_rank)
    TextView tvMonthRank;
    @BindView(R.id.tv_total_rank)
    TextView tvTotalRank;

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_tab_bottom_img)
    ImageView ivTabBottomImg;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.tab_layout_parent)
    LinearLayout tabLayoutParent;

    /**
     * Tab buttons in index order 0 week, 1 month, 2 total, matching the selectedTab values used by
     * getCurrentList and onClick.
     */
    private TextView[] tabViews;

    /**
     * All three lists are filled together from one response and keep their last loaded values if a
     * later request fails.
     */
    private List<PointsRankBean> weekList;

    private  List<PointsRankBean> monthList;
    private List<PointsRankBean> totalList;
    /**
     * Pixel width of the indicator image, read from the points_rank_tab_width dimension.
     */
    private  int bottomImgWidth;
    /**
     * One third of the usable screen width; the indicator moves this many pixels per tab index.
     */
    private  int tabWidth;
    /**
     * Tab index where the indicator last stopped; moveTabIndicator starts its animation from this
     * cell.
     */
    private  int currentTab;
    /**
     * Tab whose list is shown: 0 week, 1 month, 2 total.
     */
    private int selectedTab = 0;
    /**
     * Left inset that centres the indicator image inside its cell, computed in initTabLayout.
     */
    private int tabOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建fragment时用来创建视图
        View v = inflater.inflate(R.layout.fragment_points_donate_rank,
                container, false);
        //注册依赖注入框架
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShareSDK.initSDK(getActivity());
        // Depends on the view fields bound in onCreateView; it measures the window through
        // getActivity() and ends by starting the first load.
        initViews();
    }

    private void initViews() {
        // The order must match the selectedTab indices, because moveTabIndicator disables
        // tabViews[position].
        tabViews = new TextView[]{tvWeekRank,tvMonthRank,tvTotalRank};
        initTabLayout();
        setupPullToRefresh(rotateHeaderListViewFrame);
        //创建管理器
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setHasFixedSize(true);
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter starts with null data; content arrives only through refreshList.
        adapter = new PointsRankAdapter(R.layout.item_points_rank,null);
        rvList.setAdapter(this.adapter);
        loadData();
    }

    protected void setupPullToRefresh(PtrClassicFrameLayout ptrFrameLayout) {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉时触发
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                //检查列表是否处于可以滑动的状态，是否允许下拉刷新。
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Shared by every loadData call; both outcomes end the refresh animation and hide the loading
     * layout, then redraw from the stored lists.
     */
    ResponseCallback<Entity<PointsRankList >>requestCallback = new ResponseCallback<Entity<PointsRankList>>() {

        @Override
        public void onSuccess(DataRequestType requestType, Entity<PointsRankList> pointsRankListEntity) {
            // unbind in onDestroy nulls these fields, so a response arriving afterwards finds them
            // null and skips them.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (rotateHeaderListViewFrame != null) {
                rotateHeaderListViewFrame.refreshComplete();
            }
            // If the entity or its data is null, the exception is logged and the three lists keep
            // their previous values, so the refresh below redraws the old content.
            try {
                PointsRankList pointsRankList = pointsRankListEntity.getData();
                totalList = pointsRankList.getList();
                weekList = pointsRankList.getWeekList();
                monthList = pointsRankList.getMonthList();
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
            refreshList();
        }
        @Override
        public void onError2(DataRequestType requestType, String error) {
            if (rotateHeaderListViewFrame != null) {
                rotateHeaderListViewFrame.refreshComplete();
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            showToast(R.string.load_failed);
            // Redraws from the lists of the last successful load, or shows the empty view if none
            // has succeeded yet.
            refreshList();
        }
    };

    /**
     * Shows the list for selectedTab; tab clicks call it too, so it must work before any data has
     * arrived.
     */
    private void refreshList() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new PointsRankAdapter(R.layout.item_points_rank,null);
            rvList.setAdapter(this.adapter);
        }
        dismissLoadingDialog();
        // Before the first response, or when the response lacked a list, getCurrentList returns
        // null and the check below shows the empty view.
        adapter.setNewData(getCurrentList());
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            // The empty layout is attached to the RecyclerView's parent.
            adapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvList.getParent());
        }
    }

    /**
     * Without an access token nothing is requested and no callback runs, so the refresh header and
     * loading layout stay as they are.
     */
    private void loadData() {
        String token  = UserInfoHelper.getInstance().getAccessToken();
        if (StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            return;
        }
        request = ApiClient.getInstance().getApiService().getScoreDonateRank(token);
        ApiClient.getInstance().subscribe(request,DataRequestType.DATA_REQUEST_TYPE_GET_SCORE_DONATE_RANK, requestCallback);
    }
    /**
     * Maps selectedTab 0, 1 and 2 to the week, month and total lists; any other value yields null.
     */
    private List<PointsRankBean> getCurrentList() {
        List<PointsRankBean> rankBeen = null;
        switch (selectedTab) {
            case 0:
                rankBeen = weekList;
                break;
            case 1:
                rankBeen = monthList;
                break;
            case 2:
                rankBeen = totalList;
            default:
                break;
        }
        return rankBeen;
    }

    /**
     * Each branch acts only when a different tab is tapped: it switches the list, updates the tip
     * text and re-enables the other two tabs. The indicator moves afterwards in every case.
     */
    @OnClick({R.id.tv_week_rank,R.id.tv_month_rank, R.id.tv_total_rank})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_week_rank:
                 if (selectedTab != 0) {
                     selectedTab = 0;
                     refreshList();
                     tvTips.setText(getString(R.string.tip_week_rank));
                     tvMonthRank.setEnabled(true);
                     tvTotalRank.setEnabled(true);
                 }
                break;
            case R.id.tv_month_rank:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    refreshList();
                    tvTips.setText(getString(R.string.tip_month_rank));
                    tvWeekRank.setEnabled(true);
                    tvTotalRank.setEnabled(true);
                }
                break;
            case R.id.tv_total_rank:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    refreshList();
                    tvTips.setText(getString(R.string.tip_total_rank));
                    tvMonthRank.setEnabled(true);
                    tvWeekRank.setEnabled(true);
                }
                break;
            default:
                break;
        }
        // Runs even when the tapped tab was already selected, which animates from and to the same
        // cell.
        moveTabIndicator(selectedTab);
    }

    private void initTabLayout() {
        // Measures the screen, keeps a 12dp margin on each side and splits the rest into three
        // equal tab cells.
        bottomImgWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.points_rank_tab_width);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels - CommonUtils.dp2px(getActivity(), 12) * 2;
        // Example at 1080 px wide with a 96 px image, where dp2px gives 36 px for 12 dp: width =
        // 1080 - 72 = 1008, tabWidth = 336, tabOffset = (336 - 96) / 2 + 36 = 156.
        tabOffset = (width / 3 - bottomImgWidth) / 2 + CommonUtils.dp2px(getActivity(),12);
        tabWidth =  width / 3;
        // tabLayout is sized to one cell, so translating it by multiples of tabWidth places it
        // over each tab.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, getActivity().getResources().getDimensionPixelOffset(R.dimen.points_rank_tab_height));
        tabLayout.setLayoutParams(lp);
        Matrix matrix = new Matrix();
        // Places the image at the centred offset: 156 in the example above.
        matrix.postTranslate(tabOffset, 0);
        ivTabBottomImg.setImageMatrix(matrix);
    }

    /**
     * Slides tabLayout from currentTab's cell to position's cell over 500 ms, and fillAfter keeps
     * it drawn at the end point; going from month (1) to total (2) at tabWidth 336 animates x from
     * 336 to 672.
     */
    private void moveTabIndicator(int position) {
        float startX = tabWidth * currentTab;
        float endX = tabWidth * position;
        Animation animation = new TranslateAnimation(startX,endX,0,0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabLayout.startAnimation(animation);
        if (position != currentTab) {
            // The disabled state marks the chosen tab; onClick re-enables the others.
            tabViews[position].setEnabled(false);
        }
        currentTab = position;
    }

    @Override
    public void onDestroy() {
        // The null checks in requestCallback cover a response that arrives after the fields below
        // are cleared.
        super.onDestroy();
        //注销 butterknife 框架
        unbinder.unbind();
        //关闭请求
        ApiClient.getInstance().cancelRequest(request);
    }
}
