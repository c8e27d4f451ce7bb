/*
 * Shows the points ranking in three tabs: weekly, monthly and total. All three pages use the same
 * PointsRankFragment class and differ only in the ListPeriod value passed under the "rankType"
 * argument. A ViewPageFragmentAdapter ties the tab strip to the ViewPager, and each page is
 * registered with its own title, tag and argument bundle before a single data-set notification.
 * The title bar provides a back button and a help popup guarded against fast double clicks.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.PointsRankFragment;
import com.daltara.spsresident.system.period.ListPeriod;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class ScoreRankingActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_ranking);
        initViews();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitle(getString(R.string.interaction_point_rangking), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_interaction), getString(R.string.interaction_point_rangking));
                }
            }
        });
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        pageAdapter = new ViewPageFragmentAdapter(
                getSupportFragmentManager(), tabStrip, viewPager);

        // The tab titles are read by index 0 to 2, so this array needs at least three entries, or
        // an ArrayIndexOutOfBoundsException is thrown.
        String[] names = getResources().getStringArray(R.array.points_ranking);

        // Each page gets its own Bundle. The tags "weekranking", "monthranking" and "totalranking"
        // keep the three instances of the same class distinct.
        Bundle bundleWeek = new Bundle();
        bundleWeek.putSerializable("rankType", ListPeriod.WEEKLIST);
        pageAdapter.addFragmentClass(names[0], "weekranking", PointsRankFragment.class,
                bundleWeek);

        Bundle bundleMonth = new Bundle();
        bundleMonth.putSerializable("rankType", ListPeriod.MONTHLIST);
        pageAdapter.addFragmentClass(names[1], "monthranking", PointsRankFragment.class,
                bundleMonth);

        Bundle bundleTotal = new Bundle();
        bundleTotal.putSerializable("rankType", ListPeriod.TOTALLIST);
        pageAdapter.addFragmentClass(names[2], "totalranking", PointsRankFragment.class,
                bundleTotal);

        // Notifies the adapter only after all three pages are added, so the tabs and pager are
        // built once with the complete set.
        pageAdapter.notifyDataSetChanged();
        // A limit of 3 is more than the two other pages need, so all three rankings stay loaded
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
