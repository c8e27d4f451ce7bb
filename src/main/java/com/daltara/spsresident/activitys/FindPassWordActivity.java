/*
 * Hosts the password recovery screens as fragments in one container, starting with FindPwdFragment
 * on a fresh launch. addFragment pushes each fragment onto the back stack and popFragment removes
 * the top one, so the stack depth follows the number of screens shown. Once only the first
 * fragment remains, the back key closes the activity instead.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.FindPwdFragment;

public class FindPassWordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container_layout);
		// This is skipped on recreation because the fragment manager restores the existing
		// fragments.
		if (savedInstanceState==null) {
            Fragment fragment =   
            		Fragment.instantiate(this,  
            				FindPwdFragment.class.getName(), null);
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
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit(); 
    }
 
	/**
	 * popBackStack is queued and runs asynchronously, so the stack count does not change until the
	 * fragment manager processes it.
	 */
	public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
        case KeyEvent.KEYCODE_BACK:
                // At depth one, popping would empty the container, so the parent is finished when
                // this activity is nested, or this activity otherwise. Deeper stacks fall through
                // to the default back handling, which removes the top fragment.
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
