/*
 * Draws a white arc of 270 degrees. Once spin() has been called, each draw moves the arc's start
 * by 8 degrees and asks for the next draw 16 ms later, so a full turn takes 45 frames, about 0.72
 * s.
 */
package com.melsalia.loadingindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading box's wheel: an arc that turns round its circle while spinning.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 6 px inset keeps the stroke, which straddles the path, inside the view.
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (spinning) {
            // The modulo keeps the angle in the range 0 to 359, for example 356 + 8 = 364 becomes
            // 4.
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
