package com.prilabex.ioscaller.contactios.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

/**
 * Bindings for one inflated FragmentKeypad view. Each clickable view is kept in a field so unbind
 * can remove its listener.
 */
public class FragmentKeypad_ViewBinding implements Unbinder {
  private FragmentKeypad target;

  private View view2131362063;
  private View view2131362069;
  private View view2131362068;
  private View view2131362060;
  private View view2131362059;
  private View view2131362065;
  private View view2131362064;
  private View view2131362058;
  private View view2131362062;
  private View view2131362070;
  private View view2131362066;
  private View view2131362061;
  private View view2131362067;

  /**
   * Runs on the UI thread. Every lookup is required, so an id absent from the layout throws here,
   * and the views after it stay unbound.
   */
  @UiThread
  public FragmentKeypad_ViewBinding(final FragmentKeypad target, View source) {
    this.target = target;

    View view;
    // Only the field is assigned for the disconnect button. Its click handling is set in the
    // fragment's onViewCreated.
    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_keypad_disconnect_button, "field 'disconnectButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.f_keypad_num1, "method 'onOneClicked'");
    view2131362063 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread's next pass,
    // so a double tap sends a single tone.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num2, "method 'onTwoClicked'");
    view2131362069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num3, "method 'onThreeClicked'");
    view2131362068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num4, "method 'onFourClicked'");
    view2131362060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num5, "method 'onFiveClicked'");
    view2131362059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num6, "method 'onSixClicked'");
    view2131362065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num7, "method 'onSevenClicked'");
    view2131362064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSevenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num8, "method 'onEightClicked'");
    view2131362058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_num9, "method 'onNineClicked'");
    view2131362062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNineClicked();
      }
    });
    // This uses iv_zero, unlike the other keys, so it must match the layout id exactly.
    view = Utils.findRequiredView(source, R.id.iv_zero, "method 'onZeroClicked'");
    view2131362070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZeroClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_special1, "method 'onSpecial1Clicked'");
    view2131362066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpecial1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_hide, "method 'onHideClicked'");
    view2131362061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_keypad_special2, "method 'onSpecial2Clicked'");
    view2131362067 = view;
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
    // target is cleared first, which marks the binding as spent. A second unbind then throws
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This stops the fragment from holding a view that is being destroyed.
    target.disconnectButton = null;

    // Each listener captures target. Removing them keeps the fragment from staying reachable
    // through views that outlive it.
    view2131362063.setOnClickListener(null);
    view2131362063 = null;
    view2131362069.setOnClickListener(null);
    view2131362069 = null;
    view2131362068.setOnClickListener(null);
    view2131362068 = null;
    view2131362060.setOnClickListener(null);
    view2131362060 = null;
    view2131362059.setOnClickListener(null);
    view2131362059 = null;
    view2131362065.setOnClickListener(null);
    view2131362065 = null;
    view2131362064.setOnClickListener(null);
    view2131362064 = null;
    view2131362058.setOnClickListener(null);
    view2131362058 = null;
    view2131362062.setOnClickListener(null);
    view2131362062 = null;
    view2131362070.setOnClickListener(null);
    view2131362070 = null;
    view2131362066.setOnClickListener(null);
    view2131362066 = null;
    view2131362061.setOnClickListener(null);
    view2131362061 = null;
    view2131362067.setOnClickListener(null);
    view2131362067 = null;
  }
}
