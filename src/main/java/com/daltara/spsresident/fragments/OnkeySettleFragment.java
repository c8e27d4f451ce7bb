/*
 * Shows a title bar and five entry buttons, each opening a different activity. The fragment itself
 * is the click listener for all five buttons, and every case ignores taps that
 * CommonUtils.isFastDoubleClick flags. The help icon on the right shows the function description
 * popup under the same guard.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.NetWorkGuideActivity;
import com.daltara.spsresident.activitys.SettleAddressAndReadingActivity;
import com.daltara.spsresident.activitys.SettleAddressMapActivity;
import com.daltara.spsresident.activitys.SettleBusinessListActivity;
import com.daltara.spsresident.activitys.SettlePictureActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class OnkeySettleFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.activity_work_certificates_handling, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleAndButtons(view);
    }

    private void initTitleAndButtons(View view) {
        TitleLayout titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon finishes the host activity.
                getActivity().finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 快速点击无效
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_service), getString(R.string
                        .settle));
            }
        });

        // All five ids route to onClick below; a view whose id has no case there would reach the
        // default toast.
        view.findViewById(R.id.settle).setOnClickListener(this);
        view.findViewById(R.id.interpretation).setOnClickListener(this);
        view.findViewById(R.id.guide_window).setOnClickListener(this);
        view.findViewById(R.id.work_guide).setOnClickListener(this);
        view.findViewById(R.id.process_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settle://申报业务
                if (!CommonUtils.isFastDoubleClick())
                    startActivity(new Intent(v.getContext(), SettleBusinessListActivity.class));
                break;
            case R.id.process_location://办理地点
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentAddress = new Intent(v.getContext(), SettleAddressMapActivity.class);
                    // The address screen receives the page to show through the "settle_url" extra.
                    intentAddress.putExtra("settle_url", "http://app.example/sun/Protocol/settle_addr.html");
                    startActivity(intentAddress);
                }
                break;

            case R.id.guide_window://办理指南
                if (!CommonUtils.isFastDoubleClick())
                    startActivity(new Intent(v.getContext(), SettlePictureActivity.class));
                break;
            case R.id.interpretation://政策解读
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentReading = new Intent(v.getContext(), SettleAddressAndReadingActivity.class);
                    // Same "settle_url" extra as the address screen, but with the reading page.
                    intentReading.putExtra("settle_url", "http://app.example/sun/Protocol/settle_reading.html");
                    startActivity(intentReading);
                }
                break;
            case R.id.work_guide://办事指引
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NetWorkGuideActivity.class);
                    // Fixed integer extras are passed to the guide screen.
                    intent.putExtra("household_business", 4);
                    intent.putExtra("household", 2);
                    startActivity(intent);
                }
                break;

            default:
                // Only views that use this listener but have no case above reach this toast.
                showToast(R.string
                        .video_building);
                break;
        }
    }
}
