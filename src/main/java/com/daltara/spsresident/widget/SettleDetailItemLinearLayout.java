/*
 * Builds one read-only row for a settlement material: a title plus a horizontal strip of rounded
 * thumbnails, one per image URL in the given bean. The constructor inflates the layout into this
 * view and fills it at once, so the bean must be non-null and is read only at construction.
 * Tapping a thumbnail opens AuditImagesActivity with the whole filtered URL list and the tapped
 * index, so the viewer starts on that image.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.ArrayList;

public class SettleDetailItemLinearLayout extends LinearLayout {

    /**
     * Kept for inflation, dp conversion, image loading and for starting the viewer from the click
     * listeners.
     */
    private Context context;

    public SettleDetailItemLinearLayout(Context context, SettleBean.MaterialsBean materialsBean) {
        super(context);
        this.context = context;
        init(materialsBean);
    }

    private void init(final SettleBean.MaterialsBean materialsBean){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this LinearLayout, and the
        // lookups below search those children.
        View settleDetailItemView = inflater.inflate(R.layout.settle_detail_item, this, true);
        TextView tvSettle= settleDetailItemView.findViewById(R.id.tv_settle_name);
        LinearLayout llSettlePic = settleDetailItemView.findViewById(R.id.ll_settle_pic);
        tvSettle.setText(materialsBean.getApplyMaterialsName());
        // The cast needs getImages to return an ArrayList or null; any other List type throws
        // ClassCastException here. An ArrayList is also what goes into the intent extra.
        final ArrayList<String> images = (ArrayList<String>) materialsBean.getImages();

        if(images!=null && images.size()>0){
            // Removes at most one entry: the first one equal to the base URL plus the fixed file
            // path. The break stops the loop right after remove, so the index shift it causes is
            // never read.
            for (int j = 0; j < images.size(); j++) {
                //取回来的去掉一张网络图片
                if(images.get(j).equals(ApiClient.getBaseUrl() + "files/settle_sun.jpg")){
                    images.remove(j);
                    break;
                }
            }

        }

        // Checked again because the removal may have emptied the list, and then no thumbnails are
        // added.
        if(images!=null && images.size()>0) {
            for (int i = 0; i < images.size(); i++) {
                // Each listener captures its own index. Thumbnails are added in list order, so
                // this index matches the tapped image's place in the same list sent to the viewer.
                final int currentItem = i;
                RoundedImageView itemIV = new RoundedImageView(context);
                // Each thumbnail is 70 by 50 dp with a 10 dp gap on its right, converted to pixels
                // for this device.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(context,70),
                        CommonUtils.dp2px(context,50));

                params.rightMargin = CommonUtils.dp2px(context, 10);
                itemIV.setLayoutParams(params);
                GlideUtils.loadImage(context,images.get(i), R.drawable.default_loading_image, itemIV);
                itemIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemIV.setCornerRadius(5);
                itemIV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                        intent.putExtra("arraylist_urls", images);
                        intent.putExtra("photo_position", currentItem);
                        context.startActivity(intent);
                    }
                });
                llSettlePic.addView(itemIV);
            }
        }
    }
}
