package com.prilabex.ioscaller.contactios.ui.tabbedFragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * Pages of TabbedFragments. Once the pager has created the page it shows, the tab left gets
 * onTabDeselected, the new one onTabSelected, and onCurrentTabChanged is called.
 */
public abstract class TabbedFragmentPagerAdapter<T extends TabbedFragment<?>> extends FragmentPagerAdapter {

    private T primaryTab;
    private T currentTab;

    /**
     * @param viewPager if not null, this adapter is set on it
     */
    public TabbedFragmentPagerAdapter(FragmentManager fm, @Nullable ViewPager viewPager) {
        super(fm);
        if (viewPager != null) {
            viewPager.setAdapter(this);
        }
    }

    public abstract T createTabAt(int position);

    @Override
    public Fragment getItem(int position) {
        return createTabAt(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryTab = (T) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The tabs' transaction runs here, so the tabs are created only after it.
        super.finishUpdate(container);
        if (primaryTab != currentTab) {
            if (currentTab != null) {
                currentTab.onTabDeselected();
            }
            currentTab = primaryTab;
            currentTab.onTabSelected();
            onCurrentTabChanged(currentTab);
        }
    }

    /**
     * @return the tab the pager shows, or null before it has shown one
     */
    @Nullable
    public T getCurrentTab() {
        return currentTab;
    }

    protected void onCurrentTabChanged(T currentTab) {
    }
}
