/*
 * Base row holder: a click anywhere on the row goes to an overridable hook, and the callback
 * passed at bind is kept until unbind.
 */
package com.prilabex.ioscaller.contactios.ui.recyclerViewCommon;

import android.support.annotation.CallSuper;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class ContentViewHolder<DATATYPE extends ContentItemBase, CALLBACK_TYPE> extends RecyclerView.ViewHolder {

  private CALLBACK_TYPE callback;

  public ContentViewHolder(View containerView) {
    super(containerView);
    // The listener is set once per holder, so it stays in place when the holder is rebound to
    // other items.
    containerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onItemViewClick();
      }
    });
  }

  protected void onItemViewClick() {

  }

  protected CALLBACK_TYPE getCallback() {
    return callback;
  }

  @CallSuper
  protected void bind(DATATYPE item, CALLBACK_TYPE callback) {
    this.callback = callback;
  }

  @CallSuper
  protected void unbind() {
    callback = null;
  }


  /**
   * Returns an empty set that subclasses fill with each payload they apply, so a payload repeated
   * in one list is applied once.
   */
  @CallSuper
  protected ArraySet<Enum> update(DATATYPE item, List<Object> payloads) {
    return new ArraySet<>();
  }

}
