/*
 * Shows a fixed screen: onCreate only inflates activity_police_strength, with no view binding,
 * click listeners or data loading.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;

public class PoliceStrengthActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_strength);
    }
}
