/*
 * Binds each PoliceForce to a list row. The name goes to the title, and the position goes to the
 * description with a left icon chosen by type. The icon URL is loaded as a circular portrait
 * through GlideUtils.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.RoundedImageView;

public class PoliceForcesAdapter extends BaseQuickAdapter<PoliceForce, BaseViewHolder> {
    public PoliceForcesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PoliceForce item) {
        //根据type设置描述左侧的图标
        int type = item.getType();
        // 0 stands for "no drawable", so any type other than 2 or 3 gets a description with no
        // left icon.
        int drawableId = 0;
        switch (type) {
            case 2:
                drawableId = R.drawable.item_police_type;
                break;
            case 3:
                drawableId = R.drawable.item_baoan_type;
                break;

            default:break;
        }

        TextView title = helper.getView(R.id.tv_title);
        title.setText(item.getName());
        TextView description = helper.getView(R.id.tv_description);
        // Sets a gap of 15 pixels between the left icon and the description text.
        description.setCompoundDrawablePadding(15);
        // Rows are recycled, so this is set on every bind, even when the value is 0; that clears
        // an icon left behind by a previous item.
        description.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        description.setText(item.getPosition());

        //设置头像
        RoundedImageView header = helper.getView(R.id.iv_portrait);
        GlideUtils.loadCircleImage(mContext, header, item.getIcon(), R.drawable.setting_bg);
    }
}
