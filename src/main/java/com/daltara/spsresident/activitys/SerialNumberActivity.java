/*
 * Displays the reject reason of a SettleBean passed under the "data" extra. The bean's apply
 * catalog name becomes the title, and a back arrow finishes the screen. onCreate inflates the
 * layout and binds the views through ButterKnife, then bindIntentData fills them. onNewIntent
 * repeats that binding when a new intent reaches the running instance. A long press on a non-empty
 * reason copies it to the clipboard.
 */
package com.daltara.spsresident.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 序列号 序列号界面
 *
 */

public class SerialNumberActivity extends BaseActivity {

    @BindView(R.id.titlelayout)
    TitleLayout mTitlelayout;
    @BindView(R.id.content_title)
    TextView mContentTitle;
    @BindView(R.id.cause)
    TextView mCause;
    @BindView(R.id.content)
    TextView mContent;

    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_number);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout. It must also come before bindIntentData, which uses mTitlelayout and mContent.
        ButterKnife.bind(this);

        bindIntentData(getIntent());
    }

    private void bindIntentData(Intent intent) {
        // The intent must carry a SettleBean under "data", because the next line dereferences it
        // directly.
        settleBean = intent.getParcelableExtra("data");

        mTitlelayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mTitlelayout.setIcon(R.drawable.left_arrow_bg,
                TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        String result = settleBean.getRejectReason();
        mContent.setText(result);
        // The copy handler is attached only when there is text. A null or empty reason leaves the
        // view without a long-press action.
        if (result != null && result.length() > 0) {
            mContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(mContent.getText().toString());
                    showToast("复制成功");
                    // Returning false leaves the long press unconsumed, so the view's own touch
                    // handling still goes on after the copy.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebinds from the new intent, so the title and text show the latest bean instead of the
        // one received in onCreate.
        bindIntentData(intent);
    }

    @OnClick(R.id.content)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content:
                break;
        }
    }
}
