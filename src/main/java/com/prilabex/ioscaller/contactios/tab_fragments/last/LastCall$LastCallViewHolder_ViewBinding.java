/*
 * Wires a LastCallViewHolder's four view fields to the views with matching ids in its row, and
 * clears them again on unbind. The constructor must run once per holder before those fields are
 * read. Unbind may be called only once.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilabex.ioscaller.contactios.R;

public class LastCall$LastCallViewHolder_ViewBinding implements Unbinder {
  private LastCall.LastCallViewHolder target;

  @UiThread
  public LastCall$LastCallViewHolder_ViewBinding(LastCall.LastCallViewHolder target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; the quoted
    // field name is only used in the error raised when the view is absent or of the wrong type.
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imgRecyclerItemLastCall, "field 'imgCall'", ImageView.class);
    target.txtMain = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastName, "field 'txtMain'", TextView.class);
    target.txtSecondary = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastNumber, "field 'txtSecondary'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastDate, "field 'txtDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastCall.LastCallViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCall = null;
    target.txtMain = null;
    target.txtSecondary = null;
    target.txtDate = null;
  }
}
