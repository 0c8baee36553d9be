package com.android.internal.telephony;

/**
 * Compile-time stand-in for the platform's hidden ITelephony binder interface, so that
 * CallBroadcastReceiver compiles. At run time the platform's own class is loaded instead.
 */
public interface ITelephony {
    boolean endCall() throws android.os.RemoteException;
}
