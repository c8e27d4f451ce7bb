/*
 * Base screen that shows a paged list in a RecyclerView inside a pull-to-refresh frame. onCreate
 * inflates the shared layout, binds views, builds the subclass's adapter and starts the first load
 * through loadData. Subclasses send requests that report to the shared callback, which turns the
 * reply into a list with parseData. The state field records which kind of request was last
 * started, and the callback uses it to decide whether the list is replaced (refresh) or extended
 * (load more).
 */
package com.daltara.spsresident.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collection;
import java.util.List;

public abstract class BaseSwipeRefreshActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * initViews reads this, so it must already be true when onCreate reaches initViews, for
     * example from a subclass field initializer.
     */
    protected boolean noDivider;
    protected View signTipsInfo;


    protected TitleLayout titleLayout;
    protected ImageView createBtn;
    protected View loadingLayout;
    private final int STATE_INITIAL = 0;
    private final int STATE_IDLE = 1;
    protected int STATE_REFRESH = 2;
    protected int STATE_LOAD_MORE=3;
    /**
     * STATE_REFRESH while a refresh is pending, STATE_LOAD_MORE while a next page is pending,
     * STATE_IDLE after a successful reply.
     */
    protected int state = STATE_REFRESH;
    private RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh);
        // initViews must run before setupAdapter, which uses recyclerView, and both must run
        // before loadData because the callback writes to the adapter.
        initViews();
        setupAdapter();
        startInitialLoad();
    }



    protected void startInitialLoad() {
        state = STATE_REFRESH;
        // The callback hides this overlay again on both success and error.
        loadingLayout.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Subclasses start their request here and pass callback, so the reply reaches parseData and is
     * applied according to state.
     */
    protected abstract void loadData();


    /**
     * When false, setupAdapter turns the footer off and setData never attaches the load-more
     * listener.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected void initViews() {
        createBtn = findViewById(R.id.create_btn);
        loadingLayout = findViewById(R.id.loading_layout);
        signTipsInfo= findViewById(R.id.sign_tips_info);
        titleLayout = findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if (!noDivider) {
            addDivider(recyclerView);
        }

        refreshLayout = findViewById(R.id.rotate_header_list_view_frame);
        initRefreshLayout(refreshLayout);
        initHelperView(findViewById(R.id.helper_ll),(ImageView)findViewById(R.id.helper_iv),(TextView)findViewById(R.id.helper_tv));
    }
    /**
     * Hook for subclasses to set up the helper views; does nothing by default.
     */
    protected void initHelperView(View helperLayout,ImageView helperIcon ,TextView helperText){

    }


    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }


    protected View getRecyclerView() {
        return findViewById(R.id.recyclerview);
    }

    protected View getRefreshLayout() {
        return refreshLayout;
    }


    protected void initRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Disabling load more stops a footer request from appending to the list this
                // refresh is about to replace.
                state = STATE_REFRESH;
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
        // With pull-to-refresh off, the refresh starts on release past 1.2 header heights; the
        // header stays shown until refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    protected abstract List parseData(DataRequestType requestType, JsonObject response);
    /**
     * Example with page size 10: 7 items are added and loadMoreEnd stops the footer; 10 items are
     * added and loadMoreComplete allows another request; an empty or null list only ends loading.
     */
    private  void appendData(List datas){
        if (datas == null || datas.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            if (datas.size() < getPageSize() ) {
                adapter.addData((Collection) datas);
                adapter.loadMoreEnd();
            } else {
                adapter.addData((Collection) datas);
                adapter.loadMoreComplete();
            }
        }
    }

    @SuppressWarnings("all")
    protected void setData(List datas) {
        // The header is closed first, whatever the data turns out to be.
        refreshLayout.refreshComplete();
        if (datas == null || datas.size() == 0) {
            // An empty or null list clears the adapter, so the empty view installed in
            // setupAdapter is shown.
            adapter.setNewData(datas);
        } else {
            // Example: 4 items with page size 10 means there is no further page, so the listener
            // is removed and the footer switched off.
            if (datas.size() < getPageSize() && adapter != null) {
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);
                adapter.setEnableLoadMore(false);
            } else if (isLoadMoreEnabled()) {
                adapter.setOnLoadMoreListener(this);
            }
            adapter.setNewData(datas);
        }
    }

    /**
     * setData and appendData compare page lengths against this to decide whether more pages may
     * exist.
     */
    protected int getPageSize() {
        return 10;
    }


    protected abstract BaseQuickAdapter createAdapter();

    private void setupAdapter() {
        // A subclass may assign adapter before this runs; createAdapter is only called when none
        // is set, and a null result stops the screen with an exception.
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (adapter == null) {
            throw new NullPointerException("adapter can not be null");
        }
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setEnableLoadMore(false);
        }
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.openLoadAnimation();
        // The default setAnimation applies animation type 2 after the plain openLoadAnimation
        // call; subclasses override setAnimation to choose another.
        setAnimation(adapter);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                onItemClick(baseQuickAdapter, view, i);
            }
        });
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it whenever its data is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);

    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }


    protected abstract void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i);

    protected void setAnimation(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(2);
    }

    @Override
    public void onLoadMoreRequested() {
        state = STATE_LOAD_MORE;
        // Pull-to-refresh is blocked while a page loads so a refresh cannot replace the list
        // mid-append; the callback re-enables it on success and on error.
        refreshLayout.setEnabled(false);
        onLoadMore();
    }

    /**
     * Does nothing by default; subclasses that enable load more request the next page here,
     * passing callback.
     */
    protected void onLoadMore() {

    }
    protected ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType type, JsonObject apiResponse) {
            List datas = parseData(type, apiResponse);
            if (state == STATE_REFRESH) {
                // Restores the load-more setting that onRefreshBegin turned off, before setData
                // may turn it off again for a short page.
                adapter.setEnableLoadMore(isLoadMoreEnabled());
                setData(datas);
            } else if (state == STATE_LOAD_MORE) {
                refreshLayout.setEnabled(true);
                appendData(datas);
            }
            // While idle neither branch above matches, so a later reply is parsed but not applied
            // until a new refresh or load more sets state.
            state = STATE_IDLE;
            if (loadingLayout!=null&&loadingLayout.isShown()){
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError2(DataRequestType type, String info) {
            showToast(info);
            // A failed refresh closes the header and keeps the items already shown; state is left
            // unchanged here.
            if (refreshLayout!=null&&state == STATE_REFRESH) {
                adapter.setEnableLoadMore(isLoadMoreEnabled());
                refreshLayout.refreshComplete();
            }
            // loadMoreComplete rather than loadMoreEnd keeps the footer active, so a later scroll
            // can request the page again.
            if (adapter!=null&&state==STATE_LOAD_MORE){
                refreshLayout.setEnabled(true);
                adapter.loadMoreComplete();
            }
            if (loadingLayout!=null&&loadingLayout.isShown()){
                loadingLayout.setVisibility(View.GONE);
            }
        }

    };
}
