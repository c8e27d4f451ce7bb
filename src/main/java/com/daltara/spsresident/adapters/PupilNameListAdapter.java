/*
 * Shows each pupil's name in the row's R.id.tv text through the holder's setText.
 */
package com.daltara.spsresident.adapters;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.PupilInfoBean;

import java.util.List;

public class PupilNameListAdapter extends BaseRecyclerViewAdapter {


    public PupilNameListAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        PupilInfoBean pupilInfo = (PupilInfoBean) item;
        bindPupilName(helper, pupilInfo);
    }

    /**
     * A null item is skipped, leaving a recycled row's earlier text in place.
     */
    protected void bindPupilName(BaseViewHolder baseViewHolder, PupilInfoBean pupilInfo) {
        if (pupilInfo != null)
            baseViewHolder.setText(R.id.tv, pupilInfo.getName());
    }
}
