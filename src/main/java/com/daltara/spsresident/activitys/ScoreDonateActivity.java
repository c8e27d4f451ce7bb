/*
 * Shows three swipeable pages behind one tab strip: donating points, the donation record and the
 * donation ranking. onCreate inflates the shared tab/viewpager layout, then initViews registers
 * each page's fragment class with a ViewPageFragmentAdapter that drives both the tab strip and the
 * ViewPager. When the activity is recreated, the selected page is restored from the saved state.
 * The title bar offers a back button that finishes the activity and a help icon that opens a
 * description popup.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.PointsDonateFragment;
import com.daltara.spsresident.fragments.PointsDonateRankFragment;
import com.daltara.spsresident.fragments.PointsDonateRecordFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class ScoreDonateActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pageAdapter;
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        initViews(savedInstanceState);
    }


    private void initViews(Bundle savedInstanceState) {
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        // The adapter is handed the tab strip and pager together, so registering a fragment class
        // here also creates its tab.
        pageAdapter = new ViewPageFragmentAdapter(
                getSupportFragmentManager(), tabStrip, viewPager);
        pageAdapter.addFragmentClass(getString(R.string.points_donate),
                "PointsDonateFragment", PointsDonateFragment.class, null);
        pageAdapter.addFragmentClass(getString(R.string.money_donate_record),
                "moneyDonateRecord", PointsDonateRecordFragment.class, null);
        pageAdapter.addFragmentClass(getString(R.string.donate_rank),
                "PointsRankFragment", PointsDonateRankFragment.class, null);

        // Called once, after all three pages are registered, so the pager and tabs see the full
        // set of pages in a single update.
        pageAdapter.notifyDataSetChanged();
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when "position" is absent, which selects the first page.
            int p = savedInstanceState.getInt("position");
            viewPager.setCurrentItem(p, true);
        }
        titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitle(getString(R.string.points_donate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast double-click guard stops rapid taps from opening the help popup more
                // than once.
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_interaction), getString(R.string.points_donate));
                }
            }
        });
    }
}
