/*
 * Shows the police netcom management screen as four swipeable tabs, each a list fragment of list
 * type 3 with its own status filter. The first tab uses the combined filter of the other three.
 * When an event with code 1005 arrives carrying one of the single filters, the combined tab and
 * the matching tab both reload, so a change in one status shows up in both lists.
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

public class NetcomManageActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pagerAdapter;

    /**
     * Kept as fields so onEvent can reach each tab's fragment directly instead of going through
     * the pager adapter.
     */
    private PoliceManageListFragment allFragment, waitAuditFragment,certAuditFragment, waitDoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        initView();
    }

    private void initView() {
        TitleLayout tlTitle = findViewById(R.id.tl_title);
        tlTitle.setTitle(getResources().getString(R.string.server_netcom), TitleLayout.WhichPlace.CENTER);
        tlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        // The array must hold at least four titles; indexes 0 to 3 are read below and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String[] tabTitles = getResources().getStringArray(R.array.police_netcom_title_array);

        allFragment = new PoliceManageListFragment();
        allFragment.setListType(3);
        // Comma-joined union of the three single filters used by the tabs below, so this tab lists
        // every item the others do.
        allFragment.setFilter("waitAudit,waitCertificateAudit,waitDo");
        pagerAdapter.addFragment(tabTitles[0], "all", allFragment, null);

        waitAuditFragment = new PoliceManageListFragment();
        waitAuditFragment.setListType(3);
        waitAuditFragment.setFilter("waitAudit");
        pagerAdapter.addFragment(tabTitles[1], "waitAudit", waitAuditFragment, null);

        certAuditFragment = new PoliceManageListFragment();
        certAuditFragment.setListType(3);
        certAuditFragment.setFilter("waitCertificateAudit");
        pagerAdapter.addFragment(tabTitles[2], "waitCertificateAudit", certAuditFragment, null);


        waitDoFragment = new PoliceManageListFragment();
        waitDoFragment.setListType(3);
        waitDoFragment.setFilter("waitDo");
        pagerAdapter.addFragment(tabTitles[3], "waitDo", waitDoFragment, null);

        // Pages are all added before the adapter is told its data changed, so the pager builds the
        // four tabs once.
        pagerAdapter.notifyDataSetChanged();
        // With four tabs, a limit of 3 keeps every tab besides the visible one alive.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // The event data must be a non-null String, since it is cast and then switched on; a
        // filter outside the three cases changes nothing.
        if (event.getCode() == 1005) {
            String filter = (String) event.getData();
            switch (filter) {
                case "waitAudit":
                    allFragment.startInitialLoad();
                    waitAuditFragment.startInitialLoad();
                    break;
                case "waitCertificateAudit":
                    allFragment.startInitialLoad();
                    certAuditFragment.startInitialLoad();
                    break;

                case  "waitDo":
                    allFragment.startInitialLoad();
                    waitDoFragment.startInitialLoad();
                    break;
            }
        }
    }
}
