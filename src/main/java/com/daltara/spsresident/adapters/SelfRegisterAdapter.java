/*
 * Binds SelfRegisterBean rows showing the pupil's circular head image, name, type label and a
 * review-status label whose color depends on the status. Nothing is bound when the bean has no
 * pupil info, so a recycled row keeps its old contents.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.SelfRegisterBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class SelfRegisterAdapter extends BaseRecyclerViewAdapter {

    public SelfRegisterAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        SelfRegisterBean registerBean = (SelfRegisterBean) item;
        bindSelfRegister(helper, registerBean);
    }

    /**
     * Only types 0, 1 and 4 have labels, and any other type leaves tvType's text as it was.
     */
    protected void bindSelfRegister(BaseViewHolder baseViewHolder, SelfRegisterBean bean) {
        ImageView ivHead = baseViewHolder.getView(R.id.pupil_head_img);
        TextView tvName = baseViewHolder.getView(R.id.pupil_name);
        TextView tvType = baseViewHolder.getView(R.id.pupil_type);
        TextView tvStatus = baseViewHolder.getView(R.id.pupil_status);
        PupilInfoBean pupilInfoBean = bean.getPupilinfo();
        if (pupilInfoBean != null) {
            String url = pupilInfoBean.getHeadImg();
            // The head image URL goes to GlideUtils.loadCircleImage together with
            // default_head_image.
            GlideUtils.loadCircleImage(mContext,ivHead,url,R.drawable.default_head_image);
            tvName.setText(pupilInfoBean.getName());
            int type = pupilInfoBean.getType();
            if (type == 0) {
                tvType.setText(mContext.getResources().getString(R.string.pupil_style_0));
            } else if (type == 1) {
                tvType.setText(mContext.getResources().getString(R.string.pupil_style_1));
            } else if (type == 4) {
                tvType.setText(mContext.getResources().getString(R.string.pupil_style_4));
            }
            // The status comes from the bean, not the pupil info. Statuses 0, 1, 2 and 6 share one
            // color. Statuses 3 and 8 share both their text and a second color. Statuses 4, 5 and
            // 7 share a third color.
            int status = bean.getStatus();
            switch (status) {
                case 0:
                    tvStatus.setText(mContext.getResources().getString(R.string.is_submited));
                    tvStatus.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 1:
                    tvStatus.setText(mContext.getResources().getString(R.string.grid_people_check));
                    tvStatus.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 2:
                    tvStatus.setText(mContext.getResources().getString(R.string.police_check));
                    tvStatus.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 3:
                case 8:
                    tvStatus.setText(mContext.getResources().getString(R.string.police_pass));
                    tvStatus.setTextColor(Color.parseColor("#00CD95"));
                    break;
                case 4:
                    tvStatus.setText(mContext.getResources().getString(R.string.grid_people_reject));
                    tvStatus.setTextColor(Color.parseColor("#F30D0D"));
                    break;
                case 5:
                    tvStatus.setText(mContext.getResources().getString(R.string.police_reject));
                    tvStatus.setTextColor(Color.parseColor("#F30D0D"));
                    break;
                case 6:
                    tvStatus.setText(mContext.getResources().getString(R.string.people_leader_check));
                    tvStatus.setTextColor(Color.parseColor("#4094EA"));
                    break;
                case 7:
                    tvStatus.setText(mContext.getResources().getString(R.string.people_leader_reject));
                    tvStatus.setTextColor(Color.parseColor("#F30D0D"));
                    break;
                // Any status outside 0 to 8 leaves both the text and the color unchanged.
                default:
                    break;
            }
        }
    }

}
