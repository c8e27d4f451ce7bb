/*
 * Fills each row's single R.id.tv text view with the pupil's name.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.PupilInfoBean;

import java.util.List;

public class PupilListAdapter extends BaseRecyclerViewAdapter {

    public PupilListAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        PupilInfoBean pupilInfo = (PupilInfoBean) item;
        bindPupil(helper, pupilInfo);
    }

    /**
     * The item reaches here through a cast from Object in convertItem, so a list entry that is not
     * a PupilInfoBean throws ClassCastException there.
     */
    protected void bindPupil(BaseViewHolder holder, PupilInfoBean pupilInfo) {
        TextView tvName = holder.getView(R.id.tv);
        tvName.setText(pupilInfo.getName());
    }

}
