/*
 * Shows a list of Dictionary entries as rows whose only content is the entry's dictionary name in
 * the tv text view.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.Dictionary;

import java.util.List;

/**
 * 医院列表Adapter
 */

public class HospitalAdapter extends BaseRecyclerViewAdapter {

    public HospitalAdapter(int layoutRes, List list) {
        super(layoutRes, list);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        // The list is raw-typed, so every element must be a Dictionary, or this cast throws
        // ClassCastException during binding.
        Dictionary gridPeople = (Dictionary) item;
        bindDictionary(helper, gridPeople);
    }

    /**
     * 绑定字典数据
     * @param container 容器
     * @param dictionary 字典表信息
     */
    protected void bindDictionary(BaseViewHolder container, Dictionary dictionary) {
        // The entry is read without a null check, so the list must not contain nulls.
        TextView vwName = container.getView(R.id.tv);
        vwName.setText(dictionary.getDictionary_name());
    }

}
