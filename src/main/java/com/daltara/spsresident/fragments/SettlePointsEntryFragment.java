/*
 * Builds the entry screen for the settle-points feature. After the view is created, initViews
 * wires the title bar and the main button, and this fragment is the button's own click listener.
 * The back icon finishes the host activity. The right icon opens an address-and-reading page with
 * a "settle_url" extra. The main button starts the points test for a result, and only for a
 * logged-in user.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.SettleAddressAndReadingActivity;
import com.daltara.spsresident.activitys.SettlePointsTestActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class SettlePointsEntryFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's own layout attributes from the XML
        // get no parent layout params; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_settle_points_entry, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        TitleLayout titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle_points), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap returns here, so only one page is opened per burst of taps.
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent intent = new Intent(v.getContext(), SettleAddressAndReadingActivity.class);
                intent.putExtra("settle_url", "http://app.example/sun/Protocol/jfrh.html");
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.btn_handle).setOnClickListener(this);
        View dotView = rootView.findViewById(R.id.dot_view);
        // The selected state is set once here and is not cleared anywhere in this class, so the
        // dot keeps its selected look for the whole life of the screen.
        dotView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Same fast-tap guard as the right title icon; a second quick tap returns before the login
        // check runs.
        if (CommonUtils.isFastDoubleClick())
            return;
        // When checkLogin returns false nothing is started here. The result of the test activity
        // comes back to this fragment under request code 0x29a.
        if (UserInfoHelper.getInstance().checkLogin(v.getContext())) {
            startActivityForResult(new Intent(v.getContext(), SettlePointsTestActivity.class), 0x29a);
        }
    }
}
