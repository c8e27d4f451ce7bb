/*
 * Shows a static donation page whose back icon returns RESULT_OK to the caller and closes it.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

// 爱心捐赠
public class LoveDonationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_donation);

		TitleLayout tl = findViewById(R.id.donation_title_layout);
		tl.setTitle(getResources().getString(R.string.setting_love_donate),
				TitleLayout.WhichPlace.CENTER);
		tl.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The result is set only by the title-bar back icon.
						setResult(RESULT_OK);
						LoveDonationActivity.this.finish();

					}
				});
	}
}
