/*
 * Draws the call screen as a full-screen window over other apps and switches it between an
 * incoming part (caller, accept, reject, remind, message) and an ongoing part (caller, timer,
 * mute, speaker, keypad). Callers are expected to call create first, then incomingCall or
 * outgoingCall, connectedCall once the call is answered, onCallEnded to stop the timer and finally
 * destroy to remove the window. The number and name kept by showCaller are what the remind and
 * message buttons pass on, and both of those end the call only when their callback fires.
 */
package com.prilabex.ioscaller.contactios.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.common.io.Closeables;
import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.Utils;
import com.prilabex.ioscaller.contactios.newapi.interfaces.MessageSenderCallback;
import com.prilabex.ioscaller.contactios.newapi.interfaces.RemindLaterPickedCallback;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.ContactUtil;

import java.io.InputStream;

/**
 * Call screen shown in a window of its own over other apps while CallOverlayService runs. Its views
 * are bound by CallOverlay_ViewBinding.
 */
public class CallOverlay {

    /**
     * Ongoing-call part: shown by outgoingCall and connectedCall, hidden by incomingCall.
     */
    @BindView(R.id.layCallOngoingContainer)
    View mLayOngoingRoot;
    @BindView(R.id.btnCallDecline)
    ImageView mBtnDecline;
    @BindView(R.id.txtCallNumber)
    TextView mTxtNumber;
    @BindView(R.id.btnCallMuteMic)
    ImageView mBtnMuteMic;
    @BindView(R.id.btnCallSpeakers)
    ImageView mBtnSpeakers;
    @BindView(R.id.btnCallContacts)
    ImageView mBtnContacts;
    @BindView(R.id.btnCallButtons)
    ImageView mBtnButtons;
    @BindView(R.id.chronoCallTimer)
    Chronometer mChronoTime;
    @BindView(R.id.imgCallUserImage)
    ImageView mImgUserImage;

    /**
     * Incoming-call part: shown by incomingCall, hidden by outgoingCall and connectedCall.
     */
    @BindView(R.id.layCallIncomingContainer)
    View mLayIncomingRoot;
    @BindView(R.id.txtCallIncName)
    TextView mTxtIncCallName;
    @BindView(R.id.txtCallIncNumber)
    TextView mTxtIncCallNumber;
    @BindView(R.id.imgCallIncUserImage)
    ImageView mImgIncUserImage;
    @BindView(R.id.btnCallIncRemind)
    View mBtnIncRemind;
    @BindView(R.id.btnCallIncReject)
    ImageView mBtnIncReject;
    @BindView(R.id.btnCallIncMessage)
    View mBtnIncMessage;
    @BindView(R.id.btnCallIncAccept)
    ImageView mBtnIncAccept;

    @BindView(R.id.a_dialer_m_wallpaper)
    ImageView wallpaperImage;

    private final Context context;
    private WindowManager windowManager;
    private View rootView;
    private Unbinder unbinder;
    private ProximitySensorHandler proximitySensorHandler;
    /**
     * Last number given to showCaller, possibly null; read by the remind and message buttons.
     */
    private String number;
    /**
     * Set only when the number matched a contact with a non-empty name.
     */
    private String name;

    public CallOverlay(Context context) {
        this.context = context;
    }

    /**
     * Adds the overlay window, still showing neither part, and binds its views.
     */
    public void create() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is the window type apps must use for overlays from Android 8;
        // older versions get TYPE_PHONE.
        int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Full screen and not focusable: the window still takes touches on its buttons, but key
        // input goes to the window beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        rootView = LayoutInflater.from(context).inflate(R.layout.call_overlay, null);
        // Binding has to come before the wallpaper and audio-state calls below, which write into
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);
        Utils.setUserWallpaper(context, wallpaperImage);
        showAudioState();
        windowManager.addView(rootView, params);

        // Created once the window is up and released again in destroy.
        proximitySensorHandler = new ProximitySensorHandler(context);
    }

    public void incomingCall(String number) {
        showCaller(number);
        mLayOngoingRoot.setVisibility(View.GONE);
        mLayIncomingRoot.setVisibility(View.VISIBLE);
    }

    public void outgoingCall(String number) {
        showCaller(number);
        mLayIncomingRoot.setVisibility(View.GONE);
        mLayOngoingRoot.setVisibility(View.VISIBLE);
    }

    /**
     * The number may be empty here (the call state listener's number), so the one given to
     * incomingCall or outgoingCall stays shown.
     */
    public void connectedCall(String number) {
        mLayIncomingRoot.setVisibility(View.GONE);
        mLayOngoingRoot.setVisibility(View.VISIBLE);
        // The base is set to now, so the timer counts from 0:00 at connection rather than from
        // ringing or dialing.
        mChronoTime.setBase(SystemClock.elapsedRealtime());
        mChronoTime.start();
    }

    public void onCallEnded() {
        mChronoTime.stop();
    }

    public void destroy() {
        // Needs a prior create; the window is removed before its views are unbound and the
        // references are cleared.
        windowManager.removeView(rootView);
        unbinder.unbind();
        unbinder = null;
        rootView = null;
        proximitySensorHandler.onDestroy();
        proximitySensorHandler = null;
    }

    /**
     * Fills both parts with the caller's name, number and photo. An unknown number shows the number
     * only; a missing number shows the withheld-number string.
     */
    private void showCaller(String number) {
        this.number = number;
        // The photo step below runs apart from the name branches, so a contact with no name still
        // supplies its photo.
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(context, number, false);
        if (number == null) {
            mTxtIncCallName.setText(R.string.zastrzezony);
            mTxtIncCallNumber.setText(null);
            mTxtNumber.setText(R.string.zastrzezony);
        } else if (contact != null && contact.getName() != null && contact.getName().length() > 0) {
            name = contact.getName();
            mTxtIncCallName.setText(name);
            mTxtIncCallNumber.setText(contact.getNumber());
            mTxtNumber.setText(name);
        } else {
            // No named contact: the raw number stands in for the name and the second incoming line
            // is cleared.
            mTxtIncCallName.setText(number);
            mTxtIncCallNumber.setText(null);
            mTxtNumber.setText(number);
        }

        // Without a contact or a photo stream both image views keep whatever they showed before.
        if (contact != null) {
            InputStream iStream = contact.openPhotoAsStream(context);
            if (iStream != null) {
                // The stream is decoded once into a single circular drawable shared by both image
                // views, and closed right after decoding.
                RoundedBitmapDrawable photo = RoundedBitmapDrawableFactory.create(context.getResources(), iStream);
                Closeables.closeQuietly(iStream);
                photo.setCircular(true);
                photo.setAntiAlias(true);
                mImgIncUserImage.setImageDrawable(photo);
                mImgUserImage.setImageDrawable(photo);
            }
        }
    }

    private void showAudioState() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both buttons mirror what AudioManager reports now rather than a local flag, so they
        // match the real state whoever changed it.
        mBtnMuteMic.setSelected(audio.isMicrophoneMute());
        mBtnSpeakers.setSelected(audio.isSpeakerphoneOn());
    }

    /**
     * TelecomManager ends calls from P on (and answers them from O on); before that, nothing here.
     */
    private void endCall() {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            telecomManager.endCall();
        }
    }

    @OnClick(R.id.btnCallIncAccept)
    void onAcceptCallClick() {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // acceptRingingCall exists only from Android 8; on older versions the accept button
            // does nothing.
            telecomManager.acceptRingingCall();
        }
    }

    @OnClick(R.id.btnCallIncReject)
    void onRejectCallClick() {
        endCall();
    }

    @OnClick(R.id.btnCallDecline)
    void onDeclineClick() {
        endCall();
    }

    @OnClick(R.id.btnCallIncRemind)
    void onRemindClick() {
        // The call is ended from the callback, that is only after a remind-later time has been
        // picked.
        Utils.remindLater(context, number, name, new RemindLaterPickedCallback() {
            @Override
            public void onRemindLaterSelected() {
                endCall();
            }
        });
    }

    @OnClick(R.id.btnCallIncMessage)
    void onMessageClick() {
        // Likewise the call is ended only once a reply message has been sent.
        Utils.sendMessage(context, number, new MessageSenderCallback() {
            @Override
            public void onMessageSend() {
                endCall();
            }
        });
    }

    @OnClick(R.id.btnCallMuteMic)
    void onMicMuteClick() {
        // Re-read after toggling so the button shows the state AudioManager now reports.
        Utils.muteMicrophone(context);
        showAudioState();
    }

    @OnClick(R.id.btnCallSpeakers)
    void onSpeakersClick() {
        Utils.changeSoundSource(context);
        showAudioState();
    }

    /**
     * Opens the dialer, which shows its keypad tab for ACTION_DIAL.
     */
    @OnClick(R.id.btnCallButtons)
    void onButtonsClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL, null, context, DialerActivity.class);
        // NEW_TASK lets the activity start from a context that is not an Activity, such as a
        // service's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
