/*
 * Shows a list of GridPeople as rows whose only content is the person's name in the tv text view.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.GridPeople;

import java.util.List;

/**
 * 网格员，市民Adapter
 */

public class GridPeopleAdapter extends BaseRecyclerViewAdapter {

    public GridPeopleAdapter(int layoutRes, List list) {
        super(layoutRes, list);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        // The list is raw-typed, so every element must be a GridPeople; any other type fails this
        // cast at bind time.
        GridPeople gridPeople = (GridPeople) item;
        bindPerson(helper, gridPeople);
    }

    /**
     * 绑定网格员数据
     * @param container 容器
     * @param person 网格员信息
     */
    protected void bindPerson(BaseViewHolder container, GridPeople person) {
        TextView vwName = container.getView(R.id.tv);
        vwName.setText(person.getName());
    }

}
