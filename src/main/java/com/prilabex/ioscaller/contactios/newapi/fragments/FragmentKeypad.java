/*
 * Shows the in-call tone keypad: each digit, star and hash key sends its character to the
 * inherited onActiveCallActionsListener, and the hide key asks that listener to close the keypad.
 * ButterKnife wires the key handlers and the disconnectButton field in onCreateView through
 * FragmentKeypad_ViewBinding. That binding is released in onDestroyView, so the key handlers only
 * work between those two calls.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prilabex.ioscaller.contactios.R;
import com.socks.library.KLog;

public class FragmentKeypad extends FragmentDialerChildBase {
	public static final String TAG = "com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypad";

	/**
	 * Holds the binding from onCreateView until onDestroyView. Unbinding clears disconnectButton
	 * and removes every key's click listener.
	 */
	private Unbinder unbinder;
	/**
	 * The binding fills this in, so it is null before onCreateView and again after onDestroyView.
	 */
	@BindView(R.id.f_keypad_disconnect_button) protected ImageView disconnectButton;


	@Override
	public void onInvalidateCallerData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot is needed because the fragment manager adds the returned
		// view to container itself.
		View view = inflater.inflate(R.layout.fragment_number_picker, container, false);

		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This may run only once per bind, because a second unbind throws IllegalStateException.
		// Setting the field to null afterwards marks this binding as used.
		unbinder.unbind();
		unbinder = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This listener only logs through KLog and does not end the call. Every other key goes
		// through the listener methods below.
		disconnectButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     KLog.e();
                 }
             }
		);
	}

	/**
	 * Each key handler forwards straight to the inherited listener, so that listener must be set
	 * before any tap arrives.
	 */
	@OnClick(R.id.f_keypad_num1) public void onOneClicked () {
		onActiveCallActionsListener.onToneButtonClicked('1');
	}

	@OnClick(R.id.f_keypad_num2) public void onTwoClicked() {
		onActiveCallActionsListener.onToneButtonClicked('2');
	}

	@OnClick(R.id.f_keypad_num3) public void onThreeClicked() {
		onActiveCallActionsListener.onToneButtonClicked('3');
	}

	@OnClick(R.id.f_keypad_num4) public void onFourClicked() {
		onActiveCallActionsListener.onToneButtonClicked('4');
	}

	@OnClick(R.id.f_keypad_num5) public void onFiveClicked() {
		onActiveCallActionsListener.onToneButtonClicked('5');
	}

	@OnClick(R.id.f_keypad_num6) public void onSixClicked() {
		onActiveCallActionsListener.onToneButtonClicked('6');
	}

	@OnClick(R.id.f_keypad_num7) public void onSevenClicked() {
		onActiveCallActionsListener.onToneButtonClicked('7');
	}

	@OnClick(R.id.f_keypad_num8) public void onEightClicked() {
		onActiveCallActionsListener.onToneButtonClicked('8');
	}

	@OnClick(R.id.f_keypad_num9) public void onNineClicked() {
		onActiveCallActionsListener.onToneButtonClicked('9');
	}

	/**
	 * Zero is bound to iv_zero rather than an f_keypad_ id, so a layout change must keep that id.
	 */
	@OnClick(R.id.iv_zero) public void onZeroClicked() {
		onActiveCallActionsListener.onToneButtonClicked('0');
	}

	/**
	 * special1 sends '*' and special2 sends '#', matching their order in the call.
	 */
	@OnClick(R.id.f_keypad_special1) public void onSpecial1Clicked() {
		onActiveCallActionsListener.onToneButtonClicked('*');
	}

	@OnClick(R.id.f_keypad_hide) public void onHideClicked() {
		onActiveCallActionsListener.onKeypadHideButtonClick();
	}

	@OnClick(R.id.f_keypad_special2) public void onSpecial2Clicked() {
		onActiveCallActionsListener.onToneButtonClicked('#');
	}

	@Override
	public String getTagName() {
		return TAG;
	}
}
