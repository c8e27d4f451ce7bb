/*
 * Hosts two tabs of health tips, "all" and "published by me", each backed by a
 * HealthPlanAndLifeFragment in the same container and swapped with show/hide transactions.
 * tabState (0 or 1) is the single selection flag. Clicks change it, the enabled states of the two
 * tab views follow it, and moveIndicator slides the tab strip by tabState times layoutWidth. The
 * "all" child is added when the view is created, while the "mine" child is only added on the first
 * click of its tab.
 */
package com.daltara.spsresident.fragments;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.LogUtils;

/**
 * Function: 健康贴士
 *
 */

public class HealthTipsFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = HealthTipsFragment.class.getSimpleName();

    private LinearLayout tabLayout;
    private ImageView indicatorImage;
    private TextView allTab;
    private TextView publishTab;
    /**
     * Indexed by tabState: 0 is the "all" tab and 1 the "mine" tab, which moveIndicator relies on
     * when it disables the newly chosen view.
     */
    private TextView tabViews[];

    /**
     * Child lists survive recreation: after a state restore, onCreateView recovers them by the
     * tags "allFragment" and "selfFragment" used when they were added.
     */
    private HealthPlanAndLifeFragment allFragment;
    private HealthPlanAndLifeFragment selfFragment;

    private int userId;
    private int tabState;// tab状态，0 全部 1 我发布的

    /**
     * Gap on each side of a tab within its slot, computed in initIndicator; layoutWidth is one
     * slot (offset + tab + offset) and the distance the strip moves per tab index.
     */
    private int indicatorOffset = 0;
    private int tabWidth ;
    /**
     * Tab index the strip was last moved to; it starts at 0, so the first moveIndicator(0) from
     * initIndicator animates 0 to 0 and disables nothing.
     */
    private int currentIndex;
    private int layoutWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        LogUtils.d("HealthTipsFragment","onCreateView");
        // On recreation the earlier children are still attached to the activity's fragment
        // manager, so they are looked up instead of created again.
        if (savedInstanceState != null) {
            LogUtils.d("HealthTipsFragment", "savedInstanceState");

            allFragment = (HealthPlanAndLifeFragment) fragmentManager.findFragmentByTag("allFragment");
            selfFragment = (HealthPlanAndLifeFragment) fragmentManager.findFragmentByTag("selfFragment");

        }

        View view = inflater.inflate(R.layout.fragment_health_tips,container,false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        allTab = view.findViewById(R.id.health_tips_all);// allTab点击事件
        allTab.setOnClickListener(this);
        publishTab = view.findViewById(R.id.health_tips_publish);// selfTab点击事件
        publishTab.setOnClickListener(this);
        indicatorImage = view.findViewById(R.id.iv_tab_bottom_img);
        tabLayout = view.findViewById(R.id.tab_layout);// 滑动多title

        tabViews = new TextView[]{
                allTab ,publishTab
        };

        // Must run after the views above are found, because it resizes tabLayout, sets the matrix
        // on indicatorImage and calls moveIndicator, which reads tabViews.
        initIndicator();

        // Read once here; the "mine" child created later filters on this value.
        userId = UserInfoHelper.getInstance().getUserInfo().getUid();

        ensureAllFragment();
    }

    private void ensureAllFragment(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Skipped when a restored child was found, so the container never gets a second "all"
        // list.
        if (allFragment == null) {
            allFragment = new HealthPlanAndLifeFragment();
            allFragment.setFilter(4,0);// 4 审核通过
            Bundle args = new Bundle();
            args.putInt("type",6);// 健康贴士所用类型 6
            allFragment.setArguments(args);
            transaction.add(R.id.fl_health_tips_layout,allFragment,"allFragment");

            transaction.commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the enabled states from tabState, so the tab being shown cannot be clicked
        // again.
        if (tabState == 0) {
            // 展示 全部
            allTab.setEnabled(false);
            publishTab.setEnabled(true);

        } else {
            // 展示 我发布的
            allTab.setEnabled(true);
            publishTab.setEnabled(false);
        }
    }

    /**
     * Example: with layoutWidth 540, moving from index 0 to 1 translates tabLayout from x 0 to x
     * 540 over 500 ms, and fillAfter keeps it at 540 afterwards. The previously selected tab is
     * re-enabled in onClick, not here.
     */
    private void moveIndicator(int index) {
        float fromPositionX = this.layoutWidth * this.currentIndex;
        float toPositionX = this.layoutWidth * index;
        Animation animation = new TranslateAnimation(fromPositionX, toPositionX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabLayout.startAnimation(animation);

        if (index != currentIndex) {// 新选中的tab设置为不可点击

            tabViews[index].setEnabled(false);
        }

        this.currentIndex = index;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.health_tips_all:// 健康贴士 全部
                // The else branch runs only if this tab is clicked while tabState is already 0.
                if (tabState != 0) {
                 // 展示 全部
                    tabState = 0;
                    publishTab.setEnabled(true);

                } else {
                    tabState = 1;
                    allTab.setEnabled(true);
                }

                // The "all" child is shown and reloaded on every click of this tab; the "mine"
                // child is hidden only if it was ever added.
                FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction1.show(allFragment);
                allFragment.startInitialLoad();


                if (selfFragment != null && selfFragment.isAdded()) {
                    transaction1.hide(selfFragment);
                }

                transaction1.commit();
                break;
            case R.id.health_tips_publish:// 健康贴士 我发布的

                if (tabState != 1) {
                    // 展示我发布的健康贴士
                     tabState = 1;
                     allTab.setEnabled(true);


                } else {
                      tabState = 0;
                      publishTab.setEnabled(true);

                }

                FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();

                // Created on the first visit with filter (0, userId), type 6 and the tag used for
                // restore; later visits show it and reload it instead.
                if (selfFragment == null) {
                    selfFragment = new HealthPlanAndLifeFragment();
                    selfFragment.setFilter(0,userId);
                    Bundle args = new Bundle();
                    args.putInt("type",6);
                    selfFragment.setArguments(args);
                    selfFragment.setListPosition(tabState);
                    transaction2.add(R.id.fl_health_tips_layout , selfFragment,"selfFragment");


                } else {
                    transaction2.show(selfFragment);
                    selfFragment.startInitialLoad();
                }

                // allFragment exists here because ensureAllFragment set it up in initViews.
                transaction2.hide(allFragment);

                transaction2.commit();
                break;
            default:
                break;
        }

        // Runs after either branch; the index equals tabState, so the strip slides to the chosen
        // slot.
        moveIndicator(tabState);


    }




    /**
     * 初始化title
     */
    private void initIndicator() {


        int tabWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.points_rank_tab_width);
        int tabHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.points_rank_tab_height);
        this.tabWidth = tabWidth;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // Example: a 1080 px screen and a 200 px tab give offset (540 - 200) / 2 = 170 and
        // layoutWidth 2 * 170 + 200 = 540, about half the screen; integer division drops odd
        // pixels.
        this.indicatorOffset = (int) ((screenWidth / 2 - tabWidth) / 2);

        this.layoutWidth = 2 * this.indicatorOffset + tabWidth;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.layoutWidth,
            tabHeight);

        this.tabLayout.setLayoutParams(layoutParams);

        Matrix matrix = new Matrix();
        // The indicator image is shifted by offset + layoutWidth, which is 710 px in the example
        // above.
        matrix.postTranslate(this.indicatorOffset + this.layoutWidth, 0);
        this.indicatorImage.setImageMatrix(matrix);

        moveIndicator(tabState);

    }


}
