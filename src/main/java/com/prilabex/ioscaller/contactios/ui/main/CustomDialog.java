package com.prilabex.ioscaller.contactios.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prilabex.ioscaller.contactios.R;

/**
 * The theme dialog: a message and a close button on the layout's own background, so the caller
 * can make the window background transparent.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        findViewById(R.id.custom_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
