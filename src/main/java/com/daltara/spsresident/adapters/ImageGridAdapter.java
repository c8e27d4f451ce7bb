/*
 * Shows a grid of image paths, each cell with a thumbnail and a delete icon. Tapping a thumbnail
 * opens the image viewer activity with just that one path. Tapping delete hands the path to the
 * listener set through setListener, and the caller then removes it from the list and refreshes.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.utils.CommonViewHolder;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> imagePaths;
    public OnImageDeleteListener listener;

    public ImageGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.imagePaths = images;
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return imagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // CommonViewHolder handles recycling and lookup by id; its convertView is the cell that
        // getView returns.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(view, context, R.layout.item_case_img);

        ImageView imageView = holder.getView(R.id.iv_pic, ImageView.class);
        ImageView deleteView = holder.getView(R.id.iv_delete, ImageView.class);

        // The path is final so that both click handlers capture this position's value at bind time
        // rather than reading the list when tapped.
        final String path = imagePaths.get(i);
        GlideUtils.loadImage(context, path, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer gets a one-element list, so photo_position 0 always points at the
                // tapped image, and its download button is turned off.
                ArrayList<String> imageArray = new ArrayList<>();
                imageArray.add(path);
                Intent intent = new Intent(context, AuditImagesActivity.class);
                intent.putStringArrayListExtra("arraylist_urls", imageArray);
                intent.putExtra("photo_position", 0);
                intent.putExtra("need_download_button", false);
                context.startActivity(intent);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called directly, so setListener must have been called before any
                // delete icon can be tapped.
                listener.onDelete(path);
            }
        });
        return holder.convertView;
    }

    public interface OnImageDeleteListener {
        public void onDelete(String path);
    }

    public void setListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }
}
