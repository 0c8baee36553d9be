/*
 * Runs the full-screen in-call screen: it connects to CallService through a CallServiceConnection,
 * registers itself as the service's call callback, and reruns validateCallsState on every added,
 * removed or state-changed call. That method picks a child fragment from the number and states of
 * the calls, swaps it into fragmentContainer, records the calling state and refreshes the shared
 * calls adapter. When no calls remain, it shows ads, opens EndCallActivity for the last single
 * call and finishes. Button callbacks from the child fragments act on telecom Calls fetched from
 * the service or on the remembered single call. A keypad fragment can be laid over the current
 * child in its own container.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ads.AdsService;
import com.prilabex.ioscaller.contactios.call.EndCallActivity;
import com.prilabex.ioscaller.contactios.newapi.fragments.CallsHost;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentActiveCall;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentDialerChildBase;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCall;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCallLock;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentInCallWhenActive;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypadKotlin;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentMultipleActiveCalls;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnActiveCallActionsListener;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnCallActionListener;
import com.prilabex.ioscaller.contactios.newapi.interfaces.ContactInfoCache;
import com.prilabex.ioscaller.contactios.newapi.interfaces.MessageSenderCallback;
import com.prilabex.ioscaller.contactios.newapi.interfaces.RemindLaterPickedCallback;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the service callback, the connection listener, the button listener for both call
 * fragment families, and the host and contact cache that the fragments query.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class DialerActivityM2 extends AppCompatActivity implements CallService.OnCallCallback, CallServiceConnection.Listener,
        OnCallActionListener, OnActiveCallActionsListener, CallsHost, ContactInfoCache {

    /**
     * Boolean extra that opens the dial pad, read both on creation and in onNewIntent.
     */
    public static final String EXTRA_SHOW_DIAL_PAD = "EXTRA_SHOW_DIAL_PAD";

    /**
     * Child fragment currently attached in fragmentContainer; validateCallsState compares against
     * it to decide whether a swap is needed.
     */
    @Nullable
    private FragmentDialerChildBase fragment;

    /**
     * Non-null exactly while the dial pad is showing, so showDialPad and hideDialPad use it to
     * skip repeated transactions.
     */
    @Nullable
    private FragmentKeypadKotlin fragmentKeypad;

    /**
     * Handed out through getRecycledViewPool so that RecyclerViews in different child fragments
     * can share row views.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private int currentCallingState = CallingState.STATE_IDLE;
    /**
     * Its calls list is replaced on every validation and cleared when the service disconnects.
     */
    private CallsRecyclerAdapter adapter;
    private static final int SMS_PERMISSION_REQUEST_CODE = 2315;
    /**
     * Keyed by phone number; filled by onCallAdded and by getContact misses.
     */
    private final HashMap<String, ContactUtil.Contact> contactCache = new HashMap<String, ContactUtil.Contact>();


    /**
     * Only used to stop DTMF tones after a short delay.
     */
    private static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen bounds, so the wallpaper set below can cover the
        // whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        AdsService.loadAds(this);

        setContentView(R.layout.activity_dialer_m2);
        Utils.setUserWallpaper(this, (ImageView) findViewById(R.id.a_dialer_m_wallpaper));
        // The adapter must exist before the service connection starts, because both connection
        // callbacks write to adapter.calls.
        adapter = new CallsRecyclerAdapter(this);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_DIAL_PAD, false)) {
            showDialPad();
        }

        // This activity is passed as the connection's Listener, and the results arrive through
        // onCallServiceConnected and onCallServiceDisconnected.
        new CallServiceConnection(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the call screen show over the lock screen, wakes the display and keeps it on while
        // the activity is attached.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent);

        if (intent.getBooleanExtra(EXTRA_SHOW_DIAL_PAD, false)) {
            showDialPad();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the dial pad; otherwise the task goes to the background instead of
        // finishing, so the call screen survives while calls continue.
        if (fragmentKeypad != null) {
            hideDialPad();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onCallServiceConnected(CallService callService) {
        // The service must be stored before validating, because getCalls reads it. A null service
        // yields an empty list, which makes validateCallsState finish the activity.
        this.callService = callService;
        if (callService != null) {
            callService.setOnCallCallback(this);
        }
        validateCallsState();
    }

    @Override
    public void onCallServiceDisconnected(@Nullable CallService callService) {
        // Unregisters the callback and forgets the service and the single call, then empties the
        // list shown by the adapter.
        if (this.callService != null) {
            this.callService.setOnCallCallback(null);
        } else {
            KLog.e("Service crashed!");
        }
        call = null;
        this.callService = null;
        adapter.calls = null;
        adapter.notifyDataSetChanged();
    }

    @Nullable
    private Call getCallWithState(int state) {
        // Returns null instead of throwing when the service is not connected, so every button
        // handler falls into its "nothing to do" branch.
        if (callService == null) {
            KLog.e("Called getCallWithState when not connected : " + stateToString(state));
            return null;
        }
        return callService.getCallWithState(state);
    }

    private void showDialPad() {
        if (fragmentKeypad != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A keypad that was detached earlier is still held by the fragment manager under its tag,
        // so it is reattached rather than added a second time.
        FragmentKeypadKotlin f = (FragmentKeypadKotlin) getSupportFragmentManager().findFragmentByTag(FragmentKeypadKotlin.TAG);
        fragmentTransaction.setCustomAnimations(R.anim.zoom_fade_in, R.anim.stay_fade_out);
        if (f != null) {
            fragmentTransaction.attach(f);
        } else {
            f = new FragmentKeypadKotlin();
            fragmentTransaction.add(R.id.dialPadFragmentContainer, f, FragmentKeypadKotlin.TAG);
        }

        if (fragment != null) {
            // Hides the current child fragment so that only the keypad is visible; hideDialPad
            // shows it again.
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commit();
        fragmentKeypad = f;
    }

    private void hideDialPad() {
        if (fragmentKeypad == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.stay_fade_in, R.anim.zoom_fade_out);
        // Detaching keeps the instance in the manager so the next showDialPad can find it by tag.
        fragmentTransaction.detach(fragmentKeypad);
        if (fragment != null) {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
        fragmentKeypad = null;
    }

    /**
     * Detaches the keypad inside a transaction the caller already opened, so it leaves in the same
     * commit as the new child arrives; the caller commits.
     */
    private void hideDialPad(FragmentTransaction fragmentTransaction) {
        if (fragmentKeypad == null) {
            return;
        }
        fragmentTransaction.detach(fragmentKeypad);
        fragmentKeypad = null;
    }

    // Last single call seen by validateCallsState.
    private Call call;
    /**
     * Set on connect and cleared on disconnect; while it is null, getCalls returns an empty list
     * and getCallWithState returns null.
     */
    private CallService callService;

    /**
     * Recomputes the whole screen from the service's current call list. Every call event routes
     * here.
     */
    private void validateCallsState() {
        List<Call> calls = getCalls();
        Utils.logCallStates(calls);
        // Kept so that, when no fragment is chosen, the dial pad is closed only if the single call
        // has changed.
        Call previousCall = this.call;

        int state = CallingState.STATE_SINGLE;
        FragmentDialerChildBase fragment;
        // On an empty list, finishDialerActivity still sees this.call as the last single call, so
        // EndCallActivity receives its number.
        if (calls.isEmpty()) {
            fragment = null;
            finishDialerActivity();
            currentCallingState = CallingState.STATE_IDLE;
            state = CallingState.STATE_IDLE;

            KLog.d("no call - finish activity?");
        } else if (calls.size() != 1) {
            // Multiple calls.
            Call ringingCall = getCallWithState(Call.STATE_RINGING);
            // Among several calls, a ringing one selects the incoming-while-active screen;
            // otherwise the list of multiple calls is shown. this.call is not updated in this
            // branch.
            if (ringingCall != null) {
                fragment = getFragmentForTag(FragmentInCallWhenActive.TAG);
                state = CallingState.STATE_MULTIPLE_INCOMING;
            } else {
                fragment = getFragmentForTag(FragmentMultipleActiveCalls.TAG);
                state = CallingState.STATE_MULTIPLE;
            }
        } else {
            // Single call. Check state to use proper fragment and just to log in UNKNOWN case.
            call = calls.get(0);
            // DIALING, HOLDING and ACTIVE share FragmentActiveCall. Any other state, for example a
            // single CONNECTING call, gets no fragment and leaves state IDLE.
            switch (call.getState()) {
                case Call.STATE_DIALING:
                    fragment = getFragmentForTag(FragmentActiveCall.TAG);
                    break;
                case Call.STATE_RINGING:
                    // Incoming call on the lock screen uses its own fragment.
                    state = CallingState.STATE_SINGLE_INCOMING;
                    // A ringing call while the keyguard is up gets the lock-screen variant.
                    if(Utils.isScreenLocked(this))
                        fragment = getFragmentForTag(FragmentInCallLock.TAG);
                    else
                        fragment = getFragmentForTag(FragmentInCall.TAG);
                    break;
                case Call.STATE_HOLDING:
                case Call.STATE_ACTIVE:
                    fragment = getFragmentForTag(FragmentActiveCall.TAG);
                    break;
                default:
                    fragment = null;
                    state = CallingState.STATE_IDLE;
                    KLog.d("Unhandled state for single call: " + stateToString(call.getState()));
            }
        }

        if (fragment != null) {
            if (fragment != this.fragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The keypad is removed in the same transaction, so the new child is not left
                // hidden behind it.
                hideDialPad(fragmentTransaction);
                fragmentTransaction.setCustomAnimations(R.anim.zoom_fade_in, R.anim.stay_fade_out);
                // A fragment detached by an earlier swap is reattached; a newly instantiated one
                // is added under its tag so that getFragmentForTag finds it next time.
                if (fragment.isDetached()) {
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getTagName());
                }
                if (this.fragment != null) {
                    // The outgoing child is detached, not removed, so it stays available for reuse
                    // by tag.
                    fragmentTransaction.detach(this.fragment);
                }
                fragmentTransaction.commit();
                this.fragment = fragment;
            } else {
                // The same screen stays up and only refreshes its caller details, for example when
                // a single call goes from DIALING to ACTIVE.
                fragment.invalidateCallerData();
            }
        } else {
            // No fragment was chosen (empty list or an unhandled single state): close the dial pad
            // only when the remembered call differs from the one before.
            if (this.call != previousCall) {
                hideDialPad();
            }
        }

        // The state and adapter are updated on every path, including right after finishing.
        currentCallingState = state;
        adapter.calls = calls;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses the instance already registered under the tag; otherwise it creates one by class
     * name, which validateCallsState then adds.
     */
    private FragmentDialerChildBase getFragmentForTag(String tag) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f instanceof FragmentDialerChildBase) {
            return (FragmentDialerChildBase) f;
        }
        // Tags are fragment class names.
        Fragment fragment = Fragment.instantiate(this, tag);
        return (FragmentDialerChildBase) fragment;
    }

    private void finishDialerActivity() {
        // Ads are shown and EndCallActivity is started before finish(); without a remembered call,
        // only the finish happens.
        AdsService.showAds(this);
        if (call != null) {
            Intent i = new Intent(this, EndCallActivity.class);
            i.putExtra("number", Utils.getNumberFromUri(call.getDetails().getHandle()));
            // Required because the new activity starts in its own task, separate from this call
            // screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            KLog.e("Invalid state - call missing. Can't start EndCallActivity");
        }

        finish();
    }

    @Override
    public void onCallAdded(Call call, @Nullable ContactUtil.Contact contact) {
        if (contact != null) {
            // Caches the contact under its own number, so a later getContact for that key skips
            // the query.
            contactCache.put(contact.getNumber(), contact);
        }
        KLog.e(stateToString(call.getState()));
        validateCallsState();
    }

    @Override
    public void onCallRemoved(Call call) {
        validateCallsState();
    }

    @Override
    public void onStateChanged(Call call, int state) {
        KLog.e(stateToString(state));
        KLog.e(call.getDetails().getHandle());

        validateCallsState();
    }

    @Override
    public void onCallAnswerClicked() {
        final Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            ringing.answer(VideoProfile.STATE_AUDIO_ONLY);
        } else {
            // TODO handle case - single call could be held. Maybe disconnectAndUnHold()?
            Toast.makeText(this, "Nothing to pickup", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallDisconnectClicked() {
        // Declines a ringing call first; otherwise it cancels an outgoing DIALING call.
        Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing == null) {
            ringing = getCallWithState(Call.STATE_DIALING);
        }
        if (ringing != null) {
            ringing.disconnect();
        } else {
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallRemindButtonClicked() {
        final Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            final String number = Utils.getNumberFromUri(ringing.getDetails().getHandle());
            final ContactUtil.Contact contact = getContact(number);
            // The ringing call is disconnected only after one of the reminder options is picked;
            // cancelling the dialog leaves it ringing.
            Utils.remindLater(this, number, contact != null ? contact.getName() : null, new RemindLaterPickedCallback() {
                @Override
                public void onRemindLaterSelected() {
                    ringing.disconnect();
                }
            });
        } else {
            // TODO handle case - single call could be held. Maybe disconnectAndUnHold()?
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallMessageButtonClicked() {
        final Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            // Without SEND_SMS, this tap only requests the permission and shows no reply dialog.
            // The reply dialog disconnects the call after a reply is chosen.
            if (ContextCompat.checkSelfPermission(DialerActivityM2.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                KLog.e("permission not granted");
                ActivityCompat.requestPermissions(DialerActivityM2.this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_REQUEST_CODE);
            } else
                Utils.sendMessage(this, Utils.getNumberFromUri(ringing.getDetails().getHandle()), new MessageSenderCallback() {
                    @Override
                    public void onMessageSend() {
                        ringing.disconnect();
                    }
                });
        } else {
            // TODO handle case - single call could be held. Maybe disconnectAndUnHold()?
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallDisconnectAndAnswerClicked() {
        toggleCalls(true);
    }

    @Override
    public void onCallHoldAndAnswerClicked() {
        toggleCalls(false);
    }

    private void toggleCalls(boolean disconnect) {
        // this.call changes only while exactly one call exists. With a second call ringing, it
        // still refers to the call that was alone before, which is the one put on hold or ended
        // here.
        Call held = call;
        Call ringing = getCallWithState(Call.STATE_RINGING);

        if (held != null) {
            if (ringing != null) {
                // true ends the existing call and false holds it; either way, the ringing call is
                // then answered as audio only.
                if (disconnect) {
                    held.disconnect();
                } else {
                    held.hold();
                }
                ringing.answer(VideoProfile.STATE_AUDIO_ONLY);
            } else {
                // TODO handle case - single call could be held. Maybe disconnectAndUnHold()?
                Toast.makeText(this, "Nothing to pickup", Toast.LENGTH_SHORT).show();
            }
        } else {
            KLog.e("odd state - disconnect:" + disconnect + ", toggle buttons should not display when there's no ongoing call.");
            // Even without a remembered call, a ringing call is still answered.
            if (ringing != null) {
                ringing.answer(VideoProfile.STATE_AUDIO_ONLY);
            }
        }
    }

    @Override
    public void onDisconnectButtonClicked() {
        // Acts on the last single call, which is also the one that a multi-call state leaves in
        // this.call.
        if (call != null) {
            call.disconnect();
        } else {
            KLog.e("odd state - no active/hold calls to disconnect from.");
        }
    }

    @Override
    public void onMuteButtonClick() {
        Utils.muteMicrophone(this);
    }

    @Override
    public void onHoldButtonClicked() {
        if (call != null) {
            // Toggles: a held call is resumed, and a call in any other state is asked to hold.
            if (call.getState() == Call.STATE_HOLDING) {
                call.unhold();
            } else {
                call.hold();
            }
        } else {
            KLog.e("odd state - hold button should not display when there's no ongoing call.");
        }
    }

    public int getCurrentCallingState() {
        // The value set by the last validateCallsState: IDLE, SINGLE, SINGLE_INCOMING, MULTIPLE or
        // MULTIPLE_INCOMING.
        return currentCallingState;
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    public RecyclerView.Adapter getCallsAdapter() {
        return adapter;
    }

    @Override
    public void onKeypadButtonClick() {
        showDialPad();
    }

    @Override
    public void onKeypadHideButtonClick() {
        hideDialPad();
    }

    @Override
    public void onSpeakerButtonClick() {
        Utils.changeSoundSource(this);
    }

    @Override
    public void onContactsButtonClick() {
        startActivity(new Intent(DialerActivityM2.this, DialerActivity.class));
    }

    @Override
    public void onToneButtonClicked(char c) {
        // Captured in a final local so that the delayed stop targets the same call even if
        // this.call changes within the delay.
        final Call call = this.call;
        if (call == null) {
            KLog.e("odd state - no single call to send the tone to.");
            return;
        }
        call.playDtmfTone(c);

        // Stop the tone shortly after it starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                call.stopDtmfTone();
            }
        }, 50);
    }

    private static String stateToString(int state) {
        return Utils.stateToString(state);
    }

    @Override
    @NonNull
    public List<Call> getCalls() {
        // Never returns null; a fresh empty list is returned while no service is connected.
        if (callService == null) {
            KLog.e("Service is not connected, returning empty list!");
            return new ArrayList<>();
        }
        return callService.getCalls();
    }

    @Nullable
    @Override
    public Call getCallForState(int state) {
        return getCallWithState(state);
    }

    @Nullable
    @Override
    public Call getCurrentCall() {
        return call;
    }

    @Nullable
    @Override
    public ContactUtil.Contact getContact(String number) {
        // Cache first, then a contacts query whose result is stored. A stored null reads as a
        // miss, so numbers without a contact are queried again on each call.
        ContactUtil.Contact c = contactCache.get(number);
        if (c != null) {
            return c;
        }
        c = ContactUtil.queryContactWithNumber(this, number, false);
        contactCache.put(number, c);
        return c;
    }
}
