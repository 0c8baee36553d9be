/*
 * A FrameLayout that inflates an image and a label as its own children and fills them from XML
 * attributes for the drawable, the text and android:textSize. Both constructors share init, and
 * only the label view is kept so setText can change it later.
 */
package com.prilabex.ioscaller.contactios.newapi.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;

public class ImageViewWithText extends FrameLayout {

    private String text;
    private Drawable drawable;
    private int unitsTextSize;
    private TextView textView;

    public ImageViewWithText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageViewWithText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
       // Inflating into this view must come first, because the findViewById calls below search
       // this view's children.
       inflate(getContext(),R.layout.v_image_with_text,this);
        Theme theme = getContext().getTheme();
        TypedArray styledAttrs = theme.obtainStyledAttributes(attrs, R.styleable.ImageViewWithText,0,0);
        try {
            text = styledAttrs.getString(R.styleable.ImageViewWithText_text);
            drawable = styledAttrs.getDrawable(R.styleable.ImageViewWithText_image);
            // Without android:textSize the size is 20 pixels; a size given in sp or dp is
            // converted to whole pixels here (14sp at a font scale of 2.0 gives 28), so the label
            // is set in PX to avoid scaling twice.
            unitsTextSize = styledAttrs.getDimensionPixelSize(R.styleable.ImageViewWithText_android_textSize, 20);
        } finally {
            styledAttrs.recycle();
        }

        ImageView imageView = findViewById(R.id.v_i_t_imageView);
        textView = findViewById(R.id.v_i_t_textView);

        imageView.setImageDrawable(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitsTextSize);
        textView.setText(text);
    }

    /**
     * Changes only the shown label; the text field read from the attributes keeps its old value.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
