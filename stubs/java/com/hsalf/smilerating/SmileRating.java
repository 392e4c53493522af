/*
 * Replacement for com.hsalf.smilerating's SmileRating (not served here), written from the app's use: a row of five
 * faces, worst to best (BaseRating), each with its name under it; a tap chooses one, and the chosen face is filled in
 * its colour (red to green) while the others stay grey. getSelectedSmile is BaseRating.NONE while none is chosen.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    private static final int COUNT = 5;
    private static final int[] COLORS = {
            Color.rgb(0xD3, 0x2F, 0x2F), Color.rgb(0xF5, 0x7C, 0x00), Color.rgb(0xFB, 0xC0, 0x2D),
            Color.rgb(0x7C, 0xB3, 0x42), Color.rgb(0x38, 0x8E, 0x3C)};
    private static final int UNSELECTED = Color.rgb(0xBD, 0xBD, 0xBD);

    private final String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private int selectedSmile = BaseRating.NONE;
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.BLACK);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNameForSmile(int smile, String name) {
        names[smile] = name;
        invalidate();
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile >= 0 && smile < COUNT ? smile : BaseRating.NONE;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COUNT * 56 * density), widthMeasureSpec);
        int height = resolveSize((int) (56 * density + 2 * textPaint.getFontSpacing()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float radius = Math.min(cell, 56 * density) * 0.4f;
        float centreY = radius + 4 * density;
        for (int i = 0; i < COUNT; i++) {
            float centreX = cell * i + cell / 2;
            facePaint.setColor(i == selectedSmile ? COLORS[i] : UNSELECTED);
            canvas.drawCircle(centreX, centreY, radius, facePaint);
            float eye = radius * 0.3f;
            canvas.drawCircle(centreX - eye, centreY - eye, radius * 0.08f, textPaint);
            canvas.drawCircle(centreX + eye, centreY - eye, radius * 0.08f, textPaint);
            // The mouth bends from a frown (0) to a smile (4).
            float bend = (i - 2) / 2f * radius * 0.4f;
            RectF mouth = new RectF(centreX - radius * 0.5f, centreY + radius * 0.3f - Math.abs(bend),
                    centreX + radius * 0.5f, centreY + radius * 0.3f + Math.abs(bend));
            if (bend == 0) {
                canvas.drawLine(mouth.left, mouth.centerY(), mouth.right, mouth.centerY(), linePaint);
            } else {
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, linePaint);
            }
            canvas.drawText(names[i], centreX, centreY + radius + textPaint.getFontSpacing() + 2 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int smile = (int) (event.getX() / (getWidth() / (float) COUNT));
            setSelectedSmile(Math.max(0, Math.min(COUNT - 1, smile)));
            performClick();
        }
        return true;
    }
}
