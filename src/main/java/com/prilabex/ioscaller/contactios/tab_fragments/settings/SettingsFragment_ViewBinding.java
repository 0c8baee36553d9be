/*
 * Connects SettingsFragment's overlay switch and account list fields to views in the given root,
 * and routes six menu clicks to the fragment's handler methods through debouncing listeners. Each
 * clickable view is kept in a field so unbind can detach its listener later. unbind clears the
 * fragment's bound fields and may run only once per binding.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;
import com.rm.rmswitch.RMSwitch;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View themeView;

  private View rateView;

  private View premiumView;

  private View wallpaperView;

  private View makeShortcutView;

  private View blockedNumbersView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // description string names the field in that error.
    target.chkEnabledOverlay = Utils.findRequiredViewAsType(source, R.id.chkSettingsEnabledOverlay, "field 'chkEnabledOverlay'", RMSwitch.class);
    target.recAccounts = Utils.findRequiredViewAsType(source, R.id.recSettingsAccounts, "field 'recAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_menu_theme, "method 'onThemeButtonClicked'");
    themeView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_rate, "method 'onRateClicked'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buypremiumbutton, "method 'onPremiumClicked'");
    premiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_wallpaper, "method 'onWallpaperClicked'");
    wallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWallpaperClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_makeshortcut, "method 'onMakeShortcutClicked'");
    makeShortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeShortcutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_blocked_numbers, "method 'onBlockedNumbersClicked'");
    blockedNumbersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockedNumbersClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // target is nulled on the first call, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkEnabledOverlay = null;
    target.recAccounts = null;

    // Removing each listener drops the views' references to the fragment through the anonymous
    // listeners.
    themeView.setOnClickListener(null);
    themeView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    premiumView.setOnClickListener(null);
    premiumView = null;
    wallpaperView.setOnClickListener(null);
    wallpaperView = null;
    makeShortcutView.setOnClickListener(null);
    makeShortcutView = null;
    blockedNumbersView.setOnClickListener(null);
    blockedNumbersView = null;
  }
}
