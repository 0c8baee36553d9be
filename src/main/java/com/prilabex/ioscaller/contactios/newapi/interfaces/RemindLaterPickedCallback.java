package com.prilabex.ioscaller.contactios.newapi.interfaces;

/**
 * Told once a remind-later time has been picked and its alarm set.
 */
public interface RemindLaterPickedCallback {
    void onRemindLaterSelected();
}
