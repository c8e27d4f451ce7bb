/*
 * Hosts two ViewPager tabs, self-registration at position 0 and my reports at position 1, with a
 * tab strip, a back icon and a help icon. Back, from the icon or the hardware key, asks for
 * confirmation on tab 0 and finishes at once on tab 1. A fragment can call switchToReportPage to
 * jump to the report tab and mark a refresh as pending. onPageSelected then calls setupAdapter on
 * the fragment registered through setReportFragment. The visible tab is saved in
 * onSaveInstanceState and restored in onCreate.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.MyReportFragment;
import com.daltara.spsresident.fragments.SelfRegistrationFragment;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 居民自助登记页面
 */
public class ResidentSelfRegistOldActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 页面切换标签
     */
    protected PagerSlidingTabStrip tabStrip;
    /**
     * ViewPage
     */
    public ViewPager viewPager;
    /**
     * Fragment适配器对象
     */
    protected ViewPageFragmentAdapter pagerAdapter;
    /**
     * 标题对象
     */
    private TitleLayout titleLayout;

    /**
     * 切换到我的上报页面后需要刷新的标志
     */
    private boolean refreshReportPending;

    /**
     * 我的上报页面
     */
    private MyReportFragment reportFragment;


    /**
     * 当前Activity的生命周期方法，会在创建该Activity时被调用。
     * 设置标题栏，并添加自助登记和我的上报两个页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selfregist_old);

        //设置Title
        titleLayout = findViewById(R.id.callpolice_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.self_register), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only positions 0 and 1 do anything: position 0 finishes after confirmation,
                // position 1 finishes directly.
                int currentPosition = viewPager.getCurrentItem();
                if (currentPosition == 0) {
                    OriDialog ensureDialog = new OriDialog(ResidentSelfRegistOldActivity.this, null, getResources().getString(R.string.sure_goback), "确定", "取消");
                    //确认对话框的事件
                    ensureDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

                        @Override
                        public void onClickEnter() {
                            finish();
                        }
                    });
                    ensureDialog.hideTitle();
                    ensureDialog.show();
                } else if (currentPosition == 1) {
                    finish();
                }
            }
        });

        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the help popup anchored to the tapped icon.
                FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_service), getString(R.string.self_register));

            }
        });

        //获取布局里面的组件对象
        tabStrip = findViewById(R.id.pager_tabstrip);
        viewPager = findViewById(R.id.pager);
        //初始化适配器对象
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        //添加Fragment
        pagerAdapter.addFragmentClass(getString(R.string.self_register), "selfregistration", SelfRegistrationFragment.class, null);
        // The order of the two addFragmentClass calls fixes the positions that back handling,
        // switchToReportPage and onPageSelected test.
        pagerAdapter.addFragmentClass(getString(R.string.my_report), "myreport", MyReportFragment.class, null);
        //更新ViewPage
        pagerAdapter.notifyDataSetChanged();

        //设置ViewPage缓存页面的数量
        viewPager.setOffscreenPageLimit(2);
        //判断之前是否Activity被回收过。如果Activity被回收过，需要恢复ViewPage显示的当前位置
        if (savedInstanceState != null) {
            //获取之前ViewPage显示的位置
            int position = savedInstanceState.getInt("position");
            // Restores the tab that was visible when state was saved; without a saved state the
            // pager starts on tab 0.
            viewPager.setCurrentItem(position, true);
        }

        //添加ViewPage标签和ViewPage显示页面联动的监听事件
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * 页面显示到前台时调用的生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        //判断用户按的是否是返回键。如果是返回键，确认后退出当前界面。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the title back icon, so both exits behave alike.
            int currentPosition = viewPager.getCurrentItem();
            if (currentPosition == 0) {
                OriDialog ensureDialog = new OriDialog(ResidentSelfRegistOldActivity.this, null, getResources().getString(R.string.sure_goback), "确定", "取消");
                //确认对话框的事件
                ensureDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

                    @Override
                    public void onClickEnter() {

                        finish();
                    }
                });
                ensureDialog.hideTitle();
                ensureDialog.show();
            } else if (currentPosition == 1) {
                finish();
            }
            //当前事件已经被处理
            result = true;
        } else {
            //调用父类的默认的按钮事件处理器
            result = super.onKeyDown(keyCode, event);
        }

        // Back is always reported as handled, so the default behaviour never also closes the page
        // while the dialog is open.
        return result;
    }

    /**
     * 页面销毁时触发的生命周期方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Activity需要对应用户状态进行保存时调用的方法，此时需要对当前类的相关数据进行保存
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前ViewPage正在显示的页面的位置
        outState.putInt("position", viewPager.getCurrentItem());
    }

    /**
     * 切换到我的上报页面
     */
    public void switchToReportPage() {
        //当前显示的是自助登记页面时才切换
        if (viewPager.getCurrentItem() == 0) {
            //标记切换后需要刷新
            refreshReportPending = true;
            //切换到我的上报页面
            viewPager.setCurrentItem(1, true);
        }
    }


    /**
     * 设置我的上报页面对象
     */
    public void setReportFragment(MyReportFragment reportFragment) {
        // Until this is called, reportFragment is null and a pending refresh is skipped in
        // onPageSelected.
        this.reportFragment = reportFragment;
    }

    /**
     * 清除刷新等待标记
     */
    public void clearRefreshPending(boolean refresh) {
        // The refresh flag stays set until this runs, so every later selection of tab 1 refreshes
        // again.
        refreshReportPending = false;
    }


    /*******ViewPage标签与页面联动的监听事件，开始*******/
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        //切换到我的上报页面且需要刷新时
        if (refreshReportPending && index == 1) {
            //判断我的上报页面是否存在
            if (reportFragment != null) {
                // Refreshes the report list only when the flag is set, tab 1 is selected and a
                // fragment has registered itself.
                reportFragment.setupAdapter();
            }
        }
    }

    /*******ViewPage标签与页面联动的监听事件，结束*******/
}
