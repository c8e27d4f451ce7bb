/*
 * Lets the user pick pupils for a booking and hands the choice back to the calling screen.
 * loadPupils fetches the list, and onSuccess clears every check, builds the adapter and enables
 * the confirm button. The check state lives on the PupilInfoBean objects, which the row
 * checkboxes, the right-hand select-all toggle and the confirm handler all share. Confirming
 * returns the checked ids joined by commas under "pupils" with result 10. The back arrow and the
 * back key return result 12 with no data.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class RecoverySelectPupilActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<Entity<List<PupilInfoBean>>> {
    private RecyclerView listView;
    private View progressView;
    private Button selectButton;
    private List<PupilInfoBean> pupils;
    private PupilAdapter adapter;
    private View emptyView;
    /**
     * Says which way the right-hand title toggles next: true checks all pupils, false unchecks
     * all. Single row taps do not update it, so after checking every row by hand the next toggle
     * still checks all.
     */
    private boolean selectAllNext = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_select_pupil);
        initViews();
        loadPupils();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.recovery_pupil_layout);
        titleLayout.setTitle(getString(R.string.apply_people), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reports "no selection" the same way the back key does.
                finishWithoutSelection();
            }
        });

        titleLayout.setTitle("全选", TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until a non-empty list has loaded and the adapter
                // exists.
                if (pupils != null && pupils.size() > 0 && adapter != null) {

                    if (selectAllNext) {

                        for (int i = 0; i < pupils.size(); i++)
                            pupils.get(i).setCheck(true);

                        selectAllNext = false;
                    } else {

                        for (int i = 0; i < pupils.size(); i++)
                            pupils.get(i).setCheck(false);

                        selectAllNext = true;
                    }

                    // Rebinds every row so the checkboxes redraw from the updated beans.
                    adapter.notifyDataSetChanged();
                }
            }
        });


        listView = findViewById(R.id.recovery_pupil_lv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        selectButton = findViewById(R.id.select_btn);
        selectButton.setOnClickListener(this);
        // The button stays disabled until the pupil list arrives. onError2 does not enable it, so
        // after a failed request it stays disabled.
        selectButton.setEnabled(false);
        progressView = findViewById(R.id.pb);
        emptyView = findViewById(R.id.empty_view);

    }

    private void loadPupils() {

        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The tag is shared with other requests, but this activity's callback ignores it.
        client.subscribe(client.getApiService().listPupils(accessToken),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY,
                this);
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, Entity<List<PupilInfoBean>> entity) {

        pupils = entity.getData();

        // Null data is treated as an empty list.
        if (pupils == null) {
            pupils = new ArrayList<>();
        }

        if (pupils.size() > 0) {

            // Clears every check so no pupil starts selected, whatever the server sent.
            for (int i = 0; i < pupils.size(); i++)
                pupils.get(i).setCheck(false);

            adapter = new PupilAdapter(R.layout.item_select_more_pupil, pupils);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // With no pupils only the empty view appears; confirming then returns an empty string.
            emptyView.setVisibility(View.VISIBLE);
        }

        progressView.setVisibility(View.GONE);
        // The button is enabled for both empty and non-empty lists.
        selectButton.setEnabled(true);
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String message) {
        // Only non-empty messages are shown, and the progress view stays visible after an error.
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn:

                // Example: with ids 3 and 7 checked the builder holds "3,7,", and the trailing
                // comma is cut to give "3,7". With nothing checked the string is empty, and the
                // contains check skips the cut.
                StringBuilder stringBuilder = new StringBuilder();
                if (pupils != null) {
                    for (int i = 0; i < pupils.size(); i++) {
                        if (pupils.get(i).isCheck()) {
                            stringBuilder.append(pupils.get(i).getId());
                            stringBuilder.append(",");
                        }
                    }
                }

                String pupilIds = stringBuilder.toString();
                if (pupilIds.contains(","))
                    pupilIds = pupilIds.substring(0, pupilIds.length() - 1);

                Intent intent = new Intent();

                intent.putExtra("pupils", pupilIds);
                // Result 10 is what RecoveryDetailActivity (request 11) waits for before it
                // submits the order.
                setResult(10, intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finishWithoutSelection();

        return super.onKeyDown(keyCode, event);
    }

    private void finishWithoutSelection() {
        Intent intent = new Intent();
        // Result 12 makes the caller restore its button from its ordered list.
        setResult(12, intent);
        finish();
    }

    private class PupilAdapter extends BaseRecyclerViewAdapter {

        @SuppressWarnings("unchecked")
        @Override
        protected void convertItem(BaseViewHolder helper, Object item) {

            bindPupil(helper, (PupilInfoBean) item);
        }

        public PupilAdapter(int layoutResId, List<PupilInfoBean> data) {
            super(layoutResId, data);
        }

        protected void bindPupil(BaseViewHolder viewHolder, final PupilInfoBean pupil) {

            TextView pupilNamaView = viewHolder.getView(R.id.pupil_name_tv);
            final CheckBox checkBox = viewHolder.getView(R.id.pupil_check);
            LinearLayout checkLayout = viewHolder.getView(R.id.check_ll);

            pupilNamaView.setText(pupil.getName());
            checkBox.setChecked(pupil.isCheck());

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checkbox and the whole row layout both flip the same bean flag and
                    // refresh all rows, so the box is always redrawn from the bean.
                    pupil.setCheck(!pupil.isCheck());
                    notifyDataSetChanged();
                }
            });

            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pupil.setCheck(!pupil.isCheck());
                    notifyDataSetChanged();
                }
            });
        }

    }
}
