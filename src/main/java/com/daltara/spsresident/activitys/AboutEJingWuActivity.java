/*
 * Shows the installed app version on an about screen and lets the user start an update check
 * through the Bugly Beta upgrade call. The title bar's back arrow sets RESULT_OK before closing,
 * so a caller started for result always receives OK.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.CheckForUpdate;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;
import com.tencent.bugly.beta.Beta;

/**
 * 关于app 界面
 */
public class AboutEJingWuActivity extends BaseActivity implements View.OnClickListener {

    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ejingwu);
        initViews();
    }

    /**
     * 控件初始化及事件实现
     */
    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.version_title);
        titleLayout.setTitle(getString(R.string.setting_mversion), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK);
                finish();
            }
        });
        updateButton = findViewById(R.id.btn_check_update);
        updateButton.setOnClickListener(this);
        TextView versionTextView = findViewById(R.id.versionTv);
        // The version name is wrapped as "V " + name + " 版", so a version name of 1.2.0 displays
        // as "V 1.2.0 版".
        String versionName = CheckForUpdate.getCurrentVersionName(this);
        versionTextView.setText("V "+versionName+" 版");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_update:    //检测更新
                // The fast double-click guard drops repeated taps, so a burst of taps starts only
                // one upgrade check.
                if (!CommonUtils.isFastDoubleClick()) {
                    Beta.checkUpgrade();
                }
                break;
            default:
                break;
        }
    }

}
