/*
 * Shows the micro-report record screen. It inflates the shared call-police layout, wires the title
 * bar's notification icon and the help icon, and hides the call_police_tv item. It then places a
 * CallPoliceListFragment, told through its arguments that the call-police type is 2, into the
 * activity_content container. The callpolice_iv image opens CallPoliceInfoActivity with the same
 * type 2, so the list and the new-record screen work on the same kind of record.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CallPoliceInfoActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 微报警记录
 */
public class ReportRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created on the first initViews call and kept for the fragment's life; its arguments are set
     * only when it is created.
     */
    private CallPoliceListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_callpolice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens here because initViews looks up children of the layout that onCreateView
        // inflated.
        initViews(view);
    }


    private void initViews(View view) {
        TitleLayout title = view.findViewById(R.id.call_police_title);
        // 设置标题
        title.setTitle(getString(R.string.tab_micro_report_record), TitleLayout.WhichPlace.CENTER);
        // 设置通知按钮
        title.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notification list unless CommonUtils reports a fast repeated click, so
                // a quick double tap starts the activity once.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), NotifyListActivity.class);
                    startActivity(intent);
                }
            }
        });
        View helpView = view.findViewById(R.id.help_iv);
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The same string resource is passed twice, once for each text argument of the
                    // popup.
                    FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_report_record), getString(R.string.tab_micro_report_record));
                }
            }
        });
        View item = view.findViewById(R.id.call_police_tv);
        item.setVisibility(View.GONE);
        //微报警按钮
        ImageView imageView = view.findViewById(R.id.callpolice_iv);
        imageView.setOnClickListener(this);
        imageView.setImageResource(R.drawable.icon_random_record_bg);
        // The transaction goes through the host activity's fragment manager, so the list is added
        // to the activity's activity_content container.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (listFragment == null) {
            listFragment = new CallPoliceListFragment();
            Bundle bundle = new Bundle();
            // Type 2 matches the call_police_type extra that onClick sends to
            // CallPoliceInfoActivity.
            bundle.putInt("call_police_type", 2);
            listFragment.setArguments(bundle);
        }
        ft.add(R.id.activity_content, listFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the callpolice_iv image is registered with this listener; any other id falls to
            // the default branch and does nothing.
            case R.id.callpolice_iv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), CallPoliceInfoActivity.class);
                    intent.putExtra("call_police_type", 2);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
