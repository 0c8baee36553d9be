/*
 * Shows an incoming call with disconnect, answer, remind and message buttons. ButterKnife binds
 * the four views in onBindView, filling the fields through FragmentInCall_ViewBinding, and
 * onDestroyView unbinds them. Each click is forwarded to the host's OnCallActionListener, and the
 * header shows the host's current call.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilabex.ioscaller.contactios.R;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCall extends FragmentCallBase implements View.OnClickListener
{
	public static final String TAG = FragmentInCall.class
			.getName();

	private Unbinder unbinder;

	/**
	 * These fields are protected rather than private because the binding class in the same package
	 * assigns them directly.
	 */
	@BindView(R.id.in_call_or_active_call_disconnect)
	protected ImageView disconnectButton;

	@BindView(R.id.f_in_call_answer)
	protected ImageView answerButton;

	@BindView(R.id.f_in_call_remind)
	protected ImageView remindButton;

	@BindView(R.id.f_in_call_message)
	protected ImageView messageButton;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_fragment_in_call, container, false);
	}

	@Override
	public void onInvalidateCallerData()
	{
		setCallerId(callsHost.getCurrentCall());
	}

	@Override
	public void onBindView(@NonNull final View rootView, @Nullable final Bundle savedInstanceState)
	{
		// Binding must come before the listener setup below. It throws if any of the four views is
		// missing from the layout.
		unbinder = ButterKnife.bind(this, rootView);

		disconnectButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		remindButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// super runs first so the base class clears the header. Unbinding nulls the four buttons;
		// a second unbind would throw, so the unbinder is dropped.
		unbinder.unbind();
		unbinder = null;
	}

	@Override
	public void onClick(final View v)
	{
		// Views are compared by reference with the bound fields, so a click that arrives after
		// unbind matches nothing.
		if (v == disconnectButton)
			onCallListener.onCallDisconnectClicked();
		else if (v == answerButton)
			onCallListener.onCallAnswerClicked();
		else if (v == remindButton)
			onCallListener.onCallRemindButtonClicked();
		else if (v == messageButton)
			onCallListener.onCallMessageButtonClicked();
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}
}
