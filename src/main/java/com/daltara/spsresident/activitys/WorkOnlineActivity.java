/*
 * Shows a full-screen welcome panel and, after the enter text is tapped, a titled page of tiles
 * that open other screens. enterFullScreen runs before setContentView, ButterKnife then binds the
 * views and the click handler, and onDestroy releases the binding. Four tiles open
 * WorkOnlineMainActivity with a position extra and one opens CardPackageActivity. The enter text
 * leaves full screen and swaps the welcome panel for the content.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class WorkOnlineActivity extends BaseActivity {


    @BindView(R.id.iv_work_online_circle)
    View ivWorkOnlineCircle;
    @BindView(R.id.iv_work_online_settle)
    View ivWorkOnlineSettle;
    @BindView(R.id.iv_work_online_sunshine)
    View ivWorkOnlineSunshine;
    @BindView(R.id.iv_card)
    View ivCard;
    @BindView(R.id.iv_work_online_integral)
    View ivWorkOnlineIntegral;
    @BindView(R.id.iv_work_online_prove)
    View ivWorkOnlineProve;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.welcome)
    RelativeLayout welcome;
    @BindView(R.id.enter_tv)
    TextView enterTv;
    @BindView(R.id.content)
    LinearLayout content;

    /**
     * Returned by ButterKnife.bind and needed by onDestroy; unbind may be called only once.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFullScreen();//若需全屏必须在设置contentView之前
        setContentView(R.layout.activity_work_online);
        // Binding must follow setContentView so the ids resolve in the inflated layout, and it
        // must come before initTitle, which uses titleLayout.
        unbinder = ButterKnife.bind(this);
        initTitle();

    }

    private void initTitle() {
        titleLayout.setTitle("三办三通", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.iv_work_online_integral, R.id.iv_work_online_prove, R.id.iv_work_online_settle, R.id.iv_card, R.id.iv_work_online_sunshine, R.id.enter_tv})
    public void onClick(View view) {
        // Tiles map to positions as follows: settle 0, integral 1, prove 2, sunshine 3. Each tile
        // also checks CommonUtils.isFastDoubleClick and drops the click when it returns true.
        switch (view.getId()) {
            case R.id.iv_work_online_settle://智慧办事落户
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), WorkOnlineMainActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
            case R.id.iv_work_online_sunshine://智慧办事阳光
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), WorkOnlineMainActivity.class);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
                break;
            case R.id.iv_card:
                if (!CommonUtils.isFastDoubleClick())
                    startActivity(new Intent(view.getContext(), CardPackageActivity.class));
                break;
            case R.id.iv_work_online_integral://智慧办事积分
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), WorkOnlineMainActivity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_work_online_prove:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), WorkOnlineMainActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
                break;

            case R.id.enter_tv:
                // The enter text is the only way from the welcome panel to the content; the two
                // layouts are swapped in place and no new activity is opened.
                exitFullScreen();
                welcome.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound fields and detaches their listeners once the base class has
        // finished its teardown.
        unbinder.unbind();
    }

    /**
     * 进入全屏模式
     */
    private void enterFullScreen() {
        // Passing the same value as both flag and mask sets just the fullscreen bit and leaves the
        // other window flags alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * 退出全屏模式
     */
    private void exitFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears only the fullscreen bit, keeps every other window flag, and then writes the
        // attributes back.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, so the layout stays within the window's normal
        // bounds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

}
