/*
 * Hosts the points-donation record list. It inflates a record-style header, sets texts on its
 * three columns, hides the title bar and, on first creation only, adds a DonateRecordFragment to
 * the activity with a record type and an activity id as arguments.
 */
package com.daltara.spsresident.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.widget.TitleLayout;

public class PointsDonateRecordFragment extends BaseFragment {
    /**
     * Sent as the "type" argument to DonateRecordFragment; activityId goes out as "activityid".
     */
    private int recordType = 8197;
    private int activityId = 0;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建fragment时用来创建视图
        View v = inflater.inflate(R.layout.activity_donate_record,
                container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view,savedInstanceState);
    }

    private void initViews(View view, Bundle savedInstanceState) {
        TextView firstName = view.findViewById(R.id.tv_record_name);
        TextView secondName = view.findViewById(R.id.tv_record_amount);
        TextView thirdName = view.findViewById(R.id.tv_record_time);
        firstName.setText(getString(R.string.points_donate_name));
        secondName.setText(getString(R.string.points_donate_time));
        thirdName.setText(getString(R.string.points_donate_amount));
        TitleLayout title = view.findViewById(R.id.tl_title);
        title.setVisibility(View.GONE);
        // Only on first creation: after recreation the FragmentManager restores the added fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle data = new Bundle();
            data.putInt("type", recordType);
            data.putInt("activityid", activityId);
            addFragment(Fragment.instantiate(getActivity(), DonateRecordFragment.class.getName(), data));
        }
    }

    public void addFragment(Fragment fragment) {//外部调用传递fragment
        // Uses the activity's fragment manager rather than this fragment's child manager, so
        // R.id.fragments must exist in the activity layout.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragments, fragment);
        // Pressing Back pops this transaction and removes the added fragment.
        transaction.addToBackStack(null);//加入回退栈
        transaction.commit();
    }
}
