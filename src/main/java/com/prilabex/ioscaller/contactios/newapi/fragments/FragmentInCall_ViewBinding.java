/*
 * Performs the ButterKnife view binding for FragmentInCall. ButterKnife.bind creates this object,
 * whose constructor looks up four required ImageViews in the source view and writes them into the
 * fragment's fields. FragmentInCall keeps the returned Unbinder and calls unbind in onDestroyView
 * to null those fields.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class FragmentInCall_ViewBinding implements Unbinder
{
	private FragmentInCall target;

	@UiThread
	public FragmentInCall_ViewBinding(FragmentInCall target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws if a view is missing or is not an ImageView, and puts the
		// quoted field description in the message.
		target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.in_call_or_active_call_disconnect, "field 'disconnectButton'", ImageView.class);
		target.answerButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_answer, "field 'answerButton'", ImageView.class);
		target.remindButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_remind, "field 'remindButton'", ImageView.class);
		target.messageButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_message, "field 'messageButton'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		FragmentInCall target = this.target;
		// unbind works once: target is nulled, so a second call throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.disconnectButton = null;
		target.answerButton = null;
		target.remindButton = null;
		target.messageButton = null;
	}
}
