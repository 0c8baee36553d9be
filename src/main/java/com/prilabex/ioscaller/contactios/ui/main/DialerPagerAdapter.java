/*
 * Supplies the dialer's five tab fragments to the pager, building a fragment for each requested
 * position and reporting a fixed page count.
 */
package com.prilabex.ioscaller.contactios.ui.main;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prilabex.ioscaller.contactios.tab_fragments.ButtonsFragment;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.ContactsFragment;
import com.prilabex.ioscaller.contactios.tab_fragments.favorites.FavoritesFragment;
import com.prilabex.ioscaller.contactios.tab_fragments.last.LastFragment;
import com.prilabex.ioscaller.contactios.tab_fragments.settings.SettingsFragment;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragmentPagerAdapter;

class DialerPagerAdapter extends TabbedFragmentPagerAdapter<TabbedFragment<View>> {

  /**
   * Must equal the number of pages createTabAt distinguishes; positions 0 to this value minus one
   * are valid.
   */
  static final int NUMBER_OF_PAGES = 5;

  DialerPagerAdapter(FragmentManager fm, @Nullable ViewPager viewPager) {
    super(fm, viewPager);
  }

  @Override
  public TabbedFragment<View> createTabAt(int position) {
    // Each call builds a new fragment; no instance is cached here.
    switch (position) {
      case 0:
        return new FavoritesFragment();
      case 1:
        return new LastFragment();
      case 2:
        return new ContactsFragment();
      case 3:
        return new ButtonsFragment();
      // Position 4, and any position outside 0 to 3, gets the settings page.
      default:
        return new SettingsFragment();
    }
  }

  @Override
  public int getCount() {
    return NUMBER_OF_PAGES;
  }
}
