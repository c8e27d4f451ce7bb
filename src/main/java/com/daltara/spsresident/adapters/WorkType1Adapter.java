/*
 * Binds each dictionary entry to a row with a round icon and its name. convertItem casts every
 * item to DictionaryBean, and bindDictionaryItem fills the two views.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.DictionaryBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class WorkType1Adapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object o) {
        bindDictionaryItem(holder, (DictionaryBean) o);
    }

    public WorkType1Adapter(int res, List dictionaryBeanList) {
        super(res, dictionaryBeanList);
    }

    protected void bindDictionaryItem(BaseViewHolder holder, DictionaryBean data) {
        ImageView imageView = holder.getView(R.id.work_type_iv);
        TextView textView = holder.getView(R.id.work_type_tv);
        // The image string goes to the loader without any empty check, and the default head image
        // is given as the loader's fallback. mContext is the context field inherited from the
        // adapter base.
        GlideUtils.loadCircleImage(mContext, imageView, data.getDictionaryImg(),
                R.drawable.default_head_image);
        textView.setText(data.getDictionaryName());
    }
}
