/*
 * Shows the controls for a call in progress: mute, keypad, speaker, hold, video, contacts and
 * hang-up. FragmentCallBase calls onBindView once the view exists and then triggers the first
 * refresh. Each refresh reaches onInvalidateCallerData here, which updates the caller header and
 * decides whether hold is available. A single onClick matches the clicked view by reference and
 * forwards the action to the host's OnActiveCallActionsListener. The mute, speaker and hold
 * buttons also flip their own activated state.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.view.ImageViewWithText;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentActiveCall extends FragmentCallBase implements View.OnClickListener
{
	public static final String TAG = FragmentActiveCall.class
			.getName();

	private ImageViewWithText muteButton;
	private ImageViewWithText keypadButton;
	private ImageViewWithText speakerButton;
	private ImageViewWithText holdButton;
	private ImageViewWithText videoButton;
	private ImageViewWithText contactsButton;
	private View disconnectButton;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_active_call, container, false);
	}

	@Override
	public void onInvalidateCallerData()
	{
		final Call currentCall = callsHost.getCurrentCall();

		setCallerId(currentCall);
		// Hold is enabled only while the current call is active or already on hold. If there is no
		// call, or the call is in any other state such as ringing or dialing, hold is disabled.
		holdButton.setEnabled(currentCall != null && (currentCall.getState() == Call.STATE_ACTIVE || currentCall.getState() == Call.STATE_HOLDING));
		// This runs on every refresh, so a disabled hold button is dimmed to 40% opacity and goes
		// back to full opacity as soon as it is enabled again.
		holdButton.setAlpha(holdButton.isEnabled() ? 1f : .4f);
	}

	@Override
	public void onBindView(@NonNull final View rootView, @Nullable final Bundle savedInstanceState)
	{

		// The lookups happen here because onViewCreated calls onBindView before the first refresh,
		// and that refresh reads holdButton.
		disconnectButton = rootView.findViewById(R.id.in_call_or_active_call_disconnect);

		muteButton = rootView.findViewById(R.id.f_in_call_mute);
		keypadButton = rootView.findViewById(R.id.f_in_call_keyboard);
		speakerButton = rootView.findViewById(R.id.f_in_call_speaker);
		holdButton = rootView.findViewById(R.id.f_in_call_hold);
		videoButton = rootView.findViewById(R.id.f_in_call_facetime);
		contactsButton = rootView.findViewById(R.id.f_in_call_contacts);

		disconnectButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		keypadButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		holdButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Dropping these references keeps the destroyed view hierarchy from being held while the
		// fragment instance itself lives on.
		muteButton = null;
		keypadButton = null;
		speakerButton = null;
		holdButton = null;
		videoButton = null;
		contactsButton = null;
		disconnectButton = null;
	}

	@Override
	public void onClick(final View v)
	{
		// Buttons are matched by reference against the fields set in onBindView. A click that
		// arrives after onDestroyView has nulled them matches no branch.
		if (v == disconnectButton)
		{
			onActiveCallActionsListener.onDisconnectButtonClicked();
		}
		else if (v == muteButton)
		{
			// The activated look is toggled locally before the listener is told. This fragment
			// does not set it back from the listener's result.
			v.setActivated(!v.isActivated());
			onActiveCallActionsListener.onMuteButtonClick();
		}
		else if (v == keypadButton)
		{
			onActiveCallActionsListener.onKeypadButtonClick();
		}
		else if (v == speakerButton)
		{
			v.setActivated(!v.isActivated());
			onActiveCallActionsListener.onSpeakerButtonClick();
		}
		else if (v == holdButton)
		{
			v.setActivated(!v.isActivated());
			onActiveCallActionsListener.onHoldButtonClicked();
		}
		else if (v == videoButton)
		{
			// TODO: Video action
		}
		else if (v == contactsButton)
		{
			onActiveCallActionsListener.onContactsButtonClick();
		}
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}
}
