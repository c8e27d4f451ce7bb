/*
 * Shows the police network list as two pages in a ViewPager, one for the wait check state and one
 * for the is check state, with tabs from PagerSlidingTabStrip. The three views are injected by
 * ButterKnife after the layout is set. The title bar has a back icon and a help icon that opens a
 * function description popup.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.NetWorkIsCheckedFragment;
import com.daltara.spsresident.fragments.NetWorkWaitCheckFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceNetWorkActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.psts_tabs)
    PagerSlidingTabStrip pstsTabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_selfregister_list);
        // Must follow setContentView so the injected views exist, and come before setupViews,
        // which uses all three fields.
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        title.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast double click check keeps a quick repeated tap from opening the popup
                // twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_work)
                            , getString(R.string.net_work));
                }
            }
        });

        ViewPageFragmentAdapter mRecordTabAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), pstsTabs, viewPager);
        // Both pages are registered with the same "Self" tag and no arguments; only the fragment
        // class and tab title differ.
        mRecordTabAdapter.addFragmentClass(getString(R.string.wait_check), "Self", NetWorkWaitCheckFragment.class, null);
        mRecordTabAdapter.addFragmentClass(getString(R.string.is_check), "Self", NetWorkIsCheckedFragment.class, null);
        // Called after both fragments are added so the pager and tab strip pick up the two pages.
        mRecordTabAdapter.notifyDataSetChanged();
        // With two pages, a limit of one keeps the page that is off screen alive while the other
        // is shown.
        viewPager.setOffscreenPageLimit(1);
    }
}
