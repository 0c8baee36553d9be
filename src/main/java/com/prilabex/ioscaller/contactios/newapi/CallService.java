/*
 * Telecom in-call service that tracks the system's calls, declines calls from contacts marked
 * blocked, and forwards call events to one bound dialer activity through OnCallCallback. A bind
 * with BIND_DIALER_ACTIVITY_ACTION gets a local binder exposing this instance; any other bind goes
 * to the platform's InCallService binding. When no callback is set, a new call launches
 * DialerActivityM2 instead. After every added, removed or state-changed call,
 * CallServiceNotification receives the current call list.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;

import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.socks.library.KLog;

import java.util.List;

@RequiresApi(Build.VERSION_CODES.M)
public class CallService extends InCallService {
    /**
     * Set by the bound dialer activity; null means no activity is listening.
     */
    private OnCallCallback onCallCallback;

    public interface OnCallCallback {
        void onCallAdded(Call call, @Nullable ContactUtil.Contact contact);

        void onCallRemoved(Call call);

        void onStateChanged(Call call, int state);
    }

    public class CallServiceBinder extends Binder {
        CallService getService() {
            return CallService.this;
        }
    }
    public static final String BIND_DIALER_ACTIVITY_ACTION = "bind.dialer.activity";
    private final IBinder mBinder = new CallServiceBinder();

    private final CallServiceNotification callServiceNotification =
            new CallServiceNotification(this);

    /**
     * Registered on each accepted call in onCallAdded and unregistered in onCallRemoved.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            if (onCallCallback != null) {
                KLog.e("on state changed");
                onCallCallback.onStateChanged(call, state);
            }
            callServiceNotification.onCallsChanged(getCalls());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        KLog.d(intent.getAction() + " " + this);
        // This runs for both kinds of binding, so the foreground notification starts as soon as
        // anything binds.
        callServiceNotification.startForeground();
        if (intent.getAction() != null) {
            if (intent.getAction().equals(BIND_DIALER_ACTIVITY_ACTION)){
                return mBinder;
            }else{
                return super.onBind(intent);
            }
        } else {
            return super.onBind(intent);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        KLog.d(intent.getAction() + " " + this);
        // Returning true for the dialer binding makes the system call onRebind on a later bind. It
        // also skips stopForeground, which only an unbind of the other kind reaches.
        if (BIND_DIALER_ACTIVITY_ACTION.equals(intent.getAction())) return true;

        callServiceNotification.stopForeground();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        KLog.d(intent.getAction() + " " + this);
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.d(this);
    }

    public void setOnCallCallback(OnCallCallback onCallCallback) {
        this.onCallCallback = onCallCallback;
    }

    @Override
    public void onCallRemoved(Call call) {
        KLog.e(onCallCallback);
        call.unregisterCallback(callback);
        if (onCallCallback != null) {
            onCallCallback.onCallRemoved(call);
        }
        callServiceNotification.onCallsChanged(getCalls());
    }

    @Override
    public void onBringToForeground(boolean showDialPad) {
        KLog.e();
        startDialerActivity(showDialPad);
    }

    @Override
    public void onCallAdded(Call call) {
        KLog.e("On call added: " + getCalls().size());
        KLog.e(Utils.stateToString(call.getState()));
        KLog.e(call.getDetails().getHandle());

        // The third argument is true only when the call is ringing at the moment it is added.
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(this,
                Utils.getNumberFromUri(call.getDetails().getHandle()),
                call.getState() == Call.STATE_RINGING);

        // A blocked contact's call is disconnected before the callback is registered, so no state
        // callbacks, activity launch or notification update follow for it.
        if (contact != null && contact.isBlocked()) {
            KLog.e("Blocked number: declining call!");
            call.disconnect();
            return;
        }

        call.registerCallback(callback);
        // With no activity listening, a dialer screen is opened without the dial pad.
        if (onCallCallback == null) {
            startDialerActivity(false);
        } else {
            onCallCallback.onCallAdded(call, contact);
        }
        callServiceNotification.onCallsChanged(getCalls());
    }

    /**
     * Returns the first call, in getCalls() order, whose state equals the argument, or null when
     * none does.
     */
    public Call getCallWithState(int state) {
        List<Call> calls = getCalls();
        for (Call call : calls) {
            KLog.e(Utils.stateToString(call.getState()));
            if (call.getState() == state) return call;
        }
        return null;
    }

    private void startDialerActivity(boolean showDialPad) {
        Intent intent = new Intent(this, DialerActivityM2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DialerActivityM2.EXTRA_SHOW_DIAL_PAD, showDialPad);
        startActivity(intent);
    }

    @Override
    public String toString() {
        return "CallService(" + System.identityHashCode(this) + ", " + getCalls().size() + " calls)";
    }
}
