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

/**
 * Binds the SettingsFragment fields and click handlers to views in the given layout, and unbind
 * reverses every binding.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View view2131362123;

  private View view2131362122;

  private View view2131361910;

  private View view2131362124;

  private View view2131362121;

  private View view2131362120;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail at bind time if the layout lacks the id or the view has a
    // different type.
    target.chkEnabledOverlay = Utils.findRequiredViewAsType(source, R.id.chkSettingsEnabledOverlay, "field 'chkEnabledOverlay'", RMSwitch.class);
    target.recAccounts = Utils.findRequiredViewAsType(source, R.id.recSettingsAccounts, "field 'recAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_menu_theme, "method 'onThemeButtonClicked'");
    view2131362123 = view;
    // The debouncing listener ignores a click that arrives right after another one, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_rate, "method 'onRateClicked'");
    view2131362122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buypremiumbutton, "method 'onPremiumClicked'");
    view2131361910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_wallpaper, "method 'onWallpaperClicked'");
    view2131362124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWallpaperClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_makeshortcut, "method 'onMakeShortcutClicked'");
    view2131362121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeShortcutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_blocked_numbers, "method 'onBlockedNumbersClicked'");
    view2131362120 = view;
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
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkEnabledOverlay = null;
    target.recAccounts = null;

    // Removing the listeners drops the views' references to the fragment.
    view2131362123.setOnClickListener(null);
    view2131362123 = null;
    view2131362122.setOnClickListener(null);
    view2131362122 = null;
    view2131361910.setOnClickListener(null);
    view2131361910 = null;
    view2131362124.setOnClickListener(null);
    view2131362124 = null;
    view2131362121.setOnClickListener(null);
    view2131362121 = null;
    view2131362120.setOnClickListener(null);
    view2131362120 = null;
  }
}
