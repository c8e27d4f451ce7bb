/*
 * Draws a four-tab bar from a layout and marks one tab by showing only that tab's selected image.
 * Taps on a tab container reach onClick, which maps the container id to position 0 to 3, notifies
 * the OnTabClickListener, then updates the marking through setCurrentItem. Callers can also call
 * setCurrentItem directly, which moves the mark without notifying the listener. The first tab is
 * marked when the view is built.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltara.spsresident.R;

/**
 * Tab布局
 */

public class WorkOnlineTabLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Each tab has a normal and a selected image; this class shows or hides only the selected one
     * of each pair.
     */
    private ImageView mTabIvNormal1;
    private ImageView mTabIvSelected1;
    private ImageView mTabIvNormal2;
    private ImageView mTabIvSelected2;
    private ImageView mTabIvNormal3;
    private ImageView mTabIvSelected3;
    private ImageView mTabIvNormal4;
    private ImageView mTabIvSelected4;
    private OnTabClickListener onTabClickListener;
    /**
     * Must be stored before initView runs, because initView inflates with this field.
     */
    private Context context;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public WorkOnlineTabLayout(Context context) {
        this(context, null);
    }

    public WorkOnlineTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkOnlineTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before initView so the inflation below has a context to use.
        this.context = context;
        initView();
    }

    private void initView() {

        // Passing this as the root attaches the layout's views directly to this view and returns
        // this view, so the lookups search the inflated tree.
        View mainView = View.inflate(context, R.layout.widget_work_online_layout, this);
        mainView.findViewById(R.id.tab_layout_1).setOnClickListener(this);
        mTabIvNormal1 = mainView.findViewById(R.id.tab_iv_normal1);
        mTabIvSelected1 = mainView.findViewById(R.id.tab_iv_selected1);

        mainView.findViewById(R.id.tab_layout_2).setOnClickListener(this);
        mTabIvNormal2 = mainView.findViewById(R.id.tab_iv_normal2);
        mTabIvSelected2 = mainView.findViewById(R.id.tab_iv_selected2);

        mainView.findViewById(R.id.tab_layout_3).setOnClickListener(this);
        mTabIvNormal3 = mainView.findViewById(R.id.tab_iv_normal3);
        mTabIvSelected3 = mainView.findViewById(R.id.tab_iv_selected3);

        mainView.findViewById(R.id.tab_layout_4).setOnClickListener(this);
        mTabIvNormal4 = mainView.findViewById(R.id.tab_iv_normal4);
        mTabIvSelected4 = mainView.findViewById(R.id.tab_iv_selected4);

        // position still holds its default 0 here, so the first tab starts out marked.
        setCurrentItem(position);

    }

    /**
     * Index of the marked tab, 0 to 3; a value outside that range is stored but leaves every
     * selected image as it was.
     */
    private int position;

    /**
     * Does not call the listener; for positions 0 to 3 exactly one selected image ends up visible.
     */
    public void setCurrentItem(int position) {
        this.position = position;
        if (position == 0) {
            mTabIvSelected1.setVisibility(View.VISIBLE);
            mTabIvSelected2.setVisibility(View.GONE);
            mTabIvSelected3.setVisibility(View.GONE);
            mTabIvSelected4.setVisibility(View.GONE);

        } else if (position == 1) {
            mTabIvSelected1.setVisibility(View.GONE);
            mTabIvSelected2.setVisibility(View.VISIBLE);
            mTabIvSelected3.setVisibility(View.GONE);
            mTabIvSelected4.setVisibility(View.GONE);

        } else if (position == 2) {
            mTabIvSelected1.setVisibility(View.GONE);
            mTabIvSelected2.setVisibility(View.GONE);
            mTabIvSelected3.setVisibility(View.VISIBLE);
            mTabIvSelected4.setVisibility(View.GONE);

        } else if (position == 3) {
            mTabIvSelected1.setVisibility(View.GONE);
            mTabIvSelected2.setVisibility(View.GONE);
            mTabIvSelected3.setVisibility(View.GONE);
            mTabIvSelected4.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before setCurrentItem, so during the callback the old tab still looks
        // marked while position already holds the new index; it also fires when the tapped tab is
        // already the current one.
        switch (v.getId()) {
            case R.id.tab_layout_1:
                position = 0;
                if (onTabClickListener != null) {
                    onTabClickListener.onClickTab(position);
                }
                setCurrentItem(position);
                break;
            case R.id.tab_layout_2:
                position = 1;
                if (onTabClickListener != null) {
                    onTabClickListener.onClickTab(position);
                }
                setCurrentItem(position);

                break;
            case R.id.tab_layout_3:
                position = 2;
                if (onTabClickListener != null) {
                    onTabClickListener.onClickTab(position);
                }
                setCurrentItem(position);

                break;
            case R.id.tab_layout_4:
                position = 3;
                if (onTabClickListener != null) {
                    onTabClickListener.onClickTab(position);
                }
                setCurrentItem(position);

                break;
            default:
                break;
        }
    }

    /**
     * Receives the tapped tab's index, from 0 for the first tab to 3 for the fourth.
     */
    public interface OnTabClickListener {
        void onClickTab(int position);
    }
}
