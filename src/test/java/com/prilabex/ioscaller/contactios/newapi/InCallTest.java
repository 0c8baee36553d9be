/*
 * Robolectric tests that play Telecom's side of an in-call session. The setup binds CallService as
 * an InCallService and hands it a proxy adapter that records every request the app sends back.
 * Each helper call then pushes a ParcelableCall add or update through the service binder.
 * DialerActivityM2 is built from the intent the service started, and the tests check which
 * fragment fills the container, the caller text, timers, dialogs, alarms, SMS, notifications and
 * the exact list of recorded adapter requests. Tests must drive calls through telecom() before
 * open(), because open() consumes the activity that a call caused the service to start.
 */
package com.prilabex.ioscaller.contactios.newapi;

import static android.Manifest.permission.SEND_SMS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telecom.ParcelableCall;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.call.EndCallActivity;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentActiveCall;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCall;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCallLock;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCallWhenActive;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentMultipleActiveCalls;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** CallService bound by Telecom (its IInCallService binder, a recording IInCallAdapter back) and the in-call screens. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    /**
     * Order matches "1234567890*#", which the keypad and log tests index by position.
     */
    private static final int[] KEYS = {R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_five, R.id.iv_six,
            R.id.iv_seven, R.id.iv_eight, R.id.iv_nine, R.id.iv_zero, R.id.iv_special1, R.id.iv_special2};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Adapter requests in arrival order, each as method name plus Arrays.toString of its
     * arguments; for example, answering call 1 records "answerCall[1, 0]".
     */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Call ids already sent with addCall; any later state for the same id goes through updateCall.
     */
    private final Set<String> added = new HashSet<>();
    /**
     * Connect time per call id, set once when that call first turns active or holding and
     * backdated 65 s, so timers shown for it start at 01:05 or more.
     */
    private final long[] connected = new long[3];
    private FakeContactsProvider contacts;
    private CallService service;
    private IInCallService binder;
    private DialerActivityM2 screen;

    @Before
    public void telecomBinds() throws Exception {
        contacts = FakeContactsProvider.register();
        Intent bind = new Intent("android.telecom.InCallService");
        service = Robolectric.buildService(CallService.class, bind).create().get();
        // The InCallService action makes onBind return the binder Telecom would talk to, which the
        // test then drives directly.
        binder = (IInCallService) service.onBind(bind);
        // Robolectric gives the service a Phone with no way back to Telecom, and a service with a Phone ignores the adapter.
        ReflectionHelpers.setField(service, "mPhone", null);
        // Every adapter method is answered with null after being logged, so nothing reaches a real
        // telephony stack.
        binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (p, m, a) -> {
                    telecom.add(m.getName() + Arrays.toString(a));
                    return null;
                }));
        // Makes a bind to CallService from the screen receive the binder the service returns for
        // its dialer action, so the activity and the service share this test's call list.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                service.onBind(new Intent(CallService.BIND_DIALER_ACTIVITY_ACTION)));
        idle();
    }

    private static String number(int id) {
        // Call 1 gets "500100201" and call 2 gets "500100202".
        return "50010020" + id;
    }

    private void telecom(int id, int state) throws Exception {
        boolean on = state == Call.STATE_ACTIVE || state == Call.STATE_HOLDING;
        // Only the first active or holding report sets the time, so holding and resuming a call
        // keeps its original connect time and its timer keeps counting.
        if (on && connected[id] == 0) connected[id] = System.currentTimeMillis() - 65_000;
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId("" + id).setState(state)
                .setHandle(Uri.parse("tel:" + number(id))).setConnectTimeMillis(on ? connected[id] : 0)
                .setCannedSmsResponses(new ArrayList<>()).setChildCallIds(new ArrayList<>())
                .setConferenceableCallIds(new ArrayList<>()).setExtras(new Bundle()).setIntentExtras(new Bundle())
                .createParcelableCall();
        // HashSet.add returns false for a repeated id, which switches later reports of that call
        // to updateCall.
        if (added.add(call.getId())) binder.addCall(call);
        else binder.updateCall(call);
        idle();
    }

    private void open() {
        // Uses the activity the service last started in reaction to a call, so at least one call
        // must have been reported first.
        screen = Robolectric.buildActivity(DialerActivityM2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
    }

    private void ring() throws Exception {
        telecom(1, Call.STATE_RINGING);
        open();
    }

    private static void idle() {
        // Advancing the clock by 100 ms also runs work posted with short delays, not only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Checks the latest dialog's button row against the expected labels, in order, and returns the
     * row so a caller can tap an option by index.
     */
    private ViewGroup sheet(int... offered) {
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.layBottomDialogButtons);
        assertEquals(offered.length, buttons.getChildCount());
        for (int i = 0; i < offered.length; i++) assertEquals(app.getString(offered[i]), text(buttons.getChildAt(i)));
        return buttons;
    }

    /** Counts from the connect time, 65 s before the test made the call active, plus what the test took since. */
    private void assertTimer(String timer, int id) {
        // Parses "mm:ss"; for example "01:07" gives 1 * 60 + 7 = 67 seconds.
        int seconds = Integer.parseInt(timer.substring(0, 2)) * 60 + Integer.parseInt(timer.substring(3));
        // The upper bound is the real time elapsed since the stored connect time, plus one second
        // for rounding.
        assertTrue(timer, seconds >= 65 && seconds <= (System.currentTimeMillis() - connected[id]) / 1000 + 1);
    }

    private String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event gets the current uptime as both down and event time and a meta state of 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void ringingCallShowsTheCallerAndIsAnsweredOrDeclined() throws Exception {
        long anna = contacts.addContact("Anna Nowak", number(1));
        // Real image bytes from a bundled drawable are stored as the photo, so the screen has
        // something it can decode and show.
        contacts.setContactValue(anna, "photo", app.getResources().openRawResource(R.drawable.incall_answer).readAllBytes());
        ring();
        assertTrue(shown() instanceof FragmentInCall);
        assertEquals("Anna Nowak", text(R.id.f_in_call_caller_id));
        assertEquals(app.getString(R.string.call_state_ringing), text(R.id.f_in_call_caller_type));
        assertNotNull(((ImageView) view(R.id.f_in_call_caller_image)).getDrawable());
        click(R.id.f_in_call_answer);
        click(R.id.in_call_or_active_call_disconnect);
        // The answer leaves the screen up, and the next tap hangs up, so both requests reach the
        // adapter in that order.
        assertEquals(asList("answerCall[1, 0]", "disconnectCall[1]"), telecom);
    }

    /**
     * Option 0 is the first label offered and option 1 the second; choosing either also ends the
     * ringing call, as the recorded disconnects show.
     */
    private void remindLater(int choice) {
        click(R.id.f_in_call_remind);
        sheet(R.string.za_godzine, R.string.za_p_l_godziny).getChildAt(choice).performClick();
    }

    @Test
    public void remindLaterForTwoCallersPostsACallBackNotificationForEach() throws Exception {
        contacts.addContact("Anna Nowak", number(1));
        ring();
        remindLater(0);
        telecom(1, Call.STATE_DISCONNECTED);
        // Drops activities started for call 1, so open() builds the screen that call 2 started.
        shadowOf(app).clearNextStartedActivities();
        telecom(2, Call.STATE_RINGING);
        open();
        remindLater(1);
        assertEquals(asList("disconnectCall[1]", "disconnectCall[2]"), telecom);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        long now = System.currentTimeMillis();
        // The first caller took option 0 and the second option 1. The two alarms come back as 30
        // and 60 minutes from now once rounded to whole minutes.
        assertEquals(asList(30L, 60L), asList(Math.round((set.get(0).getTriggerAtMs() - now) / 60_000.0),
                Math.round((set.get(1).getTriggerAtMs() - now) / 60_000.0)));
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) alarms.fireAlarm(alarm);
        idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A saved caller's notification text is the name, a newline, then the number; an unknown
        // caller's is just the number.
        String[] shown = {"Anna Nowak\n" + number(1), number(2)};
        for (int id = 1; id <= 2; id++) {
            // Each call-back notification is tagged with the caller's number under id 101, so two
            // callers get two separate notifications.
            Notification n = shadowOf(manager).getNotification(number(id), 101);
            assertEquals(asList(app.getString(R.string.oddzwon_), shown[id - 1]),
                    asList(title(n), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
            Intent call = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(asList(Intent.ACTION_CALL, "tel:" + number(id)), asList(call.getAction(), call.getDataString()));
        }
    }

    @Test
    public void messageAsksForSmsPermissionThenSendsTheChosenText() throws Exception {
        ring();
        click(R.id.f_in_call_message);
        // The first tap only asks for SEND_SMS and opens no sheet.
        assertEquals(asList(SEND_SMS), asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(SEND_SMS);
        click(R.id.f_in_call_message);
        sheet(R.string.nie_moge_teraz_rozmawiac_, R.string.zadzwonie_p_zniej_, R.string.zaraz_bede_, R.string.co_tam_,
                R.string.wlasne_).getChildAt(2).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number(1), sms.getDestinationAddress());
        assertEquals(app.getString(R.string.zaraz_bede_), sms.getText());
        // Sending the reply also hangs up the ringing call.
        assertEquals(asList("disconnectCall[1]"), telecom);
    }

    @Test
    public void onTheLockScreenSlidingAnswers() throws Exception {
        // Restricted input mode makes the keyguard report as locked, which switches the ringing
        // screen to the lock fragment.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        ring();
        assertTrue(shown() instanceof FragmentInCallLock);
        ViewGroup slide = (ViewGroup) view(R.id.f_in_call_lock_answer);
        float y = slide.getHeight() / 2f;
        // The press lands one pixel right of the left edge of the slide layout's last child. The
        // move to its full width then answers the call without any UP event.
        touch(slide, MotionEvent.ACTION_DOWN, slide.getChildAt(slide.getChildCount() - 1).getLeft() + 1, y);
        touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth(), y);
        assertEquals(asList("answerCall[1, 0]"), telecom);
    }

    @Test
    public void activeCallScreenControlsTheCall() throws Exception {
        // Dialing first lets the screen open before the call connects, so the later ACTIVE update
        // has to change the shown fragment.
        telecom(1, Call.STATE_DIALING);
        open();
        telecom(1, Call.STATE_ACTIVE);
        assertTrue(shown() instanceof FragmentActiveCall);
        assertTimer(text(R.id.f_in_call_chronometer), 1);
        click(R.id.f_in_call_mute);
        click(R.id.f_in_call_speaker);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn() && view(R.id.f_in_call_mute).isActivated());
        click(R.id.f_in_call_hold);
        // Telecom confirms the hold between the two taps, so the second tap sends unhold rather
        // than a second hold.
        telecom(1, Call.STATE_HOLDING);
        click(R.id.f_in_call_hold);
        List<String> expected = new ArrayList<>(asList("holdCall[1]", "unholdCall[1]"));
        click(R.id.f_in_call_keyboard);
        // Opening the keypad hides the call fragment rather than removing it; hiding the keypad
        // below makes the same fragment visible again.
        assertTrue(shown().isHidden());
        for (int i = 0; i < KEYS.length; i++) {
            click(KEYS[i]);
            // Each key sends a play request for its character to call 1, followed by a stop.
            expected.addAll(asList("playDtmfTone[1, " + "1234567890*#".charAt(i) + "]", "stopDtmfTone[1]"));
        }
        click(R.id.f_in_call_decline);
        click(R.id.iv_hide);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.dialPadFragmentContainer).isDetached());
        assertTrue(shown().isVisible());
        click(R.id.f_in_call_contacts);
        assertEquals(DialerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(R.id.in_call_or_active_call_disconnect);
        // One disconnect comes from the keypad's decline button and one from the main hang-up
        // button.
        expected.addAll(asList("disconnectCall[1]", "disconnectCall[1]"));
        assertEquals(expected, telecom);
    }

    @Test
    public void secondCallRingingDuringACallThenTwoCallsListed() throws Exception {
        telecom(1, Call.STATE_ACTIVE);
        open();
        telecom(2, Call.STATE_RINGING);
        assertTrue(shown() instanceof FragmentInCallWhenActive);
        assertEquals(number(2), text(R.id.f_in_call_caller_id));
        // No state change is sent between these taps, so the screen stays on the waiting-call
        // fragment. The first button hangs up call 1 before answering call 2, and the second holds
        // call 1 before answering.
        click(R.id.f_in_call_disconect_accept);
        click(R.id.f_in_call_hold_accept);
        assertEquals(asList("disconnectCall[1]", "answerCall[2, 0]", "holdCall[1]", "answerCall[2, 0]"), telecom);
        click(R.id.f_in_call_remind);
        // The waiting-call screen offers the same two remind-later options as the plain ringing
        // screen.
        sheet(R.string.za_godzine, R.string.za_p_l_godziny);
        click(R.id.f_in_call_message);
        assertEquals(asList(SEND_SMS), asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        telecom(1, Call.STATE_HOLDING);
        telecom(2, Call.STATE_ACTIVE);
        assertTrue(shown() instanceof FragmentMultipleActiveCalls);
        RecyclerView list = (RecyclerView) view(R.id.f_in_call_recyclerView);
        // Row 0 is the held call 1 and row 1 the active call 2.
        View held = list.getChildAt(0), active = list.getChildAt(1);
        assertEquals(asList(number(1), app.getString(R.string.call_state_holding), number(2)),
                asList(text(held, R.id.txtRecCallerName), text(held, R.id.txtRecCallState), text(active, R.id.txtRecCallerName)));
        assertTimer(text(active, R.id.txtRecCallChronometer), 2);
        // The held row shows its state label and hides the timer. The active row does the
        // opposite.
        assertEquals(asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                asList(held.findViewById(R.id.txtRecCallState).getVisibility(), held.findViewById(R.id.txtRecCallChronometer).getVisibility(),
                        active.findViewById(R.id.txtRecCallState).getVisibility(), active.findViewById(R.id.txtRecCallChronometer).getVisibility()));
    }

    @Test
    public void screenOpenedOnTwoCallsOpensContactsAndKeypadWithoutSendingTones() throws Exception {
        telecom(1, Call.STATE_HOLDING);
        telecom(2, Call.STATE_ACTIVE);
        open();
        // Drops activities started by the two call reports so the next one read is the contacts
        // tap.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(shown() instanceof FragmentMultipleActiveCalls);
        click(R.id.f_in_call_contacts);
        assertEquals(DialerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(R.id.f_in_call_keyboard);
        click(R.id.iv_one);
        // With two calls listed, the keypad sends no tones to either call.
        assertTrue(telecom.isEmpty());
    }

    @Test
    public void ongoingNotificationFollowsTheCalls() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        telecom(1, Call.STATE_RINGING);
        // The ongoing notification always uses id 2, and its title is updated as the set of calls
        // changes.
        assertEquals(app.getString(R.string.notification_title_incoming_call), title(shadowOf(manager).getNotification(2)));
        telecom(1, Call.STATE_ACTIVE);
        assertEquals(app.getString(R.string.notification_title_ongoing_call), title(shadowOf(manager).getNotification(2)));
        telecom(2, Call.STATE_DIALING);
        Notification n = shadowOf(manager).getNotification(2);
        assertEquals(app.getString(R.string.notification_title_ongoing_calls), title(n));
        // While call 2 is only dialing, the notification time stays at call 1's connect time.
        assertEquals(connected[1], n.when);
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DialerActivityM2.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void lastCallGoneOpensTheEndCallScreen() throws Exception {
        telecom(1, Call.STATE_ACTIVE);
        open();
        telecom(1, Call.STATE_DISCONNECTED);
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(EndCallActivity.class.getName(), end.getComponent().getClassName());
        // The end screen receives the last call's number in the "number" extra, and the in-call
        // screen closes.
        assertEquals(number(1), end.getStringExtra("number"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentTestKeysLogTheirCharacter() {
        FragmentTest test = Robolectric.buildActivity(FragmentTest.class).setup().get();
        idle();
        ShadowLog.clear();
        for (int key : KEYS) {
            View v = test.findViewById(key);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Touches go to the root view at the key's window position plus one pixel, as a finger
            // would, rather than calling performClick.
            touch(v.getRootView(), MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
            touch(v.getRootView(), MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
            idle();
        }
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KLog")) logged.append(item.msg);
        // Each key logs its character under the "KLog" tag, so the twelve logs joined give the
        // KEYS order.
        assertEquals("1234567890*#", logged.toString());
    }

    @Test
    public void screenFollowsTheSetOfCalls() throws Exception {
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        telecom(1, Call.STATE_CONNECTING);
        open();
        // A connecting call opens the screen with no fragment and calling state 0.
        assertNull(shown());
        assertEquals(0, screen.getCurrentCallingState());
        // Each row is {call id, state sent, expected getCurrentCallingState}. For example, the
        // fourth row rings call 2 while call 1 is held and expects state 5.
        int[][] steps = {{1, Call.STATE_DIALING, 2}, {1, Call.STATE_ACTIVE, 2}, {1, Call.STATE_HOLDING, 2},
                {2, Call.STATE_RINGING, 5}, {2, Call.STATE_ACTIVE, 4}, {2, Call.STATE_DISCONNECTED, 2}};
        Class<?>[] screens = {FragmentActiveCall.class, FragmentActiveCall.class, FragmentActiveCall.class,
                FragmentInCallWhenActive.class, FragmentMultipleActiveCalls.class, FragmentActiveCall.class};
        // The hold button is enabled only once the shown call is active or holding; the dialing
        // step expects false.
        boolean[] hold = {false, true, true, false, false, true};
        for (int i = 0; i < steps.length; i++) {
            telecom(steps[i][0], steps[i][1]);
            // Even with the keyguard locked, a second call ringing during another shows the
            // waiting-call fragment, not the lock fragment.
            assertTrue(i + "", screens[i].isInstance(shown()));
            assertEquals(steps[i][2], screen.getCurrentCallingState());
            if (screens[i] == FragmentActiveCall.class) assertEquals(hold[i], view(R.id.f_in_call_hold).isEnabled());
        }
        // After call 2 disconnects, the single-call screen names the remaining call 1.
        assertEquals(number(1), text(R.id.f_in_call_caller_id));
    }
}
