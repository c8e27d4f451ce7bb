/*
 * Compound view that inflates an icon-plus-text layout into itself and fills the child views from
 * optional XML attributes: text, text size, text color and icon. Attributes are read only when an
 * AttributeSet is passed, so the one-argument constructor keeps the defaults from the inflated
 * layout.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;

public class ImageTextLayout extends LinearLayout {
    private ImageView mIvInfoIcon;
    private TextView mTvInfoText;

    public ImageTextLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ImageTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as the root attaches the children directly to this layout, which is
        // why the findViewById calls right after it can find them.
        View.inflate(getContext(), R.layout.layout_image_text, this);
        mIvInfoIcon = findViewById(R.id.iv_info_icon);
        mTvInfoText = findViewById(R.id.tv_info_text);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextLayout);
            int indexCount = typedArray.getIndexCount();
            // getIndexCount covers only attributes actually set in XML, so an unset attribute
            // never reaches its case and keeps the layout default; the loop runs over them in
            // reverse order.
            for (int i = indexCount - 1; i >= 0; i--) {
                int index = typedArray.getIndex(i);
                switch (index) {
                    case R.styleable.ImageTextLayout_itlText: {
                        String text = String.valueOf(typedArray.getText(index));
                        // Empty text falls back to the app_name string rather than leaving the
                        // label blank.
                        if (!TextUtils.isEmpty(text)) {
                            mTvInfoText.setText(text);
                        } else {
                            mTvInfoText.setText(getResources().getString(R.string.app_name));
                        }
                    }
                    break;
                    case R.styleable.ImageTextLayout_itlTextSize:
                        // getDimension has already converted dp or sp to pixels, so the size is
                        // applied in COMPLEX_UNIT_PX to avoid scaling it twice; a value of 0 keeps
                        // the layout default.
                        float textSize = typedArray.getDimension(index, 0);
                        if (textSize != 0)
                            mTvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        break;
                    case R.styleable.ImageTextLayout_itlTextColor: {
                        ColorStateList colorStateList = typedArray.getColorStateList(index);
                        // A null color list leaves the current text color in place.
                        if (colorStateList != null)
                            mTvInfoText.setTextColor(colorStateList);
                    }
                    break;
                    case R.styleable.ImageTextLayout_itlIcon:
                        Drawable drawable = typedArray.getDrawable(index);
                        // A null drawable clears the icon.
                        mIvInfoIcon.setImageDrawable(drawable);
                        break;

                }
            }
            // recycle must come after the last read from typedArray, because the array is returned
            // for reuse.
            typedArray.recycle();
        }
    }
}
