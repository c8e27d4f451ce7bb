/*
 * Template for a one-page list screen with pull-to-refresh. onCreate inflates the shared layout,
 * wires the RecyclerView and the pull handler, takes the subclass's adapter, then starts the first
 * load behind a full-screen loading view. Each request reports to callback, which stops the pull
 * animation and hides the loading view whether it succeeds or fails.
 */
package com.daltara.spsresident.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Single-page list screen whose rows carry their own actions. Subclasses supply the adapter and
 * start a request in onRefresh that answers through callback; every response replaces the whole
 * list with what parseResponse returns.
 */
public abstract class BaseMenuSwipeRefreshActivity extends BaseActivity {
    protected TitleLayout titleLayout;
    protected View loadingLayout;
    protected BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh);
        initViews();
        setupAdapter();
        // Order matters: setupAdapter needs the recyclerView found in initViews, and the first
        // load must come after the adapter exists because callback writes into it.
        startInitialLoad();
    }

    /**
     * Protected so a subclass can change the first load; the loading view it shows is hidden only
     * by callback.
     */
    protected void startInitialLoad() {
        loadingLayout.setVisibility(View.VISIBLE);
        onRefresh();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleLayout = findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        refreshLayout = findViewById(R.id.rotate_header_list_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Refresh starts when the pull is released rather than as soon as it passes the threshold,
        // and the header stays shown until refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void setupAdapter() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Row taps are passed on to the subclass's onItemClick with the adapter position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                onItemClick(baseQuickAdapter, view, i);
            }
        });
        // Inflated against the list's parent so its layout params resolve, but not attached; the
        // adapter shows it while its data is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Starts the list request; called on the first load and on every pull.
     */
    public abstract void onRefresh();

    /**
     * Must return the whole list for this response, since it replaces all rows; an empty list
     * brings up the empty view.
     */
    protected abstract List parseResponse(DataRequestType dataType, JsonObject response);

    /**
     * Shared by all requests of the screen; both outcomes end the pull and hide the first-load
     * view, so neither is left showing.
     */
    protected ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType type, JsonObject response) {
            adapter.setNewData(parseResponse(type, response));
            refreshLayout.refreshComplete();
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError2(DataRequestType type, String message) {
            // On error the old rows stay in place and only a toast reports it.
            showToast(message);
            refreshLayout.refreshComplete();
            loadingLayout.setVisibility(View.GONE);
        }
    };
}
