/*
 * Reacts to outgoing-call and phone-state broadcasts, but only while the call overlay preference
 * is on. Any extra whose value equals the idle state opens EndCallActivity with the last known
 * number. An outgoing call or a ringing state is forwarded to CallOverlayService with its state
 * and number. A ringing call from a contact marked blocked is also hung up through the hidden
 * ITelephony interface, which is reached by reflection. The number is kept in a static field, so
 * all receiver instances share it.
 */
package com.prilabex.ioscaller.contactios.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.prilabex.ioscaller.contactios.util.PrefUtil;
import com.socks.library.KLog;

import java.lang.reflect.Method;

/**
 * BroadcastReceiver to receive call related broadcasts.
 * The receiver notifies the service.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {
    public static boolean incomingCall = false;
    protected static final String TAG = "CallBroadcastReceiver";
    private int mState = -1;
    private ITelephony mTelephony;

    private static String number;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.e("OnReceive");
        // With the overlay disabled nothing happens: no end-call dialog, no blocking and no
        // service start.
        if (!PrefUtil.isCallOverlayEnabled(context))
            return;
        // The context is saved because endCall takes no arguments and needs it to reach the
        // telephony service.
        this.context = context;
        String state = null;

        Bundle extras = intent.getExtras();

        // Every extra is scanned, not just EXTRA_STATE, so any string extra equal to the idle
        // value triggers the dialog. On each pass the number is refreshed from
        // EXTRA_INCOMING_NUMBER, and it may be null.
        for (String key : extras.keySet()) {
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (extras.getString(key) != null) {
                if (extras.getString(key).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    showEndCallDialog(context, number);
                }
            }
        }

        // Outgoing calls take their number from EXTRA_PHONE_NUMBER and use the custom outgoing
        // state that CallOverlayService understands.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            state = CallOverlayService.EXTRA_STATE_OUTGOING;
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            KLog.e(number);
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only the ringing state goes further. Idle and offhook broadcasts return here, after
            // the loop above has already handled the idle case.
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                return;
            }
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(context, number, true);
            // A null contact means no match, and the call keeps ringing. A blocked contact is hung
            // up, yet the service below is still notified with the ringing state.
            if (contact != null && contact.isBlocked()) {
                endCall();
            }
        }

        // state stays null only when the action is neither an outgoing call nor a phone-state
        // change, so any other action is just logged.
        if (state != null) {
            KLog.e(state + " " + number);
            internalNotifyService(context, state, number);
        } else {
            Log.e(TAG, "onReceive: invalid Intent action :" + intent.getAction() + " " + "or invalid call state");
        }
    }

    /**
     * Ends an ongoing call.
     */
    private void endCall() {
        KLog.e();
        // Looks up the private getITelephony method on the runtime TelephonyManager class, makes
        // it accessible and calls it. Any failure leaves mTelephony null, and the method then
        // returns without ending the call.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            mTelephony = (ITelephony) m.invoke(tm);
        } catch (Exception e) {
            e.printStackTrace();
            mTelephony = null;
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
        }
        if (mTelephony == null)
            return;
        try {
            // A RemoteException from this binder call is only printed, so a failed hang-up is
            // invisible to onReceive.
            if (mTelephony.endCall())
                mState = 4;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts EndCallActivity with SHOW_ADS_ACTION and the number under the "number" extra.
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
     */
    private void showEndCallDialog(Context context, String number) {
        KLog.e("end call dialog " + number);
        Intent endCallActivity = new Intent(context, EndCallActivity.class);
        endCallActivity.putExtra("number", number);
        endCallActivity.setAction(EndCallActivity.SHOW_ADS_ACTION);
        endCallActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(endCallActivity);
    }

    /**
     * Used to notify CallOverlayService about outgoing connections
     */
    public static void startOutgoingCall(Context context, String number) {
        // Lets other code start the overlay for an outgoing call without a broadcast, through the
        // same path that ACTION_NEW_OUTGOING_CALL takes.
        internalNotifyService(context, CallOverlayService.EXTRA_STATE_OUTGOING, number);
    }

    private static void internalNotifyService(Context context, String state, String incomingNumber) {
        Log.d(TAG, "onReceive: Callstate changed: " + state);

        // State and number travel under the standard TelephonyManager extra keys, which
        // CallOverlayService.onStartCommand reads back. If the service is already running, the
        // intent arrives as one more onStartCommand.
        context.startService(new Intent(context, CallOverlayService.class)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber));
    }
}
