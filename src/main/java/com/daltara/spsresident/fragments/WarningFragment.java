/*
 * Builds its view in code instead of from a layout: a vertical LinearLayout holding two buttons.
 * Each button starts CallPoliceActivity with an int extra under the key call_police_type, so the
 * activity can only read the value under that exact key.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CallPoliceActivity;
import com.daltara.spsresident.base.BaseFragment;

/**
 * The resident's police tab: the one-key alarm (call type 1) and the photo report (call type 3),
 * each opening CallPoliceActivity with its call_police_type.
 */
public class WarningFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is returned without being added to container, because the fragment framework
        // attaches the returned view itself.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(callButton(R.string.call_police, 1));
        layout.addView(callButton(R.string.call_police_random, 3));
        return layout;
    }

    /**
     * Builds one button. callType is final so that the anonymous click listener can capture it,
     * and each button keeps its own value; for example, the second button always sends 3.
     */
    private Button callButton(int textId, final int callType) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is used as the Intent's context, so the new screen is launched
                // from the activity that hosts this fragment.
                Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
                intent.putExtra("call_police_type", callType);
                startActivity(intent);
            }
        });
        return button;
    }
}
