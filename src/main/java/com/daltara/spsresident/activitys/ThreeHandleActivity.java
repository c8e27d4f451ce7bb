/*
 * Shows four buttons, each of which opens ThreeHandleMainActivity on a different page.
 * ButterKnife.bind in onCreate hooks the buttons to onClick, and onClick maps each button id to a
 * page number passed as the pageNum extra.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;

public class ThreeHandleActivity extends BaseActivity {

    @BindView(R.id.btn_luohu)
    Button mBtnLuohu;
    @BindView(R.id.btn_zhengming)
    Button mBtnZhengming;
    @BindView(R.id.btn_jifen)
    Button mBtnJifen;
    @BindView(R.id.btn_yangguang)
    Button mBtnYangguang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_handle);
        // Must follow setContentView, because binding looks the buttons up in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_luohu, R.id.btn_zhengming, R.id.btn_jifen, R.id.btn_yangguang})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_luohu:
                openPage(0);
                break;
            case R.id.btn_zhengming:
                openPage(1);
                break;
            case R.id.btn_jifen:
                openPage(2);
                break;
            case R.id.btn_yangguang:
                openPage(3);
                break;
            default:
                break;
        }
    }

    private void openPage(int pageNum) {
        Intent intent = new Intent(this, ThreeHandleMainActivity.class);
        intent.putExtra("pageNum", pageNum);
        startActivity(intent);
    }

}
