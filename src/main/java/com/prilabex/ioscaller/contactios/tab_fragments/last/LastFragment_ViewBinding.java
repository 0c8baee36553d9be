/*
 * Binds LastFragment's recRecycler field to the recLastCalls view when the content view is
 * created, and clears it on unbind, which the fragment does in onDestroyView.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class LastFragment_ViewBinding implements Unbinder {
    private LastFragment target;

    @UiThread
    public LastFragment_ViewBinding(LastFragment target, View source) {
        this.target = target;

        target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recLastCalls, "field 'recRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LastFragment target = this.target;
        // Unbinding twice throws instead of quietly clearing the bindings a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recRecycler = null;
    }
}
