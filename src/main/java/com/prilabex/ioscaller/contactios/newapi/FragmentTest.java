/*
 * Test activity that shows a single FragmentKeypad in fragmentContainer and satisfies every
 * listener and host interface with placeholder bodies. Tone presses are only logged, and the host
 * methods report no calls and no contacts.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telecom.Call;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.fragments.CallsHost;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypad;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnActiveCallActionsListener;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnCallActionListener;
import com.prilabex.ioscaller.contactios.newapi.interfaces.ContactInfoCache;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentTest extends AppCompatActivity implements OnCallActionListener, OnActiveCallActionsListener,
        CallsHost, ContactInfoCache {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_test);

        // Added without a tag, since nothing here looks the fragment up again.
        FragmentKeypad f = new FragmentKeypad();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, f, null).commit();
    }

    @Override
    public void onToneButtonClicked(char c) {
        // Logs the pressed key, which is the only visible effect of using the keypad on this
        // screen.
        KLog.e("" + c);
    }

    /**
     * This and the following listener methods are empty, so every other keypad or call button does
     * nothing here.
     */
    @Override
    public void onKeypadButtonClick() {

    }

    @Override
    public void onKeypadHideButtonClick() {

    }

    @Override
    public void onSpeakerButtonClick() {

    }

    @Override
    public void onContactsButtonClick() {

    }

    @Override
    public void onCallAnswerClicked() {

    }

    @Override
    public void onCallDisconnectClicked() {

    }

    @Override
    public void onCallRemindButtonClicked() {

    }

    @Override
    public void onCallMessageButtonClicked() {

    }

    @Override
    public void onCallDisconnectAndAnswerClicked() {

    }

    @Override
    public void onCallHoldAndAnswerClicked() {

    }

    @Override
    public void onDisconnectButtonClicked() {

    }

    @Override
    public void onMuteButtonClick() {

    }

    @Override
    public void onHoldButtonClicked() {

    }

    // FragmentKeypad's base casts its host to CallsHost and ContactInfoCache too: this screen has
    // no calls and no contacts.
    @Nullable
    @Override
    public Call getCurrentCall() {
        return null;
    }

    @Nullable
    @Override
    public Call getCallForState(int state) {
        return null;
    }

    @NonNull
    @Override
    public List<Call> getCalls() {
        // Returns a new empty list rather than null, matching the @NonNull contract that the
        // fragments rely on.
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public ContactUtil.Contact getContact(String number) {
        return null;
    }
}
