/*
 * Binds each subject to a row with a round icon and its name. convertItem casts every item to
 * SubjectBean, and bindSubjectItem fills the two views.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SubjectBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class WorkType2Adapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object o) {
        bindSubjectItem(holder, (SubjectBean) o);
    }

    public WorkType2Adapter(int res, List subjectBeanList) {
        super(res, subjectBeanList);
    }

    protected void bindSubjectItem(BaseViewHolder holder, SubjectBean data) {
        ImageView imageView = holder.getView(R.id.work_type_iv);
        TextView textView = holder.getView(R.id.work_type_tv);
        // The image string is passed to the loader unchecked, with the default head image as its
        // fallback.
        GlideUtils.loadCircleImage(mContext, imageView, data.getImg(), R.drawable.default_head_image);
        textView.setText(data.getName());
    }
}
