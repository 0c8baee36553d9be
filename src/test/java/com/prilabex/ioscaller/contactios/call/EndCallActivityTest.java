/*
 * Robolectric tests for the screen shown after a call ends. Each test broadcasts a phone-state
 * change to IDLE, checks that the app answers by starting EndCallActivity, builds that activity
 * from the exact intent it started, and then taps its views. The fake contacts provider registered
 * before each test decides whether the number belongs to a saved contact, and that switches the
 * add button between creating and editing. Intents the taps start are read back from Robolectric's
 * queue rather than launched, so each check sees only what one tap produced.
 */
package com.prilabex.ioscaller.contactios.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndCallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        // A fresh fake provider per test keeps contacts added in one test from naming callers in
        // another.
        contacts = FakeContactsProvider.register();
    }

    private EndCallActivity afterCall(String number) {
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // A null number leaves out the incoming-number extra, and the screen then shows the
        // withheld label instead of digits.
        if (number != null) idle.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(idle);
        // Runs the broadcast receiver on the main looper. Without this step no activity has been
        // started yet and getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(EndCallActivity.class.getName(), start.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(EndCallActivity.class, start).setup().get();
    }

    private String text(EndCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the tap started nothing, which the call-back test relies on.
     */
    private Intent click(EndCallActivity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void idleBroadcastShowsNumberOrWithheld() {
        assertEquals("555111222", text(afterCall("555111222"), R.id.incoming_number));
        // An unsaved number leaves the name line empty.
        assertEquals("", text(afterCall("555111222"), R.id.incoming_name));
        assertEquals(app.getString(R.string.zastrzezony), text(afterCall(null), R.id.incoming_number));
    }

    @Test
    public void addCreatesContactOrEditsSavedOne() {
        Intent add = click(afterCall("555111222"), R.id.button_add);
        assertEquals(DialerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("newcontact", add.getStringExtra("action"));
        assertEquals("555111222", add.getStringExtra("number"));

        // The fake provider builds a lookup key as "lookup-" followed by the contact id, which is
        // what the edit extra below is compared with.
        long id = contacts.addContact("Ann", "555111222");
        EndCallActivity screen = afterCall("555111222");
        assertEquals("Ann", text(screen, R.id.incoming_name));
        assertEquals(app.getString(R.string.edit), text(screen, R.id.addeditTxt));
        Intent edit = click(screen, R.id.button_add);
        assertEquals(DialerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("action"));
        assertEquals("lookup-" + id, edit.getStringExtra("lookupKey"));
    }

    @Test
    public void callBackPlacesCallOnlyWithCallPhone() {
        EndCallActivity screen = afterCall("555111222");
        assertNull(click(screen, R.id.button_call));
        // The same screen is tapped again after the grant, so the permission is checked at tap
        // time, not when the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click(screen, R.id.button_call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555111222", call.getDataString());
    }

    @Test
    public void messageOpensSms() {
        Intent sms = click(afterCall("555111222"), R.id.button_message);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:555111222", sms.getDataString());
    }

    @Test
    public void tapOnBackgroundCloses() {
        EndCallActivity screen = afterCall("555111222");
        screen.findViewById(R.id.background).performClick();
        assertTrue(screen.isFinishing());
    }
}
