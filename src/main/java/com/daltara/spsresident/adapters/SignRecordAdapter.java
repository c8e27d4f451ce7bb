/*
 * Binds one sign-in record per row: the keeper's round avatar and name, the formatted sign time
 * and an optional remark. convertItem casts each item to SignInfoBean and passes it to bindRecord.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class SignRecordAdapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object o) {
        bindRecord(holder, (SignInfoBean) o);
    }

    public SignRecordAdapter(int res, List signInfoBeans) {
        super(res, signInfoBeans);
    }

    protected void bindRecord(BaseViewHolder holder, final SignInfoBean data) {
        Context context = holder.getConvertView().getContext();

        ImageView imageView = holder.getView(R.id.sign_head_img);
        // getKeeperinfo is dereferenced twice without a check, so every record must carry keeper
        // info. A null or empty icon falls back to the default head image.
        String icon = data.getKeeperinfo().getIcon();
        if (!TextUtils.isEmpty(icon)) {
            GlideUtils.loadCircleImage(context, imageView, icon, R.drawable.default_head_image);
        } else {
            imageView.setImageResource(R.drawable.default_head_image);
        }
        holder.setText(R.id.sign_name, data.getKeeperinfo().getName());
        holder.setText(R.id.sign_time, DateUtils.formatDate(data.getSigntime()));

        TextView textView = holder.getView(R.id.sign_note);
        String remark = data.getRemark();
        // An empty remark hides the note view and clears its text, so a recycled row never shows
        // the previous record's remark.
        if(TextUtils.isEmpty(remark)){
            textView.setVisibility(View.GONE);
            textView.setText("");
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(remark);
        }
    }
}
