/*
 * Binds each SubCatelogBean row by putting its name into tv_name and loading its image address
 * into iv_image through GlideUtils, with default_head_image passed as the default drawable;
 * mContext is the context that BaseQuickAdapter supplies.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class NetcomCatelogAdapter extends BaseQuickAdapter<SubCatelogBean,BaseViewHolder> {
    public NetcomCatelogAdapter(int layoutResId, List<SubCatelogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubCatelogBean item) {
        ((TextView)helper.getView(R.id.tv_name)).setText(item.getSubCatelogName());
        // The same name is set twice, once by casting the view directly and once through the
        // holder helper; either call alone gives the same text.
        helper.setText(R.id.tv_name,item.getSubCatelogName());
        ImageView ivImage = helper.getView(R.id.iv_image);
        GlideUtils.loadImage(mContext,item.getSubCatelogImg(),R.drawable.default_head_image,ivImage);

    }


}
