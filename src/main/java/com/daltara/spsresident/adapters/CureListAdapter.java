/*
 * Binds cure application rows from NetWorkBean items: the person's round avatar, name, creation
 * date and a status label. Several status codes share one label, and the two rejection labels are
 * red while the rest are blue.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class CureListAdapter extends BaseRecyclerViewAdapter {

    public CureListAdapter(int layoutResId, List datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        bindItem(helper, (NetWorkBean) item);
    }

    protected void bindItem(BaseViewHolder holder, NetWorkBean item) {
        ImageView mIv = holder.getView(R.id.pupil_head_img);
        TextView name = holder.getView(R.id.pupil_name);
        TextView time = holder.getView(R.id.time);
        TextView status = holder.getView(R.id.pupil_status);
        PupilInfoBean pupilinfo = item.getPupilinfo();
        // Without pupil info nothing is bound, not even the date or status, so a recycled row
        // keeps its old content.
        if (pupilinfo != null) {
            String headImg = pupilinfo.getHeadImg();
            GlideUtils.loadCircleImage(mContext, mIv, headImg, R.drawable.default_head_image);
            name.setText(pupilinfo.getName());
            long createTimestamp =item.getCreatetime();
            time.setText(DateUtils.formatDate(createTimestamp));
            // Codes missing from the switch, such as 12, change neither the text nor the color,
            // leaving whatever the row showed before.
            switch (item.getStatus()) {
                case 0:
                    status.setText(mContext.getResources().getString(R.string.is_submited));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 1:
                    status.setText(mContext.getResources().getString(R.string.people_leader_check));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
                // Codes 2, 7 and 8 all show the same police check label.
                case 2:
                case 7:
                case 8:
                    status.setText(mContext.getResources().getString(R.string.police_check));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 3:
                    status.setText(mContext.getResources().getString(R.string.wait_to_cure));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
                // Only the rejection states, 4 and 5, 9, 10, use red; every other listed code uses
                // blue.
                case 4:
                    status.setText(mContext.getResources().getString(R.string.people_leader_reject));
                    status.setTextColor(Color.parseColor("#F30D0D"));
                    break;
                case 5:
                case 9:
                case 10:
                    status.setText(mContext.getResources().getString(R.string.police_reject));
                    status.setTextColor(Color.parseColor("#F30D0D"));
                    break;
                case 6:
                    status.setText(mContext.getResources().getString(R.string.leave_hospital));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 11:
                    status.setText(mContext.getResources().getString(R.string.goto_hospital));
                    status.setTextColor(Color.parseColor("#4094EA"));
                    break;
            }
        }
    }
}
