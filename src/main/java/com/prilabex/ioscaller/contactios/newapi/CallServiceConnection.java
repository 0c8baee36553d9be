/*
 * Binds an activity to CallService for as long as the activity is started: it binds on ON_START
 * and unbinds on ON_STOP, through the lifecycle it registers with in the constructor. The activity
 * must implement Listener, or the constructor throws a ClassCastException; the listener hears of
 * the service on connect and again on unbind or loss. isBound tracks whether a bind request is
 * outstanding, while service is set only between connect and disconnect.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;

import com.socks.library.KLog;

@RequiresApi(Build.VERSION_CODES.M)
class CallServiceConnection implements ServiceConnection, LifecycleObserver {
    private CallService service;
    private boolean isBound = false;

    public interface Listener {
        void onCallServiceConnected(CallService service);

        void onCallServiceDisconnected(@Nullable CallService service);
    }
    private final AppCompatActivity activity;
    private final Intent bindIntent;
    private final Listener listener;

    CallServiceConnection(AppCompatActivity activity) {
        this.activity = activity;
        this.listener = (Listener) activity;
        this.bindIntent = new Intent(activity, CallService.class).
                setAction(CallService.BIND_DIALER_ACTIVITY_ACTION);
        activity.getLifecycle().addObserver(this);
    }

    public boolean isBound() {
        return isBound;
    }

    public CallService getService() {
        return service;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        bind();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        unbind();
    }


    public void bind() {
        if (!isBound) {
            // The flag is set before the request, so repeated calls to bind before the connection
            // arrives don't bind twice.
            isBound = true;
            activity.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (service != null) {
            // On a deliberate unbind the listener gets the service being dropped; after an
            // unexpected loss in onServiceDisconnected it gets null instead.
            listener.onCallServiceDisconnected(service);
            service = null;
        }
        if (isBound) activity.unbindService(this);

        isBound = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (this.service != null) {
            // A second connection while a service is still held breaks the one-service rule, so it
            // fails with an exception.
            throw new IllegalStateException("Service should be null at this point!!");
        }

        // The cast works because the bind intent carries BIND_DIALER_ACTIVITY_ACTION, for which
        // CallService.onBind returns its CallServiceBinder.
        this.service = ((CallService.CallServiceBinder) service).getService();
        KLog.d(this.service);
        listener.onCallServiceConnected(this.service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KLog.d(this.service);
        if (this.service != null) {
            listener.onCallServiceDisconnected(null);
            this.service = null;
        }
    }
}
