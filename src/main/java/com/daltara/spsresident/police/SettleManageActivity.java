/*
 * Shows the police settle management screen as three tabs, each a list fragment of list type 1
 * with its own status filter, the first combining the other two. An event with code 1004 carrying
 * "waitAudit" or "waitDo" reloads the combined tab together with the matching single-filter tab.
 */
package com.daltara.spsresident.police;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleManageActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pagerAdapter;

    private PoliceManageListFragment allFragment, waitAuditFragment, waitDoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        initView();
    }

    private void initView() {
        TitleLayout tlTitle = findViewById(R.id.tl_title);
        tlTitle.setTitle(getResources().getString(R.string.server_settle), TitleLayout.WhichPlace.CENTER);
        tlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        // The array must hold at least three titles, since indexes 0 to 2 are read below.
        String[] tabTitles = getResources().getStringArray(R.array.police_settle_title_array);

        allFragment = new PoliceManageListFragment();
        allFragment.setListType(1);
        // Union of the two single filters below, so this tab lists every item the other tabs do.
        allFragment.setFilter("waitAudit,waitDo");
        pagerAdapter.addFragment(tabTitles[0], "all", allFragment, null);

        waitAuditFragment = new PoliceManageListFragment();
        waitAuditFragment.setListType(1);
        waitAuditFragment.setFilter("waitAudit");
        pagerAdapter.addFragment(tabTitles[1], "waitAudit", waitAuditFragment, null);
        waitDoFragment = new PoliceManageListFragment();

        waitDoFragment.setListType(1);
        waitDoFragment.setFilter("waitDo");
        pagerAdapter.addFragment(tabTitles[2], "waitDo", waitDoFragment, null);
        pagerAdapter.notifyDataSetChanged();
        // With three tabs, a limit of 2 keeps both tabs that are not visible alive.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // The data must be a non-null String for the switch; a filter other than the two cases
        // leaves every tab as it is.
        if (event.getCode() == 1004) {
            String filter = (String) event.getData();
            switch (filter) {
                case "waitAudit":
                    allFragment.startInitialLoad();
                    waitAuditFragment.startInitialLoad();
                    break;
                case "waitDo":
                    allFragment.startInitialLoad();
                    waitDoFragment.startInitialLoad();
                    break;
            }
        }
    }
}
