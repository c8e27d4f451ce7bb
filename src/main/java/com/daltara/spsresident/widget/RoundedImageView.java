package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltara.spsresident.R;

/**
 * ImageView that clips what it draws to a rounded shape: a circle when the layout sets
 * rivOval="true", otherwise a rectangle whose corners are rounded by rivCornerRadius or by
 * setCornerRadius (square corners by default). setCornerRadius also turns the circle off.
 */
public class RoundedImageView extends ImageView {

    /**
     * Corner radius in pixels.
     */
    private float cornerRadius;
    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_rivCornerRadius, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_rivOval, false);
        a.recycle();
    }

    /**
     * @param radius corner radius in dp; 0 gives square corners
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        oval = false;
        invalidate();
    }

    /**
     * Shows the given drawable resource now; it stays until another image is set.
     */
    public void setDefaultImageResId(int resId) {
        setImageResource(resId);
    }

    /**
     * Switches between the circle and the rounded rectangle (used by SelectImageLayout).
     */
    void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        clipRect.set(0, 0, width, height);
        if (oval) {
            float radius = Math.min(width, height) / 2f;
            clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else if (cornerRadius > 0) {
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            super.onDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
