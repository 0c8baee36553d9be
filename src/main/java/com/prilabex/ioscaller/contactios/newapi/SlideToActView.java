/*
 * Implements a slide-to-confirm control: the thumb follows the finger horizontally from the start
 * edge, and the listener fires only when the thumb reaches the far end of the padded width. The
 * completed flag latches after the first success; from then on every touch returns early, so the
 * thumb stays where it finished and the listener is never called again.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilabex.ioscaller.contactios.R;

/**
 * Bar with a thumb at its start. Dragging the thumb to the end completes the slide once and tells
 * the listener; a thumb let go before the end goes back to the start. Children given in XML (a
 * label) lie under the thumb.
 */
public class SlideToActView extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideComplete(@NonNull SlideToActView view);
    }

    private final ImageView thumb;
    @Nullable
    private OnSlideCompleteListener onSlideCompleteListener;
    private boolean dragging;
    private boolean completed;
    private float downX;

    public SlideToActView(Context context) {
        this(context, null);
    }

    public SlideToActView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setImageResource(R.drawable.incall_answer);
        addView(thumb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are added after the thumb and would draw over it; bringing the thumb to the
        // front puts it last in drawing order.
        thumb.bringToFront();
    }

    public void setOnSlideCompleteListener(@Nullable OnSlideCompleteListener onSlideCompleteListener) {
        this.onSlideCompleteListener = onSlideCompleteListener;
    }

    private float getMaxTranslation() {
        // Usable travel inside the padding: width 300, padding 10 on each side and a 60-wide thumb
        // give 220.
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumb.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (completed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on the thumb.
                downX = event.getX();
                // Returning false on ACTION_DOWN makes the view miss the rest of the gesture, so a
                // touch that starts off the thumb does nothing.
                dragging = downX >= thumb.getLeft() && downX <= thumb.getRight();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // Offset from the down point, clamped to 0..max: with max 220, moving from x=30 to
                // x=280 gives 250, clamped to 220, which completes the slide.
                float translation = Math.max(0, Math.min(event.getX() - downX, getMaxTranslation()));
                thumb.setTranslationX(translation);
                if (translation >= getMaxTranslation()) {
                    completed = true;
                    dragging = false;
                    if (onSlideCompleteListener != null) {
                        onSlideCompleteListener.onSlideComplete(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release short of the end snaps the thumb back to the start; after completion
                // the early return means this is not reached.
                thumb.setTranslationX(0);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag is under
                // way.
                return dragging;
        }
    }
}
