/*
 * A compound view showing an integer counter under a title, with two buttons that step it by one
 * within the range of its Format. Each constructor first inflates the layout and wires the
 * buttons, then reads the format attribute, which sets the title and resets the value to the
 * format's minimum. The click handlers read the number back from the text view and store the new
 * value through setCurrentValue, which keeps the field and the text in step. getValue converts the
 * counter to seconds and then divides by the target format's seconds.
 */
package com.evsania.s4h.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evsania.s4h.R;

public class CounterView extends ConstraintLayout {
    private TextView mCounterTv;
    private int currentValue;
    private TextView mTitle;
    private Format format;

    public CounterView(Context context) {
        super(context);
        init(context);
        setParams(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setParams(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setParams(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_counter, this);
        mCounterTv = findViewById(R.id.counter_tv);
        mTitle = findViewById(R.id.counter_title);
        ImageButton decrement = findViewById(R.id.decrement_button);
        ImageButton increment = findViewById(R.id.increment_button);

        increment.setOnClickListener(view -> incrementClick());
        decrement.setOnClickListener(view -> decrementClick());
    }

    private void setParams(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CounterView);
        // The attribute is matched against each format's maxValue, so it must equal 24 or 60. When
        // it is absent, it defaults to HOURS's 24, and any other number makes fromId throw.
        format = Format.fromId(attributes.getInt(R.styleable.CounterView_format, Format.HOURS.maxValue));
        attributes.recycle();
        setCurrentValue(format.minValue);
        mTitle.setText(format.title);
    }

    /**
     * Stores and displays the value with no range check, so a caller can set a value outside the
     * format's range.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        mCounterTv.setText(String.valueOf(currentValue));
    }

    private void decrementClick() {
        // At the minimum the text is only rewritten from the field, so the counter never steps
        // below it.
        if (getTextValue() == format.minValue) {
            mCounterTv.setText(String.valueOf(currentValue));
        } else {
            currentValue = getTextValue() - 1;
            setCurrentValue(currentValue);
        }
    }

    private void incrementClick() {
        currentValue = getTextValue();
        // The maximum is inclusive: for HOURS, 23 steps to 24 and 24 stays 24.
        if (currentValue < format.maxValue) {
            currentValue++;
            setCurrentValue(currentValue);
        }
    }

    private int getTextValue() {
        return Integer.parseInt(mCounterTv.getText().toString());
    }

    public enum Format {
        HOURS(0, 24, "H:", 3600),
        MINUTES(0, 60, "M:", 60);

        private int minValue;
        private int maxValue;
        private String title;
        private int numberInSeconds;

        Format(int minValue, int maxValue, String title, int numberInSeconds) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.title = title;
            this.numberInSeconds = numberInSeconds;
        }

        /**
         * Looks up a format by its maxValue, not by its position.
         */
        static Format fromId(int id) {
            for (Format format : values()) {
                if (format.maxValue == id) {
                    return format;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Integer division truncates. An HOURS counter at 2 gives 7200 seconds, which is 120 as
     * MINUTES. A MINUTES counter at 45 gives 2700 seconds, which is 0 as HOURS.
     */
    public int getValue(Format targetFormat) {
        switch (targetFormat) {
            case HOURS:
                return getCurrentSecondsValue() / Format.HOURS.numberInSeconds;
            case MINUTES:
                return getCurrentSecondsValue() / Format.MINUTES.numberInSeconds;
        }
        throw new IllegalArgumentException();
    }

    private int getCurrentSecondsValue() {
        return currentValue * format.numberInSeconds;
    }
}
