/*
 * Builds the caring tab: a pager with three pages, plus title icons that open the settings and
 * notification screens. initPages fills the pager from the tab_caring string array. The first two
 * pages share HealthPlanAndLifeFragment and differ only by a type argument of 4 or 5. The third
 * page shows health tips and gets no arguments.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseViewPagerFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 守护tab fragment
 */

public class CaringFragment extends BaseViewPagerFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleLayout titleLayout = view.findViewById(R.id.list_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_caring), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), SettingCenterActivity.class);
                    // Started through the host activity with request code 10, so the result goes
                    // to the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 10);
                }
            }
        });
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), NotifyListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initPages(ViewPageFragmentAdapter adapter) {
        // The array needs at least three entries, since indexes 0 to 2 are read.
        String[] tabs = getResources().getStringArray(R.array.tab_caring);
        Bundle healthPlan = new Bundle();
        healthPlan.putInt("type", 4);
        // Each page is added with its title, a tag string, its fragment class and its argument
        // bundle.
        adapter.addFragmentClass(tabs[0], "healthPlan", HealthPlanAndLifeFragment.class, healthPlan);

        Bundle healthyLife = new Bundle();
        healthyLife.putInt("type", 5);
        adapter.addFragmentClass(tabs[1], "healthyLife", HealthPlanAndLifeFragment.class, healthyLife);

        adapter.addFragmentClass(tabs[2], "healthTips", HealthTipsFragment.class, null);
    }
}
