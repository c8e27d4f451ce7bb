/*
 * Binds case records into rows showing title, creation date and description. When the case has
 * images, the row also shows a thumbnail and the image count.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.CaseBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 描述:案件档案
 */

public class CaseFilesAdapter extends BaseQuickAdapter<CaseBean,BaseViewHolder>{


    public CaseFilesAdapter(int layoutResId, List<CaseBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseBean item) {
        TextView title = helper.getView(R.id.case_title);
        title.setText(item.getTitle());
        TextView time = helper.getView(R.id.case_time);
        // The creation time is turned into a decimal string and handed, with a year-month-day
        // pattern, to the shared date helper.
        time.setText(DateUtils.timeStamp2Date(String.valueOf(item.getCreatetime()),"yyyy-MM-dd"));
        TextView describe = helper.getView(R.id.case_note);
        describe.setText(item.getDescription());
        View imgFrame = helper.getView(R.id.have_img);
        ImageView img = helper.getView(R.id.case_img);
        TextView num = helper.getView(R.id.pic_count);
        // The thumbnail is the first image whose order is 0, loaded with a loading placeholder,
        // and the count shows the total number of images; for example, three images show "3". If
        // there are images but none has order 0, the frame is shown and nothing is loaded into it
        // here. A null or empty image list hides the frame.
        if (item.getImgList() != null && item.getImgList().size() > 0) {
            imgFrame.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getImgList().size(); i++) {
                if (item.getImgList().get(i).getImgorder() == 0) {
                    String str = item.getImgList().get(i).getImg();
                    GlideUtils.loadImage(mContext, str, R.drawable.default_loading_image, img);
                    num.setText(item.getImgList().size() + "");
                    break;
                }
            }
        }else {
            imgFrame.setVisibility(View.GONE);
        }
    }
}
