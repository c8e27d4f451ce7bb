/*
 * Lists the pupils passed in by the caller and opens HealthTestActivity for the chosen one,
 * forwarding the question type and bank name this screen received. Tapping a row sends that
 * pupil's id and name. The button instead sends pupil id 0 and the logged-in user's name, read
 * once in onCreate.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.PupilAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SelectPupilListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView pupilListView;
    private PupilAdapter pupilAdapter;
    private List<PupilInfoBean> pupilList;
    private String userName;
    private LinearLayout emptyView;
    private String questionType;
    private String questionBankName;
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpupil_list);
        Intent intent = getIntent();
        // The pupils arrive as a parcelable list under "pupilList"; the adapter is built straight
        // from it.
        pupilList = intent.getParcelableArrayListExtra("pupilList");
        questionType = intent.getStringExtra("question_type");
        questionBankName = intent.getStringExtra("question_bank_name");
        userName = UserInfoHelper.getInstance().getUserInfo().getName();
       initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_empty_view);
        titleLayout = findViewById(R.id.callpolice_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.select_pupil), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectPupilListActivity.this.finish();
                    }
                });
        pupilListView = findViewById(R.id.lv_select_pupil);
        // The empty view is shown whenever the adapter reports no rows.
        pupilListView.setEmptyView(emptyView);
        pupilAdapter = new PupilAdapter(pupilList);
        pupilListView.setAdapter(pupilAdapter);
        pupilListView.setOnItemClickListener(this);
        Button sumbitBtn = findViewById(R.id.btn_answer);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick drops a quick repeated tap so the test screen isn't opened twice.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(SelectPupilListActivity.this, HealthTestActivity.class);
            // Id 0 is sent in place of a pupil id, with "userName" rather than "pupilName".
            intent.putExtra("pupilid", 0);
            intent.putExtra("question_type", questionType);
            intent.putExtra("question_bank_name", questionBankName);
            intent.putExtra("userName", userName);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The list has no header rows, so the click position indexes the adapter directly.
            PupilInfoBean pupilInfo = (PupilInfoBean) pupilAdapter.getItem(position);
            int pupilId = pupilInfo.getId();
            String pupilName = pupilInfo.getName();
            Intent intent = new Intent(SelectPupilListActivity.this, HealthTestActivity.class);
            intent.putExtra("pupilid", pupilId);
            intent.putExtra("question_type", questionType);
            intent.putExtra("question_bank_name", questionBankName);
            /**
             * 传递孩子的名字
             */
            intent.putExtra("pupilName", pupilName);
            startActivity(intent);
        }
    }
}
