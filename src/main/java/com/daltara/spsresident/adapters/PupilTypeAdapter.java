/*
 * Lists Dictionary entries by their display name and colors each row by its value string.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.Dictionary;

import java.util.List;

public class PupilTypeAdapter extends BaseRecyclerViewAdapter {

    public PupilTypeAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        Dictionary dictionary = (Dictionary) item;
        bindPupilType(helper, dictionary);
    }

    /**
     * Values 0, 1 and 4 are black and any other value is gray; these are the same codes
     * SelfRegisterAdapter has type labels for. The comparison is on strings, so for example "01"
     * shows gray.
     */
    protected void bindPupilType(BaseViewHolder baseViewHolder, Dictionary dictionary) {
        TextView tv = baseViewHolder.getView(R.id.tv);
        String value = dictionary.getDictionary_value();
        tv.setText(dictionary.getDictionary_name());
        if (value.equals("0") || value.equals("1") || value.equals("4")) {
            tv.setTextColor(Color.BLACK);
        } else {
            tv.setTextColor(Color.GRAY);
        }
    }

}
