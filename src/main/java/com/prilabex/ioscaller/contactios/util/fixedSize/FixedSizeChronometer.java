package com.prilabex.ioscaller.contactios.util.fixedSize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Chronometer whose width does not change as its digits do: it is measured as if every digit were
 * the widest one, so a ticking timer does not move the views around it. It also tells whether it
 * was started.
 */
public class FixedSizeChronometer extends Chronometer {
    private boolean started;

    public FixedSizeChronometer(Context context) {
        super(context);
    }

    public FixedSizeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSizeChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    @Override
    public void stop() {
        super.stop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        char widestDigit = '0';
        for (char c = '1'; c <= '9'; c++) {
            if (getPaint().measureText(String.valueOf(c)) > getPaint().measureText(String.valueOf(widestDigit))) {
                widestDigit = c;
            }
        }
        String widest = getText().toString().replaceAll("[0-9]", String.valueOf(widestDigit));
        int width = (int) Math.ceil(getPaint().measureText(widest))
                + getCompoundPaddingLeft() + getCompoundPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(width, getMeasuredWidth()), widthMeasureSpec),
                getMeasuredHeight());
    }
}
