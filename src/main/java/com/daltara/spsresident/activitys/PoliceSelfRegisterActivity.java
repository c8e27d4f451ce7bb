/*
 * Shows a self-registration screen whose title bar has a back arrow and a help icon, above a tab
 * strip and a pager holding two list fragments, one for the wait_check tab and one for the
 * is_check tab. onCreate inflates the layout, binds the three view fields with ButterKnife, then
 * calls initViews, which uses those fields. The pager's pages are added through
 * ViewPageFragmentAdapter, which is given both the tab strip and the pager.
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
import com.daltara.spsresident.fragments.SelfRegisterIsCheckedFragment;
import com.daltara.spsresident.fragments.SelfRegisterWaitCheckFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceSelfRegisterActivity extends BaseActivity {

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
        // This must follow setContentView, because binding looks the ids up in the inflated
        // layout. It must also precede initViews, which would otherwise dereference null title,
        // pstsTabs and viewPager fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setTitle(getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow simply closes this activity, returning to whatever screen started
                // it.
                finish();
            }
        });
        title.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help popup opens only when CommonUtils.isFastDoubleClick returns false, so a
                // tap it flags as too quick after the last one is ignored. The popup gets the
                // clicked view plus the tab_micro_work and self_register strings.
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, PoliceSelfRegisterActivity.this.getString(R.string.tab_micro_work), PoliceSelfRegisterActivity.this.getString(R.string.self_register));
                }
            }
        });

        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), pstsTabs, viewPager);
        // Tabs are added in display order, waiting first, then checked. Both pass the same "Self"
        // string and null for the last argument, so the fragments differ only by class.
        adapter.addFragmentClass(getString(R.string.wait_check), "Self", SelfRegisterWaitCheckFragment.class, null);
        adapter.addFragmentClass(getString(R.string.is_check), "Self", SelfRegisterIsCheckedFragment.class, null);
        // Called once after both pages are added so the adapter reports the final page count in
        // one update rather than after each add.
        adapter.notifyDataSetChanged();
        // A limit of 1 keeps one page on each side of the current page alive. With only two pages,
        // both fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(1);
    }
}
