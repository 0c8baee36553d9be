/*
 * Keeps a SettingsFragment reference; on failure it logs through KLog and prints the exception's
 * stack trace, and does nothing else.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

import android.support.annotation.NonNull;

import com.socks.library.KLog;

class FailureListener {
    final SettingsFragment fragment;

    FailureListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(@NonNull Exception e) {
        KLog.e();
        e.printStackTrace();
    }
}
