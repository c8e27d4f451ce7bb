package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One image slot of a form: shows the picked or uploaded image (or a default image while there
 * is none) and a delete button in its top right corner.
 * <p>
 * A tap on the image reports to the {@link SelectImageListener}: with an image it asks to browse
 * it (or, after setSelectPic(true), to pick a new one); without one it asks to capture one, but
 * only after setEnable(true). The delete button clears the image, shows the default again and
 * reports the old path. Nothing is reported while the listener is null.
 */
public class SelectImageLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Corner radius, in dp, of the ROUNDCORNER style.
     */
    private static final int ROUND_CORNER_RADIUS = 5;
    /**
     * Size of the delete button, in dp.
     */
    private static final int DELETE_SIZE = 22;
    /**
     * Width or height, in dp, of a slot whose layout does not fix it (wrap_content).
     */
    private static final int DEFAULT_SIZE = 90;

    public enum ImageStyle {
        /** 圆形（头像） */
        CIRCLE,
        /** 圆角矩形 */
        ROUNDCORNER
    }

    /**
     * Why onCapture is called: NEW when the slot is empty, REPLACE when a shown image is tapped
     * with setSelectPic(true).
     */
    public enum CaptureMode {
        NEW,
        REPLACE
    }

    public interface SelectImageListener {
        /**
         * 选择（拍照或相册）一张图片
         */
        void onCapture(SelectImageLayout layout, CaptureMode mode);

        /**
         * 查看当前图片
         */
        void onBrowser(SelectImageLayout layout, String imagePath);

        /**
         * 图片已删除，imagePath 为删除前的路径（可能为空）
         */
        void onDelete(SelectImageLayout layout, String imagePath);
    }

    private FaceImageView imageView;
    public ImageView deleteView;

    private SelectImageListener listener;
    private String imagePath;
    private int defaultImageResId;
    private ImageStyle imageStyle = ImageStyle.ROUNDCORNER;
    /**
     * Whether the slot may be filled: an empty slot asks for a capture only when true.
     */
    private boolean enable;
    /**
     * When true, tapping a shown image asks for a new one instead of browsing it.
     */
    private boolean selectPic;

    public SelectImageLayout(Context context) {
        this(context, null);
    }

    public SelectImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        float density = getResources().getDisplayMetrics().density;

        imageView = new FaceImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(ROUND_CORNER_RADIUS);
        imageView.setOnClickListener(this);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_delete);
        deleteView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(this);
        int size = (int) (DELETE_SIZE * density + 0.5f);
        addView(deleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * A side the layout leaves open (wrap_content) gets DEFAULT_SIZE, limited by the room the
     * parent gives, so the slot does not take the pixel size of whatever image it shows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(fixedSpec(widthMeasureSpec), fixedSpec(heightMeasureSpec));
    }

    private int fixedSpec(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return measureSpec;
        }
        int size = (int) (DEFAULT_SIZE * getResources().getDisplayMetrics().density + 0.5f);
        if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, MeasureSpec.getSize(measureSpec));
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteView) {
            deleteImage();
        } else if (v == imageView) {
            if (listener == null) {
                return;
            }
            if (hasImage()) {
                if (enable && selectPic) {
                    listener.onCapture(this, CaptureMode.REPLACE);
                } else {
                    listener.onBrowser(this, imagePath);
                }
            } else if (enable) {
                listener.onCapture(this, CaptureMode.NEW);
            }
        }
    }

    /**
     * Clears the slot back to the default image and hides the delete button, then tells the
     * listener which path was removed.
     */
    private void deleteImage() {
        String oldPath = imagePath;
        imagePath = null;
        showDefaultImage();
        deleteView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDelete(this, oldPath);
        }
    }

    /**
     * A path made only of blanks (" " is used for an empty slot) counts as no image.
     */
    private boolean hasImage() {
        return !TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imagePath.trim());
    }

    private void showDefaultImage() {
        Glide.clear(imageView);
        if (defaultImageResId != 0) {
            imageView.setImageResource(defaultImageResId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Shows a local file path or a URL. A blank path shows the default image. While the slot is
     * enabled (and tapping does not re-pick), a shown image also gets the delete button.
     */
    public void setImagePath(String path) {
        imagePath = path;
        if (!hasImage()) {
            showDefaultImage();
            deleteView.setVisibility(View.GONE);
            return;
        }
        Glide.with(getContext())
                .load(path)
                .placeholder(defaultImageResId)
                .error(defaultImageResId)
                .into(imageView);
        if (enable && !selectPic) {
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the image shown while the slot is empty, and shows it now if the slot is empty.
     */
    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        if (!hasImage()) {
            showDefaultImage();
        }
    }

    public void setImageStyle(ImageStyle style) {
        imageStyle = style;
        imageView.setOval(style == ImageStyle.CIRCLE);
        if (style == ImageStyle.ROUNDCORNER) {
            imageView.setCornerRadius(ROUND_CORNER_RADIUS);
        }
    }

    /**
     * Allows (true) or stops (false) filling the slot. Disabling also hides the delete button.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * With true, tapping a shown image asks for a new one (onCapture with REPLACE) instead of
     * browsing it, so the slot needs no delete button.
     */
    public void setSelectPic(boolean selectPic) {
        this.selectPic = selectPic;
        if (selectPic) {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a "face" over the image: a ring of faceColor, faceWidth pixels wide, along the image
     * outline, and a dark shade with alpha pressAlpha (0 to 1) while the image is pressed.
     *
     * @param showFace false removes the face again
     */
    public void setImageFace(boolean showFace, float pressAlpha, int faceColor, int faceWidth) {
        imageView.showFace = showFace;
        imageView.pressAlpha = pressAlpha;
        imageView.facePaint.setColor(faceColor);
        imageView.facePaint.setStrokeWidth(faceWidth);
        imageView.invalidate();
    }

    public void showDelete() {
        deleteView.setVisibility(View.VISIBLE);
    }

    public void hideDelete() {
        deleteView.setVisibility(View.GONE);
    }

    public void setSelectImageListener(SelectImageListener listener) {
        this.listener = listener;
    }

    /**
     * The image view; it also draws the face set by setImageFace on top of the image.
     */
    private class FaceImageView extends RoundedImageView {
        private boolean showFace;
        private float pressAlpha;
        private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF faceRect = new RectF();

        FaceImageView(Context context) {
            super(context);
            facePaint.setStyle(Paint.Style.STROKE);
            shadePaint.setStyle(Paint.Style.FILL);
            shadePaint.setColor(Color.BLACK);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            if (showFace) {
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!showFace || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float half = facePaint.getStrokeWidth() / 2f;
            boolean circle = imageStyle == ImageStyle.CIRCLE;
            float radius = ROUND_CORNER_RADIUS * getResources().getDisplayMetrics().density;
            if (isPressed() && pressAlpha > 0) {
                shadePaint.setAlpha((int) (255 * Math.min(1f, pressAlpha)));
                drawShape(canvas, 0, circle, radius, shadePaint);
            }
            if (facePaint.getStrokeWidth() > 0) {
                drawShape(canvas, half, circle, radius, facePaint);
            }
        }

        private void drawShape(Canvas canvas, float inset, boolean circle, float radius, Paint paint) {
            if (circle) {
                float r = Math.min(getWidth(), getHeight()) / 2f - inset;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            } else {
                faceRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
                canvas.drawRoundRect(faceRect, radius, radius, paint);
            }
        }
    }
}
