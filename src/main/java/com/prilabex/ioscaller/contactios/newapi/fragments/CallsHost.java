/*
 * Gives the call screen fragments access, through their host, to the current call, to a call in a
 * given telecom state, and to the list of all calls.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telecom.Call;

import java.util.List;

public interface CallsHost
{
	@Nullable
	Call getCurrentCall();

	@Nullable
	Call getCallForState(int state);

	@NonNull
	List<Call> getCalls();
}
