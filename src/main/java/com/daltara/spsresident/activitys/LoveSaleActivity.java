/*
 * Sets up a four-tab charity sale screen: a ViewPager paired with a PagerSlidingTabStrip, holding
 * two GoodsListFragment pages and two OrderListFragment pages, each given an int "type" argument
 * from 0 to 3. The title bar offers a back arrow and a help popup. A create button leads to
 * posting goods, but only when the cached user status allows it. The current tab index is written
 * in onSaveInstanceState and read back in onCreate, so both must use the same "position" key.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.GoodsListFragment;
import com.daltara.spsresident.fragments.OrderListFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 爱心义卖列表页
 */
public class LoveSaleActivity extends BaseActivity {

    protected ViewPager viewPager;

    protected PagerSlidingTabStrip tabStrip;

    protected ViewPageFragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        tabStrip = findViewById(R.id.psts_tabs);
        viewPager = findViewById(R.id.viewpager);
        // The adapter is built with both the strip and the pager, so both views must be looked up
        // first; reversing these steps would hand it null views.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        TitleLayout titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitle(getResources().getString(R.string.interaction_love_sale), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastDoubleClick reports as a rapid repeat are ignored,
                // so a burst of taps opens one popup.
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, LoveSaleActivity.this.getString(R.string.tab_micro_interaction),
                            LoveSaleActivity.this.getString(R.string.interaction_love_sale));
                }
            }
        });
        // The array must hold at least four titles: indices 0 to 3 are read below, and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String[] barStrings = getResources().getStringArray(R.array.charity_sale_title_array);
        Bundle bundle1 = new Bundle();
        // Each tab gets its own Bundle, with "type" running 0 to 3 across the tabs: 0 and 1 go to
        // GoodsListFragment, 2 and 3 to OrderListFragment, so each fragment class sees two
        // distinct values.
        bundle1.putInt("type", 0);
        pagerAdapter.addFragmentClass(barStrings[0], "all_goods", GoodsListFragment.class, bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        pagerAdapter.addFragmentClass(barStrings[1], "post_goods", GoodsListFragment.class, bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 2);
        pagerAdapter.addFragmentClass(barStrings[2], "bought_goods", OrderListFragment.class, bundle3);
        Bundle bundle4 = new Bundle();
        bundle4.putInt("type", 3);
        pagerAdapter.addFragmentClass(barStrings[3], "sold_goods", OrderListFragment.class, bundle4);
        // The adapter is notified once, after all four pages are added, so the pager and the strip
        // see the full set together.
        pagerAdapter.notifyDataSetChanged();
        // A limit of 4 covers the three other pages, so no tab's fragment is destroyed while the
        // user swipes between tabs.
        viewPager.setOffscreenPageLimit(4);
        // On first launch there is no saved state and the pager stays on tab 0; after recreation
        // the saved index is reselected, for example 2 returns to the third tab.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("position");
            viewPager.setCurrentItem(position, true);
        }
        View createBtn = findViewById(R.id.create_btn);
        createBtn.setVisibility(View.VISIBLE);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached user info, the tap does nothing. Status 1 and status 4 show a
                // toast and open SunVerifyActivityFromSetting. Status 2 only shows a toast. Any
                // other status opens PostGoodsActivity with opt_type 0.
                if (UserInfoHelper.getInstance().getUserInfo() != null) {
                    int status = UserInfoHelper.getInstance().getUserInfo().getStatus();
                    if (status == 1) {
                        ToastUtils.ToastShort(LoveSaleActivity.this, R.string.real_name_authority);
                        Intent intent = new Intent(LoveSaleActivity.this, SunVerifyActivityFromSetting.class);
                        startActivity(intent);
                    } else if (status == 2) {
                        ToastUtils.ToastShort(LoveSaleActivity.this, R.string.real_name_auditing);
                    } else if (status == 4) {
                        ToastUtils.ToastShort(LoveSaleActivity.this, R.string.real_name_fail);
                        Intent intent = new Intent(LoveSaleActivity.this, SunVerifyActivityFromSetting.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoveSaleActivity.this.getApplication(), PostGoodsActivity.class);
                        intent.putExtra("opt_type", 0);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible tab index under "position", the key onCreate reads when the activity
        // is recreated.
        int position = viewPager.getCurrentItem();
        outState.putInt("position", position);
    }
}
