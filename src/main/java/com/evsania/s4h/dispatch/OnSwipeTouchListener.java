package com.evsania.s4h.dispatch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsania.s4h.views.custom.HorizonSwipeGestureListener;

/**
 * Touch listener that tells a left swipe from a tap on the view it is set on. Subclasses override
 * onSwipeLeft and onClick.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector _gestureDetector;

    public OnSwipeTouchListener(final Context context) {
        _gestureDetector = new GestureDetector(context, new HorizonSwipeGestureListener(direction -> {
            if (direction == HorizonSwipeGestureListener.SwipeDirection.Left) {
                onSwipeLeft();
            }
        }) {
            @Override
            public boolean onDown(MotionEvent e) {
                // The rest of the gesture reaches the detector only when the down event is taken.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        return _gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onClick() {
    }
}
