/*
 * Switches views asynchronously by alternating two FrameLayouts inside an Android ViewSwitcher.
 * Each call swaps which frame is the target, puts the new view into it and calls showNext, so the
 * platform runs the in and out animations. A SimpleOperation stands for the running switch. When
 * the out animation ends, the operation is terminated, the old frame is emptied and the field is
 * cleared, which allows the next switch.
 */
package com.welrotec.mdtlib.views.multiview.switchers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.SimpleOperation;

/**
 * Animate switcher with async switching. Provide fade as default animation.
 * Uses ViewSwitcher widget with two sub-frames.
 */
public class AnimateViewSwitcher implements ViewSwitcher {

    private android.widget.ViewSwitcher _navigationFrame;
    private SimpleOperation _switchOperation;
    private ViewGroup _fromFrame;
    private ViewGroup _toFrame;

    public static AnimateViewSwitcher fadeSwitcher(android.widget.ViewSwitcher navigationFrame) {
        return new AnimateViewSwitcher(navigationFrame,
                new AlphaAnimation(0, 1),
                new AlphaAnimation(1, 0));
    }

    public AnimateViewSwitcher(android.widget.ViewSwitcher navigationFrame,
                               Animation fromAnimation,
                               Animation toAnimation) {
        _navigationFrame = navigationFrame;

        _fromFrame = new FrameLayout(navigationFrame.getContext());
        _toFrame = new FrameLayout(navigationFrame.getContext());
        // The first-added frame is the one displayed at start, so the swap at the top of
        // doSwitching makes the hidden frame the target that showNext brings in.
        navigationFrame.addView(_toFrame);
        navigationFrame.addView(_fromFrame);

        initAnimation(fromAnimation);
        initAnimation(toAnimation);

        toAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the out animation completes the switch, and emptying the old frame
                // leaves only the new view attached.
                if (_switchOperation != null) _switchOperation.terminate();

                _fromFrame.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        navigationFrame.setInAnimation(fromAnimation);
        navigationFrame.setOutAnimation(toAnimation);
    }

    public Optional<Operation> doSwitching(View to) {
        if (to == null) throw new IllegalArgumentException("No target to switching");
        // Only one switch may run at a time; the endedEvent subscriber below clears the field
        // again.
        if (_switchOperation != null) throw new IllegalStateException("Already in switching state!");

        // The swap comes first so the frame now on screen becomes the from-frame that animates
        // out.
        switchFrames();

        _toFrame.removeAllViews();
        _toFrame.addView(to);
        _navigationFrame.showNext();

        _switchOperation = new SimpleOperation();
        _switchOperation.endedEvent().subscribe((Runnable) () -> _switchOperation = null);

        return Optional.of((Operation) _switchOperation);
    }

    private void switchFrames() {
        ViewGroup r = _toFrame;
        _toFrame = _fromFrame;
        _fromFrame = r;
    }

    private void initAnimation(Animation animation) {
        // Both animations run 400 ms at constant speed and play once.
        animation.setDuration(400);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
    }
}
