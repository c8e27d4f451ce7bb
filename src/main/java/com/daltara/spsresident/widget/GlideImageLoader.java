/*
 * Adapts Glide to the nine-grid view's image loader interface, loading each URL straight into the
 * given ImageView.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lwk.ninegridview.INineGridImageLoader;

public class GlideImageLoader implements INineGridImageLoader {
    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height) {
        // override makes Glide load at the given width and height instead of the view's measured
        // size.
        Glide.with(context).load(url).override(width,height).into(imageView);
    }
}
