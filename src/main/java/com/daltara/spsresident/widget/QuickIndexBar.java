/*
 * Draws the 26 letters A to Z in equal cells down the view and turns the vertical touch position
 * into a letter. onSizeChanged derives the cell height from the padded height, onDraw centres each
 * letter in its cell with that height, and onTouchEvent divides the touch y by the same height to
 * find the index. touchIndex is shared between touch handling and drawing: it marks the
 * highlighted cell and, by comparison, keeps the same letter from being reported twice in a row.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar. Touching or sliding over it reports each letter under the finger once
 * to the OnTouchLetterListener; the touched letter is drawn highlighted until the finger lifts.
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Both sizes are in dp; onMeasure converts them to pixels.
     */
    private static final int WRAP_WIDTH = 24;
    private static final int LETTER_HEIGHT = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int normalColor = Color.parseColor("#666666");
    private final int touchedColor = Color.parseColor("#3f8ef0");
    private float cellHeight;
    /**
     * -1 means no letter is touched; finger up or cancel sets it back.
     */
    private int touchIndex = -1;
    private OnTouchLetterListener onTouchLetterListener;

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 sp, converted with the current display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setColor(normalColor);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.onTouchLetterListener = listener;
    }

    /**
     * wrap_content gives a bar WRAP_WIDTH dp wide and LETTER_HEIGHT dp per letter high, within
     * the room the parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (WRAP_WIDTH * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (LETTERS.length * LETTER_HEIGHT * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        // With density 2: 24 × 2 + 0.5 gives 48 px plus horizontal padding, and 26 × 16 × 2 = 832
        // px plus vertical padding; resolveSize keeps an EXACTLY size and caps at an AT_MOST one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is excluded: an 832 px bar with no padding gives 32 px per letter.
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) * 1f / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            paint.setColor(i == touchIndex ? touchedColor : normalColor);
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            // Each letter is centred in its cell.
            float x = (width - paint.measureText(letter)) / 2f;
            // The baseline sits half the glyph height below the cell centre: for cell 0 of 32 px
            // and a 10 px tall glyph, y = 16 + 5 = 21.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f + textBounds.height() / 2f;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // cellHeight is 0 until the first size change; skipping avoids dividing by it.
                if (cellHeight > 0) {
                    // A touch at y 100 with 32 px cells and no padding is index 3, the letter D;
                    // indexes outside 0–25 are ignored.
                    int index = (int) ((event.getY() - getPaddingTop()) / cellHeight);
                    if (index >= 0 && index < LETTERS.length && index != touchIndex) {
                        touchIndex = index;
                        if (onTouchLetterListener != null) {
                            onTouchLetterListener.onTouchLetter(LETTERS[index]);
                        }
                        // Redraws only when the touched letter changes.
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                break;
        }
        // Always consumes the event so the bar keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }
}
