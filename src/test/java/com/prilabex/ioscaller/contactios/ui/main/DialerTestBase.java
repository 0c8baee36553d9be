/*
 * Runs Robolectric dialer tests over a FakeContactsProvider registered fresh before each test, and
 * destroys the activity after it. launch() goes through the package's launch activity and starts
 * whatever it started, while start() builds DialerActivity straight from an Intent. view, text,
 * click and texts then read and drive that live activity. Steps that post work advance the main
 * looper by set amounts of virtual time, and waitFor also sleeps real time for results delivered
 * from other threads.
 */
package com.prilabex.ioscaller.contactios.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the dialer as the launcher or another screen does, over the contacts and call-log stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected FakeContactsProvider provider;
    /**
     * Null until start() runs, so destroy() skips tests that never started the dialer.
     */
    protected ActivityController<DialerActivity> controller;

    @Before
    public void registerProvider() {
        provider = FakeContactsProvider.register();
    }

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }

    protected void launch() throws Exception {
        // Stored before the launch activity is built so that its setup already sees the configured
        // state.
        SharedPrefsManager.setConfigured(app, true);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tutorial = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        // start() builds DialerActivity with this Intent whatever component it names; the Intent
        // is null if the launch activity started nothing.
        start(shadowOf(tutorial).getNextStartedActivity());
    }

    protected void start(Intent intent) {
        controller = Robolectric.buildActivity(DialerActivity.class, intent).setup();
        // 100 ms of virtual main-looper time lets posted and delayed setup work run before views
        // are read.
        idle(100);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done holds (loaders deliver from other threads). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 10 ms virtual plus 10 ms real time, about 2 s of wall clock; if done
        // still fails, the assert below fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * throws ClassCastException at the caller.
     */
    protected <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle(100);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of a list's rows (the row itself or its view textId), each followed by '|'. */
    protected String texts(int listId, int textId) {
        ViewGroup list = view(listId);
        StringBuilder s = new StringBuilder();
        // A missing list gives an empty string rather than an error.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, rows reading Anna and Bob give "Anna|Bob|".
            s.append(((TextView) (row instanceof TextView ? row : row.findViewById(textId))).getText()).append('|');
        }
        return s.toString();
    }
}
