package com.prilabex.ioscaller.contactios.ui.tabbedFragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab of the dialer. Its view comes from onCreateContentView; the header from onCreateHeader is
 * shown by the activity above the pager while the tab is current. Fragments opened with
 * addOverlayFragment lie over the tab in its getOverlayContainer() view until back closes them.
 */
public abstract class TabbedFragment<HEADER> extends Fragment {

    private HEADER header;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is made first, so the content's binding can already use what it set up.
        header = onCreateHeader(inflater, savedInstanceState);
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * @return the header shown while this tab is current, or null for none
     */
    @Nullable
    protected HEADER onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * @return the header made with the current view, or null
     */
    @Nullable
    public HEADER getHeader() {
        return header;
    }

    public void onTabSelected() {
    }

    public void onTabDeselected() {
    }

    /**
     * Closes the last opened overlay fragment.
     *
     * @return true if the back press was used here
     */
    public boolean onBackPressed() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * Shows the fragment over this tab, in the view given by getOverlayContainer(); back closes it.
     */
    public void addOverlayFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .add(getOverlayContainer(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * @return id of the view in this tab's layout that holds overlay fragments; tabs that open
     * overlays override it
     */
    @IdRes
    protected int getOverlayContainer() {
        return 0;
    }
}
