/*
 * Draws a progress ring configured from XML attributes or from the setters. onDraw clamps points
 * to min..max, rounds them down to a whole step and sweeps that share of 360 degrees from the top.
 * setMax and setPoints invalidate the view so it redraws.
 */
package com.evsania.s4h.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evsania.s4h.R;

/**
 * A ring that fills from the top as points go from min to max, clockwise unless told otherwise.
 * Points are shown in whole steps: with step 10, 25 points show as 20.
 */
public class ProgressIndicator extends View {
    private boolean _clockwise;
    private int _max;
    private int _min;
    private int _points;
    private int _step;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _bounds = new RectF();

    public ProgressIndicator(Context context) {
        this(context, null);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressIndicator, defStyleAttr, 0);
        _clockwise = a.getBoolean(R.styleable.ProgressIndicator_clockwise, true);
        _max = a.getInteger(R.styleable.ProgressIndicator_max, 100);
        _min = a.getInteger(R.styleable.ProgressIndicator_min, 0);
        _points = a.getInteger(R.styleable.ProgressIndicator_points, _min);
        _step = a.getInteger(R.styleable.ProgressIndicator_step, 1);
        _paint.setColor(a.getColor(R.styleable.ProgressIndicator_progressColor,
                ContextCompat.getColor(context, R.color.colorAccent)));
        a.recycle();
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return _max;
    }

    public void setMax(int max) {
        _max = max;
        invalidate();
    }

    public void setPoints(int points) {
        _points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int range = _max - _min;
        // An empty or inverted range draws nothing, which also keeps the division below from
        // dividing by zero.
        if (range <= 0) return;
        // Example: with min 0 and max 100, points of 130 clamp to 100, while points of -5 give 0
        // and nothing is drawn.
        int shown = Math.max(_min, Math.min(_max, _points)) - _min;
        if (_step > 1) shown -= shown % _step;
        if (shown <= 0) return;

        // The stroke is a twelfth of the smaller side, and the bounds are inset by half of it so
        // the stroke stays inside the padding.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        _paint.setStrokeWidth(stroke);
        _bounds.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        // Example: 30 shown of a range of 120 sweeps 90 degrees. An angle of -90 is twelve
        // o'clock, and a negative sweep runs counter-clockwise.
        float sweep = 360f * shown / range;
        canvas.drawArc(_bounds, -90f, _clockwise ? sweep : -sweep, false, _paint);
    }
}
