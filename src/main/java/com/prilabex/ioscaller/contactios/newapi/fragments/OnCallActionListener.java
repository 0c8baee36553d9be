/*
 * Declares call-screen button callbacks: answer variants, message and remind for incoming calls,
 * and disconnect for outgoing and active calls.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

public interface OnCallActionListener {
	//Incoming
	void onCallDisconnectAndAnswerClicked();
	void onCallHoldAndAnswerClicked();

	void onCallAnswerClicked();

	void onCallMessageButtonClicked();

	void onCallRemindButtonClicked();

	//Outgoing and active
	void onCallDisconnectClicked();
}
