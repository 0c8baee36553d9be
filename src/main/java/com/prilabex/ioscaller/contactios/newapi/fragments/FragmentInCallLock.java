/*
 * Incoming call screen where answering is done by completing a slide gesture rather than tapping;
 * remind and message are ordinary buttons. onBindView finds the views and wires them. A completed
 * slide calls onCallAnswerClicked on the host's OnCallActionListener. onDestroyView removes the
 * slide listener and drops the view references, and the header shows the host's current call.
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

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.SlideToActView;

import org.jetbrains.annotations.NotNull;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCallLock extends FragmentCallBase implements View.OnClickListener
{
	public static final String TAG = FragmentInCallLock.class
			.getName();

	private SlideToActView slideToActView;

	private ImageView messageButton;
	private ImageView remindButton;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_in_call_lock, container, false);
	}

	@Override
	public void onInvalidateCallerData()
	{
		setCallerId(callsHost.getCurrentCall());
	}

	@Override
	public void onBindView(@NonNull final View rootView, @Nullable final Bundle savedInstanceState)
	{
		remindButton = rootView.findViewById(R.id.f_in_call_remind);
		messageButton = rootView.findViewById(R.id.f_in_call_message);
		slideToActView = rootView.findViewById(R.id.f_in_call_lock_answer);

		remindButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);

		slideToActView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener()
		{
			@Override public void onSlideComplete(@NotNull final SlideToActView view)
			{
				// onCallListener is read when the slide completes, not when the listener is
				// created, so the call goes to the host attached at that moment.
				onCallListener.onCallAnswerClicked();
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Removing the anonymous listener cuts the slider's link back to this fragment before the
		// reference is dropped.
		slideToActView.setOnSlideCompleteListener(null);

		slideToActView = null;
		remindButton = null;
		messageButton = null;
	}

	@Override
	public void onClick(final View v)
	{
		// Answering has no branch here because it goes only through the slide listener.
		if (v == remindButton)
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
