/*
 * Builds a tabbed page whose title bar has a back icon that closes the host activity. initPages
 * fills the pager with four tabs: pending and history alarm lists from two AlarmInfoListFragment
 * instances, followed by the site and police-force pages, which are given by class.
 */
package com.daltara.spsresident.fragments;

import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.PoliceStrengthActivity;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseViewPagerFragment;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 小微警务
 */

public class PoliceStrengthListFragment extends BaseViewPagerFragment {
    private TitleLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLayout = view.findViewById(R.id.list_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_map), TitleLayout.WhichPlace.CENTER);
        // The cast assumes the host is PoliceStrengthActivity; any other host throws
        // ClassCastException on tap.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PoliceStrengthActivity) getActivity()).finish();
            }
        });
    }

    @Override
    protected void initPages(ViewPageFragmentAdapter adapter) {
        // The array needs at least four titles; fewer throw ArrayIndexOutOfBoundsException below.
        String[] tabTitles = getResources().getStringArray(R.array.police_layout_title_array);

        AlarmInfoListFragment pandingPoliceFragment = new AlarmInfoListFragment();
        // Alarm type 0 feeds the "alarm_information" tab and type 1 the "alarm_history" tab; each
        // instance is configured before it is added.
        pandingPoliceFragment.setAlarmType(0);
        adapter.addFragment(tabTitles[0], "alarm_information", pandingPoliceFragment, null);

        AlarmInfoListFragment historyFragment = new AlarmInfoListFragment();
        historyFragment.setAlarmType(1);
        adapter.addFragment(tabTitles[1], "alarm_history", historyFragment, null);

        // These two are passed by class rather than as instances, with null arguments.
        adapter.addFragmentClass(tabTitles[2], "site", SiteFragment.class, null);
        adapter.addFragmentClass(tabTitles[3], "police", PoliceForcesFragment.class, null);
    }

}
