/*
 * Hosts a two-tab pager: tab 0 holds the application form (CureApplyFragment) and tab 1 holds the
 * list of submitted applications (CureProcessFragment). Back, from either the title arrow or the
 * hardware key, asks for confirmation on tab 0 and finishes at once on tab 1. A layout listener
 * hides the guide icon while the visible frame is much shorter than the root view. After a
 * submission, onCureApplySubmitted sets pendingRefresh and switches to tab 1. onPageSelected then
 * asks the registered processFragment to refresh, and setRefreshing clears the flag. The current
 * tab is saved under "position" and restored on recreation.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.CureApplyFragment;
import com.daltara.spsresident.fragments.CureProcessFragment;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

/*旧的网格员申请*/
public class ResidentOldNetWorkActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public TitleLayout titleLayout;
    protected PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    protected ViewPageFragmentAdapter pagerAdapter;

    private View parentView;
    private View guideIconView;
    /**
     * Created while the activity is constructed, so it posts to the main looper. It delays showing
     * the guide icon again.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until setCureProcessFragment is called. onPageSelected checks for null before
     * using it.
     */
    private CureProcessFragment processFragment;
    /**
     * Set only by onCureApplySubmitted and cleared only by setRefreshing. If no fragment is
     * registered yet, it stays true until a later selection of tab 1 can deliver the refresh.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_old);
        tabStrip = findViewById(R.id.pager_tabstrip);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        parentView = findViewById(R.id.parent);
        // The order of these two calls fixes the tab indices: 0 for the application form and 1 for
        // the list. The back handling and onCureApplySubmitted depend on those indices.
        pagerAdapter.addFragmentClass(getString(R.string.net_work), "cure_apply", CureApplyFragment.class, null);
        pagerAdapter.addFragmentClass(getString(R.string.my_apply), "process_cure", CureProcessFragment.class, null);
        pagerAdapter.notifyDataSetChanged();
        // With only two pages, this keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        if(savedInstanceState!=null){
            // Reads the key written in onSaveInstanceState. It defaults to 0 if the key is absent.
            int position = savedInstanceState.getInt("position");
            viewPager.setCurrentItem(position,true);
        }
        titleLayout = findViewById(R.id.list_title);
        titleLayout.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemIndex = viewPager.getCurrentItem();
                if (itemIndex == 0) {
                    OriDialog oriDialog = new OriDialog(ResidentOldNetWorkActivity.this, null,
                            getResources().getString(R.string.sure_goback),getString(R.string.dialog_confirm),getString(R.string.dialog_cancel) );
                    oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            finish();
                        }
                    });
                    // Only the title-arrow dialog hides its title. The one shown from onKeyDown
                    // keeps its title.
                    oriDialog.hideTitle();
                    oriDialog.show();
                } else if (itemIndex == 1) {
                    finish();
                }
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_service), getString(R.string.net_work));
            }
        });

        guideIconView = findViewById(R.id.work_guide_icon);
        guideIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResidentOldNetWorkActivity.this,NetWorkGuideActivity.class);
                startActivity(intent);
            }
        });
        tabStrip.setOnPageChangeListener(this);
        watchKeyboardVisibility(parentView,guideIconView);
    }

    /**
     * Each layout pass compares the root view's height with the bottom of the visible window
     * frame. For example, a root height of 1920 and r.bottom of 1100 give 820, which is over 150,
     * so the icon is hidden.
     */
    public void watchKeyboardVisibility(final View parent, final View guideIcon) {
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                parent.getWindowVisibleDisplayFrame(r);
                int heightDiff = parent.getRootView().getHeight() - r.bottom;
                if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
                    guideIcon.setVisibility(View.GONE);
                } else {
                    // Showing the icon waits 100 ms, while hiding it is immediate. Every layout
                    // pass that passes the check posts another runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideIcon.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        };
        parent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Back is always consumed by returning true, so super never handles it. Finishing happens
     * through the dialog's confirm on tab 0 or directly on tab 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int itemIndex = viewPager.getCurrentItem();
            if (itemIndex == 0) {
                OriDialog oriDialog = new OriDialog(this, null,
                       getResources().getString(R.string.sure_goback),getResources().getString(R.string.dialog_confirm),getResources().getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        finish();
                    }
                });
                oriDialog.show();
            } else if (itemIndex == 1) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab so that onCreate can restore it after recreation.
        outState.putInt("position", viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // refreshList runs only when the switch came from onCureApplySubmitted and a fragment has
        // been registered. refreshList calls setRefreshing, which clears pendingRefresh, so the
        // list reloads once per submitted application.
        if (pendingRefresh && position == 1) {
            if (processFragment != null) {
                processFragment.refreshList();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Acts only from tab 0. The flag must be set before setCurrentItem, because the page change
     * can reach onPageSelected before this method returns.
     */
    public void onCureApplySubmitted() {
        if (viewPager.getCurrentItem() == 0) {
            pendingRefresh = true;
            viewPager.setCurrentItem(1, true);
        }
    }

    public void setCureProcessFragment(CureProcessFragment fragment) {
        processFragment = fragment;
    }

    /**
     * The refresh argument is ignored, and any call clears pendingRefresh.
     */
    public void setRefreshing(boolean refresh) {
        pendingRefresh = false;
    }
}
