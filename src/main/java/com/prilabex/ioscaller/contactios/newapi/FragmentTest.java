package com.prilabex.ioscaller.contactios.newapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypad;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnActiveCallActionsListener;
import com.prilabex.ioscaller.contactios.newapi.fragments.OnCallActionListener;
import com.socks.library.KLog;

public class FragmentTest extends AppCompatActivity implements OnCallActionListener, OnActiveCallActionsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_test);

        FragmentKeypad f = new FragmentKeypad();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, f, null).commit();
    }

    @Override
    public void onToneButtonClicked(char c) {
        KLog.e("" + c);
    }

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
}
