/*
 * Runs the call overlay for one call. The first start command creates a CallOverlay, asks
 * AdsService to load ads, registers a PhoneStateListener and shows the incoming or outgoing view;
 * later start commands only compare numbers. mCallState is the shared state machine:
 * STATE_NOT_READY before init, STATE_USSD_INIT for numbers ending in #, the TelephonyManager call
 * states during a call, and STATE_FINALIZED once teardown is scheduled. When the listener sees
 * idle after a ring or offhook, the overlay ends its call view, and shortly after the service
 * stops and asks AdsService to show ads. A separate timer stops the service if no ring or offhook
 * is ever reported.
 */
package com.prilabex.ioscaller.contactios.call;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prilabex.ioscaller.contactios.ads.AdsService;

/**
 * Service controlling the phone interruption window.
 * It notifies the main app to start showing ads after the device gets out of the call.
 */
public class CallOverlayService extends Service {

    private static final String TAG = CallOverlayService.class.getSimpleName();
    static final String EXTRA_STATE_OUTGOING = "EXTRA_PHONE_STATE_OUTGOING";

    /**
     * Delays in milliseconds. A USSD start gets 5 s instead of 6 s to reach a real call state, and
     * teardown waits 1.2 s after the call goes idle.
     */
    private static final int DESTROY_AFTER_USSD_CODE_MS = 5000;
    private static final int DESTROY_IF_NOT_INITIALIZED_DELAY_MS = 6000;
    private static final int DESTROY_DELAY_MS = 1200;
    /**
     * The negative sentinels sit below CALL_STATE_IDLE (0) and STATE_FINALIZED sits above
     * CALL_STATE_OFFHOOK (2). This lets range checks on mCallState tell setup, a live call and
     * teardown apart.
     */
    private static final int STATE_NOT_READY = -5;
    private static final int STATE_USSD_INIT = -3;
    private static final int STATE_FINALIZED = 10;
    private int mCallState = STATE_NOT_READY;
    private CallOverlay mCallOverlay;
    private TelephonyManager telephonyManager;
    private OverlayCallStateListener mCallStateListener;
    private String phoneNumber;

    public CallOverlayService() {
    }

    private class OverlayCallStateListener extends PhoneStateListener {
        /**
         * Callback invoked when device call state changes.
         *
         * @param state          call state
         * @param incomingNumber incoming call phone number
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d(TAG, "onCallStateChanged: callstate " + state + " and " + mCallState);

            // Ringing and offhook are both stored, and offhook also switches the overlay to its
            // connected view.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                mCallState = state;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mCallOverlay.connectedCall(incomingNumber);
                mCallState = state;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && mCallState > TelephonyManager.CALL_STATE_IDLE
                    && mCallState < STATE_FINALIZED) {
                mCallOverlay.onCallEnded();
                mCallState = state;
                delayedDestroy();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY delivers a null intent. It is ignored, and the service
        // keeps whatever state it has.
        if (intent == null) {
            return START_STICKY;
        }
        String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String numberExtra = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Once initialised, later starts never rebuild the overlay. A differing number is only
        // logged, and a null incoming number counts as different whenever a number was stored.
        if (mCallState > STATE_NOT_READY) {
            if ((numberExtra == null || !numberExtra.equals(phoneNumber)) && phoneNumber != null) {
                Log.w(TAG, "onStartCommand: Number passed to service does not match! " + numberExtra + " != " + phoneNumber);
            }
            return START_STICKY;
        }

        // A number ending in # is treated as a USSD code. The marker only shortens the
        // not-initialised timer, because init reads it and each recognised state below then
        // overwrites it.
        if (numberExtra != null && numberExtra.endsWith("#")) {
            Log.i(TAG, "onStartCommand: Service tried to start with USSD code, reduced timeout for desuction");
            mCallState = STATE_USSD_INIT;
        }

        // Example: a ringing start with number 555 calls init, shows the incoming view and sets
        // mCallState to 0. The listener's later RINGING (1) and then IDLE (0) reports lead to
        // onCallEnded and the delayed stop.
        init();
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateExtra)) {
            mCallOverlay.incomingCall(numberExtra);
            // IDLE (0) is used instead of RINGING so the service counts as initialised while the
            // listener's idle branch stays off until a real ring or offhook is reported.
            mCallState = TelephonyManager.CALL_STATE_IDLE;
        } else if (CallOverlayService.EXTRA_STATE_OUTGOING.equals(stateExtra)) {
            mCallOverlay.outgoingCall(numberExtra);
            mCallState = TelephonyManager.CALL_STATE_IDLE;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateExtra)) {
            Log.w(TAG, "onStartCommand: service started with offhook? should've gotten ring or outgoing");
            // Starting directly in offhook shows the outgoing view and then connects it, skipping
            // the ring step.
            mCallOverlay.outgoingCall(numberExtra);
            mCallOverlay.connectedCall(numberExtra);
            mCallState = TelephonyManager.CALL_STATE_OFFHOOK;
        }

        phoneNumber = numberExtra;
        return START_STICKY;
    }

    private void init() {
        // The overlay is created before the listener is registered, because the listener's offhook
        // and idle branches call into mCallOverlay.
        mCallOverlay = new CallOverlay(this);
        mCallOverlay.create();
        AdsService.loadAds(this);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mCallStateListener = new OverlayCallStateListener();
        telephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        delayedDestroyIfNotInitialized();
    }

    /**
     * Removes the call overlay and cancels receiver.
     */
    private void delayedDestroy() {
        // Runs at most once: the FINALIZED mark keeps later idle reports from ending the call again.
        if (mCallState >= STATE_FINALIZED) return;
        mCallState = STATE_FINALIZED;
        // new Handler() binds to the calling thread's Looper, so stopSelf and the ad request run
        // there 1.2 s later. The ad request still passes through AdsService's premium check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
                AdsService.showAds(CallOverlayService.this);
            }
        }, DESTROY_DELAY_MS);
    }

    private void delayedDestroyIfNotInitialized() {
        // Example: a start with *100# waits 5000 ms, and any other start waits 6000 ms.
        int delay = (mCallState == STATE_USSD_INIT) ? DESTROY_AFTER_USSD_CODE_MS : DESTROY_IF_NOT_INITIALIZED_DELAY_MS;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Values below RINGING (1) mean no ring or offhook was seen: NOT_READY, USSD_INIT,
                // or the IDLE set at start. FINALIZED is above 1, so a call that is already ending
                // is left to delayedDestroy.
                if (mCallState < TelephonyManager.CALL_STATE_RINGING) {
                    Log.w(TAG, "delayedDestroyIfNotInitialized: No call connected to the device, destroying overlay");
                    stopSelf();
                }
            }
        }, delay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an initialised service has a listener and an overlay to release. This check relies
        // on init having moved mCallState above NOT_READY.
        if (mCallState > STATE_NOT_READY) {
            telephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
            mCallOverlay.destroy();
        } else
            Log.w(TAG, "onDestroy: destroying service that was never started");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
