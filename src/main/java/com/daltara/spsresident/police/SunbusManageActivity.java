/*
 * Shows a titled screen of four swipeable tabs, each a PoliceManageListFragment filtered to one or
 * more statuses, and reloads them when a status changes. onCreate reads the integer "type" extra
 * from the launching intent, which is 0 if absent, before initViews runs, because every fragment
 * is given that type as its list type. Events arrive through onEvent. A matching event restarts
 * loading in the combined tab and in the one tab whose status it names.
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

public class SunbusManageActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pagerAdapter;
    private PoliceManageListFragment allFragment;
    private PoliceManageListFragment waitAuditFragment;
    private PoliceManageListFragment waitAppointmentFragment;
    private PoliceManageListFragment waitDoFragment;
    private int type;

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        type = getIntent().getIntExtra("type", 0);
        initViews();
    }

    private void initViews() {
        TitleLayout tlTitle = findViewById(R.id.tl_title);
        tlTitle.setTitle(getResources().getString(R.string.server_sunbus), TitleLayout.WhichPlace.CENTER);
        tlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        // The array needs at least three entries: indices 0, 1 and 2 title the first, second and
        // fourth tabs, while the third tab takes its title from the literal below.
        String[] tabs = getResources().getStringArray(R.array.police_sunbus_title_array);

        allFragment = new PoliceManageListFragment();
        allFragment.setListType(type);
        // The combined tab asks for all three statuses at once as a single comma-separated filter,
        // using the same status strings the other three tabs use alone.
        allFragment.setFilter("waitAudit,waitDate,waitDo");
        pagerAdapter.addFragment(tabs[0], "all", allFragment, null);

        waitAuditFragment = new PoliceManageListFragment();
        waitAuditFragment.setListType(type);
        waitAuditFragment.setFilter("waitAudit");
        pagerAdapter.addFragment(tabs[1], "waitAudit", waitAuditFragment, null);

        waitAppointmentFragment = new PoliceManageListFragment();
        waitAppointmentFragment.setListType(type);
        waitAppointmentFragment.setFilter("waitDate");
        pagerAdapter.addFragment("待预约", "waitAppointment", waitAppointmentFragment, null);

        waitDoFragment = new PoliceManageListFragment();
        waitDoFragment.setListType(type);
        waitDoFragment.setFilter("waitDo");
        pagerAdapter.addFragment(tabs[2], "waitDo", waitDoFragment, null);
        pagerAdapter.notifyDataSetChanged();
        // With four pages, a limit of three keeps every page alive at once, so no tab's fragment
        // is torn down when the user swipes away from it.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onEvent(Event data) {
        String tabTag = (String) data.getData();
        // Only code 1006 is handled. The event's data is expected to be the status string that
        // changed; for example, "waitAudit" reloads both the combined tab and the audit tab. Any
        // other string matches no case and does nothing.
        if (data.getCode() == 1006) {
            switch (tabTag) {
                case "waitDate":
                    allFragment.startInitialLoad();
                    waitAppointmentFragment.startInitialLoad();
                    break;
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
