/*
 * Lets the user drill down through a five-level area hierarchy (titles for levels 0 to 4), one
 * screen per level, each loading its list from the server. onCreate reads the extras, then
 * requests either the top list (id 1) or the children of the bean passed in. onSuccess sorts the
 * list by pinyin, may add a "无" row and a pinned entry, then builds or refreshes the adapter.
 * Picking an item below level 4 starts another instance with the grown "name-" prefix and level +
 * 1. Picking at level 4, or picking "无", broadcasts the bean and path and sets result 1, which
 * onActivityResult passes up so every screen in the chain finishes.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.WhereAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.QuickIndexBar;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectAreaActivity extends BaseActivity implements ResponseCallback<Entity<List<WhereBean>>> {
    private RecyclerView recyclerView;
    private QuickIndexBar quickIndexBar;
    private TextView letterView;
    private List<WhereBean> whereList;
    private WhereAdapter adapter;

    /**
     * 区域的类型
     */
    private int areaType;

    /**
     * Path prefix handed down by the previous screen, each name followed by "-", for example
     * "X-Y-"; null on the first screen.
     */
    private String nextStr;
    /**
     * Depth from the "index" extra, 0 when absent; it picks the title, the pinned entry, whether
     * "无" is added and whether a pick finishes the chain.
     */
    private int level;
    /**
     * Bean picked on the previous screen; its id selects the child list to load, and it is
     * returned as the result when "无" is picked.
     */
    private WhereBean parentBean;
    /**
     * Rebuilt on every click from areaPrefix plus the picked name and a trailing "-";
     * returnSelectedArea strips that last character.
     */
    private StringBuilder resultBuilder;
    private StringBuilder areaPrefix;    // 区域的前缀
    private WhereBean selectedBean;

    private View loadingLayout;

    /**
     * Posts and cancels hideLetterTask so the letter overlay disappears after the user stops
     * touching the index bar.
     */
    private Handler handler = new Handler();
    /**
     * Orders names by their pinyin form from CommonUtils, so Chinese names sort alphabetically by
     * pronunciation; both names are converted on every comparison.
     */
    private Comparator<WhereBean> pinyinComparator = new Comparator<WhereBean>() {
        @Override
        public int compare(WhereBean lhs, WhereBean rhs) {
            String side1 = CommonUtils.hanziTextToPinyinFormat(lhs.getName());
            String side2 = CommonUtils.hanziTextToPinyinFormat(rhs.getName());
            return side1.compareTo(side2);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);

        readIntentExtras();
        initViews();
        // Children are loaded only when both the prefix and the parent bean arrived; otherwise the
        // top list (id 1) is loaded with an empty prefix.
        if (!TextUtils.isEmpty(nextStr) && parentBean != null) {
            areaPrefix = new StringBuilder(nextStr);
            /**
             * 加载子级列表
             */
            setupLetterIndex(parentBean.getId());
        } else {
            areaPrefix = new StringBuilder();
            /**
             * 加载省
             */
            setupLetterIndex(1);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing; the only value the code tests for is 2.
        areaType = getIntent().getIntExtra("area_type", -1);
        nextStr = intent.getStringExtra("nextStr");
        parentBean = intent.getParcelableExtra("nextBean");
        level = intent.getIntExtra("index", 0);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.where_title_layout);
        // A level outside 0 to 4 leaves the title unset.
        if (level == 0) {
            titleLayout.setTitle(getString(R.string.choose_province), TitleLayout.WhichPlace.CENTER);
        } else if (level == 1) {
            titleLayout.setTitle(getString(R.string.choose_city), TitleLayout.WhichPlace.CENTER);
        } else if (level == 2) {
            titleLayout.setTitle(getString(R.string.choose_region), TitleLayout.WhichPlace.CENTER);
        } else if (level == 3) {
            titleLayout.setTitle(getString(R.string.choose_street), TitleLayout.WhichPlace.CENTER);
        } else if (level == 4) {
            titleLayout.setTitle(getString(R.string.choose_community), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectAreaActivity.this.finish();
                    }
                });
        recyclerView = findViewById(R.id.where_rv);
        quickIndexBar = findViewById(R.id.qib);
        letterView = findViewById(R.id.tv_show_letter);
        loadingLayout = findViewById(R.id.loading_layout);
        // The overlay stays visible until data arrives, and its touch listener returns true so
        // taps don't reach the list beneath it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setupLetterIndex(int id) {
        quickIndexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(String letter) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(letter);

                // Cancelling the pending task before posting it again restarts the 2-second timer,
                // so the overlay hides 2 s after the last touch rather than the first.
                handler.removeCallbacks(hideLetterTask);
                handler.postDelayed(hideLetterTask, 2000);

                scrollToLetter(letter);
            }
        });
        requestAreaData(id);
    }

    private void scrollToLetter(String letter) {
        // Skips the leading rows that break alphabetical order: the "无" row, and at levels 0 to 2
        // the pinned entry. For example, at level 1 with "无" and the pinned entry present, the
        // search starts at index 2.
        int startPosition = 0;
        if (adapter != null) {
            if (adapter.getItemCount() > 0 && adapter.getItem(0).getName().equals("无")) {
                startPosition = 1;
            }
            if (level == 0 || level == 1 || level == 2) {
                String pinned = level == 0 ? "湖北省" : (level == 1 ? "武汉市" : "江岸区");
                if (adapter.getItemCount() > startPosition
                        && pinned.equals(adapter.getItem(startPosition).getName())) {
                    startPosition++;
                }
            }
            final int count = adapter.getItemCount();
            for (int i = startPosition; i < count; i++) {
                final String firstPinyin = CommonUtils.hanziTextToPinyinFormat(adapter.getItem(i).getName());

                // Compares the touched letter with the first character of the name's pinyin and
                // scrolls to the first match only; with no match nothing scrolls.
                if (TextUtils.equals(letter, firstPinyin.charAt(0) + "")) {
                    recyclerView.smoothScrollToPosition(i);
                    return;
                }
            }
        }
    }

    private void requestAreaData(int id) {
        loadingLayout.setVisibility(View.VISIBLE);
        UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The reply comes back to this activity's onSuccess or onError2.
        apiClient.subscribe(apiClient.getApiService().getWhereList(id), DataRequestType.DATA_REQUEST_TYPE_GET_WHERE, this);
    }

    private void showAreaList() {
        // A null or empty list leaves the current adapter as it is; onSuccess still hides the
        // overlay.
        if (whereList == null || whereList.size() == 0)
            return;

        // Sorting comes first so the "无" row and the pinned entry, inserted afterwards, stay at
        // the top.
        Collections.sort(whereList, pinyinComparator);
        /**
         * 区域类型为2且不是第一级时，在列表顶部加入“无”选项
         */
        if (level != 0 && areaType == 2) {
            WhereBean whereBean = new WhereBean("无", false);
            whereList.add(0, whereBean);
        }

        /**
         * 将湖北省放在最上面
         */
        if (level == 0) {
            // The pinned entry is inserted as a second reference, not moved, so it shows at the
            // top and again at its sorted place; scrollToLetter skips the top copy.
            for (int i = 0; i < whereList.size(); i++) {
                if (whereList.get(i).getName().equals("湖北省")) {
                    if (whereList.get(0).getName().equals("无")) {
                        whereList.add(1, whereList.get(i));
                    } else {
                        whereList.add(0, whereList.get(i));
                    }
                    break;
                }
            }
        }

        /**
         * 将武汉市放在最上面
         */
        if (level == 1) {
            // Example: sorted [无, B, 武汉市] becomes [无, 武汉市, B, 武汉市], the pinned entry going just
            // below "无".
            for (int i = 0; i < whereList.size(); i++) {
                if (whereList.get(i).getName().equals("武汉市")) {
                    if (whereList.get(0).getName().equals("无")) {
                        whereList.add(1, whereList.get(i));
                    } else {
                        whereList.add(0, whereList.get(i));
                    }
                    break;
                }
            }
        }

        /**
         * 将江岸区放在最上面
         */
        if (level == 2) {
            for (int i = 0; i < whereList.size(); i++) {
                if (whereList.get(i).getName().equals("江岸区")) {
                    if (whereList.get(0).getName().equals("无")) {
                        whereList.add(1, whereList.get(i));
                    } else {
                        whereList.add(0, whereList.get(i));
                    }
                    break;
                }
            }
        }
        // The adapter and its click listener are created on the first load only; later loads pass
        // the new list in and scroll back to the top.
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new WhereAdapter(whereList, level, areaType);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new WhereAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    // isFastDoubleClick drops a repeated tap so two child screens aren't started.
                    if (!CommonUtils.isFastDoubleClick()) {
                        // "无" returns the parent bean with the prefix unchanged; for a prefix of
                        // "X-Y-" the path sent is "X-Y".
                        if (whereList.get(position).getName().equals("无")) {
                            selectedBean = parentBean;
                            resultBuilder = new StringBuilder();
                            resultBuilder.append(areaPrefix);
                            returnSelectedArea();
                        } else {
                            selectedBean = whereList.get(position);

                            resultBuilder = new StringBuilder();
                            resultBuilder.append(areaPrefix);
                            resultBuilder.append(selectedBean.getName()).append("-");

                            if (level == 4) {
                                returnSelectedArea();
                            } else {
                                Intent intent = new Intent(SelectAreaActivity.this, SelectAreaActivity.class);
                                intent.putExtra("area_type", areaType);
                                intent.putExtra("nextStr", resultBuilder.toString());
                                intent.putExtra("nextBean", selectedBean);
                                intent.putExtra("index", level + 1);
                                // Request code 0 is what onActivityResult checks to unwind the
                                // chain.
                                startActivityForResult(intent, 0);
                            }
                        }
                    }
                }
            });
        } else {
            adapter.setItems(whereList);
            recyclerView.smoothScrollToPosition(0);
        }

    }

    private void returnSelectedArea() {
        // Removes the trailing "-"; for "X-Y-Z-" the path becomes "X-Y-Z".
        String whereStr = resultBuilder.toString().substring(0, resultBuilder.toString().length() - 1);
        Intent intent = new Intent();
        // Any receiver registered for this action gets the chosen bean and the path string.
        intent.setAction("com.daltara.spsresident.get_where_data");
        intent.putExtra("whereBean", selectedBean);
        intent.putExtra("whereStr", whereStr);
        sendBroadcast(intent);
        // Result 1 makes each parent screen finish as well, via onActivityResult.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick propagates; pressing back returns without result 1, so this screen
        // stays open.
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private Runnable hideLetterTask = new Runnable() {
        @Override
        public void run() {
            letterView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onSuccess(DataRequestType reqType, Entity<List<WhereBean>> response) {
        // A null response leaves whereList as it was before showAreaList runs.
        if (response != null) {
            whereList = response.getData();
        }
        showAreaList();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType reqType, String e) {
        // Failures only show the network error toast.
        showToast(R.string.network_error);
    }
}
