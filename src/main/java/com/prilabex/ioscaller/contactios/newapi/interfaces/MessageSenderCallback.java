package com.prilabex.ioscaller.contactios.newapi.interfaces;

/**
 * Told once a reply message has been picked and sent.
 */
public interface MessageSenderCallback {
    void onMessageSend();
}
