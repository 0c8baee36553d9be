/*
 * Wires ButtonsFragment to its inflated view: the constructor finds each required view in source
 * by id, assigns the four view fields on the fragment and attaches listeners that forward clicks
 * to the fragment's handler methods. Each view that gets a listener is also kept here, so unbind
 * can detach those listeners and drop every reference. The constructor runs once after the layout
 * is inflated, and unbind may run only once after that.
 */
package com.prilabex.ioscaller.contactios.tab_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class ButtonsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ButtonsFragment target;

  /**
   * Each of these views is held only so unbind can remove the listeners set on it.
   */
  private View contactNameView;
  private View addToContactsView;
  private View removeCharView;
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
  private View special2View;
  private View callButtonView;

  @UiThread
  public ButtonsFragment_ViewBinding(final ButtonsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field when the id is missing or the
    // view has the wrong type, so a layout mismatch shows up at bind time.
    target.numberTextView = Utils.findRequiredViewAsType(source, R.id.txtButtonsNumber, "field 'numberTextView'", TextView.class);
    // The name view is both a bound field and a click target, so it is found once, cast for the
    // field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.txtButtonsContactName, "field 'contactNameTextview' and method 'onContactNameTextviewClicked'");
    target.contactNameTextview = Utils.castView(view, R.id.txtButtonsContactName, "field 'contactNameTextview'", TextView.class);
    contactNameView = view;
    // Clicks pass through DebouncingOnClickListener, which suppresses rapid repeat clicks before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactNameTextviewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnButtonsAdd, "field 'addToContactsButton' and method 'onAddToContactsButtonClicked'");
    target.addToContactsButton = Utils.castView(view, R.id.btnButtonsAdd, "field 'addToContactsButton'", ImageView.class);
    addToContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToContactsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnButtonsDelete, "field 'removeCharButton' and method 'onRemoveLastCharButtonClicked'");
    target.removeCharButton = Utils.castView(view, R.id.btnButtonsDelete, "field 'removeCharButton'", ImageView.class);
    removeCharView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveLastCharButtonClicked();
      }
    });
    // The digit keys have no bound field, so the plain View is kept and no cast is made.
    view = Utils.findRequiredView(source, R.id.btn_one, "method 'onOneClicked'");
    oneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_two, "method 'onTwoClicked'");
    twoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_three, "method 'onThreeClicked'");
    threeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_four, "method 'onFourClicked'");
    fourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_five, "method 'onFiveClicked'");
    fiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_six, "method 'onSixClicked'");
    sixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_seven, "method 'onSevenClicked'");
    sevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSevenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eight, "method 'onEightClicked'");
    eightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nine, "method 'onNineClicked'");
    nineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNineClicked();
      }
    });
    // Zero has two listeners: a debounced click that adds 0, and a plain long-click listener that
    // returns onZeroLongClicked's result to tell the framework whether the press was consumed.
    view = Utils.findRequiredView(source, R.id.iv_zero, "method 'onZeroClicked' and method 'onZeroLongClicked'");
    zeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZeroClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onZeroLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_special_1, "method 'onSpecial1Clicked'");
    special1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecial1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_special_2, "method 'onSpecial2Clicked'");
    special2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecial2Clicked();
      }
    });
    // If any earlier required view was missing, the constructor has already thrown and never
    // reaches this point, so a finished constructor means every listener is set.
    view = Utils.findRequiredView(source, R.id.call_button, "method 'onCallButtonClicked'");
    callButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallButtonClicked();
      }
    });
  }

  /**
   * Marked with CallSuper, so a subclass that overrides unbind must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    ButtonsFragment target = this.target;
    // Reading target into a local and then nulling the field makes a repeated unbind throw rather
    // than clear the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null, so code that runs after the view is gone, such as a
    // late loader result, has to check them.
    target.numberTextView = null;
    target.contactNameTextview = null;
    target.addToContactsButton = null;
    target.removeCharButton = null;

    // Removing each listener stops the views from reaching the fragment through the anonymous
    // listeners; zero needs both its click and long-click listeners removed.
    contactNameView.setOnClickListener(null);
    contactNameView = null;
    addToContactsView.setOnClickListener(null);
    addToContactsView = null;
    removeCharView.setOnClickListener(null);
    removeCharView = null;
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
    zeroView.setOnLongClickListener(null);
    zeroView = null;
    special1View.setOnClickListener(null);
    special1View = null;
    special2View.setOnClickListener(null);
    special2View = null;
    callButtonView.setOnClickListener(null);
    callButtonView = null;
  }
}
