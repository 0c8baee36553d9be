/*
 * Drives CallOverlayService through the intents the app's receiver produces, and reads the overlay
 * from the window manager. A broadcast only queues a service start. startService takes that queued
 * intent, builds or reuses the service, runs its start command and clears the queue, so each step
 * matches exactly one start. RecordingTelecom turns TelecomManager's accept and end calls into
 * entries in a static list, which the button tests compare. Timing is checked by moving the main
 * looper clock forward.
 */
package com.prilabex.ioscaller.contactios.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.testing.Finger;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallOverlayTest.RecordingTelecom.class)
public class CallOverlayTest {

    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static so it can be read from the tests; setUp clears it because it outlives each test.
         */
        static final List<String> asked = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            asked.add("accept");
        }

        @Implementation
        @Override
        public boolean endCall() {
            asked.add("end");
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        contacts = FakeContactsProvider.register();
        RecordingTelecom.asked.clear();
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // idle(0) runs only tasks already due, so receivers run without moving time forward.
        idle(0);
    }

    private ServiceController<CallOverlayService> startService(ServiceController<CallOverlayService> running) {
        // Uses the intent the receiver queued, so the service gets the same extras as in the app.
        Intent intent = shadowOf(app).getNextStartedService();
        var service = running != null ? running
                : Robolectric.buildService(CallOverlayService.class, intent).create();
        // Passing a running controller reuses its service, as a second start of a live service
        // would.
        service.withIntent(intent).startCommand(0, 1);
        // Clearing the queue means the next lookup finds only a start caused by the next step.
        shadowOf(app).clearStartedServices();
        idle(0);
        return service;
    }

    private ServiceController<CallOverlayService> ringing(String number) {
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, number));
        return startService(null);
    }

    private List<View> windows() {
        // The overlay is added straight to the window manager, so it is read from that manager's
        // shadow; index 0 is the first view added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View overlay() {
        return windows().get(0);
    }

    private String text(int id) {
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return overlay().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        overlay().findViewById(id).performClick();
        idle(0);
    }

    private void callState(ServiceController<CallOverlayService> service, int state) {
        // Sets the state TelephonyManager reports and lets the service's listener react.
        shadowOf((TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        idle(0);
    }

    @Test
    public void ringingShowsCallerNamePhotoAndNumber() {
        long id = contacts.addContact("Ann", "555111222");
        // The photo is checked only by the kind of drawable it produces.
        contacts.setContactValue(id, "photo", new byte[]{1, 2, 3});
        ringing("555111222");
        assertTrue(shown(R.id.layCallIncomingContainer));
        assertFalse(shown(R.id.layCallOngoingContainer));
        assertEquals("Ann", text(R.id.txtCallIncName));
        assertEquals("555111222", text(R.id.txtCallIncNumber));
        assertTrue(((ImageView) overlay().findViewById(R.id.imgCallIncUserImage)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void outgoingCallShowsOngoingPart() {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555111222"));
        var first = startService(null);
        assertTrue(shown(R.id.layCallOngoingContainer));
        assertEquals("555111222", text(R.id.txtCallNumber));
        // Destroying the service removes its window; the next start, from startOutgoingCall, shows
        // the new number.
        first.destroy();
        assertTrue(windows().isEmpty());
        CallBroadcastReceiver.startOutgoingCall(app, "600700800");
        startService(null);
        assertTrue(shown(R.id.layCallOngoingContainer));
        assertEquals("600700800", text(R.id.txtCallNumber));
    }

    @Test
    public void connectedCallRunsTimerAndEndedCallStopsServiceLater() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        var service = ringing("555111222");
        // Ringing comes before offhook because an idle state that arrives before ringing is
        // ignored, as the last test shows.
        callState(service, TelephonyManager.CALL_STATE_RINGING);
        callState(service, TelephonyManager.CALL_STATE_OFFHOOK);
        // The phone at the ear turns the screen off until the overlay goes.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(new SensorEvent(proximity, 0, 0, new float[]{0}));
        // A proximity reading of 0 counts as near, and the wake lock is taken on that reading.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shown(R.id.layCallOngoingContainer));
        // A Chronometer ticks only while its window is visible, so visibility is sent by hand.
        overlay().getViewRootImpl().dispatchAppVisibility(true);
        // After 3.5 s the timer shows 00:03, because only whole seconds are shown.
        idle(3500);
        assertEquals("00:03", text(R.id.chronoCallTimer));

        callState(service, TelephonyManager.CALL_STATE_IDLE);
        // After the idle state the service stops itself between 1100 and 1200 ms later, and the
        // timer stays at 00:03.
        idle(1100);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        idle(100);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("00:03", text(R.id.chronoCallTimer));
        service.destroy();
        assertTrue(windows().isEmpty());
        // Destroying the service also releases the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void overlaySwitchedOffDoesNothing() {
        // commit writes at once, so the receiver already reads the switch as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_call_overlay_enabled), false).commit();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555111222"));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "555111222"));
        // With the overlay switched off, neither ringing nor idle starts a service or an activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void incomingButtonsAnswerRejectAndOfferRemindAndMessage() {
        ringing("555111222");
        click(R.id.btnCallIncAccept);
        click(R.id.btnCallIncReject);
        // Accept and reject each reach TelecomManager once, in that order.
        assertEquals(Arrays.asList("accept", "end"), RecordingTelecom.asked);

        // Remind and message each open a bottom sheet. Its second button closes the sheet and ends
        // the call, adding one "end" per button.
        for (int button : new int[]{R.id.btnCallIncRemind, R.id.btnCallIncMessage}) {
            click(button);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            ((ViewGroup) sheet.findViewById(R.id.layBottomDialogButtons)).getChildAt(1).performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(Arrays.asList("accept", "end", "end", "end"), RecordingTelecom.asked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of real sizes, as on a phone
    public void ongoingButtonsDeclineToggleAudioAndOpenKeypad() {
        CallBroadcastReceiver.startOutgoingCall(app, "555111222");
        startService(null);
        Finger.tap(overlay().findViewById(R.id.btnCallDecline));
        idle(0);
        assertEquals(Arrays.asList("end"), RecordingTelecom.asked);

        click(R.id.btnCallMuteMic);
        click(R.id.btnCallSpeakers);
        // Mute and speaker keep separate selected states, and a second click on mute clears it.
        assertTrue(overlay().findViewById(R.id.btnCallMuteMic).isSelected());
        assertTrue(overlay().findViewById(R.id.btnCallSpeakers).isSelected());
        click(R.id.btnCallMuteMic);
        assertFalse(overlay().findViewById(R.id.btnCallMuteMic).isSelected());

        click(R.id.btnCallButtons);
        // The keypad button opens the dialer in dial mode with NEW_TASK, which a start from a
        // service context needs.
        Intent keypad = shadowOf(app).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), keypad.getComponent().getClassName());
        assertEquals(Intent.ACTION_DIAL, keypad.getAction());
        assertTrue((keypad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void secondStartChangesNothing() {
        var service = ringing("555111222");
        CallBroadcastReceiver.startOutgoingCall(app, "600700800");
        // A second start while the service runs changes nothing: there is still one window, and it
        // still shows the incoming call. With no contact, the name field shows the number.
        startService(service);
        assertEquals(1, windows().size());
        assertTrue(shown(R.id.layCallIncomingContainer));
        assertEquals("555111222", text(R.id.txtCallIncName));
    }

    @Test
    public void ussdNumberStopsSoonerWhenNoCallComes() {
        // A USSD code such as *100# stops its service within 5 s when no call follows. An ordinary
        // number stops only between 5 and 6 s later.
        CallBroadcastReceiver.startOutgoingCall(app, "*100#");
        var ussd = startService(null);
        CallBroadcastReceiver.startOutgoingCall(app, "555111222");
        var call = startService(null);
        idle(5000);
        assertTrue(shadowOf(ussd.get()).isStoppedBySelf());
        assertFalse(shadowOf(call.get()).isStoppedBySelf());
        idle(1000);
        assertTrue(shadowOf(call.get()).isStoppedBySelf());
    }

    @Test
    public void idleBeforeRingingIsIgnored() {
        var service = ringing("555111222");
        // The idle state arrives before the service has seen ringing, so even 2 s later the
        // service keeps running and still shows the incoming call.
        callState(service, TelephonyManager.CALL_STATE_IDLE);
        idle(2000);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shown(R.id.layCallIncomingContainer));
    }
}
