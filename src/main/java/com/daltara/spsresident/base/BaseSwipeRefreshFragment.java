/*
 * Fragment version of the paged pull-to-refresh list, built on the same layout. onViewCreated
 * binds the views, then onActivityCreated builds the subclass's adapter and starts the first load
 * through loadData. Replies to the shared callback are parsed with parseData and applied according
 * to state: STATE_INITIAL replaces the list, STATE_IDLE appends a page, and STATE_REFRESH, set
 * after any successful reply, applies neither. The empty view is installed only when data or an
 * error leaves the list empty and an activity is attached, because its inflater comes from the
 * activity.
 */
package com.daltara.spsresident.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collection;
import java.util.List;

public abstract class BaseSwipeRefreshFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    protected View rootView;
    protected TitleLayout titleLayout;
    protected View signTipsView;
    /**
     * Read in initViews during onViewCreated, so it must be true by then, for example from a
     * subclass field initializer.
     */
    protected boolean noDivider;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    protected View loadingView;
    protected final int STATE_INITIAL = 0;
    protected final int STATE_IDLE = 1;
    private final int STATE_REFRESH = 2;
    /**
     * STATE_INITIAL while a refresh is pending, STATE_IDLE while a next page is pending,
     * STATE_REFRESH after a successful reply.
     */
    protected int state = STATE_INITIAL;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root view are not
        // applied.
        return inflater.inflate(R.layout.base_swiperefresh, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so recyclerView and refreshLayout are already bound when the
        // adapter is attached and the first request starts.
        setupAdapter();
        startInitialLoad();
    }

    public void startInitialLoad() {
        state = STATE_INITIAL;
        // The callback hides this overlay on success when shown, and on any error.
        loadingView.setVisibility(View.VISIBLE);
        loadData();
    }

    protected abstract void loadData();


    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected void initViews(View root) {
        rootView = root.findViewById(R.id.rootview);
        loadingView = root.findViewById(R.id.loading_layout);
        titleLayout = root.findViewById(R.id.base_refresh_title);
        signTipsView= root.findViewById(R.id.sign_tips_info);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if (!noDivider) {
            addDivider(recyclerView);
        }

        refreshLayout = root.findViewById(R.id.rotate_header_list_view_frame);
        initRefreshLayout(refreshLayout);
    }


    /**
     * Replaces the list after a refresh; both branches close the pull header.
     */
    protected void setData(List datas) {
        if (datas == null || datas.size() == 0) {
            // The empty view needs the activity's inflater, so while detached nothing is changed,
            // including the header.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                adapter.setNewData(datas);
                refreshLayout.refreshComplete();
                View emptyView = activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                adapter.setEmptyView(emptyView);
            }
        } else {
            // Example: 6 items with page size 10 means no further page, so the footer is switched
            // off; the load-more listener stays attached.
            if (datas.size() < getPageSize() && adapter != null) {
                adapter.setEnableLoadMore(false);
            }
            adapter.setNewData(datas);
            refreshLayout.refreshComplete();
        }
    }
    /**
     * Unlike a page-size check, any non-empty page keeps the footer active: 3 items give
     * loadMoreComplete, and only a following empty reply calls loadMoreEnd.
     */
    private  void appendData(List datas) {
        if (datas == null || datas.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData((Collection) datas);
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
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Switching to refresh mode and disabling the footer stops a pending page from
                // being appended to the list this refresh replaces.
                state = STATE_INITIAL;
                adapter.setEnableLoadMore(false);
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    protected abstract List parseData(DataRequestType requestType, JsonObject response);

    /**
     * A subclass may assign adapter before this runs; createAdapter is only called when none is
     * set, and a null result throws. No empty view is set here; setData and onError2 add it later.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (adapter == null) {
            throw new NullPointerException("adapter is not be null");
        }
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setEnableLoadMore(false);
        }
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.openLoadAnimation();
        setAnimation(adapter);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                onItemClick(baseQuickAdapter, view, i);
            }
        });
    }

    protected abstract BaseQuickAdapter createAdapter();

    /**
     * Uses the fragment's activity as context, so this must run while attached, as it does from
     * onActivityCreated.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * setData compares the first page's length against this to decide whether the footer can stay
     * on.
     */
    protected int getPageSize() {
        return 10;
    }

    protected abstract void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i);

    protected void setAnimation(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(2);
    }

    @Override
    public void onLoadMoreRequested() {
        // Here STATE_IDLE marks a pending next page; the callback appends the reply when it still
        // holds.
        state = STATE_IDLE;
        // Pull-to-refresh is blocked while a page loads; the callback re-enables it on success and
        // on error.
        refreshLayout.setEnabled(false);
        onLoadMore();
    }

    /**
     * Does nothing by default; subclasses that enable load more request the next page here with
     * callback.
     */
    protected void onLoadMore() {

    }

    protected ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType type, JsonObject apiResponse) {
            List datas = parseData(type, apiResponse);
            if (state == STATE_INITIAL) {
                // Restores the load-more setting that onRefreshBegin turned off, before setData
                // may turn it off for a short page.
                adapter.setEnableLoadMore(isLoadMoreEnabled());
                setData(datas);
            } else if (state == STATE_IDLE) {
                refreshLayout.setEnabled(true);
                appendData(datas);
            }
            // After success state becomes STATE_REFRESH, which neither branch matches, so later
            // replies are parsed but not applied until a refresh or load more sets state again.
            state = STATE_REFRESH;
            if (loadingView!=null&&loadingView.isShown()){
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError2(DataRequestType type, String info) {
            // Null or empty messages are not shown; the application context lets the toast appear
            // without the fragment's activity.
            if (!TextUtils.isEmpty(info))
                ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), info);
            // A failed refresh closes the header and keeps existing items; state is left
            // unchanged.
            if (refreshLayout!=null&&state == STATE_INITIAL) {
                adapter.setEnableLoadMore(isLoadMoreEnabled());
                refreshLayout.refreshComplete();
            }
            // loadMoreComplete keeps the footer active so a later scroll can request the page
            // again.
            if (adapter!=null&&state==STATE_IDLE){
                refreshLayout.setEnabled(true);
                adapter.loadMoreComplete();
            }
            // Hidden on every error, whether or not it is currently shown.
            if (loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }
            // If the failure leaves the list empty, the empty view is installed so the screen
            // shows it instead of a blank list; this needs an attached activity for its inflater.
            if (adapter!=null){
                List datas=adapter.getData();
                if (datas==null||datas.size()==0){
                    FragmentActivity activity = getActivity();
                    if (activity!=null){
                        View emptyView = activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                        adapter.setEmptyView(emptyView);
                    }
                }

            }
        }

    };
}
