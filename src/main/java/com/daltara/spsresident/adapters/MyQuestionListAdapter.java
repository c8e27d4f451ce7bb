/*
 * Binds questionnaire results to list rows: the test name from its type code, the result text, the
 * answer time, and a name and avatar. The name and avatar come from the pupil the test was for or,
 * when no pupil is attached, from the logged-in user held by UserInfoHelper.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.HealthTestBean;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 我的问卷测试列表适配器
 */

public class MyQuestionListAdapter extends BaseRecyclerViewAdapter {


    @Override
    protected void convertItem(BaseViewHolder holder, Object item) {
        // Every item must be a HealthTestBean; any other type throws ClassCastException here.
        fillQuestionItem(holder, (HealthTestBean) item);
    }

    public MyQuestionListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void fillQuestionItem(BaseViewHolder holder, HealthTestBean bean) {
        ImageView user_pic = holder.getView(R.id.riv_user_pic);
        TextView answer_time = holder.getView(R.id.tv_answer_time);
        TextView questionName = holder.getView(R.id.tv_question_name);
        TextView question_result = holder.getView(R.id.tv_test_result_content);
        TextView user_name = holder.getView(R.id.tv_name);
        // Only types 1 and 2 set a test name; any other type leaves the view's current text
        // unchanged.
        int type = bean.getType();
        if (type == 1) {
            questionName.setText(R.string.mental_state_test);
        } else if (type == 2) {
            questionName.setText(R.string.risk_factor_test);
        }
        String desc = bean.getDescription();
        // An empty or null description leaves the result view's current text unchanged.
        if (!TextUtils.isEmpty(desc)) {
            question_result.setText(desc);
        }

        //pupilinfo  如果为空则使用用户信息,不为空使用学生信息
        PupilInfoBean pupilInfoBean = bean.getPupilinfo();
        // Reads the current user from the UserInfoHelper singleton, which must hold non-null user
        // info whenever a test has no pupil.
        if (pupilInfoBean == null) {
            String name = UserInfoHelper.getInstance().getUserInfo().getName();
            String headImg = UserInfoHelper.getInstance().getUserInfo().getIcon();
            user_name.setText(name);
            GlideUtils.loadCircleImage(mContext, user_pic, headImg, R.drawable.default_head_image);
        } else {
            user_name.setText(pupilInfoBean.getName());
            GlideUtils.loadCircleImage(mContext, user_pic, pupilInfoBean.getHeadImg(), R.drawable.default_head_image);
        }
        // The stored time is passed to formatData unchanged.
        answer_time.setText(DateUtils.formatData(bean.getTime()));

    }

}
