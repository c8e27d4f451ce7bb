/*
 * Hosts SettingFragment in the act_setting container. onCreate first looks the fragment up by
 * container id and adds a new one only when none is found. When the activity is recreated, the
 * fragment manager restores the old fragment, so no second copy is stacked on it.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.SettingFragment;

public class SettingCenterActivity extends BaseActivity {
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_center);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        settingFragment = (SettingFragment) fm.findFragmentById(R.id.act_setting);

        // The transaction is always begun but is committed only here, when a new fragment is
        // added.
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            ft.add(R.id.act_setting, settingFragment);
            ft.commit();
        }

    }




}
