/*
 * Builds a Dialog in the constructor, fills it as methods are called, and shows it on show. The
 * window sits at the bottom, full width and wrap height, on a transparent background so only the
 * inflated layout is drawn. With a non-Activity context the window becomes an overlay type; on
 * Android that needs the draw-over-other-apps permission. Headers and buttons are appended in call
 * order, and every button goes through setButton, which runs its listener and then dismisses the
 * dialog.
 */
package com.prilabex.ioscaller.contactios.ui.bottomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;

/**
 * Builds a sheet at the bottom of the screen: headers and buttons in the order added, and a
 * negative button below them. A tap on a button runs its listener and closes the sheet.
 */
public class BottomDialogClickableBuilder {

    private final Dialog dialog;
    private final LinearLayout layButtons;
    private final LayoutInflater inflater;

    public BottomDialogClickableBuilder(Context context) {
        dialog = new Dialog(context);
        // The title feature must be requested before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The test is on the context's class, so an Activity wrapped in a ContextWrapper or
        // ContextThemeWrapper also takes this branch.
        if (!(context instanceof Activity)) {
            // Opened from the call overlay's service: a window over other apps, as the overlay is.
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        layButtons = (LinearLayout) dialog.findViewById(R.id.layBottomDialogButtons);
        // Using the dialog's own context gives the inflated rows the dialog's theme rather than
        // the caller's.
        inflater = LayoutInflater.from(dialog.getContext());
    }

    public BottomDialogClickableBuilder addHeader(@StringRes int text) {
        // Inflating against layButtons without attaching applies the row XML's LinearLayout
        // params. addView then places the row below all earlier ones.
        TextView header = (TextView) inflater.inflate(R.layout.bottom_dialog_header, layButtons, false);
        header.setText(text);
        layButtons.addView(header);
        return this;
    }

    public BottomDialogClickableBuilder addButton(@StringRes int text, View.OnClickListener listener) {
        Button button = (Button) inflater.inflate(R.layout.bottom_dialog_button, layButtons, false);
        setButton(button, text, listener);
        layButtons.addView(button);
        return this;
    }

    /**
     * @param listener run before the sheet closes, or null to only close it
     */
    public BottomDialogClickableBuilder setNegativeButton(@StringRes int text, @Nullable View.OnClickListener listener) {
        // This button is part of bottom_dialog itself, so a second call relabels the same button
        // and replaces its listener instead of adding another one.
        Button button = (Button) dialog.findViewById(R.id.btnBottomDialogNegative);
        setButton(button, text, listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        // Only displays the dialog; every earlier call has already changed its views.
        dialog.show();
    }

    private void setButton(Button button, @StringRes int text, @Nullable final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing. A null
                // listener only closes it.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
}
