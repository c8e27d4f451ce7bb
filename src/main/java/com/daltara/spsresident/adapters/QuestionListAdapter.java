/*
 * Binds Dictionary entries as question rows: the name text, plus a rounded-corner image when an
 * image URL is present.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class QuestionListAdapter extends BaseRecyclerViewAdapter {

    public QuestionListAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        Dictionary dictionary = (Dictionary) item;
        bindQuestion(helper, dictionary);
    }

    /**
     * A null or empty URL skips loading, so the image view keeps what a recycled row last showed.
     * Otherwise the view is found through the convert view, and GlideUtils.loadCornerImage
     * receives the default_loading_image placeholder and 10.
     */
    protected void bindQuestion(BaseViewHolder holder, Dictionary dictionary) {
        String imgUrl = dictionary.getDictionary_img();
        if (!TextUtils.isEmpty(imgUrl)) {
            View view = holder.getConvertView();
            ImageView iv_question_pic = view.findViewById(R.id.iv_question_pic);
            GlideUtils.loadCornerImage(view.getContext(),iv_question_pic,imgUrl,R.drawable.default_loading_image,10);
        }
        holder.setText(R.id.tv_question_name, dictionary.getDictionary_name());
    }
}
