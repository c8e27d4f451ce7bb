/*
 * Shows each HealthTestBean as a row with the assessor, the assessment time formatted by
 * DateUtils.formatDate, and the result description.
 */
package com.daltara.spsresident.adapters;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.HealthTestBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class HealthCosmeticsAdapter extends BaseRecyclerViewAdapter<HealthTestBean> {

    public HealthCosmeticsAdapter(int layoutRes, List data) {
        super(layoutRes, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, HealthTestBean item) {
        bindAssessment(helper, item);
    }

    /**
     * Items must not be null, because the bean is read here without a check.
     */
    protected void bindAssessment(BaseViewHolder container, HealthTestBean assess) {
        container.setText(R.id.health_title, assess.getAssesser());
        container.setText(R.id.health_time, DateUtils.formatDate(assess.getAssesstime()));
        container.setText(R.id.eva_result, assess.getDescription());
    }
}
