/*
 * Screen offering disconnect-and-answer and hold-and-answer actions, plus remind and message.
 * Unlike the other screens, its header does not show the current call; it shows the call the host
 * reports in the ringing state. Views are found in onBindView and released in onDestroyView. Each
 * click is matched by view reference and forwarded to the host's OnCallActionListener.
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
import android.widget.ImageView;

import com.prilabex.ioscaller.contactios.R;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCallWhenActive extends FragmentCallBase implements View.OnClickListener
{
	public static final String TAG = FragmentInCallWhenActive.class
			.getName();

	private ImageView dismissAndAnswer;
	private ImageView holdAndAccept;

	private ImageView remindButton;
	private ImageView messageButton;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_in_call_active, container, false);
	}

	@Override
	public void onInvalidateCallerData()
	{
		// Asks the host for the call in STATE_RINGING. If the host returns null, setCallerId shows
		// the zastrzezony text and clears the photo.
		setCallerId(callsHost.getCallForState(Call.STATE_RINGING));
	}

	@Override
	public void onBindView(@NonNull final View rootView, @Nullable final Bundle savedInstanceState)
	{
		// All four views must exist in fragment_in_call_active, because listeners are set on them
		// right after the lookups.
		dismissAndAnswer = rootView.findViewById(R.id.f_in_call_disconect_accept);
		holdAndAccept = rootView.findViewById(R.id.f_in_call_hold_accept);

		remindButton = rootView.findViewById(R.id.f_in_call_remind);
		messageButton = rootView.findViewById(R.id.f_in_call_message);

		dismissAndAnswer.setOnClickListener(this);
		holdAndAccept.setOnClickListener(this);

		remindButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Releases the destroyed view's buttons after the base class has cleared the header
		// fields.
		dismissAndAnswer = null;
		holdAndAccept = null;

		remindButton = null;
		messageButton = null;
	}

	@Override
	public void onClick(final View v)
	{
		// Each branch calls a different listener method. An unmatched view, including any click
		// that arrives after onDestroyView, does nothing.
		if (v == dismissAndAnswer)
		{
			onCallListener.onCallDisconnectAndAnswerClicked();
		}
		else if (v == holdAndAccept)
		{
			onCallListener.onCallHoldAndAnswerClicked();
		}
		else if (v == remindButton)
		{
			onCallListener.onCallRemindButtonClicked();
		}
		else if (v == messageButton)
		{
			onCallListener.onCallMessageButtonClicked();
		}
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}
}
