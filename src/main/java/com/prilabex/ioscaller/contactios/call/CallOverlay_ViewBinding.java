/*
 * Binds CallOverlay's view fields and click handlers from an inflated layout, in the form Butter
 * Knife's Unbinder expects. The constructor looks up each required view by id, casts those
 * declared as ImageView, TextView or Chronometer, and hooks buttons to CallOverlay methods through
 * debouncing click listeners. unbind later nulls every field the constructor set and detaches
 * those listeners. The two steps share the target reference and the eight saved clickable views,
 * and unbind works only once.
 */
package com.prilabex.ioscaller.contactios.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class CallOverlay_ViewBinding implements Unbinder {
  /**
   * unbind clears this field. A null value means the bindings are already gone, and a second
   * unbind throws.
   */
  private CallOverlay target;

  /**
   * Each clickable view is also kept here, apart from the target's field, so unbind can still
   * remove its listener after the target fields are nulled.
   */
  private View declineView;

  private View muteMicView;

  private View speakersView;

  private View buttonsView;

  private View incRemindView;

  private View incRejectView;

  private View incMessageView;

  private View incAcceptView;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout missing any of these ids
   * makes Utils throw instead of leaving a null field.
   */
  @UiThread
  public CallOverlay_ViewBinding(CallOverlay target, View source) {
    this.target = target;

    View view;
    // Container views are stored as plain View, with no cast.
    target.mLayOngoingRoot = Utils.findRequiredView(source, R.id.layCallOngoingContainer, "field 'mLayOngoingRoot'");
    // The message names both the field and the handler, so a failed lookup says which binding
    // needed the id.
    view = Utils.findRequiredView(source, R.id.btnCallDecline, "field 'mBtnDecline' and method 'onDeclineClick'");
    // castView checks that the view is an ImageView. The same view object is also saved as
    // declineView for unbind.
    target.mBtnDecline = Utils.castView(view, R.id.btnCallDecline, "field 'mBtnDecline'", ImageView.class);
    declineView = view;
    // DebouncingOnClickListener drops a click that follows closely on one it just handled, so a
    // quick double tap does not call onDeclineClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeclineClick();
      }
    });
    target.mTxtNumber = Utils.findRequiredViewAsType(source, R.id.txtCallNumber, "field 'mTxtNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCallMuteMic, "field 'mBtnMuteMic' and method 'onMicMuteClick'");
    target.mBtnMuteMic = Utils.castView(view, R.id.btnCallMuteMic, "field 'mBtnMuteMic'", ImageView.class);
    muteMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallSpeakers, "field 'mBtnSpeakers' and method 'onSpeakersClick'");
    target.mBtnSpeakers = Utils.castView(view, R.id.btnCallSpeakers, "field 'mBtnSpeakers'", ImageView.class);
    speakersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakersClick();
      }
    });
    // The contacts button gets only a field. No click handler is attached, so no view is saved for
    // unbind.
    target.mBtnContacts = Utils.findRequiredViewAsType(source, R.id.btnCallContacts, "field 'mBtnContacts'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCallButtons, "field 'mBtnButtons' and method 'onButtonsClick'");
    target.mBtnButtons = Utils.castView(view, R.id.btnCallButtons, "field 'mBtnButtons'", ImageView.class);
    buttonsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsClick();
      }
    });
    // The call timer is bound as a Chronometer, and any other widget type at this id fails the
    // cast.
    target.mChronoTime = Utils.findRequiredViewAsType(source, R.id.chronoCallTimer, "field 'mChronoTime'", Chronometer.class);
    target.mImgUserImage = Utils.findRequiredViewAsType(source, R.id.imgCallUserImage, "field 'mImgUserImage'", ImageView.class);
    target.mLayIncomingRoot = Utils.findRequiredView(source, R.id.layCallIncomingContainer, "field 'mLayIncomingRoot'");
    target.mTxtIncCallName = Utils.findRequiredViewAsType(source, R.id.txtCallIncName, "field 'mTxtIncCallName'", TextView.class);
    target.mTxtIncCallNumber = Utils.findRequiredViewAsType(source, R.id.txtCallIncNumber, "field 'mTxtIncCallNumber'", TextView.class);
    target.mImgIncUserImage = Utils.findRequiredViewAsType(source, R.id.imgCallIncUserImage, "field 'mImgIncUserImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCallIncRemind, "field 'mBtnIncRemind' and method 'onRemindClick'");
    // The remind and message buttons are stored as plain View, so their layout elements need not
    // be ImageViews.
    target.mBtnIncRemind = view;
    incRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemindClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncReject, "field 'mBtnIncReject' and method 'onRejectCallClick'");
    target.mBtnIncReject = Utils.castView(view, R.id.btnCallIncReject, "field 'mBtnIncReject'", ImageView.class);
    incRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncMessage, "field 'mBtnIncMessage' and method 'onMessageClick'");
    target.mBtnIncMessage = view;
    incMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncAccept, "field 'mBtnIncAccept' and method 'onAcceptCallClick'");
    target.mBtnIncAccept = Utils.castView(view, R.id.btnCallIncAccept, "field 'mBtnIncAccept'", ImageView.class);
    incAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptCallClick();
      }
    });
    // This is the last required lookup, and the wallpaper ImageView gets no click handler.
    target.wallpaperImage = Utils.findRequiredViewAsType(source, R.id.a_dialer_m_wallpaper, "field 'wallpaperImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the overlay while this binding is already marked as cleared.
    CallOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen fields assigned in the constructor are nulled, so the overlay keeps no view
    // references after unbind.
    target.mLayOngoingRoot = null;
    target.mBtnDecline = null;
    target.mTxtNumber = null;
    target.mBtnMuteMic = null;
    target.mBtnSpeakers = null;
    target.mBtnContacts = null;
    target.mBtnButtons = null;
    target.mChronoTime = null;
    target.mImgUserImage = null;
    target.mLayIncomingRoot = null;
    target.mTxtIncCallName = null;
    target.mTxtIncCallNumber = null;
    target.mImgIncUserImage = null;
    target.mBtnIncRemind = null;
    target.mBtnIncReject = null;
    target.mBtnIncMessage = null;
    target.mBtnIncAccept = null;
    target.wallpaperImage = null;

    // Listeners are removed through the saved views, because the target fields are already null
    // here. Each saved view is then dropped as well.
    declineView.setOnClickListener(null);
    declineView = null;
    muteMicView.setOnClickListener(null);
    muteMicView = null;
    speakersView.setOnClickListener(null);
    speakersView = null;
    buttonsView.setOnClickListener(null);
    buttonsView = null;
    incRemindView.setOnClickListener(null);
    incRemindView = null;
    incRejectView.setOnClickListener(null);
    incRejectView = null;
    incMessageView.setOnClickListener(null);
    incMessageView = null;
    incAcceptView.setOnClickListener(null);
    incAcceptView = null;
  }
}
