/*
 * Provides a fragment base that shows a paged list in a RecyclerView inside a pull-to-refresh
 * frame. The adapter comes from createAdapter in onCreate, and onViewCreated binds the views,
 * attaches the adapter and starts the first refresh. Subclasses fetch in loadData or onLoadMore
 * and report to dataCallback. dataCallback runs parseList and then uses the shared mode field to
 * either replace the list or append a page. Pulling down and the adapter's load-more request both
 * set mode before a request starts, so the callback knows which branch to take.
 */
package com.daltara.spsresident.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collection;
import java.util.List;

/**
 * 封装了swipe refresh + recyclerview
 */
public abstract class BaseSwipeRefreshFragmentForAlarm extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    protected View rootView;
    protected View loadingLayout;
    protected TitleLayout titleLayout;
    protected View timeSelector;//时间选择

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private BaseQuickAdapter adapter;

    /**
     * Read only in bindViews, so it must be set before onViewCreated runs to have any effect.
     */
    protected boolean hideDivider;//隐藏分割线

    protected final int modeRefresh = 0;
    protected final int modeLoadMore = 1;
    private final int modeIdle = 2;
    /**
     * Set to modeRefresh or modeLoadMore just before each request and reset to modeIdle in
     * onSuccess. In idle mode onSuccess neither replaces nor appends; it only hides the loading
     * layout.
     */
    protected int mode = modeRefresh;//0为下拉加载 1为向上滑动加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so initAdapter can check it and the refresh handler and
        // callbacks can use it.
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_for_alarm, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initAdapter();
        // Runs after the adapter is attached, so the first response has a list to fill.
        refresh();
    }

    public void refresh() {
        mode = modeRefresh;
        loadData();
    }

    protected void bindViews(View view) {
        rootView = view.findViewById(R.id.rootview);
        loadingLayout= view.findViewById(R.id.loading_layout);
        titleLayout= view.findViewById(R.id.base_refresh_title);
        timeSelector = view.findViewById(R.id.time_selector);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if(!hideDivider) addDivider(recyclerView);
        refreshLayout = view.findViewById(R.id.rotate_header_list_view_frame);
        initRefreshLayout(refreshLayout);
    }

    /**
     * 设置数据，适用于下拉刷新
     */
    protected void showData(List data) {
        // A null or empty result clears the list, closes the header and shows the empty layout,
        // all only while the fragment has an activity. The empty view is inflated against the
        // RecyclerView's parent for layout params without being attached to it.
        if (data == null || data.size() == 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                adapter.setNewData(data);
                refreshLayout.refreshComplete();
                View empty = activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);//初始化无数据的view
                adapter.setEmptyView(empty);
            }
        } else {
            // A page shorter than getPageSize counts as the last one. With the default size of 10,
            // 7 items turn load-more off, while 10 items keep this fragment as listener when
            // hasLoadMore is true. This runs after onSuccess re-enabled load-more, so it overrides
            // that.
            if (data.size() < getPageSize() && adapter != null) {
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);//关闭上拉加载
                adapter.setEnableLoadMore(false);
            } else if (adapter != null && hasLoadMore()) {
                adapter.setOnLoadMoreListener(this);
            }
            adapter.setNewData(data);
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 追加数据 ，适用于上拉加载
     */
    private void appendData(List data) {
        // An empty page tells the adapter nothing more can be loaded. Otherwise the rows are
        // appended and the footer goes back to idle.
        if (data == null || data.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData((Collection) data);
            adapter.loadMoreComplete();
        }
    }

    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    protected void initRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mode = modeRefresh;
                adapter.setEnableLoadMore(false);//刷新时不能让加载更多出现
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the header be pulled only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release after pulling past 1.2 times the
        // header height, and the header stays visible until refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 设置适配器
     */
    private void initAdapter() {
        // createAdapter must return non-null; a null adapter fails here before any view is wired.
        if (adapter == null) throw new NullPointerException("adapter is not be null");
        if (hasLoadMore())
            adapter.setOnLoadMoreListener(this);
        else
            adapter.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The default configureAdapter then sets its own animation type, and subclasses may
        // override it. Both run before setAdapter, so the settings apply from the first layout.
        adapter.openLoadAnimation();
        configureAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Subclass hook, called once the layout manager and adapter are in place.
        initRecyclerView(recyclerView);
    }

    /**
     * Off by default; a subclass returns true to enable paging through onLoadMore.
     */
    protected boolean hasLoadMore() {
        return false;
    }

    protected abstract void initRecyclerView(RecyclerView recyclerView);

    protected int getPageSize() {
        return 10;
    }

    protected void configureAdapter(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(2);
    }

    protected abstract BaseQuickAdapter createAdapter();

    @Override
    public void onLoadMoreRequested() {
        mode = modeLoadMore;
        // Pull-to-refresh is blocked while a page loads and is enabled again when the response or
        // the error arrives.
        refreshLayout.setEnabled(false);
        onLoadMore();
    }

    /**
     * Hook for the next-page request, empty by default. Mode is already modeLoadMore, so the
     * request should report to dataCallback.
     */
    protected void onLoadMore() {
    }

    protected abstract List parseList(DataRequestType requestType, String result);

    protected abstract void loadData();

    /**
     * Subclasses pass this callback to the requests they start from loadData or onLoadMore.
     */
    protected ResponseCallback<JsonObject> dataCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType requestType, JsonObject response) {
            // The JSON object is turned back into text, so parseList receives the raw response
            // string.
            List<Object> data = parseList(requestType, response.toString());
            if (mode == modeRefresh) {
                // Restores load-more after onRefreshBegin turned it off; showData may turn it off
                // again for a short page.
                adapter.setEnableLoadMore(hasLoadMore());
                showData(data);
            } else if (mode == modeLoadMore) {
                refreshLayout.setEnabled(true);
                appendData(data);
            }
            mode = modeIdle;
            if (loadingLayout != null && loadingLayout.isShown())
                loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError2(DataRequestType requestType, String rulst) {
            ToastUtils.ToastShort(getActivity(), rulst);
            // Closes whatever was in progress. In refresh mode that is the refresh header. In
            // load-more mode it is the footer, and pull-to-refresh is enabled again.
            if (refreshLayout != null&&mode==modeRefresh) {
                adapter.setEnableLoadMore(hasLoadMore());
                refreshLayout.refreshComplete();
            }
            if (adapter != null && mode == modeLoadMore) {
                refreshLayout.setEnabled(true);
                adapter.loadMoreComplete();
            }

            if(loadingLayout!=null){
                loadingLayout.setVisibility(View.GONE);
            }

            if (adapter != null) {
                List data = adapter.getData();
                // Rows already shown stay on screen after a failed refresh or page, because the
                // empty view is set only when nothing is listed.
                if (data == null || data.size() == 0) {//没有数据时才有效
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        View empty = activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);//初始化无数据的view
                        adapter.setEmptyView(empty);
                    }
                }
            }

        }
    };
}
