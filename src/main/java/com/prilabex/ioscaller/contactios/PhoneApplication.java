package com.prilabex.ioscaller.contactios;

import android.app.Application;

import io.realm.Realm;

/**
 * The app's process: prepares Realm before any screen, service or receiver reaches
 * RealmController.
 */
public class PhoneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
