/*
 * Binds FragmentKeypad to its inflated layout. The constructor looks up the disconnect ImageView
 * and thirteen key views, stores each key view and gives it a click listener that calls the
 * matching fragment method. unbind reverses all of this. FragmentKeypad gets an instance from
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView, so construction comes first
 * and unbind may run only once.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class FragmentKeypad_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind treats null here as a sign of a repeated call.
   */
  private FragmentKeypad target;

  /**
   * Each key view is kept only so that unbind can detach its listener without searching the layout
   * again.
   */
  private View oneView;
  private View twoView;
  private View threeView;
  private View fourView;
  private View fiveView;
  private View sixView;
  private View sevenView;
  private View eightView;
  private View nineView;
  private View zeroView;
  private View special1View;
  private View hideView;
  private View special2View;

  /**
   * This must run on the UI thread because it touches views. source is the root view returned by
   * inflate in onCreateView.
   */
  @UiThread
  public FragmentKeypad_ViewBinding(final FragmentKeypad target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not an
    // ImageView. The quoted text names the member in that error message.
    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_keypad_disconnect_button, "field 'disconnectButton'", ImageView.class);
    // One view variable is reused for every key, so each view is stored in its own field before
    // the next lookup overwrites it. A missing id throws, naming the handler method.
    view = Utils.findRequiredView(source, R.id.f_keypad_num1, "method 'onOneClicked'");
    oneView = view;
    // All DebouncingOnClickListener instances share one enabled flag. After a tap on any key,
    // further taps on any key bound this way are dropped until the re-enable posted to the main
    // thread runs, and doClick runs only for the accepted tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the final constructor parameter, not the field. This call would therefore
        // still reach the fragment after unbind clears the field, which is why unbind removes the
        // listener.
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num2, "method 'onTwoClicked'");
    twoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num3, "method 'onThreeClicked'");
    threeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num4, "method 'onFourClicked'");
    fourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num5, "method 'onFiveClicked'");
    fiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num6, "method 'onSixClicked'");
    sixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num7, "method 'onSevenClicked'");
    sevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSevenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num8, "method 'onEightClicked'");
    eightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num9, "method 'onNineClicked'");
    nineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNineClicked();
      }
    });
    // Zero uses iv_zero while the other digits use f_keypad_numN, so both naming forms must stay
    // in the layout.
    view = Utils.findRequiredView(source, R.id.iv_zero, "method 'onZeroClicked'");
    zeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZeroClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_special1, "method 'onSpecial1Clicked'");
    special1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpecial1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_hide, "method 'onHideClicked'");
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_special2, "method 'onSpecial2Clicked'");
    special2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpecial2Clicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentKeypad target = this.target;
    // Copying target into a local and clearing the field first makes a second call fail here,
    // instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment keeps no view reference once its view is destroyed.
    target.disconnectButton = null;

    // Removing each listener drops the anonymous class that refers to the fragment, so the views
    // left in memory can no longer call into it.
    oneView.setOnClickListener(null);
    oneView = null;
    twoView.setOnClickListener(null);
    twoView = null;
    threeView.setOnClickListener(null);
    threeView = null;
    fourView.setOnClickListener(null);
    fourView = null;
    fiveView.setOnClickListener(null);
    fiveView = null;
    sixView.setOnClickListener(null);
    sixView = null;
    sevenView.setOnClickListener(null);
    sevenView = null;
    eightView.setOnClickListener(null);
    eightView = null;
    nineView.setOnClickListener(null);
    nineView = null;
    zeroView.setOnClickListener(null);
    zeroView = null;
    special1View.setOnClickListener(null);
    special1View = null;
    hideView.setOnClickListener(null);
    hideView = null;
    special2View.setOnClickListener(null);
    special2View = null;
  }
}
