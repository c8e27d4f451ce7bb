/*
 * Shows four fragment pages in a swipe-disabled view pager driven by a custom tab bar, opening on
 * the page index passed in the "position" intent extra. onCreate binds the views, builds the
 * adapter through setupTabs and setupPages, points the tab bar at the start index and registers
 * this activity as its click listener; after that each tab click moves the pager. The
 * dialogPending flag is shared by onCreate and onClickTab, so the prompting dialog tied to page
 * index 1 is shown at most once per activity instance, whichever path reaches that page first.
 */
package com.daltara.spsresident.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.TabInfo;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.NetcomCloudFragment;
import com.daltara.spsresident.fragments.OnkeySettleFragment;
import com.daltara.spsresident.fragments.SettlePointsEntryFragment;
import com.daltara.spsresident.fragments.SunshineExpressFragment;
import com.daltara.spsresident.widget.NoScrollViewPager;
import com.daltara.spsresident.widget.PromptingDialog;
import com.daltara.spsresident.widget.WorkOnlineTabLayout;

import java.util.ArrayList;

public class WorkOnlineMainActivity extends BaseActivity implements WorkOnlineTabLayout.OnTabClickListener {
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.tab_layout)
    WorkOnlineTabLayout tabLayout;
    private Unbinder unbinder;
    private int startPosition;
    private WorkOnlineAdapter adapter;
    /**
     * Starts true and is only ever cleared, never set back, which is what limits the dialog to one
     * showing.
     */
    private boolean dialogPending = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_online_main);
        unbinder = ButterKnife.bind(this);
            // A missing extra gives 0, the first page; any other value is used unchanged for both
            // the tab bar and the pager.
            startPosition = getIntent().getIntExtra("position",0);
        setupTabs();

        // Index 1 is the second page added in setupPages; when the activity opens directly on it
        // no tab click happens, so the dialog has to be triggered here.
        if(startPosition == 1){
            if(dialogPending){
                dialogPending = false;
                showPointsDialog();
            }
        }
    }

    /**
     * Builds a PromptingDialog with fixed content and tip text and shows it immediately; it keeps
     * no reference, so nothing dismisses it from this class.
     */
    private void showPointsDialog(){
        PromptingDialog promptingDialog = new PromptingDialog(this,null);
        promptingDialog.setContent("自10月1日起，积分入户正式实施，现有两种途径可申请积分入户；\n" +
                "一、网上申请：\n" +
                "　　申请人应按照《武汉市积分入户指标认定细则》，准备相关材料后，关注“武汉公安”微信公众号登录“武汉市积分入户信息平台”，通过手机号码登记、身份信息登记和设置密码可快速完成注册认证，系统后台自动比对申请人是否符合积分入户4个基本条件，完成后即可进入申请页面，按模板上传材料影印件，即可完成申请。\n" +
                "　　相关部门完成审核并赋分，经系统自动汇总后，申请人可在武汉市积分入户信息管理平台查看排名公示结果。\n" +
                "二、窗口申请：\n" +
                "　　准备好相关材料，前往各区政务服务中心积分入户公安窗口，领取并填写《武汉市积分入户申请表》，将该表和申请材料原件提交窗口工作人员现场完成初审并将申请信息录入系统，开具《武汉市积分入户受理登记回执单》，将申请材料推送各相关部门审核。\n" +
                "　　申请人获得入户指标后，会收到短信提示，可办理积分入户人员应在每年12月31日前到受理窗口领取《准予迁入证明》。在窗口申请的，请携带申请回执单及原材料复印件到区政务服务中心积分入户公安窗口领取《准予迁入证明》。\n" +
                "　积分人员可否同时办理亲属随迁人员落户？公安户政部门相关负责人解释，达到规定分值的申请人员只能办理本人武汉市常住户口。需为亲属办理随迁人员落户的，须按现行的亲属投靠条件规定，另行申请办理。\n");
        promptingDialog.setTips("提示：本系统仅用于积分入户分数自测，如需申请积分入户请使用以上两种途径。");
        promptingDialog.show();



    }

    /**
     * Pages are built first so the pager already has its adapter before the tab bar is moved to
     * startPosition and starts delivering clicks.
     */
    private void setupTabs(){
        setupPages();
        tabLayout.setCurrentItem(startPosition);
        tabLayout.setOnTabClickListener(this);
    }
    private void setupPages() {
        // The adapter's constructor already installs itself on the pager and adds itself as a
        // page-change listener, so the setAdapter call below sets the same adapter again.
        adapter = new WorkOnlineAdapter(getSupportFragmentManager(), viewpager);
        adapter.addPage("落户一键通", null, OnkeySettleFragment.class, null);
        adapter.addPage("积分入户通", null, SettlePointsEntryFragment.class, null);
        adapter.addPage("证明一网通", null, NetcomCloudFragment.class, null);
        adapter.addPage("阳光快车", null, SunshineExpressFragment.class, null);
        // With four pages, a limit of 3 on each side means that from any page the other three stay
        // retained, so no page fragment is destroyed while switching.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(startPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Called by the tab bar with the clicked index; index 1 shows the dialog only if onCreate has
     * not already shown it, and then the pager switches to the index.
     */
    @Override
    public void onClickTab(int pos) {
        if(pos == 1){
            if(dialogPending){
                dialogPending = false;
                showPointsDialog();
            }


        }
        viewpager.setCurrentItem(pos);
        // FragmentPagerAdapter keeps the default getItemPosition, which reports every item as
        // unchanged, so this call does not replace any existing fragment.
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps pages as an ordered TabInfo list whose order matches the tab indexes used above, and
     * creates each fragment from its stored class when the pager asks for it.
     */
    public class WorkOnlineAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final ArrayList<TabInfo> pages = new ArrayList<>();
        private final Context context;
        private final ViewPager viewPager;
        public WorkOnlineAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm);
            // The pager's context is kept because getItem needs it to instantiate fragments by
            // class name.
            context = viewPager.getContext();
            this.viewPager = viewPager;
            this.viewPager.setAdapter(this);
            this.viewPager.addOnPageChangeListener(this);
        }
        /**
         * Pages are appended in call order, so the first addPage becomes index 0; the title given
         * here is what getPageTitle returns, and this activity passes null for every page.
         */
        public void addPage(String tag, String title, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(tag, title, clss, args);
            pages.add(info);
        }
        @Override
        public int getCount() {
            return pages.size();
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment
            // for that position; a TabInfo with a preset fragment returns that one, otherwise a
            // new instance is created from the class name and args. An index of getCount or more
            // throws from pages.get.
            TabInfo info = pages.get(position);
            if (info.fragment != null) {
                return info.fragment;
            } else {
                return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
            }
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageSelected(int position) {
        }
    }
}
