/*
 * EditText that removes its background and draws a single stroke along its bottom edge in
 * basic_color.
 */
package com.daltara.spsresident.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

import com.daltara.spsresident.R;

/**
 * @description 只有下划线的EditText
 */

@SuppressLint("AppCompatCustomView")
public class LineEditText extends EditText {

	private final Paint mPaint;

	public LineEditText(Context context) {
		super(context);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		// The 6px stroke is centred on the line drawn at getHeight() - 1, so about half of it
		// falls below the view and is clipped.
		mPaint.setStrokeWidth(6.0f);

		mPaint.setColor(getResources().getColor(R.color.basic_color));
		// With no background, the line drawn in onDraw is the only underline shown.
		setBackgroundDrawable(null);
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
	}

}
