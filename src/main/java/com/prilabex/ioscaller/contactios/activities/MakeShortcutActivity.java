/*
 * Runs with no UI of its own: in onCreate it builds a pinned-shortcut request that opens
 * DialerActivity, shows a toast for the outcome of the support check and finishes.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;

/**
 * Asks the launcher to pin a home-screen shortcut to the dialer, says whether it could, and
 * finishes. ShortcutManagerCompat uses ShortcutManager.requestPinShortcut from Android 8 and the
 * launcher's INSTALL_SHORTCUT broadcast before it.
 */
public class MakeShortcutActivity extends Activity {

    /**
     * A fixed id, so every request names the same shortcut rather than a new one each time.
     */
    private static final String SHORTCUT_ID = "dialer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            Intent dialerIntent = new Intent(this, DialerActivity.class);
            // A shortcut's intent must carry an action, so ACTION_MAIN is set for that.
            dialerIntent.setAction(Intent.ACTION_MAIN);
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, SHORTCUT_ID)
                    .setShortLabel(getString(R.string.app_name))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_shortcut_dialer))
                    .setIntent(dialerIntent)
                    .build();
            // No callback intent is passed, so the app is not told whether the pin was accepted;
            // the toast that follows reflects the request, not its result.
            ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
            Toast.makeText(this, R.string.settings_shortcut_created, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.settings_shortcut_unsupported, Toast.LENGTH_SHORT).show();
        }
        // Reached in both branches, so the activity never stays on screen.
        finish();
    }
}
