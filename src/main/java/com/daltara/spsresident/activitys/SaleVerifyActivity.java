/*
 * Hosts four SaleVerifyListFragment tabs in a ViewPager with a tab strip. Each fragment is given a
 * type code from 0 to 3 and a title from a string array. onCreate runs initViews once to build the
 * title bar, the adapter and the fragments. refreshFragments can later ask every fragment to load
 * its data again.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.SaleVerifyListFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class SaleVerifyActivity extends BaseActivity{

  private SaleVerifyListFragment allGoodsFragment,unVerifyFragment,verifiedGoodsFragment,rejectGoodsFragment;
  private PagerSlidingTabStrip tabStrip;
  private ViewPager viewPager;
  private ViewPageFragmentAdapter pagerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tab_viewpager);
    // savedInstanceState is passed on, but initViews does not read it, so new fragments are
    // created on every onCreate.
    initViews(savedInstanceState);
  }

  private void initViews(Bundle savedInstanceState) {
    TitleLayout titleLayout = findViewById(R.id.tl_title);
    titleLayout.setTitle(getResources().getString(R.string.server_sale_verify), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // The help icon shows a popup built from two strings; the popup is skipped when CommonUtils
    // reports a fast double click.
    titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(!CommonUtils.isFastDoubleClick()){
          FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_work),
            SaleVerifyActivity.this.getString(R.string.server_sale_verify));
        }
      }
    });

    tabStrip = findViewById(R.id.psts_tabs);
    viewPager = findViewById(R.id.viewpager);
    pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);

    // Titles are read at indexes 0 to 3, so the array needs at least four entries or an
    // ArrayIndexOutOfBoundsException is thrown.
    String[] sale_verify_titles = getResources().getStringArray(R.array.sale_verify_title_array);

    // The fragments are kept in fields so refreshFragments can reload them.
    allGoodsFragment = new SaleVerifyListFragment();
    // Each fragment gets its own type, from 0 here to 3 for the last one; the type and the title
    // index advance together tab by tab.
    allGoodsFragment.setType(0);
    pagerAdapter.addFragment(sale_verify_titles[0], "all_goods", allGoodsFragment, null);

    unVerifyFragment = new SaleVerifyListFragment();
    unVerifyFragment.setType(1);
    pagerAdapter.addFragment(sale_verify_titles[1], "un_verify_goods", unVerifyFragment, null);

    verifiedGoodsFragment = new SaleVerifyListFragment();
    verifiedGoodsFragment.setType(2);
    pagerAdapter.addFragment(sale_verify_titles[2], "verified_goods", verifiedGoodsFragment, null);

    rejectGoodsFragment = new SaleVerifyListFragment();
    rejectGoodsFragment.setType(3);
    pagerAdapter.addFragment(sale_verify_titles[3], "reject_goods", rejectGoodsFragment, null);

    // Called once, after all four fragments are added, so that the adapter reports the full set of
    // pages.
    pagerAdapter.notifyDataSetChanged();
    // A limit of 3 keeps up to three pages on each side of the current one, so with four tabs
    // every fragment stays alive while the user switches tabs.
    viewPager.setOffscreenPageLimit(3);

  }

  /**
   * Reloads all four tabs. Callable only after onCreate, since the fields are set in initViews.
   */
  public void refreshFragments(){
    allGoodsFragment.loadData();
    unVerifyFragment.loadData();
    verifiedGoodsFragment.loadData();
    rejectGoodsFragment.loadData();
  }

}
