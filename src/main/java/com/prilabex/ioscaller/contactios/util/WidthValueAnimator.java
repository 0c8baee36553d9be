package com.prilabex.ioscaller.contactios.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates a view's layout width.
 */
public class WidthValueAnimator {

    /**
     * Starts animating the view's layout width from its current layout width to the given one.
     *
     * @return the started animator, to cancel it
     */
    public static ValueAnimator createAndStart(final View view, int width) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getLayoutParams().width, width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
        return animator;
    }
}
