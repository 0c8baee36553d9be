/*
 * Shows the in-call screen used when several calls are active: a RecyclerView listing the calls
 * above a row of control buttons. The list's adapter and recycled view pool belong to the host
 * DialerActivityM2, captured in onAttach. The fragment plugs them in while its view exists and
 * detaches the adapter in onDestroyView. Button clicks go to onClick, which matches the clicked
 * view by identity and forwards to the inherited onActiveCallActionsListener.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.DialerActivityM2;

/**
 * Callers must only create this fragment on API 23 (M) or later.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class FragmentMultipleActiveCalls extends FragmentDialerChildBase implements View.OnClickListener {
	public static final String TAG = "com.prilabex.ioscaller.contactios.newapi.fragments.FragmentMultipleActiveCalls";
	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null throughout the view lifetime,
	 * which lies between those two calls.
	 */
	private DialerActivityM2 activity;

	private RecyclerView recyclerView;
	private View disconnectButton;
	private View muteButton;
	private View keypadButton;
	private View speakerButton;
	private View holdButton;
	private View videoButton;
	private View contactsButton;


	@Override
	public void onInvalidateCallerData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_active_call_multi, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// The disconnect button uses the same id as the keypad layout's disconnect button.
		disconnectButton = view.findViewById(R.id.f_keypad_disconnect_button);
		muteButton = view.findViewById(R.id.f_in_call_mute);
		keypadButton = view.findViewById(R.id.f_in_call_keyboard);
		speakerButton = view.findViewById(R.id.f_in_call_speaker);
		holdButton = view.findViewById(R.id.f_in_call_hold);
		videoButton = view.findViewById(R.id.f_in_call_facetime);
		contactsButton = view.findViewById(R.id.f_in_call_contacts);

		// All seven buttons share this fragment as their listener, and onClick tells them apart.
		disconnectButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		keypadButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		holdButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);

		recyclerView = (RecyclerView)view.findViewById(R.id.f_in_call_recyclerView);
		// The pool and adapter come from the activity, so they outlive this view and carry over
		// when the view is recreated.
		recyclerView.setRecycledViewPool(activity.getRecycledViewPool());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(activity.getCallsAdapter());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		disconnectButton = null;
		muteButton = null;
		keypadButton = null;
		speakerButton = null;
		holdButton = null;
		videoButton = null;
		contactsButton = null;

		// Detaching the adapter makes the RecyclerView unregister from it, so the activity-owned
		// adapter no longer refers to this destroyed view.
		recyclerView.setAdapter(null);
		recyclerView = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This throws ClassCastException if the host is any other activity.
		activity = (DialerActivityM2)context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public void onClick(View v) {
		// Compares references against the fields set in onViewCreated. After onDestroyView those
		// fields are null, so a late click matches none of them and is ignored.
		if (v == disconnectButton) {
			onActiveCallActionsListener.onDisconnectButtonClicked();
		} else if (v == muteButton) {
			onActiveCallActionsListener.onMuteButtonClick();
		} else if (v == keypadButton) {
			onActiveCallActionsListener.onKeypadButtonClick();
		} else if (v == speakerButton) {
			onActiveCallActionsListener.onSpeakerButtonClick();
		} else if (v == holdButton) {
			onActiveCallActionsListener.onHoldButtonClicked();
		} else if (v == videoButton) {
			// video button has no action
		} else if (v == contactsButton) {
			onActiveCallActionsListener.onContactsButtonClick();
		}
	}

	@Override
	public String getTagName() {
		return TAG;
	}
}
