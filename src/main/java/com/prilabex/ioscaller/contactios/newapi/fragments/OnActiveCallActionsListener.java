/*
 * Callbacks from the in-call fragments: FragmentKeypad sends tone keys and hide,
 * FragmentMultipleActiveCalls sends call controls.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

public interface OnActiveCallActionsListener {
	void onMuteButtonClick();
	void onKeypadButtonClick();
	void onSpeakerButtonClick();
	void onHoldButtonClicked();
	void onDisconnectButtonClicked();
	void onToneButtonClicked(char toneChar);

	void onKeypadHideButtonClick();

	void onContactsButtonClick();
}
