/*
 * Connects a DialerActivity to the views of its layout. The constructor looks up the pager, bottom
 * menu, header and five menu buttons inside the source view and stores them in the activity's
 * fields. It also gives each button a click listener that calls the matching activity method. The
 * button views are kept here so that unbind can detach those listeners, and unbind may run only
 * once, leaving the activity fields null.
 */
package com.prilabex.ioscaller.contactios.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class DialerActivity_ViewBinding implements Unbinder {
  private DialerActivity target;

  private View favoritesView;

  private View lastView;

  private View contactsView;

  private View buttonsView;

  private View settingsView;

  /**
   * With no source given, lookups search the whole window through its decor view, so the
   * activity's layout must already be set.
   */
  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialerActivity_ViewBinding(final DialerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type, so
    // a layout lacking any of these views fails here rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.dialer_main_view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.dialer_bottom_menu_layout, "field 'bottomMenuLayout'", LinearLayout.class);
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.dialer_header, "field 'layHeader'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.main_btn_favorites, "method 'onFavouritesButtonClicked'");
    favoritesView = view;
    // The anonymous listener holds target, which is why unbind removes it. Butter Knife's
    // debouncing listener drops a click that arrives while an earlier one is still pending, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFavouritesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_last, "method 'onLastButtonClicked'");
    lastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLastButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_contacts, "method 'onContactsButtonClicked'");
    contactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContactsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_buttons, "method 'onButtonsButtonClicked'");
    buttonsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_settings, "method 'onSettingsButtonClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingsButtonClicked();
      }
    });
    // The same five buttons are fetched again as LinearLayout into one array, in the order
    // favorites, last, contacts, buttons, settings, which matches the page order 0 to 4 of
    // DialerPagerAdapter.
    target.btnMenuButtons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.main_btn_favorites, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_last, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_contacts, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_buttons, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_settings, "field 'btnMenuButtons'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerActivity target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    target.bottomMenuLayout = null;
    target.layHeader = null;
    target.btnMenuButtons = null;

    // Removing the listeners drops the references to the activity that the views hold through the
    // anonymous listeners.
    favoritesView.setOnClickListener(null);
    favoritesView = null;
    lastView.setOnClickListener(null);
    lastView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
    buttonsView.setOnClickListener(null);
    buttonsView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
