// Stand-in for the lwk NineGridView library's NineGirdImageContainer: one cell of the grid, the picture's ImageView
// with, in edit mode, a delete button in its top-right corner.
package com.lwk.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NineGirdImageContainer extends FrameLayout {
    private final ImageView imageView;
    private final TextView deleteButton;

    public NineGirdImageContainer(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        deleteButton = new TextView(context);
        deleteButton.setText("\u00d7");
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x99000000);
        deleteButton.setBackground(circle);
        int size = (int) (20 * density);
        addView(deleteButton, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    ImageView getImageView() {
        return imageView;
    }

    void setDeleteButtonShown(boolean shown) {
        deleteButton.setVisibility(shown ? VISIBLE : GONE);
    }

    void setOnDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
