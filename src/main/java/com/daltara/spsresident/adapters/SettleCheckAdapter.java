/*
 * Shows each CheckMaterial as an image thumbnail with an optional checkbox, where the adapter-wide
 * statusCode decides whether the checkbox is shown. Tapping a loaded image opens
 * AuditImagesActivity for that single image, and in the waitDo state each checkbox change is
 * reported to the OnCheckChangedListener with the row's current adapter position.
 */
package com.daltara.spsresident.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.CheckMaterial;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.RoundedImageView;

import java.util.List;

public class SettleCheckAdapter extends BaseRecyclerViewAdapter {
    /**
     * May be null; in that case checkbox changes are not reported anywhere.
     */
    private SettleCheckAdapter.OnCheckChangedListener listener;
    /**
     * One status for the whole list, so every row gets the same checkbox treatment; a null value
     * throws NullPointerException on the first bind.
     */
    private String statusCode;

    @Override
    protected void convertItem(BaseViewHolder holder, Object object) {
        bindMaterial(holder, (CheckMaterial) object);
    }
    public SettleCheckAdapter(int layoutResId, List<CheckMaterial> data, String statusCode, SettleCheckAdapter.OnCheckChangedListener listener) {
        super(layoutResId, data);
        this.listener = listener;
        this.statusCode = statusCode;
    }

    public interface OnCheckChangedListener{
        void onCheckChanged(int position, boolean isChecked);
    }

    protected void bindMaterial(final BaseViewHolder holder, CheckMaterial item) {
        RoundedImageView rivPostImage = holder.getView(R.id.post_image);
        String image = item.getImage();
        // Both null and empty image strings take the default drawable, and no click handler is
        // attached on this path.
        if(TextUtils.isEmpty(image)){
            rivPostImage.setDefaultImageResId(R.drawable.default_head_image);
        }else{
            GlideUtils.loadImage(mContext,image,R.drawable.default_loading_image,rivPostImage);
            rivPostImage.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                // Only one image is passed, so the viewer is started at position 0.
                intent.putExtra("image_url", item.getImage());
                intent.putExtra("photo_position",0);
                v.getContext().startActivity(intent);
            });
        }
        //审核(waitAudit/waitCertificateAudit)==》隐藏复选框
        //办理(waitDo)==》显示复选框
        final CheckBox cbCheck = holder.getView(R.id.item_cb);
        // Any status other than these three leaves the checkbox visibility as the layout or the
        // previous bind set it.
        if(statusCode.equals("waitCertificateAudit") ||
                statusCode.equals("waitAudit")){
            cbCheck.setVisibility(View.GONE);
        }else if (statusCode.equals("waitDo")){
            cbCheck.setVisibility(View.VISIBLE);
            // The box is set from the model's isCheck value on each bind; the listener reads
            // getAdapterPosition when the change happens, so it reports the row's position at that
            // moment rather than the position at bind time.
            cbCheck.setChecked(item.isCheck());
            cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(listener != null)
                listener.onCheckChanged(holder.getAdapterPosition(),isChecked);
            });
        }

    }

}
