/*
 * Loads the archive list shown inside the archive search screen and filters it by illness type.
 * Its search type, illness type and dictionary start from the arguments set by the parent, and
 * later changes arrive through setters. Of these, setIllnessType and setKeyword restart loading.
 * Each load asks for either all related archives or a keyword search. parseData then keeps only
 * rows matching the illness type and reports them to the registered callback before returning them
 * to the base class.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.PupilInfoActivity;
import com.daltara.spsresident.adapters.ArchiveAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.ArchiveBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微档案之受监护人列表
 */

public class ArchivesListFragment extends BaseSwipeRefreshFragment {
    private int searchType; //搜索类型
    private int illnessType; //患病类型
    private String keyword; //关键字
    private List<ArchiveBean> archiveList;
    private List<Dictionary> illnessTypeList;
    private ArchiveListCallback listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so the fields hold the parent's values before
        // the base class's own creation runs.
        Bundle arguments = getArguments();
        searchType = arguments.getInt("searchType");
        illnessType = arguments.getInt("illnessType");
        illnessTypeList = arguments.getParcelableArrayList("illnessTypeList");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no rows and is given the dictionary list.
        return new ArchiveAdapter(R.layout.item_archive_list, null, illnessTypeList);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The tapped row and the whole dictionary are passed to the detail screen; the
            // dictionary goes as a Serializable extra.
            ArchiveBean archiveBean = (ArchiveBean) adapter.getItem(position);
            Intent intent = new Intent(view.getContext(), PupilInfoActivity.class);
            intent.putExtra("archiveList", archiveBean);
            intent.putExtra("illnessTypeList", (Serializable) illnessTypeList);
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // An empty or null keyword fetches every related archive without sending search or illness
        // type; the illness filter is then applied locally in parseData.
        if (TextUtils.isEmpty(keyword)) {
            // 获取与我相关的所有微档案列表
            apiClient.subscribe(apiClient.getApiService().getArchiveList(accessToken), DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, callback);
        } else {
            // 按关键字、患病类型和搜索类型搜索
            apiClient.subscribe(apiClient.getApiService().searchArchives(accessToken, keyword, illnessType, searchType),
                    DataRequestType.DATA_REQUEST_TYPE_GET_SEARCH_LIST, callback);
        }
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject body) {
        try {
            archiveList = new ArrayList<>();
            List<ArchiveBean> list = GsonUtils.jsonToList(body.getAsJsonArray("data"), ArchiveBean.class);
            if (illnessType == 2) // 2代表全部
            {
                archiveList.addAll(list);
            } else {
                // Any other code keeps rows whose getType equals it; with illnessType 3, rows of
                // types 2, 3 and 3 leave two.
                for (ArchiveBean archiveBean : list) {
                    if (illnessType == archiveBean.getType()) {
                        archiveList.add(archiveBean);
                    }
                }
            }
            // The parent's count is updated with the filtered list before it is returned.
            if (listener != null) {
                listener.onArchivesLoaded(archiveList);
            }
            return archiveList;
        } catch (Exception e) {
            // Any failure, such as a missing data array, shows a network error toast and returns
            // null.
            e.printStackTrace();
            showToast(R.string.network_error);
            return null;
        }
    }

    public void setIllnessType(int type) {
        this.illnessType = type;
        startInitialLoad();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        startInitialLoad();
    }

    /**
     * Unlike setIllnessType and setKeyword, this does not reload; the value is used on the next
     * keyword search.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Stores the keyword without reloading; the parent calls it on every text edit.
     */
    public void setKeywordSilently(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(ArchiveListCallback listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the parent to receive each filtered list after parsing.
     */
    public interface ArchiveListCallback {
        void onArchivesLoaded(List<ArchiveBean> archiveList);
    }
}
