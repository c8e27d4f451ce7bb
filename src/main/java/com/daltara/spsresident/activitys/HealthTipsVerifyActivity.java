/*
 * Lists health tips for audit in four tabs of a ViewPager. Each tab is a HealthTipsVerifyFragment
 * given one status code: 0 for all, 2 for pending, 4 for passed and 3 for not passed. The tab
 * titles come from a string array by index. refreshFragments reloads all four lists and relies on
 * initViews having created them in onCreate.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.HealthTipsVerifyFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class HealthTipsVerifyActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pagerAdapter;
    private HealthTipsVerifyFragment allFragment, checkingFragment, passFragment, notPassFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);

        initViews();
    }

    private void initViews() {
        TitleLayout tlTitle = findViewById(R.id.tl_title);
        tlTitle.setTitle(getResources().getString(R.string.server_health_tips_audit), TitleLayout.WhichPlace.CENTER);
        tlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The help icon shows a description popup, and fast double taps are ignored.
        tlTitle.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick())
                    FunctionDescUtils.showPopupWindow(view,
                            getString(R.string.tab_micro_work), getString(R.string.health_tips));
            }
        });

        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);

        // The array must have at least four entries; entries 0 to 3 label the tabs in the order
        // they are added below.
        String[] tabTitles = getResources().getStringArray(R.array.health_tips_title_array);
        allFragment = new HealthTipsVerifyFragment();
        // 0 stands for all items; 2, 4 and 3 are the pending, passed and not passed codes the
        // detail screen also uses.
        allFragment.setStatus(0);
        pagerAdapter.addFragment(tabTitles[0], "all", allFragment, null);

        checkingFragment = new HealthTipsVerifyFragment();
        checkingFragment.setStatus(2);
        pagerAdapter.addFragment(tabTitles[1], "checking", checkingFragment, null);

        passFragment = new HealthTipsVerifyFragment();
        passFragment.setStatus(4);
        pagerAdapter.addFragment(tabTitles[2], "pass", passFragment, null);

        notPassFragment = new HealthTipsVerifyFragment();
        notPassFragment.setStatus(3);
        pagerAdapter.addFragment(tabTitles[3], "notpass", notPassFragment, null);

        pagerAdapter.notifyDataSetChanged();
        // A limit of 3 keeps the other three pages alive beside the current one, so no tab is
        // recreated when the user switches.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Reloads the all, checking, pass and not pass tabs.
     */
    public void refreshFragments() {
        // All four fields are only set in initViews, so this must not run before onCreate has
        // finished.
        allFragment.loadData();
        checkingFragment.loadData();
        passFragment.loadData();
        notPassFragment.loadData();
    }
}
