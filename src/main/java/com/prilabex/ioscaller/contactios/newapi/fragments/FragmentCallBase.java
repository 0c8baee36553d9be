/*
 * Shared base for the call screens. It owns the caller header: name, number type, a status label
 * or a running call timer, and a round photo, all inside a ConstraintLayout container. After the
 * subclass view is created, onViewCreated finds the header views, lets the subclass bind its
 * controls through onBindView, and then triggers the first refresh. In onInvalidateCallerData,
 * subclasses pass a Call or a handle to setCallerId. setCallerId resolves the number through the
 * host's contact cache, switches the container between photo and no-photo constraints, and syncs
 * the timer with the current call's state. The timer is started from onStart and from refreshes,
 * and stopped in onStop.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telecom.Call;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.io.Closeables;
import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.Utils;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.prilabex.ioscaller.contactios.util.fixedSize.FixedSizeChronometer;
import com.socks.library.KLog;

import java.io.InputStream;

@RequiresApi(Build.VERSION_CODES.M)
public abstract class FragmentCallBase extends FragmentDialerChildBase
{
	private static final int LAYOUT_NO_PHOTO = R.layout.fragment_caller_no_photo_view;
	private static final int LAYOUT_WITH_PHOTO = R.layout.fragment_caller_with_photo_view;

	protected ConstraintLayout layCallerContainer;

	protected TextView txtCallerId;
	protected TextView txtCallType;
	protected FixedSizeChronometer txtChronometer;

	protected ImageView imgCallerPhoto;

	private int curInflatedType = LAYOUT_NO_PHOTO;
	private RoundedBitmapDrawable photoDrawable;
	private Uri callHandle;

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		// When a layout has no header container, the header fields are not looked up.
		layCallerContainer = getView().findViewById(R.id.f_in_call_caller_container);

		if (layCallerContainer != null)
		{
			txtCallerId = getView().findViewById(R.id.f_in_call_caller_id);
			txtCallType = getView().findViewById(R.id.f_in_call_caller_type);
			txtChronometer = getView().findViewById(R.id.f_in_call_chronometer);
			imgCallerPhoto = getView().findViewById(R.id.f_in_call_caller_image);
		}

		// Subclass controls must be bound before the refresh below, because onInvalidateCallerData
		// may read them; FragmentActiveCall reads holdButton, for example.
		onBindView(view, savedInstanceState);

		// first invalidate

		KLog.d();
		// The refresh made from onAttach runs before any view exists and is skipped, so this is
		// the first refresh that reaches onInvalidateCallerData.
		invalidateCallerData();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The ticking timer is stopped before its reference is dropped.
		if (txtChronometer != null)
			txtChronometer.stop();

		layCallerContainer = null;
		txtCallerId = null;
		txtCallType = null;
		txtChronometer = null;
		imgCallerPhoto = null;
		curInflatedType = LAYOUT_NO_PHOTO;
		// Clearing the handle makes the next setCallerId treat the caller as new and fill the
		// freshly created header views.
		callHandle = null;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		validateChrono();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The timer pauses while the fragment is stopped; onStart restarts it through
		// validateChrono.
		if (txtChronometer != null && txtChronometer.isStarted())
			txtChronometer.stop();
	}

	/**
	 * Shows either the running timer or a state label, never both. Chronometer measures its base
	 * against SystemClock.elapsedRealtime(), so a base 65,000 ms before now displays 01:05.
	 */
	private void validateChrono()
	{
		if (txtChronometer == null)
			return;

		final Call currentCall = callsHost.getCurrentCall();

		if (currentCall != null && currentCall.getState() == Call.STATE_ACTIVE)
		{
			long time = Utils.getCallConnectTimeInSystemClock(currentCall);
			txtChronometer.setBase(time);
			txtChronometer.start();

			txtChronometer.setVisibility(View.VISIBLE);
			txtCallType.setVisibility(View.INVISIBLE);
		}
		else
		{
			txtChronometer.stop();

			// With no current call, the previous label text stays as it was and only the
			// visibility changes.
			if (currentCall != null)
				txtCallType.setText(Utils.stateToString(getContext(), currentCall.getState()));

			txtChronometer.setVisibility(View.INVISIBLE);
			txtCallType.setVisibility(View.VISIBLE);
		}
	}

	public Uri getCallHandle()
	{
		return callHandle;
	}

	/**
	 * This method should be invoked to update caller data in this view.
	 *
	 * @param call to be bound to this view.
	 */
	protected void setCallerId(@Nullable final Call call)
	{
		if (call != null)
			setCallerId(call.getDetails().getHandle());
		else
			setCallerId((Uri) null);
	}

	/**
	 * Requires an attached fragment, meaning a non-null context, and an existing header. Both hold
	 * when this is reached from onInvalidateCallerData through invalidateCallerData.
	 */
	protected void setCallerId(@Nullable final Uri callHandle)
	{
		if (getContext() == null)
			throw new IllegalStateException("This should only be invoked from onInvalidateCallerData()");

		// A null handle shows the zastrzezony string and clears the type and photo. The stored
		// callHandle is left unchanged.
		if (callHandle == null)
		{
			txtCallerId.setText(R.string.zastrzezony);
			txtCallType.setText(null);
			photoDrawable = null;
			imgCallerPhoto.setImageDrawable(null);
		}
		else if (!callHandle.equals(this.callHandle))
		{
			this.callHandle = callHandle;

			final String number = Utils.getNumberFromUri(callHandle);
			final ContactUtil.Contact contact = contactInfoCache.getContact(number);

			if (contact != null)
			{
				KLog.e(contact.getName());
				// An empty contact name falls back to the contact's number.
				String name = (!contact.getName().equals("")) ? contact.getName() : contact.getNumber();

				photoDrawable = createUserImagePhoto(contact);
				txtCallerId.setText(name);
				txtCallType.setText(contact.getType());
			}
			else
			{
				txtCallerId.setText(number);
				txtCallType.setText(null);
				photoDrawable = null;
			}
		}

		// These steps run on every call, whether the handle is null, changed or unchanged. The
		// layout follows photoDrawable, and the photo is applied after the layout switch.
		invalidateContactInfoLayout();
		validateChrono();
		imgCallerPhoto.setImageDrawable(photoDrawable);
	}

	/**
	 * Decodes the contact's photo stream into a circular, anti-aliased drawable and closes the
	 * stream after decoding. Returns null when the contact has no photo stream.
	 */
	@Nullable
	public RoundedBitmapDrawable createUserImagePhoto(ContactUtil.Contact contact)
	{
		InputStream iStream = contact.openPhotoAsStream(getContext());
		KLog.e(iStream);
		if (iStream != null)
		{
			RoundedBitmapDrawable tmpPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), iStream);
			Closeables.closeQuietly(iStream);
			tmpPhotoDrawable.setCircular(true);
			tmpPhotoDrawable.setAntiAlias(true);
			return tmpPhotoDrawable;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Applies new constraints only when the wanted variant differs from curInflatedType, so
	 * refreshes where photo presence is unchanged do no layout work. Throws if the view has no
	 * header container.
	 */
	private void invalidateContactInfoLayout()
	{
		if (layCallerContainer == null)
			throw new IllegalStateException("Invalid state - contact view doesn't exist.");

		KLog.d(curInflatedType);

		if (photoDrawable != null)
		{
			if (curInflatedType == LAYOUT_WITH_PHOTO)
				return;

			setContactLayout(LAYOUT_WITH_PHOTO);
		}
		else
		{
			if (curInflatedType == LAYOUT_NO_PHOTO)
				return;

			setContactLayout(LAYOUT_NO_PHOTO);
		}

		KLog.d(curInflatedType);
	}

	/**
	 * Copies the constraints of the given layout resource onto the existing container instead of
	 * inflating new views, so the header views keep their text and state. curInflatedType records
	 * which set is applied.
	 */
	private void setContactLayout(@LayoutRes int layout)
	{
		final ConstraintSet constraintSet = new ConstraintSet();

		constraintSet.clone(getContext(), layout);
		constraintSet.applyTo(layCallerContainer);

		curInflatedType = layout;
	}

	private void removeContactInfoViews()
	{
		final ViewGroup rootView = (ViewGroup) getView();

		if (rootView != null)
		{
			final View view = rootView.findViewById(R.id.f_in_call_caller_container);
			rootView.removeView(view);

		}
	}

	/**
	 * Detaches each non-null view from the fragment's root, which is cast to ViewGroup. Does
	 * nothing when there is no view.
	 */
	protected void removeViews(View... views)
	{
		final ViewGroup rootView = (ViewGroup) getView();

		if (rootView != null)
		{
			for (View v : views)
			{
				if (v != null)
					rootView.removeView(v);
			}
		}
	}

	/**
	 * Called from onViewCreated with the subclass root view, after the header fields are looked up
	 * and before the first refresh.
	 */
	public abstract void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState);
}
