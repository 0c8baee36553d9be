/*
 * Keeps a SettingsFragment reference; onSuccess accepts a Void result and does nothing.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

class SuccessListener {
    final SettingsFragment fragment;

    SuccessListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess(Void aVoid) {
    }
}
