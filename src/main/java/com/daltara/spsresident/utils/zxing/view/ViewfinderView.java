/*
 * Paints the scan overlay on each draw from CameraManager's framing rectangle: a translucent mask
 * over the four bands around it, a 1px outline, eight corner bars and a moving scan line. It then
 * schedules a redraw of just that rectangle after ANIMATION_DELAY ms, which animates the line.
 * lineTop carries the line's position from one draw to the next. drawViewfinder resets it to -1,
 * so the next onDraw restarts the line at the frame's top.
 */
package com.daltara.spsresident.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltara.spsresident.utils.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the scan frame, marks the frame's
 * corners and moves a scan line down through it.
 */
public final class ViewfinderView extends View {
    /**
     * Delay between animation frames in ms, about 50 redraws per second.
     */
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00CC66;
    private static final int LINE_COLOR = 0xFF00CC66;
    private static final int FRAME_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private final int lineStep;
    /**
     * Top y of the scan line in view pixels; -1 means not placed yet.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
        // At least 1px so the line always moves; e.g. density 0.3 gives 0, raised to 1.
        lineStep = Math.max(1, (int) (3 * density));
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        // With no frame, nothing is drawn and no redraw is scheduled, so the animation starts
        // again only on the next invalidate.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The four bands do not overlap: full width above and below the frame, side strips only
        // between frame.top and frame.bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 1, frame.bottom, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right, frame.bottom, paint);

        paint.setColor(CORNER_COLOR);
        // Each corner is two bars, cornerLength long and cornerWidth thick, one horizontal and one
        // vertical.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Scan line, back at the top after reaching the bottom.
        if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
            // E.g. top 100, bottom 400, cornerWidth 8, lineStep 6: the line draws at 100, 106, …,
            // 394, the first value at or past 392, then goes back to 100.
            lineTop = frame.top;
        } else {
            lineTop += lineStep;
        }
        paint.setColor(LINE_COLOR);
        // 2px high, and inset by cornerWidth on each side so it stays inside the vertical corner
        // bars.
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + 2, paint);

        // Only the frame needs redrawing for the animation.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Redraws the viewfinder (called when scanning starts).
     */
    public void drawViewfinder() {
        // With -1, the next onDraw finds lineTop < frame.top for a frame on screen and restarts
        // the line at the top.
        lineTop = -1;
        invalidate();
    }
}
