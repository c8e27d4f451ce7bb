// Stand-in for the lwk NineGridView library's INineGridImageLoader: how the grid gets an image url into an ImageView
// (the app loads with Glide), optionally at a given size.
package com.lwk.ninegridview;

import android.content.Context;
import android.widget.ImageView;

public interface INineGridImageLoader {
    void displayNineGridImage(Context context, String url, ImageView imageView);

    void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height);
}
