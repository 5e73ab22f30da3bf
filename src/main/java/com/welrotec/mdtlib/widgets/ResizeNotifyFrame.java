/*
 * A FrameLayout that reports each size change to one optional observer, after the framework has
 * handled it. Only the new width and height are passed on.
 */
package com.welrotec.mdtlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeNotifyFrame extends FrameLayout {

    public interface SizeObserver {
        void onEveryResize(int w, int h);
    }

    public ResizeNotifyFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeNotifyFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeNotifyFrame(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier observer. Passing null stops notifications.
     */
    public void setSizeObserver(SizeObserver observer) {
        _observer = observer;
    }

    private SizeObserver _observer;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The field is read once, so the null check and the call use the same reference.
        SizeObserver observer = _observer;
        if (observer != null) {
            observer.onEveryResize(w, h);
        }
    }
}
