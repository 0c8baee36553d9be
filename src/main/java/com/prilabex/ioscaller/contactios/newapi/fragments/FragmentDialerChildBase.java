/*
 * Base for the dialer fragments. On attach it casts the host context to its two listener
 * interfaces, CallsHost and ContactInfoCache, so a host missing any of them causes a
 * ClassCastException. On detach it clears all four references. invalidateCallerData forwards to
 * the subclass refresh only while a view exists.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.prilabex.ioscaller.contactios.newapi.interfaces.ContactInfoCache;

public abstract class FragmentDialerChildBase extends Fragment
{
	protected OnCallActionListener onCallListener;
	protected OnActiveCallActionsListener onActiveCallActionsListener;
	protected CallsHost callsHost;
	protected ContactInfoCache contactInfoCache;

	protected abstract void onInvalidateCallerData();

	public abstract String getTagName();

	public void invalidateCallerData()
	{
		if (getView() != null)
			onInvalidateCallerData();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		onCallListener = (OnCallActionListener) context;
		onActiveCallActionsListener = (OnActiveCallActionsListener) context;
		callsHost = (CallsHost) context;
		contactInfoCache = (ContactInfoCache) context;

		// initial invalidate
		invalidateCallerData();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		onCallListener = null;
		onActiveCallActionsListener = null;
		callsHost = null;
		contactInfoCache = null;
	}
}
