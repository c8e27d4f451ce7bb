/*
 * Shows the record list for one of several donation or grant kinds, chosen by the integer type
 * extra, and hosts DonateRecordFragment for the rows. initViews reads the type and activity id and
 * picks the title and three column-header strings for that type. It then sets the headers, the
 * title and a back arrow, and on a fresh start passes both values to the fragment in a bundle. The
 * fragment is added to the back stack, which is why the back-key handler checks for a single
 * entry.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.DonateRecordFragment;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 捐赠、授助记录页
 *
 */
public class DonateRecordActivity extends BaseActivity{
	private TextView nameView,amountView,timeView;
	/**
	 * This type is used when the intent carries no type extra, and it selects the first label set
	 * in the switch.
	 */
	private int donateType = 8193;
	/**
	 * The activity id is forwarded unchanged to the fragment, and it is 0 when the extra is
	 * absent.
	 */
	private int activityId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_record);
		initViews(savedInstanceState);
	}
	
	private void initViews(Bundle savedInstanceState){
		donateType = getIntent().getIntExtra("type", 8193);
		activityId = getIntent().getIntExtra("activityid", 0);
		nameView = findViewById(R.id.tv_record_name);
		amountView = findViewById(R.id.tv_record_amount);
		timeView = findViewById(R.id.tv_record_time);
		// Every label starts as the app name, so a type that no case below matches shows that name
		// in all four places.
		int titleId = R.string.app_name;
		int nameId = R.string.app_name;
		int amountId = R.string.app_name;
		int timeId = R.string.app_name;
		switch (donateType) {
		case 8193:
			titleId = R.string.money_donate_record;
			nameId = R.string.money_donate_name;
			amountId = R.string.money_donate_amount;
			timeId = R.string.money_donate_time;
			break;
		case 8194:
			titleId = R.string.money_grant_record;
			nameId  = R.string.money_grant_name;
			amountId = R.string.money_grant_amount;
			timeId = R.string.money_grant_time;
			break;
		case 8195:
			titleId = R.string.charitable_donate_record;
			nameId = R.string.charitable_donate_name;
			amountId = R.string.charitable_donate_amount;
			timeId = R.string.charitable_donate_time;
			break;
		case 8196:
			titleId = R.string.charitable_grant_record;
			nameId = R.string.charitable_grant_name;
			amountId = R.string.charitable_grant_amount;
			timeId = R.string.charitable_grant_time;
			break;
		case 8197:
			titleId = R.string.points_donate_record;
			nameId = R.string.points_donate_name;
			amountId = R.string.points_donate_time;
			timeId = R.string.points_donate_amount;
			break;
		}
		nameView.setText(getString(nameId));
		amountView.setText(getString(amountId));
		timeView.setText(getString(timeId));
		TitleLayout titleLayout = findViewById(R.id.tl_title);
		titleLayout.setTitle(getString(titleId), TitleLayout.WhichPlace.CENTER);
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the fragment manager restores the fragment by itself, so adding it only
		// when there is no saved state avoids a second copy.
		if (savedInstanceState==null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", donateType);
            bundle.putInt("activityid", activityId);
            Fragment fragment =   
                    Fragment.instantiate(this,  
                    		DonateRecordFragment.class.getName(), bundle);
            addFragment(fragment);
    	}
	}

	/**
     * 添加fragment到页面
     * @param fragment
     */
	public void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();  
        FragmentTransaction fragmentTransaction = manager.beginTransaction();  
        fragmentTransaction.add(R.id.fragments, fragment);
        // Putting the transaction on the back stack leaves exactly one entry after this first add,
        // which the back-key handler relies on.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit(); 
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
        case KeyEvent.KEYCODE_BACK:
                // With only the first fragment left, popping it would leave the container empty.
                // Back therefore finishes the parent activity when this one is nested, or this
                // activity otherwise. With more entries, the default handling removes the top
                // fragment.
                if (getSupportFragmentManager().getBackStackEntryCount()==1){
                    Activity activity = this.getParent();  
                    if(activity != null){  
                        activity.finish();  
                    } else {
                        this.finish();
                    }
                    return true;
                }
        }
		return super.onKeyDown(keyCode, event);
	}

}
