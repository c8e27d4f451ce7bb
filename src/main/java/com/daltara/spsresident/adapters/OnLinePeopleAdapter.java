/*
 * Binds online personnel to list rows with a name, a role label chosen from a numeric type string,
 * and a circular avatar that falls back to a default head image.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.OnlinePolice;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 在线人员列表适配器
 */
public class OnLinePeopleAdapter extends BaseQuickAdapter<OnlinePolice,BaseViewHolder> {

    public OnLinePeopleAdapter(int layoutResId, List<OnlinePolice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlinePolice onlinePolice) {
        ImageView analysis_digg_img=holder.getView(R.id.head_img);
        TextView name=holder.getView(R.id.name);
        TextView type=holder.getView(R.id.type);
        name.setText(onlinePolice.get_name());
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so the
        // type must be a decimal integer string.
        int who = Integer.parseInt(onlinePolice.getType());//原始返回值
        // Only codes 2, 3 and 5 set a label; any other code clears the type text.
        if (who == 2) {
            type.setText("民警");
        } else if (who == 3) {
            type.setText("社区群干");
        } else if (who == 5) {
            type.setText("医生");
        } else {
            type.setText("");
        }
        // Loaded last; the default head image shows while loading and when the image URL fails.
        GlideUtils.loadCircleImage(mContext, analysis_digg_img, onlinePolice.getImg(), R.drawable.default_head_image);
    }
}
